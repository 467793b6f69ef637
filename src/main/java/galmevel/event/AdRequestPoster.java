/*
 * Builds content events for ad fetches by channel and hands them to the shared event bus through
 * the inherited postEvent. All three methods use the handle type "ad_request_by_id"; a receiver
 * tells them apart by the REQUEST or RESPONSE event type and, for responses, by whether entities
 * or an error string were set.
 */
package galmevel.event;

import galmevel.bean.AdEntity;
import galmevel.event.model.BaseEvent;
import galmevel.event.model.ContentEvent;
import java.util.List;

public class AdRequestPoster extends EventPoster{

	private static volatile AdRequestPoster mInstance = null;
	
	private AdRequestPoster() {
		super();
	}
	
	/**
	 * Lazily creates the single instance; the second null check under the class lock stops two
	 * racing threads from each building one.
	 */
	public static AdRequestPoster getInstance(){
		if(mInstance == null){
			synchronized(AdRequestPoster.class){
				if(mInstance == null){
					mInstance = new AdRequestPoster();
				}
			}
		}
		return mInstance;
	}

	public void postRequestById(int channelId, int showType, String position){
		ContentEvent event = new ContentEvent();
		event.setEventHandleType("ad_request_by_id");
		event.setChannel_id(channelId);
		event.setShowType(showType);
		event.setType(BaseEvent.EventType.REQUEST);
		event.setHistory(position);
		postEvent(event);
	}
	
	public void postResponseById(List<AdEntity> entities, int channelId, int showType, String position){
		ContentEvent event = new ContentEvent();
		event.setEventHandleType("ad_request_by_id");
		event.setEntities(entities);
		event.setChannel_id(channelId);
		event.setShowType(showType);
		event.setType(BaseEvent.EventType.RESPONSE);
		event.setHistory(position);
		postEvent(event);
	}
	
	/**
	 * Posts a RESPONSE like postResponseById does, so the error text, not the entity list, carries
	 * the failure.
	 */
	public void postErrorResponseById(String error, int channelId, int showType, String position){
		ContentEvent event = new ContentEvent();
		event.setEventHandleType("ad_request_by_id");
		event.setError(error);
		event.setChannel_id(channelId);
		event.setShowType(showType);
		event.setType(BaseEvent.EventType.RESPONSE);
		event.setHistory(position);
		postEvent(event);
	}
}
