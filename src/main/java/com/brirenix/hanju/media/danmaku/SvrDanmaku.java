/*
 * A deprecated, plain data holder for one danmaku entry: an id, a font size, a font colour, a
 * start time, a type and the text. Each value sits in a private field with a getter and setter,
 * with no checks, defaults or derived values.
 */
package com.brirenix.hanju.media.danmaku;

@Deprecated
public class SvrDanmaku {
    
    private long did;
    
    /**
     * 字体大小
     */
    private int fs;
    
    /**
     * 字体颜色
     */
    private int fc;
    
    /**
     * 开始时间
     */
    private int t;

    /**
     * 弹幕类型
     */
    private int tp;
    
    // 弹幕信息
    private String val;
    
    /**
     * The start time is kept as an int, and this class fixes no unit for it.
     */
    public int getT() {
        return t;
    }
    
    public void setT(int t) {
        this.t = t;
    }
    
    /**
     * The id is a long, unlike the int fields here, and is returned exactly as it was set.
     */
    public long getDid() {
        return did;
    }
    
    public void setDid(long did) {
        this.did = did;
    }
    
    public String getVal() {
        return val;
    }
    
    public void setVal(String val) {
        this.val = val;
    }
    
    public int getFs() {
        return fs;
    }
    
    public void setFs(int fs) {
        this.fs = fs;
    }
    
    public int getFc() {
        return fc;
    }
    
    public void setFc(int fc) {
        this.fc = fc;
    }

    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

}
