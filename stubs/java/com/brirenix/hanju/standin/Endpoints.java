/*
 * Stand-in server's endpoints: one route per path that the app calls, each computing its answer
 * from the data set and the request. Each area adds the paths its service interfaces declare.
 */
package com.brirenix.hanju.standin;

import com.google.gson.JsonObject;

final class Endpoints {

    private Endpoints() {
    }

    static void register(StandInServer server) {
        // The series index: every series, newest update first is the data set's order.
        server.route("/api/series/index", (req, store) -> {
            JsonObject o = new JsonObject();
            o.add("seriesList", store.all("series"));
            return o;
        });
    }
}
