/*
 * Wraps a list of CBean game rows, each with gid, gamename, image, date, user_amount and addition
 * as strings.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

public class RebateBean {
    private List<CBean> c;

    public List<CBean> getC() {
        return c;
    }

    public static class CBean {
        private String gid;
        private String gamename;
        private String image;
        private String date;
        /**
         * Amounts are text, so parse them before adding and handle null when a row lacks the
         * value.
         */
        private String user_amount;
        private String addition;

        public String getGid() {
            return gid;
        }

        public String getGamename() {
            return gamename;
        }

        public String getImage() {
            return image;
        }

        public String getDate() {
            return date;
        }

        public String getUser_amount() {
            return user_amount;
        }

        public String getAddition() {
            return addition;
        }
    }
}
