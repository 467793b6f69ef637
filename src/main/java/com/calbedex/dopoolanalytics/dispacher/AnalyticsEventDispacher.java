/*
 * Builds analytics request events and hands them to the shared EventBus through the inherited
 * postEvent. The dispatcher is a single lazily created instance obtained from getInstance. Each
 * post method creates a fresh AnalyticsEvent, sets a handle type string, marks it as REQUEST,
 * stores the caller's token in the history field and posts it. Only postAnalyticsEvent lets the
 * caller choose the handle type; the other methods fix it to a constant string. Only
 * postSetAppkeyEvent and postCustomTrackerUrl add payload beyond the type and token, and delivery
 * depends on whatever is registered on the bus.
 */
package com.calbedex.dopoolanalytics.dispacher;

import com.calbedex.dopoolanalytics.eventbus.entity.AnalyticsEntity;
import com.calbedex.dopoolanalytics.eventbus.event.AnalyticsEvent;
import com.calbedex.dopoolanalytics.eventbus.event.EventType;

/**
 * 埋点分发器
 */
public class AnalyticsEventDispacher extends BaseEventDispacher {

	/**
	 * Declared volatile so that the double-checked locking in getInstance publishes a fully
	 * constructed instance to other threads.
	 */
	private static volatile AnalyticsEventDispacher mInstance = null;

	/**
	 * The constructor is private, so getInstance is the only way to obtain the dispatcher; the
	 * superclass constructor binds it to the default EventBus.
	 */
	private AnalyticsEventDispacher() {
	}

	public static AnalyticsEventDispacher getInstance() {
		// The check outside the lock skips locking once the instance exists; the second check
		// inside the lock stops two threads that both saw null from creating two instances.
		if (mInstance == null) {
			synchronized (AnalyticsEventDispacher.class) {
				if (mInstance == null) {
					mInstance = new AnalyticsEventDispacher();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 埋点事件上报，事件处理类型由调用方指定
	 * @param analyticsEntity
	 * @param eventHandleType
	 */
	public void postAnalyticsEvent(AnalyticsEntity analyticsEntity, String eventHandleType, String token) {
		AnalyticsEvent analyticsEvent = new AnalyticsEvent();
		analyticsEvent.setData(analyticsEntity);
		analyticsEvent.setEventHandleType(eventHandleType);
		analyticsEvent.setType(EventType.REQUEST);
		// Every post method here stores the token in the history field in the same way.
		analyticsEvent.setHistory(token);
		postEvent(analyticsEvent);
	}

	/**
	 * APP退出上报
	 */
	public void postAppExitEvent(String token) {
		AnalyticsEvent analyticsEvent = new AnalyticsEvent();
		analyticsEvent.setEventHandleType("analytics_app_exit");
		analyticsEvent.setType(EventType.REQUEST);
		analyticsEvent.setHistory(token);
		postEvent(analyticsEvent);
	}

	/**
	 * APP启动上报
	 */
	public void postAppStartEvent(String token) {
		AnalyticsEvent analyticsEvent = new AnalyticsEvent();
		analyticsEvent.setEventHandleType("analytics_appstart");
		analyticsEvent.setType(EventType.REQUEST);
		analyticsEvent.setHistory(token);
		postEvent(analyticsEvent);
	}

	/**
	 * 退出视频上报
	 */
	public void postCloseEvent(String token) {
		AnalyticsEvent analyticsEvent = new AnalyticsEvent();
		analyticsEvent.setEventHandleType("analytics_close");
		analyticsEvent.setType(EventType.REQUEST);
		analyticsEvent.setHistory(token);
		postEvent(analyticsEvent);
	}
	
	/**
	 * 正常退出上报
	 * */
	public void postClosePlayEvent(String token) {
		AnalyticsEvent analyticsEvent = new AnalyticsEvent();
		analyticsEvent.setEventHandleType("analytics_close_play");
		analyticsEvent.setType(EventType.REQUEST);
		analyticsEvent.setHistory(token);
		postEvent(analyticsEvent);
		
	}
	
	/**
	 * 设置自定义上报地址的事件上报
	 * */
	public void postCustomTrackerUrl(String url, String token){
		AnalyticsEvent analyticsEvent = new AnalyticsEvent();
		// The URL travels in its own event field, and the data entity is left unset for this
		// event.
		analyticsEvent.setCustomTrackerUrl(url);
		analyticsEvent.setEventHandleType("analytics_set_customurl");
		analyticsEvent.setType(EventType.REQUEST);
		analyticsEvent.setHistory(token);
		postEvent(analyticsEvent);
	}
	
	/**
	 * 设置AppKey的事件上报
	 * */
	public void postSetAppkeyEvent(String appkey, String token){
		AnalyticsEvent analyticsEvent = new AnalyticsEvent();
		// The app key is wrapped in a new entity with only that field set, so it rides in the same
		// data slot that postAnalyticsEvent uses.
		AnalyticsEntity entity = new AnalyticsEntity();
		entity.setAppkey(appkey);
		analyticsEvent.setData(entity);
		analyticsEvent.setEventHandleType("analytics_set_appkey");
		analyticsEvent.setType(EventType.REQUEST);
		analyticsEvent.setHistory(token);
		postEvent(analyticsEvent);
	}

}
