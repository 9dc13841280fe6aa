/*
 * Shows a copied list of programs as a linear vlayout section. Each row holds the program's long
 * title, its online count formatted by NumberFormatter with 人 appended, and its picture loaded by
 * Glide. setData replaces the whole list at once.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.model.db.bean.Program;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The star's live programs, one row each, above the star's video feed.
 */
public class StarProgramAdapter extends DelegateAdapter.Adapter<StarProgramAdapter.ProgramViewHolder> {

    /**
     * The adapter's own copy. setData clears it first, so a null list empties the section.
     */
    private final List<Program> mPrograms = new ArrayList<>();

    public void setData(List<Program> programs) {
        mPrograms.clear();
        if (programs != null) {
            mPrograms.addAll(programs);
        }
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Each program gets one row, and the rows stack in a single vertical column.
        return new LinearLayoutHelper();
    }

    @NonNull
    @Override
    public ProgramViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_star_program, parent, false);
        return new ProgramViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProgramViewHolder holder, int position) {
        Program program = mPrograms.get(position);
        holder.titleView.setText(program.getLongTitle());
        holder.onlineView.setText(NumberFormatter.format(program.getOnline()) + "人");
        Glide.with(holder.itemView.getContext()).load(program.getThumb()).into(holder.thumbView);
    }

    @Override
    public int getItemCount() {
        return mPrograms.size();
    }

    /**
     * Static and holds only the views, found once when the cell is created. The adapter's bind
     * fills them.
     */
    static class ProgramViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbView;
        final TextView titleView;
        final TextView onlineView;

        ProgramViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.star_program_thumb_iv);
            titleView = itemView.findViewById(R.id.star_program_title_tv);
            onlineView = itemView.findViewById(R.id.star_program_online_tv);
        }
    }
}
