/*
 * Builds a full-size ImageView page for one ImageViewItemBean and starts loading it with Glide
 * from the constructor. A File source is shown directly and reported at once, with the GIF flag
 * taken from the file name. A String source is loaded as a URL into the view and also fetched as a
 * cached file, whose path is reported with the GIF flag taken from the URL. Because a File is
 * reported during construction, before any callback can be set, setCallback reports it again. Taps
 * and long taps on the page go to the click listener.
 */
package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirenix.hanju.model.bean.ImageViewItemBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.Locale;

/**
 * One page of a picture viewer: the picture fitted to the page. A local file is shown from
 * disk; a web picture is downloaded into Glide's cache first, and the callback is told where the
 * file is and whether it is a GIF, so the page can save it.
 */
public class LargeImageView extends FrameLayout {

    public interface LargeImageClickListener {
        void onClick();

        void onLongClick();
    }

    public interface LargeImageCallback {
        void onImageLoaded(String path, boolean isGif);
    }

    private final ImageView mImageView;
    private final ImageViewItemBean mItem;
    private LargeImageClickListener mClickListener;
    private LargeImageCallback mCallback;

    public LargeImageView(Context context, ImageViewItemBean item) {
        super(context);
        mItem = item;
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.onClick();
            }
        });
        setOnLongClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.onLongClick();
            }
            // Returning true consumes the long press, so no click follows it, even when no
            // listener is set.
            return true;
        });
        load();
    }

    private void load() {
        Object source = mItem.getSource();
        if (source instanceof File) {
            File file = (File) source;
            Glide.with(getContext()).load(file).into(mImageView);
            loaded(file.getAbsolutePath(), file.getName());
        } else if (source instanceof String) {
            String url = (String) source;
            Glide.with(getContext()).load(url).into(mImageView);
            // This second request, made with asFile, gets the downloaded file from Glide's cache;
            // its path, not the URL, is what the callback receives.
            Glide.with(getContext()).asFile().load(url).into(new CustomTarget<File>() {
                @Override
                public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                    loaded(resource.getAbsolutePath(), url);
                }

                // Nothing from the file is kept, so there is nothing to release when the target is
                // cleared.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
    }

    private void loaded(String path, String name) {
        if (mCallback != null) {
            // The GIF check only looks at the end of the name, ignoring case: photo.GIF counts,
            // but a URL with a query after .gif does not.
            mCallback.onImageLoaded(path, name.toLowerCase(Locale.ROOT).endsWith(".gif"));
        }
    }

    public void setClickListener(LargeImageClickListener listener) {
        mClickListener = listener;
    }

    /**
     * A String source reports later from onResourceReady, by which time the callback may already
     * be set. A source of any other type never reports.
     */
    public void setCallback(LargeImageCallback callback) {
        mCallback = callback;
        Object source = mItem.getSource();
        if (source instanceof File) {
            loaded(((File) source).getAbsolutePath(), ((File) source).getName());
        }
    }
}
