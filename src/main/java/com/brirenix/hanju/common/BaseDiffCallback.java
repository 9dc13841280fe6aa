package com.brirenix.hanju.common;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

/**
 * Diff callback of a list whose items say by themselves whether their contents are the same
 * (equals); subclasses tell which two items are the same item.
 */
public abstract class BaseDiffCallback<T> extends DiffUtil.ItemCallback<T> {

    @Override
    public boolean areContentsTheSame(@NonNull T oldItem, @NonNull T newItem) {
        return oldItem.equals(newItem);
    }
}
