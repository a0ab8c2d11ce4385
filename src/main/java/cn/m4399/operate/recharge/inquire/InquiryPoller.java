/*
 * Polls a payment inquiry URL a fixed number of times until the channel's InquiryRule reports a
 * final result. Each attempt runs one HTTP request on the app executor and checks it one second
 * later on the main thread. A finished request is parsed by the rule, and code 0 or 3 goes to the
 * listener, which is then replaced by a no-op. An unfinished request is cancelled and polling
 * continues. When attempts run out, the last result picks the answer: none yet, a network error,
 * or the rule's onTimeout.
 */
package cn.m4399.operate.recharge.inquire;

import android.os.Handler;
import android.os.Looper;

import cn.m4399.operate.AppContext;
import cn.m4399.operate.Callback;
import cn.m4399.operate.Logger;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.support.network.HttpClient;
import cn.m4399.operate.support.network.HttpResponse;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class InquiryPoller {
    /**
     * Fallback used when a task returns null or throws, and when attempts run out before any
     * result was seen.
     */
    private static final Response<Void> processingResult = new Response<>(
            2, true, Res.string("m4399_pay_status_processing_details"));


    private final AtomicInteger remainingTimes;
    private final String inquiryUrl;
    private final InquiryRule rule;
    /**
     * Bound to the main looper, so each check and each listener call run on the main thread.
     */
    private final Handler handler;

    private Callback<Void> listener;
    /**
     * Most recent result. It only decides the answer once the attempts are used up.
     */
    private Response<Void> lastResult;

    /**
     * attempts is a count, not seconds: 30 gives at most 30 requests about a second apart.
     */
    public InquiryPoller(int attempts, String inquiry, InquiryRule rule, Callback<Void> cb) {
        // With 3 attempts the third check, about 3 s after the first poll, calls poll once more
        // with zero left, and that call delivers the timeout answer.
        remainingTimes = new AtomicInteger(attempts);
        this.inquiryUrl = inquiry;
        this.rule = rule;

        Logger.debug("======> %s", this.toString());

        handler = new Handler(Looper.getMainLooper());
        listener = cb;
    }

    @Override
    public String toString() {
        return "Inquiry{" +
                "mInquiryUrl='" + inquiryUrl + '\'' +
                ", mRule=" + rule +
                ", mTimeout=" + remainingTimes +
                '}';
    }

    public void poll() {
        PollTask task = new PollTask();
        // A new task and FutureTask per call, so each attempt gets its own HttpClient.
        final FutureTask<Response<Void>> handle = new FutureTask<>(task);
        if (remainingTimes.get() > 0) {
            // Decremented before the request starts, so getRemainingTimes already counts this
            // attempt as used.
            remainingTimes.addAndGet(-1);
            AppContext.getExecutor().execute(handle);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A request still running after 1000 ms uses up its attempt: it is cancelled
                    // with interrupt and the next poll starts.
                    if (handle.isDone()) {
                        Response<Void> result = processingResult;
                        try {
                            result = handle.get();

                            if (null == result) {
                                result = processingResult;
                            }
                        } catch (Exception e) {
                            // An exception from get leaves result at processingResult, so a failed
                            // task just keeps polling.
                            e.printStackTrace();
                        }
                        lastResult = result;
                        // 0 and 3 are final states; anything else keeps polling
                        if (result.getCode() == 0
                                || result.getCode() == 3) {
                            // The final result reaches the caller once, and the empty callback
                            // stops any later report, including the timeout branch.
                            listener.onResult(result);
                            listener = new Callback<Void>() {
                                @Override
                                public void onResult(Response<Void> response) {
                                    // empty
                                }
                            };
                        } else {
                            // Any other code, such as 2 or the non-zero codes PollTask makes for
                            // failed requests, starts another attempt.
                            poll();
                        }
                    } else {
                        handle.cancel(true);
                        poll();
                    }
                }
            }, 1000);
        } else {
            // Reached only when no attempts remain. A run that never got a result reports
            // processing.
            if (null == lastResult) {
                lastResult = processingResult;
            } else if (lastResult.isNetworkError()) {
                // A network error is reported as code 2 with a no-connection message instead of
                // the rule's timeout answer.
                lastResult = new Response<>(2, true, Res.string(
                        "m4399_network_error_no_connection"));
            } else {
                // Otherwise the rule decides: TimeoutRule gives code 1, and the other rules give
                // processing.
                lastResult = rule.onTimeout();
            }
            listener.onResult(lastResult);
        }
    }

    int getRemainingTimes() {
        return remainingTimes.get();
    }

    private class PollTask implements Callable<Response<Void>> {
        private final HttpClient client;

        PollTask() {
            client = HttpClient.create();
            client.setUrl(inquiryUrl);
        }

        @Override
        public Response<Void> call() {
            // Runs on an executor thread, and execute returns the finished response.
            HttpResponse response = client.execute();

            if (response.getCode() == 0) {
                JSONObject json = response.getJson();
                // A successful request without a JSON body gives code 185 and keeps polling, and a
                // JSON body goes to the rule.
                return null == json ?
                        new Response<>(185, false, Res.string(
                                "m4399_pay_status_processing_details"))
                        : rule.parseResponse(json);
            } else {
                // Any non-zero client code becomes 188, which is not final, so polling continues.
                return new Response<>(188, false, Res.string(
                        "m4399_pay_status_processing_details"));
            }
        }
    }
}
