/*
 * Shows one forum topic's header as a single vlayout item in a RecyclerView: author avatar,
 * nickname and badges, title, HTML content, view count, lock and ban notices and an inform button.
 * The host configures it through chainable setters, and setData triggers a rebind.
 * onCreateViewHolder inflates the layout into a TopicInfoViewHolder, and setViews fills every view
 * from the TopicInfo on each bind. Click and long-click handlers read the adapter's listener
 * fields only when the event fires, so listeners set after a bind still take effect. getHtmlString
 * builds a full HTML page from the template, switching its colours in dark mode.
 */
package com.brirenix.hanju.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ActionRouter;
import com.brirenix.hanju.common.AppSettings;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.common.TailIconHelper;
import com.brirenix.hanju.homepage.PersonalHomePageActivity;
import com.brirenix.hanju.common.config.VipUtils;
import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.brirenix.hanju.model.net.bean.UserInfo;
import com.brirenix.hanju.model2.data.parse.SvrUser;
import com.brirenix.hanju.model2.data.parse.SvrVUser;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.view.CornerImageView;
import com.brirenix.hanju.ui.fragments.topic.TopicOperationHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import java.util.Arrays;

public final class TopicInfoAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    /**
     * HTML page template with CSS for the page, title and content; ${content} is the placeholder
     * getHtmlString replaces with the topic body, and the hex colours are the exact strings its
     * dark-mode branch searches for.
     */
    public static final String model = "<!DOCTYPE html>\n<html>\n\t<head>\n\t\t<style>\n\t\t\thtml, body {\n\t\t\t\tmargin: 0;\n\t\t\t\tpadding: 0;\n\t\t\t\tbackground-color: #ffffff;\n\t\t\t}\n\t\t\t#topic_title {\n\t\t\t\tcolor: #333333;\n\t\t\t\tfont-size: 22px;\n\t\t\t\tfont-weight: bold;\n\t\t\t\tline-height: 25px;\n\t\t\t}\n\t\t\t#topic_content {\n\t\t\t\tcolor: #333333;\n\t\t\t\tfont-size: 17px;\n\t\t\t\tline-height: 26px;\n\t\t\t}\n\t\t\ta {\n\t\t\t\ttext-decoration:none;\n\t\t\t\tcolor: #007aff;\n\t\t\t}\n\t\t</style>\n\t</head>\n\t<body>\n\t\t<div id=\"topic_content\">${content}</div>\n\t</body>\n</html>";
    public static final Companion Companion = new Companion(null);
    private TopicInfo mTopicInfo;
    private KstListener mKstListener;
    private TopicInformClickListener mInformClickListener;
    private WebViewLongClickListener mWebViewLongClickListener;
    /**
     * Defaults to the one source value that shows the inform row in setViews; another value, or
     * null, hides it.
     */
    private String mSrc = "hanju_new_series";
    private TopicOperationHelper mTopicOperationHelper;

    /**
     * Returns the template with the content inserted. In dark mode the background #ffffff becomes
     * #232326 and the text #333333 becomes #cccccc before the content is inserted, so matching hex
     * strings inside the content are not recoloured.
     */
    private final String getHtmlString(String content) {
        String html;
        if (AppSettings.configHelper.isDarkMode()) {
            String darkBackground = StringsKt.replace(model, "#ffffff", "#232326", false);
            String darkTemplate = StringsKt.replace(darkBackground, "#333333", "#cccccc", false);
            html = StringsKt.replace(darkTemplate, "${content}", content, false);
        } else {
            html = StringsKt.replace(model, "${content}", content, false);
        }

        return html;
    }

    @Override
    public int getItemCount() {
        // One row when a topic is set and none when it is null, so onBindViewHolder only runs with
        // a non-null topic.
        return mTopicInfo == null ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TopicInfoViewHolder) holder).setViews(mTopicInfo);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // SingleLayoutHelper lays out exactly one item, matching the count of at most one.
        return new SingleLayoutHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_topic_detail_info, parent, false);
        return new TopicInfoViewHolder(contentView);
    }

    /**
     * Passing null empties the adapter; notifyDataSetChanged makes the RecyclerView rebind the
     * single row with the new topic.
     */
    public final TopicInfoAdapter setData(TopicInfo info) {
        mTopicInfo = info;
        notifyDataSetChanged();
        return this;
    }

    public final TopicInfoAdapter setKstListener(KstListener listener) {
        mKstListener = listener;
        return this;
    }

    public final TopicInfoAdapter setSrc(String src) {
        mSrc = src;
        return this;
    }

    public final TopicInfoAdapter setTopicInformClickListener(TopicInformClickListener listener) {
        mInformClickListener = listener;
        return this;
    }

    public final void setTopicOperationHelper(TopicOperationHelper helper) {
        mTopicOperationHelper = helper;
    }

    public final TopicInfoAdapter setWebViewLongClickListener(WebViewLongClickListener listener) {
        mWebViewLongClickListener = listener;
        return this;
    }

    /**
     * Called when the author's KST badge is tapped.
     */
    public interface KstListener {
        void onKstClicked();
    }

    /**
     * Called when the inform row is tapped; the host decides what reporting does.
     */
    public interface TopicInformClickListener {
        void onInformClicked();
    }

    /**
     * Receives the touch event behind a long press on the title or content, plus the title and
     * plain content text joined and trimmed.
     */
    public interface WebViewLongClickListener {
        void onWebViewLongClick(MotionEvent event, String content);
    }


    /**
     * Caches the child views of the inflated topic layout and refills them on every bind; because
     * holders are reused, setViews sets each view's state in every branch instead of relying on
     * layout defaults.
     */
    public final class TopicInfoViewHolder extends RecyclerView.ViewHolder {
        private final CornerImageView mAvatarIV;
        private final ImageView mHeadWidget;
        private final TextView mNickTV;
        private final TextView mPublishTimeTV;
        private final TextView mTitleTV;
        private final TextView mBanUserTV;
        private final TextView mContentTV;
        private final ImageView mManagerIV;
        private final ImageView mOfficialIV;
        private final ImageView mKstIV;
        private final ImageView mApproveIV;
        private final ImageView mKOLIV;
        private final ImageView mFansLevelIV;
        private final TextView mViewCountTV;
        private final ImageView mVipIV;
        private final RelativeLayout mInformRL;
        private final RelativeLayout mLockedTipRL;
        private final ImageView mLockedIconIV;
        /**
         * Approve and KOL badge views, in the order that TailIconHelper.setIcons indexes them.
         */
        private final View[] mTailIcons;

        @SuppressLint("ClickableViewAccessibility")
        public final void setViews(final TopicInfo info) {
            View itemView = this.itemView;
            final Context context = itemView.getContext();
            Glide.with(context)
                    .load(info.getUserAvatar())
                    .apply(RequestOptions.circleCropTransform())
                    .into(mAvatarIV);
            mNickTV.setText(info.getUserNick());
            ImageView mManagerIV = this.mManagerIV;
            SvrUser user = info.getUser();
            // The moderator icon shows only when a user is present and its moderator flag is
            // exactly 1; a missing user hides it.
            mManagerIV.setVisibility((user != null && user.getModerator() ==1)?View.VISIBLE:View.GONE);

            final SvrUser svrUser = info.getUser();
            mOfficialIV.setVisibility((svrUser != null&&svrUser.getOfficial()==1)
                    ? View.VISIBLE : View.GONE);
            mKstIV.setVisibility((svrUser != null&&svrUser.getKst()==1)
                    ? View.VISIBLE : View.GONE);
            // index of the tail icon to show: 0 approve, 1 KOL, -1 none
            if((svrUser!=null)&&(svrUser.getApprove()==1)) {
                // Approve takes precedence: a user with both approve and KOL set shows only the
                // approve badge.
                TailIconHelper.INSTANCE.setIcons(mTailIcons,0);
            }else if((svrUser!=null)&&(svrUser.getForumKOL()==1)) {
                TailIconHelper.INSTANCE.setIcons(mTailIcons,1);
            }else{
                TailIconHelper.INSTANCE.setIcons(mTailIcons,-1);
            }



            if (info.getFan() != null) {
                mFansLevelIV.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(info.getFan().getLevelSimpleIcon()).
                        into(mFansLevelIV);
                // Nickname colour by fan level: 13–14 uses the high-fan colour, 15–17 red, 18 and
                // above purple, and anything lower the default. For example, level 16 gives red.
                if (info.getFan().getLevel() >= 13 && info.getFan().getLevel() < 15) {
                    mNickTV.setTextColor(ColorUtils.getColor(R.color.topic_nick_fan_high));
                } else if (info.getFan().getLevel() >= 15 && info.getFan().getLevel() <= 17) {
                    mNickTV.setTextColor(Color.parseColor("#f12622"));
                } else if (info.getFan().getLevel() > 17) {
                    mNickTV.setTextColor(Color.parseColor("#a166fc"));
                } else {
                    mNickTV.setTextColor(ColorUtils.getColor(R.color.topic_nick_default));
                }
                // From level 16 the head frame shows; below that it is INVISIBLE rather than GONE,
                // so the avatar keeps its layout space.
                if (info.getFan().getLevel() >= 16) {
                    mHeadWidget.setVisibility(View.VISIBLE);
                } else {
                    mHeadWidget.setVisibility(View.INVISIBLE);
                }
            } else {
                mFansLevelIV.setVisibility(View.GONE);
                mHeadWidget.setVisibility(View.INVISIBLE);
                mNickTV.setTextColor(ColorUtils.getColor(R.color.topic_nick_default));
            }
            // Reset before the checks so a reused holder does not keep the previous topic's VIP
            // icon.
            mVipIV.setVisibility(View.GONE);
            SvrVUser vUser = info.getVnjoy();
            if (vUser != null) {
                // The VIP grade icon appears only when the at flag is 1, the viewer is a VIP user,
                // and the grade has an icon.
                if (vUser.getAt() == 1 && VipUtils.isVipUser()) {
                    if (vUser.getGrade().getIcon() != null) {
                        Glide.with(itemView.getContext())
                                .load(vUser.getGrade().getIcon())
                                .into(mVipIV);
                        mVipIV.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                mVipIV.setVisibility(View.GONE);
            }

            // The formatted count is inserted into the localised string resource with
            // String.format.
            String format = NumberFormatter.formatNumber(info.getViewCount());

            TextView mViewCountTV = this.mViewCountTV;
            String text = ResUtil.getStringValue(R.string.topic_info_view_count);

            Object[] objects = new Object[]{format};
            String result = String.format(text, Arrays.copyOf(objects, objects.length));
            mViewCountTV.setText(result);
            // Counts below 100 hide the view; at 99 it is hidden, and at 100 it shows the
            // formatted value.
            mViewCountTV.setVisibility(info.getViewCount() < 100
                    ? View.GONE : View.VISIBLE);
            if(svrUser!=null&&svrUser.getBanned()==1){
                // Fixed notice shown beside the nickname for banned users; otherwise INVISIBLE
                // keeps its space.
                mBanUserTV.setText("(此人已被封禁,无法发言)");

                mBanUserTV.setVisibility(View.VISIBLE);
            }else{
                mBanUserTV.setVisibility(View.INVISIBLE);
            }

            mTitleTV.setText(info.getTitle());
            // Dark mode uses a normal-weight title and light mode a bold one.
            if (AppSettings.configHelper.isDarkMode()) {
                mTitleTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            } else {
                mTitleTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }

            // A locked value of 1 shows both the tip row and the lock icon; any other value hides
            // both.
            mLockedTipRL.setVisibility(info.getLocked() == 1 ? View.VISIBLE : View.GONE);
            mLockedIconIV.setVisibility(info.getLocked() == 1 ? View.VISIBLE : View.GONE);

            // The content text is set on every bind, so a new topic or a new view holder always
            // shows the current topic's content.
            mContentTV.setText(Html.fromHtml(info.getContent()));
            mPublishTimeTV.setText(NumberFormatter.formatTime(info.getPostTime()));
            // The listener field is read when the click happens, so a KstListener set after
            // binding is still used.
            mKstIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if(mKstListener!=null){
                        mKstListener.onKstClicked();
                    }
                   SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            // Shared by the avatar and the nickname. It opens the author's home page with a
            // UserInfo built from the topic's author fields, with zero for the two numeric fields,
            // and "TOPIC" as the origin.
            final View.OnClickListener userProfileListener = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, PersonalHomePageActivity.class);
                    intent.putExtra("userInfo",
                            new UserInfo(info.getUid(),
                                    info.getUserNick(),
                                    info.getUserAvatar(),
                                    info.getUserGender(),
                                    (long) 0,
                                    0));
                    intent.putExtra("from", "TOPIC");
                    context.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            };

            mAvatarIV.setOnClickListener(userProfileListener);
            mNickTV.setOnClickListener(userProfileListener);
            // Opens the fan level page, tagged with the "topic" origin.
            mFansLevelIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ActionRouter.Companion.getInstance().openFanLevelPage(context, "topic");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // Each touch installs a fresh long-click listener that captures that touch's event, so
            // a long press reports the latest touch. Returning false leaves the touch unconsumed,
            // so the view's normal handling can still detect the long press.
            mContentTV.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public final boolean onTouch(View v, final MotionEvent event) {
                    v.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public final boolean onLongClick(View view) {
                            WebViewLongClickListener listener = mWebViewLongClickListener;
                            if (listener != null) {
                                listener.onWebViewLongClick(event,
                                        StringsKt.trim(info.getTitle() + Html.fromHtml(info.getContent())).toString());
                            }
                            return true;
                        }
                    });
                    // Not consuming the touch is what lets the long-click listener installed above
                    // fire.
                    return false;
                }
            });

            // Same pattern as the content view: a long press on the title also reports the title
            // and content text together.
            mTitleTV.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v, final MotionEvent event) {
                    v.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public final boolean onLongClick(View view) {
                            WebViewLongClickListener listener = mWebViewLongClickListener;
                            if (listener != null) {
                                listener.onWebViewLongClick(event,
                                        StringsKt.trim(info.getTitle() + Html.fromHtml(info.getContent())).toString());
                            }
                            return true;
                        }
                    });
                    return false;
                }
            });

            // TextUtils.equals treats a null src as unequal, so null hides the inform row.
            if (TextUtils.equals(mSrc, "hanju_new_series")) {
                mInformRL.setVisibility(View.VISIBLE);
            } else {
                mInformRL.setVisibility(View.GONE);
            }
            // The click goes to the host's inform listener if one is set, and the click is always
            // reported to the analytics tracker.
            mInformRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if( mInformClickListener!=null){
                        mInformClickListener.onInformClicked();
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        /**
         * Looks up every child once per holder; the casts assume the layout's view types match
         * these fields.
         */
        public TopicInfoViewHolder(View view) {
            super(view);
            View child = view.findViewById(R.id.topic_info_avatar_iv);
            this.mAvatarIV = (CornerImageView) child;
            this.mHeadWidget = view.findViewById(R.id.topic_info_head_widget_iv);
            child = view.findViewById(R.id.topic_info_nick_tv);
            this.mNickTV = (TextView) child;
            child = view.findViewById(R.id.topic_info_publish_time_tv);
            this.mPublishTimeTV = (TextView) child;
            child = view.findViewById(R.id.custom_hint_title_tv);
            this.mTitleTV = (TextView) child;
            child = view.findViewById(R.id.topic_info_ban_user_tv);
            this.mBanUserTV = (TextView) child;
            child = view.findViewById(R.id.topic_info_content_tv);
            this.mContentTV = (TextView) child;
            child = view.findViewById(R.id.topic_info_manager_iv);
            this.mManagerIV = (ImageView) child;
            child = view.findViewById(R.id.topic_info_official_iv);
            this.mOfficialIV = (ImageView) child;
            child = view.findViewById(R.id.topic_info_kst_iv);
            this.mKstIV = (ImageView) child;

            child = view.findViewById(R.id.topic_info_approve_iv);
            this.mApproveIV = (ImageView) child;

            child = view.findViewById(R.id.topic_info_kol_iv);
            this.mKOLIV = (ImageView) child;

            child = view.findViewById(R.id.topic_info_fans_level_iv);
            this.mFansLevelIV = (ImageView) child;
            child = view.findViewById(R.id.topic_info_view_count_tv);
            this.mViewCountTV = (TextView) child;
            child = view.findViewById(R.id.topic_info_vip_iv);
            this.mVipIV = (ImageView) child;
            child = view.findViewById(R.id.topic_info_inform_rl);
            this.mInformRL = (RelativeLayout) child;
            child = view.findViewById(R.id.topic_info_locked_tip_rl);
            this.mLockedTipRL = (RelativeLayout) child;
            child = view.findViewById(R.id.topic_info_locked_iv);
            this.mLockedIconIV = (ImageView) child;
            // Order fixes the indexes passed to setIcons: 0 is the approve badge and 1 is the KOL
            // badge.
            this.mTailIcons = (new View[]{mApproveIV, mKOLIV});
        }
    }

    /**
     * Holder with no members, reachable through the static Companion field.
     */
    public static final class Companion {

        private Companion() {
        }

        /**
         * The marker parameter is not used; this constructor only delegates to the private one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
