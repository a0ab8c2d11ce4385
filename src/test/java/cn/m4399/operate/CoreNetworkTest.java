/*
 * Exercises HttpClient over a queue whose Network each test chooses. It covers typed requests
 * parsed into a model such as SdkConfig, raw requests returning an HttpResponse, and a server
 * refusal. It also checks the mapping of each Volley error type onto a numbered network error with
 * a string-resource message. TestServer.install swaps the queue, so a Network that always throws
 * can be dropped in for one loop pass at a time.
 */
package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.m4399.operate.stub.StubServer;
import cn.m4399.operate.support.network.HttpClient;
import cn.m4399.operate.support.network.HttpResponse;
import cn.m4399.operate.support.network.NetworkManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** K1: HTTP transport through HttpClient → JsonApi / BinaryApi, and its error codes. */
@RunWith(RobolectricTestRunner.class)
public class CoreNetworkTest {

    /**
     * A new builder on each call, carrying func, device and game_key; the stub's config endpoint
     * answers these with code 200.
     */
    private static HttpClient configRequest() {
        return HttpClient.create().setUrl("https://m.api.example/openapiv2/conf.html")
                .addParam("func", "init").addParam("device", "d1").addParam("game_key", "g1");
    }

    @Test
    public void k1_jsonAndRawRepliesFromTheServer() {
        StubServer server = TestServer.install();

        TestServer.Capture<SdkConfig> json = new TestServer.Capture<>();
        configRequest().request(SdkConfig.class, json);
        Response<SdkConfig> r = json.await();
        assertTrue(r.isSuccess());
        assertEquals(200, r.getCode());
        assertTrue(r.getData().recharge.enabled);
        assertEquals("g1", server.lastCall("/openapiv2/conf.html").param("game_key"));

        // The raw form skips model parsing: HttpResponse.getCode() is 0 here while the JSON body's
        // own code field is 200, so the two codes must not be confused.
        TestServer.Capture<HttpResponse> raw = new TestServer.Capture<>();
        configRequest().request(raw);
        HttpResponse body = raw.await().getData();
        assertEquals(0, body.getCode());
        assertEquals(200, body.getJson().optInt("code"));
    }

    @Test
    public void k1_serverRefusalIsAFailedModel() {
        TestServer.install();
        TestServer.Capture<SdkConfig> json = new TestServer.Capture<>();
        // Unlike configRequest, device and game_key are left out; the stub refuses, and the reply
        // becomes a failed model with 403 as its code.
        HttpClient.create().setUrl("https://m.api.example/openapiv2/conf.html").addParam("func", "init")
                .request(SdkConfig.class, json);
        Response<SdkConfig> r = json.await();
        assertFalse(r.isSuccess());
        assertEquals(403, r.getCode());
    }

    @Test
    public void k1_transportErrorsMapTo181to188() throws InterruptedException {
        // The order here fixes the codes, since entry i must come back as 181 + i.
        // AuthFailureError is 181, a 404 ServerError 182 (client), NetworkError 183 and
        // NoConnectionError 184. ParseError is 185, a 500 ServerError 186 (server), TimeoutError
        // 187 and a plain VolleyError 188.
        VolleyError[] errors = {
                new AuthFailureError(), new ServerError(response(404)), new NetworkError(),
                new NoConnectionError(), new ParseError(), new ServerError(response(500)),
                new TimeoutError(), new VolleyError()};
        String[] texts = {"auth_failure", "client", "network", "no_connection", "parse", "server",
                "timeout", "normal"};
        for (int i = 0; i < errors.length; i++) {
            final VolleyError error = errors[i];
            // Each pass installs a fresh queue whose Network throws the chosen error for every
            // request, so no reply is ever produced.
            TestServer.install(new Network() {
                @Override
                public NetworkResponse performRequest(Request<?> request) throws VolleyError {
                    throw error;
                }
            });
            TestServer.Capture<SdkConfig> cb = new TestServer.Capture<>();
            configRequest().request(SdkConfig.class, cb);
            Response<SdkConfig> r = cb.await();
            assertEquals(181 + i, r.getCode());
            assertFalse(r.isSuccess());
            assertTrue(r.isNetworkError());
            // The expected message is the string resource named after the error's text, so
            // renaming one of those resources breaks this check.
            assertEquals(Res.string("m4399_network_error_" + texts[i]), r.getMessage());
        }

        // A blocking request that gets no reply in time: 187 with the same text.
        TestServer.install(new Network() {
            @Override
            public NetworkResponse performRequest(Request<?> request) throws VolleyError {
                try {
                    Thread.sleep(60000);   // no reply; the next test's queue stops this one
                } catch (InterruptedException ignored) {
                }
                throw new TimeoutError();
            }
        });
        // The shared retry policy is swapped for a 1 ms timeout with no retries and a backoff of
        // 1, then put back right after the join so later requests see the usual policy.
        RetryPolicy policy = NetworkManager.retryPolicy;
        NetworkManager.retryPolicy = new DefaultRetryPolicy(1, 0, 1f);
        final Response<?>[] blocking = new Response<?>[1];
        // execute blocks its caller, so it runs on its own thread. The join waits at most 10 s,
        // and the test expects a 187 result long before the Network's 60 s sleep ends.
        Thread worker = new Thread() {
            @Override
            public void run() {
                blocking[0] = configRequest().execute(SdkConfig.class);
            }
        };
        worker.start();
        worker.join(10000);
        NetworkManager.retryPolicy = policy;
        assertEquals(187, blocking[0].getCode());
        assertEquals(Res.string("m4399_network_error_timeout"), blocking[0].getMessage());
    }

    /**
     * A reply with the given status, an empty body, no headers and not-modified false, used only
     * to give ServerError a status code.
     */
    private static NetworkResponse response(int status) {
        return new NetworkResponse(status, new byte[0], new HashMap<String, String>(), false);
    }
}
