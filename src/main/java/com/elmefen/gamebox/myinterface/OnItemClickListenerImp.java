/*
 * Empty defaults for every OnItemClickListener callback, so subclasses override only the events
 * they need.
 */
package com.elmefen.gamebox.myinterface;

public abstract class OnItemClickListenerImp implements OnItemClickListener {
    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onItemClick(String itemId) {

    }

    @Override
    public void onItemLongClick() {

    }
}
