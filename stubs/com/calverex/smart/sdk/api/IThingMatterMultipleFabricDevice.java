// Stand-in for the device-cloud SDK's IThingMatterMultipleFabricDevice: a Matter device shared with other fabrics: the
// passcode the cloud derives for opening it to another fabric (MultipleFabricPasscode), the setup codes of an opened
// commissioning window (SetupCodePayload), and reads and changes of the fabrics it belongs to.
package com.calverex.smart.sdk.api;

import com.calverex.smart.sdk.bean.OperationalFabricInfo;

import java.io.Serializable;
import java.util.List;

public interface IThingMatterMultipleFabricDevice {
    class MultipleFabricPasscode implements Serializable {
        public int vendorId;
        public int pid;
        public int version;
        public long passcode;
        public int discriminator;
        /** Iterations of the PBKDF the passcode's verifier is derived with. */
        public long iteration;
        /** Seconds the commissioning window stays open. */
        public int duration;
    }

    /** The setup codes of an opened commissioning window: as a QR code and as a manual pairing code. */
    class SetupCodePayload implements Serializable {
        public final String qrCode;
        public final String manualPairingCode;

        public SetupCodePayload(String qrCode, String manualPairingCode) {
            this.qrCode = qrCode;
            this.manualPairingCode = manualPairingCode;
        }
    }

    String generateQrCodeStr(MultipleFabricPasscode multipleFabricPasscode);

    void getMultipleFabricPasscode(IThingDataCallback<MultipleFabricPasscode> callback);

    void getMultipleFabricPasscodeForceRefresh(IThingDataCallback<MultipleFabricPasscode> callback);

    void getWifiDeviceSsid(IThingDataCallback<String> callback);

    void readAccessControlSubjects(IThingDataCallback<List<Long>> callback);

    void readCommissionedFabrics(IThingDataCallback<Integer> callback);

    void readFabrics(IThingDataCallback<List<OperationalFabricInfo>> callback);

    void readSupportedFabrics(IThingDataCallback<Integer> callback);

    void removeFabric(Integer fabricIndexToRemove, IThingDataCallback<Integer> callback);

    void revokeCommissioningCommand(IThingDataCallback<Void> callback);

    void sendEnhancedCommissioningCommand(MultipleFabricPasscode multipleFabricPasscode,
                                          IThingDataCallback<SetupCodePayload> callback);
}
