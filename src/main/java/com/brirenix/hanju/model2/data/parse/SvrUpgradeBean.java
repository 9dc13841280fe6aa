package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * A fan's level-up on a star page: the new level, the star's name, the level's title and its icon.
 * Passed to StarUpgradeDialogFragment as the "upgrade" argument.
 */
@ServerData
public class SvrUpgradeBean implements Serializable {
    private int level;
    private String starName;
    private String title;
    private String upgradeIcon;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getStarName() {
        return starName;
    }

    public void setStarName(String starName) {
        this.starName = starName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpgradeIcon() {
        return upgradeIcon;
    }

    public void setUpgradeIcon(String upgradeIcon) {
        this.upgradeIcon = upgradeIcon;
    }
}
