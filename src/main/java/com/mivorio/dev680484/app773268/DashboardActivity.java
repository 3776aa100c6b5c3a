/*
 * Abstract base for dashboard activities. onCreate either hides the action bar or finds this
 * class's position in the list from getActivityClasses, then loads a content ad if the subclass
 * allows it and initializes the ad loader. The options menu adds a share item that starts a share
 * intent; other items go to MenuActionHandler and then to the parent.
 */
package com.mivorio.dev680484.app773268;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

    /**
     * Position of this activity in the class list; stays -1 when the action bar is hidden or no
     * entry matches.
     */
    int currentIndex = -1;
    private ImageView headerImage;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldHideActionBar()) {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.hide();
            }
        } else if (currentIndex == -1) {
            String[] names = getActivityClasses();
            String thisName = getClass().getName();
            // Listed names are relative to the package, so each gets the package name and a dot
            // before being compared with the full class name.
            String packagePrefix = getPackageName() + ".";
            for (currentIndex = 0; currentIndex < names.length; currentIndex++) {
                if (thisName.equals(packagePrefix + names[currentIndex])) {
                    break;
                }
            }
            // With no match the loop leaves the index at the list length, which is reset to -1.
            if (currentIndex >= names.length) {
                currentIndex = -1;
            }
        }

        if (shouldShowAds()) {
            LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
            AdLoader.loadAd(this, contentAdLayout, AdDefinitions.AdConfig.CONTENT);
        }

        // Runs after the ad request, whether or not an ad was requested.
        AdLoader.initialize();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater mi = getMenuInflater();
        if (mi != null) {
            mi.inflate(R.menu.dashboard_options_menu, menu);
        }
        // The share item is added after inflation.
        final MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (headerImage != null) {
            headerImage.setImageDrawable(null);
            headerImage.setBackgroundDrawable(null);
            headerImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.share) {
            startActivity(DeviceFeatures.createShareIntent(this));
            return true;
        }

        // Shared menu actions are tried first; only items they don't handle reach the parent.
        return MenuActionHandler.handleItem(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowAds();

}
