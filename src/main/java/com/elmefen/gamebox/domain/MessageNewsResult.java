/*
 * Wraps a flat list of ListsBean news entries, each with id, post_title, post_date, pic1 and
 * openurl as strings. The list itself stays null unless set from outside, and post_date is plain
 * text, not a date type.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

public class MessageNewsResult {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private String id;
        private String post_title;
        private String post_date;
        private String pic1;
        private String openurl;

        public String getId() {
            return id;
        }

        public String getPost_title() {
            return post_title;
        }

        public String getPost_date() {
            return post_date;
        }

        public String getPic1() {
            return pic1;
        }

        public String getOpenurl() {
            return openurl;
        }
    }
}
