/*
 * Nests a CBean beside strings a and b; the CBean holds two int counters and a list of ListsBean
 * rows, each a time string and a score string.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

/**
 * 签到记录（Shop/signin_log）：连续签到天数、今天是否已签到（1 已签）和每次签到所得积分
 */
public class SignLogResult {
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
        /**
         * Both counters are int, so an unset value reads 0 and looks the same as an explicit 0.
         */
        private int days;
        private int today;
        private List<ListsBean> lists;

        public int getDays() {
            return days;
        }

        public int getToday() {
            return today;
        }

        public List<ListsBean> getLists() {
            return lists;
        }

        public static class ListsBean {
            private String time;
            /**
             * Score is text, so parse it before summing.
             */
            private String score;

            public String getTime() {
                return time;
            }

            public String getScore() {
                return score;
            }
        }
    }
}
