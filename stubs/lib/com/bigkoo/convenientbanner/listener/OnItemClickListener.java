/*
 * Stand-in for ConvenientBanner's listener.OnItemClickListener (not served by any registry): a
 * tap on a banner page. Own code.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
