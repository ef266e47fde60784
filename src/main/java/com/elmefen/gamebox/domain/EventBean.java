/*
 * Wraps a list whose ListsBean elements declare no members, so each entry carries no readable
 * data.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

public class EventBean {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
    }
}
