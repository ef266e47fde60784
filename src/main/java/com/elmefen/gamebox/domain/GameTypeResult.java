/*
 * Wraps an int a, a string b and a list of CBean id-name pairs; a reads 0 and the others read null
 * when not set from outside.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

public class GameTypeResult {
    private int a;
    private String b;
    private List<CBean> c;

    public int getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public List<CBean> getC() {
        return c;
    }

    public static class CBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
