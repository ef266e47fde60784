/*
 * Holds one game's detail as a single CBean: descriptive text fields, two int counters, a list of
 * strings under fuli and a list of PhotoBean entries that each wrap one url. No code here assigns
 * any field, so callers get null for absent strings and lists and 0 for absent ints.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

public class GameDetail {
    private CBean c;

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private String id;
        private String gamename;
        private String apkname;
        private String pic1;
        private String gamesize;
        private String typeword;
        private String gamenotice;
        /**
         * Downloadnum is text while the next two counters are int, so only dealnum and commentsnum
         * can be used in arithmetic without parsing.
         */
        private String downloadnum;
        /**
         * As an int this reads 0 when absent, so a missing count and a real count of 0 look the
         * same.
         */
        private int dealnum;
        private int commentsnum;
        private List<String> fuli;
        private String excerpt;
        private String box_content;
        private String fanli;
        private String vip;
        /**
         * May be null rather than empty; check it before iterating or taking size().
         */
        private List<PhotoBean> photo;

        public String getId() {
            return id;
        }

        public String getGamename() {
            return gamename;
        }

        public String getApkname() {
            return apkname;
        }

        public String getPic1() {
            return pic1;
        }

        public String getGamesize() {
            return gamesize;
        }

        public String getTypeword() {
            return typeword;
        }

        public String getGamenotice() {
            return gamenotice;
        }

        public String getDownloadnum() {
            return downloadnum;
        }

        public int getDealnum() {
            return dealnum;
        }

        public int getCommentsnum() {
            return commentsnum;
        }

        public List<String> getFuli() {
            return fuli;
        }

        public String getExcerpt() {
            return excerpt;
        }

        public String getBox_content() {
            return box_content;
        }

        public String getFanli() {
            return fanli;
        }

        public String getVip() {
            return vip;
        }

        public List<PhotoBean> getPhoto() {
            return photo;
        }

        public static class PhotoBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
