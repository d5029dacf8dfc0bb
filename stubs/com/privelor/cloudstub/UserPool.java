// Stand-in for the cloud user pool (Cognito user pool JSON API) and identity pool behind the
// AWS SDK: sign-up with a confirmation code, resend, SRP sign-in (PASSWORD_VERIFIER), refresh,
// forgot/confirm password, the user's attributes, sign-out, deleting the user; identity ids and temporary credentials for signed-in users.
// Codes are made here and printed to the log ("[cloudstub] ... code for USER: NNNNNN").
package com.privelor.cloudstub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class UserPool {
    /** Error answered to the client as {"__type": type, "message": message}. */
    public static final class Fault extends Exception {
        final String type;

        Fault(String type, String message) {
            super(message);
            this.type = type;
        }
    }

    private static final BigInteger N = new BigInteger(
            "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DDEF9519B3CD"
            + "3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F"
            + "24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F83655D23DCA3AD961C62F356208552"
            + "BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3BE39E772C180E86039B2783A2EC07A28FB5C55DF06"
            + "F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA051015728E5A8AAAC42DAD33170D04507A33A85521ABDF1CBA64ECFB"
            + "850458DBEF0A8AEA71575D060C7DB3970F85A6E1E4C7ABF5AE8CDB0933D71E8C94E04A25619DCEE3D2261AD2EE6BF12FFA06D98A08"
            + "64D87602733EC86A64521F2B18177B200CBBE117577A615D6C770988C0BAD946E208E24FA074E5AB3143DB5BFCE0FD108E4B82D120"
            + "A93AD2CAFFFFFFFFFFFFFFFF", 16);
    private static final BigInteger G = BigInteger.valueOf(2);
    private static final BigInteger K = new BigInteger(1, sha256(N.toByteArray(), G.toByteArray()));
    private static final long TOKEN_SECONDS = 3600;

    private static final class User {
        String username;
        String sub = UUID.randomUUID().toString();
        JSONObject attributes = new JSONObject();
        boolean confirmed;
        /** Raised by a global sign-out: tokens of an older generation are refused. */
        int generation;
        BigInteger salt;
        BigInteger verifier;
        String code;
        String resetCode;
    }

    private static final class Challenge {
        User user;
        BigInteger bigA;
        BigInteger b;
        BigInteger bigB;
    }

    private final SecureRandom random = new SecureRandom();
    private final byte[] tokenKey = new byte[32];
    private final String region;
    private final String poolName;
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Challenge> challenges = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, String> identities = new ConcurrentHashMap<>();
    private final Map<String, String> accessKeys = new ConcurrentHashMap<>();

    /** poolId as the app's settings name it, e.g. "ap-south-1_AuraPool". */
    public UserPool(String poolId) {
        this.region = poolId.split("_", 2)[0];
        this.poolName = poolId.split("_", 2)[1];
        random.nextBytes(tokenKey);
    }

    /** The last confirmation (or, with reset, password-reset) code made for a user, or null. */
    public String codeFor(String username, boolean reset) {
        User user = users.get(username);
        return user == null ? null : reset ? user.resetCode : user.code;
    }

    /** The identity id a set of temporary credentials was issued to, or null when never issued. */
    public String identityOfAccessKey(String accessKeyId) {
        return accessKeyId == null ? null : accessKeys.get(accessKeyId);
    }

    /** One AWSCognitoIdentityProviderService operation. */
    JSONObject userPool(String op, JSONObject in) throws Fault, JSONException {
        switch (op) {
            case "SignUp": {
                String name = in.getString("Username");
                User old = users.get(name);
                // Only a confirmed user blocks a new sign-up here, and an unconfirmed one is
                // replaced with a new sub, password and code, whereas Cognito answers
                // UsernameExistsException for any existing username, confirmed or not.
                if (old != null && old.confirmed) throw new Fault("UsernameExistsException", "User already exists");
                User user = new User();
                user.username = name;
                JSONArray attrs = in.optJSONArray("UserAttributes");
                for (int i = 0; attrs != null && i < attrs.length(); i++) {
                    user.attributes.put(attrs.getJSONObject(i).getString("Name"), attrs.getJSONObject(i).getString("Value"));
                }
                user.attributes.put("sub", user.sub);
                // Any password is taken because no password policy is checked, so this stub never
                // gives the InvalidPasswordException that Cognito returns for a password breaking
                // the pool's policy.
                setPassword(user, in.getString("Password"));
                user.code = newCode(name, "confirmation");
                users.put(name, user);
                return new JSONObject().put("UserConfirmed", false).put("UserSub", user.sub)
                        .put("CodeDeliveryDetails", delivery(user));
            }
            case "ConfirmSignUp": {
                User user = user(in.getString("Username"));
                // Codes here stay valid until used or replaced, and wrong tries are not counted,
                // whereas Cognito's confirmation and reset codes expire.
                if (user.code == null || !user.code.equals(in.getString("ConfirmationCode"))) {
                    throw new Fault("CodeMismatchException", "Invalid verification code provided, please try again.");
                }
                user.confirmed = true;
                user.code = null;
                return new JSONObject();
            }
            case "ResendConfirmationCode": {
                User user = user(in.getString("Username"));
                if (user.confirmed) throw new Fault("InvalidParameterException", "User is already confirmed.");
                user.code = newCode(user.username, "confirmation");
                return new JSONObject().put("CodeDeliveryDetails", delivery(user));
            }
            case "ForgotPassword": {
                User user = user(in.getString("Username"));
                user.resetCode = newCode(user.username, "password reset");
                return new JSONObject().put("CodeDeliveryDetails", delivery(user));
            }
            case "ConfirmForgotPassword": {
                User user = user(in.getString("Username"));
                if (user.resetCode == null || !user.resetCode.equals(in.getString("ConfirmationCode"))) {
                    throw new Fault("CodeMismatchException", "Invalid verification code provided, please try again.");
                }
                setPassword(user, in.getString("Password"));
                user.resetCode = null;
                return new JSONObject();
            }
            case "InitiateAuth":
                return initiateAuth(in.getString("AuthFlow"), in.getJSONObject("AuthParameters"));
            case "RespondToAuthChallenge":
                return respondToChallenge(in.getString("ChallengeName"), in.getJSONObject("ChallengeResponses"));
            case "GlobalSignOut": {
                User user = user(verify(in.getString("AccessToken")).getString("cognito:username"));
                user.generation++;
                refreshTokens.values().removeIf(user.username::equals);
                return new JSONObject();
            }
            case "GetUser": {
                User user = user(verify(in.getString("AccessToken")).getString("cognito:username"));
                JSONArray attrs = new JSONArray();
                for (java.util.Iterator<String> it = user.attributes.keys(); it.hasNext(); ) {
                    String name = it.next();
                    attrs.put(new JSONObject().put("Name", name).put("Value", user.attributes.getString(name)));
                }
                return new JSONObject().put("Username", user.username).put("UserAttributes", attrs);
            }
            case "DeleteUser": {
                User user = user(verify(in.getString("AccessToken")).getString("cognito:username"));
                users.remove(user.username);
                refreshTokens.values().removeIf(user.username::equals);
                return new JSONObject();
            }
            case "RevokeToken":
                // Only Token is read, and the ClientId that Cognito requires for RevokeToken is
                // ignored.
                refreshTokens.remove(in.getString("Token"));
                return new JSONObject();
            default:
                throw new Fault("InvalidActionException", "Unsupported operation " + op);
        }
    }

    /** One AWSCognitoIdentityService operation. */
    JSONObject identityPool(String op, JSONObject in) throws Fault, JSONException {
        JSONObject logins = in.optJSONObject("Logins");
        String sub = null;
        if (logins != null && logins.length() > 0) {
            // Only the first Logins entry is read and its provider name is ignored, whereas
            // Cognito checks each provider name against the providers configured for the identity
            // pool.
            sub = verify(logins.getString(logins.keys().next())).getString("sub");
        }
        switch (op) {
            // The IdentityPoolId that Cognito requires for GetId is never read, so every GetId
            // call shares one set of identities.
            case "GetId": {
                String key = sub != null ? sub : "unauth-" + UUID.randomUUID();
                String id = identities.computeIfAbsent(key, k -> region + ":" + UUID.randomUUID());
                return new JSONObject().put("IdentityId", id);
            }
            case "GetCredentialsForIdentity": {
                String id = in.getString("IdentityId");
                String owner = identities.entrySet().stream().filter(e -> e.getValue().equals(id))
                        .map(Map.Entry::getKey).findFirst().orElse(null);
                if (owner == null || !(owner.startsWith("unauth-") ? sub == null : owner.equals(sub))) {
                    throw new Fault("NotAuthorizedException", "Invalid login token for identity " + id);
                }
                // These credentials are random strings recorded only in accessKeys, not keys an
                // AWS service would accept, so identityOfAccessKey is the only check they pass.
                String accessKey = "ASIA" + hex(10).toUpperCase();
                accessKeys.put(accessKey, id);
                JSONObject credentials = new JSONObject().put("AccessKeyId", accessKey)
                        .put("SecretKey", hex(20)).put("SessionToken", hex(32))
                        .put("Expiration", System.currentTimeMillis() / 1000 + TOKEN_SECONDS);
                return new JSONObject().put("IdentityId", id).put("Credentials", credentials);
            }
            default:
                throw new Fault("InvalidActionException", "Unsupported operation " + op);
        }
    }

    private JSONObject initiateAuth(String flow, JSONObject params) throws Fault, JSONException {
        if ("REFRESH_TOKEN_AUTH".equals(flow) || "REFRESH_TOKEN".equals(flow)) {
            String name = refreshTokens.get(params.getString("REFRESH_TOKEN"));
            if (name == null) throw new Fault("NotAuthorizedException", "Invalid Refresh Token");
            JSONObject result = tokens(user(name));
            result.remove("RefreshToken");
            return new JSONObject().put("AuthenticationResult", result);
        }
        // Only the refresh and USER_SRP_AUTH flows exist here, and Cognito's other flows, such as
        // USER_PASSWORD_AUTH, are refused with InvalidParameterException.
        if (!"USER_SRP_AUTH".equals(flow)) throw new Fault("InvalidParameterException", "Unsupported auth flow " + flow);
        User user = user(params.getString("USERNAME"));
        if (!user.confirmed) throw new Fault("UserNotConfirmedException", "User is not confirmed.");
        Challenge c = new Challenge();
        c.user = user;
        c.bigA = new BigInteger(params.getString("SRP_A"), 16);
        if (c.bigA.mod(N).signum() == 0) throw new Fault("NotAuthorizedException", "Incorrect username or password.");
        do {
            c.b = new BigInteger(1024, random);
            c.bigB = K.multiply(user.verifier).add(G.modPow(c.b, N)).mod(N);
        } while (c.bigB.signum() == 0);
        byte[] secret = new byte[64];
        random.nextBytes(secret);
        String secretBlock = Base64.getEncoder().encodeToString(secret);
        challenges.put(secretBlock, c);
        JSONObject p = new JSONObject().put("SALT", user.salt.toString(16)).put("SRP_B", c.bigB.toString(16))
                .put("SECRET_BLOCK", secretBlock).put("USER_ID_FOR_SRP", user.username).put("USERNAME", user.username);
        return new JSONObject().put("ChallengeName", "PASSWORD_VERIFIER").put("ChallengeParameters", p);
    }

    private JSONObject respondToChallenge(String name, JSONObject r) throws Fault, JSONException {
        if (!"PASSWORD_VERIFIER".equals(name)) throw new Fault("InvalidParameterException", "Unsupported challenge " + name);
        String secretBlock = r.getString("PASSWORD_CLAIM_SECRET_BLOCK");
        Challenge c = challenges.remove(secretBlock);
        if (c == null) throw new Fault("NotAuthorizedException", "Invalid session for the user.");
        BigInteger bigA = c.bigA;
        BigInteger u = new BigInteger(1, sha256(bigA.toByteArray(), c.bigB.toByteArray()));
        BigInteger s = bigA.multiply(c.user.verifier.modPow(u, N)).mod(N).modPow(c.b, N);
        byte[] prk = hmac(u.toByteArray(), s.toByteArray());
        byte[] key = Arrays.copyOf(hmac(prk, "Caldera Derived Key".getBytes(StandardCharsets.UTF_8), new byte[]{1}), 16);
        byte[] expected = hmac(key, poolName.getBytes(StandardCharsets.UTF_8),
                c.user.username.getBytes(StandardCharsets.UTF_8), Base64.getDecoder().decode(secretBlock),
                r.getString("TIMESTAMP").getBytes(StandardCharsets.UTF_8));
        byte[] claimed = Base64.getDecoder().decode(r.getString("PASSWORD_CLAIM_SIGNATURE"));
        if (!MessageDigest.isEqual(expected, claimed)) {
            throw new Fault("NotAuthorizedException", "Incorrect username or password.");
        }
        return new JSONObject().put("ChallengeParameters", new JSONObject()).put("AuthenticationResult", tokens(c.user));
    }

    private JSONObject tokens(User user) throws JSONException {
        long now = System.currentTimeMillis() / 1000;
        String issuer = "https://cognito-idp." + region + ".amazonaws.com/" + region + "_" + poolName;
        // Unlike Cognito's tokens, these carry no aud claim in the ID token and no client_id in
        // the access token, and they add a generation claim that verify compares against the
        // user's current generation.
        JSONObject id = new JSONObject().put("sub", user.sub).put("iss", issuer).put("token_use", "id")
                .put("cognito:username", user.username).put("generation", user.generation)
                .put("iat", now).put("exp", now + TOKEN_SECONDS);
        for (java.util.Iterator<String> it = user.attributes.keys(); it.hasNext(); ) {
            String k = it.next();
            id.put(k, user.attributes.get(k));
        }
        JSONObject access = new JSONObject().put("sub", user.sub).put("iss", issuer).put("token_use", "access")
                .put("username", user.username).put("cognito:username", user.username)
                .put("generation", user.generation).put("iat", now).put("exp", now + TOKEN_SECONDS);
        String refresh = hex(32);
        refreshTokens.put(refresh, user.username);
        return new JSONObject().put("IdToken", jwt(id)).put("AccessToken", jwt(access)).put("RefreshToken", refresh)
                .put("ExpiresIn", TOKEN_SECONDS).put("TokenType", "Bearer");
    }

    /**
     * Tokens are signed with HS256 under a random key made per instance rather than with Cognito's
     * RS256 keys published as a JWKS, so only this instance's verify can check them and none
     * survive a new UserPool.
     */
    private String jwt(JSONObject claims) {
        Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
        String body = enc.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + enc.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        return body + "." + enc.encodeToString(hmac(tokenKey, body.getBytes(StandardCharsets.UTF_8)));
    }

    /** Claims of a token this pool issued, unexpired and not signed out; else NotAuthorized. */
    private JSONObject verify(String token) throws Fault {
        try {
            String[] parts = token.split("\\.");
            byte[] sig = hmac(tokenKey, (parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8));
            if (!MessageDigest.isEqual(sig, Base64.getUrlDecoder().decode(parts[2]))) throw new IllegalArgumentException();
            JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            User user = users.get(claims.getString("cognito:username"));
            if (claims.getLong("exp") < System.currentTimeMillis() / 1000 || user == null
                    || claims.getInt("generation") != user.generation) {
                throw new IllegalArgumentException();
            }
            return claims;
        } catch (RuntimeException | JSONException e) {
            throw new Fault("NotAuthorizedException", "Invalid login token.");
        }
    }

    private User user(String name) throws Fault {
        User user = users.get(name);
        if (user == null) throw new Fault("UserNotFoundException", "User does not exist.");
        return user;
    }

    private void setPassword(User user, String password) {
        user.salt = new BigInteger(128, random);
        byte[] inner = sha256((poolName + user.username + ":" + password).getBytes(StandardCharsets.UTF_8));
        BigInteger x = new BigInteger(1, sha256(user.salt.toByteArray(), inner));
        user.verifier = G.modPow(x, N);
    }

    private String newCode(String username, String what) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        System.out.println("[cloudstub] " + what + " code for " + username + ": " + code);
        return code;
    }

    private JSONObject delivery(User user) throws JSONException {
        String email = user.attributes.optString("email", user.username);
        int at = email.indexOf('@');
        String masked = at > 0 ? email.charAt(0) + "***" + email.substring(at) : email.charAt(0) + "***";
        return new JSONObject().put("AttributeName", "email").put("DeliveryMedium", "EMAIL").put("Destination", masked);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, b));
    }

    private static byte[] sha256(byte[]... parts) {
        try {
            MessageDigest d = MessageDigest.getInstance("SHA-256");
            for (byte[] p : parts) d.update(p);
            return d.digest();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(byte[] key, byte[]... parts) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            for (byte[] p : parts) mac.update(p);
            return mac.doFinal();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
