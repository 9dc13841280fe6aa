/*
 * Carries the server's config version and flags an update when it is newer than the local one.
 */
package com.brirenix.hanju.model.bean;

import com.brirenix.hanju.common.config.VipUtils;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.ralmeza.common.base.annotation.ServerData;

/**
 * 配置文件版本结构
 *
 */
@ServerData
public class SrvConfigVersionBean extends SvrBaseBean {
    private Integer confVer;

    public Integer getConfVer() {
        return confVer;
    }

    public void setConfVer(Integer confVer) {
        this.confVer = confVer;
        // Never clears the flag: with a local version of 3, a value of 5 sets it, while 3 or null
        // change nothing.
        if (confVer != null && confVer > VipUtils.getConfigVersion()) {
            VipUtils.setConfigUpdateNeeded(true);
        }
    }
}
