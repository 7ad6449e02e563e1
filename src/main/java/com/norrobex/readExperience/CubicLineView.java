/*
 * Draws a chart from interleaved x,y values: a filled, stroked smooth curve over grid lines, hour
 * labels along the bottom and an optional centred caption. setPoints stores the array and drops
 * the cached path. The next onDraw calls buildCurvePath, which rewrites that array in place as
 * pixel coordinates, and the grid loop then reads those converted x values. Setters only change
 * fields, so their effect appears on the next draw.
 */
package com.norrobex.readExperience;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.norrobex.util.DisplayUtil;
import com.jb.bdbook.app.R;

/**
 * 解析三阶贝塞尔曲线
 */
public class CubicLineView extends View {
    /**
     * Even indices hold x and odd indices hold y. The caller's array itself is overwritten with
     * pixel positions on the first draw.
     */
    private float[] points = null;
    private Paint paint = new Paint();
    /**
     * Built on the first draw after setPoints and reused afterwards. It reflects the points and
     * view size at that moment.
     */
    private Path curvePath = null;

    private float labelHeight = 0;
    private float labelTextSize = 12;
    /**
     * Todo:可把曲线的平滑程度加为可设置参数
     */
    private float smoothness = 0.3f; // 曲线的平滑程度

    private int lineColor;
    private int fillColor;
    private int gridColor;
    private int textColor;

    private String label;

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPoints(float[] points) {
        this.points = points;
        curvePath = null;
    }

    /**
     * 点与填充色的alpha值最好不一样
     */
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setGridColor(int gridLineColor) {
        this.gridColor = gridLineColor;
    }

    /**
     * Computed once at creation from smoothness, which is initialised above it, so later changes
     * to smoothness do not reach it.
     */
    private float oneMinusSmoothness = (1 - smoothness);

    public CubicLineView(Context context) {
        super(context);
        paint.setAntiAlias(true);
        lineColor = 0xff3C6BFC;
        fillColor = 0x88888888;
        gridColor = 0xff3C6BFC;
        textColor = 0xffffffff;
        labelHeight = 42;
        label = context.getString(R.string.cubiclineview_1);
    }

    private float lerp(float a, float b, float l) {
        return a + (b - a) * l;
    }


    /**
     * Input x values are discarded: points go on an even grid across the padded width, and y is
     * stretched so the minimum lands on the plot bottom and the maximum on its top.
     */
    private Path buildCurvePath(boolean fill) {
        float paddingLeft = getPaddingLeft();
        float paddingRight = getPaddingRight();
        float width = getWidth() - paddingLeft - paddingRight;
        float height = getHeight() - labelHeight;

        // With 25 pairs and 480 px of width, dx = 480 / 24 = 20, so point k sits at paddingLeft +
        // 20k.
        float dx = width / ((points.length >> 1) - 1); // x轴方向点的间隔
        for (int i = 0; i < points.length; i += 2) { // 更新x坐标
            points[i] = (i >> 1) * dx + paddingLeft;
        }

        float max = points[1];
        float min = points[1];

        for (int i = 1; i < points.length; i += 2) { // 最大、最小值
            if (max < points[i]) {
                max = points[i];
            }
            if (min > points[i]) {
                min = points[i];
            }
        }
        float scale = max > min ? height / (max - min) : 0; // 全部相同时画在底线上
        for (int i = 1; i < points.length; i += 2) { // 按绘图高度缩放y值
            // Example: min 0, max 10 and height 200 give scale 20, so a value of 5 maps to y 100.
            // Larger values get smaller y because screen y grows downward.
            points[i] = height - (points[i] - min) * scale;
        }

        Path path = new Path();

        path.moveTo(paddingLeft, height);

        path.lineTo(points[0], points[1]);

        int n = points.length;
        if (fill) {
            n -= 4;
        }

        // Each segment takes the current, next and following point, clamped to the last index. Its
        // controls sit 70% of the way toward the next point and on that point, and the segment
        // ends 30% past it. The curve therefore bends near the points rather than through them,
        // and it finishes exactly on the last point.
        for (int i = 0; i < n; i += 2) {
            int nexti = (i + 2 < n) ? i + 2 : i;
            int nextnexti = (i + 4 < n) ? i + 4 : nexti;

            float p0x = points[i];
            float p0y = points[i + 1];

            float p1x = points[nexti];
            float p1y = points[nexti + 1];

            float p2x = points[nextnexti];
            float p2y = points[nextnexti + 1];

            float c1x = lerp(p0x, p1x, oneMinusSmoothness);
            float c1y = lerp(p0y, p1y, oneMinusSmoothness);

            float c2x = p1x;
            float c2y = p1y;

            float c3x = lerp(p1x, p2x, smoothness);
            float c3y = lerp(p1y, p2y, smoothness);
            path.cubicTo(c1x, c1y, c2x, c2y, c3x, c3y);
        }
        if (fill) {
            for (int i = n; i < n + 4; i += 2) {
                path.lineTo(points[i], points[i + 1]);
            }
            path.lineTo(points[0], points[1]);
        } else {
            // Dropping to the bottom-right corner, after starting at the bottom-left, lets the
            // fill cover the area under the curve.
            path.lineTo(getWidth() - paddingRight, height);
        }

        return path;
    }


    private float measureTextWidth(String s) {
        return paint.measureText(s);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (points == null || points.length < 50) {
            return;
        }

        // Built before the grid loop, because that loop reads points[i] as converted screen x.
        if (curvePath == null) { // 路径
            curvePath = buildCurvePath(false);
        }

        int height = getHeight();
        int width = getWidth();
        int paddingRight = getPaddingRight();
        int paddingLeft = getPaddingLeft();
        paint.setStrokeWidth(0f);

        float bottomY = height - labelHeight;
        float labelY = bottomY + labelHeight * 3 / 5;
        paint.setTextSize(labelHeight / 2);

        paint.setColor(textColor);
        canvas.drawText("0:00", 0, labelY, paint); // 0时刻的label

        // Kept before the caption changes the text size, and used as spacing around the caption.
        float axisTextSize = paint.getTextSize();

        // With 50 values, i = 12, 24 and 36 give lines labelled 6:00, 12:00 and 18:00, and the end
        // label reads (50 - 2) / 2 = 24:00.
        for (int i = 12; i < points.length - 2; i += 12) {
            float x = points[i];
            paint.setColor(gridColor); // 网格
            canvas.drawLine(x, 0, x, bottomY, paint);
            paint.setColor(textColor); // label文字
            String str = (i >> 1) + ":00";
            canvas.drawText(str, x - measureTextWidth(str) / 2, labelY, paint);
        }

        paint.setColor(textColor); // 24时刻的lable
        String str = ((points.length - 2) >> 1) + ":00";
        canvas.drawText(str, width - measureTextWidth(str), labelY, paint);

        // Clipping keeps fill and stroke inside the padded area, and restoring afterwards leaves
        // the caption unclipped.
        int saved = canvas.save();
        canvas.clipRect(paddingLeft, 0, width - paddingRight, height);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor); // 填充
        canvas.drawPath(curvePath, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        canvas.drawPath(curvePath, paint);

        canvas.restoreToCount(saved);

        if (label != null && label.length() > 0) {
            float labelY2 = height - labelHeight * 3;

            paint.setColor(gridColor);
            paint.setTextSize(DisplayUtil.dpToPx(getContext(), labelTextSize));
            float labelWidth = measureTextWidth(label);
            canvas.drawLine(0, labelY2, (width - labelWidth) / 2 - axisTextSize, labelY2, paint);

            paint.setColor(textColor);
            canvas.drawText(label, (width - labelWidth) / 2, labelY2 + axisTextSize / 3, paint);

            paint.setColor(gridColor);
            canvas.drawLine((width + labelWidth) / 2 + axisTextSize, labelY2, width, labelY2, paint);
        }
    }
}
