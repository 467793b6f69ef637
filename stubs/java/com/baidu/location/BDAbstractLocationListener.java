package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK: the listener base class apps extend.
 */
public abstract class BDAbstractLocationListener implements BDLocationListener {

	@Override
	public abstract void onReceiveLocation(BDLocation location);
}
