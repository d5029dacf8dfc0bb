package com.calverex.sdk.matter.api;

import com.calverex.sdk.matter.bean.FabricAllocBean;
import com.calverex.sdk.matter.bean.FabricInfo;
import com.calverex.sdk.matter.bean.MatterNocSignBean;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.api.IThingMatterMultipleFabricDevice;
import com.calverex.smart.sdk.bean.MatterProductInfoBean;
import com.calverex.smart.sdk.bean.ProductCloudFileBean;
import com.calverex.smart.sdk.bean.ThirdMatterActiveBean;

import java.util.ArrayList;

/**
 * Matter model interface
 *
 */
public interface IMatterModel {

    /**
     * update noc cert
     *
     * @param fabricId the fabric id
     * @param devId    the device id
     * @param callback the result callback
     */
    public void updateNoc(String fabricId, String devId, final IThingResultCallback callback);

    /**
     * get matter device node id
     *
     * @param fabricId   the fabric id
     * @param devId      the device id
     * @param productId  the product id
     * @param regionCode the region code
     * @param callback   receives the node id
     */
    void getMatterDevNodeId(long fabricId,
                            String devId, String cid, String productId, String registerInfo, String regionCode,
                            final IThingDataCallback<Long> callback);

    /**
     * upload fabric info
     * @param devId    the device id
     * @param callback the result callback
     */
    void uploadNocSign(String devId, final IThingResultCallback<MatterNocSignBean> callback);

    /**
     * Results arrive through the callback, never as a return value; the same holds for every
     * method here.
     */
    void getIcacFabricInfo(long fabricId, String regionCode, IThingDataCallback<FabricInfo> callback);

    void getMatterFabric(long fabricId, String regionCode, IThingDataCallback<FabricAllocBean> callback);

    /**
     * Both SKI strings are passed as given; the callback receives a list of cloud files.
     */
    void getPKFileUrlInfo(String paaSki, String paiSki, String pid, final IThingDataCallback<ArrayList<ProductCloudFileBean>> callback);

    /**
     * matterFabricId is an int here, while other methods take a long fabricId and updateNoc takes
     * a String. Narrowing a long fabric id to fit this parameter can truncate it.
     */
    void getMatterProductInfo(String pid, String productId, int matterFabricId, String regionCode, final IThingResultCallback<MatterProductInfoBean> callback);

    void getPasscode(String devId, boolean isThread, final IThingDataCallback<IThingMatterMultipleFabricDevice.MultipleFabricPasscode> callback);

    /**
     * vid and passcode have the same types as SetupPayload.vendorId and setupPinCode, an int and a
     * long.
     */
    void thirdDeviceActive(long fabricId, String devId, String cid, String productId, int vid, long passcode, String gwId, final IThingDataCallback<ThirdMatterActiveBean> callback);

}
