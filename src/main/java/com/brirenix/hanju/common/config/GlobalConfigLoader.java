package com.brirenix.hanju.common.config;

import com.brirenix.hanju.event.ServerConfigSuccessEvent;
import com.brirenix.hanju.i.b0.AppVersionHelper;
import com.brirenix.hanju.model.net.bean.GlobalConfig;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.tv_library.Update.bean.ApkUpdateResult;
import com.ralmeza.common.base.annotation.ServerData;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;

/**
 * Fetches the server's global configuration at the app's start and saves what the app reads from
 * it: the latest app version (AppVersionManager), the update banner text and the configuration's
 * version (VipUtils). Then posts ServerConfigSuccessEvent and runs the update check, so a newer
 * version reaches the home screen. A failed request leaves the saved values as they are.
 */
public class GlobalConfigLoader {

    interface ConfigService {
        /** {rescode, data: GlobalConfig, update: the latest app version (ApkUpdateResult)}. */
        @GET("api/config")
        Call<ConfigResult> fetchConfig();
    }

    @ServerData
    static class ConfigResult extends SvrBaseBean {
        private GlobalConfig data;
        private ApkUpdateResult update;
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
                if (body.update != null) {
                    AppVersionManager.save(body.update.getVersionCode(), body.update.getCurrentVersion(), body.update.getDownloadUrl());
                }
                EventBus.getDefault().post(new ServerConfigSuccessEvent());
                AppVersionHelper.a();
            }

            @Override
            public void onFailure(Call<ConfigResult> call, Throwable t) {
            }
        });
    }
}
