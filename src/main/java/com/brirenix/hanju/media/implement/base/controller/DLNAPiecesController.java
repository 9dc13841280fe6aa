/*
 * Shows a DLNA casting panel with a device chooser, a state hint with a loading animation, two
 * action buttons and a list of numbered pieces to pick from. Each tap becomes command -1 on
 * mCallback with an int "def" code in a Bundle: 1021 for the chooser, 1015 for the secondary
 * button, 1017 for the primary one, and 1016 plus a "piece" string for a piece. The base
 * controller's state arrives through setDeviceName, setStateHint, setPieces, setCurrentIndex and
 * setDlnaActive, and the last of these switches the list between a horizontal strip and a
 * six-column grid and resizes several views. The inner adapter reads the controller's pieces,
 * hasPieces and currentIndex fields directly, so after any change to them the adapter must be
 * refreshed.
 */
package com.brirenix.hanju.media.implement.base.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.ui.widgets.SimpleDoubleCircleView;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.tv.controller.DLNAController;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DLNAPiecesController extends DLNAController {

    /**
     * UI views
     */
    private LinearLayout chooserLayout;
    private TextView deviceNameText;
    private LinearLayout stateLayout;
    private TextView stateHintText;
    private SimpleDoubleCircleView loadingView;
    private RecyclerView piecesView;
    private LinearLayout bottomBar;
    private ImageView deviceIcon;
    private Button primaryButton;
    private Button secondaryButton;
    private LinearLayout leftColumn;
    private LinearLayout rightColumn;

    /**
     * Runtime data
     */
    private List<String> pieces = new ArrayList<>();
    /**
     * Position of the highlighted piece; changed both by setCurrentIndex and by a tap in the
     * adapter.
     */
    private int currentIndex = 0;
    /**
     * True only when the list holds more than one piece; with zero or one entry the adapter shows
     * no items.
     */
    private boolean hasPieces = false;
    private PieceAdapter pieceAdapter;

    public DLNAPiecesController(Context context) {
        super(context);
    }

    public DLNAPiecesController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DLNAPiecesController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showDlnaPanel() {
        super.showDlnaPanel();
        chooserLayout.setVisibility(View.GONE);
        piecesView.setVisibility(View.VISIBLE);
        stateHintText.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDlnaPanel() {
        // Closing reverses showDlnaPanel and also hides the loading view, whatever the last hint
        // was.
        super.hideDlnaPanel();
        stateHintText.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        chooserLayout.setVisibility(View.VISIBLE);
        piecesView.setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_player_controller_dlna_pieces, this);
        piecesView = findViewById(R.id.pieces_RecyclerView);
        pieceAdapter = new PieceAdapter();
        // The starting grid of six columns matches the inactive layout that setDlnaActive(false)
        // applies.
        piecesView.setLayoutManager(new GridLayoutManager(getContext(), 6));
        piecesView.setAdapter(pieceAdapter);

        // Fully opaque black, so the video behind is hidden while this controller shows.
        setBackgroundColor(0xff000000);
        chooserLayout = findViewById(R.id.dlna_chooser_layout);
        deviceNameText = findViewById(R.id.device_name_TextView);
        stateLayout = findViewById(R.id.state_layout);
        stateHintText = findViewById(R.id.state_TextView);
        loadingView = findViewById(R.id.loading_double_circle);
        deviceIcon = findViewById(R.id.device_icon);

        bottomBar = findViewById(R.id.dlna_bottom_bar);
        primaryButton = findViewById(R.id.primary_btn);
        secondaryButton = findViewById(R.id.secondary_btn);
        leftColumn = findViewById(R.id.left_column);
        rightColumn = findViewById(R.id.right_column);

        // The panel is opened locally before code 1021 is sent, so it appears even when no
        // callback is set.
        chooserLayout.setOnClickListener(v -> {
            showDlnaPanel();
            Bundle args = new Bundle();
            args.putInt("def", 1021);
            if (mCallback != null) {
                mCallback.onCommand(-1, args);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        secondaryButton.setOnClickListener(v -> {
            Bundle args = new Bundle();
            args.putInt("def", 1015);
            if (mCallback != null) {
                mCallback.onCommand(-1, args);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        primaryButton.setOnClickListener(v -> {
            Bundle args = new Bundle();
            args.putInt("def", 1017);
            if (mCallback != null) {
                mCallback.onCommand(-1, args);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void setCurrentIndex(int index) {
        super.setCurrentIndex(index);
        currentIndex = index;
        // A full refresh is used because both the old and the new highlighted rows must be
        // redrawn.
        pieceAdapter.notifyDataSetChanged();
    }

    @Override
    public void setDeviceName(String name) {
        super.setDeviceName(name);
        deviceNameText.setText(name);
    }

    @Override
    public void setPieces(List<String> pieces) {
        // A null list keeps the earlier one, so after three pieces a null call still shows those
        // three.
        if (pieces != null) {
            // The caller's list object itself is stored, so later changes the caller makes to it
            // appear on the next refresh.
            this.pieces = pieces;
        }
        // Derived from the stored list rather than the argument; for example, a list of size 1
        // gives false and an empty piece list.
        hasPieces = this.pieces.size() > 1;
        pieceAdapter.notifyDataSetChanged();
    }

    @Override
    public void setStateHint(String hint) {
        super.setStateHint(hint);
        stateHintText.setText(hint);
        // The spinner runs only for this exact hint text; any other hint hides it and cancels its
        // animation.
        if (StringUtils.isEqual(hint, "正在连接...")) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startAnimations();
        } else {
            loadingView.setVisibility(View.GONE);
            loadingView.cancelAnimation();
        }
    }

    @Override
    public void setDlnaActive(boolean dlnaActive) {
        super.setDlnaActive(dlnaActive);
        // A new layout manager is made on every call because a RecyclerView cannot share one
        // instance; the adapter is set again after the switch.
        piecesView.setLayoutManager(dlnaActive
                ? new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
                : new GridLayoutManager(getContext(), 6));
        piecesView.setAdapter(pieceAdapter);
        pieceAdapter.notifyDataSetChanged();
        RelativeLayout.LayoutParams piecesLayoutParams = (RelativeLayout.LayoutParams) piecesView.getLayoutParams();
        // The pieces list and chooser get the same top margin, so they line up in either mode.
        piecesLayoutParams.topMargin = (int) ResUtil.getDimension(dlnaActive ? R.dimen.dlna_margin_active : R.dimen.dlna_margin_idle);
        piecesView.setLayoutParams(piecesLayoutParams);

        RelativeLayout.LayoutParams chooserLayoutParams = (RelativeLayout.LayoutParams) chooserLayout.getLayoutParams();
        chooserLayoutParams.topMargin = (int) ResUtil.getDimension(dlnaActive ? R.dimen.dlna_margin_active : R.dimen.dlna_margin_idle);
        chooserLayout.setLayoutParams(chooserLayoutParams);

        ViewGroup.LayoutParams deviceIconLayoutParams = deviceIcon.getLayoutParams();
        deviceIconLayoutParams.width = (int) ResUtil.getDimension(dlnaActive ? R.dimen.dlna_icon_width_active : R.dimen.dlna_icon_width_idle);
        deviceIconLayoutParams.height = (int) ResUtil.getDimension(dlnaActive ? R.dimen.dlna_margin_active : R.dimen.dlna_icon_height_idle);
        deviceIcon.setLayoutParams(deviceIconLayoutParams);

        RelativeLayout.LayoutParams stateLayoutParam = (RelativeLayout.LayoutParams) stateLayout.getLayoutParams();
        stateLayoutParam.topMargin = (int) ResUtil.getDimension(dlnaActive ? R.dimen.dlna_state_margin_active : R.dimen.dlna_pieces_margin_small);
        stateLayout.setLayoutParams(stateLayoutParam);

        LinearLayout.LayoutParams leftColumnLparam = (LinearLayout.LayoutParams) leftColumn.getLayoutParams();
        leftColumnLparam.width = (int) ResUtil.getDimension(dlnaActive ? R.dimen.dlna_column_width_active : R.dimen.dlna_column_width_idle);
        leftColumnLparam.height = (int) ResUtil.getDimension(dlnaActive ? R.dimen.dlna_column_height_active : R.dimen.dlna_column_height_idle);
        leftColumn.setLayoutParams(leftColumnLparam);

        LinearLayout.LayoutParams rightColumnLparam = (LinearLayout.LayoutParams) rightColumn.getLayoutParams();
        rightColumnLparam.width = (int) ResUtil.getDimension(dlnaActive ? R.dimen.dlna_column_width_active : R.dimen.dlna_column_width_idle);
        rightColumnLparam.height = (int) ResUtil.getDimension(dlnaActive ? R.dimen.dlna_column_height_active : R.dimen.dlna_column_height_idle);
        rightColumn.setLayoutParams(rightColumnLparam);

        RelativeLayout.LayoutParams bottomBarLparam = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        bottomBarLparam.bottomMargin = (int) ResUtil.getDimension(dlnaActive ? R.dimen.dlna_column_height_idle : R.dimen.dlna_bottom_margin_idle);
        bottomBar.setLayoutParams(bottomBarLparam);

        // Pixel units again, since getDimension returns pixels; both buttons share one size.
        primaryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResUtil.getDimension(dlnaActive ? R.dimen.series_rank_tab_normal_size : R.dimen.dlna_button_text_idle));
        secondaryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResUtil.getDimension(dlnaActive ? R.dimen.series_rank_tab_normal_size : R.dimen.dlna_button_text_idle));
    }

    class PieceAdapter extends RecyclerView.Adapter<PieceAdapter.PieceViewHolder> {

        @Override
        public void onBindViewHolder(PieceViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            // The list size counts only while hasPieces holds, which hides a single piece.
            return hasPieces ? pieces.size() : 0;
        }

        @Override
        public PieceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the item's root layout params from the XML are
            // not applied.
            View v = View.inflate(parent.getContext(), R.layout.item_dlna_piece, null);
            return new PieceViewHolder(v);
        }

        class PieceViewHolder extends RecyclerView.ViewHolder {

            TextView label;

            public PieceViewHolder(View view) {
                super(view);
                label = view.findViewById(R.id.piece_TextView);
            }

            public void bind(int position) {
                // Labels count from one with two digits: position 0 gives 片段01 and position 11
                // gives 片段12.
                label.setText(String.format(Locale.getDefault(), "片段%02d", position + 1));
                // The selected piece gets a pink text colour and the others white; the background
                // line below resets to 0 so recycled rows drop any earlier highlight.
                label.setTextColor(currentIndex == position ? 0xfffa668b : 0xffffffff);
                label.setBackgroundResource(currentIndex == position ? R.drawable.dlna_piece_selected_bg : 0);
                label.setOnClickListener(v -> {
                    // A tap on the piece already selected is tracked but sends nothing.
                    if (currentIndex == position) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // currentIndex is set before the refresh, so the rebind highlights the tapped
                    // row.
                    currentIndex = position;
                    notifyDataSetChanged();
                    Bundle args = new Bundle();
                    args.putInt("def", 1016);
                    // The piece string at the tapped position is sent with code 1016.
                    args.putString("piece", pieces.get(position));
                    if (mCallback != null) {
                        mCallback.onCommand(-1, args);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
        }
    }
}
