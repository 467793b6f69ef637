package galmevel.dlna.render;

import org.cybergarage.upnp.Device;

public class MediaRenderUtils {

	/*
	 * 设备类型（deviceType）为MediaRenderer时即为渲染设备
	 */
    private static final String MEDIARENDER = "urn:schemas-upnp-org:device:MediaRenderer:1";

    /**
     * True only for a non-null device whose getDeviceType() value equals the MediaRenderer device type,
     * ignoring case. A null device gives false.
     */
    public static boolean isMediaRenderDevice(Device device){
    	if(device!=null){
	        if(MEDIARENDER.equalsIgnoreCase(device.getDeviceType())){
	        	return true;
	        }
    	}
    	return false;
    }
}
