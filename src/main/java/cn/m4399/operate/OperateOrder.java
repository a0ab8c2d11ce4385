/*
 * Holds one recharge order through the pay flow. The constructor fixes the game's data in Info and
 * Commodity, and the flow fills in the order number, server order id, coupon, number provider and
 * extras later. State and channel are not stored here: they are read from the RechargeController
 * singleton, so they follow the controller's current status and config. The payable sum is worked
 * out from the amount and the coupon.
 */
package cn.m4399.operate;

import android.text.TextUtils;

import cn.m4399.operate.recharge.RechargeController;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A recharge order made by the game: its number, amount in yuan, commodity, server and pass-through
 * text, the pay type (channel id) that pays it, and what the pay flow adds (order number from the
 * provider, server order id, card data, coupon).
 */
public class OperateOrder {
    public final Info info;
    private final String payType;
    private final Commodity commodity;
    /**
     * A LinkedHashMap keeps entries in insertion order; putting under an existing key replaces its
     * value.
     */
    private final Map<String, Object> extras = new LinkedHashMap<>();
    private OrderNoProvider orderNoProvider;
    /**
     * Starts as an empty coupon with no id and a zero amount, which isUsable rejects, so
     * getPayable returns the full amount until a real coupon is set.
     */
    private Coupon coupon = new Coupon(null, null, 0);
    private String orderNo;
    private String serverOrderId;
    /**
     * The time this object was built, in milliseconds since the epoch.
     */
    private final long createAt = System.currentTimeMillis();

    public OperateOrder(String payType, String orderNo, int amount, String commodity,
            String serverId, String passThrough) {
        this.payType = payType;
        // Info keeps the order number as it was given. The outer orderNo may later be replaced by
        // setOrderNo, so the two values can differ.
        this.info = new Info(orderNo, amount, serverId, passThrough);
        this.commodity = new Commodity(commodity);
        this.orderNo = orderNo;
    }

    /**
     * The state of the order is the code of the current pay status.
     */
    public int getState() {
        // Reads the controller's single pay status, so every order reports the state of the
        // payment that is current.
        return RechargeController.getInstance().getPayStatus().code;
    }

    /**
     * The server's order id, known once the order is submitted.
     */
    public String getOrderId() {
        return serverOrderId;
    }

    public void setServerOrderId(String id) {
        serverOrderId = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPayType() {
        return payType;
    }

    public String getChannelId() {
        return payType;
    }

    public PayChannel getChannel() {
        // Null when the controller's config has no channel with this id.
        return RechargeController.getInstance().getConfig().getChannel(payType);
    }

    /**
     * The channel that pays the order.
     */
    public PayChannel getPayment() {
        return getChannel();
    }

    public int getAmount() {
        return info.amount;
    }

    public int getOriginAmount() {
        return info.amount;
    }

    public int getPayable() {
        // A usable coupon is subtracted and the result is floored at 0. For example, amount 10
        // with a 3 coupon pays 7, and with a 15 coupon pays 0; an unusable coupon leaves 10.
        return coupon.isUsable() ? Math.max(0, info.amount - coupon.amount) : info.amount;
    }

    public boolean isDiscounted() {
        // True only when a usable coupon with a positive amount brings the payable sum below the
        // original amount.
        return getPayable() < info.amount;
    }

    public Commodity getCommodity() {
        return commodity;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    /**
     * The coupon that a paid order earns is looked up by the order.
     */
    public String getCouponKey() {
        // Same value as getOrderId, so it is null until setServerOrderId runs.
        return serverOrderId;
    }

    public long getCreateAt() {
        return createAt;
    }

    public boolean hasOrderNoProvider() {
        return orderNoProvider != null;
    }

    public OrderNoProvider getOrderNoProvider() {
        return orderNoProvider;
    }

    public void setOrderNoProvider(OrderNoProvider provider) {
        orderNoProvider = provider;
    }

    /**
     * Channel data sent with the order, such as card number and password.
     */
    public void put(String key, Object value) {
        extras.put(key, value);
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public static class Info {
        final int amount;
        public final String serverId;
        public final String passThrough;
        private final String orderNo;

        Info(String orderNo, int amount, String serverId, String passThrough) {
            this.orderNo = orderNo;
            this.amount = amount;
            this.serverId = serverId;
            this.passThrough = passThrough;
        }

        public String getOrderNo() {
            return orderNo;
        }
    }

    public static class Commodity {
        private final String name;

        Commodity(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * A coupon the user applies to the order; usable when it has an id and an amount.
     */
    public static class Coupon {
        public final String id;
        public final String name;
        public final int amount;

        public Coupon(String id, String name, int amount) {
            this.id = id;
            this.name = name;
            this.amount = amount;
        }

        public boolean isUsable() {
            // Both tests must pass: a null or empty id fails, and so does an amount of 0 or less.
            return !TextUtils.isEmpty(id) && amount > 0;
        }
    }

    /**
     * Gives the order number that the game makes for an order when it is paid.
     */
    public interface OrderNoProvider {
        void request(String orderNo, int amount, Callback<String> callback);
    }
}
