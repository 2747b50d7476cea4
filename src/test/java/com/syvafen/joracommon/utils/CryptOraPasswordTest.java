package com.syvafen.joracommon.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class CryptOraPasswordTest {

    @Test
    public void decodeGivesBackWhatWasEncoded() {
        CryptOraPassword crypt = new CryptOraPassword();
        String encoded = crypt.getEncodedPassword("S3cret_pwd#é");
        assertNotEquals("S3cret_pwd#é", encoded);
        assertEquals("S3cret_pwd#é", new CryptOraPassword().decodePassword(encoded));
    }

    @Test
    public void plainTextIsDecodedUnchanged() {
        // The default password and the one DefaultUserSettings saves are stored unencoded.
        assertEquals("manager", new CryptOraPassword().decodePassword("manager"));
    }
}
