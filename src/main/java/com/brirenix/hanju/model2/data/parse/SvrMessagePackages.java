package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * One page of a message kind's packages (messages folded by what they are about); more is 1 when
 * pages follow.
 */
@ServerData
public class SvrMessagePackages extends SvrBaseBean {
    private List<MessagePackage> packages;
    private int more;

    public List<MessagePackage> getPackages() {
        return packages;
    }

    public void setPackages(List<MessagePackage> packages) {
        this.packages = packages;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }
}
