/*
 * Drives the AboutBox activity under Robolectric and checks its three tabs: the tab picked by the
 * "Tab" extra, the about page's texts and links, the feedback buttons and the intents they start,
 * and the URL the more-apps page loads. A last test runs under ChinaLedApp, whose store hides
 * market links, and expects only the about page under a toolbar. Each test opens a fresh box
 * through open, which stores it in mBox for the text, click and web helpers to use.
 */
package ch.garmevio.common.aboutbox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import ch.garmevio.common.R;
import ch.garmevio.common.ads.SmtCustomBuyProTest.ChinaLedApp;
import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.feedback.ShareActivity;
import ch.garmevio.common.tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AboutBoxTest {

    private AboutBox mBox;

    /**
     * A null tab leaves the extra out, so the box falls back on its default tab, which
     * feedbackPageButtons shows is the feedback tab. The idle runs work posted to the main looper,
     * so the pager and tabs are in place before the asserts read them.
     */
    private void open(Integer tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutBox.class);
        if (tab != null) intent.putExtra("Tab", tab);
        mBox = Robolectric.buildActivity(AboutBox.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private String text(int id) {
        return ((TextView) mBox.findViewById(id)).getText().toString();
    }

    /**
     * Returns the next activity intent the box started, or null if the click started none.
     */
    private Intent click(int id) {
        mBox.findViewById(id).performClick();
        return shadowOf(mBox).getNextStartedActivity();
    }

    /**
     * Depth-first search for the first WebView under v, because the more-apps page sits somewhere
     * among the pager's children; returns null if there is none.
     */
    private static WebView web(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    @Test
    public void opensOnTheTabOfItsExtraWithThreeTabs() {
        open(AboutBox.TAB_ABOUT);
        TabLayout tabs = (TabLayout) mBox.findViewById(R.id.tabs_about_box);
        assertEquals(3, tabs.getTabCount());
        // The tab constants double as tab indexes, so these lookups also check the order of the
        // tabs.
        assertEquals("Feedback", tabs.getTabAt(AboutBox.TAB_FEED_BACK).getText());
        assertEquals("More apps", tabs.getTabAt(AboutBox.TAB_MORE_APPS).getText());
        assertEquals("About", tabs.getTabAt(AboutBox.TAB_ABOUT).getText());
        assertEquals(AboutBox.TAB_ABOUT, tabs.getSelectedTabPosition());
        assertTrue(mBox.findViewById(R.id.mCreditsText).isShown());
    }

    @Test
    public void aboutPageShowsNameVersionTeamAndCreditsWithoutPlayLinks() {
        open(AboutBox.TAB_ABOUT);
        GarmevioApp app = GarmevioApp.getAppContext();
        assertTrue(text(R.id.mCreditsTop).contains(app.getAppName()));
        // The version is trimmed before it is compared, so whitespace around it cannot break the
        // match.
        assertTrue(text(R.id.mCreditsTop).contains("Version " + Tools.getAppVersion().trim()));
        assertEquals("Code and design: " + TextUtils.join(", ", app.getTeam()), text(R.id.mTeam));
        assertTrue(text(R.id.mCreditsText).contains("Credits"));
        // this store drops the market:// link and keeps the others
        Spanned credits = (Spanned) ((TextView) mBox.findViewById(R.id.mCreditsText)).getText();
        URLSpan[] links = credits.getSpans(0, credits.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertTrue(links[0].getURL().startsWith("http://"));
    }

    @Test
    public void feedbackPageButtons() {
        open(null); // the feedback tab by default
        // With no extra the pager itself must be on the feedback page, not just the tab strip.
        assertEquals(AboutBox.TAB_FEED_BACK, ((ViewPager) mBox.findViewById(R.id.view_pager_aboutbox)).getCurrentItem());
        assertEquals(ShareActivity.class.getName(), click(R.id.mLikeButton).getComponent().getClassName());

        assertEquals("Get Pro", text(R.id.mGetPro));
        Intent pro = click(R.id.mGetPro);
        assertEquals(Intent.ACTION_VIEW, pro.getAction());
        assertTrue(pro.getDataString().startsWith("market://details?id="));
        assertTrue(pro.getDataString().endsWith(".pro"));

        click(R.id.mProblemButton);
        // The problem dialog is shown through posted work, so the looper is idled before the
        // latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void moreAppsPageLoadsTheFilledUrl() {
        // Build's fields are set before open because the URL is filled in when the page is
        // created; the space in the model must come out as %20 in the query.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "LGE");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "Nexus 5");
        open(AboutBox.TAB_MORE_APPS);
        assertEquals("http://www.vendor.example/applist_en?android=1&api=35&bra=LGE&dev=Nexus%205",
                shadowOf(web(mBox.findViewById(R.id.view_pager_aboutbox))).getLastLoadedUrl());
    }

    @Test
    @Config(application = ChinaLedApp.class)
    public void storeWithoutMarketLinksShowsOnlyTheAboutPageUnderItsToolbar() {
        open(AboutBox.TAB_MORE_APPS);
        // The more-apps tab is asked for, yet the tab container stays hidden and the about credits
        // show instead.
        assertFalse(mBox.findViewById(R.id.container_tab_mode).isShown());
        assertTrue(mBox.findViewById(R.id.toolbar_aboutbox).isShown());
        // The support action bar must be the toolbar-backed kind, which shows the toolbar was
        // installed as the action bar.
        assertEquals("ToolbarActionBar", mBox.getSupportActionBar().getClass().getSimpleName());
        assertTrue(mBox.findViewById(R.id.mCreditsText).isShown());
    }
}
