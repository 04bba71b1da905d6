/*
 * Decrypts in one call: the key is derived, the Base64 text decoded and the AES bytes decrypted to
 * UTF-8.
 */
package com.jalriza.quting.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The chapter-address encoding shared with the server: AES/ECB/PKCS5Padding, key = MD5 of
 * content_key, address = Base64 of the ciphertext.
 */
public class EncryptUtils {

    /** The plain address, or url unchanged when it cannot be decrypted. */
    public static String decrypt(String url, String contentKey) {
        try {
            // MD5 always gives 16 bytes, so this is AES-128.
            byte[] key = MessageDigest.getInstance("MD5").digest(contentKey.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.decode(url, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Bad Base64, a wrong key, bad padding or a null contentKey all land here, so a
            // returned value may still be ciphertext.
            return url;
        }
    }
}
