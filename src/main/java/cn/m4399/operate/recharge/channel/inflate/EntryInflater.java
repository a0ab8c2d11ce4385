/*
 * Fills the entry payment screen: a toolbar with the pay title and a tools layout that opens
 * HelpFragment when clicked, followed by the full order info from BaseInflater.
 */
package cn.m4399.operate.recharge.channel.inflate;

import android.view.View;

import cn.m4399.operate.Res;
import cn.m4399.operate.recharge.channel.ChannelHost;
import cn.m4399.operate.recharge.help.HelpFragment;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.NavBar;

public class EntryInflater extends BaseInflater {
    @Override
    public void inflate(final AbsActivity activity, View inflated, ChannelHost host) {
        // Create toolbar
        NavBar toolbar = createToolbar(activity, inflated);
        toolbar.setTitle(Res.stringId("m4399_pay_action"));
        // The extra tools layout in the toolbar is the way into the help screen.
        toolbar.addTools(Res.layout("m4399_pay_entry_fragment_tools"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startFragment(new HelpFragment(), true);
                    }
                });

        // Fill order info
        fillOrderInfo(inflated);
    }
}
