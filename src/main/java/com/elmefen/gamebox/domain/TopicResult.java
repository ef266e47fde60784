/*
 * One topic page: the topic itself (id, title, excerpt, date, first picture), a url, paging
 * numbers and comments as a list of lists of CommentsBean. CommentsBean reuses the keys of
 * TopicCommentDetail's MainBean. A comment here therefore carries the same fields, and the same
 * good and isgood setters, as a main comment there.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

public class TopicResult {
    private int now_page;
    private int total_page;
    private String url;
    private TopicBean topic;
    /**
     * Outer list holds groups and inner lists hold the comments. Unlike TopicCommentDetail, the
     * paging fields sit at the top level, not under a c wrapper.
     */
    private List<List<CommentsBean>> comments;

    public int getNow_page() {
        return now_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public String getUrl() {
        return url;
    }

    public TopicBean getTopic() {
        return topic;
    }

    public List<List<CommentsBean>> getComments() {
        return comments;
    }

    public static class TopicBean {
        private String id;
        private String post_title;
        private String post_excerpt;
        private String post_date;
        private String pic1;

        public String getId() {
            return id;
        }

        public String getPost_title() {
            return post_title;
        }

        public String getPost_excerpt() {
            return post_excerpt;
        }

        public String getPost_date() {
            return post_date;
        }

        public String getPic1() {
            return pic1;
        }
    }

    /**
     * One comment on the topic: the keys of TopicCommentDetail's main comment.
     */
    public static class CommentsBean extends TopicCommentDetail.CBean.MainBean {
    }
}
