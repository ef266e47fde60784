/*
 * Holds the detail of one trade listing: the status a, the message b, and the listing c. c carries
 * id, gid, game name, xiaohao_id, nickname, server, title, description, price, cover picture,
 * time, the secondary code and a list of image URLs. Every field of c except imgs is a plain
 * string.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

/**
 * 交易商品详情（transaction/details）：a 为 1 时 c 是商品
 */
public class DealDetailBean {
    private String a;
    private String b;
    private CBean c;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private String id;
        private String gid;
        private String gamename;
        private String xiaohao_id;
        private String nickname;
        private String server;
        private String title;
        private String describe;
        /**
         * The price is kept as a string, so any arithmetic or comparison on it needs a parse
         * first.
         */
        private String prices;
        private String pic1;
        private String time;
        /** 二级密码，只返回给买家 */
        private String secondary_code;
        /**
         * Stays null unless set, so code reading it has to allow for null as well as an empty
         * list.
         */
        private List<String> imgs;

        public String getId() {
            return id;
        }

        public String getGid() {
            return gid;
        }

        public String getGamename() {
            return gamename;
        }

        public String getXiaohao_id() {
            return xiaohao_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getServer() {
            return server;
        }

        public String getTitle() {
            return title;
        }

        public String getDescribe() {
            return describe;
        }

        public String getPrices() {
            return prices;
        }

        public String getPic1() {
            return pic1;
        }

        public String getTime() {
            return time;
        }

        public String getSecondary_code() {
            return secondary_code;
        }

        public List<String> getImgs() {
            return imgs;
        }
    }
}
