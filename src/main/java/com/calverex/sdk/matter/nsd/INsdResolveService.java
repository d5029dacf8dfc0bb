/*
 * A hand-written binder interface with no marshalling: Stub is a plain Binder holding the
 * implementation, found again through its descriptor.
 */
package com.calverex.sdk.matter.nsd;

import android.net.nsd.NsdServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The DNS-SD resolve service's interface: resolves one service at a time, and stops. The binder is
 * local: the service runs in the app's process.
 */
public interface INsdResolveService extends IInterface {
    void resolve(NsdServiceInfo serviceInfo, IResolveListener listener) throws RemoteException;

    void destroy() throws RemoteException;

    abstract class Stub extends Binder implements INsdResolveService {
        private static final String DESCRIPTOR = "com.calverex.sdk.matter.nsd.INsdResolveService";

        public Stub() {
            // attachInterface registers this object under the descriptor, so queryLocalInterface
            // can return it within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static INsdResolveService asInterface(IBinder binder) {
            // Only the in-process case is handled: for a binder from another process
            // queryLocalInterface gives null, so this returns null there too.
            return binder == null ? null : (INsdResolveService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
