/*
 * Shows the locally stored orders in a list and keeps the list current. While resumed, the page
 * registers itself with RechargeController so that onOrderUpdated can reload it. On pause it
 * unregisters, so updates never reach a hidden page. Each reload reads every row from the shared
 * OrderHistory and binds it through OrderViewHolder, which formats the amount, the creation time
 * and the status text.
 */
package cn.m4399.operate.recharge.order.history;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.m4399.operate.ChannelAdapter;
import cn.m4399.operate.ListItemHolder;
import cn.m4399.operate.OperateOrder;
import cn.m4399.operate.Res;
import cn.m4399.operate.component.AbsFullScreenFragment;
import cn.m4399.operate.recharge.RechargeController;
import cn.m4399.operate.recharge.status.PayStatus;
import cn.m4399.operate.support.app.NavBar;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * The order history, newest first; while shown it is told of each order update and reloads.
 */
public class HistoryFragment extends AbsFullScreenFragment {
    private ListView listView;

    @Override
    protected int getLayoutId() {
        return Res.layout("m4399_pay_history_fragment");
    }

    @Override
    protected void initView() {
        new NavBar(findView(Res.id("m4399_navigation_bar")))
                .setTitle(Res.stringId("m4399_pay_history_title"))
                .setBackAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigateBack();
                    }
                });
        listView = (ListView) findView(Res.id("m4399_pay_history_list"));
        // The first load runs here, after listView is set, because reload needs it to be non-null.
        reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        RechargeController.getInstance().setOrderHistory(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause so that the controller holds no reference to a page that is not
        // showing.
        RechargeController.getInstance().setOrderHistory(null);
    }

    /**
     * The order itself is not used; any update reloads the whole list from the database.
     */
    public void onOrderUpdated(OperateOrder order) {
        reload();
    }

    private void reload() {
        OrderDbModel[] orders = RechargeController.getInstance().getHistorySnapshot().list();
        // A new adapter is set on every reload, so every row is bound again from the fresh array.
        listView.setAdapter(new ChannelAdapter<>(listView, Arrays.asList(orders), OrderViewHolder.class,
                Res.layout("m4399_pay_history_item")));
    }

    private static class OrderViewHolder extends ListItemHolder<OrderDbModel> {
        TextView commodityView;
        TextView moneyView;
        TextView timeView;
        TextView statusView;

        @Override
        protected void findViews(View convertView) {
            commodityView = (TextView) convertView.findViewById(Res.id("m4399_pay_history_item_commodity"));
            moneyView = (TextView) convertView.findViewById(Res.id("m4399_pay_history_item_money"));
            timeView = (TextView) convertView.findViewById(Res.id("m4399_pay_history_item_time"));
            statusView = (TextView) convertView.findViewById(Res.id("m4399_pay_history_item_status"));
        }

        @Override
        protected void setData(int position, OrderDbModel order) {
            commodityView.setText(order.commodity);
            moneyView.setText(Res.format(Res.string("m4399_pay_history_money_fmt"), order.money));
            // createAt is a decimal string of epoch milliseconds written by OrderDbModel. A
            // non-numeric value makes Long.parseLong throw NumberFormatException here.
            timeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
                    .format(new Date(Long.parseLong(order.createAt))));
            // The stored status code is turned back into a PayStatus to look up the label resource
            // for the history.
            statusView.setText(Res.getString(new PayStatus(order.status).historyStatus));
        }
    }
}
