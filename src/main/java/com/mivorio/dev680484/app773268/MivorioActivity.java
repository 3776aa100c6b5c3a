/*
 * Subclasses call initActivity from their own onCreate, after super.onCreate has run. It works
 * through the content, title, up arrow, ads and content-ready steps in that order, and overridable
 * hooks steer each step. By default the up arrow shows and ads stay off.
 */
package com.mivorio.dev680484.app773268;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: applies the theme style, sets up the content, title and up arrow, and
 * asks whether ads are due.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setTheme only takes effect before super.onCreate and any view inflation. A style of 0
        // keeps the manifest theme.
        final int style = getThemeStyle();
        if (style != 0) {
            setTheme(style);
        }
        super.onCreate(savedInstanceState);
    }

    protected void initActivity() {
        setupContentView();
        setTitle(getActivityTitle());
        // Root screens have nothing to go up to. The action bar can be null under a theme without
        // one.
        if (!isRootActivity()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        // reloadAds runs only when the checkAds hook returns true, and always before
        // onContentReady.
        if (checkAds()) {
            reloadAds();
        }
        onContentReady();
    }

    protected abstract void setupContentView();

    protected abstract String getActivityTitle();

    protected abstract String getActivityType();

    public abstract String[] getActivityClasses();

    protected boolean isRootActivity() {
        return false;
    }

    protected boolean isContentActivity() {
        return false;
    }

    protected boolean checkAds() {
        return false;
    }

    public void reloadAds() {
    }

    public void onContentReady() {
    }

    protected int getThemeStyle() {
        // Content screens get the detail style. Other screens return 0, so onCreate leaves the
        // theme alone.
        return isContentActivity() ? R.style.DetailOverrides_UnpinnedNoImage : 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // MenuActionHandler handles the up arrow first, and every other item falls through to the
        // framework.
        return MenuActionHandler.handleItem(this, item) || super.onOptionsItemSelected(item);
    }

    public static class AdManager {
        /**
         * The "none" ad type never asks for ads.
         */
        public boolean check(Activity activity, String adType) {
            // Any other value, null included, counts as wanting ads.
            return !"none".equals(adType);
        }
    }

}
