/*
 * Pairs a string a with a list of CBean tasks, each holding id, tid, title, content, excerpt,
 * score, gameid and finished as strings read through getters only.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

public class TaskResult {
    private String a;
    private List<CBean> c;

    public String getA() {
        return a;
    }

    public List<CBean> getC() {
        return c;
    }

    public static class CBean {
        /**
         * id and tid are separate fields, and neither is derived from the other here.
         */
        private String id;
        private String tid;
        private String title;
        private String content;
        private String excerpt;
        private String score;
        private String gameid;
        /**
         * Text, so test it with equals rather than ==; it is null when absent.
         */
        private String finished;

        public String getId() {
            return id;
        }

        public String getTid() {
            return tid;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getExcerpt() {
            return excerpt;
        }

        public String getScore() {
            return score;
        }

        public String getGameid() {
            return gameid;
        }

        public String getFinished() {
            return finished;
        }
    }
}
