package com.github.piasy.rxscreenshotdetector;

import android.content.Context;

import rx.Observable;
import rx.functions.Func1;

/**
 * Turns the answer to the storage permission request into the screenshot stream: with the
 * permission the images are watched, without it the stream ends with a SecurityException.
 */
final class ScreenshotQueryFunc implements Func1<Boolean, Observable<String>> {

  private final Context context;

  ScreenshotQueryFunc(Context context) {
    this.context = context;
  }

  @Override
  public Observable<String> call(Boolean granted) {
    if (granted) {
      return RxScreenshotDetector.createScreenshotObservable(context);
    }
    return Observable.error(new SecurityException("Permission not granted"));
  }
}
