/*
 * Holds one page of items: strings a and b, then a CBean with two int page fields and a list of
 * ListsBean rows carrying gid, name, image, price, quantity and lastid as text. No code here
 * assigns fields, so c and lists can be null and the ints read 0 when unset.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

public class MallExchangeResult {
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
         * Both page fields default to 0, so an unset pair reads as now_page 0 of total_page 0.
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
            private String gid;
            private String name;
            private String image;
            private String price;
            private String quantity;
            private String lastid;

            public String getGid() {
                return gid;
            }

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

            public String getLastid() {
                return lastid;
            }
        }
    }
}
