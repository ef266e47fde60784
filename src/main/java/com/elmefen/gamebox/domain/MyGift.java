/*
 * Holds a page of gift entries: strings a and b, then a CBean with int now_page and total_page and
 * a list of ListsBean rows carrying name, card_image, excerpt and code. Fields are only read here,
 * so c and lists may be null.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

public class MyGift {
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
        /**
         * Unset page numbers read 0, since both are int.
         */
        private int now_page;
        private int total_page;
        private List<ListsBean> lists;

        public int getNow_page() {
            return now_page;
        }

        public int getTotal_page() {
            return total_page;
        }

        public List<ListsBean> getLists() {
            return lists;
        }

        public static class ListsBean {
            private String name;
            private String card_image;
            private String excerpt;
            private String code;

            public String getName() {
                return name;
            }

            public String getCard_image() {
                return card_image;
            }

            public String getExcerpt() {
                return excerpt;
            }

            public String getCode() {
                return code;
            }
        }
    }
}
