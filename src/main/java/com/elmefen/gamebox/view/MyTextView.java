/*
 * A TextView that paints its glyphs with a linear gradient between two fixed colors, spanning the
 * view, instead of a flat text color.
 */
package com.elmefen.gamebox.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class MyTextView extends TextView {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilt only when the bounds change, so the gradient always runs diagonally from the
        // top-left corner to the current width and height. CLAMP extends the end colors beyond
        // that span.
        if (changed) {
            getPaint().setShader(new LinearGradient(0,0,getWidth(),getHeight(),Color.parseColor("#FF52edc7"),Color.parseColor("#FF5ac8fb"), Shader.TileMode.CLAMP));
        }
    }
}
