/*
 * Wraps a flat list of entries keyed by xiaohao_id, each carrying nickname, prices and hint as
 * text; an absent list or value reads as null.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

public class DealsellXiaohao {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private String xiaohao_id;
        private String nickname;
        /**
         * Held as a string, so parse it before comparing amounts: as text "10" sorts before "9".
         */
        private String prices;
        private String hint;

        public String getPrices() {
            return prices;
        }

        public String getXiaohao_id() {
            return xiaohao_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHint() {
            return hint;
        }
    }
}
