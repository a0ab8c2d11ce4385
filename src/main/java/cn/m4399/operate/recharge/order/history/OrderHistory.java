/*
 * A thin wrapper that keeps each order in a local database table. add inserts a full row, while
 * update and updateById change only the status of the row matched by pay id.
 */
package cn.m4399.operate.recharge.order.history;

import cn.m4399.operate.OperateOrder;

/**
 * The orders paid on this device, kept a week in the order database. A row's status is the order's
 * pay status code.
 */
public class OrderHistory {
    /**
     * 7 × 24 × 3600 × 1000 = 604,800,000 ms, which is within int range.
     */
    private static final int RETENTION_MILLIS = 7 * 24 * 3600 * 1000;
    private final OrderDatabase database;

    public OrderHistory() {
        database = new OrderDatabase("m4399_pay_history.db", "pay_orders", RETENTION_MILLIS);
    }

    public void add(OperateOrder order) {
        database.insertOrder(OrderDbModel.from(order));
    }

    public void update(OperateOrder order) {
        database.updateStatus(order.getOrderId(), order.getState(), 0);
    }

    /**
     * Marks the order cancelled.
     */
    public void updateById(String orderId) {
        database.updateStatus(orderId, 1, 0);
    }

    OrderDbModel[] list() {
        return database.queryAll();
    }
}
