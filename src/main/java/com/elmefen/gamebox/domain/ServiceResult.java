/*
 * Nests a CBean next to a string a; the CBean holds three strings and a list of QuestionBean
 * title-content pairs.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

/**
 * 客服信息（user/about）：客服 QQ、电话、服务时间和常见问题
 */
public class ServiceResult {
    private String a;
    private CBean c;

    public String getA() {
        return a;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private String qq;
        /**
         * Phone is text, so leading zeros and separators stay intact.
         */
        private String phone;
        private String time;
        /**
         * May be null when unset; check it before iterating the question entries.
         */
        private List<QuestionBean> question;

        public String getQq() {
            return qq;
        }

        public String getPhone() {
            return phone;
        }

        public String getTime() {
            return time;
        }

        public List<QuestionBean> getQuestion() {
            return question;
        }

        public static class QuestionBean {
            private String title;
            private String content;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
