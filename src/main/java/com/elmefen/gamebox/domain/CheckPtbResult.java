/*
 * Holds only the nested c of a response, which carries money and gold as strings rather than
 * numbers.
 */
package com.elmefen.gamebox.domain;

public class CheckPtbResult {
    private CBean c;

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
