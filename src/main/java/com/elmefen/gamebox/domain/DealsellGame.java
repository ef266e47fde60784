package com.elmefen.gamebox.domain;

import java.util.List;

public class DealsellGame {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private String gamename;
        private String pic;

        public String getGamename() {
            return gamename;
        }

        public String getPic() {
            return pic;
        }
    }
}
