/*
 * Wraps strings a and b and a CBean with id, username and nicename; c stays null unless set from
 * outside, so check it before reading the user fields.
 */
package com.elmefen.gamebox.domain;

public class RealLoginResult {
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
        private String id;
        private String username;
        private String nicename;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getNicename() {
            return nicename;
        }
    }
}
