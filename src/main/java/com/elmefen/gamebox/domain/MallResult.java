/*
 * Pairs a string a with a list of CBean items, each exposing gid, name, image and price as
 * strings. Price is text, so parse it before any arithmetic.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

public class MallResult {
    private String a;
    private List<CBean> c;

    public String getA() {
        return a;
    }

    public List<CBean> getC() {
        return c;
    }

    public static class CBean {
        private String gid;
        private String name;
        private String image;
        private String price;

        public String getImage() {
            return image;
        }

        public String getPrice() {
            return price;
        }

        public String getGid() {
            return gid;
        }

        public String getName() {
            return name;
        }
    }
}
