/*
 * Every install builds a new Volley RequestQueue over a given Network after resetting the SDK's
 * static and singleton state, so each test starts like a new process. The SDK's executor is
 * reconfigured once so that handing it a task blocks the caller while tasks run. Requests made
 * from those executor threads have their replies delivered at once on the network thread instead
 * of through the main looper. Tests wait on callbacks with waitUntil or Capture.await, which poll
 * while idling the main looper for up to 10 s.
 */
package cn.m4399.operate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import cn.m4399.operate.account.LoginManager;
import cn.m4399.operate.component.BannerBuilder;
import cn.m4399.operate.component.BannerQueue;
import cn.m4399.operate.coupon.BoxVipNotice;
import cn.m4399.operate.recharge.RechargeController;
import cn.m4399.operate.stub.StubServer;
import cn.m4399.operate.support.network.NetworkManager;

import com.android.volley.Network;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ResponseDelivery;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Shared test helper: puts the server stand-in under the SDK's queue, and waits (bounded) for
 * callbacks under Robolectric by idling the main looper, where Volley delivers.
 */
public final class TestServer {
    /**
     * The SDK's own executor, cast so its pool settings can be changed; the cast holds only while
     * AppContext.getExecutor returns a ThreadPoolExecutor.
     */
    private static final ThreadPoolExecutor POOL = (ThreadPoolExecutor) AppContext.getExecutor();
    /**
     * Every thread the pool creates, so install can tell executor threads from others and
     * freshStart can interrupt them; the copy-on-write list lets freshStart remove entries while
     * iterating.
     */
    private static final List<Thread> workers = new CopyOnWriteArrayList<>();
    /**
     * Requests added from an executor thread that have not yet had a delivery; concurrent because
     * Volley's dispatcher threads read and remove entries.
     */
    private static final Set<Request<?>> direct = Collections.newSetFromMap(new ConcurrentHashMap<Request<?>, Boolean>());

    /**
     * Replies to requests that a task on the SDK's executor waits for go to it at once, others to the main looper.
     * With the start below, such a task is done before its caller goes on, as when the network answers at once:
     * the main looper's clock (which Robolectric's frames move on while a page animates) can't pass its deadline.
     */
    private static final ResponseDelivery DELIVERY = new ResponseDelivery() {
        final ResponseDelivery main = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
        final ResponseDelivery now = new ExecutorDelivery(new Executor() {
            @Override
            public void execute(Runnable r) {
                r.run();
            }
        });

        // remove both tests and consumes the mark, so a request is delivered directly at most once
        // and any later delivery for it goes to the main looper.
        ResponseDelivery to(Request<?> request) {
            return direct.remove(request) ? now : main;
        }

        @Override
        public void postResponse(Request<?> request, com.android.volley.Response<?> response) {
            to(request).postResponse(request, response);
        }

        @Override
        public void postResponse(Request<?> request, com.android.volley.Response<?> response, Runnable then) {
            to(request).postResponse(request, response, then);
        }

        @Override
        public void postError(Request<?> request, VolleyError error) {
            to(request).postError(request, error);
        }
    };

    static {
        // Each task handed to the executor starts a thread of its own (counted active at once) and runs to its end.
        POOL.setCorePoolSize(Integer.MAX_VALUE);
        // Idle core threads may then time out, so the unbounded core size does not keep every
        // thread alive.
        POOL.allowCoreThreadTimeOut(true);
        POOL.setThreadFactory(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r) {
                    @Override
                    public synchronized void start() {
                        // Runs on the submitting thread. After starting the worker, the caller
                        // sleeps in 1 ms steps while any pool task is active, for at most 10000
                        // steps, about 10 s, and stops early if interrupted.
                        super.start();
                        for (int i = 0; i < 10000 && POOL.getActiveCount() > 0; i++) {
                            try {
                                Thread.sleep(1);
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                    }
                };
                // Listed before the thread starts, so install's check already sees it when the
                // task adds a request.
                workers.add(t);
                return t;
            }
        });
    }

    private TestServer() {
    }

    /** Sets the SDK's context to the test application and installs a fresh {@link StubServer}. */
    public static StubServer install() {
        StubServer server = new StubServer();
        install(server);
        return server;
    }

    /** Installs any {@link Network} (e.g. one failing on purpose) under the SDK's queue, on a fresh start. */
    public static void install(Network network) {
        // The context is set, state reset and old requests cancelled before the old queue is
        // stopped and the new one started.
        AppContext.setContext(RuntimeEnvironment.getApplication());
        freshStart();
        if (NetworkManager.queue != null) {
            NetworkManager.queue.stop();
        }
        // No cache, so every request reaches the Network; two dispatcher threads; every reply goes
        // through DELIVERY.
        NetworkManager.queue = new RequestQueue(new NoCache(), network, 2, DELIVERY) {
            @Override
            public <T> Request<T> add(Request<T> request) {
                // A request added on an executor thread is marked before it is queued, so the mark
                // is in place before any reply can arrive.
                if (workers.contains(Thread.currentThread())) {
                    direct.add(request);
                }
                return super.add(request);
            }
        };
        NetworkManager.queue.start();
    }

    /**
     * Puts back the state that a new process starts with: under Robolectric, static and singleton state
     * outlives a test (one class loader), and a reply still on its way to the last test's queue is dropped.
     */
    static void freshStart() {
        // Threads still alive stay listed, so a later freshStart interrupts them again.
        for (Thread t : workers) {
            t.interrupt();   // a task still waiting for the last test's reply gives up
            if (!t.isAlive()) {
                workers.remove(t);
            }
        }
        if (NetworkManager.queue != null) {
            // Cancelling everything on the old queue drops replies still on their way, so they
            // never reach the next test's callbacks.
            NetworkManager.queue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
        AppContext.setTopActivity(null);
        // Marks the initializer as never started, so the next start-up runs in full.
        SdkInitializer.state = 0;
        for (Object single : new Object[]{AppContext2.get(), OperateEnv.get(), LoginManager.getInstance(),
                FloatingController.getInstance(), RechargeController.getInstance(), BannerQueue.getInstance()}) {
            // Each singleton keeps its identity but gets every instance field copied from a newly
            // constructed one. getDeclaredFields covers only the singleton's own class, so
            // inherited fields keep their values.
            Object fresh = ReflectionHelpers.callConstructor(single.getClass());
            for (Field f : single.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    ReflectionHelpers.setField(single, f.getName(), ReflectionHelpers.getField(fresh, f.getName()));
                }
            }
        }
        // Observers left from earlier tests are dropped here, apart from the field copy.
        LoginManager.getInstance().deleteObservers();
        // Static state outside the singletons is reset by field name.
        ReflectionHelpers.setStaticField(BannerBuilder.class, "anyShowing", false);
        ReflectionHelpers.setStaticField(BoxVipNotice.class, "activityRef", null);
    }

    /** Idles the main looper until {@code done} holds; fails after 10 s. */
    public static void waitUntil(Callable<Boolean> done) {
        // The condition is checked before any idling, so one already met returns at once. Each
        // miss idles the main looper and sleeps 5 ms to let other threads run.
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
        /**
         * volatile because a direct delivery writes it on a Volley dispatcher thread while the
         * test thread polls.
         */
        public volatile Response<T> response;

        @Override
        public void onResult(Response<T> response) {
            this.response = response;
        }

        /**
         * Returns once any response is recorded; a later callback overwrites the field.
         */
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
