package com.calbedex.dopoolanalytics.eventbus.event;

/**
 * AnalyticsEventReceiver acts only on REQUEST. It ignores RESPONSE and INFO.
 */
public enum EventType {

	/**
	 * This type means that this event is request
	 */
	REQUEST,
	/**
	 * This type means that this event is response
	 */
	RESPONSE,

	/**
	 * This type means that this event is information
	 */
	INFO;
}
