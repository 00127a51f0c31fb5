package com.evdevex.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * A header arrow: a left chevron, or a right one when isLeftArrow is false, sized by the
 * calendar's navigation button width, height and arrow thickness. Clicks arrive through the
 * listener that SfCalendar sets.
 */
public class CalendarArrow extends View {
    boolean isLeftArrow = true;
    private SfCalendar sfCalendar;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();

    public CalendarArrow(Context context, SfCalendar sfCalendar) {
        super(context);
        this.sfCalendar = sfCalendar;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setArrowColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = Math.min(sfCalendar.getNavigationButtonWidth(), getWidth()) / 2;
        float height = Math.min(sfCalendar.getNavigationButtonHeight(), getHeight()) / 2;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float tipX = isLeftArrow ? centerX - width / 2 : centerX + width / 2;
        float endX = isLeftArrow ? centerX + width / 2 : centerX - width / 2;
        paint.setStrokeWidth(sfCalendar.getNavigationArrowThickness() / 2);
        path.reset();
        path.moveTo(endX, centerY - height / 2);
        path.lineTo(tipX, centerY);
        path.lineTo(endX, centerY + height / 2);
        canvas.drawPath(path, paint);
    }
}
