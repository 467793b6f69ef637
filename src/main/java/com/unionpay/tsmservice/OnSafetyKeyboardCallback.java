/*
 * Defines a Binder callback for three events: shown, hidden, and an error carrying an int code. A
 * caller gets an instance through Stub.asInterface. In the same process that is the Stub object
 * itself; across processes it is a Proxy that writes the interface token and arguments into a
 * Parcel and transacts with a fixed code. On the receiving side Stub.onTransact checks the token,
 * reads the arguments in the same order and calls the matching abstract method, so codes 1, 2 and
 * 3 must stay aligned between Proxy and onTransact.
 */
package com.unionpay.tsmservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnSafetyKeyboardCallback extends IInterface {
    void onError(final int errorCode) throws RemoteException;

    void onHide() throws RemoteException;

    void onShow() throws RemoteException;

    public static abstract class Stub extends Binder implements OnSafetyKeyboardCallback {
        /**
         * Wraps a remote binder. Each method is a blocking transact with flags 0 that waits for
         * the reply before returning.
         */
        private static final class Proxy implements OnSafetyKeyboardCallback {
            private IBinder remote;

            Proxy(final IBinder binder) {
                this.remote = binder;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void onError(final int errorCode) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    // The token goes first and then the error code, the order in which case 3 of
                    // onTransact reads them.
                    data.writeInterfaceToken("com.unionpay.tsmservice.OnSafetyKeyboardCallback");
                    data.writeInt(errorCode);
                    this.remote.transact(3, data, reply, 0);
                    // Rethrows on this side an exception that the receiver recorded in the reply.
                    reply.readException();
                }
                finally {
                    // Recycled in finally so both pooled Parcels are returned even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void onHide() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.unionpay.tsmservice.OnSafetyKeyboardCallback");
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void onShow() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.unionpay.tsmservice.OnSafetyKeyboardCallback");
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Returns null for a null binder. Otherwise it prefers the local object, which skips
         * parceling, and falls back to a Proxy.
         */
        public static OnSafetyKeyboardCallback asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface localInterface = binder.queryLocalInterface("com.unionpay.tsmservice.OnSafetyKeyboardCallback");
            if (localInterface != null && localInterface instanceof OnSafetyKeyboardCallback) {
                return (OnSafetyKeyboardCallback)localInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            switch (code) {
                // Codes other than 1, 2, 3 and INTERFACE_TRANSACTION go to Binder's default
                // handling.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
                case 1:
                    // enforceInterface throws a SecurityException if the caller's token does not
                    // match.
                    data.enforceInterface("com.unionpay.tsmservice.OnSafetyKeyboardCallback");
                    this.onShow();
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.unionpay.tsmservice.OnSafetyKeyboardCallback");
                    this.onHide();
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.unionpay.tsmservice.OnSafetyKeyboardCallback");
                    this.onError(data.readInt());
                    reply.writeNoException();
                    return true;
                // The reply carries only the descriptor, with no writeNoException header.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.unionpay.tsmservice.OnSafetyKeyboardCallback");
                    return true;
            }
        }
    }
}
