package com.brirenix.hanju.m.c;

import com.brirenix.hanju.tv_library.PrefsUtils;

/**
 * Addresses of the user agreement and the privacy policy pages, as the server's settings give
 * them (kept in the preference store); empty when none was given, so callers use their own
 * default.
 */
public class UrlConfig {

    public static final String KEY_USER_AGREEMENT_URL = "url_config_user_agreement";
    public static final String KEY_PRIVACY_POLICY_URL = "url_config_privacy_policy";
    public static final String KEY_PRIVACY_POLICY_TEXT = "url_config_privacy_policy_text";

    public static final UrlConfig config = new UrlConfig();

    public String userAgreementUrl() {
        return PrefsUtils.get(KEY_USER_AGREEMENT_URL, "");
    }

    public String privacyPolicyUrl() {
        return PrefsUtils.get(KEY_PRIVACY_POLICY_URL, "");
    }

    /** The privacy notice's text as the server's settings give it; empty when none was given. */
    public String getPrivacyPolicy() {
        return PrefsUtils.get(KEY_PRIVACY_POLICY_TEXT, "");
    }
}
