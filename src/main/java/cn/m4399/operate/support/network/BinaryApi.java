package cn.m4399.operate.support.network;

import cn.m4399.operate.Callback;
import cn.m4399.operate.Response;

import e.b.a.k_2;
import e.b.a.n;
import e.b.a.p;
import e.b.a.u;

import java.util.HashMap;
import java.util.Map;

public class BinaryApi {

  public void request(HttpClient request, Callback<HttpResponse> callback) {
    request.prepare();
    NetworkManager.queue.a(new DataRequest(request, callback));
  }

  private static class DataRequest extends n<HttpResponse> {
    final HttpClient request;
    final Callback<HttpResponse> callback;

    DataRequest(HttpClient req, Callback<HttpResponse> cb) {
      super(req.getMethod(), req.getUrl(), new p.a_2() {
        @Override
        public void a(u error) {
          cb.onResult(new Response<HttpResponse>(JsonApi.toErrorResult
              (error)));
        }
      });

      this.request = req;
      this.callback = cb;

      a(NetworkManager.retryPolicy);
    }

    @Override
    protected synchronized void a(HttpResponse resp) {
      Response<HttpResponse> result;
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
    public Map<String, String> f() {
      return new HashMap<>(request.getHeaders());
    }

    @Override
    protected Map<String, String> h() {
      return request.getParams();
    }

    @Override
    protected p<HttpResponse> a(k_2 response) {
      HttpResponse result = new HttpResponse();
      result.setStatusCode(response.a);
      result.setSuccess(response.a == 200);
      result.setHeaders(response.c);
      result.setBody(response.b, response.b.length);
      result.decode();

      return p.a(result, e.b.a.x.g_2.a(response));
    }
  }
}
