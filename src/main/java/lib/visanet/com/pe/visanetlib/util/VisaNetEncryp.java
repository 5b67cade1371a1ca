package lib.visanet.com.pe.visanetlib.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a request body with a key from the security keys reply.
 */
public final class VisaNetEncryp {

    private VisaNetEncryp() {
    }

    /**
     * AES/CBC/PKCS5Padding with the Base64 key and IV; returns the ciphertext in Base64.
     */
    public static String encrypt(String baseKey, String iv, String payload) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(Base64.decode(baseKey, Base64.DEFAULT), "AES"),
                    new IvParameterSpec(Base64.decode(iv, Base64.DEFAULT)));
            byte[] encrypted = cipher.doFinal(payload.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
