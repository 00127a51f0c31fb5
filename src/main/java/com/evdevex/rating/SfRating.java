/*
 * Draws a row or column of rating items and sets a fractional rating, either from setValue or from
 * touch. Each public setter other than setValue and setValueChangedListener calls refresh. refresh
 * rebuilds the items through InitializeAppSettings and ItemControl, then re-applies the stored
 * value with fillStar. fillStar maps a value to a child index of the shared starLayout, where
 * items sit at even indices and spacers at odd ones, plus a pixel offset. ChangeColor then draws
 * earlier items as rated, the target item full, half or partial by precision, and later items as
 * unrated. onTouchEvent finds the touched child, rateFromTouch turns the position into a value and
 * notifies the listener, and ShowPopUpValue shows the value in a PopupWindow.
 */
package com.evdevex.rating;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The outer layout holds a single child, starLayout. The fill, touch and popup methods share
 * fields such as childView, childCount and xValue rather than passing them, so each method leaves
 * them set for the next.
 */
public class SfRating extends LinearLayout {
    private SfRatingSettings RatingSettings;
    private LinearLayout starLayout;
    private TextView starLayoutSpace;
    /**
     * fullItems, valueFraction, intFill and fillFraction are scratch results of the latest
     * fillStar call.
     */
    private int fullItems;
    private float floatFill;
    private double fillFraction, valueFraction;
    private double doubleFill, ratingValue, exactValue, halfValue;
    private int intFill;
    /**
     * tooltipColorsApplied is a 0/1 flag that is 1 once the tooltip colors are on popUpText.
     * popUpEndPixel is the screen width in pixels and is the right limit for the popup's x offset.
     */
    private int tooltipColorsApplied = 0, itemIndex = 0, popUpEndPixel;
    private PopupWindow popupWindow;
    private TextView popUpText;
    private SfRatingItem sfRatingItem;
    private View childView, firstItemView;


    /**
     * xValue holds the latest touch coordinate as an int and is reused as the popup's x offset.
     * touchValue is the pixel offset into the partly filled item.
     */
    private int yValue, xValue, touchValue;
    /**
     * These are defaults only; controlSettings replaces them with 40 by 25 dp converted to pixels.
     */
    private int popUpWidth = 40, popUpHeight = 35;
    private int layoutHeight, layoutWidth;
    private int itemCount = 5;
    private int popUpTextSize = 13;
    /**
     * popUpCharWidth is the number of pixels allowed per tooltip character; controlSettings sets
     * it to 10 dp.
     */
    private int popUpTextLength, popUpCharWidth = 1;
    private double rateValue = 0.0;
    /**
     * The fill position as a child index of starLayout plus the filled fraction of that item, or
     * -1 before any fill.
     */
    private double starFillValue = -1.0;
    private Orientation orientation = Orientation.Horizontal;
    private Precision precision = Precision.Standard;
    private TooltipPlacement toolTipPlacement = TooltipPlacement.None;
    private int TooltipBackgroundColor = Color.WHITE;
    private int TooltipTextColor = Color.parseColor("#545454");
    private int layoutSize = 50;
    /**
     * Decimal places for Exact rounding. It also sets the minimum tooltip text length of
     * TooltipPrecision + 2 used in doubleToString.
     */
    private int TooltipPrecision = 1;
    /**
     * layoutSpace and layoutSize hold pixels once controlSettings or the size setters have
     * converted them from dp.
     */
    private int layoutSpace = 20;
    private boolean readOnly = false;
    private double stdValue;
    private String textExactValue;
    private String textHalfValue;
    private String textStandardValue;
    private float initialX, initialY;
    private int heightValue;
    private int widthValue;
    private int childCount;
    DisplayMetrics metrics;
    Context viewContext;
    public valueChangedListener valueChangedListener;

    /**
     * All three constructors end in controlSettings. The rating's own settings come from field
     * defaults, not from attrs.
     */
    public SfRating(Context context) {
        super(context);
        viewContext = context;
        controlSettings();


    }

    public SfRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewContext = context;
        controlSettings();
    }

    public SfRating(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        viewContext = context;
        controlSettings();
    }

    /**
     * Only touch paths call the listener; setValue on its own never notifies it.
     */
    public void setValueChangedListener(valueChangedListener val) {
        this.valueChangedListener = val;
    }

    /**
     * Every caller passes this as sender and calls here after setValue has redrawn the items, so a
     * listener already sees the new fill.
     */
    private void onValueChanged(Object sender, double value) {

        // If there is no listener this method does nothing
        if (valueChangedListener != null) {

            valueChangedListener.onValueChanged(sender, value);
        }
    }

    // Get the Screen width
    public static int getScreenWidth() {
        // Reads the system display metrics, not the view's own resources, so the result is the
        // whole screen width in pixels.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    // Get the screen height
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Order matters here. setRatingSettings runs refresh first, which builds the items at the
     * unscaled defaults before the popup exists. The sizes are then scaled by density, and
     * InitializeAppSettings rebuilds the items in pixels. At density 2, the 50 and 20 defaults
     * become 100 px items and 40 px gaps, and the popup starts at 80 by 50 px.
     */
    private void controlSettings() {

        RatingSettings = new SfRatingSettings();
        setRatingSettings(RatingSettings);
        popUpText = new TextView(getContext());
        popupWindow = new PopupWindow(getContext());
        // setTextSize(float) takes scaled pixels, so 13 means 13 sp.
        popUpText.setTextSize(getPopUpTextSize());
        popUpText.setText("0.0");
        popUpText.setGravity(Gravity.CENTER);
        popupWindow.setContentView(popUpText);
        metrics = getResources().getDisplayMetrics();
        popUpEndPixel = getScreenWidth();
        widthValue = (int) (40 * metrics.density);
        heightValue = (int) (25 * metrics.density);
        popUpCharWidth = (int) (10 * metrics.density);
        layoutSize = (int) (getItemSize() * metrics.density);
        layoutSpace = (int) (getItemSpacing() * metrics.density);
        setPopUpWidth(widthValue);
        setPopUpHeight(heightValue);
        popupWindow.setHeight(getPopUpHeight());
        popupWindow.setWidth(getPopUpWidth());
        this.setGravity(Gravity.CENTER);
        InitializeAppSettings();
    }

    /**
     * Most lines copy a field back into itself through its own getter; the real work is done by
     * ItemControl and fillStar.
     */
    private void InitializeAppSettings() {
        itemCount = getItemCount();
        starFillValue = getStarFillValue();
        precision = getPrecision();
        toolTipPlacement = getTooltipPlacement();
        orientation = getOrientationValue();
        // The outer layout is always vertical. Row or column direction is applied to starLayout
        // inside ItemControl instead.
        setOrientation(LinearLayout.VERTICAL);
        layoutSize = getItemSize();
        TooltipPrecision = getTooltipPrecision();
        RatingSettings = getRatingSettings();
        // Items are square: width and height both take the item size in pixels.
        layoutHeight = getItemSize();
        layoutWidth = getItemSize();
        layoutSpace = getItemSpacing();
        TooltipBackgroundColor = getTooltipBackgroundColor();
        TooltipTextColor = getTooltipTextColor();
        readOnly = getReadOnly();
        TooltipBackgroundColor = getTooltipBackgroundColor();
        TooltipTextColor = getTooltipTextColor();
        ItemControl(getItemCount());
        // A value of 0 is not redrawn, and neither is a value above a reduced item count;
        // ratingValue still keeps both.
        if (getValue() > 0 && getValue() <= getItemCount()) {
            fillStar(getValue());
        }


    }

    /**
     * Value is in dp, but the field stores pixels, so getItemSpacing returns pixels: 10 dp at
     * density 3 reads back as 30.
     */
    public void setItemSpacing(int Value) {

        layoutSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                Value, getContext().getResources().getDisplayMetrics());
        refresh();
    }


    public int getItemSpacing() {
        return layoutSpace;
    }


    /**
     * Size is in dp and is stored as pixels, so getItemSize does not return the number passed in
     * unless the density is 1.
     */
    public void setItemSize(int Size) {
        layoutSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                Size, getContext().getResources().getDisplayMetrics());

        refresh();
    }

    public int getItemSize() {

        return layoutSize;
    }

    public void setItemCount(int Itemcount) {
        itemCount = Itemcount;
        refresh();
    }

    public int getItemCount() {
        return itemCount;
    }


    // Sets the rating value and fills the items to match it
    public void setValue(double Value) {
        // Stores the value even when fillStar ignores it for lying outside 0..itemCount.
        ratingValue = Value;
        fillStar(Value);

    }

    /**
     * Converts a value into a child index plus a pixel offset and hands both to ChangeColor.
     * Values below 0 or above itemCount change nothing.
     */
    private void fillStar(double Value) {
        if (Value >= 0 && Value <= getItemCount()) {
            fullItems = (int) Value;
            valueFraction = Value - fullItems;
            // Item k is child 2k. A value of 2.5 gives (2-1)*2 + 0.5 + 2 = 4.5, which is child 4,
            // the third item, partly filled. A whole 3.0 gives (3-1)*2 = 4, the same child filled
            // fully. A value of 0 gives -2, which ChangeColor treats as clearing every item.
            if (valueFraction > 0) {
                starFillValue = (fullItems - 1) * 2 + valueFraction + 2;
            } else {
                starFillValue = ((fullItems - 1) * 2) + valueFraction;
            }
            // Once the row is laid out the fill is an x offset across the whole row.
            // With 50 px items and 20 px gaps, 2.5 gives 2*(20+50)+0.5*50 = 165.
            double doubleFill = (fullItems) * (layoutSpace + layoutWidth) + valueFraction * layoutWidth;
            // Before layout every item's left is 0, so the fill is a share of one item's width
            // instead, and a whole value counts as a full item. So 2.5 gives 25 and 3.0 gives 50.
            // A row laid out and then detached is no longer isLaidOut() but keeps its lefts and
            // its width.
            if (!starLayout.isLaidOut() && starLayout.getWidth() == 0) {
                if (valueFraction == 0) {
                    valueFraction = 1;
                }
                doubleFill = valueFraction * layoutWidth;
            }
            float floatFill = (float) (doubleFill);
            // Horizontally, the pixel offset is passed as the x coordinate and the item width
            // fills the y slot. The intFill cast truncates 4.5 to child index 4.
            if (getOrientationValue() == Orientation.Horizontal) {
                intFill = (int) starFillValue;
                fillFraction = starFillValue - intFill;
                if (fillFraction > 0) {
                    ChangeColor(intFill, floatFill, layoutWidth);
                } else {
                    ChangeColor(intFill, floatFill, layoutWidth);
                }
            }
            // For Vertical Orientation
            else {
                intFill = (int) starFillValue;
                fillFraction = starFillValue - intFill;
                if (fillFraction > 0) {
                    // Vertically the same fill is a y offset down the whole column: the items are
                    // square and every vertical gap is the item spacing.
                    ChangeColor(intFill, layoutHeight, floatFill);
                } else {
                    ChangeColor(intFill, layoutHeight, floatFill);
                }
            }
        }

    }


    // Returns the current rating value
    public double getValue() {
        return ratingValue;
    }

    private double getStarFillValue() {
        return starFillValue;
    }


    /**
     * Read-only stops rating and the popup, but onTouchEvent still consumes every touch.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        refresh();
    }

    public boolean getReadOnly() {
        return readOnly;
    }


    public void setPrecision(Precision Precision) {
        precision = Precision;
        refresh();
    }

    public Precision getPrecision() {
        return precision;
    }

    public void setOrientationValue(Orientation Orientation) {
        orientation = Orientation;
        refresh();
    }

    public Orientation getOrientationValue() {
        return orientation;
    }


    /**
     * With None no popup ever appears, because ShowPopUpValue acts only for TopLeft and
     * BottomRight.
     */
    public void setTooltipPlacement(
            TooltipPlacement TooltipPlacement) {
        toolTipPlacement = TooltipPlacement;
        refresh();
    }

    public TooltipPlacement getTooltipPlacement() {
        return toolTipPlacement;
    }

    public void setTooltipPrecision(int PrecisionValue) {
        TooltipPrecision = PrecisionValue;
        refresh();
    }

    public int getTooltipPrecision() {
        return TooltipPrecision;
    }

    public void setTooltipBackgroundColor(int toolTipBackgroundColor) {
        TooltipBackgroundColor = toolTipBackgroundColor;
        tooltipColorsApplied = 0;
        refresh();
    }

    public int getTooltipBackgroundColor() {
        return TooltipBackgroundColor;
    }

    public void setTooltipTextColor(int toolTipTextColor) {
        TooltipTextColor = toolTipTextColor;
        tooltipColorsApplied = 0;
        refresh();
    }

    public int getTooltipTextColor() {
        return TooltipTextColor;
    }

    /**
     * Replacing the settings rebuilds the items, so their strokes and fills are read again from
     * the new object.
     */
    public void setRatingSettings(SfRatingSettings ratingSettings) {
        RatingSettings = ratingSettings;
        refresh();
    }

    public SfRatingSettings getRatingSettings() {
        return RatingSettings;
    }


    private void setPopUpHeight(int PopUpHeight) {
        popUpHeight = PopUpHeight;
    }

    private int getPopUpHeight() {
        return popUpHeight;
    }

    private void setPopUpWidth(int PopUpWidth) {
        popUpWidth = PopUpWidth;
    }

    private int getPopUpWidth() {
        return popUpWidth;
    }

    private void setPopUpTextSize(int PopUpTextSize) {
        popUpTextSize = PopUpTextSize;
    }

    private int getPopUpTextSize() {
        return popUpTextSize;
    }

    /**
     * The popup, the tooltip text and the listener survive; only the children and their fill are
     * rebuilt from the fields.
     */
    private void refresh() {
        removeAllViews();
        InitializeAppSettings();
    }


    /**
     * Builds itemCount items, each followed by a spacer, so starLayout has 2 * itemCount children:
     * item k at 2k and its spacer at 2k + 1. childCount records this total for the touch and fill
     * loops, which depend on the even/odd pattern.
     */
    private void ItemControl(int itemCount) {

        removeAllViews();
        starLayout = new LinearLayout(getContext());
        if (Orientation.Horizontal == getOrientationValue()) {
            starLayout.setOrientation(LinearLayout.HORIZONTAL);

        } else {
            starLayout.setOrientation(LinearLayout.VERTICAL);
        }
        for (int count = 0; count < itemCount; count++) {
            sfRatingItem = new SfRatingItem(getContext(), this);
            sfRatingItem.sfRating = this;
            // Items get the unrated stroke here; ChangeColor switches strokes as the fill changes.
            sfRatingItem.setLayoutParams(new ViewGroup.LayoutParams(layoutWidth, layoutHeight));
            sfRatingItem.setStrokeWidth(getRatingSettings().getUnRatedStrokeWidth());
            sfRatingItem.setStrokeColor(getRatingSettings().getUnRatedStroke());
            sfRatingItem.setHeight1(layoutHeight);
            sfRatingItem.setWidth1(layoutWidth);
            sfRatingItem.setFillColor(getRatingSettings().getRatedFill());
            sfRatingItem.setUnRatedFillColor(getRatingSettings().getUnRatedFill());

            starLayout.addView(sfRatingItem);
            starLayoutSpace = new TextView(viewContext);
            if(getOrientationValue()== Orientation.Horizontal){
                // The last horizontal spacer is only 2 px wide, so the row ends just past the last
                // item. Vertical spacers all take the full spacing.
                if (count == itemCount - 1) {
                    starLayoutSpace.setWidth(2);
                } else {
                    starLayoutSpace.setWidth(layoutSpace);
                }
            }
            else{
                starLayoutSpace.setHeight(layoutSpace);
            }
            starLayout.addView(starLayoutSpace);

        }

        addView(starLayout);
        // Every loop over children in the touch and fill code stops at this count.
        childCount = starLayout.getChildCount();

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Tooltip colors are copied to the text view only on the first touch, and again on the
        // first touch after either tooltip color setter.
        if (tooltipColorsApplied != 1) {
            popUpText.setBackgroundColor(TooltipBackgroundColor);
            popUpText.setTextColor(TooltipTextColor);
            tooltipColorsApplied = 1;
        }
        // Read-only skips rating, yet true is still returned below, so the view keeps receiving
        // the gesture.
        if (!readOnly) {
            // Child 0 is the first item. Its left edge, or its top edge in a column, marks where
            // the rating starts; the clear branches and rateFromTouch measure from it.
            firstItemView = starLayout.getChildAt(0);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    initialX = event.getX();
                    initialY = event.getY();
                    if (getOrientationValue() == Orientation.Horizontal) {
                        // Even children are rating items, odd children are the spacers between them
                        for (int count = 0; count < childCount; count++) {
                            if (count == 0 || (count & 1) == 0) {
                                childView = starLayout.getChildAt(count);
                                // x is in this view's coordinates and is compared with the item's
                                // left and right inside starLayout. y only has to fall within this
                                // view's height.
                                if (initialX >= childView.getLeft() && initialX <= childView.getRight() &&
                                        initialY >= 0 && initialY <= (this.getBottom() - this.getTop())) {
                                    rateFromTouch(initialX, initialY, (count + 1), childView);
                                    ShowPopUpValue(initialX, initialY, (count + 1), childView);
                                    break;
                                }
                            } else {
                                childView = starLayout.getChildAt(count);
                                if (initialX >= childView.getLeft() && initialX <= childView.getRight() &&
                                        initialY >= 0 && initialY <= (this.getBottom() - this.getTop())) {
                                    // A touch on the gap after item k (child 2k + 1) rates k + 1
                                    // whole items by integer division, whatever the precision:
                                    // child 3 gives 4 / 2 = 2.
                                    rateValue = (count + 1) / 2;
                                    setValue(rateValue);
                                    onValueChanged(this, rateValue);
                                    ShowPopUpValue(initialX, initialY, (count + 1), childView);
                                    break;
                                }
                            }
                        }
                    } else {
                        // A vertical touch rates as a horizontal one does, with y passed in place
                        // of x: the items are square and the column starts at 0 as the row does.
                        for (int count = 0; count < childCount; count++) {
                            if (count == 0 || (count & 1) == 0) {
                                childView = starLayout.getChildAt(count);
                                if (initialX >= starLayout.getLeft() && initialX <= starLayout.getRight() &&
                                        initialY >= childView.getTop() && initialY <= childView.getBottom()) {
                                    rateFromTouch(initialY, initialX, (count + 1), childView);
                                    ShowPopUpValue(initialX, initialY, (count + 1), childView);
                                    break;
                                }

                            }
                        }
                    }
                    break;

                // Dragging repeats the ACTION_DOWN tests, so the value follows the finger. It adds
                // a clear when the finger passes the start of the items.
                case MotionEvent.ACTION_MOVE:
                    initialX = event.getX();
                    initialY = event.getY();
                    if (getOrientationValue() == Orientation.Horizontal) {
                        for (int count = 0; count < childCount; count++) {
                            if (count == 0 || (count & 1) == 0) {
                                childView = starLayout.getChildAt(count);
                                if (initialX >= childView.getLeft() && initialX <= childView.getRight() &&
                                        initialY >= 0 && initialY <= (this.getBottom() - this.getTop())) {
                                    rateFromTouch(initialX, initialY, (count + 1), childView);
                                    ShowPopUpValue(initialX, initialY, (count + 1), childView);
                                    break;
                                } else if (initialX < firstItemView.getLeft() && initialX <= firstItemView.getRight() &&
                                        initialY >= 0 && initialY <= (this.getBottom() - this.getTop())) {
                                    // Moving left of the first item clears the rating.
                                    // ChangeColor(-1) resets every item, the popup closes, and the
                                    // listener receives 0. The test runs at the first even child
                                    // whose bounds miss the touch, and then the loop ends.
                                    ChangeColor(-1, initialX, initialY);
                                    if (popupWindow.isShowing()) {
                                        popupWindow.dismiss();
                                    }
                                    setValue(0);
                                    onValueChanged(this,0);
                                    break;
                                }
                            } else {
                                childView = starLayout.getChildAt(count);
                                if (initialX >= childView.getLeft() && initialX <= childView.getRight() &&
                                        initialY >= 0 && initialY <= (this.getBottom() - this.getTop())) {
                                    rateValue = (count + 1) / 2;
                                    setValue(rateValue);
                                    onValueChanged(this, rateValue);
                                    ShowPopUpValue(initialX, initialY, (count + 1), childView);
                                    break;
                                }
                            }
                        }
                    } else {
                        for (int count = 0; count < childCount; count++) {
                            if (count == 0 || (count & 1) == 0) {
                                childView = starLayout.getChildAt(count);
                                if (initialX >= starLayout.getLeft() && initialX <= starLayout.getRight() &&
                                        initialY >= childView.getTop() && initialY <= childView.getBottom()) {
                                    rateFromTouch(initialY, initialX, (count + 1), childView);
                                    ShowPopUpValue(initialX, initialY, (count + 1), childView);
                                    break;
                                } else if (initialX < starLayout.getLeft() && initialX <= starLayout.getRight() &&
                                        initialY >= firstItemView.getTop() && initialY <= firstItemView.getBottom()) {
                                    // Vertically, the clear needs the touch to be left of the
                                    // column while level with the first item.
                                    ChangeColor(-1, initialX, initialY);
                                    if (popupWindow.isShowing()) {
                                        popupWindow.dismiss();
                                    }
                                    setValue(0);
                                    onValueChanged(this,0);
                                    break;
                                }

                            }
                        }
                    }
                    break;

                // Lifting the finger, or a cancel when a parent takes the gesture, hides the popup;
                // the fall-through into default only breaks.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }

                default:
                    break;

            }
        }
        // Returning true for ACTION_DOWN is what makes Android deliver the later MOVE, UP and
        // CANCEL events of the same gesture.
        return true;
    }

    /**
     * Pads Double.toString with trailing zeros up to digits characters and never shortens it. With
     * digits 4, 3.0 becomes "3.00", while 2.333 stays as it is. Callers pass TooltipPrecision + 2,
     * which fits one integer digit, the point and the decimals.
     */
    private static String doubleToString(double number, int digits) {
        String outputValue = Double.toString(number);
        while (outputValue.length() < digits)
            outputValue = outputValue + "0";
        return outputValue;
    }

    /**
     * xValue is the coordinate along the items, which is y in a column because onTouchEvent swaps
     * the two. Only the branch for the current precision runs; it sets the value and then notifies
     * the listener.
     */
    private void rateFromTouch(float xValue, float xPixel, int count, View view) {
        // count is the child index plus one. itemIndex is the 0-based item index and stdValue the
        // 1-based item number: child 4 gives count 5, itemIndex 2, stdValue 3.
        itemIndex = (count - 1) / 2;
        stdValue = (count + 1) / 2;
        this.xValue = (int) xValue;
        if (getPrecision() == Precision.Standard) {
            setValue(stdValue);
            onValueChanged(this, stdValue);

        }
        if (getPrecision() == Precision.Half) {
            // Subtracting the gaps before this item measures the position in item widths. With 50
            // px items, 20 px gaps and the first item at 0, a touch at 160 on the third item gives
            // (160 - 40) / 50 = 2.4.
            exactValue = ((xValue - firstItemView.getLeft() - (itemIndex * layoutSpace)) / (view.getWidth() / 1));
            // 2.4 - 2 = 0.4 is at most 0.5, so the rating is 2.5; a touch at 180 gives 2.8 and
            // rates 3.
            if (exactValue - itemIndex > 0.5) {
                halfValue = itemIndex + 1;
            } else {
                halfValue = itemIndex + 0.5;
            }
            textHalfValue = doubleToString(halfValue, getTooltipPrecision() + 2);
            setValue(halfValue);
            onValueChanged(this, halfValue);

        }
        if (getPrecision() == Precision.Exact) {
            exactValue = ((xValue - firstItemView.getLeft() - (itemIndex * layoutSpace)) / (view.getWidth() / 1));
            BigDecimal bigDecimal = new BigDecimal(exactValue);
            // Rounds half up to TooltipPrecision places, so 2.46 at precision 1 becomes 2.5. The
            // BigDecimal holds the double's exact binary value, so a double that prints ending in
            // 5 can still round down.
            bigDecimal = bigDecimal.setScale(getTooltipPrecision(), RoundingMode.HALF_UP);
            setValue(bigDecimal.doubleValue());
            onValueChanged(this, bigDecimal.doubleValue());

        }


    }


    /**
     * Shows the current value near the touch. The text is the plain double, padded to length for
     * Exact. A popup that is already showing is moved and resized with update; otherwise
     * showAsDropDown opens it.
     */
    private void ShowPopUpValue(float xValue, float xPixel, int count, View view) {
        this.xValue = (int) xValue;
        popUpText.setText(String.valueOf(getValue()));
        if (getPrecision() == Precision.Exact) {
            popUpText.setText(doubleToString(getValue(), getTooltipPrecision() + 2));
        }
        if (popupWindow.isShowing()) {
            popUpTextLength = popUpText.length();
            // The width follows the text: its length times popUpCharWidth (10 dp in px). For
            // example, "2.5" at density 2 is 3 * 20 = 60 px.
            setPopUpWidth(popUpTextLength * popUpCharWidth);
            // Keeps the popup's right edge at or before the screen width: with a 1080 px screen
            // and a 60 px popup, x = 1050 becomes 1020.
            if (this.xValue > (popUpEndPixel - getPopUpWidth())) {
                this.xValue = popUpEndPixel - getPopUpWidth();
            }
            if (getTooltipPlacement() == TooltipPlacement.TopLeft) {
                // The y offset is measured from the anchor's bottom edge, so -(layoutHeight +
                // popup height) lifts the popup above a row that is one item high. BottomRight
                // sits 2 px below the anchor.
                popupWindow.update(starLayout, this.xValue, -(layoutHeight + getPopUpHeight()), getPopUpWidth(), getPopUpHeight());
            } else if (getTooltipPlacement() == TooltipPlacement.BottomRight) {
                popupWindow.update(starLayout, this.xValue, 2, getPopUpWidth(), getPopUpHeight());
            }
        } else {
            popUpTextLength = popUpText.length();
            // On first show the new width goes only to the window. The clamp below reads the
            // stored popUpWidth field, which an earlier update call sets.
            popupWindow.setWidth(popUpTextLength * popUpCharWidth);
            if (this.xValue > (popUpEndPixel - getPopUpWidth())) {
                this.xValue = popUpEndPixel - getPopUpWidth();
            }

            if (getTooltipPlacement() == TooltipPlacement.TopLeft) {
                popupWindow.showAsDropDown(starLayout, this.xValue, -(layoutHeight + getPopUpHeight()));
            } else if (getTooltipPlacement() == TooltipPlacement.BottomRight) {
                popupWindow.showAsDropDown(starLayout, this.xValue, 2);
            }
        }

    }

    /**
     * childValue is a child index from fillStar, or -1 when a drag clears the rating. xValue or
     * yValue is the offset along the items in starLayout pixels. Earlier items get the full rated
     * fill, the item at childValue gets a fill chosen by precision, and later items get none with
     * the unrated stroke.
     */
    private void ChangeColor(int childValue, float xValue, float yValue) {

        // A negative index clears the rating. Starting at -1 + 1 or -2 + 1 misses no even child,
        // so every item is reset, using the horizontal shape (right 0, bottom full) in both
        // orientations.
        if (childValue <= -1) {
            for (int count = childValue + 1; count < childCount; count++) {
                if (count == 0 || (count & 1) == 0) {
                    childView = starLayout.getChildAt(count);
                    ((SfRatingItem) childView).setRightRect(0);
                    ((SfRatingItem) childView).setBottomRect(layoutWidth);
                    ((SfRatingItem) childView).setStrokeWidth(getRatingSettings().getUnRatedStrokeWidth());
                    ((SfRatingItem) childView).setStrokeColor(getRatingSettings().getUnRatedStroke());
                    (childView).invalidate();
                }
            }
        }
        if (getOrientationValue() == Orientation.Horizontal) {
            // Only even indices within the children are filled, so spacer indices and out-of-range
            // values change nothing here.
            if (childValue <= childCount && childValue >= 0 && (childValue == 0 || (childValue & 1) == 0)) {
                // Horizontally, the fill extent goes to setRightRect: the item size when rated, 0
                // when unrated, and the bottom always full.
                for (int count = 0; count < childValue; count++) {
                    if (count == 0 || (count & 1) == 0) {
                        childView = starLayout.getChildAt(count);
                        ((SfRatingItem) childView).setRightRect(layoutHeight);
                        ((SfRatingItem) childView).setBottomRect(layoutWidth);
                        ((SfRatingItem) childView).setStrokeWidth(getRatingSettings().getRatedStrokeWidth());
                        ((SfRatingItem) childView).setStrokeColor(getRatingSettings().getRatedStroke());
                        (childView).invalidate();
                    }
                }
                if (getPrecision() == Precision.Standard) {
                    childView = starLayout.getChildAt(childValue);
                    ((SfRatingItem) childView).setRightRect(layoutHeight);
                    ((SfRatingItem) childView).setBottomRect(layoutWidth);
                    ((SfRatingItem) childView).setStrokeWidth(getRatingSettings().getRatedStrokeWidth());
                    ((SfRatingItem) childView).setStrokeColor(getRatingSettings().getRatedStroke());
                    (childView).invalidate();

                } else if (getPrecision() == Precision.Half) {
                    childView = starLayout.getChildAt(childValue);
                    touchValue = (int) (xValue - childView.getLeft());
                    // A half fill needs both an offset within the first half of the item and a
                    // value that is not whole. For 2.5, fillStar passes 165 against a left of 140,
                    // an offset of 25 into a 50 px item, so the item is half filled; 3.0 fills it
                    // fully.
                    if ((touchValue <= (layoutWidth / 2)) && (getValue() % 1) != 0) {
                        ((SfRatingItem) childView).setRightRect(layoutWidth / 2);
                        ((SfRatingItem) childView).setBottomRect(layoutWidth);
                        ((SfRatingItem) childView).setStrokeWidth(getRatingSettings().getRatedStrokeWidth());
                        ((SfRatingItem) childView).setStrokeColor(getRatingSettings().getRatedStroke());
                    } else {
                        ((SfRatingItem) childView).setRightRect(layoutHeight);
                        ((SfRatingItem) childView).setBottomRect(layoutWidth);
                        ((SfRatingItem) childView).setStrokeWidth(getRatingSettings().getRatedStrokeWidth());
                        ((SfRatingItem) childView).setStrokeColor(getRatingSettings().getRatedStroke());
                    }
                    (childView).invalidate();
                } else if (getPrecision() == Precision.Exact) {
                    childView = starLayout.getChildAt(childValue);
                    // An exact fill is the offset into the item in pixels, so 165 against a left
                    // of 140 gives 25.
                    touchValue = (int) (xValue - childView.getLeft());
                    ((SfRatingItem) childView).setRightRect(touchValue);
                    ((SfRatingItem) childView).setBottomRect(layoutWidth);
                    ((SfRatingItem) childView).setStrokeWidth(getRatingSettings().getRatedStrokeWidth());
                    ((SfRatingItem) childView).setStrokeColor(getRatingSettings().getRatedStroke());
                    (childView).invalidate();
                }
                for (int count = childValue + 1; count < childCount; count++) {
                    if (count == 0 || (count & 1) == 0) {
                        childView = starLayout.getChildAt(count);
                        ((SfRatingItem) childView).setRightRect(0);
                        ((SfRatingItem) childView).setBottomRect(layoutWidth);
                        ((SfRatingItem) childView).setStrokeWidth(getRatingSettings().getUnRatedStrokeWidth());
                        ((SfRatingItem) childView).setStrokeColor(getRatingSettings().getUnRatedStroke());
                        (childView).invalidate();
                    }
                }
            }
        } else {

            // Vertically, the extent moves to setBottomRect and the right edge stays at full
            // width; unrated items get bottom 0.
            if (childValue <= childCount && childValue >= 0 && (childValue == 0 || (childValue & 1) == 0)) {
                for (int count = 0; count < childValue; count++) {
                    if (count == 0 || (count & 1) == 0) {
                        childView = starLayout.getChildAt(count);
                        ((SfRatingItem) childView).setRightRect(layoutWidth);
                        ((SfRatingItem) childView).setBottomRect(layoutHeight);
                        ((SfRatingItem) childView).setStrokeWidth(getRatingSettings().getRatedStrokeWidth());
                        ((SfRatingItem) childView).setStrokeColor(getRatingSettings().getRatedStroke());
                        (childView).invalidate();
                    }
                }
                if (getPrecision() == Precision.Standard) {
                    childView = starLayout.getChildAt(childValue);
                    ((SfRatingItem) childView).setRightRect(layoutWidth);
                    ((SfRatingItem) childView).setBottomRect(layoutHeight);
                    ((SfRatingItem) childView).setStrokeWidth(getRatingSettings().getRatedStrokeWidth());
                    ((SfRatingItem) childView).setStrokeColor(getRatingSettings().getRatedStroke());
                    (childView).invalidate();

                } else if (getPrecision() == Precision.Half) {
                    childView = starLayout.getChildAt(childValue);
                    touchValue = (int) (yValue - childView.getTop());
                    // An offset in the top half of the item gives a half fill, and anything lower
                    // gives a full fill.
                    if ((touchValue <= (layoutHeight / 2))) {
                        ((SfRatingItem) childView).setRightRect(layoutWidth);
                        ((SfRatingItem) childView).setBottomRect((layoutHeight / 2));
                        ((SfRatingItem) childView).setStrokeWidth(getRatingSettings().getRatedStrokeWidth());
                        ((SfRatingItem) childView).setStrokeColor(getRatingSettings().getRatedStroke());
                    } else {
                        ((SfRatingItem) childView).setRightRect(layoutWidth);
                        ((SfRatingItem) childView).setBottomRect(layoutHeight);
                        ((SfRatingItem) childView).setStrokeWidth(getRatingSettings().getRatedStrokeWidth());
                        ((SfRatingItem) childView).setStrokeColor(getRatingSettings().getRatedStroke());
                    }
                    (childView).invalidate();
                } else if (getPrecision() == Precision.Exact) {
                    childView = starLayout.getChildAt(childValue);
                    // An exact vertical fill is the offset from the item's top edge, in pixels.
                    touchValue = (int) (yValue - childView.getTop());
                    ((SfRatingItem) childView).setRightRect(layoutWidth);
                    ((SfRatingItem) childView).setBottomRect(touchValue);
                    ((SfRatingItem) childView).setStrokeWidth(getRatingSettings().getRatedStrokeWidth());
                    ((SfRatingItem) childView).setStrokeColor(getRatingSettings().getRatedStroke());
                    (childView).invalidate();
                }
                for (int count = childValue + 1; count < childCount; count++) {
                    if (count == 0 || (count & 1) == 0) {
                        childView = starLayout.getChildAt(count);
                        ((SfRatingItem) childView).setRightRect(layoutWidth);
                        ((SfRatingItem) childView).setBottomRect(0);
                        ((SfRatingItem) childView).setStrokeWidth(getRatingSettings().getUnRatedStrokeWidth());
                        ((SfRatingItem) childView).setStrokeColor(getRatingSettings().getUnRatedStroke());
                        (childView).invalidate();
                    }
                }
            }
        }
    }


    /**
     * Receives this view as sender and the new value after each touch-driven change, including 0
     * when a drag clears the rating.
     */
    public interface valueChangedListener {

        public void onValueChanged(Object sender, double value);
    }
}
