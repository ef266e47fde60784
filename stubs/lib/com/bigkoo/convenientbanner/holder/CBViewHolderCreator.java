/*
 * Stand-in for ConvenientBanner's holder.CBViewHolderCreator (not served by any registry): makes
 * a Holder for each banner page. Own code.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
