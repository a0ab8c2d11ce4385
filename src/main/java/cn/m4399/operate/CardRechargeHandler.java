package cn.m4399.operate;

/**
 * Pay type 126 and 136: pays in the card issuer's pay page, opened by the order's pay address.
 */
class CardRechargeHandler extends RechargeHandler {
}
