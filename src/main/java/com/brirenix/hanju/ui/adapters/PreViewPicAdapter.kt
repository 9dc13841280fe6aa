/*
 * Feeds a ViewPager with one LargeImageView per ImageViewItemBean and can copy a page's loaded
 * image into a camera folder on external storage. notifyData replaces the list and clears the
 * per-position path and GIF maps, and the views' load callbacks fill those maps again as images
 * finish loading. saveToLocal reads the maps, so it can only save a position whose image has
 * already reported a load. The copy runs on a new thread, and every toast and the media-scan
 * broadcast are posted back through mHandler. Views are held by source key in weak references so
 * that a page still in memory can be reused.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model.bean.ImageViewItemBean
import com.brirenix.hanju.tv_library.common.FileNameUtils
import com.brirenix.hanju.tv_library.b.FileUtils
import com.brirenix.hanju.tv_library.common.LogFiles
import com.brirenix.hanju.tv_library.b.StringUtils
import com.brirenix.hanju.ui.view.LargeImageView
import com.brirenix.hanju.app.AppConfig
import java.io.File
import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * ViewPage 图片适配器.
 */
class PreViewPicAdapter(private val mContext: Context) : PagerAdapter() {

    private val mPhotoList = mutableListOf<ImageViewItemBean>()
    private var mListener: ImageClickListener? = null
    private val mLocalSavedDir = Environment.getExternalStorageDirectory().absolutePath +
            File.separator + "DCIM" + File.separator + "Camera" + File.separator + "韩剧TV"
    /**
     * A no-argument Handler binds to the looper of the thread that builds the adapter, so
     * runnables posted from the save thread run on that thread.
     */
    private val mHandler: Handler = Handler()
    /**
     * Keyed by page position; the first path reported for a position is kept until notifyData
     * clears the map.
     */
    private val mCachePathMap = HashMap<Int, String>()
    private val mGifMap = HashMap<Int, Boolean>()
    //界面重用
    private val mCacheLargeImageView = HashMap<String, WeakReference<LargeImageView>>()

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        (container as ViewPager).removeView(obj as View)
    }

    /**
     * POSITION_NONE makes the ViewPager destroy and re-create every page on notifyDataSetChanged,
     * so notifyData rebuilds all visible pages.
     */
    override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE

    override fun getCount(): Int = mPhotoList.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // File sources are keyed by absolute path and String sources by the string itself, so the
        // same image maps to the same cached view.
        val cacheKey = if (mPhotoList[position].getSource() is File) {
            (mPhotoList[position].getSource() as? File)?.absolutePath ?: ""
        } else {
            mPhotoList[position].getSource() as? String ?: ""
        }
        // The weak reference may already have been cleared by garbage collection, in which case a
        // new view is built and replaces the entry.
        var largeImageView: LargeImageView? = mCacheLargeImageView[cacheKey]?.get()
        if (largeImageView == null) {
            largeImageView = LargeImageView(mContext, mPhotoList[position])
            mCacheLargeImageView[cacheKey] = WeakReference(largeImageView)
        }
        // Listeners are set again on every instantiation, so a reused view reports clicks for the
        // position it is shown at now.
        largeImageView?.setClickListener(object : LargeImageView.LargeImageClickListener {
            override fun onClick() {
                mListener?.imageClick()
            }

            override fun onLongClick() {
                if (mPhotoList[position].getSource() is File) {
                    //本地文件不显示长按对话框
                    return
                }
                mListener?.imageLongClick()
            }
        })
        // Both maps are filled in the same callback, so a position with a cached path also has a
        // GIF flag.
        largeImageView?.setCallback(object : LargeImageView.LargeImageCallback {
            override fun onImageLoaded(path: String, isGif: Boolean) {
                if (!mGifMap.containsKey(position)) {
                    mGifMap[position] = isGif
                }
                if (!mCachePathMap.containsKey(position)) {
                    mCachePathMap[position] = path
                }
            }
        })
        (largeImageView?.parent as? ViewGroup)?.let {
            it.removeView(largeImageView)
        }
        (container as ViewPager).addView(largeImageView)
        return largeImageView!!
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    fun notifyData(list: List<ImageViewItemBean>) {
        mPhotoList.clear()
        mCachePathMap.clear()
        mGifMap.clear()
        mPhotoList.addAll(list)
        notifyDataSetChanged()
    }

    fun setImageClickListener(listener: ImageClickListener) {
        mListener = listener
    }

    private fun getDestSavingPath(position: Int): String {
        // The suffix follows the loaded format, so a GIF at position 2 is saved as the
        // mLocalSavedDir path plus the converted source name plus ".gif".
        val suffix = if (mGifMap[position]!!) ".gif" else ".jpg"
        return StringBuilder().append(mLocalSavedDir).append(File.separator)
                .append(FileNameUtils.toFileName(mPhotoList[position].getSource() as String)).append(suffix).toString()
    }

    fun saveToLocal(position: Int) {

        val picPath = mCachePathMap[position]
        // Saving needs a cached path for this position that still points to an existing file.
        if (picPath != null && !StringUtils.isEmpty(picPath) && File(picPath).exists()) {
            Thread(Runnable {
                try {
                    var dstPath = getDestSavingPath(position)
                    val dstFile = File(dstPath)
                    // A file already at the destination counts as saved, and nothing is copied.
                    if (dstFile.exists()) {
                        mHandler.post(SaveSucceededToast)
                        return@Runnable
                    }
                    val srcFile = File(picPath)
                    val dstDir = File(mLocalSavedDir)

                    if (!dstDir.exists() || !dstDir.isDirectory) {
                        dstDir.mkdirs()
                    }
                    FileUtils.copyFile(srcFile, dstFile)
                    // Success is judged by whether the destination exists after the copy.
                    if (dstFile.exists()) {
                        // The scan broadcast asks the media scanner to index the new file so it
                        // shows up in the gallery.
                        mHandler.post({
                            // 最后通知图库更新
                            AppConfig
                                    .getInstance()
                                    .getContext()
                                    .sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.parse("file://" + dstFile.absolutePath)))
                            ToastUtils2.showToast("图片保存到" + mLocalSavedDir + "文件夹")
                        })
                    } else {
                        mHandler.post(SaveFailedToast)
                    }
                } catch (e: Exception) {
                    LogFiles.log("topic", "image save failed:${e.message}")
                    mHandler.post(SaveErrorToast)
                }

            }).start()

        } else {
            // Reached when no load has been reported for this position or the cached file is gone.
            mHandler.post(EmptyPathToast)
        }
    }

    interface ImageClickListener {
        fun imageClick()

        fun imageLongClick()
    }

}
