/*
 * Answers the device controller's request for an operational certificate chain during
 * commissioning. The request's CSR and the controller's stored fabric data produce a node
 * operational certificate, signed through the intermediate keypair delegate. That certificate is
 * packed with the root certificate, the intermediate certificate and the IPK into ControllerParams
 * and handed back through onNOCChainGeneration. The work runs as a Runnable passed to
 * ThingExecutor, and it depends on the controller manager already holding fabric info and a
 * commissioning node id.
 */
package com.calverex.sdk.matter.presenter;

import android.util.Base64;

import chip.devicecontroller.AttestationInfo;
import chip.devicecontroller.CSRInfo;
import chip.devicecontroller.ChipDeviceController;
import chip.devicecontroller.ControllerParams;

import com.calverex.sdk.matter.bean.FabricInfo;
import com.calverex.sdk.matter.util.IntermediateKeypairDelegate;
import com.calverex.sdk.matterlib.MatterLog;
import com.calverex.sdk.matterlib.MatterControllerManager;
import com.calverex.smart.android.common.task.ThingExecutor;
import com.calverex.smart.android.common.utils.L;

/**
 * Issues the operational certificate chain for the device being commissioned,
 * using the fabric's root and intermediate certificates.
 */
public enum MatterNocChainIssuer implements ChipDeviceController.NOCChainIssuer {
  INSTANCE;

  @Override
  public void onNOCChainGenerationNeeded(CSRInfo csrInfo, AttestationInfo attestationInfo) {

    ThingExecutor.getInstance().excutorCallerRunsPolicy(new Runnable() {
      @Override
      public void run() {

        L.i("thing-matter", "onNOCChainGenerationNeeded");

        byte[] csr = csrInfo.getCSR();

        MatterControllerManager instance = MatterControllerManager.getInstance();
        FabricInfo matterFabricInfo = instance.getFabricInfo();

        String rootCert = matterFabricInfo.rcac;
        String icac = matterFabricInfo.icac;
        long fabricId = matterFabricInfo.fabricId;
        // The fabric's own node id, not the device's, is later set as the admin subject.
        long fabricCaSubjectId = matterFabricInfo.nodeId;

        // The decoded intermediate certificate is used twice: as input for signing the new
        // certificate and as the chain's intermediate entry.
        byte[] icacBytes = Base64.decode(icac, Base64.DEFAULT);

        final long nodeId = MatterControllerManager.getInstance().getCommissioningNodeId();

        // Zero means no commissioning node id is set, so the method returns before signing and the
        // controller receives no chain for this request.
        if (nodeId == 0) {
            L.e("Thing_matter", "[MatterNocChainIssuer] The current currentCommissioningNodeId is 0");
            return;
        }

        // The device's node id from the manager goes into the new certificate together with the
        // fabric id; the result comes back as Base64 text.
        String nocStr = ThingMatterCredentials.INSTANCE.generateNodeOperationalCertificate(IntermediateKeypairDelegate.INSTANCE, csr,
                icacBytes, fabricId, nodeId);

        byte[] nocBytes = Base64.decode(nocStr, Base64.DEFAULT);

        ControllerParams.Builder builder = ControllerParams.newBuilder();
        builder.setAdminSubject(fabricCaSubjectId);
        byte[] rootcrtDecode = Base64.decode(rootCert, Base64.DEFAULT);
        builder.setRootCertificate(rootcrtDecode);

        builder.setIntermediateCertificate(icacBytes);
        builder.setOperationalCertificate(nocBytes);
        builder.setIpk(MatterControllerManager.ipk);

        ChipDeviceController chipDeviceController = instance.getController();

        MatterLog.log("thing-matter", "NOCValue (" + nocBytes.length + ") = \n{\n" + nocStr + "\n}");
        MatterLog.log("thing-matter", "ICACValue (" + icacBytes.length + ") = \n{\n" + icac + "\n}");

        if (chipDeviceController != null) {
            // The returned code is only logged and does not change the flow.
            long resultCode = chipDeviceController.onNOCChainGeneration(builder.build());
            L.i("thing-matter", "errorCode = " + resultCode);
        } else {
            L.e("Thing_matter", "[MatterNocChainIssuer] ChipDeviceController is empty");
        }

      }
    });
  }
}
