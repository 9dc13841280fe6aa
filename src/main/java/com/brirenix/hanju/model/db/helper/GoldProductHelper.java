package com.brirenix.hanju.model.db.helper;

import android.util.Log;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.model.db.GoldProduct;
import com.brirenix.hanju.model.net.bean.GoldProductView;
import com.brirenix.hanju.model.net.request.ApiGetRequest;
import com.brirenix.hanju.app.AppConfig;

import java.util.List;

import org.litepal.crud.DataSupport;

public class GoldProductHelper {

    /**
     * Returns cached rows, or null when the table is empty. In that case a request starts, and its
     * result arrives later as a GoldProductsResult on EventBus.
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
        // Staleness is judged by the first row only. save() stamps all rows at nearly the same
        // time.
        if (list == null || list.size() <= 0 || list.get(0).needRefresh()) {
            GoldProductHelper.request();
        }
    }

    public static void request() {
        // The request only joins the Volley queue and the method returns at once.
        String url = AppConfig.getInstance().getApiHost() +  "/api/gold/products";
        Log.e("devuser", "request gold prouct");
        ApiGetRequest request = new ApiGetRequest(url, new GoldProductHelper$1(),
                new GoldProductHelper$2());
        MyApplication app = MyApplication.getInstance();
        app.getRequestQueue().add(request);
    }

    public static void save(List<GoldProductView> list) {
        // Replaces the whole table. A null list leaves it empty.
        DataSupport.deleteAll(GoldProduct.class);
        if (list != null) {
            for (GoldProductView view : list) {
                GoldProduct product = new GoldProduct(view);
                product.setRefreshTime(System.currentTimeMillis());
                product.save();
            }
        }
    }
}
