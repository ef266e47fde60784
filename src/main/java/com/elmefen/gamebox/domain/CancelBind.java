/*
 * Holds just the b string of a response.
 */
package com.elmefen.gamebox.domain;

public class CancelBind {
    private String b;

    public String getB() {
        return b;
    }
}
