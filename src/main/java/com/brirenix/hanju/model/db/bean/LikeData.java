/*
 * Holds one like record that Gson binds field by field: a role, a count, liker ids and names, an
 * avatar, and ids and a title for the liked item. The class has no logic, and every method is a
 * plain getter or setter.
 */
package com.brirenix.hanju.model.db.bean;

import com.ralmeza.common.advertisement.RawJsonAdapter;
import com.ralmeza.common.base.annotation.ServerData;
import com.google.gson.annotations.JsonAdapter;

@ServerData
public class LikeData {
    /**
     * Primitive ints stay 0 when a key is left out, so 0 cannot be told apart from a missing
     * value.
     */
    private int role;
    /**
     * uids and names are bound through @JsonAdapter with RawJsonAdapter. The other fields use default
     * binding.
     */
    @JsonAdapter(RawJsonAdapter.class)
    private String uids;
    @JsonAdapter(RawJsonAdapter.class)
    private String names;
    private int count;
    private String avatar;
    private int cid;
    private int vtype;
    /**
     * Gson binds by field, so these field names decide which keys are read, not accessor names
     * such as getrPid.
     */
    private int rPid;
    private int rCid;
    /**
     * rgvid is a String while the other r ids are ints, so a number sent under this key arrives as
     * text.
     */
    private String rgvid;
    private String title;
    private int rTid;

    public String getAvatar() {
        return avatar;
    }

    public int getCid() {
        return cid;
    }

    public int getCount() {
        return count;
    }

    public String getNames() {
        return names;
    }

    public String getRgvid() {
        return rgvid;
    }

    public int getRole() {
        return role;
    }

    public String getTitle() {
        return title;
    }

    public String getUids() {
        return uids;
    }

    public int getVtype() {
        return vtype;
    }

    public int getrCid() {
        return rCid;
    }

    public int getrPid() {
        return rPid;
    }

    public int getrTid() {
        return rTid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public void setRgvid(String rgvid) {
        this.rgvid = rgvid;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUids(String uids) {
        this.uids = uids;
    }

    public void setVtype(int vtype) {
        this.vtype = vtype;
    }

    public void setrCid(int rCid) {
        this.rCid = rCid;
    }

    public void setrPid(int rPid) {
        this.rPid = rPid;
    }

    public void setrTid(int rTid) {
        this.rTid = rTid;
    }
}
