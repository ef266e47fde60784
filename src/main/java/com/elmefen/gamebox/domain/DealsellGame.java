/*
 * Wraps a flat list of game entries, each with gid, gamename and pic strings; the list stays null
 * unless set from outside the class, since no code here assigns it.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

public class DealsellGame {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private String gid;
        private String gamename;
        private String pic;

        public String getGid() {
            return gid;
        }

        public String getGamename() {
            return gamename;
        }

        public String getPic() {
            return pic;
        }
    }
}
