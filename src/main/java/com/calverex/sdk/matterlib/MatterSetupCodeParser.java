/*
 * Turns a Matter setup code string into the SDK's SetupPayload. The string is either a QR form
 * starting with "MT:" or a numeric manual code. parseSetupCode checks the format, then hands the
 * string to parseQrCode2 or parseManualCode. Both call CHIP's SetupPayloadParser and convert its
 * result with toSdkPayload. The QR path marks the discriminator as full and the manual path marks
 * it as short. Invalid input and parser errors end in a null result rather than an exception.
 */
package com.calverex.sdk.matterlib;

import android.text.TextUtils;

import chip.setuppayload.OptionalQRCodeInfo;
import chip.setuppayload.SetupPayloadParser;

import com.calverex.sdk.matter.activator.SetupPayload;
import com.calverex.sdk.matter.util.RecordPairLog;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.bean.MatterQrCodeInfo;
import com.calverex.smart.sdk.enums.DiscoveryCapability;
import com.calverex.smart.sdk.enums.OptionalQRCodeInfoTypeEnum;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * <p>Mtter配网码解析</p>
 */
public class MatterSetupCodeParser {
    private static final String LOG_TAG = "";

    /**
     * These are the only two lengths accepted for a manual code.
     */
    public static final int MANUAL_CODE_SHORT_LENGTH = 11;
    public static final int MANUAL_CODE_LONG_LENGTH = 21;

    /**
     * <p> 解析Mtter配网码</p>
     */
    public static SetupPayload parseSetupCode(String setupCodeStr) {
        SetupPayload setupPayload = null;
        try {
            if (TextUtils.isEmpty(setupCodeStr)) {
                // Empty string
                L.w(LOG_TAG, "Setup code string is empty.");
                return null;
            }

            // Trimming lets surrounding whitespace pass the pattern and length checks. The trimmed
            // form is also what gets recorded.
            String setupCode = setupCodeStr.trim();

            if (setupCode.startsWith("MT:")) {
                // After "MT:" the code needs at least 19 characters, each an uppercase letter, a
                // digit, '.' or '-'. For example, "MT:" followed by 18 characters is rejected. A
                // lowercase "mt:" goes to the manual branch and fails the digit check there.
                if (!setupCode.matches("MT:[A-Z0-9.-]{19,}")) {
                    L.w(LOG_TAG, "Invalid Matter setup code");
                    return null;
                }
                L.i(LOG_TAG, "Parsing Matter QR code");
                setupPayload = parseQrCode2(setupCode);
            } else {
                L.i(LOG_TAG, "Parsing manual paring code");
                int length = setupCode.length();
                // Only expect 11 or 21 numeric characters
                if (!TextUtils.isDigitsOnly(setupCode) || !(length == MANUAL_CODE_SHORT_LENGTH || length == MANUAL_CODE_LONG_LENGTH)) {
                    L.w(LOG_TAG, "Invalid Matter setup code");
                    return null;
                }
                MatterLogger.log("thing-matter", "Parsing decimalRepresentation: " + setupCode);
                setupPayload = parseManualCode(setupCode);
            }

            L.i(LOG_TAG, "parseSetupCode ---: " + setupPayload);

            // The payload is null here when the CHIP parser threw. The chosen parse method
            // swallows that exception.
            if (setupPayload != null) {
                MatterLogger.log("thing-matter", "CommissioningFlow: " + setupPayload.commissioningFlow);
                MatterLogger.log("thing-matter", "VendorID: " + setupPayload.vendorId);
                MatterLogger.log("thing-matter", "Version: " + setupPayload.version);
                MatterLogger.log("thing-matter", "ProductID: " + setupPayload.productId);
                // discriminator is never null here, because toSdkPayload always creates it for a
                // non-null payload.
                MatterLogger.log("thing-matter", "Discriminator: " + setupPayload.discriminator.value);
                MatterLogger.log("thing-matter", "SetUpPINCode: " + setupPayload.setupPinCode);
                MatterLogger.log("thing-matter", "discoveryCapabilities: " + setupPayload.discoveryCapabilities);
            }
            // Recorded after both validation passing and a null parse result. The early returns
            // skip this step.
            RecordPairLog.INSTANCE.payloadString = setupCode;
        } catch (Throwable tr) {
            L.w(LOG_TAG, "parseSetupCode Throwable: " + tr);
        }
        return setupPayload;
    }

    /**
     * <p> 解析Mtter配网二维码</p>
     */
    public static SetupPayload parseQrCode2(String scanResultStr) {
        SetupPayload thingSetupPayload = null;

        try {
            SetupPayloadParser parser = new SetupPayloadParser();
            chip.setuppayload.SetupPayload chipCommissioningPayload = parser.parseQrCode(scanResultStr);

            thingSetupPayload = toSdkPayload(chipCommissioningPayload);
            // If toSdkPayload returned null, this dereference would throw NullPointerException.
            // The catch below would swallow it and the method would return null.
            thingSetupPayload.discriminator.shortDiscriminator = false;
        } catch (Exception e) {
            L.w(LOG_TAG, "The content of the QR code does not conform to the matter specification", e);
        }

        return thingSetupPayload;
    }

    /**
     * <p> 解析Mtter配网码</p>
     */
    public static SetupPayload parseManualCode(String manualCodeStr) {
        SetupPayload thingSetupPayload = null;

        try {
            chip.setuppayload.SetupPayloadParser setupPayloadParser = new chip.setuppayload.SetupPayloadParser();
            chip.setuppayload.SetupPayload payly = setupPayloadParser.parseManualEntryCode(manualCodeStr);
            thingSetupPayload = toSdkPayload(payly);
            // Manual codes get shortDiscriminator set to true, while QR codes get false in
            // parseQrCode2. Callers rely on these two entry points for this flag, since
            // toSdkPayload leaves it unset.
            thingSetupPayload.discriminator.shortDiscriminator = true;
        } catch (Exception e) {
            L.w(LOG_TAG, "The content of the QR code does not conform to the matter specification", e);
        }

        return thingSetupPayload;
    }

    /**
     * <p>格式转换 并 获取配网包含的二维码信息</p>
     */
    public static SetupPayload toSdkPayload(chip.setuppayload.SetupPayload payload) {
        if (payload != null) {

            // payload.optionalQRCodeInfo must be non-null, because toQrCodeInfoMap iterates its
            // keys directly.
            Map<Integer, MatterQrCodeInfo> qrCodeInfoMap = toQrCodeInfoMap(payload.optionalQRCodeInfo);
            chip.setuppayload.OptionalQRCodeInfo serialNumber = payload.optionalQRCodeInfo.get(233);

            // A set collapses duplicate capabilities.
            Set<DiscoveryCapability> capabilities = new CopyOnWriteArraySet<>();

            for (chip.setuppayload.DiscoveryCapability discoveryCapability : payload.discoveryCapabilities) {
                // Each CHIP capability is mapped by ordinal, so the SDK enum's to() must follow
                // the same ordinal order as the CHIP enum.
                capabilities.add(DiscoveryCapability.to(discoveryCapability.ordinal()));
            }

            SetupPayload setupPayload = new SetupPayload();
            setupPayload.commissioningFlow = payload.commissioningFlow;
            setupPayload.version = payload.version;
            setupPayload.vendorId = payload.vendorId;
            setupPayload.productId = payload.productId;
            setupPayload.setupPinCode = payload.setupPinCode;
            setupPayload.discoveryCapabilities = capabilities;
            setupPayload.optionalQrCodeInfoMap = qrCodeInfoMap;

            SetupPayload.Discriminator discriminator = new SetupPayload.Discriminator();
            // Only the numeric value is copied here. The short/long flag is set afterwards by the
            // calling parse method.
            discriminator.value = payload.discriminator;
            setupPayload.discriminator = discriminator;

            return setupPayload;
        }
        return null;
    }

    /**
     * Copies each non-null entry into a MatterQrCodeInfo under the same tag and skips null values.
     * The entry's type is mapped to the SDK enum by ordinal.
     */
    private static Map<Integer, MatterQrCodeInfo> toQrCodeInfoMap(Map<Integer, OptionalQRCodeInfo> optionalQrCodeInfoMap) {
        Map<Integer, MatterQrCodeInfo> qrCodeInfoMap = new HashMap<>();
        for (Integer tag : optionalQrCodeInfoMap.keySet()) {
            chip.setuppayload.OptionalQRCodeInfo qrCodeInfo = optionalQrCodeInfoMap.get(tag);
            if (qrCodeInfo != null) {
                MatterQrCodeInfo thingQrCodeInfo = new MatterQrCodeInfo();
                thingQrCodeInfo.setData(qrCodeInfo.data);
                thingQrCodeInfo.setTag(qrCodeInfo.tag);
                thingQrCodeInfo.setIntDataValue(qrCodeInfo.int32);
                thingQrCodeInfo.setType(OptionalQRCodeInfoTypeEnum.to(qrCodeInfo.type.ordinal()));

                qrCodeInfoMap.put(tag, thingQrCodeInfo);
            }
        }
        return qrCodeInfoMap;
    }
}
