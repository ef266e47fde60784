/*
 * Unit tests that pass literal ID numbers to IDCardValidate.IDCardValidate and compare the
 * returned message: valid 18-digit numbers with either case of final X, and the 15-digit form,
 * give no message, while each broken number gives the message of its rule.
 */
package com.elmefen.gamebox.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The ID number rules of real-name verification (B7), checked on the phone before submitting. */
public class IDCardValidateTest {
    private static String check(String id) throws Exception {
        return IDCardValidate.IDCardValidate(id);
    }

    @Test
    public void acceptsValidNumbers() throws Exception {
        assertEquals("", check("11010519491231002X"));
        assertEquals("", check("11010519491231002x"));
        assertEquals("", check("110105491231002"));
    }

    @Test
    public void refusesWhatBreaksARule() throws Exception {
        // Sixteen digits, neither 15 nor 18.
        assertEquals("身份证号码长度应该为15位或18位", check("1101051949123100"));
        assertEquals("身份证15位号码都应为数字；18位号码除最后一位外，都应为数字", check("1101051949123A002X"));
        // February 30 is not a real date.
        assertEquals("身份证生日无效", check("110105194902300021"));
        assertEquals("身份证生日不在有效范围", check("110105299901010021"));
        assertEquals("身份证地区编码错误", check("99010519491231002X"));
        // The valid number with its last character changed from X to 1.
        assertEquals("身份证无效，不是合法的身份证号码", check("110105194912310021"));
    }
}
