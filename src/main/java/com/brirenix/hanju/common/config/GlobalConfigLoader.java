package com.brirenix.hanju.common.config;

import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.event.ServerConfigSuccessEvent;
import com.brirenix.hanju.i.b0.AppVersionHelper;
import com.brirenix.hanju.m.c.UrlConfig;
import com.brirenix.hanju.model.db.Cates;
import com.brirenix.hanju.model.net.AppState;
import com.brirenix.hanju.model.net.bean.GlobalConfig;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.tv_library.Update.bean.ApkUpdateResult;
import com.brirenix.hanju.tv_library.app.AppInitializer;
import com.brirenix.hanju.youngmode.helper.YoungModeHelper;
import com.google.gson.Gson;
import com.ralmeza.common.base.annotation.ServerData;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;

/**
 * Fetches the server's global configuration at the app's start and saves what the app reads from
 * it: the latest app version (AppVersionManager), the update banner text and the configuration's
 * version (VipUtils), the series page style ("config_sd_style") and the app settings (Settings). Then posts ServerConfigSuccessEvent and runs the update check, so a newer
 * version reaches the home screen. A failed request leaves the saved values as they are.
 */
public class GlobalConfigLoader {

    interface ConfigService {
        /** {rescode, data: GlobalConfig, update: the latest app version (ApkUpdateResult), settings}. */
        @GET("api/config")
        Call<ConfigResult> fetchConfig();
    }

    @ServerData
    static class ConfigResult extends SvrBaseBean {
        private GlobalConfig data;
        private ApkUpdateResult update;
        private Settings settings;
    }

    /**
     * The app settings of the configuration, each saved under the preference its reader takes;
     * one the server leaves out is saved with the reader's default.
     */
    @ServerData
    static class Settings {
        private boolean hanju_only_mode;
        private boolean hanju_tab_enabled = true;
        private List<Cates> home_extra_cates = new ArrayList<>();
        private boolean topic_hidden;
        private boolean vip_speed_up_enabled;
        private boolean young_mode_show_entrance = true;
        /** Comma-separated sids whose board and sharing are blocked. */
        private String blocked_series_sids = "";
        private boolean hide_download;
        private int app_flag;
        private String user_agreement_url = "";
        private String privacy_policy_url = "";
        private String privacy_policy_text = "";

        void save() {
            PrefsUtils.putBoolean(VipUtils.KEY_HANJU_ONLY_MODE, hanju_only_mode);
            PrefsUtils.putBoolean(VipUtils.KEY_HANJU_TAB_ENABLED, hanju_tab_enabled);
            PrefsUtils.putString(VipUtils.KEY_EXTRA_CATES, new Gson().toJson(home_extra_cates));
            PrefsUtils.putBoolean(VipUtils.KEY_TOPIC_HIDDEN, topic_hidden);
            PrefsUtils.putBoolean(VipUtils.KEY_SPEED_UP_ENABLED, vip_speed_up_enabled);
            PrefsUtils.putBoolean(YoungModeHelper.KEY_SHOW_ENTRANCE, young_mode_show_entrance);
            PrefsUtils.putString(AppInitializer.KEY_BLOCKED_SIDS, blocked_series_sids);
            PrefsUtils.putBoolean(AppState.KEY_HIDE_DOWNLOAD, hide_download);
            PrefsUtils.putInt(AppConfig.FLAG_PREF, app_flag);
            PrefsUtils.putString(UrlConfig.KEY_USER_AGREEMENT_URL, user_agreement_url);
            PrefsUtils.putString(UrlConfig.KEY_PRIVACY_POLICY_URL, privacy_policy_url);
            PrefsUtils.putString(UrlConfig.KEY_PRIVACY_POLICY_TEXT, privacy_policy_text);
        }
    }

    public static void load() {
        ServiceFactory.create(ConfigService.class).fetchConfig().enqueue(new Callback<ConfigResult>() {
            @Override
            public void onResponse(Call<ConfigResult> call, Response<ConfigResult> response) {
                ConfigResult body = response.body();
                if (body == null || body.getRescode() != 0 || body.data == null) {
                    return;
                }
                PrefsUtils.putString(VipUtils.KEY_UPDATE_BANNER_TEXT, body.data.getUpd_banner() == null ? "" : body.data.getUpd_banner());
                PrefsUtils.putInt(VipUtils.KEY_CONFIG_VERSION, body.data.getConf_ver());
                // the series page style (1, also when not given, keeps the classic style setting locked)
                PrefsUtils.putInt("config_sd_style", body.data.getSdstyle() == null ? 1 : body.data.getSdstyle());
                if (body.settings != null) {
                    body.settings.save();
                }
                if (body.update != null) {
                    AppVersionManager.save(body.update.getVersionCode(), body.update.getCurrentVersion(), body.update.getDownloadUrl());
                }
                EventBus.getDefault().post(new ServerConfigSuccessEvent());
                AppVersionHelper.checkUpdate();
            }

            @Override
            public void onFailure(Call<ConfigResult> call, Throwable t) {
            }
        });
    }
}
