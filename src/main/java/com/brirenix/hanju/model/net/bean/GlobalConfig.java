/*
 * Holds app-wide settings: version numbers, switches, template strings, and nested objects for a
 * download trial, referral, a hint and youth mode. The class only stores values through getters
 * and setters and does not check them. Most scalars are boxed and stay null until set, while
 * conf_ver and hj_tab_block are primitives that fall back to 0.
 */
package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model2.data.parse.SvrDlTrial;
import com.brirenix.hanju.model2.data.parse.SvrOpenVnjoyHint;
import com.brirenix.hanju.model2.data.parse.SvrReferralGlobalConfig;
import com.brirenix.hanju.youngmode.bean.SvrYouthGlobalConfig;
import com.ralmeza.common.base.annotation.ServerData;

/**
 * 通用配置
 */
@ServerData
public class GlobalConfig {
    /**
     * Boxed Integer, so it is null until set; unboxing it into an int without a null check throws
     * NullPointerException.
     */
    private Integer aldypns;

    /**
     * These boxed Integers follow the same rule: null means no value was set, which is not the
     * same as an explicit 0.
     */
    private Integer sver;
    private Integer vne;
    private Integer pver;
    private Integer bgap;
    /**
     * Primitive int, so a conf_ver that was never set reads as 0 and cannot be told from a value
     * of 0.
     */
    private int conf_ver;
    private String rules;
    private Integer jg_switch;
    private Integer dns_policy;
    private Integer sdstyle;
    /**
     * Nested objects such as this one stay null until set, so callers check for null before
     * reading their fields.
     */
    private SvrOpenVnjoyHint vnjoy_tip;

    private Integer pll;

    private Integer ssdata;

    private SvrReferralGlobalConfig referral;

    private SvrDlTrial dl_trial;

    /**
     * Another primitive, which defaults to 0 like conf_ver.
     */
    private int hj_tab_block;

    private String upd_banner;

    /**
     * Boolean has three states here: true, false, or null when unset; writing if (getPop()) on a
     * null value throws.
     */
    private Boolean pop;

    /**
     * Eight template and key strings, each null until set; this class does not parse or check
     * their content.
     */
    private String base_template;
    private String search_template;
    private String bd_template;
    private String qq_template;
    private String yk_template;
    private String ext_tpl;
    private String source_template;
    private String tuk;

    private SvrYouthGlobalConfig youth;

    public Integer getAldypns() {
        return aldypns;
    }

    public String getBase_template() {
        return base_template;
    }

    public String getBd_template() {
        return bd_template;
    }

    public Integer getBgap() {
        return bgap;
    }

    /**
     * Returns the primitive directly, so it is never null.
     */
    public int getConf_ver() {
        return conf_ver;
    }

    public SvrDlTrial getDl_trial() {
        return dl_trial;
    }

    /**
     * Like the other Integer getters, returns null rather than 0 when the value was never set.
     */
    public Integer getDns_policy() {
        return dns_policy;
    }

    public String getExt_tpl() {
        return ext_tpl;
    }

    public int getHj_tab_block() {
        return hj_tab_block;
    }

    public Integer getJg_switch() {
        return jg_switch;
    }

    public Integer getPll() {
        return pll;
    }

    /**
     * May return null, so Boolean.TRUE.equals(getPop()) avoids the unboxing failure.
     */
    public Boolean getPop() {
        return pop;
    }

    public Integer getPver() {
        return pver;
    }

    public String getQq_template() {
        return qq_template;
    }

    public SvrReferralGlobalConfig getReferral() {
        return referral;
    }

    public String getRules() {
        return rules;
    }

    public Integer getSdstyle() {
        return sdstyle;
    }

    public String getSearch_template() {
        return search_template;
    }

    public String getSource_template() {
        return source_template;
    }

    public Integer getSsdata() {
        return ssdata;
    }

    public Integer getSver() {
        return sver;
    }

    public String getTuk() {
        return tuk;
    }

    public String getUpd_banner() {
        return upd_banner;
    }

    public Integer getVne() {
        return vne;
    }

    public SvrOpenVnjoyHint getVnjoy_tip() {
        return vnjoy_tip;
    }

    public String getYk_template() {
        return yk_template;
    }

    /**
     * Null when no youth section was set.
     */
    public SvrYouthGlobalConfig getYouth() {
        return youth;
    }

    public void setAldypns(Integer aldypns) {
        this.aldypns = aldypns;
    }

    public void setBase_template(String base_template) {
        this.base_template = base_template;
    }

    public void setBd_template(String bd_template) {
        this.bd_template = bd_template;
    }

    public void setBgap(Integer bgap) {
        this.bgap = bgap;
    }

    public void setConf_ver(int conf_ver) {
        this.conf_ver = conf_ver;
    }

    public void setDl_trial(SvrDlTrial dl_trial) {
        this.dl_trial = dl_trial;
    }

    public void setDns_policy(Integer dns_policy) {
        this.dns_policy = dns_policy;
    }

    public void setExt_tpl(String ext_tpl) {
        this.ext_tpl = ext_tpl;
    }

    public void setHj_tab_block(int hj_tab_block) {
        this.hj_tab_block = hj_tab_block;
    }

    public void setJg_switch(Integer jg_switch) {
        this.jg_switch = jg_switch;
    }

    public void setPll(Integer pll) {
        this.pll = pll;
    }

    public void setPop(Boolean pop) {
        this.pop = pop;
    }

    public void setPver(Integer pver) {
        this.pver = pver;
    }

    public void setQq_template(String qq_template) {
        this.qq_template = qq_template;
    }

    public void setReferral(SvrReferralGlobalConfig referral) {
        this.referral = referral;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public void setSdstyle(Integer sdstyle) {
        this.sdstyle = sdstyle;
    }

    public void setSearch_template(String search_template) {
        this.search_template = search_template;
    }

    public void setSource_template(String source_template) {
        this.source_template = source_template;
    }

    public void setSsdata(Integer ssdata) {
        this.ssdata = ssdata;
    }

    public void setSver(Integer sver) {
        this.sver = sver;
    }

    public void setTuk(String tuk) {
        this.tuk = tuk;
    }

    public void setUpd_banner(String upd_banner) {
        this.upd_banner = upd_banner;
    }

    public void setVne(Integer vne) {
        this.vne = vne;
    }

    public void setVnjoy_tip(SvrOpenVnjoyHint vnjoy_tip) {
        this.vnjoy_tip = vnjoy_tip;
    }

    public void setYk_template(String yk_template) {
        this.yk_template = yk_template;
    }

    public void setYouth(SvrYouthGlobalConfig youth) {
        this.youth = youth;
    }
}
