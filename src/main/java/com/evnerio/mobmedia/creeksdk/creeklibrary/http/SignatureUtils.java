/*
 * Builds the hashes, signatures and encrypted strings that HTTP requests carry. hs256 keys
 * HMAC-SHA256 with JWT_SECRET and returns Base64 text, while sha256 and getMd5ByString return
 * lowercase hex digests. getRsaString encrypts a message with the embedded quPublicKey using RSA
 * and PKCS#1 padding, then encodes the result through Base64Utils. getSecretStr packs a device id,
 * the encoded secret and a time into one encoded string. Every method is static and keeps no
 * state, so calls can come in any order; algorithm and key failures are printed and give back null
 * or an empty string, so callers must check the result.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http;

import android.text.TextUtils;
import android.util.Base64;

import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Base64Utils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * SignatureUtils:  签名
 */

public class SignatureUtils {


    /**
     * Both the data and the secret are turned into bytes with the default charset. A null data
     * throws NullPointerException here, before encrypt's try block can catch anything. A
     * successful result is always 44 characters: the 32-byte HMAC-SHA256 output becomes 44 Base64
     * characters with padding.
     */
    public static String hs256(String data) {
        return hsEncrypt256(data.getBytes(), JWT_SECRET.getBytes());
    }


    /**
     * This single secret serves as the HMAC key in hs256 and is also embedded, encoded, in
     * getSecretStr, so changing it changes both outputs.
     */
    static final String JWT_SECRET = "YOUR_JWT_SECRET";

    /**
     * Returns 64 hex characters on success, or null if the SHA-256 digest cannot be obtained.
     */
    public static String sha256(String data) {
        return shaEncrypt256(data);
    }

    private static String hsEncrypt256(byte[] data, byte[] key) {
        return encrypt(data, key, "HmacSHA256");
    }

    private static String shaEncrypt256(String data) {
        return shaEncrypt(data, "SHA-256");
    }

    // 加密实现
    private static String encrypt(byte[] data, byte[] key, String encrypt) {
        // The same algorithm name labels the key and selects the Mac, so the two always match. The
        // Mac must be initialised before update. Passing NO_WRAP keeps the Base64 output on one
        // line, with no trailing newline, so it can go into a header as it is.
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key, encrypt);
            Mac mac = Mac.getInstance(encrypt);
            mac.init(signingKey);
            mac.update(data);
            byte[] code = mac.doFinal();
            return Base64.encodeToString(code, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Hashes the whole string in one pass and returns the digest as lowercase hex, two characters
     * per byte.
     */
    private static String shaEncrypt(String info, String encrypt) {
        try {
            byte[] srcBytes = info.getBytes();
            //使用加密算法生成信息摘要
            MessageDigest md = MessageDigest.getInstance(encrypt);
            md.update(srcBytes);
            byte[] resultBytes = md.digest();
            //把密文转换成十六进制的字符串形式
            StringBuilder hex = new StringBuilder();
            for (byte resultByte : resultBytes) {
                // The mask turns the signed byte into a value from 0 to 255. For example, byte -1
                // becomes 255, which is "ff"; without the mask, toHexString would give "ffffffff".
                int temp = resultByte & 0xFF;
                // Values below 16 give a single hex digit, so a leading zero is added. For
                // example, 10 gives "a", which becomes "0a". This keeps every byte at exactly two
                // characters.
                if (Integer.toHexString(temp).length() == 1) {
                    hex.append("0");
                    hex.append(Integer.toHexString(temp));
                } else {
                    hex.append(Integer.toHexString(temp));
                }
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * getPublicKey() hands out PUBLIC_KEY exactly as written, embedded line breaks included.
     */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAy0XmEEEqSX4IEVKQJtgb\nDwgUKWNvYbh2bMgpD/UfCkhIDLqm6PhuZHtJLnE2AgjcZtVDWv4YDYvFqO/FEbB5\nB+XO6uxXvBYG5Im3fGVwQliYdZh07kAWRlOlX1kaLjYy9IGhdcPskWoGX4hp8JNW\nEj9HBDcIKKjtEXjFewMTtNU8DLhRifR9CxFcuSSd20S8qwlKdLn+WrQyVzjslqpd\nvqQ98TnVDlwaY8m0ceM74h29sUzNOjXP6NqrYl0i84lHJygUmZiJEvhlkyf8j8vE\nHB27heeUvpIT8lNmFKj4W+vw3zQXk/J8ca30eFd3Pswbmrt9bMCL68A61GlPMR9s\nwwIDAQAB";
    private static final String PUBLIC_KEY_TEST = "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAqU4tbhglvyfLcB/eBObgjvvk3Y/qIPCCWRx4ddU/os0gpat1YiDZtl8AMgL8UPLXptjg1THfQGuad21JtNquxvsjeKqOMCc8iyE8CSoA928WDw1nabT2DWRh1aust0XgbJMAxqldchcxTE8TfRzVmBNjXG3PxyKwnBH3A03709bnzK0HT9l1xDCcjQUFdon6mOwW0hL1nn1K3I88xEdxfCSfqSKKJOV3kc6Db7Sg/ozy6V+O0NJP2qH392uEugeFtlD0YY8FP/4JApUZTRHW0tTZt3acKdEkEBP7JEJAOmbu70Z15HY8/ymxxJP0otMvemdFciRID9tWPAIJuzfsGvPI7PFYblo+ScJt6/yr6Aluuft6bcYvP3aswZElVlKtI5M+P7sdFak+qAmRbI6V5taMn534RR+3nmsMuhd+9K/q1VNIoAepduKrBB6ZRc7D64GM8g2nqiRyUb0EEspKiVo3IyV+72zrAzM4Wt5Mq609xK+Jw2JVwlCcB26E8mGgS1a0dp/m0HUGkpDmaI3V/J1ojNgCPRc5m4FiZvzjbdnmHFZW0HaHMtD7dQROzGyGqMEAIKZWKehHomP4X8P3A9iDqchXNiPT5W6Bo0nLNtD51ANyKR4csfof67M0WoVM+NAuVgJTLFPO5cNa6nc5XepIj8NHFTFoqroZzbreTrECAwEAAQ==";
    public static final String PUBLIC_KEY_MD5_TEST = "e1d0bbe910e3eb4d973973a4de3c5ddd";
    private static final String PUBLIC_KEY_MD5 = "9e7014d6b55e20ac80e4a54943b42d0b";

    /**
     * Decodes the Base64 text through Base64Utils and parses the bytes as an X.509
     * SubjectPublicKeyInfo RSA key. If the key spec is rejected, this returns null. That failure
     * then shows up when the cipher is initialised in encrypt, and getRsaString catches it and
     * returns an empty string.
     */
    private static PublicKey getPublicKey(String key) {
        try {
            byte[] keyBytes = Base64Utils.decode(key);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
            return keyFactory.generatePublic(x509KeySpec);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Encrypts the default-charset bytes as one RSA block with PKCS#1 v1.5 padding. Input longer
     * than the key's modulus length in bytes minus 11 makes doFinal throw. Any exception goes up
     * to the caller.
     */
    private static byte[] encrypt(String data, String key) throws Exception {
        PublicKey publicKey = getPublicKey(key);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data.getBytes());
    }

    /**
     * For example, deviceId "abc" and time "123" first give "type=abc; key=<encoded secret>;
     * time=123". That whole string is then encoded a second time, so the secret is encoded twice
     * in the result.
     */
    public static String getSecretStr(String time, String deviceId) {
        String secret = "type=" + deviceId + "; key=" + Base64Utils.encode(JWT_SECRET.getBytes()) + "; time=" + time;
        try {
            return Base64Utils.encode(secret.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The only key getRsaString encrypts with.
     */
    private static final String quPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCY1MDFjc4/dR5ceQGs6iBlMHgX4XhX9Vj4TYggNCSRD5TJ6I5UO8Az6NLLRbEPNl8Rbkn6TS0WYnDmo8YTL0wGWDm0NfHgUs55vPpV5z8Jvyk9uzmJwKxO/EYiB9qoH1n6e+Co8QdgjwvHgLwopMK4nOShBB4Tg+F/+eYFVGS/jQIDAQAB";

    /**
     * PKCS#1 v1.5 encryption padding is random, so the same msg gives different output on each
     * call. The server has to decrypt it rather than compare it. Any failure returns an empty
     * string.
     */
    public static String getRsaString(String msg) {
        try {
            return Base64Utils.encode(encrypt(msg, quPublicKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getMd5ByString(String strSrc) {
        // Null or empty input returns an empty string without hashing, the same value the failure
        // path returns.
        if (TextUtils.isEmpty(strSrc)) {
            return "";
        }
        String md5 = "";
        try {

            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(strSrc.getBytes());

            byte[] bytes = md.digest();
            char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7',
                    '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

            // An MD5 digest is 16 bytes, so the capacity is set to the exact 32-character result.
            StringBuilder md5Str = new StringBuilder(bytes.length * 2);

            for (byte b : bytes) {
                // The high nibble is written first, then the low nibble. For byte 0xAB (-85), (b &
                // 0xf0) >>> 4 is 10, giving 'a', and b & 0x0f is 11, giving 'b'. Masking before
                // the shift drops the sign-extended bits.
                md5Str.append(HEX_DIGITS[(b & 0xf0) >>> 4]);
                md5Str.append(HEX_DIGITS[b & 0x0f]);
            }
            return md5Str.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            LogHelper.e("BaseInfoHelper", "Failed to getMD5!", e);
        }
        // This point is reached only when the catch ran, so md5 is still empty.
        return md5;
    }

    public static String getPublicKey() {
        return PUBLIC_KEY;
    }

    public static String getPublicKeyMd5() {
        return "";
    }

}
