/*
 * Holds one page of comments. c carries the page numbers, an isgame flag and the list. Each entry
 * holds author, avatar, content, time, score, reply and like counts, plus its own short list of
 * replies with name and content only. Counts such as number_reply and good are strings, while
 * isgood and supermemberlevel are ints. Only good and isgood have setters, so a caller can update
 * them in place on the object a list shows.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

public class CommentsResult {
    private String a;
    private CBean c;

    public String getA() {
        return a;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {
        /**
         * These int fields are 0 when never set.
         */
        private int now_page;
        private int total_page;
        private int isgame;
        private List<ListsBean> lists;

        public int getNow_page() {
            return now_page;
        }

        public int getTotal_page() {
            return total_page;
        }

        public int getIsgame() {
            return isgame;
        }

        public List<ListsBean> getLists() {
            return lists;
        }

        public static class ListsBean {
            private String id;
            private String full_name;
            private String avatar;
            private String content;
            private String createtime;
            private String number_reply;
            /**
             * Kept as a string. setGood stores whatever string it is given, so a caller that
             * increments the count must parse it first.
             */
            private String good;
            /**
             * An int, so it is 0 when never set.
             */
            private int isgood;
            private String score;
            private int supermemberlevel;
            private List<listscomments> listscomments;

            public String getId() {
                return id;
            }

            public String getFull_name() {
                return full_name;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getContent() {
                return content;
            }

            public String getCreatetime() {
                return createtime;
            }

            public String getNumber_reply() {
                return number_reply;
            }

            public String getGood() {
                return good;
            }

            public void setGood(String good) {
                this.good = good;
            }

            public int getIsgood() {
                return isgood;
            }

            public void setIsgood(int isgood) {
                this.isgood = isgood;
            }

            public String getScore() {
                return score;
            }

            public int getSupermemberlevel() {
                return supermemberlevel;
            }

            public List<listscomments> getListscomments() {
                return listscomments;
            }

            /**
             * Nested class for the replies listed under a comment. It carries only the author name
             * and the content, with no id or time.
             */
            public static class listscomments {
                private String full_name;
                private String content;

                public String getFull_name() {
                    return full_name;
                }

                public String getContent() {
                    return content;
                }
            }
        }
    }
}
