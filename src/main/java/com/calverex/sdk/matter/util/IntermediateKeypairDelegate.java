/*
 * Single enum instance for the persisted intermediate key. It gives the CHIP controller the public
 * key and gives ThingMatterCredentials ECDSA signing when it issues certificates.
 */
package com.calverex.sdk.matter.util;

import chip.devicecontroller.KeypairDelegate;

/**
 * The key of the fabric's intermediate certificate (ICAC) the cloud issues to this app: it signs
 * the operational certificates of the controller and of the devices it commissions.
 */
public enum IntermediateKeypairDelegate implements KeypairDelegate {
    INSTANCE;

    /**
     * Stored under its own name, so it persists apart from the operational key.
     */
    private final StoredKeyPair keyPair = new StoredKeyPair("MATTER_ICAC_KEY");

    @Override
    public byte[] getPublicKey() throws KeypairException {
        return keyPair.getPublicKey();
    }

    public byte[] ecdsaSignMessage(byte[] message) throws KeypairException {
        return keyPair.sign(message);
    }
}
