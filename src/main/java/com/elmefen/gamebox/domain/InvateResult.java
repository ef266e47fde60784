/*
 * Wraps a CBean with number, money and bigword as strings; number and money are text, so counting
 * or summing them needs parsing first.
 */
package com.elmefen.gamebox.domain;

public class InvateResult {
    private CBean c;

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private String number;
        private String money;
        private String bigword;

        public String getNumber() {
            return number;
        }

        public String getMoney() {
            return money;
        }

        public String getBigword() {
            return bigword;
        }
    }
}
