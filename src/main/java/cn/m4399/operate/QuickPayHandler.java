package cn.m4399.operate;

/**
 * Pay type 54: pays in the quick-pay page, opened by the order's pay address.
 */
class QuickPayHandler extends RechargeHandler {
}
