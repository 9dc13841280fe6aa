/*
 * A quality picker with three text views ordered from highest to lowest level: index 0 is type 3,
 * index 1 is type 2 and index 2 is type 1. setCurrentType and setTypeVisibility map a type to its
 * index. onClick maps the tapped index back to a type, hides the panel and reports the type to the
 * callback.
 */
package com.brirenix.hanju.media.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.tv_library.media.controller.BaseLevelController;

public class LevelController extends BaseLevelController implements View.OnClickListener{

    /**
     * Starts at 3, the highest level, until setCurrentType runs.
     */
    private int currentType = 3;

    private TextView[] typeViews = new TextView[3];
    /**
     * The id order sets each view's index and so its level, as used by all three mappings below.
     */
    private int[] typeViewIds = new int[]{R.id.video_type_tv1, R.id.video_type_tv2, R.id.video_type_tv3};

    public LevelController(Context context) {
        super(context);
    }

    public LevelController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.video_type_controller;
    }

    @Override
    protected void initViews() {
        for (int i = 0; i < typeViews.length; i++) {
            typeViews[i] = (TextView) findViewById(typeViewIds[i]);
            // The index stored in the tag is what onClick turns back into a type.
            typeViews[i].setTag(i);
            typeViews[i].setOnClickListener(this);
        }
    }



    @Override
    public void setCurrentType(int type) {
        // All views are reset to white, so exactly one ends up highlighted.
        for (TextView typeView : typeViews) {
            typeView.setTextColor(getResources().getColor(R.color.white));
        }
        currentType = type;
        int currentIndx = 0;
        // An unknown type keeps index 0, so type 0 highlights the type 3 view.
        switch (currentType) {
            case 1:
                currentIndx = 2;
                break;
            case 2:
                currentIndx = 1;
                break;
            case 3:
                currentIndx = 0;
                break;
            default:
                break;
        }
        typeViews[currentIndx].setTextColor(getResources().getColor(R.color.selected_theme_color));
    }

    @Override
    public void setTypeVisibility(int type, boolean visible) {
        if (typeViews != null) {
            int index = 0;
            // Same mapping as setCurrentType; an unknown type changes the visibility of the type 3
            // view.
            switch (type) {
                case 1:
                    index = 2;
                    break;
                case 2:
                    index = 1;
                    break;
                case 3:
                    index = 0;
                    break;
                default:
                    break;
            }
            typeViews[index].setVisibility(visible ? VISIBLE : GONE);
        }

    }

    @Override
    public void onClick(View v) {

        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            int tag = (int) v.getTag();
            // The tapped view is highlighted without clearing the others; the next setCurrentType
            // resets them.
            tv.setTextColor(getResources().getColor(R.color.selected_theme_color));
            // The panel hides before the callback runs, and hides even when no callback is set.
            hide();
            if (callback != null) {
                switch (tag) {
                    case 0:
                        callback.onTypeSelected(3);
                        break;
                    case 1:
                        callback.onTypeSelected(2);
                        break;
                    case 2:
                        callback.onTypeSelected(1);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
