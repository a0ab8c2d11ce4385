package cn.m4399.operate;

/**
 * Pay type 39: pays in a web pay page, opened by the order's pay address.
 */
class WebRechargeHandler extends RechargeHandler {
}
