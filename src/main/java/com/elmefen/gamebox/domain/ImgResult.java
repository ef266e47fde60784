/*
 * Three string fields a, b and c, read through getters and null unless set from outside the class.
 */
package com.elmefen.gamebox.domain;

public class ImgResult {
    private String a;
    private String b;
    private String c;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public String getC() {
        return c;
    }
}
