/*
 * Callback contract for item clicks by position or id, and long clicks.
 */
package com.elmefen.gamebox.myinterface;

/**
 * 所有实现类的item点击事件
 */
public interface OnItemClickListener {
    void onItemClick(int position);

    void onItemClick(String itemId);

    void onItemLongClick();
}
