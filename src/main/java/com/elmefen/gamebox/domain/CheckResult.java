/*
 * Holds a response with strings a and b and a nested c that carries a real name and an ID card
 * number as strings. c stays null unless it is set.
 */
package com.elmefen.gamebox.domain;

public class CheckResult {
    private String a;
    private String b;
    private CBean c;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private String realname;
        private String id_card;

        public String getRealname() {
            return realname;
        }

        public String getId_card() {
            return id_card;
        }
    }
}
