/*
 * Android service that owns one UPnP control point for its lifetime. onCreate builds the control
 * point from the address read from resources and registers the service for device changes. Each
 * start command starts the control point and searches for media renderers on a background thread,
 * and onDestroy stops it and empties the device container. Devices that pass
 * MediaRenderUtils.isMediaRenderDevice are stored and announced through DlnaPoster; removals go
 * straight to the container.
 */
package galmevel.dlna.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import galmevel.dlna.impl.DlnaDeviceContainer;
import galmevel.dlna.render.MediaRenderUtils;
import galmevel.event.DlnaPoster;
import galmevel.model.util.ResourceIdResolver;

import java.net.InetSocketAddress;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.device.DeviceChangeListener;

/**
 * Runs the UPnP control point while started: searches for media renderers, keeps the ones
 * found in DlnaDeviceContainer and tells the player of each (dlna_device_is_added). The search
 * address is the string resource galmevel_dlna_ssdp_address ("host:port").
 */
public class DLNAService extends Service implements DeviceChangeListener {

    private static final String MEDIA_RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";

    private ControlPoint mControlPoint;

    private boolean mDestroyed;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String address = getString(ResourceIdResolver.getInstance(this).execute("string",
                "galmevel_dlna_ssdp_address"));
        int colon = address.lastIndexOf(':');
        mControlPoint = new ControlPoint(new InetSocketAddress(address.substring(0, colon),
                Integer.parseInt(address.substring(colon + 1))));
        mControlPoint.addDeviceChangeListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final ControlPoint controlPoint = mControlPoint;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Locking the control point pairs with onDestroy. If destroy ran first, mDestroyed
                // is seen and the search is skipped. If the search runs first, stop waits until
                // start and search have returned.
                synchronized (controlPoint) {
                    if (mDestroyed) {
                        return;
                    }
                    controlPoint.start();
                    controlPoint.search(MEDIA_RENDERER);
                }
            }
        }, "dlna-search").start();
        // START_NOT_STICKY: if the process is killed, the service is not recreated until something
        // starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mControlPoint.removeDeviceChangeListener(this);
        synchronized (mControlPoint) {
            mDestroyed = true;
            mControlPoint.stop();
        }
        // Emptied after stopping, so no device stays listed or selected once discovery has ended.
        DlnaDeviceContainer.getInstance().clear();
        super.onDestroy();
    }

    @Override
    public void deviceAdded(Device dev) {
        // Only renderers are kept; other devices are ignored and no event is posted for them.
        if (MediaRenderUtils.isMediaRenderDevice(dev)) {
            DlnaDeviceContainer.getInstance().addDevice(dev);
            DlnaPoster.getInstance().postDeviceIsAdded(DLNAService.class.getSimpleName());
        }
    }

    @Override
    public void deviceRemoved(Device dev) {
        // Unfiltered: a device that was never added leaves the list unchanged, but it still clears
        // the selection if it equals the selected one.
        DlnaDeviceContainer.getInstance().removeDevice(dev);
    }
}
