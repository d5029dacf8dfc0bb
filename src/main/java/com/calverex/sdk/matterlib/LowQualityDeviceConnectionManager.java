/*
 * Queues DNS-SD resolve tasks for operational device names and runs them strictly one at a time.
 * The class implements DnssdCallback, so each task's success or failure callback advances the
 * queue. enqueue and enqueueFirst only add a ResolvingTask for names that are known in
 * ThingMatterDeviceConnectManager's operational device map and are not already in flight; neither
 * starts a task. executeNextResolveTask starts the head task only on Wi-Fi and only when nothing
 * is in flight. A successful resolve hands the name to HighQualityDeviceConnectionManager.
 */
package com.calverex.sdk.matterlib;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.calverex.sdk.matter.discover.nsd.NsdResolver;
import com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManager;
import com.calverex.sdk.matter.presenter.connect.bean.ResolvingTask;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.NetworkUtil;
import com.calverex.smart.android.network.ThingSmartNetWork;

import java.util.Deque;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * <p>低质量的设备连接管理</p>
 */
public class LowQualityDeviceConnectionManager implements DnssdCallback {
    private static final String LOG_TAG = "onlineManager  LowQualityDeviceConnectionManager";

    private static final LowQualityDeviceConnectionManager INSTANCE = new LowQualityDeviceConnectionManager();
    private static boolean initialized;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds names whose resolve has started but not yet reported back. executeNextResolveTask
     * starts a task only when this set is empty, so it holds at most one name.
     */
    private final Set<String> inFlightNames = new CopyOnWriteArraySet<>();
    /**
     * Tasks wait here in FIFO order. enqueueFirst puts a task ahead of everything already waiting.
     */
    private final Deque<ResolvingTask> pendingTasks = new LinkedList<>();

    private LowQualityDeviceConnectionManager() {
    }

    public static LowQualityDeviceConnectionManager getInstance() {
        return INSTANCE;
    }


    /**
     * 将设备的解析任务加入队列头部
     * @param operationalName 设备name
     */
    public void enqueueFirst(String operationalName) {
        // Only the in-flight set is checked, not pendingTasks. A name that is already waiting can
        // therefore be queued again.
        if (!inFlightNames.contains(operationalName) && ThingMatterDeviceConnectManager.INSTANCE.getOperationalDeviceMap().containsKey(operationalName))
            pendingTasks.addFirst(new ResolvingTask(operationalName, this));
    }

    public void reset() {
        // A callback arriving later for a dropped name removes nothing and just starts the next
        // task, if none runs.
        inFlightNames.clear();
        pendingTasks.clear();
        // clear2 is called only on API 21 and above. On older devices only this class's own state
        // is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NsdResolver.getInstance().clear2();
        }
    }

    @Override
    public void handleServiceBrowse(String[] instanceName, String serviceType, long callbackHandle, long contextHandle) {
        // Browse results are only logged and never change the queue.
        L.d(LOG_TAG, "Not support yet.");
    }

    @Override
    public void handleServiceResolve(String instanceName, String serviceType, String hostName, String address, int port, Map<String, byte[]> serviceInfo, long callbackHandle, long contextHandle) {
        L.d(LOG_TAG, "handleServiceResolve: " + instanceName);

        // The name must leave the in-flight set before executeNextResolveTask runs, because that
        // method starts a task only when the set is empty.
        inFlightNames.remove(instanceName);
        executeNextResolveTask();

        // The next resolve has already been started when the resolved name is handed to the
        // high-quality manager.
        HighQualityDeviceConnectionManager.getInstance().addHighQualityDevice(instanceName);
    }

    @Override
    public void onResolveFailed(String serviceName, String serviceType) {
        L.d(LOG_TAG, "onResolveFailed: " + serviceName);
        // A failed name is dropped without being re-queued. The queue still advances.
        inFlightNames.remove(serviceName);
        executeNextResolveTask();
    }

    public void enqueue(String operationalName) {
        if (!inFlightNames.contains(operationalName) && ThingMatterDeviceConnectManager.INSTANCE.getOperationalDeviceMap().containsKey(operationalName)) {
            pendingTasks.add(new ResolvingTask(operationalName, this));
        }
    }

    public void executeNextResolveTask() {
        // Without Wi-Fi the method returns before touching the queue, so pending tasks stay until
        // a later call.
        if (!NetworkUtil.isWifi(ThingSmartNetWork.getAppContext())) {
            L.d(LOG_TAG, "executeNextResolveTask: wifi is not connected");
            return;
        }
        // One resolve at a time: while one runs (the high-quality set drained meanwhile), its own
        // callback starts the next.
        if (!pendingTasks.isEmpty() && inFlightNames.isEmpty()) {
            L.d(LOG_TAG, "executeNextResolveTask");
            // remove() takes the head, so a name added with enqueueFirst runs before names added
            // with enqueue.
            ResolvingTask task = pendingTasks.remove();
            String operationalName = task.operationalName;
            // The name is marked in flight before run(), so a callback fired during run() still
            // finds it and removes it.
            inFlightNames.add(operationalName);
            task.run();
        }
    }
}
