/*
 * Checks the request layer by loading requests into a UIResourceLiveData through LiveDataLoader
 * and recording each ApiResponse an observer gets. The cached request's local data is a fixed
 * string, and its fetch calls api/series/index on the StandInServer through ServiceFactory. The
 * test expects LOADING, then that local data marked DATABASE, then the mapped server answer marked
 * NETWORK. The raw answer must be handed to save once. The failing request calls a path the server
 * lacks and expects a final ERROR with no data and a message holding the status 404.
 */
package com.ralmeza.common.network.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.brirenix.hanju.standin.StandInServer;
import com.google.gson.JsonParser;
import com.ralmeza.common.network.a.ApiResponse;
import com.ralmeza.common.network.a.DataResult;
import com.ralmeza.common.network.a.DataSource;
import com.ralmeza.common.network.a.LoadStatus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;
import retrofit2.http.GET;

/**
 * The loading layer against the stand-in server: a cached request shows the stored data first and
 * then the server's answer, saved; a failing request ends in the ERROR state with a message.
 */
@RunWith(RobolectricTestRunner.class)
public class CachedRequestTest {

    /**
     * Both calls declare a String body, so the requests handle the raw JSON themselves.
     */
    interface SeriesIndexApi {
        @GET("api/series/index")
        Flowable<String> index();

        /**
         * A path the server has no list for, giving a 404.
         */
        @GET("api/series/no_such_list")
        Flowable<String> missing();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void storedDataComesFirstThenTheServersAnswerIsSavedAndShown() throws Exception {
        final List<String> saved = new ArrayList<>();
        CachedRequest<String, String> request = new CachedRequest<String, String>() {
            @Override
            public Flowable<String> fetch() {
                return ServiceFactory.create(SeriesIndexApi.class).index();
            }

            @Override
            public void save(String raw) {
                saved.add(raw);
            }

            @Override
            public String map(String raw) {
                // Takes seriesList[0].name from the raw JSON, so the network response's data is
                // the first series' name.
                return JsonParser.parseString(raw).getAsJsonObject().getAsJsonArray("seriesList")
                        .get(0).getAsJsonObject().get("name").getAsString();
            }

            @Override
            public DataResult<String> loadLocal() {
                return DataResult.success("stored name");
            }
        };

        // Three emissions are expected here: loading, local data, network data.
        List<ApiResponse<String>> seen = observe(request, 3);

        assertEquals(LoadStatus.LOADING, seen.get(0).status);
        assertEquals(LoadStatus.SUCCESS, seen.get(1).status);
        assertEquals(DataSource.DATABASE, seen.get(1).source);
        assertEquals("stored name", seen.get(1).data);
        assertEquals(LoadStatus.SUCCESS, seen.get(2).status);
        assertEquals(DataSource.NETWORK, seen.get(2).source);
        assertEquals("春日来信", seen.get(2).data);
        assertEquals(1, saved.size());
        // The raw body, not the mapped name, is what gets saved; it still holds another series'
        // name from the list.
        assertTrue(saved.get(0).contains("海边的厨房"));
    }

    @Test
    public void aFailedRequestEndsInErrorWithAMessage() throws Exception {
        ApiRequest<String> request = new ApiRequest<String>() {
            @Override
            public Flowable<String> createObservable() {
                return ServiceFactory.create(SeriesIndexApi.class).missing();
            }
        };

        // Two emissions: loading, then the error.
        List<ApiResponse<String>> seen = observe(request, 2);

        // Reads the last one, so what came earlier does not matter.
        ApiResponse<String> last = seen.get(seen.size() - 1);
        assertEquals(LoadStatus.ERROR, last.status);
        assertNull(last.data);
        // The message embeds the HTTP status code.
        assertEquals("服务器开小差了(404)", last.message);
    }

    /** Loads the request into a resource LiveData and returns what an observer saw. */
    private static List<ApiResponse<String>> observe(MappedRequest<String, ?> request, int expected)
            throws InterruptedException {
        UIResourceLiveData<String> resource = new UIResourceLiveData<>();
        List<ApiResponse<String>> seen = new ArrayList<>();
        // observeForever needs no lifecycle owner, so values arrive without an activity.
        resource.observeForever(seen::add);
        // setLoading comes before load so the first value seen is LOADING.
        LiveDataLoader.setLoading(resource);
        LiveDataLoader.load(resource, request);
        // Waits up to 10 seconds, idling the main looper every 20 ms so posted values reach the
        // observer; it stops once the expected count is in, and the assert then fails on a
        // shortfall.
        long end = System.currentTimeMillis() + 10_000;
        while (seen.size() < expected && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, seen.size());
        return seen;
    }
}
