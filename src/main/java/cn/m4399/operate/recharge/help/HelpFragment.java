/*
 * Full-screen help page for recharge: a navigation bar with back and order-history actions, a list
 * of the configured pay channels with their short names and intros, a support phone line that
 * opens the dialer, and a QQ field that copies its text to the clipboard. The channel list and the
 * phone number are both read from the current RechargeController config when the view is built.
 * ChannelViewHolder binds one PayChannel per row for ChannelAdapter.
 */
package cn.m4399.operate.recharge.help;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.m4399.operate.ArrayUtils;
import cn.m4399.operate.ChannelAdapter;
import cn.m4399.operate.ListItemHolder;
import cn.m4399.operate.PayChannel;
import cn.m4399.operate.Res;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.component.AbsFullScreenFragment;
import cn.m4399.operate.recharge.RechargeController;
import cn.m4399.operate.recharge.order.history.HistoryFragment;
import cn.m4399.operate.support.app.NavBar;

import java.util.List;

public class HelpFragment extends AbsFullScreenFragment {
    @Override
    protected int getLayoutId() {
        return Res.layout("m4399_pay_help_fragment");
    }

    @Override
    protected void initView() {
        NavBar navBar = new NavBar(findView(Res.id("m4399_navigation_bar")));
        navBar.setTitle(Res.stringId("m4399_pay_help_fragment_title"));
        navBar.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        }).addAction(Res.layout("m4399_pay_status_fragment_abnormal_tools"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The added tools action opens HistoryFragment in place of this page.
                replaceFragment(new HistoryFragment(), true);
            }
        });

        // Channels come straight from the controller's config, and the list shows them in that
        // order.
        List<PayChannel> channels = RechargeController.getInstance().getConfig().getChannels();

        ListView list = (ListView) findView(Res.id("m4399_pay_help_channel_list"));
        // ChannelAdapter receives the holder class and the row layout, and each row is filled
        // through ChannelViewHolder.setData.
        list.setAdapter(new ChannelAdapter(list, channels, ChannelViewHolder.class,
                Res.layout("m4399_pay_help_channel_item")));

        ((TextView) findView(Res.id("m4399_pay_help_tel"))).setText(TelephoneHelper.getTelephoneDisplay());
        // Tapping dials the raw configured number, while the text shown above has each comma
        // replaced by a forwarding label.
        bindClick(Res.id("m4399_pay_help_tel"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TelephoneHelper.dial(getActivity());
            }
        });
        // Declared final so the click listener can read the view's text at click time.
        final TextView qq = (TextView) findView(Res.id("m4399_pay_help_qq"));
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever text the view currently shows, then confirms with a toast.
                ArrayUtils.copyToClipboard(qq.getText().toString());
                ToastUtils.show(Res.string("m4399_ope_copy_qq_success"));
            }
        });
    }

    /**
     * Holder for one channel row: findViews looks up the two text views in the row, and setData
     * fills them from a PayChannel.
     */
    private static class ChannelViewHolder extends ListItemHolder<PayChannel> {
        TextView nameView;
        TextView contentView;

        @Override
        protected void findViews(View convertView) {
            nameView = (TextView) convertView.findViewById(Res.id("m4399_pay_help_item_name"));
            contentView = (TextView) convertView.findViewById(Res.id("m4399_rec_help_item_content"));
        }

        @Override
        protected void setData(int position, PayChannel info) {
            // Shows the channel's short name and its intro text.
            nameView.setText(info.shortName);
            contentView.setText(info.intro);
        }
    }
}
