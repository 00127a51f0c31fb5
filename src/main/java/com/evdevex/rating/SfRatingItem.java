package com.evdevex.rating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * One rating item: a five-pointed star of width1 x height1 px. The whole star is filled in the
 * unrated fill, the part inside (0, 0)-(rightRect, bottomRect) in the rated fill, and the outline
 * is drawn with the stroke colour and width.
 */
public class SfRatingItem extends View {
    public SfRating sfRating;
    private int width1, height1;
    private int rightRect, bottomRect;
    private int fillColor, unRatedFillColor, strokeColor;
    private float strokeWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();

    public SfRatingItem(Context context, SfRating sfRating) {
        super(context);
        this.sfRating = sfRating;
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setWidth1(int width1) {
        this.width1 = width1;
    }

    public void setHeight1(int height1) {
        this.height1 = height1;
    }

    public void setRightRect(int rightRect) {
        this.rightRect = rightRect;
    }

    public void setBottomRect(int bottomRect) {
        this.bottomRect = bottomRect;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setUnRatedFillColor(int unRatedFillColor) {
        this.unRatedFillColor = unRatedFillColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Outer points on a circle that leaves room for the outline, inner points at half its radius.
        float cx = width1 / 2f, cy = height1 / 2f;
        float outer = Math.min(width1, height1) / 2f - strokeWidth / 2f - 1;
        if (outer <= 0) {
            return;
        }
        star.reset();
        for (int point = 0; point < 10; point++) {
            double angle = Math.PI * point / 5 - Math.PI / 2;
            float radius = (point & 1) == 0 ? outer : outer / 2;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (point == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(unRatedFillColor);
        canvas.drawPath(star, paint);
        canvas.save();
        canvas.clipRect(0, 0, rightRect, bottomRect);
        paint.setColor(fillColor);
        canvas.drawPath(star, paint);
        canvas.restore();
        if (strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.drawPath(star, paint);
        }
    }
}
