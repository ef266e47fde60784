package com.elmefen.gamebox.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Activity基类
 * <p>
 * 实现绑定布局文件并实现findViewById方法
 */
public abstract class WishesBaseActivity extends AppCompatActivity {

    public static final String TAG = "BaseActivity";

    private View view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before inflation, so subclasses can adjust the window or theme first; implement()
        // runs after setContentView.
        beforeLayout();
        // Inflated with a null parent, so the root layout params in the layout file are dropped.
        // The view is kept so findViewByIdSelf searches only this tree.
        view = LayoutInflater.from(this).inflate(setLayout(), null);
        setContentView(view);
        implement();
    }

    protected abstract int setLayout();

    /**
     * 布局绑定前调用的方法
     */
    protected void beforeLayout() {
    }

    /**
     * 方便View的获取
     *
     * @param id 获取布局文件中的id
     * @param <V> View类型
     * @return 找到的View
     */
    protected <V extends View> V findViewByIdSelf(int id) {
        // If V is the wrong type, the ClassCastException appears at the caller's assignment.
        return view.findViewById(id);
    }

    /**
     * 布局完成后需要实现的方法
     */
    protected void implement() {
    }

}
