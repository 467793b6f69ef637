/*
 * Turns collection storage operations into CollectionEvent objects on the shared event bus:
 * adding, deleting, querying and closing the database. Each request and its answer share one
 * handle type, such as "collection_query_all", and differ only by the REQUEST or RESPONSE event
 * type. Only the response methods set a destination, taken from the caller's
 * eventHandleDestination. Payloads are either a single CollectionItem via setData or a list via
 * setEntities, depending on the operation.
 */
package galmevel.event;

import galmevel.bean.CollectionItem;
import galmevel.event.model.BaseEvent;
import galmevel.event.model.CollectionEvent;
import java.util.List;

public class CollectionPoster extends EventPoster {
	
	public static volatile CollectionPoster instance = null;
	
	private CollectionPoster() {
	}

	/**
	 * Double-checked lazy creation; the field is volatile, so a thread that skips the lock never
	 * sees a half-built object.
	 */
	public static CollectionPoster getInstance() {
		if(instance == null) {
			synchronized(CollectionPoster.class){
				if(instance == null) {
					instance = new CollectionPoster();
				}
			}
		}
		return instance;
	}
	
	/**
	 * A single item goes through setData, while postAddBatchEvent passes a list through
	 * setEntities instead.
	 */
	public void postAddOneEvent(CollectionItem entity, String position){
		CollectionEvent event = new CollectionEvent();
		event.setEventHandleType("collection_add_one");
		event.setData(entity);
		event.setType(BaseEvent.EventType.REQUEST);
		event.setHistory(position);
		postEvent(event);
	}
	
	public void postAddBatchEvent(List<CollectionItem> entities, String position){
		CollectionEvent event = new CollectionEvent();
		event.setEventHandleType("collection_add_batch");
		event.setEntities(entities);
		event.setType(BaseEvent.EventType.REQUEST);
		event.setHistory(position);
		postEvent(event);
	}
	
	/**
	 * Sets history before type, unlike the other methods; the order makes no difference because
	 * the event is posted only after both are set.
	 */
	public void postCloseCollectionDBEvent(String position){
		CollectionEvent event = new CollectionEvent();
		event.setEventHandleType("collection_close_database");
		event.setHistory(position);
		event.setType(BaseEvent.EventType.REQUEST);
		postEvent(event);
	}
	
	public void postDeleteAllEvent(String position){
		CollectionEvent event = new CollectionEvent();
		event.setEventHandleType("collection_delete_all");
		event.setType(BaseEvent.EventType.REQUEST);
		event.setHistory(position);
		postEvent(event);
	}
	
	/**
	 * Delete by id and delete by type both pass a whole CollectionItem and differ only in their
	 * handle type.
	 */
	public void postDeleteByIdEvent(CollectionItem entity, String position){
		CollectionEvent event = new CollectionEvent();
		event.setEventHandleType("collection_delete_by_id");
		event.setData(entity);
		event.setType(BaseEvent.EventType.REQUEST);
		event.setHistory(position);
		postEvent(event);
	}
	
	public void postDeleteByTypeEvent(CollectionItem entity, String position){
		CollectionEvent event = new CollectionEvent();
		event.setEventHandleType("collection_delete_by_type");
		event.setData(entity);
		event.setType(BaseEvent.EventType.REQUEST);
		event.setHistory(position);
		postEvent(event);
	}
	
	public void postQueryAllRequestEvent(String position){
		CollectionEvent event = new CollectionEvent();
		event.setEventHandleType("collection_query_all");
		event.setType(BaseEvent.EventType.REQUEST);
		event.setHistory(position);
		postEvent(event);
	}
	
	/**
	 * Answers postQueryAllRequestEvent with the same handle type and a RESPONSE type, carrying the
	 * found items as entities and the destination passed by the responder.
	 */
	public void postQueryAllResponseEvent(List<CollectionItem> entities, String position, String eventHandleDestination){
		CollectionEvent event = new CollectionEvent();
		event.setEventHandleType("collection_query_all");
		event.setEntities(entities);
		event.setType(BaseEvent.EventType.RESPONSE);
		event.setHistory(position);
		event.setDestination(eventHandleDestination);
		postEvent(event);
	}
	
	/**
	 * The CollectionItem in data is the query input, and postQueryByTypeResponseEvent answers
	 * under the same "collection_query_by_type" handle type.
	 */
	public void postQureyByTypeRequestEvent(CollectionItem entity, String position){
		CollectionEvent event = new CollectionEvent();
		event.setEventHandleType("collection_query_by_type");
		event.setData(entity);
		event.setType(BaseEvent.EventType.REQUEST);
		event.setHistory(position);
		postEvent(event);
	}
	
	public void postQueryByTypeResponseEvent(List<CollectionItem> entities, String position, String eventHandleDestination){
		CollectionEvent event = new CollectionEvent();
		event.setEventHandleType("collection_query_by_type");
		event.setEntities(entities);
		event.setType(BaseEvent.EventType.RESPONSE);
		event.setHistory(position);
		event.setDestination(eventHandleDestination);
		postEvent(event);
	}
	
	public void postQueryByIdRequestEvent(CollectionItem entity, String position){
		CollectionEvent event = new CollectionEvent();
		event.setEventHandleType("collection_query_by_id");
		event.setData(entity);
		event.setType(BaseEvent.EventType.REQUEST);
		event.setHistory(position);
		postEvent(event);
	}
	
	/**
	 * Returns one CollectionItem through setData rather than a list, matching the single-item
	 * request.
	 */
	public void postQueryByIdResponseEvent(CollectionItem entity, String position, String eventHandleDestination){
		CollectionEvent event = new CollectionEvent();
		event.setEventHandleType("collection_query_by_id");
		event.setData(entity);
		event.setType(BaseEvent.EventType.RESPONSE);
		event.setHistory(position);
		event.setDestination(eventHandleDestination);
		postEvent(event);
	}
	
	/**
	 * The pagination request carries no item or page data, only the handle type and the position.
	 */
	public void postQueryPaginationRequestEvent(String position){
		CollectionEvent event = new CollectionEvent();
		event.setEventHandleType("collection_query_with_pagination");
		event.setType(BaseEvent.EventType.REQUEST);
		event.setHistory(position);
		postEvent(event);
	}

	public void postQueryPaginationResponseEvent(List<CollectionItem> entities, String position, String eventHandleDestination){
		CollectionEvent event = new CollectionEvent();
		event.setEventHandleType("collection_query_with_pagination");
		event.setEntities(entities);
		event.setType(BaseEvent.EventType.RESPONSE);
		event.setHistory(position);
		event.setDestination(eventHandleDestination);
		postEvent(event);
	}
	
}
