/*
 * An empty class with no fields; only its type can tell it apart from other events.
 */
package com.miralix.tvgeek.business.guidepager;

public class SwitchChannelEvent {
}
