/*
 * Single enum instance giving the CHIP controller the public half of the persisted operational
 * key; it defines no signing method here.
 */
package com.calverex.sdk.matter.util;

import chip.devicecontroller.KeypairDelegate;

/**
 * The controller's own operational key: the cloud issues NOC chains to it.
 */
public enum OperationalKeypairDelegate implements KeypairDelegate {
    INSTANCE;

    private final StoredKeyPair keyPair = new StoredKeyPair("MATTER_OPERATIONAL_KEY");

    @Override
    public byte[] getPublicKey() throws KeypairException {
        return keyPair.getPublicKey();
    }
}
