/*
 * Lists downloaded but uninstalled games in a plain ListView adapter and hands the stored package
 * file to the system installer when the button is tapped. The rows reuse the download row layout
 * with its progress bar hidden. Rows are recycled through convertView, so every bind rewrites the
 * name, status, icon and click listener.
 */
package com.elmefen.gamebox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.MyAppInfo;
import com.elmefen.gamebox.util.APPUtil;

import java.io.File;
import java.util.List;

/**
 * 已下载未安装的游戏：图标、名称，按钮交给系统安装器安装
 */
public class ListDownloadedAdapter extends BaseAdapter {
    private Context context;
    private List<MyAppInfo> datas;

    public ListDownloadedAdapter(Context context, List<MyAppInfo> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the position rather than the entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_game_download, parent, false);
            // Hidden only when a row is first inflated. Recycled rows were inflated here, so they
            // already have it hidden.
            convertView.findViewById(R.id.progress_download).setVisibility(View.GONE);
        }
        // Declared final so the click listener captures this row's entry. The listener is replaced
        // on every bind, so a recycled row installs the file of the entry it now shows.
        final MyAppInfo info = datas.get(position);
        ((TextView) convertView.findViewById(R.id.game_name)).setText(info.getName());
        ((TextView) convertView.findViewById(R.id.text_progress)).setText("已下载，未安装");
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.wancms_box_icon)
                .error(R.mipmap.wancms_box_icon);
        Glide.with(context).load(info.getIconUrl()).apply(options)
                .into((ImageView) convertView.findViewById(R.id.game_icon));
        TextView button = convertView.findViewById(R.id.text_button);
        button.setText("安装");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APPUtil.installApk(context, new File(info.getFilePath()));
            }
        });
        return convertView;
    }
}
