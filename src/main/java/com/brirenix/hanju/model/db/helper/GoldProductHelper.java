/*
 * Caches the server's list of gold products in the GoldProduct table. Callers read the cache with
 * getGoldProduct or refresh it with globalRequest, and either one starts a Volley GET through
 * request when needed. On success the listener replaces the whole table with the new list and
 * posts the parsed GoldProductsResult on the default EventBus. On a network error or a parse
 * failure it posts an empty GoldProductsResult instead, so subscribers get a reply either way.
 */
package com.brirenix.hanju.model.db.helper;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.model.db.GoldProduct;
import com.brirenix.hanju.model.net.bean.GoldProductView;
import com.brirenix.hanju.model.net.bean.GoldProductsResult;
import com.brirenix.hanju.model.net.request.ApiGetRequest;
import com.brirenix.hanju.app.AppConfig;

import java.util.List;

import org.litepal.crud.DataSupport;

import de.greenrobot.event.EventBus;

public class GoldProductHelper {

    /**
     * Returns the cached rows, or null when the table is empty. In that case a request is started,
     * and the data arrives later through EventBus rather than through this return value.
     */
    public static List<GoldProduct> getGoldProduct() {
        List<GoldProduct> list = DataSupport.findAll(GoldProduct.class);
        List<GoldProduct> resultlist = null;
        if (list == null || list.size() <= 0) {
            GoldProductHelper.request();
        } else {
            resultlist = list;
        }
        return resultlist;
    }

    public static void globalRequest() {
        List<GoldProduct> list = DataSupport.findAll(GoldProduct.class);
        // Staleness is judged from the first row only; save gives every row a refresh time in the
        // same pass.
        if (list == null || list.size() <= 0 || list.get(0).needRefresh()) {
            GoldProductHelper.request();
        }
    }

    public static void request() {
        String url = AppConfig.getInstance().getApiHost() +  "/api/gold/products";
        Log.e("devuser", "request gold prouct");
        ApiGetRequest request = new ApiGetRequest(url, new ProductsListener(),
                new ProductsErrorListener());
        MyApplication app = MyApplication.getInstance();
        app.getRequestQueue().add(request);
    }

    public static void save(List<GoldProductView> list) {
        // The old rows are deleted first, so a null list leaves the table empty.
        DataSupport.deleteAll(GoldProduct.class);
        if (list != null) {
            for (GoldProductView view : list) {
                GoldProduct product = new GoldProduct(view);
                product.setRefreshTime(System.currentTimeMillis());
                product.save();
            }
        }
    }

    private static final class ProductsListener implements Response.Listener<String> {
        @Override
        public void onResponse(String response) {
            try {
                final GoldProductsResult result = JSON.parseObject(response.toString(),
                        GoldProductsResult.class);
                GoldProductHelper.save(result.getGoldProducts());
                EventBus.getDefault().post(result);
            } catch (Exception e) {
                EventBus.getDefault().post(new GoldProductsResult());
            }
        }
    }

    private static final class ProductsErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            EventBus.getDefault().post(new GoldProductsResult());
        }
    }
}
