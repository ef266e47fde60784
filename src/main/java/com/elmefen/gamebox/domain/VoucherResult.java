/*
 * Paged voucher list with a top-level string a and a c object. c holds now_page, total_page and a
 * list of entries, each giving a game name, amount and create_time. Amount and time stay strings,
 * so a caller must parse them to sum or sort. Getters only.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

public class VoucherResult {
    private String a;
    private CBean c;

    public String getA() {
        return a;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {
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
            private String gamename;
            private String amount;
            private String create_time;

            public String getGamename() {
                return gamename;
            }

            public String getAmount() {
                return amount;
            }

            public String getCreate_time() {
                return create_time;
            }
        }
    }
}
