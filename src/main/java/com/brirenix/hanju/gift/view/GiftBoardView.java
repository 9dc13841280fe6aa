/*
 * Schedules gift effects against a playback clock. addGifts collects server gifts, and
 * onEffectFinished moves the next due gift into a free GiftEffectView slot. showEffect then queues
 * the gift id so that playNextPending can run its frame animation in the small or full-screen
 * AnimateImageView. Both slots share the gift list and nextGiftIndex, which is the scan position.
 * start, seekTo, resume and pause manage tickTask on the handler, and currentTime is the clock
 * every due check reads.
 */
package com.brirenix.hanju.gift.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirenix.hanju.R;
import com.brirenix.hanju.gift.effect.GiftEffectFactory;
import com.brirenix.hanju.gift.effect.GiftEffectMessage;
import com.brirenix.hanju.gift.effect.GiftEffectDownloader;
import com.brirenix.hanju.gift.bean.GiftEffectInfo;
import com.brirenix.hanju.gift.bean.GiftItemView;
import com.brirenix.hanju.gift.bean.SvrGift;
import com.brirenix.hanju.model.provider.GiftDataManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class GiftBoardView extends RelativeLayout implements GiftEffectView.EffectFinishListener, GiftBoardController {

    private GiftEffectView firstEffectView;

    private GiftEffectView secondEffectView;

    private GiftEffectDownloader sourceResolver = new GiftEffectDownloader();

    private AnimateImageView animateView;

    private AnimateImageView fullScreenView;

    private List<SvrGift> gifts;

    /**
     * Gift ids whose banner has been shown and that still wait for their frame animation.
     * playNextPending drains them one at a time.
     */
    private Queue<Integer> pendingGiftIds = new LinkedList<>();

    private int nextGiftIndex = 0;

    int unusedCount = 0;

    long currentTime = 0;

    Handler handler = new Handler();

    Runnable tickTask = new GiftBoardTickTask(this);

    private boolean paused = false;

    GiftBoardController.GiftBoardListener listener;

    public GiftBoardView(Context context) {
        super(context);
    }

    public GiftBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        LayoutInflater.from(getContext()).inflate(R.layout.gift_board_view_layout,this);
        bindViews();
    }

    private void bindViews() {
        animateView = findViewById(R.id.gift_animate_iv);
        firstEffectView = findViewById(R.id.gift_effect_view1);
        secondEffectView = findViewById(R.id.gift_effect_view2);

        firstEffectView.setVisibility(INVISIBLE);
        secondEffectView.setVisibility(INVISIBLE);

        gifts = new ArrayList<>();
    }

    final void playNextPending() {
        // fullScreenView must be set through setFullScreenAnimationIV before this runs. Nothing
        // starts while either animation is playing, so queued gifts animate one after another.
        if (!fullScreenView.isPlaying() && !animateView.isPlaying()) {
            if (pendingGiftIds.size() > 0) {
                int giftId = pendingGiftIds.poll();
                playGift(giftId);
            }
        }
    }

    /**
     * The polled id is dropped when the gift, its effect info or its frames are missing, or when
     * its effect type is neither 2 nor 1. Type 2 plays full screen and type 1 plays in
     * animateView. Sources are set before the duration because setDuration divides by their count.
     */
    private void playGift(int giftId) {
        GiftItemView giftItem = GiftDataManager.getInstance().getGift(giftId);
        if (giftItem != null) {
            GiftEffectInfo info = giftItem.getBaseEffect();
            if (info != null) {
                String rUrl = info.getResourceUrl();
                int du = info.getDuration();

                boolean ready = sourceResolver.isReady(rUrl);
                if (ready) {
                    if (info.getEffectType() == 2) {
                        fullScreenView.stop();

                        List<String> sources = sourceResolver.getFrames(rUrl);

                        fullScreenView.setSources(sources);
                        fullScreenView.setDuration(du);
                        fullScreenView.start();
                    } else if (info.getEffectType() == 1) {
                        animateView.stop();

                        List<String> sources = sourceResolver.getFrames(rUrl);

                        animateView.setSources(sources);
                        animateView.setDuration(du);
                        animateView.start();
                    }
                }

            }
        }
    }

    /**
     * Stamps the slot with the board clock so showEffectMessage can pick the older slot.
     */
    private void showEffect(GiftEffectView view, GiftEffectMessage message) {
        view.show(message);
        view.setTime(getCurrentTime());
        pendingGiftIds.add(message.giftId);
    }

    /**
     * Pulls a due gift into each slot that is not showing and leaves a busy slot alone.
     */
    final void fillEffectViews() {
        if (!firstEffectView.isShowing()) {
            onEffectFinished(firstEffectView);
        }
        if (!secondEffectView.isShowing()) {
            onEffectFinished(secondEffectView);
        }
    }

    /**
     * Drops gifts due before time and rewinds nextGiftIndex to 0, because removals shift the list.
     * Example: gifts at 1000, 3000 and 5000 with time 3000 leave 3000 and 5000.
     */
    private void removeGiftsBefore(long time) {
        if (gifts.size() > 0) {
            Iterator<SvrGift> iterator = gifts.iterator();
            while (iterator.hasNext()) {
                SvrGift gift = iterator.next();
                if (gift.getT() < time) {
                    iterator.remove();
                }
            }
            nextGiftIndex = 0;
        }
    }

    @Override
    public synchronized void onEffectFinished(GiftEffectView view) {
        // Shows at most one gift per call. A gift is due when its time is at most currentTime +
        // 100: with currentTime 5000, a gift at 5080 is shown and one at 5200 ends the scan.
        // Entries whose message is null are passed over, and nothing after the first gift that is
        // not yet due is looked at.
        for (int i = nextGiftIndex; i < gifts.size(); i++) {
            SvrGift gift = gifts.get(i);
            // only gifts already due or due within the next 100 are shown
            if (gift.getT() < currentTime
                    || gift.getT() - currentTime <= 100) {
                GiftEffectMessage message = GiftEffectFactory.create(gift);
                if (message != null) {
                    showEffect(view, message);
                    nextGiftIndex = i + 1;
                    break;
                }
            } else {
                break;
            }
        }
    }

    @Override
    public void addGifts(List<SvrGift> list) {
        // Appends without sorting or removing duplicates, and the due scan reads the list in this
        // order.
        gifts.addAll(list);
    }

    @Override
    public void showEffectMessage(GiftEffectMessage message) {

        int comboId1 = firstEffectView.getComboId();
        int comboId2 = secondEffectView.getComboId();
        long time1 = firstEffectView.getTime();
        long time2 = secondEffectView.getTime();
        GiftEffectView target = null;
        // A slot whose last combo id matches is reused, so the count updates in place. Otherwise
        // the slot stamped earlier is taken, with the first slot winning a tie. Example: times
        // 3000 and 4500 pick the first slot.
        if (comboId1 == message.comboId) {
            target = firstEffectView;
        } else if (comboId2 == message.comboId) {
            target = secondEffectView;
        } else {
            target = time1 <= time2 ? firstEffectView : secondEffectView;
        }
        showEffect(target, message);
    }

    public void setFullScreenAnimationIV(AnimateImageView fullScreenView) {
        this.fullScreenView = fullScreenView;
    }

    @Override
    public void reset() {
        // Does not stop tickTask or the slots that are already showing.
        gifts.clear();
        pendingGiftIds.clear();
        nextGiftIndex = 0;
    }

    @Override
    public long getCurrentTime() {
        return currentTime;
    }

    @Override
    public void start() {
        paused = false;
        // Removing before posting keeps a single tickTask scheduled even when start is called
        // repeatedly.
        handler.removeCallbacks(tickTask);
        // Rewinds the clock without clearing gifts, so gifts that were already shown become due
        // again from the start.
        currentTime = 0;
        nextGiftIndex = 0;
        handler.postDelayed(tickTask, 100);
    }

    /**
     * 快进或快退到某时间，只会显示当前时间之后的礼物
     */
    @Override
    public void seekTo(long time) {
        handler.removeCallbacks(tickTask);
        removeGiftsBefore(time);
        currentTime = time;
        handler.postDelayed(tickTask, 100);
    }

    @Override
    public void resume() {
        paused = false;
        handler.removeCallbacks(tickTask);
        handler.postDelayed(tickTask, 100);
    }

    @Override
    public void pause() {
        paused = true;
        // Only stops the tick; slots and frame animations already running keep going on their own
        // handlers.
        handler.removeCallbacks(tickTask);
    }

    @Override
    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        this.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void setCallback(GiftBoardController.GiftBoardListener listener) {
        this.listener = listener;
    }
}
