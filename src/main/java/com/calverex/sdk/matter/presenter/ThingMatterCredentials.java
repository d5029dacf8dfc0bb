/*
 * Builds DER X.509 node operational certificates by hand and returns them as Base64. Both public
 * entry points reduce their input to a SubjectPublicKeyInfo element and hand it to issue. issue
 * takes its issuer name from the intermediate certificate, puts the node and fabric ids in the
 * subject, adds fixed extensions and signs the TBS part with the intermediate key. The nested Der
 * class encodes the few ASN.1 types needed and walks existing DER to pull out child elements.
 * sessionExpired sits alongside and shares no state with the rest.
 */
package com.calverex.sdk.matter.presenter;

import android.util.Base64;

import chip.devicecontroller.KeypairDelegate;

import com.calverex.sdk.matter.util.IntermediateKeypairDelegate;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Issues Matter node operational certificates (X.509, DER) under the fabric's intermediate
 * certificate, signed with the intermediate key, and tells whether a device pointer still holds a
 * session.
 */
public enum ThingMatterCredentials {
    INSTANCE;

    /**
     * ecdsa-with-SHA256, used both in the TBS signature field and in the outer signatureAlgorithm.
     */
    private static final String OID_ECDSA_SHA256 = "1.2.840.10045.4.3.2";
    private static final String OID_MATTER_NODE_ID = "1.3.6.1.4.1.37244.1.1";
    private static final String OID_MATTER_FABRIC_ID = "1.3.6.1.4.1.37244.1.5";

    /**
     * A device pointer of 0 holds no session.
     */
    public boolean sessionExpired(long devicePointer) {
        return devicePointer == 0L;
    }

    /**
     * The NOC (Base64 of its DER) for the key of a device's CSR (PKCS#10, DER).
     */
    public String generateNodeOperationalCertificate(IntermediateKeypairDelegate issuerKey, byte[] csr, byte[] icac,
                                                     long fabricId, long nodeId) {
        // CertificationRequest { CertificationRequestInfo { version, subject, subjectPKInfo, ... }, ... }
        byte[] requestInfo = Der.child(csr, 0);
        // Child 2 of CertificationRequestInfo is its SubjectPublicKeyInfo, reused unchanged, so
        // the certificate carries exactly the CSR's key. These lookups run before issue's try
        // block, so a malformed CSR throws straight from here instead of being wrapped.
        return issue(issuerKey, Der.child(requestInfo, 2), icac, fabricId, nodeId);
    }

    /**
     * The NOC (Base64 of its DER) for an uncompressed P-256 public key.
     */
    public String issueNodeOperationalCertificate(IntermediateKeypairDelegate issuerKey, byte[] publicKey, byte[] icac,
                                                  long fabricId, long nodeId) {
        // id-ecPublicKey with the prime256v1 curve. The point is embedded as given; the keypair
        // delegates' getPublicKey yields the 65-byte uncompressed form.
        byte[] algorithm = Der.seq(Der.oid("1.2.840.10045.2.1"), Der.oid("1.2.840.10045.3.1.7"));
        return issue(issuerKey, Der.seq(algorithm, Der.bitString(publicKey)), icac, fabricId, nodeId);
    }

    private String issue(IntermediateKeypairDelegate issuerKey, byte[] subjectPublicKeyInfo, byte[] icac,
                         long fabricId, long nodeId) {
        try {
            // The same algorithm element fills the TBS signature field and the outer
            // signatureAlgorithm. Child 5 of the ICAC's TBSCertificate is its subject, which
            // becomes this certificate's issuer name so the chain links.
            byte[] signatureAlgorithm = Der.seq(Der.oid(OID_ECDSA_SHA256));
            // Certificate { TBSCertificate { [0] version, serial, signature, issuer, validity, subject, ... } }
            byte[] issuer = Der.child(Der.child(icac, 0), 5);
            // Each id is written as 16 upper-case hex digits in a UTF8String, inside its own RDN
            // set.
            byte[] subject = Der.seq(
                    Der.set(Der.seq(Der.oid(OID_MATTER_NODE_ID), Der.utf8(hex16(nodeId)))),
                    Der.set(Der.seq(Der.oid(OID_MATTER_FABRIC_ID), Der.utf8(hex16(fabricId)))));
            // Child 1 of SubjectPublicKeyInfo is the key BIT STRING. value strips its unused-bits
            // byte, so SHA-1 runs over the bare point and gives the subject key identifier.
            byte[] publicKey = Der.value(Der.child(subjectPublicKeyInfo, 1));
            byte[] keyId = sha1(publicKey);
            byte[] authorityKeyId = sha1(issuerKey.getPublicKey());
            // Eight random bytes with the top bit cleared. BigInteger(1, ...) is positive, so a
            // set top bit would make toByteArray prepend a zero and grow the serial to 9 bytes.
            byte[] serial = new byte[8];
            new SecureRandom().nextBytes(serial);
            serial[0] &= 0x7F;
            // Critical basicConstraints with an empty SEQUENCE, so cA takes its FALSE default.
            // Then critical keyUsage as a pre-encoded BIT STRING TLV and critical extended key
            // usage with clientAuth and serverAuth. Last come the non-critical subject and
            // authority key identifiers, the authority one in its [0] keyIdentifier form.
            byte[] extensions = Der.seq(
                    extension("2.5.29.19", true, Der.seq()),
                    extension("2.5.29.15", true, new byte[]{0x03, 0x02, 0x07, (byte) 0x80}),
                    extension("2.5.29.37", true, Der.seq(Der.oid("1.3.6.1.5.5.7.3.2"), Der.oid("1.3.6.1.5.5.7.3.1"))),
                    extension("2.5.29.14", false, Der.tlv(0x04, keyId)),
                    extension("2.5.29.35", false, Der.seq(Der.tlv(0x80, authorityKeyId))));
            // Version is [0] EXPLICIT INTEGER 2, meaning v3. Validity starts now as UTCTime and
            // ends at a far-future GeneralizedTime (tag 0x18).
            byte[] tbs = Der.seq(
                    Der.tlv(0xA0, Der.integer(BigInteger.valueOf(2))),
                    Der.integer(new BigInteger(1, serial)),
                    signatureAlgorithm,
                    issuer,
                    Der.seq(Der.tlv(0x17, utcTime(new Date())), Der.tlv(0x18, "99991231235959Z".getBytes("US-ASCII"))),
                    subject,
                    subjectPublicKeyInfo,
                    Der.tlv(0xA3, extensions));
            // The signature covers exactly the encoded tbs bytes. The DER ECDSA signature goes
            // into a BIT STRING with zero unused bits.
            byte[] certificate = Der.seq(tbs, signatureAlgorithm, Der.bitString(issuerKey.ecdsaSignMessage(tbs)));
            return Base64.encodeToString(certificate, Base64.NO_WRAP);
        } catch (KeypairDelegate.KeypairException e) {
            // Key store or signing failures become IllegalStateException. Any other failure, such
            // as malformed ICAC DER or a missing algorithm, becomes IllegalArgumentException
            // below.
            throw new IllegalStateException("NOC signing failed", e);
        } catch (Exception e) {
            throw new IllegalArgumentException("NOC not issued: " + e, e);
        }
    }

    private static byte[] extension(String oid, boolean critical, byte[] value) {
        // DER omits a FALSE BOOLEAN default, so criticality is encoded only when true; the value
        // is always wrapped in an OCTET STRING.
        return critical
                ? Der.seq(Der.oid(oid), new byte[]{0x01, 0x01, (byte) 0xFF}, Der.tlv(0x04, value))
                : Der.seq(Der.oid(oid), Der.tlv(0x04, value));
    }

    private static String hex16(long value) {
        // Zero-padded to 16 digits, e.g. 1 gives 0000000000000001. Negative longs print their
        // two's-complement bits, so -1 gives FFFFFFFFFFFFFFFF.
        return String.format(Locale.ROOT, "%016X", value);
    }

    private static byte[] utcTime(Date date) throws Exception {
        // Formatted in UTC so the literal Z matches. A new formatter each call avoids sharing
        // SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date).getBytes("US-ASCII");
    }

    private static byte[] sha1(byte[] data) throws Exception {
        return MessageDigest.getInstance("SHA-1").digest(data);
    }

    /**
     * The few DER encodings and the element lookup a certificate needs.
     */
    private static final class Der {
        /**
         * Concatenates the parts and prefixes a one-byte tag and a definite length. Below 0x80 it
         * uses the short form, below 0x100 it writes 0x81 plus one byte, otherwise 0x82 plus two
         * bytes, e.g. 200 bytes give 0x81 0xC8 and 300 give 0x82 0x01 0x2C.
         */
        static byte[] tlv(int tag, byte[]... parts) {
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            for (byte[] part : parts) {
                content.write(part, 0, part.length);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(tag);
            int length = content.size();
            if (length < 0x80) {
                out.write(length);
            } else if (length < 0x100) {
                out.write(0x81);
                out.write(length);
            } else {
                out.write(0x82);
                out.write(length >> 8);
                out.write(length & 0xFF);
            }
            byte[] bytes = content.toByteArray();
            out.write(bytes, 0, bytes.length);
            return out.toByteArray();
        }

        static byte[] seq(byte[]... parts) {
            return tlv(0x30, parts);
        }

        static byte[] set(byte[]... parts) {
            return tlv(0x31, parts);
        }

        static byte[] integer(BigInteger value) {
            return tlv(0x02, value.toByteArray());
        }

        static byte[] utf8(String value) {
            return tlv(0x0C, value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }

        static byte[] bitString(byte[] value) {
            // The leading byte stays 0, the unused-bits count, since every value here is whole
            // bytes.
            byte[] content = new byte[value.length + 1];
            System.arraycopy(value, 0, content, 1, value.length);
            return tlv(0x03, content);
        }

        static byte[] oid(String dotted) {
            String[] arcs = dotted.split("\\.");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The first two arcs share one byte, 40*first+second, e.g. 1.2 gives 42.
            out.write(Integer.parseInt(arcs[0]) * 40 + Integer.parseInt(arcs[1]));
            for (int i = 2; i < arcs.length; i++) {
                long arc = Long.parseLong(arcs[i]);
                // Index of the highest set bit; or-ing in 1 keeps an arc of 0 at index 0, so it
                // still emits one byte.
                int shift = 63 - Long.numberOfLeadingZeros(arc | 1);
                // Base-128, high groups first, each carrying the 0x80 continuation bit, e.g. 840
                // (highest bit 9, one extra group) gives 0x86 then 0x48.
                for (int group = shift / 7; group > 0; group--) {
                    out.write((int) (((arc >> (7 * group)) & 0x7F) | 0x80));
                }
                out.write((int) (arc & 0x7F));
            }
            return tlv(0x06, out.toByteArray());
        }

        /**
         * The index-th element (whole, tag and length included) inside a constructed element.
         */
        static byte[] child(byte[] element, int index) {
            // Skips the outer tag and length; offset then walks the sibling elements up to the end
            // of the outer content.
            int offset = header(element, 0);
            int end = offset + length(element, 0);
            for (int i = 0; offset < end; i++) {
                // End of the current child (header plus content length), which is also where the
                // next one starts.
                int next = header(element, offset) + length(element, offset);
                if (i == index) {
                    return Arrays.copyOfRange(element, offset, next);
                }
                offset = next;
            }
            // Reached when the element has no more than index children.
            throw new IllegalArgumentException("no element " + index);
        }

        /**
         * A primitive element's content; for a BIT STRING without the unused-bits byte.
         */
        static byte[] value(byte[] element) {
            int start = header(element, 0);
            int end = start + length(element, 0);
            // For tag 0x03 (BIT STRING) the first content byte, the unused-bits count, is dropped.
            return Arrays.copyOfRange(element, element[0] == 0x03 ? start + 1 : start, end);
        }

        /**
         * Offset just past a one-byte tag and the length field: 2 for the short form, plus the low
         * 7 bits' count for the long form, e.g. 0x82 gives offset + 4.
         */
        private static int header(byte[] data, int offset) {
            int first = data[offset + 1] & 0xFF;
            return offset + 2 + (first < 0x80 ? 0 : first & 0x7F);
        }

        /**
         * Short form returns the byte itself; long form reads the following bytes big-endian, e.g.
         * 0x82 0x01 0x2C gives 300.
         */
        private static int length(byte[] data, int offset) {
            int first = data[offset + 1] & 0xFF;
            if (first < 0x80) {
                return first;
            }
            int length = 0;
            for (int i = 0; i < (first & 0x7F); i++) {
                length = (length << 8) | (data[offset + 2 + i] & 0xFF);
            }
            return length;
        }
    }
}
