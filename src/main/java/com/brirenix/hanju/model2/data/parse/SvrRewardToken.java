package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

/**
 * Answer of the reward request: rescode 0 when the reward was given, with the reward's token.
 */
@ServerData
public class SvrRewardToken extends SvrBaseBean {
    private RewardTokenInfo rewardTokenInfo;

    public RewardTokenInfo getRewardTokenInfo() {
        return rewardTokenInfo;
    }

    public void setRewardTokenInfo(RewardTokenInfo rewardTokenInfo) {
        this.rewardTokenInfo = rewardTokenInfo;
    }
}
