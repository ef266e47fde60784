/*
 * Holds an int a, which reads 0 when unset, and a string b.
 */
package com.elmefen.gamebox.domain;

public class RegisterResult {
    private int a;
    private String b;

    public int getA() {
        return a;
    }

    public String getB() {
        return b;
    }
}
