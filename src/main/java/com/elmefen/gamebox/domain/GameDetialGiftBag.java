/*
 * Holds a game's gift list in two levels: an outer CBean wrapping a list of ListsBean entries,
 * each with id, name, image, texts, end time, remaining number and status as strings. Nothing here
 * assigns fields, so c, lists or any value may be null.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

public class GameDetialGiftBag {
    private CBean c;

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private List<ListsBean> lists;

        public List<ListsBean> getLists() {
            return lists;
        }

        public static class ListsBean {
            private String id;
            private String name;
            private String card_image;
            private String excerpt;
            private String card_context;
            private String end_time;
            /**
             * Kept as text, so a test such as remaining above zero must parse it first; for
             * example "0" parses to 0.
             */
            private String remain_num;
            private String status;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCard_image() {
                return card_image;
            }

            public String getExcerpt() {
                return excerpt;
            }

            public String getCard_context() {
                return card_context;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getRemain_num() {
                return remain_num;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
