/*
 * Loads an image handed over in the launching intent into a crop view and produces the cropped
 * file only when the user confirms. onCreate binds the views, disables the confirm button and then
 * loads the image, so confirm becomes usable only after a valid bitmap is shown. The "cover_path"
 * file extra is tried first and the "uri" extra second, and the crop frame size comes from
 * AvatarPicker. On confirm the cropped bitmap is written to a path from
 * AvatarPicker.createFilePath, and that path is returned as result code 1 under the "path" extra.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model.provider.AvatarPicker;
import com.brirenix.hanju.tv_library.b.FileUtils;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.ui.view.CropImageView;
import com.ralmeza.common.base.bitmap.BitmapLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;

/**
 * 裁剪界面，点击使用时才裁图
 */
public class CutPhotoActivity extends BaseHJFragmentActivity implements View.OnClickListener {

    private TextView mTitleTV;
    private CropImageView cropView;
    private LinearLayout backLL;
    private TextView enterEditTV;
    //保存到本地的裁剪后图片路径
    private String filePath;

    /**
     * Delegates straight to BitmapLoader.loadBitmap; any downscaling is whatever that loader does.
     */
    private Bitmap getScaleBitmap(String srcPath) {
        Bitmap scaleBitmap = BitmapLoader.loadBitmap(srcPath);
        return scaleBitmap;
    }

    /**
     * A non-empty "cover_path" wins even when a Uri is also present. If the path fails to decode,
     * a failure toast is shown and confirm is hidden. If only the Uri is given and it fails to
     * decode, nothing is shown and confirm stays disabled from setViews.
     */
    private void initData() {
        Intent intent = getIntent();
        String path = intent.getStringExtra("cover_path");
        Uri originPhotoUri = null;
        // Any exception while reading the Uri extra is swallowed, leaving the Uri null, so a
        // missing or wrongly typed extra falls through to the failure toast.
        try {
            originPhotoUri = intent.getParcelableExtra("uri");
        } catch (Exception e) {
        }
        // The first two entries are passed to the crop view as the crop frame's dimensions in both
        // loading branches.
        int[] cropSize = AvatarPicker.getCropSize();
        if (!StringUtils.isEmpty(path)) {
            Bitmap bitmap1 = getScaleBitmap(path);
            if (!BitmapLoader.isValid(bitmap1)) {
                toastString(getString(R.string.take_pic_failed));
                enterEditTV.setVisibility(View.GONE);
            } else {
                cropView.setBitmap(bitmap1, cropSize[0], cropSize[1]);
                enterEditTV.setVisibility(View.VISIBLE);
                enterEditTV.setEnabled(true);
            }
        } else if (originPhotoUri != null) {
            Bitmap bitmap2 = null;
            try {
                bitmap2 = BitmapLoader.loadBitmap(this, originPhotoUri);
            } catch (Exception e) {
            }
            if (BitmapLoader.isValid(bitmap2)) {
                cropView.setBitmap(bitmap2, cropSize[0], cropSize[1]);
                enterEditTV.setVisibility(View.VISIBLE);
                enterEditTV.setEnabled(true);
            }
        } else {
            toastString(getString(R.string.take_pic_failed));
        }
    }

    /**
     * An invalid crop returns before filePath is touched, so onClick sees the earlier value, empty
     * on a first try, and shows the error toast.
     */
    private void saveToLocal(Bitmap bp) {
        if (!BitmapLoader.isValid(bp)) {
            return;
        }
        // The path is recorded before writing, and the write result is not checked, so onClick's
        // later test only proves a path was chosen.
        filePath = AvatarPicker.createFilePath();
        BitmapLoader.saveBitmap(bp, filePath);
    }

    private void toastString(String text){
        ToastUtils2.showToast(text);
    }

    protected void getViews() {
        backLL = findViewById(R.id.back_ll);
        enterEditTV = findViewById(R.id.hj_tv_ensure);
        cropView = findViewById(R.id.hj_civ_cover);
        mTitleTV = findViewById(R.id.hj_tv_title);
        View topBarLayout = findViewById(R.id.title_bar_layout);
        setImmerseLayout(topBarLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hj_activity_cropper);
        getViews();
        setViews();
        initData();
    }

    protected void setViews() {
        mTitleTV.setText(AvatarPicker.getTitle());
        enterEditTV.setOnClickListener(this);
        // Disabled here so confirm cannot crop an empty view; initData re-enables it after a
        // successful load.
        enterEditTV.setEnabled(false);
        backLL.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hj_tv_ensure:
                //保存图片到本地，回调
                saveToLocal(cropView.getCropImage());
                if (StringUtils.isEmpty(filePath)) {
                    toastString(getString(R.string.select_transitscreen_selentityno));
                    // Tracked here because the early return skips the shared tracking call at the
                    // end.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("path", filePath);
                setResult(1, intent);
                finish();
                break;
            case R.id.back_ll:
                // Backing out deletes any crop file already written, so no stale file remains.
                if (!TextUtils.isEmpty(filePath)) {
                    FileUtils.deleteFile(new File(filePath));
                }
                finish();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
