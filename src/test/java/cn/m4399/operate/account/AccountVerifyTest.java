/*
 * Drives the verification dialogs the server can demand during login. A login for an account that
 * requires a captcha yields an OauthModel carrying a verifyModel, and VerifyDialogLauncher turns
 * that model into an SMS dialog or, for a block, a message dialog. Results come back through a
 * TestServer.Capture as a CaptchaResult response whose code tells passed, blocked or cancelled.
 * The SMS test walks the whole path: phone entry, the picture check in a WebView that reports the
 * sent SMS through a script interface, code entry, and a second refresh-token login that carries
 * the captcha value. Reflection reaches members that no public call exposes.
 */
package cn.m4399.operate.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.TestServer;
import cn.m4399.operate.account.verify.CaptchaResult;
import cn.m4399.operate.account.verify.VerifyDialogLauncher;
import cn.m4399.operate.account.verify.VerifyModel;
import cn.m4399.operate.stub.AccountEndpoints;
import cn.m4399.operate.stub.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/** Verification the server asks for at login (V1-V4). */
@RunWith(RobolectricTestRunner.class)
public class AccountVerifyTest {
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = TestServer.install();
        // Every dialog needs a set-up activity as its context, and Robolectric builds one per
        // test.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The game-center refresh token of an account that must pass an SMS check. */
    private OauthModel loginNeedingSms(String username, String phone) {
        // requireCaptcha makes the server answer the refresh-token login with a verification
        // demand, so the returned model reports needsVerify and carries the verifyModel that the
        // dialogs are built from.
        AccountEndpoints.addAccount(username, "pw", phone);
        AccountEndpoints.requireCaptcha(username);
        TestServer.Capture<OauthModel> login = new TestServer.Capture<>();
        AppContext2.get().login(AccountEndpoints.refreshTokenOf(username), username, login);
        return login.await().getData();
    }

    private View view(Dialog dialog, String id) {
        // Looks the id up through Res by its resource name, so tests can name views as the layouts
        // do.
        return dialog.findViewById(Res.id(id));
    }

    @Test
    public void v1_theServersSmsCheckOpensTheSmsDialog() {
        OauthModel model = loginNeedingSms("alice", "13800000001");
        assertTrue(model.needsVerify());

        TestServer.Capture<CaptchaResult> captcha = new TestServer.Capture<>();
        new VerifyDialogLauncher().showVerifyDialog(activity, model.verifyModel, "alice", captcha);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(view(dialog, "m4399_sms_verify_phone_number"));
        // While the dialog waits for input nothing is delivered, so the capture's response is
        // still null.
        assertEquals(null, captcha.response);
    }

    @Test
    public void v2_aServerSideBlockAnswers104AndShowsTheServersText() throws Exception {
        VerifyModel model = new VerifyModel();
        // This VerifyModel is built by hand, with type 3 and a single exit_popup button, so the
        // block can be tested without a login round trip.
        model.parse(new JSONObject().put("type", 3).put("config", new JSONObject().put("content", "账号存在风险")
                .put("buttons", new JSONArray().put(new JSONObject().put("name", "知道了").put("func", "exit_popup")))),
                "已拦截");
        TestServer.Capture<CaptchaResult> captcha = new TestServer.Capture<>();
        new VerifyDialogLauncher().showVerifyDialog(activity, model, "", captcha);
        // The 104 result is already in the capture right after showVerifyDialog returns, before
        // any click.
        assertEquals(104, captcha.response.getCode());

        Dialog alert = ShadowDialog.getLatestDialog();
        // The alert shows the config's content text, not the second string passed to parse.
        assertEquals("账号存在风险", ((TextView) view(alert, "m4399_ope_id_dialog_message")).getText().toString());
        view(alert, "m4399_ope_id_dialog_positive").performClick();
        // Pressing the only button closes the alert.
        assertFalse(alert.isShowing());
    }

    @Test
    public void v3_smsCodeOfTheSafePhonePassesAndTheLoginGoesOnWithIt() throws Exception {
        OauthModel model = loginNeedingSms("bob", "13800000002");
        final TestServer.Capture<CaptchaResult> captcha = new TestServer.Capture<>();
        new VerifyDialogLauncher().showVerifyDialog(activity, model.verifyModel, "bob", captcha);
        final Dialog dialog = ShadowDialog.getLatestDialog();

        ((EditText) view(dialog, "m4399_sms_verify_phone_number")).setText("13800000002");
        view(dialog, "m4399_sms_verify_code_btn").performClick();
        // The server asked for the picture check; its page sends the SMS and tells the dialog.
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != dialog;
            }
        });
        // The picture-check page talks to the app through the interface registered as
        // m4399Captcha, and invoking its onSmsSent by reflection plays the page's report that the
        // SMS went out.
        Object js = shadowOf(findWebView(ShadowDialog.getLatestDialog())).getJavascriptInterface("m4399Captcha");
        Method sent = js.getClass().getMethod("onSmsSent");
        sent.setAccessible(true);
        sent.invoke(js);
        // Running the main looper's queued work lets the callback update the SMS dialog before its
        // button is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Once the SMS has been sent, the request button is hidden.
        assertEquals(View.GONE, view(dialog, "m4399_sms_verify_code_btn").getVisibility());

        ((EditText) view(dialog, "m4399_sms_verify_sms_code")).setText(AccountEndpoints.smsCodeOf("13800000002"));
        view(dialog, "m4399_ope_sms_verify_confirm_btn").performClick();
        Response<CaptchaResult> passed = captcha.await();
        // A passed check delivers the captcha value that the repeated login needs, and it closes
        // the SMS dialog.
        assertTrue(passed.isSuccess());
        assertFalse(dialog.isShowing());

        // The login asks again with the captcha and now gets the session.
        TestServer.Capture<OauthModel> again = new TestServer.Capture<>();
        cn.m4399.operate.support.network.HttpClient client = cn.m4399.operate.support.network.HttpClient.create();
        client.setUrl("https://api.example/openapiv2/oauth-getinfobyrefresh.html");
        // Reusing the refresh token of the first, refused request makes the second request differ
        // from it only by the captcha parameter.
        client.addParam("refresh_token", server.lastCall("/openapiv2/oauth-getinfobyrefresh.html").param("refresh_token"));
        client.addParam("captcha", passed.getData().getValue());
        // Success is read from the OauthModel data itself, which holds the session and the user.
        client.request(OauthModel.class, again);
        assertTrue(again.await().getData().isSuccess());
        assertEquals("bob", again.response.getData().user.username);
    }

    @Test
    public void v3_aWrongCodeIsRefusedAndBackCancelsWithCode3() throws Exception {
        OauthModel model = loginNeedingSms("carol", "13800000003");
        TestServer.Capture<CaptchaResult> captcha = new TestServer.Capture<>();
        new VerifyDialogLauncher().showVerifyDialog(activity, model.verifyModel, "carol", captcha);
        Dialog dialog = ShadowDialog.getLatestDialog();

        ((EditText) view(dialog, "m4399_sms_verify_phone_number")).setText("13800000003");
        ((EditText) view(dialog, "m4399_sms_verify_sms_code")).setText("000000");
        // A wrong code delivers no result and leaves the dialog open; the refusal appears as a
        // toast, which the wait below polls for.
        view(dialog, "m4399_ope_sms_verify_confirm_btn").performClick();
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(dialog.isShowing());

        // The return button in the dialog's bar cancels the check and delivers code 3.
        view(dialog, "m4399_nav_return").performClick();
        assertEquals(3, captcha.await().getCode());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void v3_aRefusalWithoutButtonsShowsItsTextWithAnEmptyButton() throws Exception {
        OauthModel model = loginNeedingSms("erin", "13800000005");
        new VerifyDialogLauncher().showVerifyDialog(activity, model.verifyModel, "erin",
                new TestServer.Capture<CaptchaResult>());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // showConfigDialog is looked up by reflection on the dialog's own class, so a refusal
        // config can be fed in directly.
        Method show = dialog.getClass().getMethod("showConfigDialog", JSONObject.class);
        show.setAccessible(true);
        // The buttons array is empty, which is the case this test covers.
        show.invoke(dialog, new JSONObject().put("content", "该手机号不是账号绑定的安全手机").put("buttons", new JSONArray()));
        Dialog alert = ShadowDialog.getLatestDialog();
        // Even without buttons the alert opens and shows the content text.
        assertEquals("该手机号不是账号绑定的安全手机", ((TextView) view(alert, "m4399_ope_id_dialog_message")).getText().toString());
    }

    @Test
    public void v4_theSmsDialogShowsTheServersTip() {
        OauthModel model = loginNeedingSms("dan", "13800000004");
        new VerifyDialogLauncher().showVerifyDialog(activity, model.verifyModel, "dan",
                new TestServer.Capture<CaptchaResult>());
        final TextView tips = (TextView) view(ShadowDialog.getLatestDialog(), "m4399_ope_verify_sms_tips");
        // The tip text reaches the dialog from the server after it opens, so the test polls
        // instead of reading it once.
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "请输入账号绑定的安全手机号".equals(tips.getText().toString());
            }
        });
    }

    /**
     * The search starts at the window's decor view because the WebView sits somewhere in the
     * picture-check layout and has no known id.
     */
    private static WebView findWebView(Dialog dialog) {
        View root = dialog.getWindow().getDecorView();
        return find(root);
    }

    /**
     * Depth-first search: it returns the first WebView found among the children in order, or null
     * if the tree has none.
     */
    private static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = find(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
