/*
 * Stand-in for the AES helper of the maker's standard library, which no registry serves. It
 * encrypts for real through javax.crypto: AES in CBC mode with PKCS5 padding, the 16 bytes of the
 * key as the AES key, and a random IV written before the cipher text.
 */
package it.garrera.std.security;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypt {

    private static final int IV_LENGTH = 16;

    public byte[] cryptAES(byte[] data, byte[] key) throws Throwable {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return out;
    }

    public byte[] decryptAES(byte[] data, byte[] key) throws Throwable {
        byte[] iv = new byte[IV_LENGTH];
        System.arraycopy(data, 0, iv, 0, IV_LENGTH);
        return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }

    private Cipher cipher(int mode, byte[] key, byte[] iv) throws Throwable {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
