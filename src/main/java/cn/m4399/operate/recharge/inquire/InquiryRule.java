/*
 * Contract for a channel's payment status rule: parseResponse maps one inquiry JSON reply to a
 * Response, and onTimeout gives the answer when polling runs out. The shared constants
 * successResult (code 0) and processingResult (code 2) are reused by the implementations.
 */
package cn.m4399.operate.recharge.inquire;

import cn.m4399.operate.Res;
import cn.m4399.operate.Response;

import org.json.JSONObject;

/**
 * 支付状态查询规则。
 * <p>
 * 描述请求响应的判断规则，根据规则返回查询结果。
 */
public interface InquiryRule {
    Response<Void> successResult = new Response<>(0, true, Res.string("m4399_pay_status_success_details"));
    Response<Void> processingResult = new Response<>(2, true, Res.string("m4399_pay_status_processing_details"));

    /**
     * 当查询超时时。
     *
     * @return 超时操作结果
     */
    Response<Void> onTimeout();

    /**
     * 状态查询请求的返回内容和查询结果的规则。
     *
     * @param response 状态查询请求的返回内容
     * @return 查询结果
     */
    Response<Void> parseResponse(JSONObject response);
}
