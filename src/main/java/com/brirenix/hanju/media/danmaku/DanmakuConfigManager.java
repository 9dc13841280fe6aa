package com.brirenix.hanju.media.danmaku;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brirenix.hanju.media.danmaku.bean.SvrDanmakuConfig;
import com.brirenix.hanju.media.danmaku.bean.SvrDanmakuConfigResult;
import com.brirenix.hanju.media.service.DanmakuService;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.ralmeza.common.base.g.JsonUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the server's danmaku settings: the last answer is saved as JSON in the preferences and
 * read from there. fetchConfig asks the server again; every listener waiting hears the new
 * settings once (on the main thread) and is then dropped. A failed request leaves the saved
 * settings as they are and keeps the listeners for the next fetch.
 */
public class DanmakuConfigManager {

    static final String KEY_CONFIG_JSON = "danmaku_config_json";

    private static final List<ConfigListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile boolean fetching;

    public static String getConfigJson() {
        return PrefsUtils.getString(KEY_CONFIG_JSON, "");
    }

    public static SvrDanmakuConfig getConfig() {
        String json = getConfigJson();
        return TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, SvrDanmakuConfig.class);
    }

    /** Share (0..1) of highly rated danmaku to show; 0 when no settings are saved. */
    public static float getHighDanmuPercent() {
        SvrDanmakuConfig config = getConfig();
        return config == null ? 0f : config.getHighDanmuPercent();
    }

    /** 1 when low rated danmaku show too (also when no settings are saved), 0 when they don't. */
    public static int getShowLowDanmu() {
        SvrDanmakuConfig config = getConfig();
        return config == null ? 1 : config.getShowLowDanmu();
    }

    /** Waits for the next settings the server sends, and asks for them if no request runs. */
    public static void addConfigListener(ConfigListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
        if (!fetching) {
            fetchConfig(null);
        }
    }

    public static void fetchConfig(ConfigListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
        fetching = true;
        ServiceFactory.create(DanmakuService.class).fetchConfig().enqueue(new Callback<SvrDanmakuConfigResult>() {
            @Override
            public void onResponse(Call<SvrDanmakuConfigResult> call, Response<SvrDanmakuConfigResult> response) {
                fetching = false;
                SvrDanmakuConfigResult body = response.body();
                if (body == null || body.getRescode() != 0 || body.getData() == null) {
                    return;
                }
                final SvrDanmakuConfig config = body.getData();
                PrefsUtils.putString(KEY_CONFIG_JSON, JsonUtils.toJson(config));
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        for (ConfigListener l : LISTENERS) {
                            LISTENERS.remove(l);
                            l.onConfigLoaded(config);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<SvrDanmakuConfigResult> call, Throwable t) {
                fetching = false;
            }
        });
    }

    public interface ConfigListener {
        void onConfigLoaded(SvrDanmakuConfig config);
    }
}
