/*
 * Provides multi-fabric administration for a single Matter device identified by devId. It reads
 * the device's Wi-Fi network name, its access-control subjects, its fabric counts and its fabric
 * list, and it can remove a fabric or close or open a commissioning window. It can also turn a
 * passcode into a setup QR string. The public device operations check that
 * ThingMatterDeviceConnectManager has discovered the device, look up the cached
 * ThingMatterDeviceBean for its fabric and node ids, obtain a cluster wrapper or a connected
 * device pointer, and then issue the read or command. Each operation stores its caller in a
 * dedicated callback field, and most reply paths answer through that field and then set it to
 * null. Passcodes from getMultipleFabricPasscode are completed with vendor and product ids read
 * from the device, ready for generateQrCodeStr or sendEnhancedCommissioningCommand.
 */
package com.calverex.sdk.matter.presenter;

import chip.devicecontroller.ChipClusters;
import chip.devicecontroller.ChipDeviceController;
import chip.devicecontroller.ChipStructs;
import chip.devicecontroller.OpenCommissioningCallback;
import chip.devicecontroller.ReportCallback;
import chip.devicecontroller.model.AttributeState;
import chip.devicecontroller.model.ChipAttributePath;
import chip.devicecontroller.model.ChipEventPath;
import chip.devicecontroller.model.ClusterState;
import chip.devicecontroller.model.EndpointState;
import chip.devicecontroller.model.NodeState;
import chip.setuppayload.DiscoveryCapability;
import chip.setuppayload.OptionalQRCodeInfo;
import chip.setuppayload.SetupPayload;
import chip.setuppayload.SetupPayloadParser;

import com.calverex.sdk.matter.api.ConnectedDeviceCallback;
import com.calverex.sdk.matterlib.ChipClusterManager;
import com.calverex.sdk.matterlib.BaseMatterDevice;
import com.calverex.sdk.matterlib.MatterModelImpl;
import com.calverex.sdk.matterlib.MatterDeviceCacheManager;
import com.calverex.sdk.matterlib.ChipControllerManager;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.api.IThingMatterMultipleFabricDevice;
import com.calverex.smart.sdk.bean.OperationalFabricInfo;
import com.calverex.smart.sdk.bean.ThingMatterDeviceBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;

/**
 * Per-device implementation of the multi-fabric API. The error codes reported to callers are: 3027
 * when the device is not discovered on the Matter network; 3028 when there is no cached bean, no
 * controller or no cluster in the Wi-Fi path; 3036 when a cluster or connection is unavailable;
 * 3037 when an attribute read fails; 3038 when revoke fails; 3056 when fabric removal fails; and
 * 3999 when opening the pairing window fails.
 */
public class ThingMatterMultipleFabricDevice extends BaseMatterDevice implements IThingMatterMultipleFabricDevice{

    private static final String TAG = "ThingMatterMultipleFabricDevice";

    /**
     * Caller of the pending Wi-Fi network name request; its error paths report through this field
     * and then clear it.
     */
    private IThingDataCallback<String> mDeviceSsidCallback;
    /**
     * Caller of the pending access-control read; set at the start of readAccessControlSubjects and
     * nulled after it is answered, so any later reply for the same request is dropped.
     */
    private IThingDataCallback<List<Long>> mReadACLDataCallback;
    /**
     * Caller of the pending commissioned-fabrics count read. As with the other callback fields, a
     * new request overwrites it, so replies go to whichever caller was stored last.
     */
    private IThingDataCallback<Integer> mReadCommissionedFabricsDataCallback;
    /**
     * Caller of the pending fabric list read; it receives the OperationalFabricInfo list built
     * from one raw attribute report.
     */
    private IThingDataCallback<List<OperationalFabricInfo>> mReadFabricsDataCallback;
    private IThingDataCallback<Integer> mReadSupportedFabricsDataCallback;
    /**
     * Caller of the pending fabric removal; it receives the status code from the device's
     * response.
     */
    private IThingDataCallback<Integer> mRemoveFabricDataCallback;
    /**
     * Caller of the pending revoke request; success carries null because there is no payload.
     */
    private IThingDataCallback<Void> mRevokeCommissioningDataCallback;
    /**
     * Caller of the pending passcode request, shared by both public getMultipleFabricPasscode
     * variants through the private overload.
     */
    private IThingDataCallback<MultipleFabricPasscode> mPasscodeDataCallback;
    /**
     * Caller of the pending enhanced-commissioning request; it receives the QR and manual pairing
     * codes.
     */
    private IThingDataCallback<SetupCodePayload> mEnhancedCommissioningDataCallback;


    /**
     * devId is handed to BaseMatterDevice, and the methods below read it back as the devId field
     * for discovery checks, cache lookups and the QR payload.
     */
    public ThingMatterMultipleFabricDevice(String devId) {
        super(devId);
    }

    /**
     * Builds a Matter setup payload locally from a passcode and encodes it as a QR string, with no
     * device traffic. vendorId and pid must already be filled in, as getMultipleFabricPasscode
     * does after reading the Basic cluster; otherwise whatever the object holds is encoded. On a
     * parser exception the result is an empty string, so callers must treat "" as failure.
     */
    @Override
    public String generateQrCodeStr(MultipleFabricPasscode multipleFabricPasscode) {
        try {
            SetupPayload data = new SetupPayload();
            data.vendorId = multipleFabricPasscode.vendorId;
            data.productId = multipleFabricPasscode.pid;
            data.version = multipleFabricPasscode.version;
            // The commissioning flow is written as 0. Discovery is limited to the single
            // ON_NETWORK capability, so the encoded payload lists no other discovery method.
            data.commissioningFlow = 0;
            HashSet<DiscoveryCapability> discoveryCaps = new HashSet<>();
            discoveryCaps.add(DiscoveryCapability.ON_NETWORK);
            data.discoveryCapabilities =discoveryCaps;
            // PIN and discriminator come from the passcode object. When the same object is later
            // given to sendEnhancedCommissioningCommand, this QR carries the values that window is
            // opened with.
            data.setupPinCode = multipleFabricPasscode.passcode;
            data.discriminator =multipleFabricPasscode.discriminator;
            // This optional element puts devId into the QR as a string under tag 0xE9, so the code
            // also carries the device id alongside the standard fields.
            OptionalQRCodeInfo errorMessage = new OptionalQRCodeInfo();
            errorMessage.tag = 0xE9;
            errorMessage.data = devId;
            errorMessage.type = OptionalQRCodeInfo.OptionalQRCodeInfoType.TYPE_STRING;
            data.addOptionalQRCodeInfo(errorMessage);
            // getQrCodeFromPayload throws SetupPayloadException when the payload cannot be
            // encoded; that exception is caught below.
            String qrCode = new SetupPayloadParser().getQrCodeFromPayload(data);
            return qrCode;
        } catch (SetupPayloadParser.SetupPayloadException e) {
            // The exception is only printed, so the empty return value is the caller's sole sign
            // of failure.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Passes forceRefresh as false to the private overload and leaves any reuse of an earlier
     * passcode to MatterModelImpl.getPasscode.
     */
    @Override
    public void getMultipleFabricPasscode(IThingDataCallback<MultipleFabricPasscode> callback) {
        getMultipleFabricPasscode(false, callback);
    }

    /**
     * Same flow as getMultipleFabricPasscode, but with forceRefresh set to true and passed through
     * to MatterModelImpl.getPasscode.
     */
    @Override
    public void getMultipleFabricPasscodeForceRefresh(IThingDataCallback<MultipleFabricPasscode> callback) {
        getMultipleFabricPasscode(true, callback);
    }

    /**
     * Reads the network name from the Network Commissioning cluster in two steps: the feature map
     * first, then the Networks list. The result is the first entry's networkID bytes, turned into
     * a String with the platform default charset.
     */
    @Override
    public void getWifiDeviceSsid(IThingDataCallback<String> callback) {
        mDeviceSsidCallback = callback;
        // Discovery is checked before any cluster access, so an undiscovered device fails at once
        // with 3027 and no connection is attempted.
        if (!ThingMatterDeviceConnectManager.INSTANCE.isDiscovered(devId)) {
            if (mDeviceSsidCallback != null) {
                mDeviceSsidCallback.onError("3027", "The device is not connected to the matter network.");
                mDeviceSsidCallback = null;
            }
        } else {
            // The cached bean supplies the fabric id and node id that the cluster lookup needs. A
            // missing bean ends the request with 3028.
            ThingMatterDeviceBean matterDeviceBean = MatterDeviceCacheManager.getInstance().getMatterDeviceBean(devId);
            if (matterDeviceBean != null) {
                ChipClusterManager.INSTANCE.getNetworkCommissioningCluster(matterDeviceBean.getFabricId(),
                        matterDeviceBean.getNodeId(), new ChipClusterManager.ClusterCallback<chip.devicecontroller.ChipClusters.NetworkCommissioningCluster>() {
                    @Override
                    public void onCluster(ChipClusters.NetworkCommissioningCluster cluster) {
                        // In this method a null cluster is reported as 3028 in the else branch,
                        // not as the 3036 that the other cluster-based methods use.
                        if (cluster != null) {
                            cluster.readFeatureMapAttribute(new ChipClusters.LongAttributeCallback() {
                                @Override
                                public void onSuccess(long value) {
                                    // Only a feature map equal to exactly 1 goes on to read the
                                    // networks. Any other value, such as 0 or 3, ends with 3036
                                    // "Connect failed." even though the read itself succeeded.
                                    if (value == 1) {
                                        cluster.readNetworksAttribute(new ChipClusters.NetworkCommissioningCluster.NetworksAttributeCallback() {
                                            @Override
                                            public void onSuccess(List<ChipStructs.NetworkCommissioningClusterNetworkInfo> networkInfo) {
                                                L.i(TAG, "getWifiDeviceSsid readNetworksAttribute onSuccess: " + networkInfo);
                                                // Only the first network entry is used; its
                                                // networkID byte array becomes the returned name.
                                                if (networkInfo != null && !networkInfo.isEmpty()){
                                                    callback.onSuccess(new String(networkInfo.get(0).networkID));
                                                }
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                L.e(TAG, "getWifiDeviceSsid readNetworksAttribute onError: ", e);
                                                // A failed Networks read is reported as 3037 with
                                                // the exception text appended to the message.
                                                if (mDeviceSsidCallback != null) {
                                                    mDeviceSsidCallback.onError("3037" , "read networks attribute failed." + e);
                                                    mDeviceSsidCallback = null;
                                                }
                                            }
                                        });
                                    } else {
                                        L.e(TAG, "getWifiDeviceSsid onConnectionFailure");
                                        if (mDeviceSsidCallback != null) {
                                            mDeviceSsidCallback.onError("3036" ,"Connect failed.");
                                            mDeviceSsidCallback = null;
                                        }
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    L.e(TAG, "getWifiDeviceSsid readFeatureMapAttribute onError: ", e);
                                    if (callback != null) {
                                        callback.onError("3037" , "read featureMap attribute attribute failed." + e);
                                    }
                                }
                            });
                        } else {
                            if (mDeviceSsidCallback != null) {
                                mDeviceSsidCallback.onError("3028" , "Matter device uninitialized or be removed");
                                mDeviceSsidCallback = null;
                            }
                        }
                    }
                });
            } else {
                if (mDeviceSsidCallback != null) {
                    mDeviceSsidCallback.onError("3028" , "Matter device uninitialized or be removed");
                    mDeviceSsidCallback = null;
                }
            }
        }
    }

    /**
     * Reads the Access Control cluster's ACL attribute and flattens the subjects of all entries
     * into one list of Longs, keeping entry order.
     */
    @Override
    public void readAccessControlSubjects(IThingDataCallback<List<Long>> callback) {
        mReadACLDataCallback = callback;
        if (!ThingMatterDeviceConnectManager.INSTANCE.isDiscovered(devId)) {
            if (mReadACLDataCallback != null) {
                mReadACLDataCallback.onError("3027", "The device is not connected to the matter network.");
                mReadACLDataCallback = null;
            }
        } else {
            ThingMatterDeviceBean matterDeviceBean = MatterDeviceCacheManager.getInstance().getMatterDeviceBean(devId);
            if (matterDeviceBean != null) {
                ChipClusterManager.INSTANCE.getAccessControlCluster(matterDeviceBean.getFabricId(),
                        matterDeviceBean.getNodeId(), new ChipClusterManager.ClusterCallback<chip.devicecontroller.ChipClusters.AccessControlCluster>() {
                    @Override
                    public void onCluster(ChipClusters.AccessControlCluster cluster) {
                        if (cluster != null) {
                            cluster.readAclAttribute(new ChipClusters.AccessControlCluster.AclAttributeCallback() {
                                @Override
                                public void onSuccess(List<ChipStructs.AccessControlClusterAccessControlEntry> values) {
                                    L.i(TAG, "readAccessControlSubjects : " + values);
                                    // The list is built only while a caller is still waiting. If
                                    // the field has already been cleared, this report is dropped.
                                    if (mReadACLDataCallback != null) {
                                        ArrayList<Long> aclListSubject = new ArrayList<>();
                                        // No entries at all, or entries whose subjects are null,
                                        // produce an empty list and a success, not an error.
                                        if (values != null && !values.isEmpty()) {
                                            for (ChipStructs.AccessControlClusterAccessControlEntry aclValue: values) {
                                                if (aclValue.subjects != null) {
                                                    for (Object obj: aclValue.subjects) {
                                                        // Subjects arrive as Object values. Only Long or
                                                        // Integer values are kept, widened to Long through
                                                        // their decimal text, and duplicates across entries
                                                        // stay. Example: entries with subjects [7, 9] and
                                                        // null yield [7, 9].
                                                        if (obj instanceof Long || obj instanceof Integer) {
                                                            aclListSubject.add(Long.parseLong(String.valueOf(obj)));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        mReadACLDataCallback.onSuccess(aclListSubject);
                                        mReadACLDataCallback = null;
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    L.e(TAG, "readAccessControlSubjects onError: ", e);
                                    if (mReadACLDataCallback != null) {
                                        mReadACLDataCallback.onError("3037" , e.toString());
                                        mReadACLDataCallback = null;
                                    }
                                }
                            });
                        } else {
                            // A null Access Control cluster is reported as a connection failure,
                            // 3036.
                            L.e(TAG, "readAccessControlSubjects onConnectionFailure");
                            if (mReadACLDataCallback != null) {
                                mReadACLDataCallback.onError("3036" , "Connect failed.");
                                mReadACLDataCallback = null;
                            }
                        }
                    }
                });
            } else {
                if (mReadACLDataCallback != null) {
                    mReadACLDataCallback.onError("3028" , "Matter device uninitialized or be removed");
                    mReadACLDataCallback = null;
                }
            }
        }
    }

    /**
     * Reads the Operational Credentials cluster's commissioned-fabrics count and hands the integer
     * straight to the caller.
     */
    @Override
    public void readCommissionedFabrics(IThingDataCallback<Integer> callback) {
        mReadCommissionedFabricsDataCallback = callback;
        if (!ThingMatterDeviceConnectManager.INSTANCE.isDiscovered(devId)) {
            if (mReadCommissionedFabricsDataCallback != null) {
                mReadCommissionedFabricsDataCallback.onError("3027", "The device is not connected to the matter network.");
                mReadCommissionedFabricsDataCallback = null;
            }
        } else {
            ThingMatterDeviceBean matterDeviceBean = MatterDeviceCacheManager.getInstance().getMatterDeviceBean(devId);
            if (matterDeviceBean != null) {
                ChipClusterManager.INSTANCE.getOperationalCredentialsCluster(matterDeviceBean.getFabricId(),
                        matterDeviceBean.getNodeId(), new ChipClusterManager.ClusterCallback<chip.devicecontroller.ChipClusters.OperationalCredentialsCluster>() {
                    @Override
                    public void onCluster(ChipClusters.OperationalCredentialsCluster cluster) {
                        // A null cluster is checked first and reported as 3036. Only a non-null
                        // cluster leads to the attribute read.
                        if (cluster == null) {
                            L.e(TAG, "readCommissionedFabrics onConnectionFailure");
                            if (mReadCommissionedFabricsDataCallback != null) {
                                mReadCommissionedFabricsDataCallback.onError("3036" , "Connect failed.");
                                mReadCommissionedFabricsDataCallback = null;
                            }
                        } else {
                            cluster.readCommissionedFabricsAttribute(new ChipClusters.IntegerAttributeCallback() {
                                @Override
                                public void onSuccess(int supportedFabrics) {
                                    L.i(TAG, "readCommissionedFabrics: " + supportedFabrics);
                                    if (mReadCommissionedFabricsDataCallback != null) {
                                        mReadCommissionedFabricsDataCallback.onSuccess(supportedFabrics);
                                        mReadCommissionedFabricsDataCallback = null;
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    L.e(TAG, "readCommissionedFabrics onError: ", e);
                                    if (mReadCommissionedFabricsDataCallback != null) {
                                        mReadCommissionedFabricsDataCallback.onError("3037" , e.toString());
                                        mReadCommissionedFabricsDataCallback = null;
                                    }
                                }
                            });

                        }
                    }
                });
            } else {
                if (mReadCommissionedFabricsDataCallback != null) {
                    mReadCommissionedFabricsDataCallback.onError("3028" , "Matter device uninitialized or be removed");
                    mReadCommissionedFabricsDataCallback = null;
                }
            }
        }
    }

    /**
     * Builds the device's fabric list with one raw readPath of two attributes on endpoint 0,
     * cluster 62, instead of using a cluster wrapper. Both values therefore arrive in the same
     * report, and the current fabric can be flagged while the list is built.
     */
    @Override
    public void readFabrics(IThingDataCallback<List<OperationalFabricInfo>> callback) {
        mReadFabricsDataCallback = callback;
        if (!ThingMatterDeviceConnectManager.INSTANCE.isDiscovered(devId)) {
            if (mReadFabricsDataCallback != null) {
                mReadFabricsDataCallback.onError("3027", "The device is not connected to the matter network.");
                mReadFabricsDataCallback = null;
            }
        } else {
            ThingMatterDeviceBean matterDeviceBean = MatterDeviceCacheManager.getInstance().getMatterDeviceBean(devId);
            if (matterDeviceBean != null) {
                // readPath addresses the device through a connected device pointer, so a
                // connection is obtained first. A connection failure is reported as 3036.
                ThingMatterDeviceConnectManager.INSTANCE.getConnectedDevicePointer(matterDeviceBean.getFabricId(),
                        matterDeviceBean.getNodeId(), new ConnectedDeviceCallback() {
                    @Override
                    public void onDeviceConnected(long devicePointer) {
                        long fabricId = matterDeviceBean.getFabricId();
                        // The controller is looked up by the bean's fabric id. If there is none,
                        // the request ends with 3028.
                        ChipDeviceController controller = ChipControllerManager.getInstance().getDeviceController(fabricId);
                        if (controller == null) {
                            if (mReadFabricsDataCallback != null) {
                                mReadFabricsDataCallback.onError("3028" , "Matter device uninitialized or be removed");
                                mReadFabricsDataCallback = null;
                            }
                        } else {
                            ArrayList<ChipAttributePath> attributePathList = new ArrayList<>();
                            // The first path, attribute 1, is decoded below as the fabric
                            // descriptor list. The second path, attribute 5, is decoded as the
                            // current fabric index.
                            attributePathList.add(ChipAttributePath.newInstance(0, 62, 1L));
                            attributePathList.add(ChipAttributePath.newInstance(0, 62, 5L));

                            // Event paths are null, so only attributes are read. The final false
                            // is the fabric-filtered flag; it leaves the read unfiltered, so
                            // descriptors for all fabrics come back rather than only the
                            // controller's own.
                            controller.readPath(new ReportCallback() {
                                @Override
                                public void onReport(NodeState nodeState) {
                                    L.i(TAG, "readOperationalCluster success: " + nodeState);
                                    ArrayList<OperationalFabricInfo> fabricInfoList = new ArrayList<>();
                                    if (mReadFabricsDataCallback != null) {
                                        // If endpoint 0, cluster 62 or attribute 1 is missing from
                                        // the report, the list stays empty, and success is still
                                        // reported with that empty list.
                                        EndpointState endpointState = nodeState.getEndpointState(0);
                                        if (endpointState != null) {
                                            ClusterState clusterState = endpointState.getClusterState(62);
                                            if (clusterState != null) {
                                                AttributeState commissionedAttState = clusterState.getAttributeState(1L);
                                                if (commissionedAttState != null) {
                                                    Object value = commissionedAttState.getValue();
                                                    // The value is checked only as a Collection. Its
                                                    // elements are cast to fabric descriptors, and each
                                                    // one is copied field by field into an
                                                    // OperationalFabricInfo in report order.
                                                    if (value instanceof Collection) {
                                                        //noinspection unchecked
                                                        Collection<ChipStructs.OperationalCredentialsClusterFabricDescriptor> fabricDescriptors = (Collection<ChipStructs.OperationalCredentialsClusterFabricDescriptor>) value;
                                                        for (ChipStructs.OperationalCredentialsClusterFabricDescriptor it : fabricDescriptors) {
                                                            OperationalFabricInfo operationalFabricInfo = new OperationalFabricInfo(
                                                                    it.rootPublicKey,
                                                                    it.vendorId,
                                                                    it.fabricId,
                                                                    it.nodeId,
                                                                    it.label,
                                                                    it.fabricIndex);
                                                            fabricInfoList.add(operationalFabricInfo);
                                                        }
                                                    }
                                                }

                                                // The current-index attribute is read independently
                                                // of attribute 1. If it is absent, every entry keeps
                                                // its default isCurrent value.
                                                AttributeState currentFabricIndexStateAttributeState = clusterState.getAttributeState(5L);
                                                if (currentFabricIndexStateAttributeState !=null) {
                                                    // The index is parsed through its text form, so
                                                    // either a Long or an Integer value works. Example:
                                                    // descriptors with fabricIndex 1 and 2 and a current
                                                    // index of 2 mark only the second entry as current.
                                                    int currentFabricIndex = Integer.parseInt(currentFabricIndexStateAttributeState.getValue().toString());
                                                    for (OperationalFabricInfo operationalFabricInfo : fabricInfoList) {
                                                        if (operationalFabricInfo.fabricIndex == currentFabricIndex){
                                                            operationalFabricInfo.isCurrent = true;
                                                        }
                                                    }
                                                }

                                                L.i(TAG, "readOperationalCluster： " + fabricInfoList);
                                            }
                                        }
                                        // This point is reached whenever a caller is waiting,
                                        // whatever was found, so a partial report still counts as
                                        // a success.
                                        mReadFabricsDataCallback.onSuccess(fabricInfoList);
                                        mReadFabricsDataCallback =null;
                                    }
                                }

                                @Override
                                public void onError(ChipAttributePath attributePath, ChipEventPath eventPath, Exception e) {
                                    // A read error is logged and reported once as 3037, then the
                                    // pending callback is cleared.
                                    L.e(TAG, "readOperationalCluster failed: " + attributePath, e);
                                    if (mReadFabricsDataCallback != null) {
                                        mReadFabricsDataCallback.onError("3037" , e.toString());
                                        mReadFabricsDataCallback = null;
                                    }
                                }
                            }, devicePointer, attributePathList, null, false);
                        }
                    }

                    @Override
                    public void onConnectionFailure(long devicePointer, String errorMessage) {
                        // The controller's errorMessage is only logged; the caller gets the fixed
                        // text "Connect failed.".
                        L.e(TAG, "readFabricsAttribute onConnectionFailure, " + errorMessage);
                        if (mReadFabricsDataCallback != null) {
                            mReadFabricsDataCallback.onError("3036" , "Connect failed.");
                            mReadFabricsDataCallback = null;
                        }
                    }
                });
            } else {
                if (mReadFabricsDataCallback != null) {
                    mReadFabricsDataCallback.onError("3028" , "Matter device uninitialized or be removed");
                    mReadFabricsDataCallback = null;
                }
            }
        }
    }

    /**
     * Same flow as readCommissionedFabrics, but it reads the supported-fabrics attribute and
     * returns it as-is.
     */
    @Override
    public void readSupportedFabrics(IThingDataCallback<Integer> callback) {
        mReadSupportedFabricsDataCallback = callback;
        if (!ThingMatterDeviceConnectManager.INSTANCE.isDiscovered(devId)) {
            if (mReadSupportedFabricsDataCallback != null) {
                mReadSupportedFabricsDataCallback.onError("3027", "The device is not connected to the matter network.");
                mReadSupportedFabricsDataCallback = null;
            }
        } else {
            ThingMatterDeviceBean matterDeviceBean = MatterDeviceCacheManager.getInstance().getMatterDeviceBean(devId);
            if (matterDeviceBean != null) {
                ChipClusterManager.INSTANCE.getOperationalCredentialsCluster(matterDeviceBean.getFabricId(),
                        matterDeviceBean.getNodeId(), new ChipClusterManager.ClusterCallback<chip.devicecontroller.ChipClusters.OperationalCredentialsCluster>() {
                    @Override
                    public void onCluster(ChipClusters.OperationalCredentialsCluster cluster) {
                        if (cluster == null) {
                            L.e(TAG, "readSupportedFabrics onConnectionFailure");
                            if (mReadSupportedFabricsDataCallback != null) {
                                mReadSupportedFabricsDataCallback.onError("3036", "Connect failed.");
                                mReadSupportedFabricsDataCallback = null;
                            }
                        } else {
                            cluster.readSupportedFabricsAttribute(new ChipClusters.IntegerAttributeCallback() {
                                @Override
                                public void onSuccess(int supportedFabrics) {
                                    L.i(TAG, "readSupportedFabrics: " + supportedFabrics);
                                    if (mReadSupportedFabricsDataCallback != null) {
                                        mReadSupportedFabricsDataCallback.onSuccess(supportedFabrics);
                                        mReadSupportedFabricsDataCallback = null;
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    L.e(TAG, "readSupportedFabrics onError: ", e);
                                    if (mReadSupportedFabricsDataCallback != null) {
                                        mReadSupportedFabricsDataCallback.onError("3037" , e.toString());
                                        mReadSupportedFabricsDataCallback = null;
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                if (mReadSupportedFabricsDataCallback != null) {
                    mReadSupportedFabricsDataCallback.onError("3028" , "Matter device uninitialized or be removed");
                    mReadSupportedFabricsDataCallback = null;
                }
            }
        }
    }

    /**
     * Sends the remove-fabric command for fabricIndexToRemove through the Operational Credentials
     * cluster. The caller receives the response's statusCode, while fabricIndex and debugText are
     * only logged. A transport or command error is reported as 3056.
     */
    @Override
    public void removeFabric(Integer fabricIndexToRemove, IThingDataCallback<Integer> callback) {
        mRemoveFabricDataCallback = callback;
        if (!ThingMatterDeviceConnectManager.INSTANCE.isDiscovered(devId)) {
            if (mRemoveFabricDataCallback != null) {
                mRemoveFabricDataCallback.onError("3027", "The device is not connected to the matter network.");
                mRemoveFabricDataCallback = null;
            }
        } else {
            ThingMatterDeviceBean matterDeviceBean = MatterDeviceCacheManager.getInstance().getMatterDeviceBean(devId);
            if (matterDeviceBean != null) {
                ChipClusterManager.INSTANCE.getOperationalCredentialsCluster(matterDeviceBean.getFabricId(),
                        matterDeviceBean.getNodeId(), new ChipClusterManager.ClusterCallback<chip.devicecontroller.ChipClusters.OperationalCredentialsCluster>() {
                    @Override
                    public void onCluster(ChipClusters.OperationalCredentialsCluster cluster) {
                        if (cluster == null) {
                            L.e(TAG, "removeFabric onConnectionFailure");
                            if (mRemoveFabricDataCallback != null) {
                                mRemoveFabricDataCallback.onError("3036", "Connect failed.");
                                mRemoveFabricDataCallback = null;
                            }
                        } else {
                            // Any status returned in the response, zero or not, goes to onSuccess,
                            // so callers must inspect the code themselves. A matching index can be
                            // taken from the fabricIndex field of the readFabrics entries.
                            cluster.removeFabric(new ChipClusters.OperationalCredentialsCluster.NOCResponseCallback() {
                                @Override
                                public void onSuccess(Integer statusCode, Optional<Integer> fabricIndex, Optional<String> debugText) {
                                    L.i(TAG, "removeFabric statusCode: " + statusCode + " fabricIndex = " + fabricIndex + " debugText=" + debugText);
                                    if (mRemoveFabricDataCallback != null) {
                                        mRemoveFabricDataCallback.onSuccess(statusCode);
                                        mRemoveFabricDataCallback = null;
                                    }
                                }

                                @Override
                                public void onError(Exception error) {
                                    L.e(TAG, "removeFabric onError: ", error);
                                    if (mRemoveFabricDataCallback != null) {
                                        mRemoveFabricDataCallback.onError("3056" , error.toString());
                                        mRemoveFabricDataCallback = null;
                                    }
                                }
                            }, fabricIndexToRemove);
                        }
                    }
                });
            } else {
                if (mRemoveFabricDataCallback != null) {
                    mRemoveFabricDataCallback.onError("3028" , "Matter device uninitialized or be removed");
                    mRemoveFabricDataCallback = null;
                }
            }
        }
    }

    /**
     * Closes an open commissioning window. It reads the Administrator Commissioning window status
     * first and sends revokeCommissioning only when that status is non-zero.
     */
    @Override
    public void revokeCommissioningCommand(IThingDataCallback<Void> callback) {
        mRevokeCommissioningDataCallback = callback;
        if (!ThingMatterDeviceConnectManager.INSTANCE.isDiscovered(devId)) {
            if (mRevokeCommissioningDataCallback != null) {
                mRevokeCommissioningDataCallback.onError("3027", "The device is not connected to the matter network.");
                mRevokeCommissioningDataCallback = null;
            }
        } else {
            ThingMatterDeviceBean matterDeviceBean = MatterDeviceCacheManager.getInstance().getMatterDeviceBean(devId);
            if (matterDeviceBean != null) {
                ChipClusterManager.INSTANCE.getAdministratorCommissioningCluster(matterDeviceBean.getFabricId(),
                        matterDeviceBean.getNodeId(),
                        new ChipClusterManager.ClusterCallback<chip.devicecontroller.ChipClusters.AdministratorCommissioningCluster>() {
                    @Override
                    public void onCluster(ChipClusters.AdministratorCommissioningCluster cluster) {
                        if (cluster == null) {
                            L.e(TAG, "revokeCommissioningCommand onConnectionFailure");
                            if (mRevokeCommissioningDataCallback != null) {
                                mRevokeCommissioningDataCallback.onError("3036", "Connect failed.");
                                mRevokeCommissioningDataCallback = null;
                            }
                        } else {
                            cluster.readWindowStatusAttribute(new ChipClusters.IntegerAttributeCallback() {
                                @Override
                                public void onSuccess(int status) {
                                    L.i(TAG, "revokeCommissioningCommand readWindowStatusAttribute: status=" + status);
                                    // A status of 0 skips the command and reports success
                                    // directly, so calling this when no window is open is not an
                                    // error.
                                    if (status != 0) {
                                        // 10000 is passed as the timed-invoke timeout in
                                        // milliseconds. A failure of this command is reported as
                                        // 3038, separate from the 3037 used when the status read
                                        // fails.
                                        cluster.revokeCommissioning(new ChipClusters.DefaultClusterCallback() {
                                            @Override
                                            public void onSuccess() {
                                                L.i(TAG, "revokeCommissioningCommand onSuccess");
                                                if (mRevokeCommissioningDataCallback != null) {
                                                    mRevokeCommissioningDataCallback.onSuccess(null);
                                                    mRevokeCommissioningDataCallback = null;
                                                }
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                L.e(TAG, "revokeCommissioningCommand onError: ", e);
                                                if (mRevokeCommissioningDataCallback != null) {
                                                    mRevokeCommissioningDataCallback.onError("3038", "revokeCommissioning: " + e);
                                                    mRevokeCommissioningDataCallback = null;
                                                }
                                            }
                                        } , 10000);
                                    } else {
                                        if (mRevokeCommissioningDataCallback != null) {
                                            mRevokeCommissioningDataCallback.onSuccess(null);
                                            mRevokeCommissioningDataCallback = null;
                                        }
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    L.e(TAG, "revokeCommissioningCommand readWindowStatusAttribute onError: ", e);
                                    if (mRevokeCommissioningDataCallback != null) {
                                        mRevokeCommissioningDataCallback.onError("3037", "readWindowStatusAttribute: " + e);
                                        mRevokeCommissioningDataCallback = null;
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                if (mRevokeCommissioningDataCallback != null) {
                    mRevokeCommissioningDataCallback.onError("3028" , "Matter device uninitialized or be removed");
                    mRevokeCommissioningDataCallback = null;
                }
            }
        }
    }

    /**
     * Opens an enhanced commissioning window on the device using the caller's duration, iteration
     * count, discriminator and PIN. It returns the QR and manual pairing codes produced by the
     * controller, wrapped in a SetupCodePayload.
     */
    @Override
    public void sendEnhancedCommissioningCommand(MultipleFabricPasscode multipleFabricPasscode, IThingDataCallback<SetupCodePayload> callback) {
        mEnhancedCommissioningDataCallback = callback;
        if (!ThingMatterDeviceConnectManager.INSTANCE.isDiscovered(devId)) {
            if (mEnhancedCommissioningDataCallback != null) {
                mEnhancedCommissioningDataCallback.onError("3027", "The device is not connected to the matter network.");
                mEnhancedCommissioningDataCallback = null;
            }
        } else {
            ThingMatterDeviceBean matterDeviceBean = MatterDeviceCacheManager.getInstance().getMatterDeviceBean(devId);
            // A missing bean returns early with 3028, so the connection code below always has a
            // non-null bean.
            if (matterDeviceBean == null) {
                if (mEnhancedCommissioningDataCallback != null) {
                    mEnhancedCommissioningDataCallback.onError("3028" , "Matter device uninitialized or be removed");
                    mEnhancedCommissioningDataCallback = null;
                }
                return;
            }
            // fabricId is captured in a local variable so the anonymous callback can fetch the
            // controller for the same fabric once the device is connected.
            long fabricId = matterDeviceBean.getFabricId();
            ThingMatterDeviceConnectManager.INSTANCE.getConnectedDevicePointer(fabricId,
                    matterDeviceBean.getNodeId(), new ConnectedDeviceCallback() {
                @Override
                public void onDeviceConnected(long devicePointer) {
                    ChipDeviceController chipDeviceController =  ChipControllerManager.getInstance().getDeviceController(fabricId);
                    if (chipDeviceController != null) {
                        // The passcode object's fields are passed positionally as duration,
                        // iteration, discriminator and PIN. A QR string built by generateQrCodeStr
                        // from the same object therefore matches the window opened here.
                        chipDeviceController.openPairingWindowWithPINCallback(devicePointer, multipleFabricPasscode.duration,
                                multipleFabricPasscode.iteration,
                                multipleFabricPasscode.discriminator,
                                multipleFabricPasscode.passcode,
                                new OpenCommissioningCallback() {
                                    @Override
                                    public void onSuccess(long deviceId, String manualPairingCode, String qrCode) {
                                        L.i(TAG, "sendEnhancedCommissioningCommand : qrCode="+qrCode+" manualPairingCode="+manualPairingCode);
                                        if (mEnhancedCommissioningDataCallback != null) {
                                            // The QR and manual codes come from the controller,
                                            // not from generateQrCodeStr, so they carry no devId
                                            // element.
                                            mEnhancedCommissioningDataCallback.onSuccess(new SetupCodePayload(qrCode, manualPairingCode));
                                            mEnhancedCommissioningDataCallback = null;
                                        }
                                    }

                                    @Override
                                    public void onError(int status, long deviceId) {
                                        // The controller's numeric status is appended to the 3999
                                        // message; the deviceId argument is not used.
                                        L.e(TAG, "sendEnhancedCommissioningCommand onError: " + status);
                                        if (mEnhancedCommissioningDataCallback != null) {
                                            mEnhancedCommissioningDataCallback.onError("3999"
                                                    , "open pairing window failed: " + status);
                                            mEnhancedCommissioningDataCallback = null;
                                        }
                                    }
                                });
                    } else {
                        // A missing controller after a successful connection is reported as 3028
                        // with its own message.
                        if (mEnhancedCommissioningDataCallback != null) {
                            mEnhancedCommissioningDataCallback.onError("3028"
                                    , "Matter device controller uninitialized.");
                            mEnhancedCommissioningDataCallback = null;
                        }
                    }
                }

                @Override
                public void onConnectionFailure(long devicePointer, String errorMessage) {
                    // Unlike the cluster-based methods, this path passes the controller's own
                    // error text to the caller with 3036 instead of "Connect failed.".
                    L.e(TAG, "sendEnhancedCommissioningCommand onConnectionFailure: " + errorMessage);
                    if (mEnhancedCommissioningDataCallback != null) {
                        mEnhancedCommissioningDataCallback.onError("3036" , errorMessage);
                        mEnhancedCommissioningDataCallback = null;
                    }
                }
            });
        }
    }

    private void registerCommissionedFabricListener(long fabricId, long nodeId, long devicePointer) {
        ChipClusterManager.INSTANCE.getOperationalCredentialsCluster(fabricId, nodeId, new ChipClusterManager.ClusterCallback<chip.devicecontroller.ChipClusters.OperationalCredentialsCluster>() {
            @Override
            public void onCluster(ChipClusters.OperationalCredentialsCluster cluster) {
                if (cluster != null){
                    cluster.subscribeCommissionedFabricsAttribute(new ChipClusters.IntegerAttributeCallback() {
                        @Override
                        public void onSuccess(int value) {
                            L.i(TAG, "Commissioned fabric count: " + value);
                        }

                        @Override
                        public void onError(Exception e) {
                            L.i(TAG, "Commissioned fabric onError: ", e);
                        }
                    } , 1, 300);
                }
            }
        });
    }


    /**
     * Shared body of both public passcode getters. MatterModelImpl.getPasscode supplies the
     * passcode first; only after that are discovery and the cached bean checked, so the model
     * fetch happens even for an undiscovered device. The Basic cluster's vendor id and then its
     * product id are written into the passcode before it is delivered, and a failure of either
     * read yields 3037 with no passcode.
     */
    private void getMultipleFabricPasscode(boolean forceRefresh, IThingDataCallback<MultipleFabricPasscode> callback) {
        mPasscodeDataCallback = callback;
        L.i(TAG, "getMultipleFabricPasscode start: forceRefresh： " + forceRefresh);
        // forceRefresh is passed through unchanged. A model-layer failure forwards its own
        // errorCode and errorMessage verbatim in onError below.
        new MatterModelImpl().getPasscode(devId, forceRefresh,new IThingDataCallback<MultipleFabricPasscode>() {
            @Override
            public void onSuccess(MultipleFabricPasscode passcode) {
                if (!ThingMatterDeviceConnectManager.INSTANCE.isDiscovered(devId)) {
                    if (mPasscodeDataCallback != null) {
                        mPasscodeDataCallback.onError("3027", "The device is not connected to the matter network.");
                        mPasscodeDataCallback = null;
                    }
                } else {
                    ThingMatterDeviceBean deviceBean = MatterDeviceCacheManager.getInstance().getMatterDeviceBean(devId);
                    if (deviceBean ==null) {
                        if (mPasscodeDataCallback != null) {
                            mPasscodeDataCallback.onError("3028" , "Matter device uninitialized or be removed");
                            mPasscodeDataCallback = null;
                        }
                    } else {
                        long fabricId = deviceBean.getFabricId();
                        long nodeId = deviceBean.getNodeId();
                        // The Basic cluster is fetched for the bean's fabric and node ids. A null
                        // cluster is reported as 3036 in the else branch.
                        ChipClusterManager.INSTANCE.getBasicCluster(fabricId, nodeId, new ChipClusterManager.ClusterCallback<chip.devicecontroller.ChipClusters.BasicCluster>() {
                            @Override
                            public void onCluster(ChipClusters.BasicCluster cluster) {
                                if (cluster != null) {
                                    // The product id read is nested inside the vendor id success,
                                    // so both fields are set, in that order, before the caller
                                    // hears back.
                                    cluster.readVendorIDAttribute(new ChipClusters.BasicCluster.VendorIDAttributeCallback() {
                                        @Override
                                        public void onSuccess(Integer vendorId) {
                                            // The passcode object from the model is changed in
                                            // place, so the instance the caller receives carries
                                            // the device's vendorId and pid.
                                            passcode.vendorId = vendorId;
                                            cluster.readProductIDAttribute(new ChipClusters.IntegerAttributeCallback() {
                                                @Override
                                                public void onSuccess(int productId) {
                                                    passcode.pid = productId;
                                                    L.i(TAG, "getMultipleFabricPasscode onSuccess: " + passcode);
                                                    if (mPasscodeDataCallback != null) {
                                                        mPasscodeDataCallback.onSuccess(passcode);
                                                        mPasscodeDataCallback = null;
                                                    }
                                                }

                                                @Override
                                                public void onError(Exception e) {
                                                    // A failed product id read is reported as 3037, even
                                                    // though vendorId has already been written into the
                                                    // passcode.
                                                    L.e(TAG, "getMultipleFabricPasscode readProductIDAttribute onError: ", e);
                                                    if (mPasscodeDataCallback != null) {
                                                        mPasscodeDataCallback.onError("3037" , "read product id failed." + e);
                                                        mPasscodeDataCallback = null;
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            L.e(TAG, "getMultipleFabricPasscode readVendorIDAttribute onError: ", e);
                                            if (mPasscodeDataCallback != null) {
                                                mPasscodeDataCallback.onError("3037" , "read vendor id failed." + e);
                                                mPasscodeDataCallback = null;
                                            }
                                        }
                                    });
                                } else {
                                    L.e(TAG, "getMultipleFabricPasscode onConnectionFailure");
                                    if (mPasscodeDataCallback != null) {
                                        mPasscodeDataCallback.onError("3036" , "Connect failed.");
                                        mPasscodeDataCallback = null;
                                    }
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                L.i(TAG, "getMultipleFabricPasscode onError： " + errorMessage);
                if (mPasscodeDataCallback != null) {
                    mPasscodeDataCallback.onError(errorCode , errorMessage);
                    mPasscodeDataCallback = null;
                }
            }
        });
    }
}
