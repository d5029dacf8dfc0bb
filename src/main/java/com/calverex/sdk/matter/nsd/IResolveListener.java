/*
 * Declares the two outcomes a resolve request ends in, a failure carrying an error code or the
 * resolved service, plus a Binder stub that implementations extend.
 */
package com.calverex.sdk.matter.nsd;

import android.net.nsd.NsdServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The answer to one resolve request of the DNS-SD resolve service. The binder is local: the
 * service runs in the app's process.
 */
public interface IResolveListener extends IInterface {
    void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) throws RemoteException;

    void onServiceResolved(NsdServiceInfo serviceInfo) throws RemoteException;

    abstract class Stub extends Binder implements IResolveListener {
        private static final String DESCRIPTOR = "com.calverex.sdk.matter.nsd.IResolveListener";

        public Stub() {
            // Registers this stub under DESCRIPTOR so that queryLocalInterface on it returns the
            // stub itself.
            attachInterface(this, DESCRIPTOR);
        }

        public static IResolveListener asInterface(IBinder binder) {
            // This is only a local lookup and cast, so a binder from another process yields null
            // here, as does a null binder.
            return binder == null ? null : (IResolveListener) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
