/*
 * Wraps a list of CBean game entries, each with gid, gamename and pic1 strings and a string list
 * under fuli.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

public class RecycleGameResult {
    private List<CBean> c;

    public List<CBean> getC() {
        return c;
    }

    public static class CBean {
        private String gid;
        private String gamename;
        private String pic1;
        /**
         * Can be null rather than empty, so check it before iterating.
         */
        private List<String> fuli;

        public String getGid() {
            return gid;
        }

        public String getGamename() {
            return gamename;
        }

        public String getPic1() {
            return pic1;
        }

        public List<String> getFuli() {
            return fuli;
        }
    }
}
