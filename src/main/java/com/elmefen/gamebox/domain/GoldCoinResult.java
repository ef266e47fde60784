/*
 * Wraps a string a and a CBean with money and gold kept as text, so numeric use needs a null check
 * on c and then parsing.
 */
package com.elmefen.gamebox.domain;

public class GoldCoinResult {
    private String a;
    private CBean c;

    public String getA() {
        return a;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private String money;
        private String gold;

        public String getMoney() {
            return money;
        }

        public String getGold() {
            return gold;
        }
    }
}
