/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.miralix.android.model;

public class MyVideoBean {
}
