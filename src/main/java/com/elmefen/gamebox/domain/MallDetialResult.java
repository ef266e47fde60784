/*
 * Pairs a string a with a list of CBean items, each holding name, image, price, quantity and
 * details as text.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

public class MallDetialResult {
    private String a;
    private List<CBean> c;

    public String getA() {
        return a;
    }

    public List<CBean> getC() {
        return c;
    }

    public static class CBean {
        private String name;
        private String image;
        /**
         * Price and quantity are strings, so parse them before comparing: as text "100" sorts
         * before "20".
         */
        private String price;
        private String quantity;
        private String details;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getPrice() {
            return price;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getDetails() {
            return details;
        }
    }
}
