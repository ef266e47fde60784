/*
 * TabLayout whose tab texts come from a stored title list. setupWithViewPager rebuilds the tabs
 * from the pager and then reapplies the stored titles. setTitle reapplies them to the current
 * tabs, so the two calls can come in either order. When the counts differ, only the first
 * min(tabs, titles) tabs are relabeled.
 */
package com.elmefen.gamebox.util;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题由 setTitle 给出的 TabLayout（页面适配器本身不提供标题）
 */
public class MyTabLayout extends TabLayout {
    private final List<String> titles = new ArrayList<>();

    public MyTabLayout(Context context) {
        super(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTitle(List<String> titles) {
        this.titles.clear();
        this.titles.addAll(titles);
        applyTitles();
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        super.setupWithViewPager(viewPager);
        applyTitles();
    }

    private void applyTitles() {
        for (int i = 0; i < getTabCount() && i < titles.size(); i++) {
            getTabAt(i).setText(titles.get(i));
        }
    }
}
