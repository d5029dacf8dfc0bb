/*
 * Resolves Matter DNS-SD service names for the CHIP stack through a separately bound Android
 * service, and answers from a commissioning-time device address or a 30-second cache when it can.
 * Each request becomes a ResolveTaskBean keyed by service name, and the name goes into a blocking
 * deque that one background loop drains, calling the bound service's resolve under a 4-second
 * main-thread timeout. On success the result is cached and the task's ChipMdnsCallback is called.
 * A first failure or timeout records the task and destroys the service, and the next connection
 * puts recorded tasks back at the front of the queue. A second failure drops the task and reports
 * it only to a DnssdCallback.
 */
package com.calverex.sdk.matter.discover.nsd;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import chip.platform.ChipMdnsCallback;
import chip.platform.ServiceResolver;

import com.calverex.sdk.matter.nsd.INsdResolveService;
import com.calverex.sdk.matter.nsd.IResolveListener;
import com.calverex.sdk.matterlib.DnssdCallback;
import com.calverex.sdk.matterlib.MatterCommissionDevice;
import com.calverex.sdk.matterlib.MatterDeviceAddress;
import com.calverex.sdk.matterlib.ResolveTaskBean;
import com.calverex.sdk.matterlib.ServiceStarter;
import com.calverex.smart.android.common.task.ThingExecutor;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.ThingUtil;
import com.calverex.smart.android.network.ThingSmartNetWork;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * One shared instance, reached through getInstance; its queue and maps are touched by resolve
 * callers, the resolver loop, the main-thread timeout handler and the listener callbacks.
 */
public class NsdResolver implements ServiceResolver {

    private static final String LOG_TAG = "onlineManager NsdResolver";
    public static final String CATEGORY_THING = "thing";
    public static final String ACTION_NSD = "thing.intent.action.nsd";

    /**
     * Set in onServiceConnected and nulled in onServiceDisconnected; stopResolveService2 reads it
     * with no null check.
     */
    private volatile INsdResolveService nsdService;

    /**
     * The timestamp comes from SystemClock.elapsedRealtime, so the 30-second expiry in
     * useCachedResolution is measured on the boot clock and not on wall time.
     */
    public static class ResolvedService {
        public NsdServiceInfo serviceInfo;
        public long resolvedTimeMs;

        public ResolvedService(NsdServiceInfo serviceInfo, long resolvedTimeMs) {
            this.serviceInfo = serviceInfo;
            this.resolvedTimeMs = resolvedTimeMs;
        }
    }
    /**
     * A single thread means at most one resolver loop runs at a time; a loop submitted on
     * reconnect waits until the previous loop has exited.
     */
    private final ExecutorService resolverExecutor = Executors.newSingleThreadExecutor();
    /**
     * True only between onServiceConnected and onServiceDisconnected; both the loop condition and
     * startResolveService depend on it.
     */
    private volatile boolean serviceRunning = false;
    // 服务应用是否被终止应用
    private volatile boolean serviceStopped = false;

    /**
     * Holds service names and the STOP_RESOLVE_COMMAND sentinel. A name can be queued more than
     * once; only the task found in resolveTasks at take time is used.
     */
    private final LinkedBlockingDeque<String> pendingQueue = new LinkedBlockingDeque<>();
    //  serviceName 和 resolveTaskBean
    private final Map<String, ResolveTaskBean> firstFailedTasks = new ConcurrentHashMap<>();
    // serviceName -> resolveTaskBean
    private final Map<String, ResolveTaskBean> resolveTasks = new ConcurrentHashMap<>();
    // serviceName -> resolvedService
    private Map<String, ResolvedService> resolvedServices = new ConcurrentHashMap<>();
    public static final String STOP_RESOLVE_COMMAND = "StopResolve";
    /**
     * If neither listener callback cancels the timeout message within this time, the main-thread
     * handler treats the attempt as a failure.
     */
    private static final long RESOLVE_TIMEOUT_MS = 4000;
    private static final int MSG_RESOLVE_TIMEOUT = 233;

    /**
     * Runs on the main looper. If the task has already left resolveTasks, through success, a
     * second failure or clear2, the timeout does nothing.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            String serviceName = (String)msg.obj;
            final ResolveTaskBean resolveTaskBean = resolveTasks.get(serviceName);
            L.i(LOG_TAG, "handle resolve timeout: serviceName = " + serviceName + " resolveTaskBean=" + resolveTaskBean);
            if (resolveTaskBean != null) {
                restartResolve(serviceName, resolveTaskBean);
            } else {
                L.i(LOG_TAG, "handle resolve timeout, resolveTaskBean is empty.");
            }
        }
    };

    private NsdResolver(){

    }

    /**
     * The holder idiom creates the instance when SingletonHolder is first loaded, which happens on
     * the first call here.
     */
    public static NsdResolver getInstance(){
        return NsdResolver.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder
    {
        private SingletonHolder(){}
        public static NsdResolver INSTANCE = new NsdResolver();
    }

    /**
     * serviceStopped is set before the service is destroyed, so a disconnect that follows does not
     * rebind. The early return makes repeated calls harmless until startResolveService clears the
     * flag.
     */
    public void onDestroy2() {
        if (serviceStopped) {
            L.i(LOG_TAG, "onDestroy() already stop.");
            return;
        }
        L.i(LOG_TAG, "onDestroy() called.");

        // 停止解析循环
        serviceStopped = true;
        // 清除已解析的缓存
        resolvedServices.clear();
        clear2();
        // The queue and tasks are already empty by this point, so a restart has nothing left to
        // retry.
        stopResolveService2();
    }

    /**
     * Advertising is not implemented; the call only logs.
     */
    @Override
    public void publish(String serviceName, String hostName, String type, int port, String[] txtEntriesKey, byte[][] txtEntriesData, String[] subTypes) {
        L.w(LOG_TAG, "Not support yet.");
    }

    @Override
    public void removeServices() {
        L.w(LOG_TAG, "Not support yet.");
    }

    // 停止服务
    public void stopResolveService2() {
        L.i(LOG_TAG, "stopResolveService() called.");
        try {
            // Any Throwable is discarded, including the NullPointerException raised when no
            // service is bound and nsdService is null.
            nsdService.destroy();
        } catch (Throwable t) {
        }
    }

    // 启动服务
    public void startResolver2(final INsdResolveService nsdService) {
        L.i(LOG_TAG, "startResolver() called.");
        // The loop uses the binder passed in, not the field, so a loop left over from an old
        // connection keeps its old binder until it exits.
        resolverExecutor.execute(() -> {
            // take() blocks, so a change to either flag is only noticed after the next name or
            // sentinel is taken.
            while (!serviceStopped && serviceRunning) {
                try {
                    L.d(LOG_TAG, "waiting data...");
                    String serviceName = pendingQueue.take();
                    L.d(LOG_TAG, "take data, serviceName = " + serviceName);
                    // 某些时候需要停止service
                    if (TextUtils.equals(STOP_RESOLVE_COMMAND, serviceName)) {
                        L.i(LOG_TAG, "receive stop command.");
                        // continue re-checks the loop condition. onServiceDisconnected clears
                        // serviceRunning before it queues the sentinel, so the loop ends here.
                        continue;
                    }

                    final ResolveTaskBean resolveTaskBean = resolveTasks.get(serviceName);
                    // 可能被clear清理
                    if (resolveTaskBean == null) {
                        // A name whose task was removed (by clear2, by an earlier success for the
                        // same name, or by a second failure) is skipped.
                        L.w(LOG_TAG, "The task is empty, seems to be cleared by destroy.");
                        continue;
                    }
                    final NsdServiceInfo serviceInfo = new NsdServiceInfo();
                    serviceInfo.setServiceName(resolveTaskBean.serviceName);
                    serviceInfo.setServiceType(resolveTaskBean.serviceType);
                    final ChipMdnsCallback chipMdnsCallback = resolveTaskBean.mdnsCallback;

                    // Add timeout monitoring
                    final Message timeoutMsg = timeoutHandler.obtainMessage(MSG_RESOLVE_TIMEOUT, serviceName);
                    timeoutHandler.sendMessageDelayed(timeoutMsg, RESOLVE_TIMEOUT_MS);

                    // 开始解析，有重试机制
                    nsdService.resolve(serviceInfo, new IResolveListener.Stub() {
                        @Override
                        public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) throws RemoteException {
                            // The local serviceName declared below is not yet in scope, so this
                            // uses the loop's queued name, the same string that was put into the
                            // message.
                            timeoutHandler.removeMessages(MSG_RESOLVE_TIMEOUT, serviceName);
                            L.w(LOG_TAG, "resolve failed: " + serviceInfo);
                            String serviceName = serviceInfo.getServiceName();
                            // A timeout and a late onResolveFailed for the same attempt both reach
                            // restartResolve; the second call is counted as the second failure.
                            restartResolve(serviceName, resolveTaskBean);
                        }

                        @Override
                        public void onServiceResolved(NsdServiceInfo serviceInfo) throws RemoteException {
                            timeoutHandler.removeMessages(MSG_RESOLVE_TIMEOUT, serviceName);
                            String serviceName = serviceInfo.getServiceName();
                            // The cache is keyed by the name the service reports back, while the
                            // timeout was keyed by the queued name.
                            resolvedServices.put(serviceName, new ResolvedService(serviceInfo, SystemClock.elapsedRealtime()));
                            // The callback below passes the task's own name and type together with
                            // the reported host, port and TXT attributes.
                            L.i(LOG_TAG, "thing_matter Resolved service success 😄'" + serviceName + "' to " + serviceInfo.getHost().getHostAddress());

                            // 解析成功了，从重试缓存中移除
                            firstFailedTasks.remove(serviceName);
                            // 从解析任务缓存中移除
                            resolveTasks.remove(serviceName);
                            // 成功后回调给协议栈
                            chipMdnsCallback.handleServiceResolve(resolveTaskBean.serviceName,
                                    resolveTaskBean.serviceType,
                                    serviceInfo.getHost().getHostName(),
                                    serviceInfo.getHost().getHostAddress(),
                                    serviceInfo.getPort(),
                                    serviceInfo.getAttributes(),
                                    resolveTaskBean.callbackHandle,
                                    resolveTaskBean.contextHandle);
                        }
                    });
                } catch (Throwable e) {
                    // An exception while handling one name, such as a null binder, is logged and
                    // the loop moves on to the next name.
                    e.printStackTrace();
                    L.w(LOG_TAG, "startResolver", e);
                }
            }

            L.i(LOG_TAG, "Stop resolver success. serviceStopFlag: " + serviceStopped + "serviceRunning: " + serviceRunning);
        });
    }

    /**
     * Tries three sources in order: the commissioning device address, then the 30-second cache,
     * then a queued resolve through the bound service.
     */
    @Override
    public void resolve(String serviceName, String serviceType, long callbackHandle, long contextHandle, final ChipMdnsCallback chipMdnsCallback) {
        L.i(LOG_TAG, "Starting dns-sd resolve for '" + serviceName + "'");
        // 检查设备是否在 MatterCommissionDevice 中，如果在里面，直接回调
        if (this.matchThingDevice(serviceName, serviceType, callbackHandle, contextHandle, chipMdnsCallback)) {
            L.i(LOG_TAG, "match thing wifi device.");
            return;
        }

        if (this.useCachedResolution(serviceName, serviceType, callbackHandle, contextHandle, chipMdnsCallback)) {
            L.i(LOG_TAG, "The service has been resolved in 30 seconds, ignore it.");
            return;
        }

        // Does nothing if the service is already connected; otherwise it starts and binds it, and
        // queued names wait until the loop begins.
        startResolveService(ThingSmartNetWork.getAppContext());

        L.d(LOG_TAG, "thing_matter Starting resolve '" + serviceName + "'");
        // 加入解析任务时，把元素和callback传给任务
        final ResolveTaskBean resolveTaskBean = new ResolveTaskBean(serviceName, serviceType, callbackHandle, contextHandle, chipMdnsCallback);
        // A second request for the same name replaces the earlier task, so only the latest
        // callback and handles are answered.
        resolveTasks.put(serviceName, resolveTaskBean);

        // Requests with a nonzero callbackHandle go ahead of everything queued; a zero handle
        // waits its turn at the back.
        if (callbackHandle != 0L) {
            pendingQueue.addFirst(serviceName);
        } else {
            // 放入待解析队列中
            pendingQueue.addLast(serviceName);
        }
    }

    // 上层检查是否有设备代理了，如果有直接放回，省去解析步骤。
    private boolean matchThingDevice(String serviceName, String serviceType, long callbackHandle, long contextHandle, final ChipMdnsCallback chipMdnsCallback) {
        // Only the name recorded in MatterCommissionDevice is answered directly, and only once,
        // because the address is cleared as soon as the name matches.
        final MatterDeviceAddress deviceAddress = MatterCommissionDevice.getInstance().deviceAddress;
        if (deviceAddress != null) {
            if (TextUtils.equals(serviceName, deviceAddress.serviceName)) {
                // 优先使用 ipAddress，为空时使用 hostAddress
                String address = deviceAddress.ipAddress;
                if (TextUtils.isEmpty(deviceAddress.ipAddress)) {
                    address = deviceAddress.hostAddress;
                }
                // 清理当前的设备地址，避免影响其他设备
                MatterCommissionDevice.getInstance().deviceAddress = null;

                // The stored address is already cleared here, so an empty address falls back to
                // the normal resolve path.
                if (TextUtils.isEmpty(address)) {
                    return false;
                }

                L.i(LOG_TAG, "use device ip '" + address + "' directly.");
                final NsdServiceInfo info = new NsdServiceInfo();
                info.setServiceName(serviceName);
                info.setServiceType(serviceType);
                info.setPort(deviceAddress.port);
                // The entry is built locally, so its TXT attributes are exactly the fixed values
                // set here, and the stack receives them as if they had been resolved.
                info.setAttribute("SII", "200");
                info.setAttribute("SAI", "300");
                info.setAttribute("T", "1");
                try {
                    // A literal IP address parses without a lookup; a host name may trigger a DNS
                    // query. On failure the normal resolve path runs.
                    info.setHost(InetAddress.getByName(address));
                } catch (UnknownHostException e) {
                    L.w(LOG_TAG, "setHost error, continue resolve");
                    return false;
                }
                // 缓存下来
                resolvedServices.put(serviceName, new ResolvedService(info, SystemClock.elapsedRealtime()));
                // 异步回调给协议栈
                ThingExecutor.getInstance().excutorCallerRunsPolicy(new Runnable() {
                    @Override
                    public void run() {
                        chipMdnsCallback.handleServiceResolve(serviceName, serviceType, info.getHost().getHostName(),
                                info.getHost().getHostAddress(), info.getPort(), info.getAttributes(),
                                callbackHandle, contextHandle);
                    }
                });
                // Returns true once the callback is handed to the executor; a repeat request
                // within 30 seconds is then served from resolvedServices.
                return true;
            }
        }
        return false;
    }

    /**
     * Example: "A" times out. firstFailedTasks has no entry, so A is recorded and the service
     * destroyed. On reconnect A is requeued; if it fails again the entry is found, A leaves both
     * maps and a DnssdCallback is told.
     */
    private void restartResolve(String serviceName, ResolveTaskBean resolveTaskBean) {
        L.i(LOG_TAG, "restartResolve");
        // 清除当前服务，重试解析一次,这个方法可能被回调函数和handler线程同时回调到。
        ResolveTaskBean resolveTaskBeanFailed = firstFailedTasks.get(serviceName);
        // 首次失败，停止服务，进入重试。
        if (resolveTaskBeanFailed == null) {
            firstFailedTasks.put(serviceName, resolveTaskBean);
            L.i(LOG_TAG, "The serviceName resolve failed first, stop the service and retry.");
            // The task stays in resolveTasks, so the retry queued by onServiceConnected can still
            // find it.
            stopResolveService2();
        } else {
            L.i(LOG_TAG, "The serviceName resolve failed second, ignore it.");
            firstFailedTasks.remove(serviceName);
            // The task has to still be present to be reported, so a failure that arrives after
            // clear2 produces no callback.
            ResolveTaskBean resolveTaskBeanSecondFailed = resolveTasks.remove(serviceName);
            if (resolveTaskBeanSecondFailed != null) {
                // A callback of any other type is never told that resolution failed.
                if (resolveTaskBeanSecondFailed.mdnsCallback instanceof DnssdCallback) {
                    DnssdCallback dnssdCallback = (DnssdCallback) resolveTaskBeanSecondFailed.mdnsCallback;
                     dnssdCallback.onResolveFailed(resolveTaskBeanSecondFailed.serviceName, resolveTaskBeanSecondFailed.serviceType);
                }
            }
        }
    }

    /**
     * resolvedServices and the service connection are left as they are; onDestroy2 handles those.
     */
    public void clear2() {
        L.i(LOG_TAG, "clear() called.");
        pendingQueue.clear();
        resolveTasks.clear();
        firstFailedTasks.clear();
    }

    // 检查是否已经解析过该服务，而且还没有过期（30 秒内）
    private boolean useCachedResolution(final String serviceName, final String serviceType, final long callbackHandle, final long contextHandle, final ChipMdnsCallback chipMdnsCallback) {
        // Example: resolved at elapsedRealtime 100000; a request at 125000 gives 25000 < 30000 and
        // is answered from cache, while one at 131000 removes the entry and returns false.
        final ResolvedService resolved = resolvedServices.get(serviceName);
        if (resolved != null) {
            if (SystemClock.elapsedRealtime() - resolved.resolvedTimeMs < 30 * 1000) {
                // 异步回调给协议栈
                ThingExecutor.getInstance().excutorCallerRunsPolicy(new Runnable() {
                    @Override
                    public void run() {
                        final NsdServiceInfo info = resolved.serviceInfo;
                        chipMdnsCallback.handleServiceResolve(serviceName, serviceType, info.getHost().getHostName(),
                                info.getHost().getHostAddress(), info.getPort(), info.getAttributes(),
                                callbackHandle, contextHandle);
                    }
                });
                return true;
            } else {
                L.i(LOG_TAG, "The service has been resolved more than 30 seconds, remove it.");
                // 超期了，直接移除。这样后续走服务启动逻辑
                resolvedServices.remove(serviceName);
            }
        }
        return false;
    }

    /**
     * 启动并绑定解析服务，服务已连接时不重复启动
     *
     * @param context
     */
    public void startResolveService(Context context) {
        // serviceStopped is cleared on every call, so a later disconnect will rebind even after
        // onDestroy2.
        L.d(LOG_TAG, "try to startService");
        serviceStopped = false;
        try {
            // start only if service not connected ,serviceRunning在onServiceConnected，onServiceDisconnected 状态修正
            if (!serviceRunning) {
                L.d(LOG_TAG, "serviceConnected: " + serviceRunning + " NsdResolveService");
                Intent intent = new Intent(context, NsdResolveService.class);
                intent.setAction(ACTION_NSD);
                intent.addCategory(CATEGORY_THING);
                // The extra tells the service which start mode was used; in the background the
                // start goes through ServiceStarter instead of startService.
                if (!ThingUtil.isAppForeground(context)) {
                    L.d(LOG_TAG, "startService in background");
                    intent.putExtra("intent_service_foreground", false);
                    // If the background start is refused, the method returns without binding, and
                    // queued names wait for a later call.
                    if(!ServiceStarter.startInBackground(context, intent)){
                        return;
                    }
                } else {
                    L.d(LOG_TAG, "startService in foreground");
                    intent.putExtra("intent_service_foreground", true);
                    context.startService(intent);
                }
                // BIND_AUTO_CREATE creates the service if needed; onServiceConnected then starts
                // the loop.
                context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                L.d(LOG_TAG, "service started");
            }
        } catch (SecurityException e) {
            L.e(LOG_TAG, "SecurityException ", e);
        } catch (IllegalStateException e) {
            // Both exceptions are only logged, so serviceRunning stays false and the next resolve
            // call tries again.
            L.e(LOG_TAG, "IllegalStateException or ForegroundServiceStartNotAllowedException", e);
        }
    }


    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                L.i(LOG_TAG, "NsdResolver Service started.");
                // The binder is wrapped as the AIDL proxy that the resolver loop calls.
                nsdService = INsdResolveService.Stub.asInterface(service);
                // 服务连接成功后，如果有首次失败的，放到队列，重新解析
                if (!firstFailedTasks.isEmpty()) {
                    // Tasks that failed once go to the front, ahead of new requests. They stay in
                    // firstFailedTasks, so the next failure counts as the second.
                    for (Map.Entry<String, ResolveTaskBean> entry : firstFailedTasks.entrySet()) {
                        ResolveTaskBean resolveTaskBean = entry.getValue();
                        pendingQueue.addFirst(resolveTaskBean.serviceName);
                    }
                }
            } catch (Throwable t) {
                L.w(LOG_TAG, "onServiceConnected", t);
            }
            // Set outside the try, so the loop starts even if requeuing threw.
            serviceRunning = true;
            // A new loop is submitted on every connection; the single-thread executor runs it
            // after any earlier loop ends.
            startResolver2(nsdService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            L.i(LOG_TAG, "NsdResolver Service disconnected.");
            serviceRunning = false;
            // 停止解析 队列，并重新连接 service
            try {
                // The sentinel goes to the front so a loop blocked in take() wakes up at once and
                // exits.
                pendingQueue.addFirst(STOP_RESOLVE_COMMAND);
            } catch (Throwable t) {
                L.e(LOG_TAG, "onServiceDisconnected", t);
            }
            nsdService = null;
            // Reconnects unless onDestroy2 has set serviceStopped.
            if (!serviceStopped) {
                startResolveService(ThingSmartNetWork.getAppContext());
            } else {
                L.i(LOG_TAG, "service be stop, should not restart.");
            }
        }
    };

}
