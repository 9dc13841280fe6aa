/*
 * Draws the single head row of the person centre. The screen stores the profile through
 * setUserInfo and the badge address through setVipIconUrl, neither of which redraws, and stores
 * the check-in state through setCheckInfo, which does. Bind reads all three, together with
 * UserSession's login state, at draw time. Logged out, it shows the prompt and default avatar and
 * hands clicks to the login listener. Logged in, it shows the profile (or the session nick when
 * there is none), the badge and check-in when known, and a click opens MyDataActivity.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.net.bean.UserInfo;
import com.brirenix.hanju.point.model.bean.SvrCheckInfo;
import com.bumptech.glide.Glide;

/**
 * The person centre's head: avatar, nick and VIP badge of the signed-in user, today's check-in
 * state; logged out, a login prompt whose click goes to the login listener.
 */
public class PersonHeadInfoAdapter extends DelegateAdapter.Adapter<PersonHeadInfoAdapter.HeadViewHolder> {

    private UserInfo mUserInfo;
    /**
     * Starts empty, so the badge stays hidden until an address is set.
     */
    private String mVipIconUrl = "";
    /**
     * Null until the check-in state arrives; while it is null, the check-in text stays hidden.
     */
    private SvrCheckInfo mCheckInfo;
    /**
     * May be null, in which case a click on the logged-out row does nothing.
     */
    private OnLoginClickListener mLoginClickListener;

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @NonNull
    @Override
    public HeadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_person_center_head, parent, false);
        return new HeadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HeadViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public void setLoginClickListener(OnLoginClickListener listener) {
        mLoginClickListener = listener;
    }

    /** The signed-in user's profile; the caller redraws with notifyDataSetChanged. */
    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    /** The VIP grade badge; an empty address hides it. */
    public void setVipIconUrl(String url) {
        mVipIconUrl = url;
    }

    /**
     * Unlike the other setters, this one redraws, so calling it after setUserInfo or setVipIconUrl
     * also shows what they stored.
     */
    public void setCheckInfo(SvrCheckInfo checkInfo) {
        mCheckInfo = checkInfo;
        notifyDataSetChanged();
    }

    public class HeadViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nickView;
        ImageView vipIconView;
        TextView checkInView;

        public HeadViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_person_avatar);
            nickView = itemView.findViewById(R.id.tv_person_nick);
            vipIconView = itemView.findViewById(R.id.iv_person_vip_icon);
            checkInView = itemView.findViewById(R.id.tv_person_check_in);
        }

        void bind() {
            // Login state comes from UserSession on each bind, not from mUserInfo, so a stored
            // profile is ignored while the user is logged out.
            boolean loggedIn = UserSession.isLoggedIn();
            if (!loggedIn) {
                nickView.setText(R.string.person_center_login_prompt);
                avatarView.setImageResource(R.drawable.person_center_avatar_default);
                vipIconView.setVisibility(View.GONE);
                checkInView.setVisibility(View.GONE);
                // The listener field is read at click time, so a listener set after binding still
                // receives clicks.
                itemView.setOnClickListener(v -> {
                    if (mLoginClickListener != null) {
                        mLoginClickListener.onLoginClick();
                    }
                });
                // Returning early skips the profile, badge and check-in steps; each view they
                // would touch has already been set for the logged-out state.
                return;
            }
            // Logged in, the head opens the user's data screen.
            itemView.setOnClickListener(v -> v.getContext().startActivity(
                    new Intent(v.getContext(), com.brirenix.hanju.ui.activity.MyDataActivity.class)));
            if (mUserInfo != null) {
                nickView.setText(mUserInfo.getNick());
                if (!TextUtils.isEmpty(mUserInfo.getAvatar())) {
                    Glide.with(itemView.getContext()).load(mUserInfo.getAvatar()).into(avatarView);
                } else {
                    // An empty avatar address falls back to the default picture, which replaces
                    // any image left from an earlier bind.
                    avatarView.setImageResource(R.drawable.person_center_avatar_default);
                }
            } else {
                // With no profile yet, the session's nick and the default avatar fill in until
                // setUserInfo supplies one and the row is redrawn.
                nickView.setText(UserSession.getNickName());
                avatarView.setImageResource(R.drawable.person_center_avatar_default);
            }
            if (!TextUtils.isEmpty(mVipIconUrl)) {
                vipIconView.setVisibility(View.VISIBLE);
                Glide.with(itemView.getContext()).load(mVipIconUrl).into(vipIconView);
            } else {
                vipIconView.setVisibility(View.GONE);
            }
            if (mCheckInfo != null) {
                checkInView.setVisibility(View.VISIBLE);
                checkInView.setText(mCheckInfo.isHasCheckin()
                        ? R.string.person_center_checked_in : R.string.person_center_not_checked_in);
            } else {
                checkInView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Callback for the logged-out head; the adapter performs no login itself.
     */
    public interface OnLoginClickListener {
        void onLoginClick();
    }
}
