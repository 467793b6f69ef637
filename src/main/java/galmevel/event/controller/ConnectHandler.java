/*
 * Maps ConnectEvent requests onto DeviceManager calls that start and stop the service, search,
 * connect, transfer and play media, and read or set volume. getInstance registers the new handler
 * with the EventBus before storing it, so the first call makes it live. release unregisters it and
 * clears the static instance and the manager; a later getInstance then builds and registers a
 * fresh handler. Only REQUEST events are acted on, and each handle type maps to at most one
 * branch.
 */
package galmevel.event.controller;

import android.content.Context;
import galmevel.connect.DeviceManager;
import galmevel.event.model.BaseEvent;
import galmevel.event.model.ConnectEvent;
import galmevel.model.VideoItem;

public class ConnectHandler extends BaseHandler
{
    private static final String TAG = "e";
    private static final boolean DEBUG = false;
    private static volatile ConnectHandler instance = null;
    /**
     * Assigned once in the constructor and set to null only by release.
     */
    private DeviceManager mConnectManager;

    /**
     * The constructor and the DeviceManager lookup both need a non-null context.
     */
    private ConnectHandler(Context context)
    {
        super(context);
        if (context == null)
            throw new IllegalArgumentException("Context to initiate ConnectReceiver is null");
        this.mConnectManager = DeviceManager.getInstance(context);
    }

    public static ConnectHandler getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (ConnectHandler.class)
            {
                if (instance == null)
                {
                    // The handler is built and registered through a local variable and stored
                    // last. A thread that reads the volatile field without the lock therefore sees
                    // only an already-registered handler.
                    ConnectHandler handler = new ConnectHandler(context);
                    handler.register();
                    instance = handler;
                }
            }
            return instance;
        }
        return instance;
    }

    
    public void onEvent(ConnectEvent event)
    {
        // The event and its handle type must be non-null, because both are dereferenced without
        // checks.
        if (event.getType() == BaseEvent.EventType.REQUEST){
        	
            if (event.getEventHandleType().equals("connect_start_service"))
            	this.mConnectManager.on();
            else if (event.getEventHandleType().equals("connect_stop_service"))
            	this.mConnectManager.off();
            else if (event.getEventHandleType().equals("connect_start_search"))
            	this.mConnectManager.search(event.getHistory());
            else if (event.getEventHandleType().equals("connect_disconnect"))
            	this.mConnectManager.disconnect();
            else if (event.getEventHandleType().equals("connect_transfer")){
                // Transfer happens only while a device is connected; otherwise the request is
                // dropped. play is called before view. The payload's item must be a VideoItem, and
                // view receives its URL, its type, 0 and its id.
                if ((this.mConnectManager != null) && (this.mConnectManager.isConnected())){
                	this.mConnectManager.play();
                	VideoItem resItem = (VideoItem)event.getData().getResItem();
                    int type = resItem.getType();
                    this.mConnectManager.view(resItem.getUrl(), type, 0, resItem.getId());
                }
            }
            else if (event.getEventHandleType().equals("connect_get_available_devices"))
            	this.mConnectManager.getAvailableDevices(event.getHistory());
            else if (event.getEventHandleType().equals("connect_get_current_device"))
            	this.mConnectManager.postGetConnectedDevice();
            else if (event.getEventHandleType().equals("connect_get_last_device"))
            	this.mConnectManager.getLastConnectedDevice();
            else if (event.getEventHandleType().equals("connect_get_device_status"))
            	this.mConnectManager.getDeviceStatus();
            else if (event.getEventHandleType().equals("connect_play"))
            	this.mConnectManager.play();
            else if (event.getEventHandleType().equals("connect_exit"))
            	this.mConnectManager.stop();
            else if (event.getEventHandleType().equals("connect_get_current_voice"))
            	this.mConnectManager.getDeviceStatus().getVolumn();
            else if (event.getEventHandleType().equals("connect_set_voice")) {
                // Volume changes apply only while connected and while the device reports playing.
                // Otherwise the new volume from the payload is ignored.
                if ((this.mConnectManager.isConnected()) && (this.mConnectManager.getDeviceStatus().isPlaying()))
                    this.mConnectManager.setVolumn(event.getData().getDeviceStatus().getVolumn());
            }
            else if (event.getEventHandleType().equals("connect_connect_device"))
            	this.mConnectManager.connectDevice(event.getData().getCurrentDevice());
            else if (event.getEventHandleType().equals("execute_custom_action"))
            	this.mConnectManager.executeCustomAction(event.getData().getCustomAction());

        }
        else {
            event.getType();
            BaseEvent.EventType eventType = BaseEvent.EventType.RESPONSE;
        }
    }

    /**
     * release dereferences the static instance, so it may be called only while a handler exists.
     * Unregistering comes first, so no further events reach this object after its manager is
     * cleared.
     */
    public void release()
    {
        instance.unregister();
        instance = null;
        this.mConnectManager = null;
    }
}
