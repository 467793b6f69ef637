/*
 * Gives callers one shared entry point to a collection (favourites) database that works only
 * through events. Each write, delete and query wraps its argument in a CollectionItem and hands it
 * to CollectionPoster. Writes and deletes carry the fixed tag "c", while queries carry the
 * caller's destination string. Query results come back on the EventBus as CollectionEvent objects,
 * and onEventMainThread passes them to one of three listener lists, chosen by the handle-type
 * string. The constructor subscribes before any request can be posted, and release posts a
 * close-database event, unsubscribes and drops the shared instance so that the next getInstance
 * builds a new one.
 */
package galmevel.manager;

import android.content.Context;
import android.util.Log;

import de.greenrobot.event.EventBus;
import galmevel.bean.CollectionItem;
import galmevel.event.CollectionPoster;
import galmevel.event.controller.CollectionHandler;
import galmevel.event.model.BaseEvent;
import galmevel.event.model.CollectionEvent;
import galmevel.manager.callback.collection.CollectionInfoListener;
import galmevel.manager.callback.collection.CollectionSimpleListener;
import galmevel.manager.callback.collection.CollectionTypeListener;
import galmevel.model.ResItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏管理类
 * 
 *@ClassName
 * 						CollectionManager
 *@description 
 *          收藏管理类。SDK开启收藏单例。
 */
public class CollectionManager {

	/**
	 * 指定TAG以区分不同请求的来源方，便于Handler的处理
	 */
	private static final String TAG = "c";
	/**
	 * Read without a lock in getInstance and init, written only inside the class lock in init, and
	 * cleared by release.
	 */
	private static volatile CollectionManager instance;
	/**
	 * Replaced with CollectionPoster.getInstance() each time the constructor runs, and used by
	 * every request method.
	 */
	private static CollectionPoster sCollectionDispatcher;
	/**
	 * 订阅事件对象
	 */
	private EventBus mEventBus = EventBus.getDefault();
	/**
	 * listener回调接口
	 */
	private ArrayList<CollectionInfoListener> mCollectionInfoListeners = new ArrayList<CollectionInfoListener>();
	/**
	 * Receives only "collection_query_by_id" responses, while the list above receives both
	 * "collection_query_all" and "collection_query_with_pagination".
	 */
	private ArrayList<CollectionSimpleListener> mCollectionSimpleInfoListeners = new ArrayList<CollectionSimpleListener>();
	/**
	 * Receives only "collection_query_by_type" responses.
	 */
	private ArrayList<CollectionTypeListener> mCollectionTypeInfoListeners = new ArrayList<CollectionTypeListener>();
	/**
	 * Holds the application context, not the caller's, so the static field does not keep an
	 * Activity alive.
	 */
	private static Context sAppContext;
	/**
	 * While true, onEventMainThread logs the destination once for each listener it calls.
	 */
	private static boolean Debug = true;

	/**
	 * The manager subscribes to the bus before the handler registers and the dispatcher is
	 * fetched, so a response to the first query has a receiver.
	 */
	private CollectionManager(Context context) {
		sAppContext = context.getApplicationContext();
		mEventBus.register(this);
		CollectionHandler.getInstance(sAppContext).register();
		sCollectionDispatcher = CollectionPoster.getInstance();
	}

	/**
	 * <pre>
	 * 获取instance，未初始化时按需初始化。
	 * 
	 * <pre>
	 * @param context
	 * @return
	 */
	public static CollectionManager getInstance(Context context) {
		// Only takes the locked path in init while no instance exists.
		if (instance == null) {
			return init(context);
		}
		return instance;
	}

	/**
	 * <pre>
	 * CollectionManager 应从此方法获取按需初始化instance。
	 * 
	 * <pre>
	 * @param context
	 * @return
	 */
	public static CollectionManager init(Context context) {
		if (instance == null) {
			synchronized (CollectionManager.class) {
				if (instance == null) {
					// The constructor calls getApplicationContext again on this context, which
					// still yields the application context.
					instance = new CollectionManager(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * <pre>
	 * 批量增加收藏资源到收藏DB。
	 * 
	 * <pre>
	 * @param CollectionEntities
	 *            收藏实体列表，不能为空。
	 */
	public void addAmountCollection(final List<CollectionItem> CollectionEntities) {
		// An empty list is rejected with the same message as a null one, so nothing is posted in
		// either case.
		if (CollectionEntities == null || CollectionEntities.size() <= 0) {
			throw new IllegalArgumentException("List<CollectionEntity> is null");
		}
		sCollectionDispatcher.postAddBatchEvent(CollectionEntities, TAG);
	}

	/**
	 * <pre>
	 * 往收藏DB增加一个收藏资源。
	 * 
	 * <pre>
	 * @param resItem
	 *            收藏资源，不能为空。
	 */
	public void addOneCollection(final ResItem resItem) {
		if (resItem == null) {
			throw new IllegalArgumentException("GalmevelResItem is null");
		}
		final CollectionItem entity = new CollectionItem();
		entity.setResItem(resItem);
		// Stamps the item with the wall-clock time in milliseconds at the moment of the call.
		entity.setUpdatedDate(System.currentTimeMillis());
		sCollectionDispatcher.postAddOneEvent(entity, TAG);
	}

	/**
	 * <pre>
	 * 删除所有收藏资源。
	 * 
	 * <pre>
	 */
	public void deleteAll() {
		sCollectionDispatcher.postDeleteAllEvent(TAG);
	}

	/**
	 * <pre>
	 * 删除某一具体收藏资源。
	 * 
	 * <pre>
	 * @param galmevelResItem
	 *            收藏具体资源。根据资源的唯一标识ID进行删除。
	 */
	public void deleteById(final ResItem galmevelResItem) {
		if (galmevelResItem == null) {
			throw new IllegalArgumentException("galmevelResItem is illegal !");
		}
		// Only the ResItem is set, with no updated date, because deletion by id needs the resource
		// alone.
		CollectionItem entity = new CollectionItem();
		entity.setResItem(galmevelResItem);
		sCollectionDispatcher.postDeleteByIdEvent(entity, TAG);
	}

	/**
	 * <pre>
	 * 删除相同type的收藏资源。
	 * 
	 * <pre>
	 * @param galmevelResItem
	 *            具体的收藏实体，根据type进行删除。
	 */
	public void deleteByType(final ResItem galmevelResItem) {
		if (galmevelResItem == null) {
			throw new IllegalArgumentException("galmevelResItem is illegal !");
		}
		final CollectionItem entity = new CollectionItem();
		entity.setResItem(galmevelResItem);
		sCollectionDispatcher.postDeleteByTypeEvent(entity, TAG);
	}

	/**
	 * greenrobot EventBus calls this on the main thread for every posted CollectionEvent, so
	 * listener callbacks can touch the UI. Events that are not RESPONSE, and unknown handle types,
	 * are ignored.
	 */
	public void onEventMainThread(CollectionEvent event) {
		String destination;
		if (BaseEvent.EventType.RESPONSE == event.getType()) {
			// Putting the constant first means a null handle type falls through every branch
			// instead of throwing.
			if ("collection_query_all".equals(event.getEventHandleType())) {
				destination = event.getDestination();
				// 回调。
				List<CollectionItem> entityList = event.getEntities();
				// The all-items and paginated queries reach the same callback, so a listener can
				// only tell them apart by the destination it passed to the query.
				final ArrayList<CollectionInfoListener> listeners = mCollectionInfoListeners;
				// Listeners must not add or remove themselves inside the callback, because the
				// for-each over the live ArrayList would then throw
				// ConcurrentModificationException.
				for (CollectionInfoListener listener : listeners) {
					listener.updateAllCollectionInfo(entityList, destination);
					if (Debug) {
						Log.i(TAG, "destination:" + destination);
					}
				}
			} else if ("collection_query_with_pagination".equals(event.getEventHandleType())) {
				destination = event.getDestination();
				// 回调。
				List<CollectionItem> entityList = event.getEntities();
				final ArrayList<CollectionInfoListener> listeners = mCollectionInfoListeners;
				for (CollectionInfoListener listener : listeners) {
					listener.updateAllCollectionInfo(entityList, destination);
					if (Debug) {
						Log.i(TAG, "destination:" + destination);
					}
				}
			} else if ("collection_query_by_id".equals(event.getEventHandleType())) {
				destination = event.getDestination();
				// 回调。
				CollectionItem entity = event.getData();
				final ArrayList<CollectionSimpleListener> listeners = mCollectionSimpleInfoListeners;
				for (CollectionSimpleListener listener : listeners) {
					listener.updateCollectionSimpleInfo(entity, destination);
					if (Debug) {
						Log.i(TAG, "destination:" + destination);
					}
				}
			} else if ("collection_query_by_type".equals(event.getEventHandleType())) {
				destination = event.getDestination();
				// 回调。
				List<CollectionItem> entityList = event.getEntities();
				final ArrayList<CollectionTypeListener> listeners = mCollectionTypeInfoListeners;
				for (CollectionTypeListener listener : listeners) {
					listener.updateCollectionTypeInfo(entityList, destination);
					if (Debug) {
						Log.i(TAG, "destination:" + destination);
					}
				}
			}
		}
	}

	/**
	 * The destination is not read here and returns unchanged in the response event, where it is
	 * handed to each CollectionInfoListener.
	 */
	public void queryAll(final String destination) {

		// The same register(this) call the constructor makes is repeated when isRegistered(this)
		// is false. This keeps queries working after release has called unregister(this).
		if (!mEventBus.isRegistered(this)) {
			mEventBus.register(this);
		}
		// 异步请求。
		sCollectionDispatcher.postQueryAllRequestEvent(destination);

	}

	/**
	 * <pre>
	 * 根据ID查询某一具体收藏资源。收藏查询接口，UI层继承CollectionSimpleListener接口，实现其方法，即可得到查询回调结果。
	 * 
	 *   面向UI 层接口。
	 * <pre>
	 * @param galmevelResItem
	 *            根据id查询收藏资源。
	 */
	public void queryById(final ResItem galmevelResItem, final String destination) {

		if (galmevelResItem == null) {
			throw new IllegalArgumentException("galmevelResItem is null !");
		}
		// Re-subscribes for the same reason as in queryAll, so a by-id result can still reach the
		// simple-info listeners after release.
		if (!mEventBus.isRegistered(this)) {
			mEventBus.register(this);
		}
		final CollectionItem entity = new CollectionItem();
		entity.setResItem(galmevelResItem);
		sCollectionDispatcher.postQueryByIdRequestEvent(entity, destination);
	}

	/**
	 * <pre>
	 * 查询相同类型的所有资源。收藏查询接口，UI层继承CollectionTypeListener接口，实现其方法，即可得到查询回调结果。 
	 * 
	 *  面向UI 层接口。
	 * <pre>
	 * @param galmevelResItem
	 *            据此收藏资源规定的type类型，返回相同type的所有收藏资源。
	 */
	public void queryByType(final ResItem galmevelResItem, final String destination) {

		if (galmevelResItem == null) {
			throw new IllegalArgumentException("galmevelResItem is illegal !");
		}
		if (!mEventBus.isRegistered(this)) {
			mEventBus.register(this);
		}

		final CollectionItem entity = new CollectionItem();
		entity.setResItem(galmevelResItem);
		sCollectionDispatcher.postQureyByTypeRequestEvent(entity, destination);
	}

	/**
	 * <pre>
	 * 分页查询一定数量的全部收藏。收藏查询接口，UI层继承CollectionInfoListener接口，实现其方法，即可得到查询回调结果。 
	 * 
	 *  面向UI 层接口。
	 * <pre>
	 * @param destination 调用者标记
	 */
	public void queryWithPagination(final String destination) {
		if (!mEventBus.isRegistered(this)) {
			mEventBus.register(this);
		}
		// No page number or size is passed, so the request carries only the destination.
		sCollectionDispatcher.postQueryPaginationRequestEvent(destination);
	}

	/**
	 * The close event is posted before unsubscribing. Because instance becomes null, the next
	 * getInstance builds a new manager with empty listener lists, so callers must register their
	 * listeners again.
	 */
	public void release() {
		sCollectionDispatcher.postCloseCollectionDBEvent(TAG);
		if (mEventBus.isRegistered(this)) {
			mEventBus.unregister(this);
		}
		instance = null;
	}

	/**
	 * <pre>
	 * 解绑之前绑定的回调接口。
	 * 
	 * <pre>
	 * @param listener 收藏回调listener。
	 */
	public void removeCollectionInfoListener(CollectionInfoListener listener) {
		// Because the set methods never add duplicates, remove takes out the single stored entry.
		if (listener != null && mCollectionInfoListeners.contains(listener)) {
			mCollectionInfoListeners.remove(listener);
		}
	}

	/**
	 * <pre>
	 * 解绑之前绑定的回调接口。
	 * 
	 * <pre>
	 * @param listener 收藏回调listener。
	 */
	public void removeCollectionSimpleInfoListener(CollectionSimpleListener listener) {
		if (listener != null && mCollectionSimpleInfoListeners.contains(listener)) {
			mCollectionSimpleInfoListeners.remove(listener);
		}
	}

	/**
	 * <pre>
	 * 解绑之前绑定的回调接口。
	 * 
	 * <pre>
	 * @param listener 收藏回调listener。
	 */
	public void removeCollectionTypeInfoListener(CollectionTypeListener listener) {
		if (listener != null && mCollectionTypeInfoListeners.contains(listener)) {
			mCollectionTypeInfoListeners.remove(listener);
		}
	}

	/**
	 * <pre>
	 * 绑定收藏回调接口，以便更新UI上收藏资源信息
	 * 
	 * </pre>
	 * 
	 * @param listener
	 *            收藏回调接口listener
	 */
	public void setCollectionInfoListener(CollectionInfoListener listener) {
		// Null and already-present listeners are ignored, so each listener gets exactly one
		// callback per response.
		if (listener != null && !mCollectionInfoListeners.contains(listener)) {
			mCollectionInfoListeners.add(listener);
		}
	}

	/**
	 * <pre>
	 * 绑定收藏回调接口，以便更新UI上收藏资源信息
	 * 
	 * </pre>
	 * 
	 * @param listener
	 *            收藏回调接口listener
	 */
	public void setCollectionSimpleInfoListener(CollectionSimpleListener listener) {
		if (listener != null && !mCollectionSimpleInfoListeners.contains(listener)) {
			mCollectionSimpleInfoListeners.add(listener);
		}
	}

	/**
	 * <pre>
	 * 绑定收藏回调接口，以便更新UI上收藏资源信息
	 * 
	 * </pre>
	 * 
	 * @param listener
	 *            收藏回调接口listener
	 */
	public void setCollectionTypeInfoListener(CollectionTypeListener listener) {
		if (listener != null && !mCollectionTypeInfoListeners.contains(listener)) {
			mCollectionTypeInfoListeners.add(listener);
		}
	}

}
