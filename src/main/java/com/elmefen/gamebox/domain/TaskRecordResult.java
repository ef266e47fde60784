/*
 * Holds task log entries in two levels: a CBean with a totalPage string and a list of LogInfoBean
 * rows, each with tid, title, pic, score, finished and finish_time as strings. No field is
 * assigned here, so c and logInfo may be null.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

public class TaskRecordResult {
    private CBean c;

    public CBean getC() {
        return c;
    }

    public static class CBean {
        /**
         * A string, unlike the int page counts in MyGift, so it must be parsed before paging
         * arithmetic; for example "3" becomes 3.
         */
        private String totalPage;
        private List<LogInfoBean> logInfo;

        public String getTotalPage() {
            return totalPage;
        }

        public List<LogInfoBean> getLogInfo() {
            return logInfo;
        }

        public static class LogInfoBean {
            private String tid;
            private String title;
            private String pic;
            private String score;
            private String finished;
            private String finish_time;

            public String getTid() {
                return tid;
            }

            public String getTitle() {
                return title;
            }

            public String getPic() {
                return pic;
            }

            public String getScore() {
                return score;
            }

            public String getFinished() {
                return finished;
            }

            public String getFinish_time() {
                return finish_time;
            }
        }
    }
}
