/*
 * Shows a dialog that lists, one row per requested permission type, a title and an explanation,
 * and records whether the user agreed or declined. onCreate reads an int array stored under
 * "permissionTypes" in the fragment arguments and turns each code into a PermissionBean through
 * createPermission. onCreateView only inflates the layout and looks up the list and the two
 * buttons. onActivityCreated then connects the RecyclerView and adapter to the list built in
 * onCreate and wires both buttons to set the inherited mResultFromFrag flag before calling
 * safeDismiss.
 */
package com.brirenix.hanju.permission;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 权限申请弹框
 */
public final class PermissionReminderDialogFragment extends BaseDialogFragment {

    /**
     * Rows shown by the adapter, filled in onCreate in the same order as the type codes in the
     * arguments; a code that appears twice produces two rows.
     */
    private final ArrayList<PermissionBean> mPermissionList = new ArrayList<>();
    /**
     * Never null after onCreate, because a missing argument bundle or a missing array becomes an
     * empty array.
     */
    private int[] mPermissionTypes;
    private PermissionAdapter mPermissionAdapter;
    private RecyclerView mPermissionRV;
    private TextView mAgreeTV;
    private TextView mUnAgreeTV;

    /**电话 相关 权限*/
    private static final int P_TELEPHONE = 1;
    /**位置 相关 权限*/
    private static final int P_LOCATION = 3;
    /**存储 相关 权限*/
    private static final int P_STORAGE = 2;
    /**保存视频 权限*/
    private static final int P_SAVE_VIDEO = 4;
    /**播放本地视频 权限*/
    private static final int P_PLAY_LOCAL_VIDEO= 5;
    /**保存图片 权限*/
    private static final int P_SAVE_IMAGE = 6;
    /**发布视频、图片帖子 权限*/
    private static final int P_PUBLISH_VIDEO_IMAGE = 7;
    /**获取图片 权限*/
    private static final int P_GET_IMAGE = 8;
    /**设置头像 权限*/
    private static final int P_SET_AVATAR = 9;

    /**
     * Kept public and without parameters because the framework recreates fragments through this
     * constructor, so input must travel in the arguments Bundle rather than through constructor
     * parameters.
     */
    public PermissionReminderDialogFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.WhiteNoBgDialog);
        // Empties the list first so that it holds only the rows built from the current arguments.
        mPermissionList.clear();
        Bundle arguments = getArguments();
        // getArguments may return null when no Bundle was set, so that case is checked before
        // reading the array.
        int[] permissionTypes = arguments == null ? null : arguments.getIntArray("permissionTypes");
        mPermissionTypes = permissionTypes == null ? new int[0] : permissionTypes;
        // With an empty array nothing is added, and the dialog shows an empty list with just the
        // two buttons.
        if (mPermissionTypes.length != 0) {
            int mPerLen = mPermissionTypes.length;
            for (int i = 0; i < mPerLen; i++) {
                createPermission(mPermissionTypes[i]);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.permission_dialog, container, false);
        mPermissionRV = view.findViewById(R.id.permission_rv);
        mAgreeTV = view.findViewById(R.id.permission_agree_tv);
        mUnAgreeTV = view.findViewById(R.id.permission_un_agree_tv);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DialogWindowHelper.DialogThemeHelper.applyTheme(this, R.color.dialog_wallpaper_background_color);
        // These views were assigned in onCreateView, which the fragment lifecycle runs before this
        // method, so they are not null here.
        mPermissionRV.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mPermissionAdapter = new PermissionAdapter();
        mPermissionRV.setAdapter(mPermissionAdapter);
        // 申请的权限过多时，设置列表高度为固定值
        if (mPermissionList.size() > 3) {
            // Only lists of four or more rows get a fixed height from the permission_rv_height
            // dimension. For example, types {2, 3, 1, 5} give four rows and a fixed height, while
            // three rows keep the height from the layout.
            ViewGroup.LayoutParams layoutParams = mPermissionRV.getLayoutParams();
            layoutParams.height = (int) ResUtil.getDimension(R.dimen.permission_rv_height);
            mPermissionRV.setLayoutParams(layoutParams);
        }
        // The list handed over here is the same instance that onCreate filled.
        mPermissionAdapter.setPermissionList(mPermissionList);

        mUnAgreeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A false flag marks a decline; safeDismiss runs only after the flag is set, so
                // the value is already in place while the dialog closes.
                mResultFromFrag = false;
                safeDismiss();
                // The click is reported to the analytics helper only after the dismiss call.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mAgreeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A true flag marks agreement and is set before the dialog is dismissed, in the
                // same way as the decline path.
                mResultFromFrag = true;
                safeDismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Maps one type code to a PermissionBean whose title and info come from string resources, then
     * appends it to mPermissionList. For example, code 3 yields the location title and info, and
     * code 2 yields the storage pair.
     */
    private void createPermission(int permissionType) {
        PermissionBean permissionBean = new PermissionBean();
        switch (permissionType) {
            case P_PLAY_LOCAL_VIDEO:
                String pPlayLocalVideoTitle = ResUtil.getStringValue(R.string.permission_storage_title_play_local_video);
                permissionBean.setTitle(pPlayLocalVideoTitle);
                String pPlayLocalVideoInfo = ResUtil.getStringValue(R.string.permission_storage_tips_play_local_video);
                permissionBean.setInfo(pPlayLocalVideoInfo);
                break;
            case P_LOCATION:
                String pLocationTitle = ResUtil.getStringValue(R.string.permission_location);
                permissionBean.setTitle(pLocationTitle);
                String pLocationInfo = ResUtil.getStringValue(R.string.permission_location_info);
                permissionBean.setInfo(pLocationInfo);
                break;
            case P_STORAGE:
                String pStorageTitle = ResUtil.getStringValue(R.string.permission_storage);
                permissionBean.setTitle(pStorageTitle);
                String pStorageInfo = ResUtil.getStringValue(R.string.permission_storage_info);
                permissionBean.setInfo(pStorageInfo);
                break;

            case P_PUBLISH_VIDEO_IMAGE:
                String pPublishVideoImageTitle = ResUtil.getStringValue(R.string.permission_storage_title_publish_video_image);
                permissionBean.setTitle(pPublishVideoImageTitle);
                String pPublishVideoImageInfo = ResUtil.getStringValue(R.string.permission_storage_tips_publish_video_image);
                permissionBean.setInfo(pPublishVideoImageInfo);
                break;

            case P_SAVE_IMAGE:
                String pSaveImageTitle = ResUtil.getStringValue(R.string.permission_storage_title_save_image);
                permissionBean.setTitle(pSaveImageTitle);
                String pSaveImageInfo = ResUtil.getStringValue(R.string.permission_storage_tips_save_image);
                permissionBean.setInfo(pSaveImageInfo);
                break;
            case P_GET_IMAGE:
                String pGetImageTitle = ResUtil.getStringValue(R.string.permission_storage_title_get_image);
                permissionBean.setTitle(pGetImageTitle);
                // The get-image and set-avatar rows below each have their own title but use the
                // same info resource as the publish row.
                String pGetImageInfo = ResUtil.getStringValue(R.string.permission_storage_tips_publish_video_image);
                permissionBean.setInfo(pGetImageInfo);
                break;
            case P_SET_AVATAR:
                String pSetAvatarTitle = ResUtil.getStringValue(R.string.permission_storage_title_set_avatar);
                permissionBean.setTitle(pSetAvatarTitle);
                String pSetAvatarInfo = ResUtil.getStringValue(R.string.permission_storage_tips_publish_video_image);
                permissionBean.setInfo(pSetAvatarInfo);
                break;

            case P_SAVE_VIDEO:
                String pSaveVideoTitle = ResUtil.getStringValue(R.string.permission_storage_title_save_video);
                permissionBean.setTitle(pSaveVideoTitle);
                String pSaveVideoInfo = ResUtil.getStringValue(R.string.permission_storage_tips_save_video);
                permissionBean.setInfo(pSaveVideoInfo);
                break;
            // Code 1 and every code without its own case, such as 0 or 42, fall through to the
            // telephone title and info, so an unknown code still adds a row.
            case P_TELEPHONE:
            default:
                String pTelephonetitle = ResUtil.getStringValue(R.string.permission_phone);
                permissionBean.setTitle(pTelephonetitle);
                String pTelephonetInfo = ResUtil.getStringValue(R.string.permission_phone_info);
                permissionBean.setInfo(pTelephonetInfo);
                break;
        }
        // Appended after the switch, so exactly one bean is added for each call.
        mPermissionList.add(permissionBean);
    }
}
