/*
 * Abstract base that calls lazyLoad at most once per created view. The call happens the first time
 * the view exists and the user-visible hint is true. onCreateView and setUserVisibleHint both try
 * to load, so whichever of the two comes last triggers it. onDestroyView resets both flags, so a
 * recreated view loads again.
 */
package com.elmefen.gamebox.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载 Fragment：布局由 setContentView() 给出，界面第一次对用户可见时才调用一次 lazyLoad()
 */
public abstract class LazyLoadFragment extends Fragment {
    private View contentView;
    private boolean isInit = false;
    private boolean isLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(setContentView(), container, false);
        isInit = true;
        tryLoad();
        return contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLoad();
    }

    private void tryLoad() {
        // isInit stops a visibility hint that arrives before onCreateView from loading into a view
        // that does not exist yet. isLoad keeps later hints from loading again.
        if (isInit && !isLoad && getUserVisibleHint()) {
            isLoad = true;
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
        isLoad = false;
    }

    protected View findViewById(int id) {
        // Valid only after onCreateView; until then contentView is null.
        return contentView.findViewById(id);
    }

    /**
     * @return 布局 id
     */
    protected abstract int setContentView();

    protected abstract void lazyLoad();
}
