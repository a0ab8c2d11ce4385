/*
 * Polls a payment status endpoint for one order, keyed by the order id passed in, without a
 * per-channel rule. Like InquiryPoller, it runs one request per attempt on the app executor,
 * checks it one second later on the main thread, cancels a request still running and reports a
 * final result once before swapping in a no-op listener. The body is read as plain text: "1" is
 * success (0), "3" is cancelled (1) and anything else is processing. Codes 0, 1 and 3 end polling,
 * and running out of attempts always reports code 2.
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

public class SimpleInquiry {
    /**
     * Returned for body "0", for unknown bodies, for a null or failed task, and at timeout.
     */
    private static final Response<Void> processingResult = new Response<>(
            2, true, Res.string("m4399_pay_status_processing_details"));

    /**
     * Number of requests left, decremented as each one starts.
     */
    private final AtomicInteger remainingTimes;
    private final String inquiryUrl;
    private final Handler handler;

    private Callback<Void> listener;
    private Response<Void> lastResult;

    public SimpleInquiry(int attempts, String sorderId, Callback<Void> cb) {
        remainingTimes = new AtomicInteger(attempts);
        // The order id is appended as is as the porder query value.
        this.inquiryUrl = "https://pay.example/v3/netpay/ministat?porder=" + sorderId;

        Logger.debug("======> %s", this.toString());

        handler = new Handler(Looper.getMainLooper());
        listener = cb;
    }

    @Override
    public String toString() {
        return "Inquiry{" +
                "mInquiryUrl='" + inquiryUrl + '\'' +
                ", mTimeout=" + remainingTimes +
                '}';
    }

    public void poll() {
        SimpleInquiryTask task = new SimpleInquiryTask();
        final FutureTask<Response<Void>> handle = new FutureTask<>(task);
        if (remainingTimes.get() > 0) {
            // Counted before the request, so remainingTimes already includes this attempt.
            remainingTimes.addAndGet(-1);
            AppContext.getExecutor().execute(handle);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A request not finished within 1000 ms is cancelled with interrupt, and its
                    // attempt stays used.
                    if (handle.isDone()) {
                        Response<Void> result = processingResult;
                        try {
                            result = handle.get();

                            if (null == result) {
                                result = processingResult;
                            }
                        } catch (Exception e) {
                            // A failed task leaves result at processingResult, which keeps
                            // polling.
                            e.printStackTrace();
                        }
                        lastResult = result;
                        // 0, 3 and 1 are final states; anything else keeps polling
                        if (result.getCode() == 0
                                || result.getCode() == 3 || result.getCode() == 1) {
                            // Delivered once, and the empty listener stops any later report.
                            listener.onResult(result);
                            listener = new Callback<Void>() {
                                @Override
                                public void onResult(Response<Void> response) {
                                    // empty
                                }
                            };
                        } else {
                            // Codes 2 and 188 end up here and start the next attempt.
                            poll();
                        }
                    } else {
                        handle.cancel(true);
                        poll();
                    }
                }
            }, 1000);
        } else {
            // After the last attempt there is no rule to ask, so every branch reports code 2.
            if (null == lastResult) {
                lastResult = processingResult;
            } else if (lastResult.isNetworkError()) {
                // Same code as processing, but with a no-connection message.
                lastResult = new Response<>(2, true, Res.string("m4399_network_error_no_connection"));
            } else {
                lastResult = processingResult;
            }
            listener.onResult(lastResult);
        }
    }

    private class SimpleInquiryTask implements Callable<Response<Void>> {
        private final HttpClient client;

        SimpleInquiryTask() {
            client = HttpClient.create();
            client.setUrl(inquiryUrl);
        }

        @Override
        public Response<Void> call() {
            HttpResponse response = client.execute();
            // Logs the response and its raw body on every attempt.
            Logger.debug("---------: %s, %s", String.valueOf(response), String.valueOf(response.getBody()));
            if (response.getCode() == 0) {
                // A zero client code means the body is read as a status string.
                return parseStatus(response);
            } else {
                return new Response<>(188, false, Res.string(
                        "m4399_pay_status_processing_details"));
            }
        }

        private Response<Void> parseStatus(HttpResponse resp) {
            String status = resp.getBody();
            // Matches the whole body exactly, so a body such as "1" with trailing whitespace falls
            // through to processing.
            if ("0".equals(status)) {
                return processingResult;
            } else if ("1".equals(status)) {
                return new Response<>(0, true, Res.string("m4399_pay_status_success_details"));
            } else if ("3".equals(status)) {
                // Body "3" maps to code 1 with cancelled text, which ends polling.
                return new Response<>(1, false, Res.string("m4399_pay_status_cancelled_details"));
            } else {
                return processingResult;
            }
        }
    }
}
