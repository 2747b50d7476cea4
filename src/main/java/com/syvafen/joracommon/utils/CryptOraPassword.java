package com.syvafen.joracommon.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes the passwords kept in the connection file and the settings, so they are not stored as
 * plain text. The encoded form is Base64, safe in XML and in properties files.
 */
public class CryptOraPassword {

    private static final String ALGORITHM = "AES";
    private static final byte[] KEY = "J0r4-L1ghty-Pwd!".getBytes(StandardCharsets.US_ASCII);

    private final SecretKeySpec keySpec = new SecretKeySpec(KEY, ALGORITHM);

    /**
     * @return the encoded text, or null for null
     */
    public String getEncodedPassword(String password) {
        if (password == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] encrypted = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(encrypted);
        } catch (GeneralSecurityException ex) {
            Utilities.logError(ex);
            return password;
        }
    }

    /**
     * Reverses getEncodedPassword. Text that is not an encoded password (a default such as
     * "manager", or a value saved unencoded) and null come back unchanged.
     */
    public String decodePassword(String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            byte[] encrypted = Base64.getDecoder().decode(encoded);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException ex) {
            return encoded;
        }
    }
}
