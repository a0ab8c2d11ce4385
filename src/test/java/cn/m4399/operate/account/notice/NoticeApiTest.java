/*
 * Tests the notice API against the stub server. One test fetches the set notice, reports its id
 * closed, waits for that report to arrive and expects the next fetch to fail with code 10605. The
 * other enables NoticeManager and shows the notice. It checks the dialog's box and closes it, then
 * waits until both the close report and the VIP notice request reach the server.
 */
package cn.m4399.operate.account.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;

import cn.m4399.operate.GameInfo;
import cn.m4399.operate.OperateEnv;
import cn.m4399.operate.Res;
import cn.m4399.operate.TestServer;
import cn.m4399.operate.stub.AccountEndpoints;
import cn.m4399.operate.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Jobs N1 (the notice after login) and N2 ("don't show this notice again" is reported). */
@RunWith(RobolectricTestRunner.class)
public class NoticeApiTest {

    @Test
    public void n2_aClosedNoticeIsNotHandedOutAgain() {
        final StubServer server = TestServer.install();
        AccountEndpoints.setNotice("维护公告", "今晚停服维护");
        TestServer.Capture<NoticeApi.NoticeInfo> first = new TestServer.Capture<>();
        // fetchNotice is asynchronous; await blocks until the callback delivers the response.
        NoticeApi.fetchNotice(first);
        assertEquals("维护公告", first.await().getData().title);

        // first.response is read after await returned, so it holds the notice whose id is
        // reported.
        NoticeApi.reportClosed(first.response.getData().id);
        // reportClosed is not awaited, so the test polls the server's call log; fetching sooner
        // could race the close and still get the notice back.
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastCall("/openapiv2/complaint-closeNotice.html") != null;
            }
        });
        TestServer.Capture<NoticeApi.NoticeInfo> again = new TestServer.Capture<>();
        NoticeApi.fetchNotice(again);
        // Only the code and the failure are checked, not any message.
        assertEquals(10605, again.await().getCode());
        assertTrue(!again.response.isSuccess());
    }

    // N1: the armed notice shows; closed with the box checked, it is reported, and the VIP notice follows
    @Test
    public void n1_theNoticeShowsAndItsCheckedBoxIsReported() {
        final StubServer server = TestServer.install();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        OperateEnv.get().setGameInfo(new GameInfo.Builder(game).setGameKey("g1").build());
        AccountEndpoints.setNotice("活动公告", "周末双倍经验");
        // Notices are switched on before show, so the whole show flow runs.
        NoticeManager.getInstance().setNoticeEnabled(true);
        NoticeManager.getInstance().show();
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof NoticeDialog;
            }
        });
        // The box is checked before close is clicked, and the report is expected from that click.
        Dialog notice = ShadowDialog.getLatestDialog();
        ((CheckBox) notice.findViewById(Res.id("m4399_ope_id_cb_select_not_tip"))).setChecked(true);
        notice.findViewById(Res.id("m4399_ope_id_base_dialog_iv_close")).performClick();
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the close report and the VIP notice's request go out together
                return server.lastCall("/openapiv2/boxVip-notice.html") != null && !AccountEndpoints.closedNotices().isEmpty();
            }
        });
        // Exactly one closed notice: the close is reported once, not once per request.
        assertEquals(1, AccountEndpoints.closedNotices().size());
    }
}
