package cn.m4399.operate;

/**
 * Pay type 77: pays in the Alipay app, opened by the order's pay address.
 */
class AliPayChannel extends RechargeHandler {
}
