/*
 * Chooses and implements the per-channel InquiryRule. A fixed registry maps channel id strings to
 * rule classes, and createRule builds the matching class through HandlerFactory or returns null
 * for an unknown id. Each rule reads the reply's "stat", "upstat" and "order_stat" fields,
 * defaulting to "error", 0 and "0", and returns success (0), processing (2) or failure (3) with
 * the server's message. They differ in which fields must agree and in what a non-success stat
 * means, and only TimeoutRule answers a timeout with something other than processing.
 */
package cn.m4399.operate.recharge.inquire;

import android.text.TextUtils;

import cn.m4399.operate.ClassRegistry;
import cn.m4399.operate.HandlerFactory;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;

import java.util.Map;

import org.json.JSONObject;

public class InquiryRules {
    /**
     * Several ids share one rule class, and an id missing here makes createRule return null, so
     * InquiryFragment builds no poller.
     */
    private static final Map<String, Class<? extends InquiryRule>> RULES = new ClassRegistry<String, Class<? extends InquiryRule>>()
            .with("0", ErrorAwareRule.class)
            .with("39", TimeoutRule.class)
            .with("54", TimeoutRule.class)
            .with("55", UpstatStrictRule.class)
            .with("77", UpstatRule.class)
            .with("126", UpstatRule.class)
            .with("136", UpstatRule.class)
            .with("222", OrderStatRule.class)
            .with("160", OrderStatRule.class)
            .with("161", UpstatOrderRule.class)
            .with("162", UpstatOrderRule.class)
            .with("163", UpstatOrderRule.class);

    private static String extractErrorMessage(JSONObject json) {
        // Joins "msg" and "error_msg", each empty when absent, so msg "Card used" with no
        // error_msg gives "Card used". An empty result, or the literal text "null", is replaced by
        // the generic unknown-failure text.
        String message = json.optString("msg", "") + json.optString("error_msg", "");
        return TextUtils.isEmpty(message) || message.equals("null") ?
                Res.getString(Res.string("m4399_pay_status_failed_details_unknown")) : message;
    }

    public static InquiryRule createRule(String channelId) {
        Class<? extends InquiryRule> matched = RULES.get(channelId);
        // Looks up by exact string, so "77" yields an UpstatRule and an unlisted id such as "78"
        // yields null.
        return null == matched ? null : (InquiryRule) HandlerFactory.newInstance(matched);
    }

    /**
     * 161, 162, 163
     */
    static class UpstatOrderRule implements InquiryRule {
        @Override
        public Response<Void> parseResponse(JSONObject json) {
            // Here any stat other than "success", including a missing one, is a final failure with
            // code 3.
            if ("success".equals(json.optString("stat", "error"))) {
                // Needs both upstat 1 and order_stat "1", so upstat 1 with order_stat "0" stays
                // processing.
                if (1 == json.optInt("upstat", 0)
                        && "1".equals(json.optString("order_stat", "0"))) {
                    return successResult;
                } else {
                    return processingResult;
                }
            }
            return new Response<Void>(3, false, extractErrorMessage(json));
        }

        @Override
        public Response<Void> onTimeout() {
            return InquiryRule.processingResult;
        }
    }

    /**
     * 222, 160
     */
    static class OrderStatRule implements InquiryRule {
        @Override
        public Response<Void> parseResponse(JSONObject json) {
            if ("success".equals(json.optString("stat", "error"))) {
                // With stat "success" any order_stat other than "1" is a final failure, while a
                // non-success stat keeps polling, the reverse of UpstatOrderRule.
                if ("1".equals(json.optString("order_stat", "0"))) {
                    return successResult;
                } else {
                    return new Response<>(3, false, extractErrorMessage(json));
                }
            }
            return processingResult;
        }

        @Override
        public Response<Void> onTimeout() {
            return InquiryRule.processingResult;
        }
    }

    /**
     * 77, 126, 136
     */
    static class UpstatRule implements InquiryRule {
        @Override
        public Response<Void> parseResponse(JSONObject json) {
            // The reply counts as processing until stat is "success" and upstat is 1. Once both
            // hold, order_stat "1" means success and any other value fails.
            if ("success".equals(json.optString("stat", "error"))
                    && 1 == json.optInt("upstat", 0)) {
                if ("1".equals(json.optString("order_stat", "0"))) {
                    return successResult;
                } else {
                    return new Response<>(3, false, extractErrorMessage(json));
                }
            }
            return processingResult;
        }

        @Override
        public Response<Void> onTimeout() {
            return InquiryRule.processingResult;
        }
    }

    /**
     * 55
     */
    static class UpstatStrictRule implements InquiryRule {
        @Override
        public Response<Void> parseResponse(JSONObject json) {
            // Same decision as UpstatRule: processing until stat "success" and upstat 1, then
            // order_stat "1" succeeds and anything else fails.
            if ("success".equals(json.optString("stat", "error"))
                    && 1 == json.optInt("upstat", 0)) {
                if ("1".equals(json.optString("order_stat", "0"))) {
                    return successResult;
                } else {
                    return new Response<>(3, false, extractErrorMessage(json));
                }
            }
            return processingResult;
        }

        @Override
        public Response<Void> onTimeout() {
            return InquiryRule.processingResult;
        }
    }

    /**
     * 39，54
     */
    static class TimeoutRule implements InquiryRule {
        @Override
        public Response<Void> parseResponse(JSONObject json) {
            // Same success and failure test as UpstatRule, and the rule differs only in onTimeout.
            if ("success".equals(json.optString("stat", "error"))
                    && 1 == json.optInt("upstat", 0)) {
                if ("1".equals(json.optString("order_stat", "0"))) {
                    return successResult;
                } else {
                    return new Response<>(3, false, extractErrorMessage(json));
                }
            }
            return InquiryRule.processingResult;
        }

        @Override
        public Response<Void> onTimeout() {
            // Code 1 with timeout text. InquiryPoller does not end polling on 1, but delivers this
            // value directly once attempts run out.
            return new Response<>(1, false, Res.string("m4399_pay_status_timeout_details"));
        }
    }

    /**
     * 0
     */
    static class ErrorAwareRule implements InquiryRule {
        @Override
        public Response<Void> parseResponse(JSONObject json) {
            // With stat "success", order_stat alone settles the result.
            if ("success".equals(json.optString("stat", "error"))) {
                // upstat 的值不参与判断
                if ("1".equals(json.optString("order_stat", "0"))) {
                    return successResult;
                } else {
                    return new Response<>(3, false, extractErrorMessage(json));
                }
            } else if ("error".equals(json.optString("stat", "error"))) {
                // An explicit or missing stat counts as "error" and fails at once with the
                // server's message, and only other stat values keep polling.
                return new Response<>(3, false, extractErrorMessage(json));
            }
            return processingResult;
        }

        @Override
        public Response<Void> onTimeout() {
            return InquiryRule.processingResult;
        }
    }
}
