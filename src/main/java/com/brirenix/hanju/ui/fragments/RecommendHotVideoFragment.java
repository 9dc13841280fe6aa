package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brirenix.hanju.R;

/**
 * The home screen's hot-video tab: its recommend videos and, under the second title, the topic
 * square. It keeps which category (by id or by tab type, with the video
 * to start from) the home screen asked for, so the category pages open there, and forwards
 * refresh and playback requests to the page in front.
 */
public class RecommendHotVideoFragment extends Fragment {

    /**
     * A category page inside this tab that can refresh and continue playback.
     */
    public interface HotVideoPage {
        void refreshData();

        void continuePlay();
    }

    /** -1: no category asked for. */
    private int mDefaultCid = -1;
    /** -1: no tab type asked for. */
    private int mDefaultTabType = -1;
    private String mDefaultGvid;

    private TextView mTitleTV;

    /** The tab's pages: its recommend videos and the topic square. */
    static final String TAG_RECOMMEND = "hot_recommend";
    static final String TAG_SQUARE = "hot_square";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recommend_hot_video, container, false);
        mTitleTV = root.findViewById(R.id.tv_hot_video_title);
        mTitleTV.setOnClickListener(v -> showPage(TAG_RECOMMEND));
        root.findViewById(R.id.tv_hot_square_title).setOnClickListener(v -> showPage(TAG_SQUARE));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            addRecommendPage();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            addRecommendPage();
        }
    }

    /** The tab opens on its recommend page, made (and loaded) the first time the tab shows. */
    private void addRecommendPage() {
        if (isAdded() && getChildFragmentManager().findFragmentById(R.id.fl_hot_video_content) == null) {
            showPage(TAG_RECOMMEND);
        }
    }

    /**
     * Brings the page forward: the recommend videos (TAG_RECOMMEND) or the topic square
     * (TAG_SQUARE); each is made the first time it is asked for, the other one is hidden.
     */
    private void showPage(String tag) {
        if (!isAdded()) {
            return;
        }
        androidx.fragment.app.FragmentManager fm = getChildFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment page : fm.getFragments()) {
            if (!tag.equals(page.getTag())) {
                transaction.hide(page);
            }
        }
        Fragment page = fm.findFragmentByTag(tag);
        if (page == null) {
            page = TAG_SQUARE.equals(tag) ? TopicSquareABTestFragment.Companion.newInstance()
                    : new HotVideoRecommendFragment();
            if (TAG_RECOMMEND.equals(tag) && getDefaultCid() >= 0) {
                // the recommend videos open on the category the home screen asked for
                Bundle args = new Bundle();
                args.putInt(HotCategoryVideoFragment.KEY_CID, getDefaultCid());
                page.setArguments(args);
            }
            transaction.add(R.id.fl_hot_video_content, page, tag);
        } else {
            transaction.show(page);
        }
        transaction.commitAllowingStateLoss();
    }

    @Nullable
    private HotVideoPage currentPage() {
        if (!isAdded()) {
            return null;
        }
        for (Fragment page : getChildFragmentManager().getFragments()) {
            if (!page.isHidden() && page instanceof HotVideoPage) {
                return (HotVideoPage) page;
            }
        }
        return null;
    }

    /** Reloads the page in front (tapping the selected hot tab). */
    public void refreshData() {
        HotVideoPage page = currentPage();
        if (page != null) {
            page.refreshData();
        }
    }

    /** Opens the category with this id. */
    public void setDefaultTabByCid(int cid) {
        mDefaultCid = cid;
        mDefaultTabType = -1;
        mDefaultGvid = null;
        Fragment page = isAdded() ? getChildFragmentManager().findFragmentByTag(TAG_RECOMMEND) : null;
        if (page != null) {
            // a recommend page made before is made again, on the category asked for now
            getChildFragmentManager().beginTransaction().remove(page).commitNowAllowingStateLoss();
            showPage(TAG_RECOMMEND);
            getChildFragmentManager().executePendingTransactions();
        }
    }

    /** Opens the category of this tab type, starting from the video gvid when given. */
    public void setDefaultSelectTabType(int tabType, String gvid) {
        mDefaultTabType = tabType;
        mDefaultGvid = gvid;
        mDefaultCid = -1;
    }

    /** Resumes playback in the page in front when the tab is selected without a target. */
    public void continuePlayWhenSelectVerticalFullVideoTab() {
        HotVideoPage page = currentPage();
        if (page != null) {
            page.continuePlay();
        }
    }

    public int getDefaultCid() {
        return mDefaultCid;
    }

    public int getDefaultTabType() {
        return mDefaultTabType;
    }

    public String getDefaultGvid() {
        return mDefaultGvid;
    }
}
