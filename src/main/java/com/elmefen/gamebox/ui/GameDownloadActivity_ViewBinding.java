/*
 * Connects GameDownloadActivity's annotated fields to views found under a given root and routes
 * clicks on text_manger and tv_back to its onClick; unbind undoes all of it. The one-argument
 * constructor uses the activity window's decor view as that root.
 */
package com.elmefen.gamebox.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elmefen.gamebox.R;

public class GameDownloadActivity_ViewBinding implements Unbinder {
  private GameDownloadActivity target;

  private View textMangerView;

  private View tvBackView;

  @UiThread
  public GameDownloadActivity_ViewBinding(GameDownloadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameDownloadActivity_ViewBinding(final GameDownloadActivity target, View source) {
    this.target = target;

    View view;
    // Fails with a message naming the field and method if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.text_manger, "field 'mTextViewManger' and method 'onClick'");
    target.mTextViewManger = Utils.castView(view, R.id.text_manger, "field 'mTextViewManger'", TextView.class);
    textMangerView = view;
    // ButterKnife's debouncing listener keeps rapid repeated taps from calling onClick twice in a
    // row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onClick'");
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GameDownloadActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewManger = null;
    target.mRecyclerView = null;

    textMangerView.setOnClickListener(null);
    textMangerView = null;
    tvBackView.setOnClickListener(null);
    tvBackView = null;
  }
}
