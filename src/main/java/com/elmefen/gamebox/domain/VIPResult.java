/*
 * Reply holding a top-level string a and, under c, supermemberlevel kept as a String, not a
 * number.
 */
package com.elmefen.gamebox.domain;

public class VIPResult {
    private String a;
    private CBean c;

    public String getA() {
        return a;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private String supermemberlevel;

        public String getSupermemberlevel() {
            return supermemberlevel;
        }
    }
}
