/*
 * Adapts MatterCloudApi requests for Matter commissioning to caller callbacks. The requests cover
 * fabric and node-ID allocation, ICAC and NOC issuing, product and pairing info, passcodes and ACL
 * sync. Each method builds a Business.ResultListener that forwards the server result on success.
 * On failure, some methods map the error to a fixed code such as "3000" or "3012" with the server
 * message, while others pass the server's own code through. Node-ID allocation starts in
 * getMatterDevNodeId. On Android M and later, it first makes sure the space's fabric exists via
 * MatterFabricManager and only then calls resolveNodeId, which asks the cloud for the id.
 */
package com.calverex.sdk.matterlib;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.calverex.sdk.matter.api.IMatterModel;
import com.calverex.sdk.matter.bean.FabricAllocBean;
import com.calverex.sdk.matter.bean.FabricInfo;
import com.calverex.sdk.matter.bean.MatterNocSignBean;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.api.IThingMatterMultipleFabricDevice;
import com.calverex.smart.sdk.bean.DeviceNodeBean;
import com.calverex.smart.sdk.bean.DiscoveryResult;
import com.calverex.smart.sdk.bean.MatterProductInfoBean;
import com.calverex.smart.sdk.bean.NocChainInfo;
import com.calverex.smart.sdk.bean.OpenFabricInfo;
import com.calverex.smart.sdk.bean.ProductCloudFileBean;
import com.calverex.smart.sdk.bean.ThingMatterPairInfoBean;
import com.calverex.smart.sdk.bean.ThingMatterProductInfoBean;
import com.calverex.smart.sdk.bean.ThirdMatterActiveBean;
import com.calverex.smart.sdk.bean.UuidInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MatterModelImpl implements IMatterModel{

    /**
     * The single API client this model uses for every cloud call.
     */
    private final MatterCloudApi businessApi = new MatterCloudApi();

    private static final String LOG_TAG = "thing_matter MatterModel";

    /**
     * Arguments are forwarded by position to resolveNodeId as uuid, counter, encryptedStr,
     * elementId and options. So encrypt arrives there as the uuid, reserved as the counter and
     * deviceMac as the encrypted data. Below API 23 the fabric check is skipped and allocation
     * runs at once. If fabric init fails, its error code and message go to the callback and no
     * node id is requested.
     */
    @Override
    public void getMatterDevNodeId(long gid, String encrypt, String reserved, String deviceMac, String deviceId,
                                   String identity, IThingDataCallback<Long> callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MatterFabricManager fabricManager = MatterFabricManager.getInstance();
            if (!fabricManager.fabricExist(gid)) {
                L.i(LOG_TAG, "current family fabric not exit , start init fabric");
                fabricManager.initFabric(ThingSmartSdk.getApplication(), gid, new IThingDataCallback<OpenFabricInfo>() {
                    @Override
                    public void onSuccess(OpenFabricInfo result) {
                        resolveNodeId(gid, encrypt, reserved, deviceMac, deviceId, identity, callback);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        L.w(LOG_TAG, " init fabric failed " + errorMessage);
                        callback.onError(errorCode, errorMessage);
                    }
                });
                // Returns so that resolveNodeId runs only from the init callback, once the fabric
                // has been set up.
                return;
            }
        }
        resolveNodeId(gid, encrypt, reserved, deviceMac, deviceId, identity, callback);
    }

    /**
     * Every failure is reported as "3012" with the server message, whatever code the server sent.
     */
    @Override
    public void getIcacFabricInfo(long gid, String pubKey, IThingDataCallback<FabricInfo> callback) {
        businessApi.issueIcac(gid, pubKey, new Business.ResultListener<FabricInfo>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, FabricInfo o, String apiName) {
                if (callback != null) {
                    callback.onError("3012", bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, FabricInfo o, String apiName) {
               if (callback != null){
                   callback.onSuccess(o);
               }
            }
        });
    }

    /**
     * A spaceId of 0 sends isRecovery=1, and any other id sends 0. For example, spaceId 0 gives 1
     * and spaceId 42 gives 0. Failures share the "3012" code with getIcacFabricInfo.
     */
    @Override
    public void getMatterFabric(long spaceId, String elementId, IThingDataCallback<FabricAllocBean> callback) {
        int isRecovery = spaceId == 0L ? 1 : 0;
        businessApi.allocFabric(spaceId, isRecovery, elementId, new Business.ResultListener<FabricAllocBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, FabricAllocBean fabricAllocBean, String apiName) {
                if (callback != null) {
                    callback.onError("3012", bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, FabricAllocBean fabricAllocBean, String apiName) {
                if (callback != null) {
                    callback.onSuccess(fabricAllocBean);
                }
            }
        });
    }

    /**
     * Logs the failure and then passes the server's own error code through, unlike the fabric
     * calls that use a fixed code.
     */
    @Override
    public void getMatterProductInfo(String vid, String productId, int type, String options,
                                     IThingResultCallback<MatterProductInfoBean> callback) {
        businessApi.checkProductInfo(vid, productId, type, options, new Business.ResultListener<MatterProductInfoBean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, MatterProductInfoBean matterProductInfoBean,
                                   String s) {
                L.w(LOG_TAG, "check matter product info failed code is: "
                        + businessResponse.getErrorCode() + " error message is: " + businessResponse.getErrorMsg());
                if (callback != null) {
                    callback.onError(businessResponse.getErrorCode(),businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, MatterProductInfoBean matterProductInfoBean,
                                  String s) {
                if (callback != null) {
                    callback.onSuccess(matterProductInfoBean);
                }
            }
        });
    }

    /**
     * Fetches the cloud files for a product and engine version, passing the server's error code
     * through and the list on as received.
     */
    @Override
    public void getPKFileUrlInfo(String productId, String engineVersion, String version,
                                 IThingDataCallback<ArrayList<ProductCloudFileBean>> callback) {
        businessApi.getDpConvertConfig(productId, engineVersion, version, new Business.ResultListener<ArrayList<ProductCloudFileBean>>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<ProductCloudFileBean> productCloudFileBeans,
                                   String s) {
                if (callback != null) {
                    callback.onError(businessResponse.getErrorCode(),businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<ProductCloudFileBean> productCloudFileBeans,
                                  String s) {
                if (callback != null)
                    callback.onSuccess(productCloudFileBeans);
            }
        });
    }

    /**
     * forceRefresh is sent to the server as given. Every failure becomes "3014" with the server
     * message.
     */
    @Override
    public void getPasscode(String devId, boolean forceRefresh, IThingDataCallback<IThingMatterMultipleFabricDevice.MultipleFabricPasscode> callback) {
        businessApi.getDerivationPasscode(devId, forceRefresh, new Business.ResultListener<IThingMatterMultipleFabricDevice.MultipleFabricPasscode>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, IThingMatterMultipleFabricDevice.MultipleFabricPasscode multipleFabricPasscode, String apiName) {
                if (callback != null) {
                    callback.onError("3014", bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, IThingMatterMultipleFabricDevice.MultipleFabricPasscode multipleFabricPasscode, String apiName) {
                if (callback != null) {
                    callback.onSuccess(multipleFabricPasscode);
                }
            }
        });
    }

    /**
     * Sends the third-party device's identifiers, discriminator and node id for activation. Every
     * failure becomes "3006".
     */
    @Override
    public void thirdDeviceActive(long gid, String thingProductId, String vendorId, String productId, int discriminator,
                                  long nodeId, String options, IThingDataCallback<ThirdMatterActiveBean> callback) {
        businessApi.activateThirdDevice(gid, thingProductId, vendorId, productId, discriminator, nodeId, options, new Business.ResultListener<ThirdMatterActiveBean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, ThirdMatterActiveBean thirdMatterActiveBean,
                                   String s) {
                if (callback != null) {
                    callback.onError("3006", businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ThirdMatterActiveBean thirdMatterActiveBean,
                                   String s) {
                if (callback != null) {
                    callback.onSuccess(thirdMatterActiveBean);
                }
            }
        });
    }

    /**
     * Batch lookup for the given set of devIds. Every failure becomes "3022".
     */
    public void getDeviceNodes(Set<String> devIds, IThingDataCallback<ArrayList<DeviceNodeBean>> callback) {
        businessApi.getNodeBatch(devIds, new Business.ResultListener<ArrayList<DeviceNodeBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<DeviceNodeBean> data, String apiName) {
                if (callback != null) {
                    callback.onError("3022", bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<DeviceNodeBean> data, String apiName) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }

    /**
     * Success needs a true response body. A null or false body goes to onError with the response's
     * code and message, and only true reaches onSuccess, which receives null.
     */
    @Override
    public void updateNoc(String deviceId, String cloudKey, IThingResultCallback callback) {
        businessApi.updateNoc(deviceId, cloudKey, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean update, String s) {
                if (callback != null) {
                    callback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean update, String s) {
                if (callback != null) {
                    if (update == null || !update) {
                        callback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                    }else {
                        callback.onSuccess(null);
                    }
                }
            }
        });
    }

    /**
     * Requests an upload signature for the device's NOC, passing the server's error code through
     * on failure.
     */
    @Override
    public void uploadNocSign(String deviceId, IThingResultCallback<MatterNocSignBean> callback) {
        businessApi.getNocUploadSign(deviceId, new Business.ResultListener<MatterNocSignBean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, MatterNocSignBean matterNocSignBean, String s) {
                if (callback != null) {
                    callback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, MatterNocSignBean matterNocSignBean, String s) {
                if (callback != null) {
                    callback.onSuccess(matterNocSignBean);
                }
            }
        });
    }

    /**
     * Reports the subject ids for devId along with the success flag. Failures become "3021", the
     * same code used by getDeviceNodeIds.
     */
    public void updateNodeSubjects(String devId, List<Long> subjects, boolean success, IThingDataCallback<Boolean> callback) {
        businessApi.reportAcl(devId, subjects, success, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean data, String apiName) {
                if (callback != null) {
                    callback.onError("3021", bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean data, String apiName) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }

    /**
     * Fetches the ACL node ids stored for devId. Failures become "3021", as in updateNodeSubjects.
     */
    public void getDeviceNodeIds(String devId, IThingDataCallback<ArrayList<Long>> callback) {
        businessApi.syncAcl(devId, new Business.ResultListener<ArrayList<Long>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<Long> data, String apiName) {
                if (callback != null) {
                    callback.onError("3021", bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<Long> data, String apiName) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }

    /**
     * Looks up product info by vendor and product id, passing the server's error code through.
     */
    public void getProductInfo(String vid, String pid, IThingDataCallback<ThingMatterProductInfoBean> callback) {
        businessApi.getProductInfo(vid, pid, new Business.ResultListener<ThingMatterProductInfoBean>() {

            @Override
            public void onFailure(BusinessResponse bizResponse, ThingMatterProductInfoBean data, String apiName) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ThingMatterProductInfoBean data, String apiName) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }

    /**
     * Sends pubKey to have a NOC chain issued for devId. Every failure becomes "3020".
     */
    public void getNocChainInfo(String devId, String pubKey, IThingDataCallback<NocChainInfo> callback) {
        businessApi.issueNoc(devId, pubKey, new Business.ResultListener<NocChainInfo>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, NocChainInfo data, String apiName) {
                if (callback != null) {
                    callback.onError("3020", bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, NocChainInfo data, String apiName) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }

    /**
     * Only an mDNS result with uuidInfo supplies values. Any other discovery type leaves uuid,
     * counter and encrypted data null and the reuse flag false. The flag is serialised as the
     * options JSON, for example {"nodeRecovery":true}.
     */
    public void resolveNodeIdFromDiscovery(DiscoveryResult discoveryResult, long spaceId,
                                           IThingDataCallback<Long> listener) {
        String uuid = null;
        String counter = null;
        String encryptedData = null;
        boolean nodeIdReuseFlag = false;
        if (discoveryResult.discoveryType == DiscoveryResult.DiscoveryType.MDNS) {
            UuidInfo uuidInfo = discoveryResult.mdnsResult.uuidInfo;
            // When encryptedData equals this fixed string, the uuid fields are ignored, just as if
            // no uuidInfo had been found.
            if (uuidInfo != null && !"66663134303631363134303631366666".equals(uuidInfo.encryptedData)) {
                uuid = uuidInfo.uuid;
                counter = uuidInfo.counter;
                encryptedData = uuidInfo.encryptedData;
                nodeIdReuseFlag = uuidInfo.nodeIdReuseFlag;
            }
        }
        Map<String, Boolean> object = new HashMap<>();
        object.put("nodeRecovery", nodeIdReuseFlag);
        String identity = JSONObject.toJSONString(object);
        L.d(LOG_TAG,"nodeRecovery: " + identity);
        // Goes through getMatterDevNodeId so the fabric is ensured first. No element id is passed.
        getMatterDevNodeId(spaceId, uuid, counter, encryptedData, null, identity, listener);
    }

    /**
     * A spaceId of 0 sends isSignUp=1, and any other id sends 0. The success body is a JSON string
     * whose "nodeId" field holds the id as text, which is parsed to a long: {"nodeId":"12345"}
     * gives 12345. Every failure becomes "3000".
     */
    public void resolveNodeId(long spaceId, String uuid, String counter, String encryptedStr, String elementId,
                              String options, IThingDataCallback<Long> callback) {
        int isSignUp = spaceId == 0L ? 1 : 0;
        businessApi.allocNode(spaceId, uuid, counter, encryptedStr, isSignUp, elementId, options, new Business.ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, String nodeId, String apiName) {
                if (callback != null) {
                    callback.onError("3000", bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, String data, String apiName) {
                JSONObject nodeObj = JSONObject.parseObject(data);
                String strNodeId = nodeObj.getString("nodeId");
                long nodeId = Long.parseLong(strNodeId);
                callback.onSuccess(nodeId);
            }
        });
    }

    /**
     * Sends the codes to a batch endpoint but hands back only the first entry. A null or empty
     * list becomes "3014" with "passcode does not exist", and the server's code passes through on
     * failure.
     */
    public void getPairInfo(String codes, IThingDataCallback<ThingMatterPairInfoBean> callback) {
        businessApi.getPairInfoBatch(codes, new Business.ResultListener<ArrayList<ThingMatterPairInfoBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<ThingMatterPairInfoBean> result, String apiName) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<ThingMatterPairInfoBean> result, String apiName) {
                if (callback != null) {
                    if (result == null || result.isEmpty()) {
                        callback.onError("3014", "passcode does not exist");
                    } else {
                        callback.onSuccess(result.get(0));
                    }
                }
            }
        });
    }
}
