/*
 * Maps orders to and from rows of the order database. from snapshots an OperateOrder together with
 * the current user, the app label and the config's union. toBindArgs lists the fields in column
 * order for a bound insert, and fromCursor reads them back by the same positions. All three must
 * keep the same field order, so adding a column means changing them together.
 */
package cn.m4399.operate.recharge.order.history;

import android.content.Context;
import android.database.Cursor;

import cn.m4399.operate.AppContext;
import cn.m4399.operate.AppContext2;
import cn.m4399.operate.OperateOrder;
import cn.m4399.operate.PayConfig;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.recharge.RechargeController;

/**
 * One row of the order database, in its column order.
 */
class OrderDbModel {
    String userId;
    String userName;
    String serverId;
    String gameName;
    String gameUnion;
    int money;
    String commodity;
    String mark;
    String passThrough;
    /**
     * supportExcess and deliverState are never set by from, so new rows carry 0 for both; only
     * fromCursor reads them back.
     */
    int supportExcess;
    String channelId;
    int payable;
    String payId;
    String couponId;
    String couponName;
    int couponAmount;
    String createAt;
    int status;
    int deliverState;

    static OrderDbModel from(OperateOrder order) {
        OrderDbModel m = new OrderDbModel();
        UserInfo user = AppContext2.getInstance().getUser();
        m.userId = user.uid;
        m.userName = user.name;
        m.serverId = order.info.serverId;
        Context context = AppContext.getContext();
        // Uses the host app's label as the game name, read from the application info when the
        // order is recorded.
        m.gameName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        PayConfig config = RechargeController.getInstance().getConfig();
        // Stores an empty union instead of null when refreshConfig has not yet succeeded.
        m.gameUnion = config == null ? "" : config.union;
        m.money = order.getAmount();
        m.commodity = order.getCommodity().getName();
        m.mark = order.getOrderNo();
        m.passThrough = order.info.passThrough;
        m.channelId = order.getChannelId();
        m.payable = order.getPayable();
        m.payId = order.getOrderId();
        // The coupon is read without a check, so the order must carry a coupon object even when
        // none was used.
        m.couponId = order.getCoupon().id;
        m.couponName = order.getCoupon().name;
        m.couponAmount = order.getCoupon().amount;
        // The creation time is stored as text, which HistoryFragment parses back with
        // Long.parseLong.
        m.createAt = String.valueOf(order.getCreateAt());
        m.status = order.getState();
        return m;
    }

    Object[] toBindArgs() {
        // Index i of this array binds column i, matching the getString and getInt positions 0 to
        // 18 in fromCursor.
        return new Object[]{userId, userName, serverId, gameName, gameUnion, money, commodity, mark,
                passThrough, supportExcess, channelId, payable, payId, couponId, couponName,
                couponAmount, createAt, status, deliverState};
    }

    static OrderDbModel fromCursor(Cursor c) {
        OrderDbModel m = new OrderDbModel();
        m.userId = c.getString(0);
        m.userName = c.getString(1);
        m.serverId = c.getString(2);
        m.gameName = c.getString(3);
        m.gameUnion = c.getString(4);
        m.money = c.getInt(5);
        m.commodity = c.getString(6);
        m.mark = c.getString(7);
        m.passThrough = c.getString(8);
        m.supportExcess = c.getInt(9);
        m.channelId = c.getString(10);
        m.payable = c.getInt(11);
        m.payId = c.getString(12);
        m.couponId = c.getString(13);
        m.couponName = c.getString(14);
        m.couponAmount = c.getInt(15);
        m.createAt = c.getString(16);
        m.status = c.getInt(17);
        m.deliverState = c.getInt(18);
        return m;
    }

    @Override
    public String toString() {
        return "OrderDbModel{payId='" + payId + "', mark='" + mark + "', money=" + money
                + ", channelId='" + channelId + "', createAt='" + createAt + "', status=" + status
                + '}';
    }
}
