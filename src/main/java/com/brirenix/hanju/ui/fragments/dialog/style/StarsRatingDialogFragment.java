/*
 * Lets the user give a star rating and sends it to StarRatingApi. The layout and the confirm text
 * come from the arguments. The earlier score, given at two points per star, is halved onto the
 * RatingBar, and submit doubles the bar's rating back before sending it with the sid. A successful
 * answer sets the score as mResultFromFrag and dismisses the dialog; any failure re-enables the
 * button and shows a toast.
 */
package com.brirenix.hanju.ui.fragments.dialog.style;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.n.d.StarRatingApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Rates a series with five stars (a score of 1 to 10, two per star). Arguments: "layout" (the
 * dialog's layout), "confirm" (the button's text), "starScore" (the user's earlier score, 0 when
 * none), "starTime" (when it was given) and "sid".
 */
public class StarsRatingDialogFragment extends BaseDialogFragment {

    /**
     * clear() in onDestroyView disposes the pending request but leaves the container usable, so a
     * recreated view can add new requests to it.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private RatingBar mRatingBar;
    private TextView mConfirmTV;
    private TextView mHintTV;
    /**
     * Stays null when no arguments were given, in which case submit dismisses without sending
     * anything.
     */
    private String mSid;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments or without a "layout" key, the default rating layout is used. Any
        // layout passed in must still contain the three ids looked up below, since onViewCreated
        // uses them without null checks.
        int layout = args != null ? args.getInt("layout", R.layout.sweet_alert_rating) : R.layout.sweet_alert_rating;
        View view = inflater.inflate(layout, container, false);
        mRatingBar = view.findViewById(R.id.rating_bar_stars);
        mConfirmTV = view.findViewById(R.id.tv_rating_confirm);
        mHintTV = view.findViewById(R.id.tv_rating_hint);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        float score = 0;
        long time = 0;
        if (args != null) {
            mSid = args.getString("sid");
            score = args.getFloat("starScore", 0);
            time = args.getLong("starTime", 0);
            String confirm = args.getString("confirm");
            if (!TextUtils.isEmpty(confirm)) {
                mConfirmTV.setText(confirm);
            }
        }
        // Scores run two points per star, so an earlier score of 7 shows as 3.5 stars. With no
        // arguments the bar starts at 0.
        mRatingBar.setRating(score / 2f);
        // A positive time means the user rated before, so the hint shows the earlier score cut to
        // an int (7.5 shows as 7). Otherwise the plain hint is shown.
        mHintTV.setText(time > 0 ? getString(R.string.series_rating_rated, (int) score) : getString(R.string.series_rating_hint));
        mConfirmTV.setOnClickListener(v -> submit());
    }

    private void submit() {
        // Doubling and rounding maps the bar back to the score scale: 3.5 stars becomes 7, and 0
        // stars becomes 0.
        int score = Math.round(mRatingBar.getRating() * 2);
        // A score under 1 means no star was chosen, so the hint toast asks for one and nothing is
        // sent.
        if (score < 1) {
            ToastUtils2.show(R.string.series_rating_hint);
            return;
        }
        // With no sid there is nothing to rate, so the dialog closes without setting a result.
        if (TextUtils.isEmpty(mSid)) {
            safeDismiss();
            return;
        }
        // The button is disabled while the request runs so it cannot be submitted twice. Both the
        // success branch and the error branch enable it again.
        mConfirmTV.setEnabled(false);
        mDisposables.add(ServiceFactory.create(StarRatingApi.class).submitRating(mSid, score)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    mConfirmTV.setEnabled(true);
                    // Only rescode 0 counts as success. Any other code, or a null result, keeps
                    // the dialog open.
                    if (result != null && result.getRescode() == 0) {
                        mResultFromFrag = score;
                        ToastUtils2.show(R.string.series_rating_done);
                        safeDismiss();
                    } else {
                        // The server's message is preferred; the generic failure text is used when
                        // the result or its message is empty.
                        ToastUtils2.show(result != null && !TextUtils.isEmpty(result.getMessage())
                                ? result.getMessage() : getString(R.string.series_rating_failed));
                    }
                }, error -> {
                    mConfirmTV.setEnabled(true);
                    ToastUtils2.show(R.string.series_rating_failed);
                }));
    }

    @Override
    public void onDestroyView() {
        mDisposables.clear();
        super.onDestroyView();
    }
}
