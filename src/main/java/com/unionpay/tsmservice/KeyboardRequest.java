/*
 * Packages one call to SafetyKeyboardHost with everything it needs, then runs it in execute. The
 * constructors only store their arguments. execute first runs a two-step key exchange with the
 * host, passing each result through IUPJniInterface native calls, and stops with the host's status
 * code if either step fails. It then picks a host send overload by the numeric type and casts the
 * stored RequestParams to the class that type expects, so type and request must agree. The general
 * constructors supply a PlayerGestureHandler and an optional KeyboardListener; the keyboard
 * constructor supplies a code, an OnSafetyKeyboardCallback and a Context for type 1000.
 */
package com.unionpay.tsmservice;

import android.content.Context;
import android.os.RemoteException;

import com.unionpay.tsmservice.request.RequestParams;
import com.unionpay.tsmservice.request.SafetyKeyboardRequestParams;
import com.unionpay.tsmservice.request.Type0RequestParams;
import com.unionpay.tsmservice.request.Type1RequestParams;
import com.unionpay.tsmservice.request.Type2RequestParams;
import com.unionpay.tsmservice.request.Type3RequestParams;
import com.unionpay.tsmservice.request.Type4RequestParams;
import com.unionpay.tsmservice.request.Type5RequestParams;
import com.unionpay.tsmservice.request.Type6RequestParams;
import com.unionpay.tsmservice.request.Type7RequestParams;
import com.unionpay.tsmservice.request.Type8RequestParams;
import com.unionpay.tsmservice.request.Type9RequestParams;
import com.unionpay.tsmservice.request.Type10RequestParams;
import com.unionpay.tsmservice.request.Type11RequestParams;
import com.unionpay.tsmservice.request.Type12RequestParams;
import com.unionpay.tsmservice.request.Type13RequestParams;
import com.unionpay.tsmservice.request.Type14RequestParams;
import com.unionpay.tsmservice.request.Type15RequestParams;
import com.unionpay.tsmservice.request.Type16RequestParams;
import com.unionpay.tsmservice.request.Type17RequestParams;
import com.unionpay.tsmservice.request.Type18RequestParams;
import com.unionpay.tsmservice.request.Type19RequestParams;
import com.unionpay.tsmservice.request.Type20RequestParams;
import com.unionpay.tsmservice.request.Type21RequestParams;
import com.unionpay.tsmservice.request.Type22RequestParams;
import com.unionpay.tsmservice.request.Type23RequestParams;
import com.unionpay.tsmservice.request.Type24RequestParams;
import com.unionpay.tsmservice.request.Type25RequestParams;
import com.unionpay.tsmservice.request.Type26RequestParams;
import com.unionpay.tsmservice.request.Type27RequestParams;
import com.unionpay.tsmservice.request.Type28RequestParams;
import com.unionpay.tsmservice.request.Type29RequestParams;
import com.unionpay.tsmservice.request.Type30RequestParams;
import com.unionpay.tsmservice.request.Type31RequestParams;
import com.unionpay.tsmservice.request.Type35RequestParams;
import com.unionpay.tsmservice.request.Type36RequestParams;
import com.unionpay.tsmservice.request.Type37RequestParams;
import com.unionpay.tsmservice.request.Type38RequestParams;
import com.unionpay.tsmservice.request.Type39RequestParams;
import com.unionpay.tsmservice.request.Type40RequestParams;
import com.unionpay.tsmservice.request.Type41RequestParams;
import com.unionpay.tsmservice.request.Type42RequestParams;
import com.unionpay.tsmservice.request.Type43RequestParams;
import com.unionpay.tsmservice.request.Type44RequestParams;
import com.unionpay.tsmservice.request.Type45RequestParams;
import com.unionpay.tsmservice.request.Type46RequestParams;
import com.unionpay.tsmservice.utils.IUPJniInterface;

public class KeyboardRequest {
    private SafetyKeyboardHost host;
    /**
     * Passed to most of the typed sends; it stays null when the keyboard constructor is used.
     */
    private PlayerGestureHandler callback;
    /**
     * Passed only by the listener-taking cases, and null when the shortest constructor was used.
     */
    private KeyboardListener listener;
    /**
     * Held as the base type and cast inside execute, where the switch on type decides which
     * subclass it must be; a mismatch shows up there as a ClassCastException.
     */
    private RequestParams request;

    /**
     * Selects the branch in execute: every value from 0 to 46 has a case, and so does 1000; any
     * other value sends nothing.
     */
    private int type;
    private int timeout;

    private OnSafetyKeyboardCallback keyboardCallback;
    private Context context;
    /**
     * Set only by the keyboard constructor and read only by types 33 and 1000; it stays 0 under
     * the other constructors.
     */
    private int code;

    /**
     * Shortest form, with no listener, so types that pass a listener (16, 17, 18, 25, 38, 40) hand
     * the host null.
     */
    public KeyboardRequest(SafetyKeyboardHost host, int type, RequestParams request, PlayerGestureHandler callback) {
        this(host, type, request, callback, null);
    }

    public KeyboardRequest(SafetyKeyboardHost host, int type, RequestParams request, PlayerGestureHandler callback, KeyboardListener listener) {
        // Delegates with a timeout of 1000.
        this(host, type, request, callback, listener, 1000);
    }

    public KeyboardRequest(SafetyKeyboardHost host, int type, RequestParams request, PlayerGestureHandler callback, KeyboardListener listener, int timeout) {
        this.type = -1;
        this.timeout = 1000;
        this.host = host;
        this.type = type;
        this.request = request;
        this.callback = callback;
        this.listener = listener;
        this.timeout = timeout;
    }

    /**
     * Keyboard form: callback and listener stay null and timeout stays 1000. It therefore suits
     * only types that read code, keyboardCallback, context or the bare request, such as 32, 33 and
     * 1000.
     */
    public KeyboardRequest(SafetyKeyboardHost host, int type, SafetyKeyboardRequestParams request, int code, OnSafetyKeyboardCallback keyboardCallback, Context context) {
        this.type = -1;
        this.timeout = 1000;
        this.host = host;
        this.type = type;
        this.code = code;
        this.request = request;
        this.keyboardCallback = keyboardCallback;
        this.context = context;
    }

    /**
     * Returns the first non-zero status from fetchKeyData or exchangeKeyData, otherwise the status
     * of the chosen send, and lets a RemoteException from the host propagate. For a type with no
     * case nothing is sent and 0 is returned, because ret still holds the 0 that passed the
     * exchange check. For example, type 7 with a Type7RequestParams runs both key steps and then
     * calls host.send with that params object and callback.
     */
    public int execute() throws RemoteException {
        // Set up the session key through the native layer before dispatching the request
        String[] buf = new String[1];
        // buf is an out-parameter: on a 0 status, buf[0] holds the host's key data for the next
        // step.
        int ret = this.host.fetchKeyData(1000, buf);
        if (ret != 0) {
            return ret;
        }

        // The first result is combined natively with the value from mSK, and the output goes to
        // exchangeKeyData. The same buf is reused, so buf[0] is overwritten with the exchange
        // result.
        String key = IUPJniInterface.rER(buf[0], IUPJniInterface.mSK());
        ret = this.host.exchangeKeyData(key, buf);
        if (ret != 0) {
            return ret;
        }
        // The exchange result and the host's key parameter go to dMG, and its output is handed to
        // sSK whether or not a Context is available.
        String token = IUPJniInterface.dMG(buf[0], this.host.getKeyParam());
        IUPJniInterface.sSK(token);
        Context context = this.host.getContext();
        // uSKT also takes the package name, so it runs only when the host returns a non-null
        // Context.
        if (context != null) {
            IUPJniInterface.uSKT(context.getPackageName(), token);
        }

        // Each case casts request to the params class its type expects. A null request passes any
        // cast and reaches the host as null.
        switch (this.type) {
            case 0:
                Type0RequestParams type0Params = (Type0RequestParams) request;
                ret = this.host.send(type0Params, callback);
                break;
            case 1:
                Type1RequestParams type1Params = (Type1RequestParams) request;
                ret = this.host.send(type1Params, callback);
                break;
            case 2:
                Type2RequestParams type2Params = (Type2RequestParams) request;
                ret = this.host.send(type2Params, callback);
                break;
            case 3:
                Type3RequestParams type3Params = (Type3RequestParams) request;
                ret = this.host.send(type3Params, callback);
                break;
            case 4:
                Type4RequestParams type4Params = (Type4RequestParams) request;
                ret = this.host.send(type4Params, callback);
                break;
            case 5:
                Type5RequestParams type5Params = (Type5RequestParams) request;
                ret = this.host.send(type5Params, callback);
                break;
            case 6:
                Type6RequestParams type6Params = (Type6RequestParams) request;
                ret = this.host.send(type6Params, callback);
                break;
            case 7:
                Type7RequestParams type7Params = (Type7RequestParams) request;
                ret = this.host.send(type7Params, callback);
                break;
            case 8:
                Type8RequestParams type8Params = (Type8RequestParams) request;
                ret = this.host.send(type8Params, callback);
                break;
            case 9:
                Type9RequestParams type9Params = (Type9RequestParams) request;
                ret = this.host.send(type9Params, callback);
                break;
            case 10:
                Type10RequestParams type10Params = (Type10RequestParams) request;
                ret = this.host.send(type10Params, callback);
                break;
            case 11:
                Type11RequestParams type11Params = (Type11RequestParams) request;
                ret = this.host.send(type11Params, callback);
                break;
            case 12:
                Type12RequestParams type12Params = (Type12RequestParams) request;
                ret = this.host.send(type12Params, callback);
                break;
            case 13:
                Type13RequestParams type13Params = (Type13RequestParams) request;
                ret = this.host.send(type13Params, callback);
                break;
            case 14:
                Type14RequestParams type14Params = (Type14RequestParams) request;
                ret = this.host.send(type14Params, callback);
                break;
            case 15:
                Type15RequestParams type15Params = (Type15RequestParams) request;
                ret = this.host.send(type15Params, callback);
                break;
            case 16:
                Type16RequestParams type16Params = (Type16RequestParams) request;
                // Types 16, 17, 18, 25, 38 and 40 also pass the listener, while the other typed
                // cases pass only the callback.
                ret = this.host.send(type16Params, callback, listener);
                break;
            case 17:
                Type17RequestParams type17Params = (Type17RequestParams) request;
                ret = this.host.send(type17Params, callback, listener);
                break;
            case 18:
                Type18RequestParams type18Params = (Type18RequestParams) request;
                ret = this.host.send(type18Params, callback, listener);
                break;
            case 19:
                Type19RequestParams type19Params = (Type19RequestParams) request;
                ret = this.host.send(type19Params, callback);
                break;
            case 20:
                Type20RequestParams type20Params = (Type20RequestParams) request;
                ret = this.host.send(type20Params, callback);
                break;
            case 21:
                Type21RequestParams type21Params = (Type21RequestParams) request;
                ret = this.host.send(type21Params, callback);
                break;
            case 22:
                Type22RequestParams type22Params = (Type22RequestParams) request;
                ret = this.host.send(type22Params, callback);
                break;
            case 23:
                Type23RequestParams type23Params = (Type23RequestParams) request;
                ret = this.host.send(type23Params, callback);
                break;
            case 24:
                Type24RequestParams type24Params = (Type24RequestParams) request;
                ret = this.host.send(type24Params, callback);
                break;
            case 25:
                Type25RequestParams type25Params = (Type25RequestParams) request;
                ret = this.host.send(type25Params, callback, listener);
                break;
            case 26:
                Type26RequestParams type26Params = (Type26RequestParams) request;
                ret = this.host.send(type26Params, callback);
                break;
            case 27:
                Type27RequestParams type27Params = (Type27RequestParams) request;
                ret = this.host.send(type27Params, callback);
                break;
            case 28:
                Type28RequestParams type28Params = (Type28RequestParams) request;
                ret = this.host.send(type28Params, callback);
                break;
            case 29:
                Type29RequestParams type29Params = (Type29RequestParams) request;
                ret = this.host.send(type29Params, callback);
                break;
            case 30:
                Type30RequestParams type30Params = (Type30RequestParams) request;
                ret = this.host.send(type30Params, callback);
                break;
            case 31:
                Type31RequestParams type31Params = (Type31RequestParams) request;
                ret = this.host.send(type31Params, callback);
                break;
            case 32:
                SafetyKeyboardRequestParams keyboardParams = (SafetyKeyboardRequestParams) request;
                // Type 32 sends the keyboard params alone, without callback or listener.
                ret = this.host.send(keyboardParams);
                break;
            case 33:
                // Type 33 ignores request and sends only the stored code.
                ret = this.host.sendCode(code);
                break;
            case 34:
                // Type 34 sends nothing taken from this object.
                ret = this.host.sendEmptyRequest();
                break;
            case 35:
                Type35RequestParams type35Params = (Type35RequestParams) request;
                ret = this.host.send(type35Params, callback);
                break;
            case 36:
                Type36RequestParams type36Params = (Type36RequestParams) request;
                ret = this.host.send(type36Params, callback);
                break;
            case 37:
                Type37RequestParams type37Params = (Type37RequestParams) request;
                ret = this.host.send(type37Params, callback);
                break;
            case 38:
                Type38RequestParams type38Params = (Type38RequestParams) request;
                ret = this.host.send(type38Params, callback, listener);
                break;
            case 39:
                Type39RequestParams type39Params = (Type39RequestParams) request;
                ret = this.host.send(type39Params, callback);
                break;
            case 40:
                Type40RequestParams type40Params = (Type40RequestParams) request;
                ret = this.host.send(type40Params, callback, listener);
                break;
            case 41:
                Type41RequestParams type41Params = (Type41RequestParams) request;
                ret = this.host.send(type41Params, callback);
                break;
            case 42:
                Type42RequestParams type42Params = (Type42RequestParams) request;
                ret = this.host.send(type42Params, callback);
                break;
            case 43:
                Type43RequestParams type43Params = (Type43RequestParams) request;
                ret = this.host.send(type43Params, callback);
                break;
            case 44:
                Type44RequestParams type44Params = (Type44RequestParams) request;
                ret = this.host.send(type44Params, callback);
                break;
            case 45:
                Type45RequestParams type45Params = (Type45RequestParams) request;
                ret = this.host.send(type45Params, callback);
                break;
            case 46:
                Type46RequestParams type46Params = (Type46RequestParams) request;
                ret = this.host.send(type46Params, callback);
                break;
            case 1000:
                // Safety keyboard request built by the keyboard constructor
                SafetyKeyboardRequestParams keyboardRequest = (SafetyKeyboardRequestParams) request;
                // Uses the four values that only the keyboard constructor sets; under another
                // constructor code is 0 and keyboardCallback and context are null.
                ret = this.host.send(keyboardRequest, this.code, this.keyboardCallback, this.context);
                break;
        }
        return ret;
    }
}
