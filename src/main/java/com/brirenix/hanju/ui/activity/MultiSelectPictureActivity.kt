/*
 * Runs a multi-select image picker: it loads device media on a background thread, groups the
 * visible photos into albums, lets the user toggle selections up to a limit, and returns the
 * selection model to the caller. onCreate calls initView, which reads the intent extras, then
 * initEvent, which starts the load; the load callback rebuilds the lists and prunes stale
 * selections, then posts the adapter updates to the UI thread. All selection state lives in
 * mSelectModel, which is passed to PreViewPictureActivity under "data" and replaced by whatever
 * comes back under request code 999. In the directory menu, position 0 means all photos and
 * position n means mAlbumList[n - 1].
 */
package com.brirenix.hanju.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.R
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.common.AppSettings
import com.brirenix.hanju.common.ColorUtils
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model.utils.PhotoSelectModle
import com.brirenix.hanju.model.bean.AlbumInfo
import com.brirenix.hanju.model.bean.PhotoInfo
import com.brirenix.hanju.model.provider.MediaData
import com.brirenix.hanju.tv_library.b.StringUtils
import com.brirenix.hanju.ui.adapters.SelectMenuAdapter
import com.brirenix.hanju.ui.adapters.SelectPhotoAdapter
import com.brirenix.hanju.ui.view.VerticalDrawerLayout
import java.util.Locale

class MultiSelectPictureActivity : BaseHJFragmentActivity(), VerticalDrawerLayout.DrawerListener,
        View.OnClickListener, SelectPhotoAdapter.ImageSelectListener, SelectMenuAdapter.OnDirClickListener {
    private lateinit var mDirectoryBtn: LinearLayout
    private lateinit var mDirectoryRecyclerView: RecyclerView
    private lateinit var mDirectoryArrow: ImageView
    private lateinit var mDirectoryTitle: TextView
    private lateinit var mBackText: TextView
    private lateinit var mPreViewBtn: TextView
    private lateinit var mFinishBtn: TextView
    private lateinit var mDrawLayout: VerticalDrawerLayout

    private lateinit var mPicRecyclerView: RecyclerView
    private lateinit var mGridLayoutManager: GridLayoutManager

    private lateinit var mDirectoryAdapter: SelectMenuAdapter
    private lateinit var mPhotoAdapter: SelectPhotoAdapter
    private lateinit var mMediaData: MediaData

    private val mPhotoList = mutableListOf<PhotoInfo>()
    private val mAlbumList = mutableListOf<AlbumInfo>()

    /**
     * Index in the directory menu; 0 is the all-photos entry, and every other value is offset by
     * one into mAlbumList.
     */
    private var mCurrentDir: Int = 0
    /**
     * The default of 9 is overwritten in initView from the "upperLimit" extra, which itself
     * defaults to 9.
     */
    private var mMaxNum: Int = 9

    /**
     * When this is null, every selection query falls back to count 0, index -1 or not selected,
     * and add and remove calls do nothing.
     */
    private var mSelectModel: PhotoSelectModle? = null

    /**
     * Set in categoryData to the grouping-loop index of the photo whose path equals the model's
     * current path; it stays -1 when there is no match.
     */
    private var startPosition = -1

    companion object {
        /**
         * Holds the list to preview; preViewImage assigns it just before starting the preview, and
         * the list is not put in the intent.
         */
        var mCurrentPhotoList: List<PhotoInfo> = mutableListOf()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multi_select )

        setImmerseLayout(findViewById(R.id.rlyt_top), R.color.image_black)
        // The light-status-bar flag is set only on API 23 and above with immersion enabled;
        // assigning systemUiVisibility replaces any flags set before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !AppSettings.isImmerseDisabled()) {
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        initView()
        initEvent()
    }

    private fun initView() {
        mDirectoryBtn = findViewById(R.id.all_pic_title_ll)
        mDirectoryTitle = findViewById(R.id.all_pic_title)
        mDirectoryArrow = findViewById(R.id.all_pic_image)
        mBackText = findViewById(R.id.back_text)
        mPreViewBtn = findViewById(R.id.pre_watch_text)
        mFinishBtn = findViewById(R.id.select_finish_btn)
        mDrawLayout = findViewById(R.id.vertical_drawer_layout)

        mPicRecyclerView = findViewById(R.id.image_recycler)
        //去掉动画
        mPicRecyclerView.itemAnimator = null
        mPhotoAdapter = SelectPhotoAdapter(this)
        mPhotoAdapter.setSelectListener(this)
        mGridLayoutManager = GridLayoutManager(this, 4)
        mPicRecyclerView.layoutManager = mGridLayoutManager
        mPicRecyclerView.adapter = mPhotoAdapter


        mDirectoryRecyclerView = findViewById(R.id.directory_recycler)

        mDirectoryAdapter = SelectMenuAdapter(this)
        mDirectoryAdapter.setDirClickListener(this)

        mDirectoryRecyclerView.layoutManager = LinearLayoutManager(this)
        mDirectoryRecyclerView.adapter = mDirectoryAdapter
        // as? gives null when the "data" extra is missing or of another type, which leaves the
        // picker with no selection model.
        mMaxNum = intent.getIntExtra("upperLimit", 9)
        mSelectModel = intent.getSerializableExtra("data") as? PhotoSelectModle
        mMediaData = MediaData(this)
    }

    private fun initEvent() {
        mDirectoryBtn.setOnClickListener(this)
        mBackText.setOnClickListener(this)
        mDrawLayout.setDrawerListener(this)
        mFinishBtn.setOnClickListener(this)
        mPreViewBtn.setOnClickListener(this)


        // The callback runs categoryData and checkPhotoIsExist on whichever thread loadMedia calls
        // it from; only the view and adapter updates are posted with runOnUiThread.
        object : Thread() {
            override fun run() {
                super.run()
                mMediaData.loadMedia(Runnable {
                    categoryData()
                    checkPhotoIsExist()
                    runOnUiThread {
                        initBottomBtn(mSelectModel?.selectedCount() ?: 0)
                        mPhotoAdapter.notifyData(mPhotoList)
                        // The total photo count is passed alongside the albums for the directory
                        // menu.
                        mDirectoryAdapter.loadData(mAlbumList, mPhotoList.size)
                    }
                })
            }
        }.start()
    }

    /**
     * 分类数据
     * */
    private fun categoryData() {
        // Both lists are rebuilt from scratch on each load. Inserting at index 0 reverses the
        // order: media [A, B, C] gives [C, B, A]. Grouping runs in that order, so an album's cover
        // is its last visible photo in the getAllMedia order. The reverse at the end restores [A,
        // B, C].
        mPhotoList.clear()
        mAlbumList.clear()
        val allMedia = MediaData.getAllMedia()
        for (p in allMedia) {
            if (!p.isHidden) {
                mPhotoList.add(0, p)
            }
        }

        val currentPath = mSelectModel?.getCurrentPath()

        if (mPhotoList.size > 0) {
            val albumHashMap = HashMap<String, AlbumInfo>()
            for (i in mPhotoList.indices) {
                val photo = mPhotoList[i]
                if (!StringUtils.isEmpty(currentPath) && StringUtils.isEqual(currentPath, photo.path)) {
                    startPosition = i
                }
                // Photos with a null album all share the "未知" key.
                val key = photo.album ?: "未知"
                if (!albumHashMap.containsKey(key)) {
                    val albumInfo = AlbumInfo()
                    val list = mutableListOf<PhotoInfo>()
                    list.add(photo)
                    albumInfo.cover = photo.path
                    //文件夹名称
                    val albumName = when (key.lowercase(Locale.getDefault())) {
                        "camera" -> "相册"
                        "weixin" -> "微信"
                        "screenshots" -> "屏幕截图"
                        else -> key
                    }
                    // The display name is mapped from the lowercased key, but the hash map stays
                    // keyed by the raw album string.
                    albumInfo.name = albumName

                    albumInfo.list = list

                    mAlbumList.add(albumInfo)

                    albumHashMap[key] = albumInfo

                } else {
                    val albumInfo = albumHashMap[key]
                    // A new album's list starts with one photo, so this branch matters only if
                    // that list was emptied later; it then sets the name to the raw key, not the
                    // mapped display name.
                    if (albumInfo?.list?.isEmpty() == true) {
                        albumInfo.cover = photo.path
                        albumInfo.name = key
                    }
                    albumInfo?.list?.add(photo)
                }
            }

            for (albumInfo in mAlbumList) {
                // Each album is sorted by its own sortPhotos; mPhotoList keeps its restored load
                // order.
                albumInfo.sortPhotos()
            }
            mPhotoList.reverse()
        }
    }

    /**
     * 检查已选择的图片是否被删除
     * */
    private fun checkPhotoIsExist() {
        // Each selected path is checked against the visible photos. Any path not found is removed
        // from the model, including photos that are now hidden.
        val selectedPaths = mSelectModel?.getSelectedPaths() ?: mutableListOf()
        //判断已选中的图片是否被删除
        selectedPaths.let {
            for (path in it) {
                var isExist = false
                for (photoInfo in mPhotoList) {
                    if (photoInfo.path == path) {
                        isExist = true
                        break
                    }
                }
                if (!isExist) {
                    mSelectModel?.removePath(path)
                }
            }
        }
    }

    /**
     * Returns the selected photos whose path matches no photo in dirPhotoList, keeping selection
     * order. For example, selection [b, x] with directory [a, b] returns [x].
     */
    private fun getOtherDirSelectImg(selectList: List<PhotoInfo>, dirPhotoList: List<PhotoInfo>): List<PhotoInfo> {
        val pointList = mutableListOf<PhotoInfo>()
        for (select in selectList) {
            var isInclude = false
            for (photoInfo in dirPhotoList) {
                if (StringUtils.isEqual(select.path, photoInfo.path)) {
                    isInclude = true
                }
            }
            if (!isInclude) {
                pointList.add(select)
            }
        }
        return pointList
    }

    //完成按钮更新选中图片数
    private fun initBottomBtn(count: Int) {
        // With zero selected, the preview button is disabled and greyed and the finish button
        // reads "完成". Otherwise the count is appended, so three selected shows "完成3".
        if (count == 0) {
            mPreViewBtn.isEnabled = false
            mPreViewBtn.setTextColor(ColorUtils.getColor(R.color.image_selected_num_color))
            mFinishBtn.text = "完成"
        } else {
            mPreViewBtn.isEnabled = true
            mPreViewBtn.setTextColor(ColorUtils.getColor(R.color.white))
            mFinishBtn.text = "完成$count"
        }
    }

    /**
     * Picking the current entry returns before mDrawLayout.close(), so the drawer stays open.
     */
    override fun onDirClick(position: Int) {
        if (position == mCurrentDir) {
            return
        }
        mCurrentDir = position
        if (position == 0) {
            mDirectoryTitle.text = "所有照片"
            mPhotoAdapter.notifyData(mPhotoList)
        } else {
            mDirectoryTitle.text = mAlbumList[position - 1].name
            val selectImgList = mAlbumList[position - 1].list
            mPhotoAdapter.notifyData(selectImgList)
        }
        mDrawLayout.close()
    }


    override fun select(path: String) {
        // The limit is checked before adding, so with mMaxNum 9 and 9 selected, a tenth tap shows
        // the toast and adds nothing.
        if ((mSelectModel?.selectedCount() ?: 0) >= mMaxNum) {
            ToastUtils2.show("最多可选${mMaxNum}张图片")
            return
        }
        mSelectModel?.addPath(path)
        initBottomBtn(mSelectModel?.selectedCount() ?: 0)
    }

    /**
     * After a removal, the remaining selected paths are handed to the adapter so the shown
     * selection numbers can be renumbered. The button is refreshed both before and after this step
     * with the same count.
     */
    override fun unSelect(path: String) {
        mSelectModel?.removePath(path)
        initBottomBtn(mSelectModel?.selectedCount() ?: 0)
        val selectedPath = mSelectModel?.getSelectedPaths() ?: mutableListOf()
        mPhotoAdapter.updateIndex(selectedPath)
        initBottomBtn(mSelectModel?.selectedCount() ?: 0)
    }

    override fun getIndex(path: String): Int {
        return mSelectModel?.indexOfPath(path) ?: -1
    }

    override fun isSelect(path: String): Boolean {
        return mSelectModel?.containsPath(path) ?: false
    }


    /**
     * Back and finish both return RESULT_OK with the model. Only finish adds "finish" = true,
     * which lets the caller tell the two apart.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_text -> {
                val intent = Intent()
                intent.putExtra("data", mSelectModel)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            R.id.select_finish_btn -> {
                val intent = Intent()
                intent.putExtra("data", mSelectModel)
                intent.putExtra("finish", true)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            R.id.pre_watch_text -> {
                // The button is also disabled at zero, and this check covers calls that bypass
                // that state.
                if ((mSelectModel?.selectedCount() ?: 0) == 0) {
                    return
                }
                val intent = Intent(this, PreViewPictureActivity::class.java)
                intent.putExtra("choice_only", true)
                intent.putExtra("data", mSelectModel)
                startActivityForResult(intent, 999)
            }

            // The arrow is set right away here, and onDrawerOpened and onDrawerClosed set it again
            // when the drawer moves.
            R.id.all_pic_title_ll -> {
                if (mDrawLayout.isOpen) {
                    mDrawLayout.close()
                    mDirectoryArrow.setImageResource(R.drawable.down_arrow)
                } else {
                    mDrawLayout.open()
                    mDirectoryArrow.setImageResource(R.drawable.up_arrow)
                }
            }

        }
    }

    override fun onDrawerStateChanged(newState: Int) {

    }

    override fun onDrawerSlide(drawerView: View?, slideOffset: Float) {

    }

    override fun onDrawerOpened(drawerView: View?) {
        mDirectoryArrow.setImageResource(R.drawable.up_arrow)
    }

    override fun onDrawerClosed(drawerView: View?) {
        mDirectoryArrow.setImageResource(R.drawable.down_arrow)
    }

    override fun onBackPressed() {
        // A system back press goes through the back button's branch, so it also returns RESULT_OK
        // with the current model instead of cancelling.
        mBackText.performClick()
    }

    override fun preViewImage(index: Int) {
        // In all-photos mode the preview list is mPhotoList itself. In an album, it is the album's
        // photos followed by photos selected in other albums: album [a, b] with selection [b, x]
        // gives [a, b, x]. start_index indexes into this combined list.
        val selectImgList = if (mCurrentDir == 0) {
            //所有图片
            mPhotoList
        } else {

            val selectList = mSelectModel?.getSelectedPhotos() ?: mutableListOf()

            //其他分组选中的图片
            val pointList = getOtherDirSelectImg(selectList, mAlbumList[mCurrentDir - 1].list)

            //当前分组所有图片 +  其它分组选中的图片
            mAlbumList[mCurrentDir - 1].list + pointList
        }

        mCurrentPhotoList = selectImgList

        val intent = Intent(this, PreViewPictureActivity::class.java)
        intent.putExtra("start_index", index)
        intent.putExtra("data", mSelectModel)
        intent.putExtra("upperLimit", mMaxNum)
        startActivityForResult(intent, 999)
    }

    /**
     * The returned model replaces the current one, and it becomes null if the extra is absent. A
     * "finish" flag is passed straight back to this activity's caller; otherwise the whole grid
     * and the bottom button are refreshed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 999) {
            mSelectModel = data?.getSerializableExtra("data") as? PhotoSelectModle
            if (data?.getBooleanExtra("finish", false) ?: false) {
                val intent = Intent()
                intent.putExtra("data", mSelectModel)
                intent.putExtra("finish", true)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                mPhotoAdapter.notifyDataSetChanged()
                initBottomBtn(mSelectModel?.selectedCount() ?: 0)
            }
        }
    }

}
