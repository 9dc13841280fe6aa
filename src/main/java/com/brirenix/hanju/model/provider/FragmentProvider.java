package com.brirenix.hanju.model.provider;

import androidx.fragment.app.Fragment;

import com.brirenix.hanju.model.db.Cates;
import com.brirenix.hanju.ui.fragments.RecommendHanjuFragment2;
import com.brirenix.hanju.ui.fragments.RecommendIndexFragment2;
import com.brirenix.hanju.ui.fragments.RecommendStarFragment;

/**
 * The home screen's category tabs: the category for a type key and the page fragment that
 * shows it.
 */
public class FragmentProvider {

    /** The category of a fixed home tab, with its shown name. */
    public static Cates createCates(String type) {
        String name;
        switch (type) {
            case "star":
                name = "明星";
                break;
            case "recommend":
                name = "推荐";
                break;
            case "hanju":
                name = "韩剧";
                break;
            default:
                name = type;
                break;
        }
        return new Cates(name, type);
    }

    /** The page for a category, or null for a type the app has no page for. */
    public static Fragment createFragment(Cates cates) {
        if (cates == null || cates.getType() == null) {
            return null;
        }
        switch (cates.getType()) {
            case "star":
                return new RecommendStarFragment();
            case "recommend":
                return new RecommendIndexFragment2();
            case "hanju":
                return new RecommendHanjuFragment2();
            default:
                return null;
        }
    }
}
