/*
 * Wraps a flat list of ListsBean gift entries with id, name, card_image, excerpt, remain_num and
 * lastid as strings and an int status. Status is the one field with a setter, so it alone can be
 * changed on a loaded entry.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

public class NoviceResult {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private String id;
        private String name;
        private String card_image;
        private String excerpt;
        private String remain_num;
        private int status;
        private String lastid;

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

        public String getRemain_num() {
            return remain_num;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Overwrites the loaded value in place; the entry keeps the new status until it is set
         * again.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public String getLastid() {
            return lastid;
        }
    }
}
