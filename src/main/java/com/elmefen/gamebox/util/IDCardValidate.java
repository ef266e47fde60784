/*
 * Validates an ID number by running checks in a fixed order and returning the message of the first
 * one that fails, or "" when all pass. A 15-digit number is first widened to the 17-character body
 * of the 18-digit form, so the same date and area checks apply. Only 18-digit numbers have their
 * last character verified.
 */
package com.elmefen.gamebox.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 身份证号码校验（15 位或 18 位）：长度、数字、出生日期、地区码、校验码
 */
public class IDCardValidate {
    /** 省级行政区划代码 */
    private static final String[] AREA_CODES = {"11", "12", "13", "14", "15", "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51",
            "52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91"};
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * @return 号码有效时返回 ""，否则返回错误原因
     */
    public static String IDCardValidate(String idStr) throws ParseException {
        if (idStr == null || (idStr.length() != 15 && idStr.length() != 18)) {
            return "身份证号码长度应该为15位或18位";
        }
        // For 18 digits, the body is the first 17 characters. For 15, "19" is inserted after the
        // six-character area part, turning a yyMMdd birth date into yyyyMMdd. Either way the body
        // is 17 characters with the year at offset 6.
        String ai = idStr.length() == 18 ? idStr.substring(0, 17)
                : idStr.substring(0, 6) + "19" + idStr.substring(6, 15);
        if (!ai.matches("\\d+")) {
            return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字";
        }

        // 出生日期
        String year = ai.substring(6, 10);
        String month = ai.substring(10, 12);
        String day = ai.substring(12, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Strict parsing rejects dates such as month 13 or February 30 instead of rolling them
        // over.
        format.setLenient(false);
        Date birthday;
        try {
            birthday = format.parse(year + "-" + month + "-" + day);
        } catch (ParseException e) {
            return "身份证生日无效";
        }
        GregorianCalendar now = new GregorianCalendar();
        // Birth years more than 150 before the current year, and birth dates in the future, are
        // rejected.
        if (now.get(Calendar.YEAR) - Integer.parseInt(year) > 150 || birthday.getTime() > now.getTimeInMillis()) {
            return "身份证生日不在有效范围";
        }

        // 地区码
        String area = ai.substring(0, 2);
        boolean areaOk = false;
        for (String code : AREA_CODES) {
            if (code.equals(area)) {
                areaOk = true;
                break;
            }
        }
        if (!areaOk) {
            return "身份证地区编码错误";
        }

        // 校验码（18 位）
        if (idStr.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (ai.charAt(i) - '0') * WEIGHTS[i];
            }
            // Each of the 17 digits is multiplied by its weight and the products are summed. The
            // sum mod 11 picks the expected character: a sum of 100 gives 100 % 11 = 1, which
            // selects '0'. A lowercase 'x' passes because of toUpperCase.
            char check = CHECK_CODES.charAt(sum % 11);
            if (Character.toUpperCase(idStr.charAt(17)) != check) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return "";
    }
}
