/*
 * A player overlay that lets the user pick episodes of one series to cache, and the quality to
 * cache them at. init loads the episode numbers, the playing position and the series' quality
 * list. show rebuilds each episode's state from the local cache table and episode data. Tapping
 * one episode, or the download-all button, first goes through two login checks and then queues the
 * downloads. The episode grid, the quality list and the download paths all share itemStates,
 * episodeNumbers and selectedQuality, and init needs initViews to have run first.
 */
package com.brirenix.hanju.media.implement.base.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ListResult;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.db.query.DbQueryHelper;
import com.brirenix.hanju.download.ActivityResumeTracker;
import com.brirenix.hanju.event.VideoCacheItemAddEvent;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.manager.account.AccountManager;
import com.brirenix.hanju.manager.vip.VipUtils;
import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.model.db.DownloadCacheView;
import com.brirenix.hanju.model.db.PlayItemView;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.SvrScopeQuality;
import com.brirenix.hanju.model2.data.bean.PlayItem;
import com.brirenix.hanju.model2.data.entity.dao.EpisodeDao;
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao;
import com.brirenix.hanju.stat.VideoStatReporter;
import com.brirenix.hanju.stat.source.PageSourceHelper;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.brirenix.hanju.ui.activity.VipPayActivity;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.tv.b.VideoInfo;
import com.ralmeza.common.base.json.JsonUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import e.a.p;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;

public class DownloadController extends BaseController {
    // 10 已缓存, 11 下载中, 12 可下载, 13 无资源
    private int[] itemStates = new int[0];
    /**
     * The position of the episode now playing. The episode grid draws it in mainColor over
     * whatever colour its state gives.
     */
    private int selectedIndex;//标识的播放剧集的位置
    /**
     * The quality value used for new downloads. refreshQualities keeps this value only if the
     * current list contains it; otherwise it switches to the first entry.
     */
    private int selectedQuality = 2;
    /**
     * Set from episodeNumbers.length in init. show uses it to size itemStates.
     */
    private int episodeCount;
    private String seriesId;
    /**
     * Non-null only when the view's context is a FragmentActivity. The login paths return early
     * without it.
     */
    private FragmentActivity activity;
    private DialogFragmentCenter loginDialog;
    private DownloadLoginChecker loginGuard;
    private LoginScopeCoroutines loginScope;
    private VideoInfo playInfo;
    /**
     * Series serial numbers as shown to the user. An index here matches the same index in
     * itemStates and the grid position.
     */
    private int[] episodeNumbers = new int[0];
    private RecyclerView recyclerView;
    /**
     * Scratch state shared by every lookup result handler in show. Each handler sets it and stores
     * it into itemStates before returning.
     */
    private int itemState;
    private TextView qualityText;
    private RelativeLayout qualityPanel;
    private ImageView arrowIV;
    private QualityAdapter qualityAdapter;
    /**
     * The name of the chosen quality, without its resolution. reportPlayAction sends it with each
     * download report.
     */
    private String qualityName;

    public DownloadController(Context context) {
        super(context);
    }

    public DownloadController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The episode grid. Each cell shows a serial number with a style chosen by its state, and the
     * number text view is the tap target.
     */
    private class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder> {

        @Override
        public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.download_item_layout, null);
            return new DownloadViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DownloadViewHolder holder, int position) {
            // Reads episodeNumbers at the same position as itemStates. This assumes both arrays
            // were set up together by init and show.
            int num = episodeNumbers[position];
            // The label is empty for series where MediaUtils.hideEpisodeNumber returns true.
            // Otherwise it is the serial number as decimal text.
            String showNumStr = MediaUtils.hideEpisodeNumber(seriesId) ? "" : (num > 10000) ? num + "" : String.valueOf(num);

            holder.numberTV.setText(showNumStr);
            // Stores the adapter position on the view. The click handler reads it back later, once
            // the login checks pass.
            holder.numberTV.setTag(position);
            // States 10 and 11 show a status icon with no background, and 12 gets the dark rounded
            // background. 13 is drawn in the ui_c5 colour with no icon. Any other value, such as
            // the 0 left before a lookup returns, matches no case here.
            switch (itemStates[position]) {
                case 10:
                    holder.numberTV.setTextColor(getResources().getColor(R.color.white));
                    holder.numberTV.setBackgroundResource(0);
                    holder.hintIV.setVisibility(VISIBLE);
                    holder.hintIV.setImageResource(R.drawable.episode_item_cached);
                    break;
                case 11:
                    holder.numberTV.setTextColor(getResources().getColor(R.color.white));
                    holder.numberTV.setBackgroundResource(0);
                    holder.hintIV.setVisibility(VISIBLE);
                    holder.hintIV.setImageResource(R.drawable.episode_item_downloading);
                    break;
                case 12:
                    holder.numberTV.setTextColor(getResources().getColor(R.color.white));
                    holder.numberTV.setBackgroundResource(R.drawable.dark_radius_bg);
                    holder.hintIV.setVisibility(GONE);
                    break;
                case 13:
                    holder.numberTV.setTextColor(getResources().getColor(R.color.ui_c5));
                    holder.numberTV.setBackgroundResource(0);
                    holder.hintIV.setVisibility(GONE);
                    break;
            }
            if (position == selectedIndex) {
                holder.numberTV.setTextColor(getResources().getColor(R.color.mainColor));
            }
        }

        @Override
        public int getItemCount() {
            // A null itemStates counts as zero rows.
            return itemStates == null ? 0 : itemStates.length;

        }

        public class DownloadViewHolder extends RecyclerView.ViewHolder {
            public TextView numberTV;
            public ImageView hintIV;

            public DownloadViewHolder(View itemView) {
                super(itemView);
                numberTV = itemView.findViewById(R.id.episode_number_tv);
                numberTV.setOnClickListener(v -> {
                    _onClickTargetNumberedItem2Download(v);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                hintIV = itemView.findViewById(R.id.down_status_iv);
            }

            /**
             * Runs only after both login gates pass: the coroutine login flow must report a login,
             * and then loginGuard must confirm it. If either fails, nothing is queued. A failed
             * second check shows a toast.
             */
            private void _onClickTargetNumberedItem2Download(View v) {
                if (loginDialog == null || activity == null) {
                    return;
                }
                LoginScopeCoroutines loginScopeCoroutines = getLoginScopeCoroutines();
                if (loginScopeCoroutines == null) return;
                loginScopeCoroutines.loginWithAliAndSwitchOrientation(getContext(), PageSourceHelper.create("", ""), loginDialog, false, new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean hasLoggedIn) {
                        if (!hasLoggedIn) {
                            return null;
                        }
                        loginGuard.checkLogin(loggedIn -> {
                            if (!loggedIn) {
                                ToastUtils2.show(R.string.not_logged_in);
                            } else {
                                Integer index = (Integer) v.getTag();
                                // The tag was set at bind time, and show may have replaced
                                // itemStates since then. The bounds check stops an old tag from
                                // indexing past the current array.
                                if (index != null && index < itemStates.length && index >= 0) {
                                    _triggerTargetNumberItem2Download(index);
                                }
                            }
                        });
                        return null;
                    }
                });
            }

            /**
             * Only state 12 starts a download, and state 13 shows a toast. Cached or downloading
             * episodes (10 and 11) ignore the tap.
             */
            private void _triggerTargetNumberItem2Download(int index) {
                int state = itemStates[index];
                if (state == 12) {
                    String where = "serialNo = ? and sid = ?";
                    // Finds the episode row by serial number and series id. If no row is found, no
                    // download is queued.
                    PlayItemView playItemView = DbQueryHelper.findFirst(DataSupport.where(where, String.valueOf(episodeNumbers[index]), seriesId), PlayItemView.class);
                    if (playItemView != null) {
                        p.a(() -> ActivityResumeTracker.addDownload(playItemView, selectedQuality))
                                .b(e.a.z.b_2.b()).a(e.a.s.b.a_2.a()).a(result -> {
                            ActivityResumeTracker.startDownload(LitePalApplication.getContext());
                            EventBus.getDefault().post(new VideoCacheItemAddEvent(seriesId));
                        });
                    }
                    // Marks the cell as downloading straight away, without waiting for the queued
                    // add or for whether the row was found. This keeps the grid from offering the
                    // same episode again.
                    itemStates[index] = 11;
                    notifyDataSetChanged();
                    reportPlayAction(false);
                } else if (state == 13) {
                    ToastUtils2.show(numberTV.getContext().getResources().getString(R.string.episode_not_exists));
                }
            }
        }
    }

    @Override
    protected int configInfoFlag() {
        return 1;
    }

    /**
     * Created lazily because the owning video view's lifecycle owner may not exist yet. While it
     * is null this returns null and the login paths do nothing, and the next call tries again.
     */
    LoginScopeCoroutines getLoginScopeCoroutines() {
        if (loginScope == null) {
            LifecycleOwner lifecycleOwner = getOwnerControllerVideoView().getLifecycleOwner();
            if (lifecycleOwner != null) {
                loginScope = new LoginScopeCoroutines(lifecycleOwner);
            }
        }
        return loginScope;
    }

    @Override
    public void init(VideoInfo videoInfo) {
        selectedIndex = videoInfo.playIndex;
        seriesId = videoInfo.seriesId;
        playInfo = videoInfo;
        if (videoInfo.serialNumbers != null) {
            episodeNumbers = videoInfo.serialNumbers;
        }
        episodeCount = episodeNumbers.length;

        // Serial numbers above 10000 get a single-column grid, since they are too wide for four
        // columns. For example, a first number of 20230101 gives one column, and 5 gives four.
        // Only the first entry is checked.
        if(recyclerView != null && episodeNumbers.length > 0) {
            if(episodeCount > 0) {
                if(episodeNumbers[0] > 10000) {
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
                }

            }
        }

        // Must come after seriesId is set, because the quality list is loaded per series.
        refreshQualities();
    }

    @Override
    protected void initViews() {
        // A login dialog is only created for a FragmentActivity context. Any other context leaves
        // loginDialog and activity null, and both download actions then do nothing.
        if(this.getContext() instanceof FragmentActivity){
            activity = (FragmentActivity) this.getContext();
            loginDialog = new DialogFragmentCenter((FragmentActivity) this.getContext());
        }
        loginGuard = new DownloadLoginChecker(this);
        // The layout is inflated into this view before any findViewById below, because the ids
        // live in that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_download_controller, this);
        // Resets the highlight until init supplies the real play position.
        selectedIndex = 0;
        recyclerView = findViewById(R.id.episode_number_list_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        DownloadAdapter downloadAdapter = new DownloadAdapter();
        recyclerView.setAdapter(downloadAdapter);
        findViewById(R.id.download_all_tv).setOnClickListener(v -> {
            loginAndDownload();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        qualityText = findViewById(R.id.quality_current_tv);
        qualityPanel = findViewById(R.id.quality_panel);
        arrowIV = findViewById(R.id.arrow_iv);
        RecyclerView qualityList = findViewById(R.id.quality_rv);
        qualityList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        qualityAdapter = new QualityAdapter();
        qualityList.setAdapter(qualityAdapter);
        findViewById(R.id.quality_btn).setOnClickListener(v -> {
            toggleQualityPanel();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void show() {
        if (qualityPanel.getVisibility() == VISIBLE) {
            toggleQualityPanel();
        }
        // Every entry starts at 0 until its own lookup result arrives, so cells fill in one at a
        // time.
        itemStates = new int[episodeCount];
        for (int i = 0; i < episodeNumbers.length; i++) {
            int num = episodeNumbers[i];
            // Captured copies of the loop values, because each result arrives after the loop has
            // moved on.
            final int index = i;
            p.a(new Callable<ListResult<DownloadCacheView>>() {
                @Override
                public ListResult<DownloadCacheView> call() throws Exception {
                    // Looks up the local cache record for this series and serial number. It is
                    // wrapped in ListResult so the chain can carry a missing record as a null
                    // value.
                    DownloadCacheView downloadCacheView = MyApplication.getRoomDatabase().cacheVideoDao().findBySerialNo(seriesId, num);
                    return new ListResult<>(downloadCacheView);
                }
            }).b(e.a.z.b_2.b()).a(e.a.s.b.a_2.a())
                    .a(listResult -> {
                        itemState = 12;
                        DownloadCacheView downloadCacheView = (DownloadCacheView) listResult.value;
                        if (downloadCacheView != null) {
                            // Cache state 1 means the episode is downloading (11). Cache state 2
                            // counts as cached (10) only if the video file is still on disk;
                            // otherwise it is offered again as 12. Any other state stays 12.
                            switch (downloadCacheView.getState()) {
                                case 1:
                                    itemState = 11;
                                    break;
                                case 2:
                                    String videoPath = AccountManager.getVideoPath(downloadCacheView.getPid());
                                    if (StringUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
                                        itemState = 12;
                                    } else {
                                        itemState = 10;
                                    }
                                    break;
                            }
                        }
                        // Only downloadable episodes are checked against episode data. An episode
                        // whose PlayItem exists but reports unavailable becomes 13; with no
                        // PlayItem at all, it stays 12.
                        if (itemState == 12) {
                            PlayItem playItem = EpisodeDao.getPlayItem(seriesId, num);
                            if (playItem != null && !playItem.isAvailable()) {
                                itemState = 13;
                            }
                        }
                        itemStates[index] = itemState;
                        // Redraws just this cell, since results come back one per episode.
                        recyclerView.getAdapter().notifyItemChanged(index);
                    });
        }
        super.show();
    }

    /**
     * The download-all path, using the same two login gates as a single tap.
     */
    private void loginAndDownload() {
        if (loginDialog == null || activity == null) {
            return;
        }
        LoginScopeCoroutines loginScopeCoroutines = getLoginScopeCoroutines();
        if (loginScopeCoroutines == null) return;
        loginScopeCoroutines.loginWithAliAndSwitchOrientation(getContext(),
                PageSourceHelper.create("", ""),
                loginDialog, false, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean hasLoggedIn) {
                if (!hasLoggedIn) {
                    return null;
                }
                loginGuard.checkLogin(loggedIn -> {
                    if (!loggedIn) {
                        ToastUtils2.show(R.string.not_logged_in);
                    } else {
                        startPendingDownloads();
                    }
                });
                return null;
            }
        });
    }

    /**
     * Moves every state-12 episode to 11 and queues it at selectedQuality. Each cell is redrawn
     * when its add finishes. One aggregate report is sent after the loop, even when nothing was
     * pending.
     */
    private void startPendingDownloads() {
        for (int i = 0; i < itemStates.length; i++) {
            // Captured per iteration so the result handler redraws the right cell.
            int position = i;
            if (itemStates[i] == 12) {
                itemStates[i] = 11;
                String where = "serialNo = ? and sid = ?";
                PlayItemView playItemView = DbQueryHelper.findFirst(DataSupport.where(where, episodeNumbers[i] + "", seriesId), PlayItemView.class);
                p.a(() -> ActivityResumeTracker.addDownload(playItemView, selectedQuality))
                        .b(e.a.z.b_2.b()).a(e.a.s.b.a_2.a()).a(result -> {
                    ActivityResumeTracker.startDownload(LitePalApplication.getContext());
                    EventBus.getDefault().post(new VideoCacheItemAddEvent(seriesId));
                    recyclerView.getAdapter().notifyItemChanged(position);
                });
            }
        }
        reportPlayAction(true);
    }

    /**
     * isDownloadAll tells a single-episode download apart from a download of all. The download
     * report goes out only when playInfo is set.
     */
    private void reportPlayAction(boolean isDownloadAll) {
        if (playInfo != null) {
            VideoStatReporter.INSTANCE.reportDownload(playInfo.title, playInfo.seriesId, qualityName, "", isDownloadAll);
        }
        VideoStatReporter.INSTANCE.reportEvent(playInfo, "播放操作相关", "", new int[0]);
    }

    /**
     * The quality list inside the pop-up panel. Tapping a row either opens the VIP purchase screen
     * or changes selectedQuality.
     */
    private class QualityAdapter extends RecyclerView.Adapter<QualityAdapter.QualityHolder> {

        private class QualityHolder extends RecyclerView.ViewHolder {

            private TextView nameText;
            private ImageView vipIcon;

            public QualityHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.name_tv);
                vipIcon = itemView.findViewById(R.id.vip_icon);
            }

            public void setViews(int position) {
                final SvrScopeQuality quality = items.get(position);
                String qualityMsg = "";
                // The label joins name and resolution with no separator, and uses the name alone
                // when resolution is empty. refreshQualities builds the header label the same way.
                if (!TextUtils.isEmpty(quality.getResolution())) {
                    qualityMsg = quality.getName() + quality.getResolution();
                } else {
                    qualityMsg = quality.getName();
                }
                final String finalQualityMsg = qualityMsg;
                nameText.setText(qualityMsg);
                // The chosen quality is shown in pink and all the others in white.
                nameText.setTextColor(quality.getValue() == selectedQuality ? 0xffff5593 : 0xffffffff);
                vipIcon.setVisibility(quality.getVtype() == 1 ? View.VISIBLE : View.GONE);
                itemView.setOnClickListener(v -> {
                    // A VIP-only entry tapped by a non-VIP user opens VipPayActivity and returns
                    // early. The selection, label and panel are left as they were.
                    if(quality.getVtype() == 1 && !UserSession.isVip()) {
                        Intent intent = new Intent(itemView.getContext(), VipPayActivity.class);
                        intent.putExtra("origin_from", "");
                        itemView.getContext().startActivity(intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    selectedQuality = quality.getValue();
                    // Redraws every row so that the old selection loses its highlight.
                    qualityAdapter.notifyDataSetChanged();
                    qualityText.setText(finalQualityMsg);
                    qualityName = quality.getName();
                    toggleQualityPanel();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
        }

        private List<SvrScopeQuality> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(@NonNull QualityHolder holder, int position) {
            holder.setViews(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public QualityHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_quality_list, parent, false);
            return new QualityHolder(view);
        }

        /**
         * Replaces the list contents. A null list leaves the adapter empty.
         */
        public void setData(List<SvrScopeQuality> qualities) {
            items.clear();
            if (qualities != null) {
                items.addAll(qualities);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Flips the panel's visibility. The arrow gets the opposite flag: when the panel opens, open
     * is true and rotateArrow(false) turns it from 0 to 180 degrees. When it closes,
     * rotateArrow(true) turns it from 180 to 360, which lands back on the starting angle.
     */
    private void toggleQualityPanel() {
        boolean open = qualityPanel.getVisibility() != VISIBLE;
        rotateArrow(!open);
        qualityPanel.setVisibility(open ? VISIBLE : GONE);
    }

    private void refreshQualities() {
        // Reads the series' scope-quality JSON. A missing series row is treated the same as empty
        // JSON.
        SeriesView2 seriesView = SeriesDao.getSeriesView(seriesId);
        String qualitiesJson = "";
        if (seriesView != null) {
            qualitiesJson = seriesView.getScopeQualities();
        }
        List<SvrScopeQuality> qualities = new ArrayList<>();
        // With JSON present, only the parsed entries are used, and VIP entries are dropped while
        // VIP quality is off. If every entry is dropped, the list stays empty, and selectedQuality
        // and the header are left unchanged.
        if (!TextUtils.isEmpty(qualitiesJson)) {
            List<SvrScopeQuality> q = JsonUtils.parseList(qualitiesJson, SvrScopeQuality.class);
            if (q != null && !q.isEmpty()) {
                for (SvrScopeQuality i : q) {
					if(i.getVtype() == 1) {// vip
						if(!VipUtils.isVipQualityEnabled()) {// 未开启时过滤掉 vip线路
							continue;
						}
					}
				    qualities.add(i);
                }
            }
        } else {
            // With no JSON, two fixed fallback entries are offered instead.
            qualities.add(new SvrScopeQuality("", "", 1, 0));
            qualities.add(new SvrScopeQuality("", "", 2, 0));
        }

        qualityAdapter.setData(qualities);

        // Keeps the current selection if it is still listed, and otherwise falls back to the first
        // entry. For example, selectedQuality 2 with values [1, 3] becomes 1, while [1, 2] keeps
        // 2.
        if (!qualities.isEmpty()) {
            SvrScopeQuality defaultQuality = qualities.get(0);
            for (SvrScopeQuality q : qualities) {
                if (q.getValue() == selectedQuality) {
                    defaultQuality = q;
                    break;
                }
            }
            selectedQuality = defaultQuality.getValue();
            String qualityMsg = "";
            if (!TextUtils.isEmpty(defaultQuality.getResolution())) {
                qualityMsg = defaultQuality.getName() + defaultQuality.getResolution();
            } else {
                qualityMsg = defaultQuality.getName();
            }

            qualityText.setText(qualityMsg);
            qualityName = defaultQuality.getName();
        }
    }

    /**
     * Pivots on the arrow's centre for 300 ms at a constant speed. setFillAfter keeps the end
     * angle after the animation stops, so the next toggle starts from where this one ended.
     */
    private void rotateArrow(boolean open) {
        float from = open ? 180 : 0;
        float to = open ? 180 + 180 : 180;
        RotateAnimation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
                                                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        arrowIV.startAnimation(animation);
    }
}
