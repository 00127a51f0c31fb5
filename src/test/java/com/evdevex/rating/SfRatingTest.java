/*
 * Robolectric tests for the SfRating view that check its behaviour by sampling rendered pixels,
 * which is why native graphics mode is on. setUp builds a resumed activity, makes the rating its
 * wrap-content content view, records the screen density and drains the main looper so the first
 * layout has run. item() finds a star inside the view's first child, pixel() draws one star into
 * its own bitmap, stars() turns those samples into a string such as "RRh--", and touch() sends
 * synthetic MotionEvents. Tests call layout() after any setter whose effect on geometry they then
 * read.
 */
package com.evdevex.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SfRatingTest {
    private SfRating rating;
    /**
     * Scale from the dp values the setters take to pixels, e.g. the default 50 dp item is (int)
     * (50 * density) px wide.
     */
    private float density;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the view is attached to a window once it is
        // added.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        rating = new SfRating(activity);
        activity.setContentView(rating, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        density = activity.getResources().getDisplayMetrics().density;
        // The layout requested by setContentView only runs when the main looper is drained.
        layout();
    }

    private void layout() {
        // Runs every task queued on the main looper, including layout passes that setters have
        // requested.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SfRatingItem item(int n) {
        // Only even child indices hold items: with three items the container holds six children,
        // and item n sits at index 2n.
        return (SfRatingItem) ((ViewGroup) rating.getChildAt(0)).getChildAt(2 * n);
    }

    /** Colour of item n drawn into a bitmap, at (fx, fy) of its size (laid out or not yet). */
    private int pixel(int n, float fx, float fy) {
        SfRatingItem item = item(n);
        ViewGroup.LayoutParams size = item.getLayoutParams();
        // The bitmap size comes from the layout params rather than getWidth(), so this also works
        // on items that have not been laid out yet. It relies on those params holding explicit
        // pixel sizes.
        Bitmap bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(bitmap));
        // Fractions map to pixels by truncation: fx = .5 on a 100 px item samples x = 50.
        // Fractions must stay below 1 to remain in range.
        return bitmap.getPixel((int) (fx * bitmap.getWidth()), (int) (fy * bitmap.getHeight()));
    }

    /** Per item, R: rated left and right of the star's centre, h: left only, -: unrated. */
    private String stars() {
        // Samples at 40% and 60% of the width, at half height, so a star rated exactly to its
        // centre reads 'h'.
        return stars(.4f, .5f, .6f, .5f);
    }

    /** As stars(), sampling each item at (x1, y1) for the first part and (x2, y2) for the second. */
    private String stars(float x1, float y1, float x2, float y2) {
        int rated = rating.getRatingSettings().getRatedFill();
        StringBuilder row = new StringBuilder();
        for (int n = 0; n < rating.getItemCount(); n++) {
            // Exact ARGB equality with the rated fill is required, so anti-aliased edge or stroke
            // pixels count as unrated.
            boolean left = pixel(n, x1, y1) == rated, right = pixel(n, x2, y2) == rated;
            row.append(left ? (right ? 'R' : 'h') : '-');
        }
        return row.toString();
    }

    private void touch(int action, float x, float y) {
        // Down time, event time and meta state are all 0. The coordinates are relative to the
        // rating view because the event is dispatched to it directly.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        rating.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void showsRowOfFiveUnratedStarsThatItemSettersChange() {
        assertEquals("-----", stars());
        assertEquals(item(0).getTop(), item(4).getTop());
        assertEquals((int) (50 * density), item(0).getWidth());
        rating.setItemCount(3);
        rating.setItemSize(30);
        rating.setItemSpacing(10);
        layout();
        // Three items give six children in the container, matching the 2n indexing in item().
        assertEquals(6, ((ViewGroup) rating.getChildAt(0)).getChildCount());
        assertEquals("---", stars());
        assertEquals((int) (30 * density), item(2).getHeight());
        assertEquals((int) (30 * density), item(2).getWidth());
        // The gap runs from the right edge of item 1 to the left edge of item 2, in pixels.
        assertEquals((int) (10 * density), item(2).getLeft() - item(1).getRight());
    }

    @Test
    public void setValueFillsStarsByPrecisionAndZeroClears() {
        // Expected rows are indexed by Precision ordinal. The stored value stays 2.5 in every
        // case, but the first precision paints three full stars, while the other two stop halfway
        // through the third.
        String[] expected = {"RRR--", "RRh--", "RRh--"};
        for (Precision precision : Precision.values()) {
            rating.setPrecision(precision);
            layout();
            rating.setValue(2.5);
            assertEquals(2.5, rating.getValue(), 0);
            assertEquals(precision.name(), expected[precision.ordinal()], stars());
        }
        rating.setValue(3);
        assertEquals("RRR--", stars());
        // No layout() follows here, so the check reads the rebuilt items through their layout
        // params.
        rating.setItemSize(60);
        assertEquals("stored value repainted after rebuild", "RRR--", stars());
        rating.setValue(0);
        assertEquals("-----", stars());
        layout();
        // Detaching the laid-out view and setting the value while it is off the window checks that
        // the value is painted again after it is re-added.
        ViewGroup parent = (ViewGroup) rating.getParent();
        parent.removeView(rating);
        rating.setValue(2.5);
        parent.addView(rating);
        assertEquals("set while detached after layout", "RRh--", stars());
    }

    @Test
    public void touchRatesByPrecisionDragLeftClearsAndReadOnlyIgnores() {
        final double[] reported = {-1};
        rating.setValueChangedListener((sender, value) -> reported[0] = value);
        // Touch x values are rating-relative. item(2).getLeft() + 0.3 * width lands 30% into the
        // third star, at half its height.
        int width = item(0).getWidth(), y = item(0).getHeight() / 2;
        // With the starting precision, 30% into the third star rates all of it, giving 3.
        touch(MotionEvent.ACTION_DOWN, item(2).getLeft() + width * .3f, y);
        assertEquals(3, reported[0], 0);
        assertEquals("RRR--", stars());
        rating.setPrecision(Precision.Half);
        layout();
        touch(MotionEvent.ACTION_MOVE, item(2).getLeft() + width * .3f, y);
        assertEquals(2.5, reported[0], 0);
        assertEquals("RRh--", stars());
        rating.setPrecision(Precision.Exact);
        layout();
        // Under Exact, 70% into the fourth star gives 3 + 0.7 = 3.7, and stars() sees its 40% and
        // 60% samples as rated.
        touch(MotionEvent.ACTION_MOVE, item(3).getLeft() + width * .7f, y);
        assertEquals(3.7, reported[0], 0);
        assertEquals(3.7, rating.getValue(), 0);
        assertEquals("RRRR-", stars());
        // Dragging left of the first star clears the rating to 0 and reports 0 to the listener.
        touch(MotionEvent.ACTION_MOVE, -5, y);
        assertEquals(0, reported[0], 0);
        assertEquals("-----", stars());
        touch(MotionEvent.ACTION_UP, -5, y);
        rating.setReadOnly(true);
        layout();
        // While read-only, the touch leaves both the listener result (still 0) and the painting
        // unchanged.
        touch(MotionEvent.ACTION_DOWN, item(2).getLeft() + width * .3f, y);
        assertEquals(0, reported[0], 0);
        assertEquals("-----", stars());
    }

    @Test
    public void tooltipShowsValueWhileFingerIsDown() {
        rating.setTooltipBackgroundColor(Color.YELLOW);
        rating.setTooltipTextColor(Color.BLUE);
        rating.setPrecision(Precision.Exact);
        rating.setTooltipPrecision(2);
        // Starting from the first star's left edge, 1.5 item widths plus 20 dp lands midway
        // through the second star with the default spacing. Exact precision gives 1.5, which a
        // tooltip precision of 2 formats as "1.50".
        float x = (int) (50 * density) * 1.5f + (int) (20 * density), y = item(0).getHeight() / 2f;
        for (TooltipPlacement placement : TooltipPlacement.values()) {
            rating.setTooltipPlacement(placement);
            layout();
            touch(MotionEvent.ACTION_DOWN, x, y);
            // The shadow application keeps the most recently created popup, so this is the tooltip
            // from this touch, if one was made.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (placement == TooltipPlacement.None) {
                // With placement None, either no popup exists or the one from the previous
                // placement was hidden on its ACTION_UP.
                assertTrue(popup == null || !popup.isShowing());
                continue;
            }
            assertTrue(placement.name(), popup.isShowing());
            TextView text = (TextView) popup.getContentView();
            assertEquals("1.50", text.getText().toString());
            assertEquals(Color.BLUE, text.getCurrentTextColor());
            assertEquals(Color.YELLOW, ((ColorDrawable) text.getBackground()).getColor());
            touch(MotionEvent.ACTION_UP, x, y);
            // Lifting the finger hides the tooltip, so the next placement starts without a visible
            // popup.
            assertFalse(popup.isShowing());
        }
    }

    @Test
    public void ratingSettingsRepaintStarsInNewColoursAndWidths() {
        SfRatingSettings settings = new SfRatingSettings();
        settings.setRatedFill(Color.RED);
        settings.setUnRatedFill(Color.GREEN);
        settings.setRatedStroke(Color.BLUE);
        settings.setUnRatedStroke(Color.BLACK);
        settings.setRatedStrokeWidth(8);
        settings.setUnRatedStrokeWidth(8);
        rating.setValue(1);
        rating.setRatingSettings(settings);
        layout();
        assertEquals(Color.RED, pixel(0, .5f, .5f));
        assertEquals(Color.GREEN, pixel(1, .5f, .5f));
        // Just below the top point lies inside an 8 px outline, but not inside the default 2 px one.
        float tip = 7f / item(0).getHeight();
        assertEquals(Color.BLUE, pixel(0, .5f, tip));
        assertEquals(Color.BLACK, pixel(1, .5f, tip));
    }

    @Test
    public void verticalOrientationStacksStarsAndTouchRatesDownToTouchedOne() {
        final double[] reported = {-1};
        rating.setValueChangedListener((sender, value) -> reported[0] = value);
        rating.setValue(2);
        rating.setOrientationValue(Orientation.Vertical);
        rating.setTooltipPlacement(TooltipPlacement.TopLeft);
        layout();
        // Vertically, items share a left edge, and each one starts below the bottom of the one
        // before it.
        assertEquals(item(0).getLeft(), item(4).getLeft());
        assertTrue(item(1).getTop() > item(0).getBottom());
        assertEquals("RR---", stars());
        float x = item(0).getWidth() / 2f;
        // A touch at the centre of the fourth star rates down to and including it under the
        // starting precision, giving 4. The tooltip shows "4.0" with the default tooltip
        // precision.
        touch(MotionEvent.ACTION_DOWN, x, item(3).getTop() + item(3).getHeight() / 2f);
        assertEquals("RRRR-", stars());
        assertEquals(4, rating.getValue(), 0);
        assertEquals(4, reported[0], 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("4.0", ((TextView) popup.getContentView()).getText().toString());
        assertTrue(popup.isShowing());
        touch(MotionEvent.ACTION_UP, x, item(3).getTop() + item(3).getHeight() / 2f);
        rating.setPrecision(Precision.Exact);
        layout();
        assertEquals("touched value repainted after rebuild", "RRRR-", stars());
        // Under Exact, 70% of the way down the third star gives 2 + 0.7 = 2.7.
        touch(MotionEvent.ACTION_MOVE, x, item(2).getTop() + item(2).getHeight() * .7f);
        assertEquals(2.7, rating.getValue(), 0);
        assertEquals(2.7, reported[0], 0);
        assertEquals("RRR--", stars());
        // Touching left of the column clears the value to 0, and the tooltip is gone afterwards.
        touch(MotionEvent.ACTION_MOVE, -5, item(0).getHeight() / 2f);
        assertEquals(0, rating.getValue(), 0);
        assertEquals(0, reported[0], 0);
        assertEquals("-----", stars());
        assertFalse(popup.isShowing());
    }

    @Test
    public void setValueFillsColumnByPrecisionBeforeAndAfterLayout() {
        rating.setOrientationValue(Orientation.Vertical);
        rating.setPrecision(Precision.Half);
        rating.setValue(2.5);
        // Per item, R: rated above and below the star's centre, h: above only.
        assertEquals("before layout", "RRh--", stars(.5f, .4f, .5f, .6f));
        layout();
        rating.setValue(2);
        assertEquals("RR---", stars(.5f, .4f, .5f, .6f));
        rating.setPrecision(Precision.Exact);
        layout();
        rating.setValue(3.7);
        assertEquals("RRRR-", stars(.5f, .4f, .5f, .6f));
        // 65% down the fourth star lies within its 70% fill, so it has the rated colour.
        assertEquals("70% of the fourth", rating.getRatingSettings().getRatedFill(), pixel(3, .5f, .65f));
    }

    @Test
    public void renderedStarShowsRatedAndUnratedFillsApart() {
        SfRatingSettings settings = rating.getRatingSettings();
        assertNotEquals(settings.getRatedFill(), settings.getUnRatedFill());
        rating.setItemSize(100);
        rating.setPrecision(Precision.Half);
        rating.setValue(0.5);
        layout();
        // At 100 dp with value 0.5, the left 30% of the first star is rated and the right 70% is
        // not.
        assertEquals(settings.getRatedFill(), pixel(0, .3f, .5f));
        assertEquals(settings.getUnRatedFill(), pixel(0, .7f, .5f));
        // The corner lies outside the star's outline, so nothing is drawn there.
        assertEquals(Color.TRANSPARENT, pixel(0, .05f, .05f));
    }
}
