/*
 * Opens the help page through the navigation tool of a type-39 order, then checks the help list
 * and both contact actions. Tapping the qq field copies its shown text to the clipboard, and
 * tapping the phone field starts a dial intent.
 */
package cn.m4399.operate.recharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.m4399.operate.Res;
import cn.m4399.operate.recharge.help.HelpFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Pay help page and support phone: R12, R13. */
@RunWith(RobolectricTestRunner.class)
public class RechargeHelpTest {

    private static PayFlow openHelp() throws Exception {
        PayFlow flow = new PayFlow();
        flow.start(PayFlow.order("39"));
        flow.clickTool();
        // The help fragment is swapped in asynchronously, so the helper waits for it before
        // returning.
        flow.waitForPage(HelpFragment.class);
        return flow;
    }

    @Test
    public void r12_helpPageListsChannelsAndCopiesQq() throws Exception {
        PayFlow flow = openHelp();
        assertEquals("充值帮助", flow.text("m4399_nav_title"));
        ListView list = (ListView) flow.activity.findViewById(Res.id("m4399_pay_help_channel_list"));
        assertEquals(12, list.getAdapter().getCount());
        // Position 3 is the fourth channel. getView with a null convertView builds a fresh row so
        // its name can be read.
        TextView name = (TextView) list.getAdapter().getView(3, null, list).findViewById(Res.id("m4399_pay_help_item_name"));
        assertEquals("微信", name.getText().toString());

        flow.click("m4399_pay_help_qq");
        assertEquals("QQ号已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) flow.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is compared with the number the page shows, so the test does not depend on a
        // fixed value.
        assertEquals(flow.text("m4399_pay_help_qq"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void r13_supportPhoneShowsForwardingAndDials() throws Exception {
        PayFlow flow = openHelp();
        assertEquals("400-000-0000转1", flow.text("m4399_pay_help_tel"));

        flow.click("m4399_pay_help_tel");
        Intent dial = shadowOf(flow.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The shown "转1" extension becomes ",1" in the tel: URI; a comma in a dial string is a
        // pause before the extension digits.
        assertEquals("tel:400-000-0000,1", dial.getDataString());
    }
}
