/*
 * Holds a response with a string a and a nested c that carries a state, a phone number and a check
 * value. state and check are ints, so each is 0 when never set.
 */
package com.elmefen.gamebox.domain;

public class CheckBindResult {
    private String a;
    private CBean c;

    public String getA() {
        return a;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private int state;
        private String phoneNumber;
        private int check;

        public int getState() {
            return state;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public int getCheck() {
            return check;
        }
    }
}
