package com.unionpay.tsmservice.mi;

import android.os.Bundle;

/**
 * BundleCallback: callback receiving bundle results from the service
 */
public final class BundleCallback extends BaseCallback {
    /**
     * the object of ServiceClient
     */
    final ServiceClient service;
    /**
     * the type of operation
     */
    private int type = 1000;

    /**
     * constructs instance of BundleCallback with specified parameters
     * @param services the object of ServiceClient
     */
    public BundleCallback(ServiceClient services) {
        service = services;
    }

    /**
     * Receive callback of binder service and release the pending listener
     * @param error_code the code of error
     * @param error_desc the description of error
     * @param resultCode the code of result data
     * @param r the result data
     */
	@Override
	public final void onResult(String error_code, String error_desc, int resultCode, Bundle r) {
		// The type is fixed at 1000. The listener is fetched from that type's map under the key
		// from access$3800, given the result, and then removed, so a later result under the same
		// key finds no listener.
		ServiceClient.access$3300((BundleResultListener) ServiceClient.access$3600(service, this.type).get(ServiceClient.access$3800(service)), error_code, error_desc, resultCode, r);
		ServiceClient.access$3600(service, this.type).remove(ServiceClient.access$3800(service));
	}
}
