/*
 * Describes one page of a game list: the current page number, the page count and a list of
 * ListsBean entries. The Gson SerializedName annotation shows the class is filled by Gson, which
 * matches JSON keys to field names. So fields like now_page and box_discount must keep their exact
 * names, and renaming one stops that key from being read. Keys the JSON lacks leave their fields
 * at Java defaults: null for objects and lists, 0 for ints.
 */
package com.elmefen.gamebox.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SyGameResult {

    /**
     * Page counters as sent. Nothing here checks that now_page is between 1 and total_page, and
     * both are 0 if their keys are missing.
     */
    private int now_page;
    private int total_page;
    /**
     * Null, not an empty list, when the JSON has no lists key, so a caller that calls size() on it
     * must handle that case.
     */
    private List<ListsBean> lists;

    public int getNow_page() {
        return now_page;
    }

    public void setNow_page(int now_page) {
        this.now_page = now_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public List<ListsBean> getLists() {
        return lists;
    }

    public void setLists(List<ListsBean> lists) {
        this.lists = lists;
    }

    /**
     * One game entry. Every value except fuli is a String, so values that look like numbers, such
     * as score, downloadnum and gamesize, arrive as text, and a reader that wants numbers has to
     * parse them and handle bad text itself.
     */
    public static class ListsBean {

        private String id;
        private String weburl;
        private String gamename;
        private String gamesize;
        private String gameDownUrl;
        private String score;
        private String downloadnum;
        /**
         * abstract is a reserved word in Java and cannot be a field name, so the annotation maps
         * the JSON key abstract onto abstractX. Changing the annotation value would leave
         * abstractX null.
         */
        @SerializedName("abstract")
        private String abstractX;
        private String box_discount;
        private String gid;
        private String slide_pic;
        /**
         * Filled from a JSON array of strings; it is null when the key is missing. Its getter
         * hands out the stored list itself, so callers that change it change this entry.
         */
        private List<String> fuli;
        private String welfare;
        private String lastid;
        private String pic1;
        private String ios_apkname;
        private String apkname;
        /**
         * cellAbstract, content and excerpt are separate keys from abstract, and each field is
         * filled only from its own key.
         */
        private String cellAbstract;
        private String content;
        private String excerpt;

        public String getTypeword() {
            return typeword;
        }

        public void setTypeword(String typeword) {
            this.typeword = typeword;
        }

        /**
         * Declared after its accessors. Gson still matches it by name to the typeword key, so
         * where it is declared does not matter.
         */
        private String typeword;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPic1() {
            return pic1;
        }

        public void setPic1(String pic1) {
            this.pic1 = pic1;
        }

        public String getDownloadnum() {
            return downloadnum;
        }

        public void setDownloadnum(String downloadnum) {
            this.downloadnum = downloadnum;
        }

        public String getWelfare() {
            return welfare;
        }

        public void setWelfare(String welfare) {
            this.welfare = welfare;
        }

        public String getGamename() {
            return gamename;
        }

        public void setGamename(String gamename) {
            this.gamename = gamename;
        }

        public String getGamesize() {
            return gamesize;
        }

        public void setGamesize(String gamesize) {
            this.gamesize = gamesize;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getApkname() {
            return apkname;
        }

        public void setApkname(String apkname) {
            this.apkname = apkname;
        }

        public String getIos_apkname() {
            return ios_apkname;
        }

        public void setIos_apkname(String ios_apkname) {
            this.ios_apkname = ios_apkname;
        }

        public String getExcerpt() {
            return excerpt;
        }

        public void setExcerpt(String excerpt) {
            this.excerpt = excerpt;
        }

        public String getBox_discount() {
            return box_discount;
        }

        public void setBox_discount(String box_discount) {
            this.box_discount = box_discount;
        }

        public String getGameDownUrl() {
            return gameDownUrl;
        }

        public void setGameDownUrl(String gameDownUrl) {
            this.gameDownUrl = gameDownUrl;
        }

        public String getWeburl() {
            return weburl;
        }

        public void setWeburl(String weburl) {
            this.weburl = weburl;
        }

        public String getCellAbstract() {
            return cellAbstract;
        }

        public void setCellAbstract(String cellAbstract) {
            this.cellAbstract = cellAbstract;
        }

        public String getAbstractX() {
            return abstractX;
        }

        public void setAbstractX(String abstractX) {
            this.abstractX = abstractX;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getLastid() {
            return lastid;
        }

        public void setLastid(String lastid) {
            this.lastid = lastid;
        }

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public String getSlide_pic() {
            return slide_pic;
        }

        public void setSlide_pic(String slide_pic) {
            this.slide_pic = slide_pic;
        }

        public List<String> getFuli() {
            return fuli;
        }

        public void setFuli(List<String> fuli) {
            this.fuli = fuli;
        }
    }
}
