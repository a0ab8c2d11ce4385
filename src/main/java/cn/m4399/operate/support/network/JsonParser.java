/*
 * The contract that HttpResponse.parse relies on: isSuccess is called first, and parse is called
 * only when it returned true.
 */
package cn.m4399.operate.support.network;

import org.json.JSONObject;

/**
 * A model read from a JSON reply: {@link #isSuccess} judges the reply (HTTP status and body),
 * {@link #parse} fills the model from a successful one.
 */
public interface JsonParser {
    boolean isSuccess(int httpCode, JSONObject json);

    void parse(JSONObject json);
}
