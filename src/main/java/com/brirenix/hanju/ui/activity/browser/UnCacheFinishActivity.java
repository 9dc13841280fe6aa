/*
 * Shows the un-cached list fragment, but only after the storage permission request succeeds; on
 * refusal it shows a toast and closes. On grant it binds the back and edit views, adds or reuses
 * the fragment, and registers itself as the fragment's count callback, which hides or shows the
 * edit button. The edit button flips the inherited mCurrentMode between 1 and 0, passes it to the
 * inherited mFragment and relabels the button.
 */
package com.brirenix.hanju.ui.activity.browser;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJEditableActivity;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.permission2.DynamicPermissionsScopeCoroutines;
import com.brirenix.hanju.permission2.PermissionRequestHelper;
import com.brirenix.hanju.ui.fragments.PlayHistoryFragment;
import com.brirenix.hanju.ui.fragments.UnCacheFinishFragment;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UnCacheFinishActivity extends BaseHJEditableActivity implements PlayHistoryFragment.HistoryCountCallback {


    public static final Companion Companion = new Companion(null);

    /**
     * Tag used both to add the fragment and to look it up, so a fragment the manager restores
     * after recreation is reused and no second one is added to container_fl.
     */
    public static final String UN_FINISH_FRAGMENT_TAG = "un_finish_fragment";


    private RelativeLayout mBack;
    private TextView mEdit;

    private UnCacheFinishFragment mUnCacheFragment;

    private DynamicPermissionsScopeCoroutines mDynaPermScopeCoroutines;

    private DialogFragmentCenter mFragmentCenter;

    /**
     * The not-null checks throw at once if the layout lacks either id. This must run before
     * initEvent, handleView, handleEmptyView or setEditStateViews reads the fields.
     */
    private final void getView() {
        View backView = findViewById(R.id.back_rl);
        Intrinsics.checkExpressionValueIsNotNull((Object) backView, "findViewById(R.id.back_rl)");
        this.mBack = (RelativeLayout) backView;
        View editView = findViewById(R.id.edit_tv);
        Intrinsics.checkExpressionValueIsNotNull((Object) editView, "findViewById(R.id.edit_tv)");
        this.mEdit = (TextView) editView;
    }

    private final void initEvent() {
        // Each null branch below raises the Kotlin runtime's uninitialized-property exception, so
        // calling this before getView fails with that error.
        RelativeLayout relativeLayout = this.mBack;
        if (relativeLayout != null) {
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    UnCacheFinishActivity.this.finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            TextView textView = this.mEdit;
            if (textView != null) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public final void onClick(View view) {
                        // A current value of 1 becomes 0 and any other value becomes 1. The same
                        // value then goes to the fragment and to the label, keeping them in step.
                        UnCacheFinishActivity.this.mCurrentMode = UnCacheFinishActivity.this.mCurrentMode == 1 ? 0 : 1;
                        UnCacheFinishActivity.this.mFragment.switchMode(UnCacheFinishActivity.this.mCurrentMode);
                        UnCacheFinishActivity.this.setEditStateViews(UnCacheFinishActivity.this.mCurrentMode);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mEdit");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mBack");
        throw null;
    }

    private final void initFragment() {
        // Looking up by tag first returns a fragment the manager already holds; a new one is
        // created and added only when none exists.
        this.mUnCacheFragment = (UnCacheFinishFragment) getSupportFragmentManager().findFragmentByTag(UN_FINISH_FRAGMENT_TAG);
        if (this.mUnCacheFragment == null) {
            this.mUnCacheFragment = new UnCacheFinishFragment();
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            Intrinsics.checkExpressionValueIsNotNull((Object) beginTransaction, "supportFragmentManager.beginTransaction()");
            int containerId = R.id.container_fl;
            UnCacheFinishFragment unCacheFinishFragment = this.mUnCacheFragment;
            if (unCacheFinishFragment != null) {
                beginTransaction.add(containerId, unCacheFinishFragment, UN_FINISH_FRAGMENT_TAG);
                // commitAllowingStateLoss does not throw if the activity's state is already saved,
                // but the add may then be lost when that state is restored.
                beginTransaction.commitAllowingStateLoss();
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
        UnCacheFinishFragment unCacheFragment = this.mUnCacheFragment;
        if (unCacheFragment != null) {
            // Registration happens after getView in the granted path, so mEdit is bound by the
            // time the fragment calls handleView or handleEmptyView.
            unCacheFragment.setUnCacheCountCallback(this);
        }
        // The inherited mFragment is what the edit click uses to switch modes.
        this.mFragment = this.mUnCacheFragment;
    }

    /**
     * Hides the edit button when the list reports it is empty; the count argument is not read.
     */
    @Override
    public void handleEmptyView(Integer num) {
        TextView textView = this.mEdit;
        if (textView != null) {
            textView.setVisibility(View.GONE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mEdit");
            throw null;
        }
    }

    /**
     * Shows the edit button again when the list reports content; the count argument is not read.
     */
    @Override
    public void handleView(Integer num) {
        TextView textView = this.mEdit;
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mEdit");
            throw null;
        }
    }

    /**
     * Until the permission result arrives, only the layout, the status bar styling and the two
     * helpers are set up. The views and the fragment are created only in the granted branch.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_home_un_cache);
        setImmerseLayout(findViewById(R.id.root_view), R.color.white);
        this.mFragmentCenter = new DialogFragmentCenter(this);
        this.mDynaPermScopeCoroutines = new DynamicPermissionsScopeCoroutines(this);
        DynamicPermissionsScopeCoroutines dynamicPermissionsScopeCoroutines = this.mDynaPermScopeCoroutines;
        if (dynamicPermissionsScopeCoroutines != null) {
            DialogFragmentCenter dialogFragmentCenter = this.mFragmentCenter;
            if (dialogFragmentCenter != null) {
                dynamicPermissionsScopeCoroutines.requestStoragePermissions4SaveVideo(dialogFragmentCenter, this, new PermissionRequestHelper.PermissionCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        if (!granted) {
                            // storage access refused: show a hint and close the page
                            ToastUtils2.showToast(R.string.storage_permission_denied);
                            UnCacheFinishActivity.this.finish();
                        } else {
                            // Order matters here. getView binds mEdit before initFragment
                            // registers callbacks that touch it, and initEvent needs both views
                            // already bound.
                            UnCacheFinishActivity.this.getView();
                            UnCacheFinishActivity.this.initFragment();
                            UnCacheFinishActivity.this.initEditView();
                            UnCacheFinishActivity.this.initEvent();
                        }
                    }
                });
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mFragmentCenter");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mDynaPermScopeCoroutines");
            throw null;
        }
    }

    /**
     * Mode 1 sets the label to "编辑" and mode 0 sets it to "取消". Any other value leaves the text
     * unchanged, and the base class is called in every case.
     */
    @Override
    protected void setEditStateViews(int mode) {
        if (mode == 1) {
            TextView editView = this.mEdit;
            if (editView != null) {
                editView.setText("编辑");
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mEdit");
                throw null;
            }
        } else if (mode == 0) {
            TextView editView = this.mEdit;
            if (editView != null) {
                editView.setText("取消");
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mEdit");
                throw null;
            }
        }
        super.setEditStateViews(mode);
    }

    /**
     * Declares only constructors; the public one taking a DefaultConstructorMarker delegates to
     * the private one so the static instance can be built with null.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
