/*
 * Holds one page of a comment thread. c gives now_page, total_page, the main comment and a list of
 * replies. Each reply (ListsBean) extends MainBean, so it has the same keys, and TopicResult's
 * CommentsBean extends MainBean too. MainBean is the only part with setters: good and isgood can
 * be changed in place by code holding the object, with no page to refetch.
 */
package com.elmefen.gamebox.domain;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class TopicCommentDetail {
    private CBean c;

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private int now_page;
        private int total_page;
        private MainBean main;
        private List<ListsBean> lists;

        public int getNow_page() {
            return now_page;
        }

        public int getTotal_page() {
            return total_page;
        }

        public MainBean getMain() {
            return main;
        }

        public List<ListsBean> getLists() {
            return lists;
        }

        public static class MainBean {
            private String id;
            private String full_name;
            private String avatar;
            private String content;
            private String createtime;
            private String good;
            /**
             * isgood is an int while good is a String; change both through their setters so they
             * stay consistent with each other.
             */
            private int isgood;
            @SerializedName("super")
            private int superX;
            /**
             * Nests one more object whose only value is a count string.
             */
            private InteractionBarBean interaction_bar;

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

            public String getGood() {
                return good;
            }

            public int getIsgood() {
                return isgood;
            }

            public void setGood(String good) {
                this.good = good;
            }

            public void setIsgood(int isgood) {
                this.isgood = isgood;
            }

            public int getSuperX() {
                return superX;
            }

            public InteractionBarBean getInteraction_bar() {
                return interaction_bar;
            }

            public static class InteractionBarBean {
                private String count;

                public String getCount() {
                    return count;
                }
            }
        }

        /**
         * One reply: the keys of MainBean.
         */
        public static class ListsBean extends MainBean {
        }
    }
}
