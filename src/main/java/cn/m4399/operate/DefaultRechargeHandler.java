package cn.m4399.operate;

/**
 * Pay type 0: pays in the SDK's own cashier page, opened by the order's pay address.
 */
class DefaultRechargeHandler extends RechargeHandler {
}
