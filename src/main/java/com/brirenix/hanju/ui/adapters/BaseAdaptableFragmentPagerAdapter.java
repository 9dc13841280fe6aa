/*
 * Drives a ViewPager from a list of FragmentTabItem entries, each holding a fragment and its tab
 * title. Pages are added under a tag built from the container id and item id, detached rather than
 * removed when scrolled away, and the shared mCurTransaction gathers these steps until
 * finishUpdate commits it. The topic tab can be moved out into mTempFragments and later put back
 * at its old index or a default one. getItemPosition matches fragments by reference, so a fragment
 * no longer in the list reports POSITION_NONE and the pager drops its page.
 */
package com.brirenix.hanju.ui.adapters;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.bean.FragmentTabItem;
import com.brirenix.hanju.tv_library.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePalApplication;

/**
 * Base adaptable FragmentPagerAdapter
 */
public class BaseAdaptableFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<FragmentTabItem> mFragments = new ArrayList<>();
    private List<FragmentTabItem> mTempFragments = new ArrayList<>();
    private FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction = null;
    private Fragment mCurrentPrimaryItem = null;
    private ViewGroup mContainer;

    /**
     * Index the topic tab was removed from. It stays -1 until removeTopicFragment finds the tab,
     * and recovery then picks a default.
     */
    private int mTopicFragmentPosition = -1;

    public BaseAdaptableFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
    }

    private int getFragmentPosition(Object object) {
        for (FragmentTabItem item: mFragments) {
            if (item.getFragment() == object) {
                return mFragments.indexOf(item);
            }
        }
        return POSITION_NONE;
    }

    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    public void addFragment(FragmentTabItem item) {
        mFragments.add(item);
        notifyDataSetChanged();
    }

    public void addTempFragment(FragmentTabItem item) {
        mTempFragments.add(item);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaching keeps the fragment and its tag in the FragmentManager, so instantiateItem can
        // later reattach it instead of adding a new one.
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        mCurTransaction.detach((Fragment)object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // All add, attach and detach steps gathered since the last update go out in one
        // synchronous commit. Clearing the transaction makes the next cycle start a new one.
        if (mCurTransaction != null) {
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position).getFragment();
    }

    @Override
    public int getItemPosition(Object object) {
        return getFragmentPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragments.get(position).getTitle();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        mContainer = container;
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        final long itemId = getItemId(position);
        String name = makeFragmentName(container.getId(), itemId);

        Fragment fragment = getItem(position);
        // A fragment with no tag has never been added, so it is added under the generated name.
        // One with a tag was added before and detached, so it is only reattached.
        if (TextUtils.isEmpty(fragment.getTag())) {
            mCurTransaction.add(container.getId(), fragment, name);
        } else {
            mCurTransaction.attach(fragment);
        }
        // Pages other than the current primary start hidden. setPrimaryItem turns the menu and
        // visibility hint on for the shown page.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    public void recoverTopicFragment() {
        if (mTempFragments.size() == 0) { //topic fragment don't be removed before
            notifyDataSetChanged();
            return;
        }
        // With no removal index on record, the default slot is 2 when the classic_series_style
        // preference is true and 1 otherwise. If removeTopicFragment took the tab from index 3, it
        // goes back at 3.
        if (mTopicFragmentPosition == -1) {
            if (PrefsUtils.getBoolean("classic_series_style", false)) {
                mTopicFragmentPosition = 2;
            } else {
                mTopicFragmentPosition = 1;
            }
        }
        mFragments.add(mTopicFragmentPosition, mTempFragments.get(0));
        mTempFragments.remove(0);
        notifyDataSetChanged();
    }

    public void removeAll() {
        // Every fragment is removed in one transaction that runs at once, so the FragmentManager
        // holds none of them before the list is cleared.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            transaction.remove(mFragments.get(i).getFragment());
        }
        transaction.commit();
        mFragmentManager.executePendingTransactions();
        mFragments.clear();
        notifyDataSetChanged();
    }

    public void removeFragment(int index) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // This uses and then clears the shared transaction, committing and running it before the
        // entry leaves the list. The index must be valid.
        mCurTransaction.remove(mFragments.get(index).getFragment());
        mCurTransaction.commit();
        mCurTransaction = null;
        mFragmentManager.executePendingTransactions();
        mFragments.remove(index);
        notifyDataSetChanged();
    }

    public void removeTopicFragment() {
        for (int i = 0; i < mFragments.size(); i++) {
            // The topic tab is found by a case-insensitive title match against the
            // series_tab_name_topic string. Only the first match is moved, and nothing is moved
            // when no title matches.
            if (mFragments.get(i).getTitle().equalsIgnoreCase(LitePalApplication.getContext().getString(R.string.series_tab_name_topic))) {
                mTempFragments.add(mFragments.get(i));
                mFragments.remove(i);
                mTopicFragmentPosition = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position,
                               Object object) {
        Fragment fragment = (Fragment) object;
        // Flags change only when the primary page changes: the old page loses its menu and
        // visibility hint, and the new page gains them.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }
}
