/*
 * A bound Android service offering one INsdResolveService binder. resolve hands the NsdServiceInfo
 * to NsdManager.resolveService and relays the outcome to the caller's IResolveListener, while
 * destroy asks the service to stop.
 */
package com.calverex.sdk.matter.discover.nsd;

import android.app.Service;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.calverex.sdk.matter.nsd.INsdResolveService;
import com.calverex.sdk.matter.nsd.IResolveListener;
import com.calverex.smart.android.common.utils.L;

/**
 * Resolves DNS-SD services with the system's NsdManager for NsdResolver, which binds it and sends
 * one request at a time; destroy stops the service (NsdResolver then binds it anew).
 */
public class NsdResolveService extends Service {
    private static final String TAG = "onlineManager NsdResolveService";

    private final INsdResolveService.Stub binder = new INsdResolveService.Stub() {
        @Override
        public void resolve(NsdServiceInfo serviceInfo, IResolveListener listener) {
            // Looked up per request from the service's own context.
            NsdManager nsdManager = (NsdManager) getSystemService(NSD_SERVICE);
            // A new ResolveListener on every call, since NsdManager refuses a listener that is
            // still in use.
            nsdManager.resolveService(serviceInfo, new NsdManager.ResolveListener() {
                @Override
                public void onResolveFailed(NsdServiceInfo info, int errorCode) {
                    try {
                        // A RemoteException from the caller's listener is only logged; the resolve
                        // is not retried.
                        listener.onResolveFailed(info, errorCode);
                    } catch (RemoteException e) {
                        L.w(TAG, "onResolveFailed", e);
                    }
                }

                @Override
                public void onServiceResolved(NsdServiceInfo info) {
                    try {
                        listener.onServiceResolved(info);
                    } catch (RemoteException e) {
                        L.w(TAG, "onServiceResolved", e);
                    }
                }
            });
        }

        @Override
        public void destroy() {
            // stopSelf ends the service only once no client is bound; binding again creates it
            // anew.
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same binder instance.
        return binder;
    }
}
