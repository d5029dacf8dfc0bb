/*
 * Keeps running ChipDeviceController instances keyed by fabric id, along with the fabric info each
 * came from and its compressed fabric id. setFabric picks the main fabric. startController builds
 * that fabric's controller from its Base64 root and intermediate certificates and a NOC issued
 * locally for the operational key. stopController closes all of them. Many getters are aliases of
 * the same lookups. The AndroidChipPlatform is created once and shared, and the commissioning node
 * id is plain volatile state.
 */
package com.calverex.sdk.matterlib;

import android.content.Context;
import android.util.Base64;

import chip.devicecontroller.ChipDeviceController;
import chip.devicecontroller.ControllerParams;
import chip.platform.AndroidChipPlatform;

import com.calverex.sdk.matter.bean.FabricInfo;
import com.calverex.sdk.matter.discover.nsd.NsdResolver;
import com.calverex.sdk.matter.presenter.MatterNocChainIssuer;
import com.calverex.sdk.matter.presenter.ThingMatterCredentials;
import com.calverex.sdk.matter.util.IntermediateKeypairDelegate;
import com.calverex.sdk.matter.util.OperationalKeypairDelegate;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.bean.NocChainInfo;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's Matter controllers: one per fabric the cloud issued, the main fabric's one used for
 * commissioning, and the platform (BLE manager and DNS-SD resolver) they share. It also keeps the
 * node id of the device being commissioned.
 */
public class ChipControllerManager {
    private static final String TAG = "thing_matter ChipControllerManager";
    private static final ChipControllerManager INSTANCE = new ChipControllerManager();

    /**
     * Holds only started controllers; a fabric listed in fabrics but absent here has no running
     * controller.
     */
    private final Map<Long, ChipDeviceController> controllers = new ConcurrentHashMap<>();
    /**
     * Every fabric ever passed to setFabric, kept across main-fabric changes and stopController.
     */
    private final Map<Long, FabricInfo> fabrics = new ConcurrentHashMap<>();
    /**
     * Filled next to controllers by startController and cleared with them.
     */
    private final Map<Long, Long> compressedFabricIds = new ConcurrentHashMap<>();
    private volatile FabricInfo fabricInfo;
    private volatile long nodeId;
    /**
     * Created on the first getChipPlatform call and kept for the instance's lifetime.
     */
    private AndroidChipPlatform chipPlatform;

    private ChipControllerManager() {
    }

    public static ChipControllerManager getInstance() {
        return INSTANCE;
    }

    public static ChipControllerManager getControllerManager() {
        return INSTANCE;
    }

    /**
     * The main fabric: the one the next startController starts and commissioning joins devices to.
     */
    public void setFabric(FabricInfo fabricInfo) {
        // Passing null clears only the main fabric; the fabrics map keeps its earlier entries.
        this.fabricInfo = fabricInfo;
        if (fabricInfo != null) {
            fabrics.put(fabricInfo.fabricId, fabricInfo);
        }
    }

    public FabricInfo getFabricInfo() {
        return fabricInfo;
    }

    public FabricInfo getCurrentFabricInfo() {
        return fabricInfo;
    }

    public long getFabricId() {
        FabricInfo info = fabricInfo;
        // getController() passes this value on, so with no main fabric it looks up fabric id 0.
        return info == null ? 0L : info.fabricId;
    }

    /**
     * The controller's own node id on the main fabric, the admin subject of the ACLs it writes.
     */
    public long getAdminNodeId() {
        FabricInfo info = fabricInfo;
        return info == null ? 0L : info.nodeId;
    }

    /**
     * Starts the main fabric's controller with its root and intermediate certificates and an
     * operational certificate issued to the controller's own key; a running one is kept.
     */
    public synchronized void startController() {
        // Read once, so a concurrent setFabric can't change the fabric partway through the start.
        FabricInfo info = fabricInfo;
        if (info == null) {
            L.w(TAG, "startController: no fabric set");
            return;
        }
        // A running controller is not rebuilt, even if setFabric supplied new certificates under
        // the same fabric id.
        if (controllers.containsKey(info.fabricId)) {
            return;
        }
        try {
            byte[] rcac = Base64.decode(info.rcac, Base64.DEFAULT);
            byte[] icac = Base64.decode(info.icac, Base64.DEFAULT);
            // The intermediate key signs this NOC for the operational key's public point, using
            // the main fabric's id and the controller's own node id.
            String noc = ThingMatterCredentials.INSTANCE.issueNodeOperationalCertificate(IntermediateKeypairDelegate.INSTANCE,
                    OperationalKeypairDelegate.INSTANCE.getPublicKey(), icac, info.fabricId, info.nodeId);
            // The admin subject is the controller's own node id; the IPK comes from
            // MatterControllerManager.ipk.
            ControllerParams params = ControllerParams.newBuilder()
                    .setAdminSubject(info.nodeId)
                    .setRootCertificate(rcac)
                    .setIntermediateCertificate(icac)
                    .setOperationalCertificate(Base64.decode(noc, Base64.DEFAULT))
                    .setKeypairDelegate(OperationalKeypairDelegate.INSTANCE)
                    .setIpk(MatterControllerManager.ipk)
                    .build();
            ChipDeviceController controller = new ChipDeviceController(params);
            // Devices this controller commissions get their certificate chains from
            // MatterNocChainIssuer.
            controller.setNOCChainIssuer(MatterNocChainIssuer.INSTANCE);
            controllers.put(info.fabricId, controller);
            compressedFabricIds.put(info.fabricId, compressFabricId(rcac, info.fabricId));
            L.i(TAG, "controller started, fabricId: " + info.fabricId);
        } catch (Exception e) {
            // A failure before the put stores no controller, so getController returns null for
            // this fabric; nothing is rethrown.
            L.e(TAG, "startController failed", e);
        }
    }

    /**
     * Shuts every controller down; startController starts the main one again.
     */
    public synchronized void stopController() {
        // Each close is isolated, so one failing controller doesn't stop the rest from closing.
        for (ChipDeviceController controller : controllers.values()) {
            try {
                controller.close();
            } catch (Throwable t) {
                L.w(TAG, "stopController: " + t);
            }
        }
        controllers.clear();
        compressedFabricIds.clear();
        // Also forgets the device being commissioned. The main fabric stays set, so
        // startController can restart without another setFabric.
        nodeId = 0L;
    }

    /**
     * The main fabric's controller, or null when none is running for it.
     */
    public ChipDeviceController getController() {
        return getController(getFabricId());
    }

    public ChipDeviceController getDeviceController() {
        return getController();
    }

    public ChipDeviceController getMainController() {
        return getController();
    }

    public ChipDeviceController getController(long fabricId) {
        return controllers.get(fabricId);
    }

    public ChipDeviceController getDeviceController(long fabricId) {
        return getController(fabricId);
    }

    public ChipDeviceController getControllerByFabricId(long fabricId) {
        return getController(fabricId);
    }

    /**
     * The platform the controllers share: the BLE manager GATT connections are handed to and the
     * DNS-SD resolver.
     */
    public synchronized AndroidChipPlatform getChipPlatform(Context context) {
        // Created once under the lock and then shared by every controller.
        if (chipPlatform == null) {
            chipPlatform = new AndroidChipPlatform(new ThingBleManager(), NsdResolver.getInstance());
        }
        return chipPlatform;
    }

    public AndroidChipPlatform getController(Context context) {
        return getChipPlatform(context);
    }

    public AndroidChipPlatform getChipController(Context context) {
        return getChipPlatform(context);
    }

    public AndroidChipPlatform getDeviceController(Context context) {
        return getChipPlatform(context);
    }

    /**
     * The node id of the device being commissioned (0: none).
     */
    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getNodeId() {
        return nodeId;
    }

    /**
     * Resets only the commissioning node id, leaving controllers and fabrics untouched.
     */
    public void clearState() {
        nodeId = 0L;
    }

    /**
     * The compressed fabric id of a running controller's fabric, 0 when none runs for it.
     */
    public long getCompressedFabricId(long fabricId) {
        Long compressed = compressedFabricIds.get(fabricId);
        // Returns 0 both when no controller was started for the fabric and after stopController.
        return compressed == null ? 0L : compressed;
    }

    public long compressFabricId(long fabricId) {
        return getCompressedFabricId(fabricId);
    }

    public long getOperationalFabricId(long fabricId) {
        return getCompressedFabricId(fabricId);
    }

    /**
     * The pointer of the main controller's device being commissioned under nodeId, 0 when there is
     * none.
     */
    public long getOperationalNodeId(long nodeId) {
        // Only the main controller is asked, so a device being commissioned on another fabric's
        // controller is not found.
        ChipDeviceController controller = getController();
        if (controller == null) {
            return 0L;
        }
        try {
            // Any exception is logged and reported as 0, the same as the no-controller case.
            return controller.getDeviceBeingCommissionedPointer(nodeId);
        } catch (Exception e) {
            L.w(TAG, "getOperationalNodeId: " + e);
            return 0L;
        }
    }

    /**
     * The running fabric a NOC chain was issued on, or null.
     */
    public FabricInfo findFabricByNoc(NocChainInfo nocChainInfo) {
        // Requires a running controller for the chain's fabric, then returns the FabricInfo last
        // set under that id.
        if (nocChainInfo == null || !controllers.containsKey(nocChainInfo.fabricId)) {
            return null;
        }
        return fabrics.get(nocChainInfo.fabricId);
    }

    /**
     * The native address of a controller (its deviceControllerPtr), 0 when it can't be read.
     */
    long getControllerPointer(ChipDeviceController controller) {
        if (controller == null) {
            return 0L;
        }
        try {
            // Reads the private native pointer field by reflection. If the field is missing or
            // inaccessible, the ReflectiveOperationException is logged and 0 returned.
            Field field = ChipDeviceController.class.getDeclaredField("deviceControllerPtr");
            field.setAccessible(true);
            return field.getLong(controller);
        } catch (ReflectiveOperationException e) {
            L.w(TAG, "getControllerPointer: " + e);
            return 0L;
        }
    }

    /**
     * Matter's compressed fabric identifier: HKDF-SHA256 of the root public key (X and Y), salted
     * with the fabric id (8 bytes big-endian), info "CompressedFabric", 8 bytes.
     */
    static long compressFabricId(byte[] rootCertificate, long fabricId) throws Exception {
        X509Certificate root = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(rootCertificate));
        ECPublicKey key = (ECPublicKey) root.getPublicKey();
        // Input key material is X then Y, each left-padded to 32 bytes: 64 bytes with no 0x04
        // prefix.
        byte[] ikm = new byte[64];
        copyUnsigned(key.getW().getAffineX(), ikm, 0);
        copyUnsigned(key.getW().getAffineY(), ikm, 32);
        Mac mac = Mac.getInstance("HmacSHA256");
        // The salt is the fabric id as 8 big-endian bytes, e.g. fabric id 1 gives 00 00 00 00 00
        // 00 00 01. The HMAC result is the HKDF pseudorandom key.
        mac.init(new SecretKeySpec(ByteBuffer.allocate(8).putLong(fabricId).array(), "HmacSHA256"));
        byte[] prk = mac.doFinal(ikm);
        mac.init(new SecretKeySpec(prk, "HmacSHA256"));
        mac.update("CompressedFabric".getBytes(StandardCharsets.US_ASCII));
        // Block counter of the expand step; one 32-byte block already covers the 8 bytes needed.
        mac.update((byte) 1);
        // The first 8 bytes are read as a big-endian signed long, so the result can be negative.
        return ByteBuffer.wrap(mac.doFinal(), 0, 8).getLong();
    }

    /**
     * Same padding as StoredKeyPair.copyUnsigned: up to the last 32 bytes of the two's-complement
     * form, right-aligned, dropping a leading sign zero.
     */
    private static void copyUnsigned(BigInteger value, byte[] target, int offset) {
        byte[] bytes = value.toByteArray();
        int length = Math.min(bytes.length, 32);
        System.arraycopy(bytes, bytes.length - length, target, offset + 32 - length, length);
    }
}
