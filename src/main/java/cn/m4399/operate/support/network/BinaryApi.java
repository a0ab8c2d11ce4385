/*
 * Sends an HTTP request through the shared Volley queue and hands the raw, decoded body back
 * without JSON parsing. request() prepares the HttpClient and enqueues a DataRequest. Volley
 * parses the response on its own thread into an HttpResponse. It then delivers that result, or a
 * mapped error, to the single callback.
 */
package cn.m4399.operate.support.network;

import cn.m4399.operate.Callback;
import cn.m4399.operate.Response;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class BinaryApi {

  public void request(HttpClient request, Callback<HttpResponse> callback) {
    // prepare() runs before DataRequest is built, so the method and URL read by its constructor,
    // and the headers and params read later, all come after preparation.
    request.prepare();
    NetworkManager.queue.add(new DataRequest(request, callback));
  }

  private static class DataRequest extends Request<HttpResponse> {
    final HttpClient request;
    final Callback<HttpResponse> callback;

    DataRequest(HttpClient req, Callback<HttpResponse> cb) {
      // Volley failures skip deliverResponse and arrive here; JsonApi.toErrorResult turns them
      // into a failed Response carrying one of its error codes.
      super(req.getMethod(), req.getUrl(), new com.android.volley.Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          cb.onResult(new Response<HttpResponse>(JsonApi.toErrorResult
              (error)));
        }
      });

      this.request = req;
      this.callback = cb;

      setRetryPolicy(NetworkManager.retryPolicy);
    }

    @Override
    protected synchronized void deliverResponse(HttpResponse resp) {
      Response<HttpResponse> result;
      // Both branches pass the HttpResponse along, so a failure still carries status, headers and
      // body.
      if (resp.isSuccess()) {
        result = new Response<HttpResponse>(Response.SUCCESS,
            resp);
      } else {
        result = new Response<HttpResponse>(Response.FAILURE,
            resp);
      }

      callback.onResult(result);
    }

    @Override
    public Map<String, String> getHeaders() {
      // The headers are copied into a new map, so Volley never holds the client's own map.
      return new HashMap<>(request.getHeaders());
    }

    @Override
    protected Map<String, String> getParams() {
      return request.getParams();
    }

    @Override
    protected com.android.volley.Response<HttpResponse> parseNetworkResponse(NetworkResponse response) {
      HttpResponse result = new HttpResponse();
      result.setStatusCode(response.statusCode);
      // Success means exactly 200; another 2xx status such as 204 is delivered as FAILURE.
      result.setSuccess(response.statusCode == 200);
      result.setHeaders(response.headers);
      result.setBody(response.data, response.data.length);
      result.decode();

      return com.android.volley.Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
    }
  }
}
