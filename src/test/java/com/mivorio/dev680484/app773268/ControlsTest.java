/*
 * Robolectric tests for AspectRatioImageView measuring, the dashboard grid's column count on phone
 * and tablet configurations, the checkbox preference title and the app's Glide setup. JUnit makes
 * a new instance for each test, so every test gets its own plain Activity to serve as the Context.
 * The helpers build drawables of a known intrinsic size and measure with exact specs. The
 * assertions then show how far the view departs from those specs.
 */
package com.mivorio.dev680484.app773268;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    /**
     * A fresh plain Activity, used only as the Context for the views.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * Gives a drawable with a known intrinsic size; -1 on both sides means it has no size of its
     * own.
     */
    private static ShapeDrawable drawable(int width, int height) {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(width);
        drawable.setIntrinsicHeight(height);
        return drawable;
    }

    private static void measure(View view, int width, int height) {
        // Both specs are EXACTLY, but the assertions show the view can still report another size.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * Extra attributes come as name, value pairs. Any name other than widthRatio is taken as
     * parentViewId.
     */
    private AspectRatioImageView imageView(String mode, String... more) {
        Robolectric.AttributeSetBuilder attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.aspectMode, mode);
        for (int i = 0; i < more.length; i += 2) {
            attrs.addAttribute(more[i].equals("widthRatio") ? R.attr.widthRatio : R.attr.parentViewId, more[i + 1]);
        }
        AttributeSet set = attrs.build();
        return new AspectRatioImageView(activity, set);
    }

    @Test
    public void theViewerPhotoFitsInsideBothBounds() {
        // The real page layout is inflated so that the attributes it sets on the photo are in
        // force.
        ViewGroup page = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.photo_page, null);
        AspectRatioImageView photo = (AspectRatioImageView) page.findViewById(R.id.photo);
        photo.setImageDrawable(drawable(200, 100));
        measure(photo, 300, 300);
        assertEquals(300, photo.getMeasuredWidth());
        // A 2:1 drawable in a 300 square is bounded by the width, giving 300 by 150.
        assertEquals(150, photo.getMeasuredHeight());

        photo.setPadding(10, 10, 10, 10);
        measure(photo, 300, 300);
        assertEquals(300, photo.getMeasuredWidth());
        // With padding of 10 on every side, the content is 280 by 140, and adding 20 makes 300 by
        // 160.
        assertEquals(160, photo.getMeasuredHeight());

        // In a vertical scroll the height is unbounded, so the width alone sets the scale.
        photo.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(160, photo.getMeasuredHeight());
    }

    @Test
    public void oneRatioDerivesTheOtherSideAndOtherwiseTheSpecStands() {
        AspectRatioImageView fromWidth = imageView("fromWidth");
        fromWidth.setImageDrawable(drawable(200, 100));
        measure(fromWidth, 300, 50);
        assertEquals(300, fromWidth.getMeasuredWidth());
        // fromWidth ignores the height spec of 50: a width of 300 at 2:1 gives a height of 150.
        assertEquals(150, fromWidth.getMeasuredHeight());

        AspectRatioImageView fromHeight = imageView("fromHeight");
        fromHeight.setImageDrawable(drawable(200, 100));
        measure(fromHeight, 50, 300);
        // fromHeight ignores the width spec of 50: a height of 300 at 2:1 gives a width of 600,
        // more than the spec.
        assertEquals(600, fromHeight.getMeasuredWidth());
        assertEquals(300, fromHeight.getMeasuredHeight());

        // No drawable, or one without a size: the spec stands.
        AspectRatioImageView empty = imageView("fromWidth|fromHeight");
        measure(empty, 300, 50);
        assertEquals(50, empty.getMeasuredHeight());
        empty.setImageDrawable(drawable(-1, -1));
        measure(empty, 300, 50);
        assertEquals(300, empty.getMeasuredWidth());
        assertEquals(50, empty.getMeasuredHeight());
    }

    @Test
    public void anAncestorByIdCapsTheBound() {
        FrameLayout ancestor = new FrameLayout(activity);
        // parentViewId names this id, and the widthRatio scales this layout width of 400.
        ancestor.setId(R.id.pager);
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(400, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout parent = new FrameLayout(activity);
        // The intermediate parent shows that the lookup walks past the direct parent.
        ancestor.addView(parent);
        AspectRatioImageView capped = imageView("fromWidth", "widthRatio", "0.5", "parentViewId", "@id/pager");
        capped.setPadding(10, 10, 10, 10);
        capped.setImageDrawable(drawable(200, 100));
        parent.addView(capped);
        // 400 * 0.5 - 20 padding caps the width at 180: height 90 plus padding.
        measure(capped, 300, 300);
        assertEquals(110, capped.getMeasuredHeight());

        // With both ratios at 1.0 the ancestor is not looked up.
        AspectRatioImageView uncapped = imageView("fromWidth", "parentViewId", "@id/pager");
        uncapped.setImageDrawable(drawable(200, 100));
        parent.addView(uncapped);
        measure(uncapped, 300, 300);
        // With no cap, a width of 300 gives a height of 150.
        assertEquals(150, uncapped.getMeasuredHeight());
    }

    private static RecyclerView dashboardList() {
        MainActivity dashboard = Robolectric.setupActivity(MainActivity.class);
        // Idling the main looper runs posted work, so the list has been laid out before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) dashboard.findViewById(R.id.recycler);
    }

    private static int spanCount(RecyclerView list) {
        return ((GridLayoutManager) list.getLayoutManager()).getSpanCount();
    }

    @Test
    @Config(qualifiers = "sw360dp-w800dp-h600dp-mdpi")
    public void aPhoneDashboardKeepsTheRequestedColumns() {
        // sw360dp is below the 600dp tablet line, so the requested 2 columns stay.
        assertEquals(2, spanCount(dashboardList()));
    }

    @Test
    @Config(qualifiers = "sw600dp-w800dp-h1280dp-mdpi")
    public void aTabletDashboardRecountsColumnsOnceItHasAWidth() {
        // 360dp split in 2 is 180 a column: 800 wide, 4 columns of 200 come closest.
        RecyclerView list = dashboardList();
        assertEquals(4, spanCount(list));
        // Attached again, it counts from the requested 2 again, not from 4.
        ViewGroup parent = (ViewGroup) list.getParent();
        // Detaching and reattaching the list makes the manager count its columns again.
        parent.removeView(list);
        parent.addView(list);
        assertEquals(4, spanCount(list));
    }

    @Test
    public void aBoundCheckboxTitleWraps() {
        View view = LayoutInflater.from(activity).inflate(android.support.v7.preference.R.layout.preference, null);
        TextView title = (TextView) view.findViewById(android.R.id.title);
        // The stock preference layout starts single-line, and binding through
        // CustomCheckboxPreference turns that off.
        assertTrue(title.isSingleLine());
        new CustomCheckboxPreference(activity).onBindViewHolder(PreferenceViewHolder.createInstanceForTests(view));
        assertFalse(title.isSingleLine());
    }

    @Test
    public void glideStartsWithTheAppsModule() throws Exception {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // The method is reached by reflection with access checks lifted.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        // The decode format is expected to come from the app's Glide module.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(glide));
    }
}
