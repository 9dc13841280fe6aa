package com.github.piasy.rxscreenshotdetector;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import rx.Observable;
import rx.Subscriber;

/**
 * Watches the external images: each new image whose path looks like a screenshot and that was
 * added just now is emitted as its path. The watch ends when the subscriber unsubscribes.
 */
final class ScreenshotOnSubscribe implements Observable.OnSubscribe<String> {

  private final ContentResolver resolver;

  ScreenshotOnSubscribe(ContentResolver resolver) {
    this.resolver = resolver;
  }

  @Override
  public void call(final Subscriber<? super String> subscriber) {
    // No handler: changes are reported on the thread that delivers them.
    final ContentObserver observer = new ContentObserver(null) {
      @Override
      public void onChange(boolean selfChange, Uri uri) {
        if (uri == null || !uri.toString().startsWith(RxScreenshotDetector.externalImageUri)) {
          return;
        }
        try (Cursor cursor = resolver.query(uri, RxScreenshotDetector.imageProjection, null, null,
            MediaStore.Images.Media.DATE_ADDED + " DESC")) {
          if (cursor == null || !cursor.moveToFirst()) {
            return;
          }
          String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
          long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
          long nowSeconds = System.currentTimeMillis() / 1000;
          if (path != null && RxScreenshotDetector.isScreenshotName(path)
              && RxScreenshotDetector.isSameTime(nowSeconds, dateAdded)
              && !subscriber.isUnsubscribed()) {
            subscriber.onNext(path);
          }
        }
      }
    };
    resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    subscriber.add(RxScreenshotDetector.toSubscription(() -> resolver.unregisterContentObserver(observer)));
  }
}
