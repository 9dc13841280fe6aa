package com.brirenix.hanju.permission2

import android.Manifest
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Runtime permission requests of one screen (activity or fragment), run in its lifecycle scope:
 * an answer that arrives after the screen is gone reaches no one.
 */
class DynamicPermissionsScopeCoroutines(owner: LifecycleOwner) {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    init {
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                scope.cancel()
            }
        })
    }

    /** Asks for READ_PHONE_STATE and calls back with whether it is granted. */
    fun requestPhoneStatePermission(center: DialogFragmentCenter?, activity: FragmentActivity,
                                    requestCode: Int, callback: PermissionRequestHelper.PermissionCallback) {
        scope.launch {
            callback.onResult(request(activity, arrayOf(Manifest.permission.READ_PHONE_STATE), requestCode))
        }
    }

    fun requestPhoneStatePermission(center: DialogFragmentCenter?, activity: FragmentActivity,
                                    requestCode: Int, callback: (Boolean) -> Unit) {
        requestPhoneStatePermission(center, activity, requestCode,
            PermissionRequestHelper.PermissionCallback { granted -> callback(granted) })
    }

    /** Asks for the device's location (coarse and fine) and calls back with whether it is granted. */
    fun requestLocationPermissions(center: DialogFragmentCenter?, activity: FragmentActivity,
                                   callback: (Boolean) -> Unit) {
        scope.launch {
            callback(request(activity, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_CODE_LOCATION))
        }
    }

    /** Asks for reading and writing storage (to pick a picture or video to publish or upload). */
    fun requestStoragePermissions4PublishVideoImage(center: DialogFragmentCenter?, activity: FragmentActivity,
                                                    callback: PermissionRequestHelper.PermissionCallback) {
        scope.launch {
            callback.onResult(request(activity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE_STORAGE))
        }
    }

    fun requestStoragePermissions4PublishVideoImage(center: DialogFragmentCenter?, activity: FragmentActivity,
                                                    callback: (Boolean) -> Unit) {
        requestStoragePermissions4PublishVideoImage(center, activity,
            PermissionRequestHelper.PermissionCallback { granted -> callback(granted) })
    }

    /** Asks for reading and writing storage (to pick a new avatar from the gallery). */
    fun requestStoragePermission4SetAvatar(center: DialogFragmentCenter?, activity: FragmentActivity,
                                           callback: (Boolean) -> Unit) {
        requestStoragePermissions4PublishVideoImage(center, activity, callback)
    }

    /** Asks for writing storage (to save a picture to the gallery or for sharing). */
    fun requestStoragePermissions4SaveImage(center: DialogFragmentCenter?, activity: FragmentActivity,
                                            callback: PermissionRequestHelper.PermissionCallback) {
        scope.launch {
            callback.onResult(request(activity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE_STORAGE))
        }
    }

    /** Asks for writing storage (to cache a video into the app's storage). */
    fun requestStoragePermissions4SaveVideo(center: DialogFragmentCenter?, activity: FragmentActivity,
                                            callback: PermissionRequestHelper.PermissionCallback) {
        scope.launch {
            callback.onResult(request(activity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE_STORAGE))
        }
    }

    /** Asks for reading storage (to play a cached video from the app's storage). */
    fun requestStoragePermissions4PlayLocalVideo(center: DialogFragmentCenter?, activity: FragmentActivity,
                                                 callback: PermissionRequestHelper.PermissionCallback) {
        scope.launch {
            callback.onResult(request(activity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_CODE_STORAGE))
        }
    }

    private suspend fun request(activity: FragmentActivity, permissions: Array<String>, requestCode: Int): Boolean =
        suspendCancellableCoroutine { cont ->
            PermissionRequestHelper.request(activity, permissions, requestCode) { granted ->
                if (cont.isActive) cont.resume(granted)
            }
        }

    companion object {
        const val REQUEST_CODE_STORAGE = 0x5201
        const val REQUEST_CODE_LOCATION = 0x5202
    }
}
