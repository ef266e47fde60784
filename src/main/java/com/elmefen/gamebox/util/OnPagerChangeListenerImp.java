/*
 * Gives empty bodies for all three ViewPager page-change callbacks. Being abstract, it is used
 * through a subclass that overrides only what it needs.
 */
package com.elmefen.gamebox.util;

import android.support.v4.view.ViewPager;

/**
 * ViewPager 翻页监听的空实现，子类只重写需要的方法
 */
public abstract class OnPagerChangeListenerImp implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
