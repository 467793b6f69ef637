/*
 * Turns a reply from the remote service into the bundle a ResultListener expects, delivers it and
 * drops the pending request. onResult copies the error code, passes the "result" string through
 * ServiceClient.decrypt and Base64 decoding into a Parcel, then reads one typed Parcelable chosen
 * by the operation type; onError instead builds a bundle holding the error code and description.
 * Both paths find the listener in a ServiceClient map chosen by type and keyed by the request id
 * as a string, deliver the bundle, remove the entry and, once that map is empty, reset the
 * matching entry of requestCounters to 0.
 */
package com.unionpay.tsmservice.mi;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.unionpay.tsmservice.mi.result.ActivateResult;
import com.unionpay.tsmservice.mi.result.ApplyResult;
import com.unionpay.tsmservice.mi.result.CardResult;
import com.unionpay.tsmservice.mi.result.CheckResult;
import com.unionpay.tsmservice.mi.result.DeviceResult;
import com.unionpay.tsmservice.mi.result.DownloadResult;
import com.unionpay.tsmservice.mi.result.InitResult;
import com.unionpay.tsmservice.mi.result.ProfileResult;
import com.unionpay.tsmservice.mi.result.QueryResult;
import com.unionpay.tsmservice.mi.result.ReportResult;
import com.unionpay.tsmservice.mi.result.StatusResult;
import com.unionpay.tsmservice.mi.result.UpdateResult;

/**
 * ParcelResultCallback: callback that parses the parcel results of service calls
 */
final class ParcelResultCallback extends BaseParcelCallback {
    /**
     * the object of ServiceClient
     */
	final ServiceClient service;
    /**
     * the type of operation
     */
	private int type;
    /**
     * ID of request message
     */
	private int requestId;

    /**
     * Constructs an instance of ParcelResultCallback with specified parameters
     * @param services the object of ServiceClient
     * @param types the type of operation
     * @param ids ID of request message
     */
    private ParcelResultCallback(ServiceClient services, int types, int ids) {
        service = services;
        this.type = types;
        this.requestId = ids;
    }

    /**
     * The byte argument is ignored; this package-visible constructor only delegates to the private
     * one.
     */
    ParcelResultCallback(ServiceClient services, int types, int ids, byte obj) {
        this(services, types, ids);
    }

    /**
     * Parse the data contract to parcel object and invoke the service callback, release the resources
     * @param arg the bundle holding the error code and the encoded result
     */
	@Override
	public final void onResult(Bundle arg) {
		Bundle results = new Bundle();
		int type = this.type;
		Bundle bundle = new Bundle();
		Parcel parcel = Parcel.obtain();

		boolean isSuccess = true;
		// The error code is copied first so it still reaches the listener when the result cannot
		// be parsed.
		String strErrorCode = arg.getString("errorCode");
		String strResult = arg.getString("result");
		bundle.putString("errorCode", strErrorCode);

		// A null or empty result skips decoding while isSuccess stays true, so the switch below
		// runs against an empty parcel.
		if (!TextUtils.isEmpty(strResult)) {
			byte[] buffer = Base64.decode(ServiceClient.decrypt(strResult), Base64.DEFAULT);
			// An empty decode leaves the parcel empty, which the size check below turns into an
			// error.
			if (null != buffer && 0 != buffer.length) {
				parcel.unmarshall(buffer, 0, buffer.length);
				// unmarshall leaves the read position at the end of the data, so it must be
				// rewound before readParcelable.
				parcel.setDataPosition(0);
			}

			// Here the result string was present but produced no data; the error code replaces the
			// copied one and no result is added.
			if (parcel.dataSize() == 0) {
				// error notice
				bundle.putString("errorCode", "010035");
				isSuccess = false;
			}
		}
		if (isSuccess){
			switch (type) {
			case 0: {
				InitResult result = parcel.readParcelable(InitResult.class.getClassLoader());
				bundle.putParcelable("result", result);
				break;
			}
			case 1: {
				CheckResult result = parcel.readParcelable(CheckResult.class.getClassLoader());
				bundle.putParcelable("result", result);
				break;
			}
			case 2: {
				DownloadResult result = parcel.readParcelable(DownloadResult.class.getClassLoader());
				bundle.putParcelable("result", result);
				break;
			}
			case 6: {
				CardResult result = parcel.readParcelable(CardResult.class.getClassLoader());
				bundle.putParcelable("result", result);
				break;
			}
			// Operation types 8, 9 and 14 all produce a QueryResult.
			case 8:
			case 9:
			case 14: {
				QueryResult result = parcel.readParcelable(QueryResult.class.getClassLoader());
				bundle.putParcelable("result", result);
				break;
			}
			case 10: {
				StatusResult result = parcel.readParcelable(StatusResult.class.getClassLoader());
				bundle.putParcelable("result", result);
				break;
			}
			case 11: {
				ReportResult result = parcel.readParcelable(ReportResult.class.getClassLoader());
				bundle.putParcelable("result", result);
				break;
			}
			case 12: {
				DeviceResult result = parcel.readParcelable(ReportResult.class.getClassLoader());
				bundle.putParcelable("result", result);
				break;
			}
			case 15: {
				ProfileResult result = parcel.readParcelable(ProfileResult.class.getClassLoader());
				bundle.putParcelable("result", result);
				break;
			}
            case 16: {
                UpdateResult result = parcel.readParcelable(UpdateResult.class.getClassLoader());
                bundle.putParcelable("result", result);
                break;
            }
			case 17: {
				ApplyResult result = parcel.readParcelable(ApplyResult.class.getClassLoader());
				bundle.putParcelable("result", result);
				break;
			}
			case 18: {
				ActivateResult result = parcel.readParcelable(ActivateResult.class.getClassLoader());
				bundle.putParcelable("result", result);
				break;
			}
			default:
				// types without a parcel result get the incoming bundle unchanged
				bundle = arg;
				break;
			}
		}

		// The parcel is recycled before delivery because the typed result has already been read
		// out of it.
		parcel.recycle();
		// Pending listeners are keyed by the decimal string of the request id, e.g. requestId 7 is
		// stored under "7".
		ResultListener callback = (ResultListener) ServiceClient.access$3200(service, this.type).get(String.valueOf(requestId));
		ServiceClient.access$3400(callback, bundle);
		ServiceClient.access$3200(service, this.type).remove(String.valueOf(requestId));
		// The counter for a type goes back to 0 only when no request of that type is still
		// waiting, e.g. with ids 3 and 4 pending for type 6, it resets after both have answered.
		if (ServiceClient.access$3200(service, this.type).isEmpty() == true) {
			service.requestCounters[this.type] = 0;
		}
	}

    /**
     * Invoke the service callback, release the resources
     * @param errCode the code of error
     * @param errDesc the description of error
     */
	@Override
	public final void onError(String errCode, String errDesc) {
		// Errors carry no parcel; the listener gets just the code and description, then the same
		// cleanup as onResult.
		Bundle bundle = new Bundle();
		bundle.putString("errorCode", errCode);
		bundle.putString("errorDesc", errDesc);

		ResultListener callback = (ResultListener) ServiceClient.access$3200(service, type).get(String.valueOf(requestId));
		ServiceClient.access$3400(callback, bundle);
		ServiceClient.access$3200(service, type).remove(String.valueOf(requestId));
		if (ServiceClient.access$3200(service, type).isEmpty() == true) {
			service.requestCounters[type] = 0;
		}
	}
}
