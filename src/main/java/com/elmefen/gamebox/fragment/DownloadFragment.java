/*
 * Inflates the download list layout, finds its ListView, and prepares an empty MyAppInfo list and
 * the host activity as context. It creates no adapter, so the list stays empty.
 */
package com.elmefen.gamebox.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.ListDownloadedAdapter;
import com.elmefen.gamebox.domain.MyAppInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadFragment extends Fragment{

    /**
     * A Handler created with no argument binds to the Looper of the thread that constructs the
     * fragment.
     */
    public Handler mHandler = new Handler();
    private View view;
    private ListView listView;
    private List<MyAppInfo> datas;
    private Context context;
    private ListDownloadedAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot lets the container attach the view itself.
        view = inflater.inflate(R.layout.fragment_download, container, false);
        listView = view.findViewById(R.id.lv_download);
        // A fresh empty list on each onCreateView, so nothing survives the view being rebuilt.
        datas = new ArrayList<>();
        context = getActivity();

        return view;
    }


}
