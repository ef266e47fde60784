/*
 * Pairs a string a with a list of CBean tasks. Each task holds tid, name, image, price, content
 * and task_label as strings, plus two int fields, vip and st. Nothing here assigns values, so
 * lists and strings may be null.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

public class MallTaskResult {
    private String a;
    private List<CBean> c;

    public String getA() {
        return a;
    }

    public List<CBean> getC() {
        return c;
    }

    public static class CBean {
        private String tid;
        private String name;
        private String image;
        private String price;
        private String content;
        /**
         * vip and st are int, so an absent value reads 0 and cannot be told apart from an explicit
         * 0.
         */
        private int vip;
        private int st;
        private String task_label;

        public String getTid() {
            return tid;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getPrice() {
            return price;
        }

        public String getContent() {
            return content;
        }

        public int getVip() {
            return vip;
        }

        public int getSt() {
            return st;
        }

        public String getTask_label() {
            return task_label;
        }
    }
}
