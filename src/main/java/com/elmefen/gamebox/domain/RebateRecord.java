/*
 * Pairs a string a with a list of CBean rows, each holding gid, gamename, image, two time strings,
 * money, addition, ext_pt and state. Every value is a string with a getter only, so the class
 * carries no parsed numbers or dates and any field may be null.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

public class RebateRecord {
    private String a;
    private List<CBean> c;

    public String getA() {
        return a;
    }

    public List<CBean> getC() {
        return c;
    }

    public static class CBean {
        private String gid;
        private String gamename;
        private String image;
        private String time;
        private String uptime;
        /**
         * Parse before arithmetic; for example "5.00" must become 5.0 before it can be compared
         * with another amount.
         */
        private String money;
        private String addition;
        private String ext_pt;
        private String state;

        public String getGid() {
            return gid;
        }

        public String getGamename() {
            return gamename;
        }

        public String getImage() {
            return image;
        }

        public String getTime() {
            return time;
        }

        public String getUptime() {
            return uptime;
        }

        public String getMoney() {
            return money;
        }

        public String getAddition() {
            return addition;
        }

        public String getExt_pt() {
            return ext_pt;
        }

        public String getState() {
            return state;
        }
    }
}
