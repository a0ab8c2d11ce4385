/*
 * Carries the outcome of an SDK operation as a code, a success flag, a message and optional typed
 * data. Every field is set only in a constructor, so shared instances such as SUCCESS never
 * change. Constructors chain down to the (code, success, message) one. The resource-id forms
 * resolve their text through Res.getString first, and the copy forms take code, flag and message
 * from another response. The short accessors at the end only forward to the getters.
 */
package cn.m4399.operate;

/**
 * Result of an operation: a code, a success flag, a message and optional data.
 */
public class Response<T> {
    /** Generic success (code 0) and failure (code 3) results. */
    public static final Response SUCCESS = new Response(0, true, "success");
    public static final Response FAILURE = new Response(3, false, "failure");
    /** A custom action asked for by the caller (e.g. a "customonclick:" link). */
    public static final Response CODE_CUSTOM = new Response(6, true, "custom");

    private final int code;
    private final boolean success;
    private final String message;
    /**
     * Assigned only by the four-argument constructor; null in the shared constants and in every
     * response built without data.
     */
    private T data;

    public Response(int code, boolean success, String message) {
        this.code = code;
        this.success = success;
        this.message = message;
    }

    public Response(int code, boolean success, String message, T data) {
        this(code, success, message);
        this.data = data;
    }

    /** The message given as a string resource id. */
    public Response(int code, boolean success, int messageId) {
        this(code, success, Res.getString(messageId));
    }

    public Response(int code, boolean success, int messageId, T data) {
        this(code, success, Res.getString(messageId), data);
    }

    public Response(Response<?> other) {
        // Drops the other response's data; the two-argument copy below is the way to carry data
        // along.
        this(other.code, other.success, other.message);
    }

    public Response(Response<?> other, T data) {
        this(other.code, other.success, other.message, data);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailed() {
        return !success;
    }

    /** Codes 181-188 are transport failures (see JsonApi.toErrorResult). */
    public boolean isNetworkError() {
        // Both ends count: 181 and 188 are network errors, 180 and 189 are not.
        return code >= 181 && code <= 188;
    }

    public int code() { return getCode(); }

    public String message() { return getMessage(); }

    public T data() { return getData(); }

    public boolean isSuccessful() { return isSuccess(); }

    public boolean succeeded() { return isSuccess(); }

    @Override
    public String toString() {
        return "Response{code=" + code + ", success=" + success + ", message='" + message + "', data=" + data + '}';
    }
}
