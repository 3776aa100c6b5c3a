/*
 * Sizes an ImageView so its box follows the drawable's intrinsic aspect ratio. The constructor
 * reads a mode mask, an optional ancestor id and two ratios from the layout attributes into final
 * fields. onMeasure caps the available content space by the incoming specs and, when configured,
 * by a fraction of that ancestor's size, then turns the result into EXACTLY specs for ImageView's
 * own measuring. With no drawable, non-positive intrinsic sizes or no mode bits set, measuring
 * falls back to ImageView with the original specs.
 */
package com.mivorio.dev680484.app773268;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

    private final boolean ratioFromWidth;
    private final boolean ratioFromHeight;
    /**
     * Resource id of an ancestor to size against; -1 means none and turns off the ancestor lookup
     * in onMeasure.
     */
    private final int parentViewId;
    /**
     * Fractions of the ancestor's width and height; both left at 1.0 also turn off the lookup,
     * even when an id is set.
     */
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyleAttr, 0);
        // The mode attribute is a bit mask. 0x1 derives height from width, 0x2 derives width from
        // height, and both together fit the drawable inside both bounds.
        ratioFromWidth = (a.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 0x1) == 0x1;
        ratioFromHeight = (a.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 0x2) == 0x2;
        parentViewId = a.getResourceId(R.styleable.AspectRatioImageView_parentViewId, -1);
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        // The TypedArray is recycled only after all five values are read and must not be touched
        // afterwards.
        a.recycle();
    }

    @Override
    protected void onMeasure(int modeSpecWidth, int modeSpecHeight) {
        final int widthType = MeasureSpec.getMode(modeSpecWidth);
        final int heightType = MeasureSpec.getMode(modeSpecHeight);
        final int widthSize = MeasureSpec.getSize(modeSpecWidth);
        final int heightSize = MeasureSpec.getSize(modeSpecHeight);
        final int paddingWidth = getPaddingLeft() + getPaddingRight();
        final int paddingHeight = getPaddingTop() + getPaddingBottom();
        // Content space before any ancestor cap; padding is added back when the final specs are
        // built.
        double maxWidth = MeasureSpec.getSize(modeSpecWidth) - paddingWidth;
        double maxHeight = MeasureSpec.getSize(modeSpecHeight) - paddingHeight;
        // Walks up from the direct parent until a view with the configured id is found; if none
        // matches, the bounds stay as the specs gave them.
        if ((parentViewId != -1) && ((widthRatio != 1.0) || (heightRatio != 1.0))) {
            View v = (View) getParent();
            while (v != null) {
                if (v.getId() == parentViewId) {
                    ViewGroup.LayoutParams params = v.getLayoutParams();
                    if (params != null) {
                        // A fixed layout width wins over the ancestor's measured width, which may
                        // be 0 or stale before it is measured. Example: width 400 with ratio 0.5
                        // and 20 padding gives maxW 180.
                        double parentWidth = params.width > 0 ? params.width : v.getMeasuredWidth();
                        double maxW = parentWidth * widthRatio - paddingWidth;
                        double maxH;
                        if (params.height > 0) {
                            double parentHeight = params.height;
                            maxH = parentHeight * heightRatio - paddingHeight;
                        } else {
                            double parentHeight = v.getMeasuredHeight();
                            maxH = parentHeight * heightRatio - paddingHeight;
                        }
                        // The ancestor can only tighten a bound, never widen it, and a
                        // non-positive result is ignored.
                        if ((maxW > 0) && (maxWidth > maxW)) {
                            maxWidth = maxW;
                        }
                        if ((maxH > 0) && (maxHeight > maxH)) {
                            maxHeight = maxH;
                        }
                    }
                    // Only the first matching ancestor is used, even when its layout params are
                    // null.
                    break;
                }
                v = (View) v.getParent();
            }
        }

        Drawable d = getDrawable();
        if (d != null) {
            if (ratioFromWidth && ratioFromHeight) {
                double cw = d.getIntrinsicWidth();
                double ch = d.getIntrinsicHeight();
                // Drawables without an intrinsic size, such as plain colors, report -1, so
                // ordinary measuring is used.
                if ((cw <= 0) || (ch <= 0)) {
                    super.onMeasure(modeSpecWidth, modeSpecHeight);
                } else {
                    // Scale fits the drawable inside both bounds. For example, a 200x100 drawable
                    // in 300x300 bounds gives min(1.5, 3) = 1.5, so the content is 300x150 plus
                    // padding. Adding 0.5 before the int cast rounds to the nearest pixel. An
                    // UNSPECIFIED side, such as the height in a vertical scroll, sets no bound.
                    double scale = (heightType == MeasureSpec.UNSPECIFIED) ? Math.abs(maxWidth / cw)
                            : (widthType == MeasureSpec.UNSPECIFIED) ? Math.abs(maxHeight / ch)
                            : Math.min(Math.abs(maxWidth / cw), Math.abs(maxHeight / ch));
                    super.onMeasure(
                        MeasureSpec.makeMeasureSpec((int) (cw * scale + 0.5) + paddingWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) (ch * scale + 0.5) + paddingHeight, MeasureSpec.EXACTLY));
                }
            } else {
                if (ratioFromWidth) {
                    double cw = d.getIntrinsicWidth();
                    if (cw > 0) {
                        double ch = d.getIntrinsicHeight();
                        // Height follows width: a 200x100 drawable with 300 of content width gives
                        // 150 plus padding as an exact height. The width spec passes through
                        // unchanged.
                        int height = (int) (maxWidth * ch / cw + 0.5) + paddingHeight;
                        super.onMeasure(modeSpecWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                    } else {
                        super.onMeasure(modeSpecWidth, modeSpecHeight);
                    }
                } else if (ratioFromHeight) {
                    double ch = d.getIntrinsicHeight();
                    if (ch > 0) {
                        double cw = d.getIntrinsicWidth();
                        // Mirror case: width follows height, so a 100x200 drawable at 300 content
                        // height gives 150 plus padding.
                        int width = (int) (maxHeight * cw / ch + 0.5) + paddingWidth;
                        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), modeSpecHeight);
                    } else {
                        super.onMeasure(modeSpecWidth, modeSpecHeight);
                    }
                } else {
                    super.onMeasure(modeSpecWidth, modeSpecHeight);
                }
            }
        } else {
            super.onMeasure(modeSpecWidth, modeSpecHeight);
        }
    }

}
