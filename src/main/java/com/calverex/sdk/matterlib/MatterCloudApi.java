/*
 * Wraps the cloud endpoints used during Matter pairing and device management. Each method builds
 * an ApiParams from an endpoint name and version, marks it as needing a session, adds its post
 * fields, and hands it to the inherited asyncRequest or asyncArrayList along with the class the
 * reply should be read as. Endpoints that return one object go through asyncRequest, and those
 * that return a list go through asyncArrayList. The only shared state is the set of endpoint-name
 * constants. No method here depends on another having been called first.
 */
package com.calverex.sdk.matterlib;

import android.text.TextUtils;

import com.calverex.sdk.matter.bean.FabricAllocBean;
import com.calverex.sdk.matter.bean.FabricInfo;
import com.calverex.sdk.matter.bean.MatterNocSignBean;
import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.sdk.ThingBaseSdk;
import com.calverex.smart.sdk.api.IThingMatterMultipleFabricDevice;
import com.calverex.smart.sdk.bean.DeviceNodeBean;
import com.calverex.smart.sdk.bean.MatterProductInfoBean;
import com.calverex.smart.sdk.bean.NocChainInfo;
import com.calverex.smart.sdk.bean.ProductCloudFileBean;
import com.calverex.smart.sdk.bean.ThingMatterPairInfoBean;
import com.calverex.smart.sdk.bean.ThingMatterProductInfoBean;
import com.calverex.smart.sdk.bean.ThirdMatterActiveBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MatterCloudApi extends Business {
    /**
     * Endpoint names are paired with version "1.0" in every method except updateGwLocation, which
     * uses "2.0".
     */
    private static final String ACL_SYNC_API = "thing.m.device.matter.acl.sync";
    private static final String ACL_REPORT_API = "thing.m.device.matter.acl.report";
    /**
     * Public, unlike most of the other endpoint names, so code outside this class can refer to the
     * fabric allocation endpoint by name.
     */
    public static final String FABRIC_ALLOC_API = "thing.m.matter.fabric.alloc";

    public static final String NODE_ALLOC_API = "thing.m.matter.node.alloc";

    private static final String NOC_ISSUE_API = "thing.m.matter.noc.issue";
    private static final String CODE_BATCH_GET_API = "thing.m.matter.code.batch.get";
    private static final String DERIVATION_PASSCODE_API = "thing.m.matter.derivation.passcode.get";
    private static final String NODE_BATCH_GET_API = "thing.m.matter.device.node.batch.get";
    private static final String ICAC_ISSUE_API = "thing.m.matter.icac.issue";
    private static final String PAA_CERT_GET_API = "thing.m.matter.paa.cert.get";
    private static final String THIRD_DEVICE_ACTIVE_API = "thing.m.matter.third.device.active";
    private static final String NOC_UPLOAD_SIGN_API = "thing.m.matter.device.noc.upload.sign";
    private static final String NOC_UPDATE_API = "thing.m.matter.device.noc.update";

    private static final String PRODUCT_INFO_CHECK_API = "thing.m.matter.product.info.check";
    private static final String PRODUCT_INFO_GET_API = "m.thing.matter.product.info.get";

    /**
     * checkProductInfo sends its request under this name.
     */
    private static final String PRODUCT_INFO_CHECK_V2_API = "m.thing.matter.product.info.check";

    private static final String DEVICE_META_SAVE_API = "thing.m.device.meta.save";
    private static final String GW_LOCATION_UPDATE_API = "s.m.gw.location.update";

    /**
     * query product configuration info by vid/pid
     *
     * @param resultListener receives the {@link MatterProductInfoBean}.
     */
    public void checkProductInfo(String vid,
                                 String pid,
                                 int type,
                                 String options,
                                 ResultListener<MatterProductInfoBean> resultListener) {
        // The vid and pid pair selects the product, and type and options are forwarded unchanged
        // as the other two fields.
        ApiParams apiParams = new ApiParams(PRODUCT_INFO_CHECK_V2_API, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("vid", vid);
        apiParams.putPostData("pid", pid);
        apiParams.putPostData("type", type);
        apiParams.putPostData("options", options);
        asyncRequest(apiParams, MatterProductInfoBean.class, resultListener);
    }

    /**
     * Asks the cloud for a signature tied to devId and delivers it as a MatterNocSignBean.
     */
    public void getNocUploadSign(String devId, ResultListener<MatterNocSignBean> listener) {
        ApiParams apiParams = new ApiParams(NOC_UPLOAD_SIGN_API, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("devId", devId);
        asyncRequest(apiParams, MatterNocSignBean.class, listener);
    }

    public void syncAcl(String devId, ResultListener<ArrayList<Long>> resultListener) {
        ApiParams apiParams = new ApiParams(ACL_SYNC_API, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("devId", devId);
        // The reply is read as a list of Long values, so the listener receives an ArrayList<Long>
        // rather than a single bean.
        asyncArrayList(apiParams, Long.class, resultListener);
    }

    public void saveDeviceMeta(String devId, String metas, ResultListener<Boolean> resultListener) {
        ApiParams apiParams = new ApiParams(DEVICE_META_SAVE_API, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("devId", devId);
        // metas is sent as one string field, and its contents are passed through without being
        // inspected here.
        apiParams.putPostData("metas", metas);
        asyncRequest(apiParams, Boolean.class, resultListener);
    }

    public void updateNoc(String devId, String cloudKey, ResultListener<Boolean> listener) {
        ApiParams apiParams = new ApiParams(NOC_UPDATE_API, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("devId", devId);
        // Sends devId and cloudKey together, and the listener receives a Boolean reply.
        apiParams.putPostData("cloudKey", cloudKey);
        asyncRequest(apiParams, Boolean.class, listener);
    }

    /**
     * Queries the dp convert config of a product.
     *
     * @param version product config version, sent only when not empty
     */
    public void getDpConvertConfig(String productId, String engineVersion, String version,
                                   ResultListener<ArrayList<ProductCloudFileBean>> resultListener) {
        // The endpoint name is written inline here rather than taken from one of the constants
        // above.
        ApiParams apiParams = new ApiParams("thing.m.matter.dp.convert.config", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("productId", productId);
        apiParams.putPostData("engineVersion", engineVersion);
        // TextUtils.isEmpty treats null and "" the same, so in both cases the "version" field is
        // left out and only productId and engineVersion are sent.
        if (!TextUtils.isEmpty(version)) {
            apiParams.putPostData("version", version);
        }
        asyncArrayList(apiParams, ProductCloudFileBean.class, resultListener);
    }

    /**
     * Allocates a fabric.
     *
     * @param homeId sent as gid when not 0.
     */
    public void allocFabric(long homeId,
                            int type, String elementId,
                            ResultListener<FabricAllocBean> resultListener) {
        ApiParams apiParams = new ApiParams(FABRIC_ALLOC_API, "1.0");
        apiParams.setSessionRequire(true);
        // A homeId of 0 means no gid is attached. For example, allocFabric(0, 1, "abc", l) posts
        // only type=1 and elementId="abc".
        if (homeId != 0) {
            apiParams.setGid(homeId);
        }
        apiParams.putPostData("type", type);
        apiParams.putPostData("elementId", elementId);
        asyncRequest(apiParams, FabricAllocBean.class, resultListener);
    }

    /**
     * Queries product info by vid/pid.
     */
    public void getProductInfo(String vid, String pid,
                               ResultListener<ThingMatterProductInfoBean> resultListener) {
        ApiParams apiParams = new ApiParams(PRODUCT_INFO_GET_API, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("vid", vid);
        apiParams.putPostData("pid", pid);
        asyncRequest(apiParams, ThingMatterProductInfoBean.class, resultListener);
    }

    /**
     * Unlike allocFabric, this sets gid unconditionally, even when homeId is 0.
     */
    public void issueIcac(long homeId, String pubKey,
                          ResultListener<FabricInfo> resultListener) {
        ApiParams apiParams = new ApiParams(ICAC_ISSUE_API, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.setGid(homeId);
        // type is fixed at 0 and elementId is the home id as a decimal string. For example, homeId
        // 42 sends elementId "42".
        apiParams.putPostData("type", 0);
        apiParams.putPostData("elementId", String.valueOf(homeId));
        apiParams.putPostData("pubKey", pubKey);
        asyncRequest(apiParams, FabricInfo.class, resultListener);
    }

    /**
     * Allocates a node id.
     *
     * @param homeId sent as gid when not 0.
     * @param customNodeId sent as "options".
     */
    public void allocNode(long homeId, String uuid, String counter, String encryptedStr,
                          int type, String elementId, String customNodeId,
                          ResultListener<String> resultListener) {
        ApiParams apiParams = new ApiParams(NODE_ALLOC_API, "1.0");
        apiParams.setSessionRequire(true);
        // Same rule as allocFabric: gid is set only when homeId is nonzero.
        if (homeId != 0) {
            apiParams.setGid(homeId);
        }
        apiParams.putPostData("uuid", uuid);
        apiParams.putPostData("counter", counter);
        apiParams.putPostData("encryptedStr", encryptedStr);
        apiParams.putPostData("type", type);
        apiParams.putPostData("elementId", elementId);
        // The custom node id travels in the generic "options" field, and the listener receives the
        // reply as a plain String.
        apiParams.putPostData("options", customNodeId);
        asyncRequest(apiParams, String.class, resultListener);
    }

    /**
     * query paa cert data for validation pairing
     *
     * @param subjectKeyIdentifier sent as "options".
     */
    public void getPaaCert(String vendorId, String pid, String subjectKeyIdentifier,
                           ResultListener<String> resultListener) {
        ApiParams apiParams = new ApiParams(PAA_CERT_GET_API, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("vid", vendorId);
        apiParams.putPostData("pid", pid);
        // The subject key identifier also travels as "options". Note that the vendor id is posted
        // under "vid" here.
        apiParams.putPostData("options", subjectKeyIdentifier);
        asyncRequest(apiParams, String.class, resultListener);
    }

    /**
     * gid is always set from homeId. The pid is sent under "matterPid" and the vendor id under
     * "vendorId", which differ from the "vid"/"pid" keys used by getPaaCert and getProductInfo.
     */
    public void activateThirdDevice(long homeId, String productId, String vendorId, String pid,
                                    int discriminator, long nodeId, String customNodeId,
                                    ResultListener<ThirdMatterActiveBean> resultListener) {
        ApiParams apiParams = new ApiParams(THIRD_DEVICE_ACTIVE_API, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.setGid(homeId);
        apiParams.putPostData("productId", productId);
        apiParams.putPostData("vendorId", vendorId);
        apiParams.putPostData("matterPid", pid);
        apiParams.putPostData("discriminator", discriminator);
        // nodeId is posted as a long, while the custom node id string goes in "options", as in
        // allocNode.
        apiParams.putPostData("nodeId", nodeId);
        apiParams.putPostData("options", customNodeId);
        asyncRequest(apiParams, ThirdMatterActiveBean.class, resultListener);
    }

    public void getDerivationPasscode(String devId, boolean refresh,
        ResultListener<IThingMatterMultipleFabricDevice.MultipleFabricPasscode> resultListener) {
        ApiParams apiParams = new ApiParams(DERIVATION_PASSCODE_API, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("devId", devId);
        // The refresh flag is sent as the boolean field "forceRefresh".
        apiParams.putPostData("forceRefresh", refresh);
        asyncRequest(apiParams, IThingMatterMultipleFabricDevice.MultipleFabricPasscode.class, resultListener);
    }

    /**
     * Batch-queries node info of the given devices.
     *
     * @param devIds  cloud devId list.
     * @param resultListener  cloud callBack.
     */
    public void getNodeBatch(Set<String> devIds,
        ResultListener<ArrayList<DeviceNodeBean>> resultListener) {
        ApiParams apiParams = new ApiParams(NODE_BATCH_GET_API, "1.0");
        apiParams.setSessionRequire(true);
        // The whole Set of devIds is put as the single "devIds" field, and the reply is read as a
        // list with one DeviceNodeBean per entry.
        apiParams.putPostData("devIds", devIds);
        asyncArrayList(apiParams, DeviceNodeBean.class, resultListener);
    }

    public void issueNoc(String devId, String devicePubKey,
                         ResultListener<NocChainInfo> resultListener) {
        ApiParams apiParams = new ApiParams(NOC_ISSUE_API, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("devId", devId);
        // The device's public key is posted under "pubKey", and the reply is read as a
        // NocChainInfo.
        apiParams.putPostData("pubKey", devicePubKey);
        asyncRequest(apiParams, NocChainInfo.class, resultListener);
    }

    public void reportAcl(String devId, List<Long> nodeIds, boolean ack,
                          ResultListener<Boolean> resultListener) {
        ApiParams apiParams = new ApiParams(ACL_REPORT_API, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("devId", devId);
        // The node id list goes under "subjects".
        apiParams.putPostData("subjects", nodeIds);
        // ack is converted to an int: true is sent as 1, false as 0.
        apiParams.putPostData("ack", ack ? 1 : 0);
        asyncRequest(apiParams, Boolean.class, resultListener);
    }

    public void getPairInfoBatch(String data,
                                 ResultListener<ArrayList<ThingMatterPairInfoBean>> resultListener) {
        ApiParams apiParams = new ApiParams(CODE_BATCH_GET_API, "1.0");
        apiParams.setSessionRequire(true);
        // data is posted unchanged as the single "codes" string, and the reply is read as a list
        // of ThingMatterPairInfoBean.
        apiParams.putPostData("codes", data);
        asyncArrayList(apiParams, ThingMatterPairInfoBean.class, resultListener);
    }

    public void updateGwLocation(String gwId) {
        // This is the only endpoint here called with version "2.0".
        ApiParams apiParams = new ApiParams(GW_LOCATION_UPDATE_API, "2.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("gwId", gwId);
        // Latitude and longitude are read from ThingBaseSdk when this method is called, not stored
        // in this class.
        apiParams.putPostData("lat", ThingBaseSdk.getLatitude());
        apiParams.putPostData("lon", ThingBaseSdk.getLongitude());
        // asyncRequest is called without a result class or listener, so no reply reaches the
        // caller of this method.
        asyncRequest(apiParams);
    }
}
