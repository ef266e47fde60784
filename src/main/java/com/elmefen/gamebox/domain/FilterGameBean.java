/*
 * Wraps a list of CBean game entries with gamename, otherpay, flag and pic as text; no code here
 * sets them, so each reads null when absent.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

public class FilterGameBean {
    private List<CBean> c;

    public List<CBean> getC() {
        return c;
    }

    public static class CBean {
        private String gamename;
        private String otherpay;
        /**
         * A string, so compare it with equals rather than ==.
         */
        private String flag;
        private String pic;

        public String getGamename() {
            return gamename;
        }

        public String getOtherpay() {
            return otherpay;
        }

        public String getFlag() {
            return flag;
        }

        public String getPic() {
            return pic;
        }
    }
}
