package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.bean.HotVideoItem;

/**
 * A short video of the hot (vertical full-screen) feed.
 */
public class SvrRecommendHotVideoItem extends HotVideoItem {
}
