package cn.m4399.operate.support.network;

import cn.m4399.operate.Callback;
import cn.m4399.operate.Logger;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;

import e.b.a.k_2;
import e.b.a.l_2;
import e.b.a.m;
import e.b.a.n;
import e.b.a.p;
import e.b.a.s;
import e.b.a.t;
import e.b.a.u;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonApi {

  public <T extends JsonParser> void request(HttpClient request, Class<T> respType,
      Callback<T> callback) {
    request.prepare();
    NetworkManager.queue.a(new TypedJsonRequest<T>(request, respType, callback));
  }

  static Response<?> toErrorResult(u reason) {

    reason.printStackTrace();

    if (reason.a != null) {
      try {
        String data = new String(reason.a.b,
            e.b.a.x.g_2.a(reason.a.c, "UTF-8"));
        Logger.debug("\nVolleyError: %s, \n\tContent-length: %s \n\tNetworkTime(ms):" +
                " %s " +
                "\n\tHeaders:%s \n\tBody: %s",
            reason.a.a, data.length(), reason.a(), reason.a.c, data);
      } catch (Exception ignored) {
      }

    } else {
      Logger.debug("VolleyError: NetworkTime %s ms", reason.a());
    }

    if (reason instanceof e.b.a.a_2) {
      return new Response<>(181,
          false,
          Res.string("m4399_network_error_auth_failure"));
    } else if (reason instanceof e.b.a.d_2) {
      return new Response<>(182,
          false,
          Res.string("m4399_network_error_client"));
    } else if (reason instanceof l_2) {
      return new Response<>(184,
          false,
          Res.string("m4399_network_error_no_connection"));
    } else if (reason instanceof e.b.a.j_2) {
      return new Response<>(183,
          false,
          Res.string("m4399_network_error_network"));
    } else if (reason instanceof m) {
      return new Response<>(185,
          false,
          Res.string("m4399_network_error_parse"));
    } else if (reason instanceof s) {
      return new Response<>(186,
          false,
          Res.string("m4399_network_error_server"));
    } else if (reason instanceof t) {
      return new Response<>(187,
          false,
          Res.string("m4399_network_error_timeout"));
    } else {
      return new Response<>(188,
          false,
          Res.string("m4399_network_error_normal"));
    }
  }

  private static class TypedJsonRequest<T extends JsonParser>
      extends n<JSONObject> {
    final HttpClient request;
    final Callback<T> callback;
    final Class<T> responseType;
    int statusCode;

    TypedJsonRequest(HttpClient req, Class<T> responseType, Callback<T> cb) {
      super(req.getMethod(), req.getUrl(), new p.a_2() {
        @Override
        public void a(u error) {
          cb.onResult(new Response<>(toErrorResult(error)));
        }
      });

      this.request = req;
      this.responseType = responseType;
      this.callback = cb;

      a(NetworkManager.retryPolicy);
    }

    @Override
    protected synchronized void a(JSONObject response) {
      if (callback != null) {
        Response<T> resp = HttpResponse.parse(statusCode, response, responseType);
        callback.onResult(resp);
      }
    }

    @Override
    public Map<String, String> f() {
      return new HashMap<>(request.getHeaders());
    }

    @Override
    protected Map<String, String> h() {
      return request.getParams();
    }

    @Override
    protected p<JSONObject> a(k_2 response) {
      try {

        // responses for request method 4 are parsed as an empty object
        String data = request.getMethod() == 4 ?
            "{}"
            : new String(response.b, e.b.a.x.g_2.a(response.c, "UTF-8"));
        Logger.debug("\nResponse: %s, \n\tContent-length: %s \n\tHeaders:%s \n\tBody: " +
                "%s",
            response.a, data.length(), response.c, data);
        statusCode = response.a;

        return p.a(new JSONObject(data),
            e.b.a.x.g_2.a(response));
      } catch (UnsupportedEncodingException e) {
        return p.a(new m(e));
      } catch (JSONException je) {
        return p.a(new m(je));
      }
    }
  }
}
