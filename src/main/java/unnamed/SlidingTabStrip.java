/*
 * Tab row that draws a coloured indicator under the selected child and a border along its bottom
 * edge. onPageScrolled stores the position and scroll fraction and asks for a redraw. onDraw then
 * places the indicator between the current and next tab in proportion to that fraction and blends
 * their colours. Colours come from a custom colorizer when one is set, and otherwise from the
 * built-in DefaultColorizer; setSelectedIndicatorColors switches back to DefaultColorizer.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.belnoRen.appstorefree.widget.SlidingTabLayout;

public class SlidingTabStrip extends LinearLayout {

    /**
     * At zero dips, the border rect in onDraw has zero height, so the bottom border shows nothing
     * at this value.
     */
    private static final int DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 0;
    private static final byte DEFAULT_BOTTOM_BORDER_COLOR_ALPHA = 0x26;
    private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;
    private static final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xFF33b5e5;

    private final int bottomBorderThickness;
    private final Paint bottomBorderPaint;

    private final int selectedIndicatorThickness;
    private final Paint selectedIndicatorPaint;

    private final int indicatorColor;

    private final SlidingTabStrip.DefaultColorizer defaultColorizer;

    private int selectedPosition;
    private float selectionOffset;

    private SlidingTabLayout.TabColorizer customColorizer;

    public SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout is flagged as not drawing itself by default, so onDraw would be skipped
        // without this.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;
        // 0x26 is 38 of 255, about 15% opacity, applied to the theme's foreground colour. This
        // value colours the bottom border paint.
        indicatorColor = withAlpha(themeForegroundColor, DEFAULT_BOTTOM_BORDER_COLOR_ALPHA);

        defaultColorizer = new SlidingTabStrip.DefaultColorizer();
        // With one colour in the array, every tab position maps to it.
        defaultColorizer.setColors(DEFAULT_SELECTED_INDICATOR_COLOR);

        bottomBorderThickness = (int) (DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(indicatorColor);

        // Dips are scaled by density and truncated, so 3 dips at density 1.5 is 4.5, stored as 4
        // px.
        selectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
        selectedIndicatorPaint = new Paint();
    }

    public void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        customColorizer = customTabColorizer;
        invalidate();
    }

    public void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customColorizer = null;
        // The varargs array is stored by reference, not copied.
        defaultColorizer.setColors(colors);
        invalidate();
    }

    /**
     * positionOffset is read as the fraction of the way from tab position to tab position+1.
     * onDraw only uses it when it is above 0.
     */
    public void onPageScrolled(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final SlidingTabLayout.TabColorizer tabColorizer = customColorizer != null
                ? customColorizer
                : defaultColorizer;
        if (childCount > 0) {/* dam bao ton tai it nhat 1 item*/
            /*Lay chieu rong cua item*/
            View selectedTab = getChildAt(selectedPosition);

            int left = selectedTab.getLeft();
            int right = selectedTab.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);
            /* khong cho selectionOffset < 0 */
            if (selectionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // blendColors weights its first argument by the offset, so the colour moves
                    // from the current tab's to the next tab's as the offset grows.
                    color = blendColors(nextColor, color, selectionOffset);
                }

                View nextTab = getChildAt(selectedPosition + 1);
                // The edges move linearly: current left 0, next left 200 and offset 0.25 give
                // 0.25*200 + 0.75*0 = 50.
                left = (int) (selectionOffset * nextTab.getLeft()
                        + (1.0f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTab.getRight()
                        + (1.0f - selectionOffset) * right);
            }
            selectedIndicatorPaint.setColor(color);
            // The indicator fills the bottom selectedIndicatorThickness pixels of the strip.
            canvas.drawRect(left, height - selectedIndicatorThickness, right,
                    height, selectedIndicatorPaint);
        }
        // The border is drawn after the indicator, so where the two overlap the border covers it.
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);
    }
    /**
     * He alpha
     */
    private static int withAlpha(int color, byte alpha) {
        // Keeps the colour's red, green and blue and replaces only its alpha.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * pha mau
     */
    private static int blendColors(int color1, int color2, float ratio) {
        // Each channel is mixed linearly and truncated, so red 255 and 0 at ratio 0.25 gives
        // 63.75, stored as 63. Color.rgb makes the result fully opaque, dropping the alpha of both
        // inputs.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    static class DefaultColorizer implements SlidingTabLayout.TabColorizer {
        private int[] colors;

        private DefaultColorizer() {}

        @Override
        public final int getIndicatorColor(int position) {
            // Colours repeat by position modulo the array length, so three colours at position 4
            // give index 1. An empty array makes % throw ArithmeticException.
            return colors[position % colors.length];
        }

        void setColors(int... colors) {
            this.colors = colors;
        }
    }
}
