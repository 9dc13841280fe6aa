/*
 * Turns screenshot detection into an RxJava Observable of strings: observeScreenshots first
 * requests permission to read external storage, then flatMaps that result through
 * ScreenshotQueryFunc. The static helpers supply the media store URI and column projection, build
 * an Observable over the content resolver, test file names and timestamps, and wrap an action as a
 * Subscription that runs on unsubscribe.
 */
package com.github.piasy.rxscreenshotdetector;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.MediaStore;

import com.tbruyelle.rxpermissions.RxPermissions;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * Detect occurrences of taking screenshots.
 */
public final class RxScreenshotDetector {

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public static Observable<String> observeScreenshots(final Context context) {
    return RxPermissions.getInstance(context).request(
        new String[]{"android.permission.READ_EXTERNAL_STORAGE"}).flatMap(new ScreenshotQueryFunc(context));
  }

  static final String externalImageUri
      = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();

  static final String[] imageProjection = {
      MediaStore.Images.Media.DISPLAY_NAME,
      MediaStore.Images.Media.DATA,
      MediaStore.Images.Media.DATE_ADDED,
  };

  static Observable<String> createScreenshotObservable(Context context) {
    final ContentResolver resolver = context.getContentResolver();

    return Observable.create(new ScreenshotOnSubscribe(resolver));
  }

  /**
   * The name is lowercased first, so "Screenshot" and "SCREENSHOT" both match, while the two
   * Chinese terms are unaffected by case. A null name throws NullPointerException.
   */
  static boolean isScreenshotName(String name) {
    name = name.toLowerCase();
    return name.contains("screenshot") || name.contains("截屏") || name.contains("截图");
  }

  /**
   * Two times count as the same when they differ by at most 10 in either direction. For example,
   * 1000 and 1010 match, but 1000 and 1011 do not. Both arguments must use the same unit.
   */
  static boolean isSameTime(long curTimeMillis, long time) {
    return Math.abs(curTimeMillis - time) <= 10;
  }

  static Subscription toSubscription(final Action0 action) {
    return Subscriptions.create(new ScreenshotUnsubscribe(action));
  }
}
