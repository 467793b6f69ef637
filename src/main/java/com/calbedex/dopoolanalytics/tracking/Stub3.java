/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.calbedex.dopoolanalytics.tracking;

class Stub3 {
}
