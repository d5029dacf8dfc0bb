/*
 * Lazily loads or creates one EC key pair per store name and caches it in memory after first use.
 * Both public methods are synchronized and reach the pair only through keyPair(), so concurrent
 * first calls create and store a single pair per instance. Keys persist as Base64 X.509 and PKCS#8
 * encodings joined by a colon.
 */
package com.calverex.sdk.matter.util;

import android.util.Base64;

import chip.devicecontroller.KeypairDelegate;

import com.calverex.sdk.matterlib.KeyValueStore;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * A P-256 key pair kept in the Matter key-value store under a name: made on first use, then the
 * same across restarts.
 */
final class StoredKeyPair {
    private final String name;
    private KeyPair keyPair;

    StoredKeyPair(String name) {
        this.name = name;
    }

    /**
     * The public key as an uncompressed point (0x04, X, Y), the form Matter certificates carry.
     */
    synchronized byte[] getPublicKey() throws KeypairDelegate.KeypairException {
        // Rebuilds the 65-byte uncompressed point: 0x04, then X at offset 1 and Y at offset 33,
        // each padded to 32 bytes.
        ECPublicKey key = (ECPublicKey) keyPair().getPublic();
        byte[] point = new byte[65];
        point[0] = 0x04;
        copyUnsigned(key.getW().getAffineX(), point, 1);
        copyUnsigned(key.getW().getAffineY(), point, 33);
        return point;
    }

    /**
     * An ECDSA-with-SHA256 signature (DER) of the message.
     */
    synchronized byte[] sign(byte[] message) throws KeypairDelegate.KeypairException {
        try {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair().getPrivate());
            signature.update(message);
            return signature.sign();
        } catch (KeypairDelegate.KeypairException e) {
            throw e;
        } catch (Exception e) {
            throw new KeypairDelegate.KeypairException("sign failed: " + e);
        }
    }

    private KeyPair keyPair() throws KeypairDelegate.KeypairException {
        if (keyPair != null) {
            return keyPair;
        }
        try {
            String stored = KeyValueStore.get(name);
            if (stored != null) {
                // Base64 has no colon, so the split yields exactly the public and private parts. A
                // value without a colon throws on parts[1], which is reported as KeypairException.
                String[] parts = stored.split(":");
                KeyFactory factory = KeyFactory.getInstance("EC");
                keyPair = new KeyPair(
                        factory.generatePublic(new X509EncodedKeySpec(Base64.decode(parts[0], Base64.NO_WRAP))),
                        factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(parts[1], Base64.NO_WRAP))));
            } else {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
                generator.initialize(new ECGenParameterSpec("secp256r1"));
                keyPair = generator.generateKeyPair();
                // Saved right after generation, so later runs and other instances with the same
                // name read back this same pair.
                KeyValueStore.put(name, Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP) + ":"
                        + Base64.encodeToString(keyPair.getPrivate().getEncoded(), Base64.NO_WRAP));
            }
            return keyPair;
        } catch (Exception e) {
            throw new KeypairDelegate.KeypairException("key pair unavailable: " + e);
        }
    }

    /**
     * toByteArray is minimal two's complement. A 33-byte result with a leading sign zero keeps its
     * last 32 bytes, and a 31-byte one lands at offset + 1 after a zero pad byte.
     */
    private static void copyUnsigned(BigInteger value, byte[] target, int offset) {
        byte[] bytes = value.toByteArray();
        int length = Math.min(bytes.length, 32);
        System.arraycopy(bytes, bytes.length - length, target, offset + 32 - length, length);
    }
}
