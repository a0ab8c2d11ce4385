/*
 * Exercises OrderDatabase with Robolectric's application set as the AppContext before each test.
 * Rows made by row() are inserted, updated and read back through the store's queries. A second
 * instance on the same file and table shows that rows older than the retention window are gone.
 */
package cn.m4399.operate.recharge.order.history;

import static org.junit.Assert.assertEquals;

import cn.m4399.operate.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** R15: the order-history store, and its retention purge. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest {
    /**
     * Milliseconds in a day, 86,400,000, which fits in an int. The retention arguments below are 7
     * and 1 days.
     */
    private static final int DAY = 24 * 3600 * 1000;

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
    }

    private static OrderDbModel row(String payId, long createAt, int status) {
        OrderDbModel m = new OrderDbModel();
        m.payId = payId;
        // mark is G plus the pay id, so queryByMark("GP3") finds P3's row.
        m.mark = "G" + payId;
        m.money = 6;
        // createAt is kept as a decimal string of epoch milliseconds.
        m.createAt = String.valueOf(createAt);
        m.status = status;
        return m;
    }

    @Test
    public void r15_ordersAreSavedUpdatedAndQueriedNewestFirst() {
        OrderDatabase db = new OrderDatabase("orders.db", "pay_orders", 7 * DAY);
        long now = System.currentTimeMillis();
        db.insertOrder(row("P1", now - 2000, 2));
        db.insertOrder(row("P2", now - 1000, 2));
        db.insertOrder(row("P3", now, 3));
        // Inserts P1 again with status 0, and P1 then shows up in both the unfinished and the
        // pending results below.
        db.insertOrder(row("P1", now, 0));
        // After this call P2 reads back with deliverState 1.
        db.updateStatus("P2", 0, 1);

        OrderDbModel[] unfinished = db.queryUnfinishedOrders();
        assertEquals(2, unfinished.length);
        // Newest first by createAt: P2, at now - 1000, comes before P1, at now - 2000.
        assertEquals("P2", unfinished[0].payId);
        assertEquals(1, unfinished[0].deliverState);
        assertEquals("P1", unfinished[1].payId);
        assertEquals(2, unfinished[1].status);
        OrderDbModel[] pending = db.queryPendingOrders();
        // P3 and the second P1 share createAt now, and P3 is expected first.
        assertEquals("P3", pending[0].payId);
        assertEquals("P1", pending[1].payId);
        assertEquals("GP3", db.queryByMark("GP3")[0].mark);
        db.deleteByPayId("P3");
        assertEquals(0, db.queryByStatus(3).length);
    }

    @Test
    public void ordersPastTheRetentionArePurged() {
        // A retention of one day means OLD, two days back, is outside it, and NEW, one second
        // back, is inside.
        OrderDatabase db = new OrderDatabase("orders.db", "pay_orders", DAY);
        long now = System.currentTimeMillis();
        db.insertOrder(row("OLD", now - 2L * DAY, 0));
        db.insertOrder(row("NEW", now - 1000, 0));

        // A fresh instance on the same file is opened before the query, and by then OLD must have
        // been purged.
        OrderDbModel[] kept = new OrderDatabase("orders.db", "pay_orders", DAY).queryAll();
        assertEquals(1, kept.length);
        assertEquals("NEW", kept[0].payId);
    }
}
