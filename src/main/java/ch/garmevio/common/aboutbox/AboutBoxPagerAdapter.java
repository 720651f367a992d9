package ch.garmevio.common.aboutbox;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import ch.garmevio.common.R;

/**
 * The three pages of the about box, in the order of the AboutBox.TAB_ constants, over framework
 * fragments. Pages that leave the pager are detached and attached again when they come back.
 */
public class AboutBoxPagerAdapter extends PagerAdapter {

    private final Context mContext;
    private final FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction;

    public AboutBoxPagerAdapter(Context context, FragmentManager fragmentManager) {
        mContext = context;
        mFragmentManager = fragmentManager;
    }

    @Override
    public int getCount() {
        return 3;
    }

    private Fragment getItem(int position) {
        switch (position) {
            case AboutBox.TAB_FEED_BACK:
                return new AboutBox_FeedbackFragment();
            case AboutBox.TAB_MORE_APPS:
                return new AboutBox_MoreAppsFragment();
            default:
                return new AboutBox_AboutFragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case AboutBox.TAB_FEED_BACK:
                return mContext.getString(R.string.about_box_tab_feedback);
            case AboutBox.TAB_MORE_APPS:
                return mContext.getString(R.string.about_box_tab_more_apps);
            default:
                return mContext.getString(R.string.about_box_tab_about);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // The tag names the pager and the page, so a page kept by the fragment manager (after a
        // rotation) is found again instead of created twice.
        String tag = "aboutbox:" + container.getId() + ":" + position;
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            mCurTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            mCurTransaction.add(container.getId(), fragment, tag);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        mCurTransaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
