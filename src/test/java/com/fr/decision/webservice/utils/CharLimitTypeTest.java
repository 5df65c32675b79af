package com.fr.decision.webservice.utils;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CharLimitTypeTest {

    @Test
    void userNamesMustBeNonEmptyWithoutSpacesOrSpecialCharacters() {
        for (String bad : new String[]{"", " ", "a b", "a<b", "a/b", "a;b", "a'b", "a\tb"}) {
            assertTrue(WebServiceUtils.containIllegalChars(CharLimitType.USER_LIMIT, bad), bad);
        }
        for (String good : new String[]{"admin", "张三", "john.doe-1", "a@b"}) {
            assertFalse(WebServiceUtils.containIllegalChars(CharLimitType.USER_LIMIT, good), good);
        }
        assertFalse(WebServiceUtils.containIllegalChars(CharLimitType.EMAIL_LIMIT, "a.b@example.com"));
        assertTrue(WebServiceUtils.containIllegalChars(CharLimitType.EMAIL_LIMIT, "bad mail"));
        assertFalse(WebServiceUtils.containIllegalChars(CharLimitType.MOBILE_LIMIT, "+86 138-0000-0000"));
        assertTrue(WebServiceUtils.containIllegalChars(CharLimitType.MOBILE_LIMIT, "138x"));
    }
}
