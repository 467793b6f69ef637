/*
 * Keeps the video size and latest frame buffer delivered by the native player and forwards them to
 * PlayerEngine: jnativeConfig records the size and notifies the engine, update stores a frame
 * buffer, and either update1 hands the stored buffer to the engine.
 */
package galmevel.mplayer;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import galmevel.mplayer.config.PlayerConfig;

import java.nio.ByteBuffer;

class PlasmaView{
    private static final String TAG = PlasmaView.class.getSimpleName();
	//native source
    native void init(int config);
    native void init2(int config);
    int jnativeConfig(int width, int height){
    	mVideoWidth = width;
    	mVideoHeight = height;
    	mPlayController.onVideoRectChange(width, height);
    	return 0;
    }
    void jnativeDeconfig(){
    }
    
    void PutPlayCached(int i) {
		if(PlayerConfig.PlasmaViewDebug){
			Log.d(TAG,"cache percentage：" + i);
	    }
	}
    
	ByteBuffer mVideoBuffer = null;	
    void update1(String temp1, String temp2, String temp3, int temp4){
    	mPlayController.onRefreshVideo(mVideoBuffer);
    }
    void update(ByteBuffer buffer) {
    	if(PlayerConfig.PlasmaViewDebug){
    		Log.d(TAG,"update() videoBuffer");
    	}
		mVideoBuffer = buffer;	
	}
    void update1(){
    	mPlayController.onRefreshVideo(mVideoBuffer);
    }

	/**
	 * Both stay -1 until jnativeConfig reports a size.
	 */
	int mVideoWidth = -1;
    int mVideoHeight = -1;
    

    private PlayerEngine mPlayController;

    PlasmaView(PlayerEngine playController) {
    	mPlayController = playController;
    	
    	{
	    	ApplicationInfo appInfo = mPlayController.mContext.getApplicationInfo();
	    	// Native init(0) runs for apps targeting below API 23 or, otherwise, on systems whose
	    	// major release is below 6; e.g. "5.1.1" parses as 5.0 and inits, while "10" has no
	    	// dot, parses as 10.0 and skips init.
	    	if(appInfo.targetSdkVersion < 23){
	    		init(0);
	    	}else{
	    		// major version number: everything before the first dot
	    		String release = Build.VERSION.RELEASE;
	    		int dot = release.indexOf('.');
		        double version = Double.parseDouble(dot > 0 ? release.substring(0, dot) : release);    
	            if (version >= 6.0) {
	            }else{
	            	init(0);
	            	
	            }
	    	}
    	}
    }

}
