/*
 * Stand-in server's routes of the app's shell: the global configuration the app fetches at its
 * start, with the latest app version the update check compares with the installed one. Both come
 * from the data set's settings record ("config": its "global", "latestApp" and "appSettings").
 */
package com.brirenix.hanju.standin;

import com.google.gson.JsonObject;

final class WebEndpoints {

    private WebEndpoints() {
    }

    static void register(StandInServer server) {
        // GET api/config: {data: the global configuration (conf_ver, upd_banner, ...), update:
        // {versionCode, currentVersion, downloadUrl, description}, left out when the data names
        // no latest version, settings: the app settings (the data set's "appSettings")}.
        server.route("/api/config", (req, store) -> {
            JsonObject settings = Endpoints.config(store);
            JsonObject o = new JsonObject();
            o.add("data", settings.has("global") ? settings.get("global") : new JsonObject());
            if (settings.has("latestApp")) {
                o.add("update", settings.get("latestApp"));
            }
            if (settings.has("appSettings")) {
                o.add("settings", settings.get("appSettings"));
            }
            return o;
        });
    }
}
