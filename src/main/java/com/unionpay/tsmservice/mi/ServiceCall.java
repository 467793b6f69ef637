package com.unionpay.tsmservice.mi;

import android.content.Context;
import android.os.RemoteException;

import com.unionpay.tsmservice.mi.request.ActivateRequest;
import com.unionpay.tsmservice.mi.request.ApplyRequest;
import com.unionpay.tsmservice.mi.request.BaseRequest;
import com.unionpay.tsmservice.mi.request.CardRequest;
import com.unionpay.tsmservice.mi.request.CheckRequest;
import com.unionpay.tsmservice.mi.request.DeviceRequest;
import com.unionpay.tsmservice.mi.request.DownloadRequest;
import com.unionpay.tsmservice.mi.request.InitRequest;
import com.unionpay.tsmservice.mi.request.LoginRequest;
import com.unionpay.tsmservice.mi.request.ProfileRequest;
import com.unionpay.tsmservice.mi.request.QueryListRequest;
import com.unionpay.tsmservice.mi.request.ReportRequest;
import com.unionpay.tsmservice.mi.request.SeidRequest;
import com.unionpay.tsmservice.mi.request.StatusRequest;
import com.unionpay.tsmservice.mi.request.TransferRequest;
import com.unionpay.tsmservice.mi.request.UpdateRequest;
import com.unionpay.tsmservice.mi.utils.IUPJniInterface;

/**
 * ServiceCall: performs a handshake with the service and then invokes the requested operation
 */
public class ServiceCall {
    /**
     * the object of ServiceClient
     */
	private ServiceClient service;
    /**
     * the type of operation
     */
	private int type = -1;
    /**
     * the object of callback
     */
	private ResultListener callback;
    /**
     * the object of request
     */
	private BaseRequest request;
    /**
     * the object of progress listener
     */
    private ProgressListener listener;
    /**
     * the object of resource helper
     */
	private ResourceHelper helper;
    /**
     * the object of context
     */
	private Context context;
    /**
     * the code passed to the service
     */
	private int code;
    /**
     * the connection timeout
     */
	private int timeout = 1000;

    /**
     * Constructs an instance of ServiceCall with specified parameters
     * @param service the object of ServiceClient
     * @param type the type of operation
     * @param request the object of request
     * @param callback the object of callback
     */
	public ServiceCall(ServiceClient service, int type, BaseRequest request, ResultListener callback) {
		// Constructors without a timeout argument use 1000; the DeviceRequest constructor sets
		// none, so the field keeps its initial 1000.
		this(service, type, request, callback, 1000);
	}

    /**
     * Constructs an instance of ServiceCall with specified parameters
     * @param service the object of ServiceClient
     * @param type the type of operation
     * @param request the object of request
     * @param callback the object of callback
     * @param timeout the timeout of connection
     */
	public ServiceCall(ServiceClient service, int type, BaseRequest request, ResultListener callback, int timeout) {
		this.service = service;
		this.type = type;
		this.request = request;
		this.callback = callback;
		this.timeout = timeout;
	}

    /**
     * Constructs an instance of ServiceCall with specified parameters
     * @param service the object of ServiceClient
     * @param type the type of operation
     * @param request the object of request
     * @param callback the object of callback
     * @param listener the object of progress listener
     */
    public ServiceCall(ServiceClient service, int type, BaseRequest request, ResultListener callback, ProgressListener listener) {
        this(service, type, request, callback, listener, 1000);
    }

    /**
     * Constructs an instance of ServiceCall with specified parameters
     * @param service the object of ServiceClient
     * @param type the type of operation
     * @param request the object of request
     * @param callback the object of callback
     * @param listener the object of progress listener
     * @param timeout the timeout of connection
     */
    public ServiceCall(ServiceClient service, int type, BaseRequest request, ResultListener callback, ProgressListener listener, int timeout) {
        this.service = service;
        this.type = type;
        this.request = request;
        this.callback = callback;
        this.listener = listener;
        this.timeout = timeout;
    }

    /**
     * Constructs an instance of ServiceCall with specified parameters
     * @param service the object of ServiceClient
     * @param type the type of operation
     * @param request the object of request
     * @param code the code passed to the service
     * @param helper the object of resource helper
     * @param context the object of context
     */
	public ServiceCall(ServiceClient service, int type, DeviceRequest request, int code, ResourceHelper helper, Context context) {
		// This constructor sets no callback or progress listener, so both stay null; it is the
		// only one that sets code, helper and context.
		this.service = service;
		this.type = type;
		this.code = code;
		this.request = request;
		this.helper = helper;
		this.context = context;
	}

    /**
     * Perform this call in the calling thread
     * @return error code, 0 for success
     * @throws RemoteException
     */
	public int execute() throws RemoteException {
		// start the handshake with the service
		String[] outs = new String[1];
		int ret;
		// The handshake runs before every operation. A nonzero result is returned unchanged and no
		// operation is invoked. The one-element outs array is an out-parameter that both handshake
		// steps fill.
		ret = service.startHandshake(this.timeout, outs);
		if (ret != 0) {
            // error notice
			return ret;
		}

        // finish the handshake and store the session key
		String session = IUPJniInterface.rER(outs[0], IUPJniInterface.mSK());
		ret = service.finishHandshake(session, outs);
		if (ret != 0) {
            // error notice
			return ret;
		}
		// The key is passed through dMG and stored with sSK before the switch below invokes any
		// operation.
		session = IUPJniInterface.dMG(outs[0]);
		IUPJniInterface.sSK(session);

        // store a copy of the session key under the package name
		Context context = service.getContext();
		// When getContext returns null, the per-package copy is skipped even though sSK has
		// already stored the key.
		if (null != context) {
			IUPJniInterface.uSKT(context.getPackageName(), session);
		}

        // call service
		switch (this.type) {
		case 0:
			InitRequest initRequest = (InitRequest) this.request;
			return service.init(initRequest, callback);
		case 1:
			CheckRequest checkRequest = (CheckRequest) this.request;
			return service.check(checkRequest, callback);
		case 2:
			DownloadRequest downloadRequest = (DownloadRequest) this.request;
			return service.download(downloadRequest, callback);
		case 3:
			DeviceRequest deviceRequest = (DeviceRequest) this.request;
			return service.queryDevice(deviceRequest);
		case 4:
			// Uses the code field, which is 0 unless the DeviceRequest constructor set it.
			return service.checkApdu(this.code);
		case 5:
			return service.update();
		case 6:
			CardRequest cardRequest = (CardRequest) this.request;
			return service.queryCard(cardRequest, callback);
		case 7:
			LoginRequest loginRequest = (LoginRequest) this.request;
			return service.login(loginRequest, callback);
		case 8:
			QueryListRequest queryListRequest = (QueryListRequest) this.request;
			return service.queryList(queryListRequest, callback);
		case 9:
			// Types 9 and 14 both take a TransferRequest.
			TransferRequest sendRequest = (TransferRequest) this.request;
			return service.send(sendRequest, callback);
		case 10:
			StatusRequest statusRequest = (StatusRequest) this.request;
			return service.queryStatus(statusRequest, callback);
		case 11:
			ReportRequest reportRequest = (ReportRequest) this.request;
			return service.report(reportRequest, callback);
		case 12:
		    SeidRequest seidRequest = (SeidRequest) this.request;
		    return service.querySeid(seidRequest, callback);
		case 13:
			return service.fetchLock();
		case 14:
			TransferRequest deleteRequest = (TransferRequest) this.request;
			return service.delete(deleteRequest, callback);
		case 15:
			ProfileRequest profileRequest = (ProfileRequest) this.request;
			return service.queryProfile(profileRequest, callback);
        case 16:
            UpdateRequest updateRequest = (UpdateRequest) this.request;
            // Only type 16 uses the progress listener, which is null unless a ProgressListener
            // constructor was used.
            return service.upgrade(updateRequest, callback, listener);
		case 17:
			ApplyRequest applyRequest = (ApplyRequest) this.request;
			return service.apply(applyRequest, callback);
		case 18:
			ActivateRequest activateRequest = (ActivateRequest) this.request;
			return service.activate(activateRequest, callback);
		case 1000:
			DeviceRequest downloadCardRequest = (DeviceRequest) this.request;
			// Needs the DeviceRequest constructor; with any other constructor, helper and context
			// are null and code is 0.
			return service.downloadCard(downloadCardRequest, this.code, this.helper, this.context);
		default:
			break;
		}

		// An unrecognised type returns 0, the same value as success, after the handshake has
		// already run.
		return 0;
	}
}
