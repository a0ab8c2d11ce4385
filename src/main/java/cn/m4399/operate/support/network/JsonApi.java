/*
 * Sends HTTP requests whose bodies are read as JSON and turned into a typed result, and maps every
 * Volley error to a failed Response with a code and a localized message. request() prepares the
 * client and enqueues a TypedJsonRequest. Its parseNetworkResponse decodes the body on a Volley
 * thread and saves the status code. deliverResponse then passes that code, the JSON and the target
 * class to HttpResponse.parse. toErrorResult is package-level so BinaryApi reports errors the same
 * way.
 */
package cn.m4399.operate.support.network;

import cn.m4399.operate.Callback;
import cn.m4399.operate.Logger;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonApi {

  public <T extends JsonParser> void request(HttpClient request, Class<T> respType,
      Callback<T> callback) {
    request.prepare();
    NetworkManager.queue.add(new TypedJsonRequest<T>(request, respType, callback));
  }

  /**
   * Logs the error, including the response body when one exists, then picks a result by error
   * type. The order of the checks decides which code wins.
   */
  static Response<?> toErrorResult(VolleyError reason) {

    reason.printStackTrace();

    if (reason.networkResponse != null) {
      try {
        // The body is decoded with the charset named in the response headers, falling back to
        // UTF-8. Any failure while building this log text is swallowed so the error mapping below
        // still runs.
        String data = new String(reason.networkResponse.data,
            HttpHeaderParser.parseCharset(reason.networkResponse.headers, "UTF-8"));
        Logger.debug("\nVolleyError: %s, \n\tContent-length: %s \n\tNetworkTime(ms):" +
                " %s " +
                "\n\tHeaders:%s \n\tBody: %s",
            reason.networkResponse.statusCode, data.length(), reason.getNetworkTimeMs(), reason.networkResponse.headers, data);
      } catch (Exception ignored) {
      }

    } else {
      Logger.debug("VolleyError: NetworkTime %s ms", reason.getNetworkTimeMs());
    }

    if (reason instanceof com.android.volley.AuthFailureError) {
      return new Response<>(181,
          false,
          Res.string("m4399_network_error_auth_failure"));
    } else if (reason instanceof ServerError && reason.networkResponse.statusCode < 500) {
      return new Response<>(182,
          false,
          Res.string("m4399_network_error_client"));
    } else if (reason instanceof NoConnectionError) {
      return new Response<>(184,
          false,
          Res.string("m4399_network_error_no_connection"));
    } else if (reason instanceof com.android.volley.NetworkError) {
      return new Response<>(183,
          false,
          Res.string("m4399_network_error_network"));
    } else if (reason instanceof ParseError) {
      return new Response<>(185,
          false,
          Res.string("m4399_network_error_parse"));
    } else if (reason instanceof ServerError) {
      return new Response<>(186,
          false,
          Res.string("m4399_network_error_server"));
    } else if (reason instanceof TimeoutError) {
      return new Response<>(187,
          false,
          Res.string("m4399_network_error_timeout"));
    } else {
      return new Response<>(188,
          false,
          Res.string("m4399_network_error_normal"));
    }
  }

  /**
   * Parses into a JSONObject at Volley's level; conversion to T is left for delivery, where the
   * saved status code is also at hand.
   */
  private static class TypedJsonRequest<T extends JsonParser>
      extends Request<JSONObject> {
    final HttpClient request;
    final Callback<T> callback;
    final Class<T> responseType;
    /**
     * Set in parseNetworkResponse and read in deliverResponse, because the JSONObject alone does
     * not carry the HTTP status.
     */
    int statusCode;

    TypedJsonRequest(HttpClient req, Class<T> responseType, Callback<T> cb) {
      super(req.getMethod(), req.getUrl(), new com.android.volley.Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          cb.onResult(new Response<>(toErrorResult(error)));
        }
      });

      this.request = req;
      this.responseType = responseType;
      this.callback = cb;

      setRetryPolicy(NetworkManager.retryPolicy);
    }

    @Override
    protected synchronized void deliverResponse(JSONObject response) {
      // The callback is only invoked when one was given; a null callback just drops the result.
      if (callback != null) {
        callback.onResult(HttpResponse.parse(statusCode, response, responseType));
      }
    }

    @Override
    public Map<String, String> getHeaders() {
      return new HashMap<>(request.getHeaders());
    }

    @Override
    protected Map<String, String> getParams() {
      return request.getParams();
    }

    @Override
    protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
      try {

        // responses to HEAD requests are parsed as an empty object
        String data = request.getMethod() == Method.HEAD ?
            "{}"
            : new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        Logger.debug("\nResponse: %s, \n\tContent-length: %s \n\tHeaders:%s \n\tBody: " +
                "%s",
            response.statusCode, data.length(), response.headers, data);
        statusCode = response.statusCode;

        return com.android.volley.Response.success(new JSONObject(data),
            HttpHeaderParser.parseCacheHeaders(response));
      } catch (UnsupportedEncodingException e) {
        // Bad encoding and bad JSON both become a ParseError, which reaches the error listener and
        // maps to code 185 in toErrorResult.
        return com.android.volley.Response.error(new ParseError(e));
      } catch (JSONException je) {
        return com.android.volley.Response.error(new ParseError(je));
      }
    }
  }
}
