package com.github.piasy.rxscreenshotdetector;

import android.os.Looper;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * Runs the clean-up action of a subscription on the main thread: at once when unsubscribed there,
 * else scheduled onto it.
 */
final class ScreenshotUnsubscribe implements Action0 {

  private final Action0 action;

  ScreenshotUnsubscribe(Action0 action) {
    this.action = action;
  }

  @Override
  public void call() {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      action.call();
    } else {
      AndroidSchedulers.mainThread().createWorker().schedule(action);
    }
  }
}
