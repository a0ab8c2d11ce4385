package cn.m4399.operate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.m4399.operate.stub.StubServer;
import cn.m4399.operate.support.network.NetworkManager;

import com.android.volley.Network;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Shared test helper: puts the server stand-in under the SDK's queue, and waits (bounded) for
 * callbacks under Robolectric by idling the main looper, where Volley delivers.
 */
public final class TestServer {
    private TestServer() {
    }

    /** Sets the SDK's context to the test application and installs a fresh {@link StubServer}. */
    public static StubServer install() {
        StubServer server = new StubServer();
        install(server);
        return server;
    }

    /** Installs any {@link Network} (e.g. one failing on purpose) under the SDK's queue. */
    public static void install(Network network) {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        NetworkManager.install(network);
    }

    /** Idles the main looper until {@code done} holds; fails after 10 s. */
    public static void waitUntil(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!done.call()) {
                assertTrue("timed out waiting", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A callback that keeps its response; {@link #await()} waits for it. */
    public static class Capture<T> implements Callback<T> {
        public volatile Response<T> response;

        @Override
        public void onResult(Response<T> response) {
            this.response = response;
        }

        public Response<T> await() {
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return response != null;
                }
            });
            return response;
        }
    }
}
