/*
 * Shows the series detail page for the young mode: a pull-to-refresh list that holds an episode
 * grid, a forecast row, a tidbits row and an upgrade banner, plus a dialog fragment for expanded
 * lists. The activity-scoped HanjuSeriesViewModel is the shared state. Its series-info LiveData
 * fills the child adapters and marks the playing item. Clicks arrive through
 * SeriesViewClickListener and go back into the same ViewModel as operation changes. Views are
 * bound in onCreateView, and the adapter is built in onActivityCreated before the observer and
 * listeners are attached, because both look up the child adapters.
 */
package com.brirenix.hanju.youngmode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.bean.SeriesDetail;
import com.brirenix.hanju.model2.data.bean.SeriesInfoWrapper;
import com.brirenix.hanju.model2.data.bean.SeriesOperation;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.brirenix.hanju.model2.lifecycle.SeriesRecVideosViewModel;
import com.brirenix.hanju.refresh.FixHorizontalScrollPtrLayout;
import com.brirenix.hanju.refresh.HJRefreshLayout;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.adapters.SeriesHorizontalVideoAdapter;
import com.brirenix.hanju.ui.adapters.SeriesPlayAdapter;
import com.brirenix.hanju.ui.adapters.callback.SeriesViewClickListener;
import com.brirenix.hanju.ui.fragments.SeriesDialogFragment;
import com.brirenix.hanju.ui.view.UpgradeInfoView;
import com.ralmeza.common.base.analytics.EventTracker;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 青少年模式剧集详情
 */
public final class YoungModeSeriesInfoFragment extends Fragment implements SeriesViewClickListener {
	/**
	 * Factory instance behind getInstance; its constructor is private, so this is the only
	 * instance.
	 */
	public static final FragmentFactory Companion = new FragmentFactory();

	private UpgradeInfoView mUpgradeInfoView;
	private PosWatcherRecyclerView mSeriesInfoRV;
	private FixHorizontalScrollPtrLayout mRefreshLayout;

	private HanjuSeriesViewModel mSeriesViewModel;

	/**
	 * Latest series view taken from a successful series-info update; the introduce, play and
	 * forecast adapters all read it.
	 */
	private SeriesView2 mSeriesView;
	/**
	 * Built in onActivityCreated, so it stays null until then and every use checks for null first.
	 */
	private YoungModeSeriesInfoAdapter mSeriesInfoAdapter;
	/**
	 * Series id from the fragment arguments, defaulting to an empty string; it is passed on to
	 * each dialog fragment.
	 */
	private String mSid = "";
	/**
	 * A single Bundle reused for every dialog; showDialogFragment clears it first so keys from a
	 * previous dialog type do not carry over.
	 */
	private Bundle mBundle = new Bundle();
	/**
	 * Gates pull-to-refresh together with the scroll check in checkCanDoRefresh; an outside caller
	 * can toggle it through setMCanRefresh.
	 */
	private boolean mCanRefresh = true;

	private SeriesDialogFragment mDialogFragment;

	/**
	 * Sets the checked position of all three child lists to -1 so that no episode, forecast or
	 * tidbit stays highlighted. updateCheckedPos relies on this before it marks the new item.
	 */
	private void clearCheckState() {

		YoungModeSeriesInfoAdapter seriesInfoAdapter = this.mSeriesInfoAdapter;
		if (seriesInfoAdapter != null) {
			SeriesPlayAdapter seriesPlayAdapter = seriesInfoAdapter.getSeriesPlayAdapter();
			if (seriesPlayAdapter != null) {
				seriesPlayAdapter.setCheckedPos(-1, -1, false);
			}
		}

		YoungModeSeriesInfoAdapter infoAdapterForForecast = this.mSeriesInfoAdapter;
		if (infoAdapterForForecast != null) {
			SeriesHorizontalVideoAdapter forecastAdapter = infoAdapterForForecast.getForecastAdapter();
			if (forecastAdapter != null) {
				forecastAdapter.setCheckedPos(-1);
			}
		}

		YoungModeSeriesInfoAdapter infoAdapterForTidbits = this.mSeriesInfoAdapter;
		if (infoAdapterForTidbits != null) {
			SeriesHorizontalVideoAdapter tidbitsAdapter = infoAdapterForTidbits.getTidbitsAdapter();
			if (tidbitsAdapter != null) {
				tidbitsAdapter.setCheckedPos(-1);
			}
		}
	}

	/**
	 * Static entry point that delegates to FragmentFactory.newInstance, so the sid always ends up
	 * in the arguments.
	 */
	public static final YoungModeSeriesInfoFragment getInstance(String sid) {
		return Companion.newInstance(sid);
	}

	/**
	 * Must run after mSeriesInfoAdapter exists. Before that, each null check skips its step, and
	 * no click listener would be registered.
	 */
	private  void initListener() {
		PtrFrameLayout ptrFrameLayout = this.mRefreshLayout;
		if (ptrFrameLayout != null) {
			ptrFrameLayout.setPtrHandler(new PtrHandler() {
				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					HJRefreshLayout hJRefreshLayout = YoungModeSeriesInfoFragment.this.mRefreshLayout;
					if (hJRefreshLayout != null) {
						hJRefreshLayout.completeRefresh(true);
					}
				}

				@Override
				public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
					return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) && YoungModeSeriesInfoFragment.this.getMCanRefresh();
				}
			});
		}

		YoungModeSeriesInfoAdapter seriesInfoAdapter = this.mSeriesInfoAdapter;
		if (seriesInfoAdapter != null) {
			SeriesPlayAdapter seriesPlayAdapter = seriesInfoAdapter.getSeriesPlayAdapter();
			if (seriesPlayAdapter != null) {
				seriesPlayAdapter.setListener(this);
			}
		}

		YoungModeSeriesInfoAdapter infoAdapterForForecast = this.mSeriesInfoAdapter;
		if (infoAdapterForForecast != null) {
			SeriesHorizontalVideoAdapter forecastAdapter = infoAdapterForForecast.getForecastAdapter();
			if (forecastAdapter != null) {
				forecastAdapter.setListener(this);
			}
		}

		YoungModeSeriesInfoAdapter infoAdapterForTidbits = this.mSeriesInfoAdapter;
		if (infoAdapterForTidbits != null) {
			SeriesHorizontalVideoAdapter tidbitsAdapter = infoAdapterForTidbits.getTidbitsAdapter();
			if (tidbitsAdapter != null) {
				tidbitsAdapter.setListener(this);
			}
		}
	}

	/**
	 * Observes with the view lifecycle owner, so it needs the view to exist. It is called from
	 * onActivityCreated, after onCreateView.
	 */
	private void initViewModel() {
		LiveData<SeriesInfoWrapper> seriesInfoLiveData;
		HanjuSeriesViewModel hanjuSeriesViewModel = this.mSeriesViewModel;
		if (hanjuSeriesViewModel != null && (seriesInfoLiveData = hanjuSeriesViewModel.getSeriesInfoLiveData()) != null) {
			seriesInfoLiveData.observe(getViewLifecycleOwner(), new Observer<SeriesInfoWrapper>() {
				@Override
				public final void onChanged(SeriesInfoWrapper seriesInfo) {
					// Works on a copy of the wrapper, and any update whose detail is missing or
					// has a nonzero status is ignored, leaving the page as it was.
					SeriesInfoWrapper copy = seriesInfo != null ? seriesInfo.copy() : null;
					SeriesDetail seriesDetail = copy != null ? copy.getSeriesDetail() : null;
					if (seriesDetail == null || seriesDetail.getStatus() != 0) {
						return;
					}
					// Stored before the adapters are filled, because the introduce, play and
					// forecast adapters and the image URL below all read mSeriesView.
					YoungModeSeriesInfoFragment.this.mSeriesView = seriesDetail.getSeriesView();
					UpgradeInfoView upgradeInfoView = YoungModeSeriesInfoFragment.this.mUpgradeInfoView;
					if (upgradeInfoView != null) {
						upgradeInfoView.setView(seriesDetail.getUpgradeInfo());
					}
					YoungModeSeriesInfoAdapter seriesInfoAdapter = YoungModeSeriesInfoFragment.this.mSeriesInfoAdapter;
					if (seriesInfoAdapter != null) {
						YoungModeSeriesIntroduceAdapter introduceAdapter = seriesInfoAdapter.getIntroduceAdapter();
						if (introduceAdapter != null) {
							introduceAdapter.setMSeriesView(YoungModeSeriesInfoFragment.this.mSeriesView);
						}
					}
					YoungModeSeriesInfoAdapter infoAdapterForPlay = YoungModeSeriesInfoFragment.this.mSeriesInfoAdapter;
					if (infoAdapterForPlay != null) {
						SeriesPlayAdapter seriesPlayAdapter = infoAdapterForPlay.getSeriesPlayAdapter();
						if (seriesPlayAdapter != null) {
							// The first and last arguments are passed as null; episodes, series
							// id, series view and category come from the copied wrapper.
							seriesPlayAdapter.setData(null, copy.getSeriesId(), copy.getVideos(), YoungModeSeriesInfoFragment.this.mSeriesView, copy.getCategory(), null);
						}
					}
					YoungModeSeriesInfoAdapter infoAdapterForForecast = YoungModeSeriesInfoFragment.this.mSeriesInfoAdapter;
					if (infoAdapterForForecast != null) {
						SeriesHorizontalVideoAdapter forecastAdapter = infoAdapterForForecast.getForecastAdapter();
						if (forecastAdapter != null) {
							forecastAdapter.setForecastData(seriesDetail.getForecast(), ImageUrlHelper.INSTANCE.getSeriesImageUrl(YoungModeSeriesInfoFragment.this.mSeriesView));
						}
					}
					YoungModeSeriesInfoAdapter infoAdapterForTidbits = YoungModeSeriesInfoFragment.this.mSeriesInfoAdapter;
					if (infoAdapterForTidbits != null) {
						SeriesHorizontalVideoAdapter tidbitsAdapter = infoAdapterForTidbits.getTidbitsAdapter();
						if (tidbitsAdapter != null) {
							tidbitsAdapter.setTidbitsData(seriesDetail.getTidbits());
						}
					}
					// Runs after all data is set, so the highlight lands on the freshly bound
					// lists.
					YoungModeSeriesInfoFragment.this.updateCheckedPos(copy.getPlayVideoType(), copy.getPlayVideoPos());
				}
			});
		}
	}

	/**
	 * Rebuilds the shared argument Bundle for the dialog type, creates a SeriesDialogFragment from
	 * it and swaps it into the series_dialog_fragment container with enter and exit animations.
	 */
	private void showDialogFragment(int type, Object data) {
		SeriesInfoWrapper value;
		this.mBundle.clear();
		this.mBundle.putInt("series_dialog_type", type);
		this.mBundle.putString("sid", this.mSid);
		int category;
		switch (type) {
			// Type 1 uses a fixed title resource and the category of the current series info,
			// which defaults to 1 when the ViewModel or its value is null.
			case 1:
				this.mBundle.putString("series_dialog_title", ResUtil.getString(R.string.series_video_shortly));
				Bundle categoryArgs = this.mBundle;
				HanjuSeriesViewModel seriesViewModel = this.mSeriesViewModel;
				category = 1;
				if (seriesViewModel != null) {
					LiveData<SeriesInfoWrapper> seriesInfoLiveData = seriesViewModel.getSeriesInfoLiveData();
					if (seriesInfoLiveData != null && (value = seriesInfoLiveData.getValue()) != null) {
						category = value.getCategory();
					}
				}
				categoryArgs.putInt("category", category);
				break;
			// Type 2 takes the title from data when it is a String and uses a fixed fallback title
			// otherwise. It also logs a stat event for the known video types.
			case 2:
				Bundle titleArgs = this.mBundle;
				String title = (String) (!(data instanceof String) ? null : data);
				if (title == null) {
					title = "短视频";
				}
				titleArgs.putString("series_dialog_title", title);
				umgStatEvent((String) data);
				break;
			// Any other type passes only the dialog type and sid.
			default:
				break;
		}
		this.mDialogFragment = SeriesDialogFragment.getInstance(this.mBundle);
		SeriesDialogFragment seriesDialogFragment = this.mDialogFragment;
		if (seriesDialogFragment != null) {
			FragmentActivity fragmentActivity = getActivity();
			if (fragmentActivity != null) {
				FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
				if (fragmentManager != null) {
					FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
					if (beginTransaction != null) {
						FragmentTransaction animatedTransaction = beginTransaction.setCustomAnimations(R.anim.dialog_fragment_enter, R.anim.dialog_fragment_exit);
						if (animatedTransaction != null) {
							FragmentTransaction replaceTransaction = animatedTransaction.replace(R.id.series_dialog_fragment, seriesDialogFragment);
							if (replaceTransaction != null) {
								// Commits with state loss allowed, so a click that arrives after
								// the activity has saved its state still shows the dialog and does
								// not throw.
								replaceTransaction.commitAllowingStateLoss();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Logs a click event only for two fixed video-type labels; any other value, and null, log
	 * nothing.
	 */
	private void umgStatEvent(String videoType) {
		if (videoType != null) {
			// string switch: hash of "官方预告" and "幕后花絮"
			int iHashCode = videoType.hashCode();
			// The hash comparison is a quick filter, and equals then confirms the match, so a
			// different string with the same hash is not counted.
			if (iHashCode != 724796711) {
				if (iHashCode == 741170934 && videoType.equals("幕后花絮")) {
					EventTracker.trackEvent(getActivity(), "series_top_play_all_tidbits_click");
					return;
				}
				return;
			}
			if (videoType.equals("官方预告")) {
				EventTracker.trackEvent(getActivity(), "series_top_play_all_forecast_click");
			}
		}
	}

	/**
	 * Clears every highlight and then marks one list by play type. Type 1 sets the first position
	 * of the play adapter, 2 sets its second, 3 marks the forecast row and 5 marks the tidbits
	 * row. Any other type leaves everything cleared. Example: (2, 4) clears all, then calls
	 * setCheckedPos(-1, 4, false).
	 */
	private void updateCheckedPos(int playVideoType, int playVideoPos) {
		clearCheckState();
		if (playVideoType == 1) {
			YoungModeSeriesInfoAdapter seriesInfoAdapter = this.mSeriesInfoAdapter;
			if (seriesInfoAdapter != null) {
				SeriesPlayAdapter seriesPlayAdapter = seriesInfoAdapter.getSeriesPlayAdapter();
				if (seriesPlayAdapter != null) {
					seriesPlayAdapter.setCheckedPos(playVideoPos, -1, false);
					return;
				}
				return;
			}
			return;
		}
		if (playVideoType == 2) {
			YoungModeSeriesInfoAdapter seriesInfoAdapter = this.mSeriesInfoAdapter;
			if (seriesInfoAdapter != null) {
				SeriesPlayAdapter seriesPlayAdapter = seriesInfoAdapter.getSeriesPlayAdapter();
				if (seriesPlayAdapter != null) {
					seriesPlayAdapter.setCheckedPos(-1, playVideoPos, false);
					return;
				}
				return;
			}
			return;
		}
		if (playVideoType != 3) {
			if (playVideoType != 5) {
				return;
			}
			YoungModeSeriesInfoAdapter seriesInfoAdapter = this.mSeriesInfoAdapter;
			if (seriesInfoAdapter != null) {
				SeriesHorizontalVideoAdapter tidbitsAdapter = seriesInfoAdapter.getTidbitsAdapter();
				if (tidbitsAdapter != null) {
					tidbitsAdapter.setCheckedPos(playVideoPos);
					return;
				}
				return;
			}
			return;
		}
		YoungModeSeriesInfoAdapter seriesInfoAdapter = this.mSeriesInfoAdapter;
		if (seriesInfoAdapter != null) {
			SeriesHorizontalVideoAdapter forecastAdapter = seriesInfoAdapter.getForecastAdapter();
			if (forecastAdapter != null) {
				forecastAdapter.setCheckedPos(playVideoPos);
			}
		}
	}

	public final boolean getMCanRefresh() {
		return this.mCanRefresh;
	}

	/**
	 * Returns true and forwards the back press to the dialog only while it is visible. Otherwise
	 * it returns false, so the caller can handle back itself.
	 */
	public final boolean handleBackPressed() {
		Fragment fragment = this.mDialogFragment;
		if (fragment == null || !fragment.isVisible()) {
			return false;
		}
		SeriesDialogFragment seriesDialogFragment = this.mDialogFragment;
		if (seriesDialogFragment != null) {
			seriesDialogFragment.handleBackPressed();
		}
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FragmentActivity activity = getActivity();
		if (activity != null) {
			VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(activity);
			PosWatcherRecyclerView posWatcherRecyclerView = this.mSeriesInfoRV;
			if (posWatcherRecyclerView != null) {
				posWatcherRecyclerView.setLayoutManager(virtualLayoutManager);
			}
			this.mSeriesInfoAdapter = new YoungModeSeriesInfoAdapter(virtualLayoutManager);
			PosWatcherRecyclerView seriesInfoRV = this.mSeriesInfoRV;
			if (seriesInfoRV != null) {
				seriesInfoRV.setAdapter(this.mSeriesInfoAdapter);
			}
		}
		initViewModel();
		initListener();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		String sid;
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments == null || (sid = arguments.getString("sid", "")) == null) {
			sid = "";
		}
		this.mSid = sid;
		FragmentActivity activity = getActivity();
		if (activity != null) {
			// Scoped to the activity, so this fragment shares the same HanjuSeriesViewModel
			// instance with anything else that uses that activity as owner.
			this.mSeriesViewModel = new ViewModelProvider(activity).get(HanjuSeriesViewModel.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_young_series_info, container, false);
		this.mSeriesInfoRV = view.findViewById(R.id.series_info_rv);
		this.mRefreshLayout = view.findViewById(R.id.refresh_layout);
		this.mUpgradeInfoView = view.findViewById(R.id.upgrade_info_view);
		return view;
	}

	@Override
	public void onDestroy() {
		// Calls the static clear on the companion of SeriesRecVideosViewModel before the fragment
		// is torn down.
		SeriesRecVideosViewModel.Companion.clear();
		super.onDestroy();
	}

	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	public void onItemViewClick(int viewClickType, Object data, int position) {
		SeriesOperation seriesOperation = null;
		if (viewClickType != 5) {
			if (viewClickType != 6) {
				if (viewClickType != 11) {
					if (viewClickType == 12) {
						HanjuSeriesViewModel hanjuSeriesViewModel = this.mSeriesViewModel;
						if (hanjuSeriesViewModel != null) {
							hanjuSeriesViewModel.notifyOperationChange(5, 5, position, data);
						}
						EventTracker.trackEvent(getContext(), "short_video_click_count", "剧集详情顶部播放花絮");
						return;
					}
					return;
				}
				HanjuSeriesViewModel hanjuSeriesViewModel = this.mSeriesViewModel;
				if (hanjuSeriesViewModel != null) {
					hanjuSeriesViewModel.notifyOperationChange(5, 3, position, data);
				}
				EventTracker.trackEvent(getContext(), "short_video_click_count", "剧集详情顶部播放预告");
				return;
			}
			HanjuSeriesViewModel seriesViewModel = this.mSeriesViewModel;
			if (seriesViewModel != null) {
				LiveData<SeriesOperation> seriesOperationLiveData = seriesViewModel.getSeriesOperationLiveData();
				if (seriesOperationLiveData != null) {
					seriesOperation = seriesOperationLiveData.getValue();
				}
			}
			// skip when the clicked item is already the one playing
			if (seriesOperation == null || (seriesOperation.getType() == 2 && seriesOperation.getPosition() != position) || seriesOperation.getType() != 2) {
				HanjuSeriesViewModel hanjuSeriesViewModel = this.mSeriesViewModel;
				if (hanjuSeriesViewModel != null) {
					hanjuSeriesViewModel.notifyOperationChange(5, 2, position, data);
				}
				EventTracker.trackEvent(getActivity(), "series_top_play_item_click", "series_video");
				EventTracker.trackEvent(getContext(), "short_video_click_count", "剧集详情顶部播放预告");
				return;
			}
			return;
		}
		HanjuSeriesViewModel seriesViewModel = this.mSeriesViewModel;
		if (seriesViewModel != null) {
			LiveData<SeriesOperation> seriesOperationLiveData = seriesViewModel.getSeriesOperationLiveData();
			if (seriesOperationLiveData != null) {
				seriesOperation = seriesOperationLiveData.getValue();
			}
		}
		// Same check for type 1: with no current operation, or with one of another type or another
		// position, the click notifies and logs the item click.
		if (seriesOperation == null || (seriesOperation.getType() == 1 && seriesOperation.getPosition() != position) || seriesOperation.getType() != 1) {
			HanjuSeriesViewModel hanjuSeriesViewModel = this.mSeriesViewModel;
			if (hanjuSeriesViewModel != null) {
				hanjuSeriesViewModel.notifyOperationChange(5, 1, position, data);
			}
			EventTracker.trackEvent(getActivity(), "series_top_play_item_click", "series_video");
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onResume() {
		super.onResume();
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
	}

	@Override
	public void onShowDialogFragment(int type, Object data) {
		showDialogFragment(type, data);
	}

	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, bundle);
	}

	public final void setMCanRefresh(boolean canRefresh) {
		this.mCanRefresh = canRefresh;
	}

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}

	/**
	 * Holds the constructor that puts the sid into the fragment arguments.
	 */
	public static final class FragmentFactory {
		private FragmentFactory() {
		}

		public final YoungModeSeriesInfoFragment newInstance(String sid) {
			YoungModeSeriesInfoFragment young_mode_series_info_fragment = new YoungModeSeriesInfoFragment();
			Bundle bundle = new Bundle();
			// A null sid is stored as an empty string, so onCreate always finds a string under
			// sid.
			bundle.putString("sid", sid == null ? "" : sid);
			young_mode_series_info_fragment.setArguments(bundle);
			return young_mode_series_info_fragment;
		}
	}
}
