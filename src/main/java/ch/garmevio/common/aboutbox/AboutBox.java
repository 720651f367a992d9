/*
 * Shows the about screen in one of two layouts, chosen once in onCreate from the app store
 * settings. When the store allows no market links, only the about fragment is placed under a
 * toolbar. Otherwise a view pager with tabs holds the pages supplied by AboutBoxPagerAdapter,
 * opens on the tab named by the "Tab" intent extra, and reports each page change to analytics
 * through the inner listener.
 */
package ch.garmevio.common.aboutbox;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import ch.garmevio.common.R;
import ch.garmevio.common.activities.SMTBaseAppCompatActivity;
import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.managers.AnalyticsManager;

public class AboutBox extends SMTBaseAppCompatActivity {

    /**
     * Tab positions, used both as values of the "Tab" intent extra and as the page positions
     * matched in onPageSelected.
     */
    public static final int TAB_FEED_BACK = 0;
    public static final int TAB_MORE_APPS = 1;
    public static final int TAB_ABOUT = 2;

    private View mContainerTabMode;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private View mContainerSimpleMode;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_box);
        // Needs the layout from setContentView; both containers are looked up whatever the mode,
        // and each init method hides the one it does not use.
        findViews();
        if (((GarmevioApp) getApplication()).getAppStore().noMarketLinks()) {
            // Only this mode makes the toolbar the action bar; tab mode never calls
            // setSupportActionBar.
            initSimpleMode();
        } else {
            initTabMode();
        }
    }

    private void findViews() {
        mContainerTabMode = findViewById(R.id.container_tab_mode);
        mContainerSimpleMode = findViewById(R.id.container_simple_mode);
        mViewPager = (ViewPager) findViewById(R.id.view_pager_aboutbox);
        mTabLayout = (TabLayout) findViewById(R.id.tabs_about_box);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_aboutbox);
    }

    private void initSimpleMode() {
        mContainerTabMode.setVisibility(View.GONE);
        mContainerSimpleMode.setVisibility(View.VISIBLE);
        setSupportActionBar(mToolbar);
        getFragmentManager().beginTransaction()
                .replace(R.id.container_simple_mode_fragment, new AboutBox_AboutFragment())
                .commit();
    }

    private void initTabMode() {
        mContainerSimpleMode.setVisibility(View.GONE);
        mContainerTabMode.setVisibility(View.VISIBLE);
        mViewPager.setAdapter(new AboutBoxPagerAdapter(this, getFragmentManager()));
        // Added before setCurrentItem below, so the jump to the requested tab goes through this
        // listener.
        mViewPager.addOnPageChangeListener(new TabSelectionListener());
        mTabLayout.setupWithViewPager(mViewPager);
        // A missing extra falls back to TAB_FEED_BACK, i.e. position 0.
        mViewPager.setCurrentItem(getIntent().getIntExtra("Tab", TAB_FEED_BACK));
    }

    private class TabSelectionListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Positions other than the three constants send no event.
            switch (position) {
                case TAB_FEED_BACK:
                    AnalyticsManager.sendEvent("AboutBox Tab Selected", "TabDoYouLike");
                    break;
                case TAB_MORE_APPS:
                    AnalyticsManager.sendEvent("AboutBox Tab Selected", "TabMoreApps");
                    break;
                case TAB_ABOUT:
                    AnalyticsManager.sendEvent("AboutBox Tab Selected", "TabAboutBox");
                    break;
            }
        }
    }
}
