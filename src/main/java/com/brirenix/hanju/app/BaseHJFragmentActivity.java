package com.brirenix.hanju.app;

import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import io.reactivex.disposables.CompositeDisposable;

import com.brirenix.hanju.callback.MainCallback;
import com.brirenix.hanju.module.screenshot.ScreenShotData;

/**
 * Base of the app's screens.
 */
public class BaseHJFragmentActivity extends HjRxAppCompactActivity implements MainCallback {

    /**
     * Whether this screen follows the app-wide LiveData events; a subclass that must not (the
     * welcome screen) clears it before calling super.onCreate.
     */
    protected boolean mObserveGlobalLiveData = true;

    /** Rx work of this screen; disposed when the screen is destroyed. */
    protected final CompositeDisposable mCompositeDisposableOfAct = new CompositeDisposable();

    @Override
    protected void onDestroy() {
        mCompositeDisposableOfAct.dispose();
        super.onDestroy();
    }

    public void startActi(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActiAndFinish(Class<?> cls) {
        startActi(cls);
        finish();
    }

    /**
     * What this screen reports with a screenshot taken on it: by default its class name; screens
     * override it to add their state.
     */
    public ScreenShotData createScreenShotData() {
        return new ScreenShotData(getClass().getSimpleName());
    }

    /** As setImmerseLayout(view), with the view's background set to the given colour. */
    public void setImmerseLayout(View view, int colorRes) {
        setImmerseLayout(view);
        if (view != null && colorRes != 0) {
            view.setBackgroundColor(ContextCompat.getColor(this, colorRes));
        }
    }
}
