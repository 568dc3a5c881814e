/*
 * Fetches this device's group in a server-side A/B test. A caller takes the shared instance, gets
 * an ABTest for a test id, calls request with a placement off the main thread, then reads
 * getValue. The request sends the test id, the placement and the device's dsn as query parameters,
 * and it keeps data.group only when the answer's status is "1".
 */
package com.jalnoren.aiolos;

import com.google.gson.JsonObject;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.ApiManager;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * A/B tests: this device's group in a test, from the server's A/B endpoint.
 */
public class Aiolos {

    /**
     * Created with the class, so getInstance never returns null.
     */
    private static final Aiolos instance = new Aiolos();

    public static Aiolos getInstance() {
        return instance;
    }

    /**
     * Returns a new ABTest on every call; nothing is cached, so each one has to be requested on
     * its own.
     */
    public ABTest getABTest(String testId) {
        return new ABTest(testId);
    }

    interface ABTestService {
        @GET
        Call<JsonObject> getGroup(@Url String url, @Query("test") String testId, @Query("placement") String placement, @Query("dsn") String dsn);
    }

    public static class ABTest {
        private final String testId;
        private String       value = "";

        ABTest(String testId) {
            this.testId = testId;
        }

        /**
         * Asks the server for this device's group; blocks, so it runs off the main thread.
         */
        public ABTest request(String placement) {
            try {
                Response<JsonObject> response = ApiManager.get().create(ABTestService.class)
                        .getGroup(UrlUtil.getURL4JalnorenManager() + "api/abtest", testId, placement, UIUtil.getDsn()).execute();
                JsonObject body = response.body();
                if (body != null && "1".equals(body.get("status").getAsString())) {
                    value = body.getAsJsonObject("data").get("group").getAsString();
                }
            } catch (Exception e) {
                // Any failure, a missing field in the answer included, is printed and leaves value
                // as it was.
                e.printStackTrace();
            }
            // Returned after a failure too, so request(p).getValue() can be chained.
            return this;
        }

        /**
         * The group, "" when there is none or the request failed.
         */
        public String getValue() {
            return value;
        }
    }
}
