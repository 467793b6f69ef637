package galmevel.dlna.render;

import org.a.d.f_2;

public class MediaRenderUtils {

	/*
	 * 设备类型（deviceType）为MediaRenderer时即为渲染设备
	 */
    private static final String MEDIARENDER = "urn:schemas-upnp-org:device:MediaRenderer:1";

    /**
     * True only for a non-null device whose q() value equals the MediaRenderer device type,
     * ignoring case. A null device gives false.
     */
    public static boolean isMediaRenderDevice(f_2 device){
    	if(device!=null){
	        if(MEDIARENDER.equalsIgnoreCase(device.q())){
	        	return true;
	        }
    	}
    	return false;
    }
}
