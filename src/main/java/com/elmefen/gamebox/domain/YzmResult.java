/*
 * Two-string reply, a and b, with getters only.
 */
package com.elmefen.gamebox.domain;

public class YzmResult {
    private String a;
    private String b;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }
}
