/*
 * Draws a progress ring: a full gray circle as the track, then a primary-colour arc from the top
 * on a 0–10000 scale. setProgress stores the value and calls invalidate, so the next onDraw uses
 * it.
 */
package com.elmefen.gamebox.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elmefen.gamebox.R;

/**
 * 游戏列表的圆形下载按钮：灰色圆环上按进度（0–10000，与列表的进度条同一刻度）画出主题色圆弧
 */
public class CircleBarView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleBarView(Context context) {
        super(context);
    }

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 3 * getResources().getDisplayMetrics().density;
        // Subtracting the stroke keeps the outer half of the line inside the view. For example, a
        // 48×40 view at density 2 gives stroke 6, size 34, and an oval from (7,3) to (41,37).
        float size = Math.min(getWidth(), getHeight()) - stroke;
        oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(getResources().getColor(R.color.common_text_gray_l));
        canvas.drawOval(oval, paint);
        paint.setColor(getResources().getColor(R.color.colorPrimary));
        // -90 starts the arc at twelve o'clock; progress 2500 sweeps 90 degrees clockwise.
        canvas.drawArc(oval, -90, 360f * progress / 10000, false, paint);
    }
}
