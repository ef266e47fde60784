/*
 * Holds one task's detail as a single CBean of strings plus a string list under fuli; the outer
 * class exposes only that CBean. No code here assigns values, so c, fuli and any string may be
 * null.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

public class TaskDetailResult {
    private CBean c;

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private String gameid;
        private String gamename;
        private String pic;
        /**
         * Null, not empty, when unset.
         */
        private List<String> fuli;
        private String people;
        private String timeString;
        private String taskString;
        /**
         * Score and finished are text, so compare finished with equals and parse score before any
         * arithmetic.
         */
        private String score;
        private String rule;
        private String finished;

        public String getGameid() {
            return gameid;
        }

        public String getGamename() {
            return gamename;
        }

        public String getPic() {
            return pic;
        }

        public List<String> getFuli() {
            return fuli;
        }

        public String getPeople() {
            return people;
        }

        public String getTimeString() {
            return timeString;
        }

        public String getTaskString() {
            return taskString;
        }

        public String getScore() {
            return score;
        }

        public String getRule() {
            return rule;
        }

        public String getFinished() {
            return finished;
        }
    }
}
