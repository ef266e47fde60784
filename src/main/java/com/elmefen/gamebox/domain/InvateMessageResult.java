/*
 * Wraps an int a and a CBean with title, excerpt and img strings; a reads 0 when unset, and c
 * stays null until assigned outside the class.
 */
package com.elmefen.gamebox.domain;

public class InvateMessageResult {
    private int a;
    private CBean c;

    public int getA() {
        return a;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private String title;
        private String excerpt;
        private String img;

        public String getTitle() {
            return title;
        }

        public String getExcerpt() {
            return excerpt;
        }

        public String getImg() {
            return img;
        }
    }
}
