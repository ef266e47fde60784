/*
 * Base for fragments built from a template: onCreateView inflates the layout id a subclass returns
 * from setLayout, keeps the root view, and passes it to dealView so the subclass can find and wire
 * its views before the view is shown.
 */
package com.elmefen.gamebox.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class WishesBaseFragment extends BaseFragment {

    protected static final String TAG="BaseFragment";
    protected Context mContext;
    protected FragmentActivity mActivity;
    private View mView;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity=getActivity();
        // mContext stays null when the fragment is inflated without a parent container.
        if(container!=null){
            mContext=container.getContext();
        }
        mView=inflater.inflate(setLayout(),container,false);
        dealView(mView);
        return mView;

    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected abstract int setLayout();

    protected abstract void dealView(View view);

    /**
     * Searches the root saved in onCreateView, so it works only after inflation. The return type
     * is inferred from the assignment target, so a wrong type fails there with ClassCastException;
     * -1 yields null.
     */
    @SuppressWarnings("unchecked")
    protected <V extends View> V findViewById(int resId){
        if(resId==-1){
            return null;
        }
        return (V)mView.findViewById(resId);
    }
}
