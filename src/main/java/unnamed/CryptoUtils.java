/*
 * Encrypts text into a single Base64 string with no line breaks. The 32-byte SHA-256 digest of key
 * serves directly as a 256-bit AES key, so a key of any length works.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * AES with the SHA-256 digest of key, under a random IV: Base64 of the IV followed by the
     * cipher text.
     */
    public static String encrypt(String text, String key) throws GeneralSecurityException {
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8));
        byte[] iv = new byte[16];
        // A fresh random IV on every call makes the same text and key give a different output each
        // time. The IV goes first, so the first 16 decoded bytes can be taken back out.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        // PKCS5 padding rounds up to whole 16-byte blocks: 5 bytes of text give 16, and 16 bytes
        // give 32, so the output is 16 plus that before Base64.
        byte[] sealed = cipher.doFinal(text.getBytes(UTF8));
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
