/*
 * Base for the app's fragments. It holds a context and root view that subclasses set themselves, a
 * few string code constants, and a flag taken from AndroidVersionUtils.overLollipop when each
 * instance is built. onCreateView only passes the call to Fragment.
 */
package com.elmefen.gamebox.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmefen.gamebox.util.AndroidVersionUtils;

public class BaseFragment  extends Fragment {

    public String SUCCED="1";
    public String BT="0";
    public String discount="1";
    public String H5="2";

    public Activity context;
    public  View fragment_view;
    public boolean overLollipop = AndroidVersionUtils.overLollipop();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
