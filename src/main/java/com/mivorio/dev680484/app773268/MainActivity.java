/*
 * Fills in the dashboard hooks. It keeps the action bar, wants ads, lists its screens from a
 * string array resource and takes the app name as its title.
 */
package com.mivorio.dev680484.app773268;

/**
 * The launcher: the dashboard of the app's screens.
 */
public class MainActivity extends DashboardActivity {

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowAds() {
        return true;
    }

    @Override
    public String[] getActivityClasses() {
        // Each entry names a screen class relative to the package, which is the form
        // MenuActionHandler.getStartIndex compares against.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityType() {
        return "Dashboard";
    }

}
