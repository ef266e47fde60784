/*
 * Read-only shape of a paged result. c carries a people string, the current page, the total page
 * count and aa, which is a list of lists of entries. Each entry holds an id, title, picture,
 * score, time text, box type and finished value, all as strings. Nothing in the class assigns its
 * fields; only getters are offered.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

public class TaskTryResult {
    private CBean c;

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private String people;
        private int page;
        private int totalPage;
        /**
         * Two levels: each inner list is a group of entries. Either level is null while unset.
         */
        private List<List<AaBean>> aa;

        public String getPeople() {
            return people;
        }

        public int getPage() {
            return page;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<List<AaBean>> getAa() {
            return aa;
        }

        public static class AaBean {
            private String tid;
            private String title;
            private String pic;
            private String score;
            private String timeString;
            private String box_type;
            /**
             * finished is kept as a String, so callers compare text, not a boolean.
             */
            private String finished;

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

            public String getTimeString() {
                return timeString;
            }

            public String getBox_type() {
                return box_type;
            }

            public String getFinished() {
                return finished;
            }
        }
    }
}
