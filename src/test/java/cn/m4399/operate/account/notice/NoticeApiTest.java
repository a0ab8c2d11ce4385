package cn.m4399.operate.account.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.m4399.operate.TestServer;
import cn.m4399.operate.stub.AccountEndpoints;
import cn.m4399.operate.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Job N2: "don't show this notice again" is reported, and the server stops handing it out. */
@RunWith(RobolectricTestRunner.class)
public class NoticeApiTest {

    @Test
    public void n2_aClosedNoticeIsNotHandedOutAgain() {
        final StubServer server = TestServer.install();
        AccountEndpoints.setNotice("维护公告", "今晚停服维护");
        TestServer.Capture<NoticeApi.NoticeInfo> first = new TestServer.Capture<>();
        NoticeApi.fetchNotice(first);
        assertEquals("维护公告", first.await().getData().title);

        NoticeApi.reportClosed(first.response.getData().id);
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastCall("/openapiv2/complaint-closeNotice.html") != null;
            }
        });
        TestServer.Capture<NoticeApi.NoticeInfo> again = new TestServer.Capture<>();
        NoticeApi.fetchNotice(again);
        assertEquals(10605, again.await().getCode());
        assertTrue(!again.response.isSuccess());
    }
}
