/*
 * Robolectric tests of the activation dialog against the test server. Each test sets the
 * activation switch in the served config, reloads the config and starts the activation flow, then
 * drives the dialog's input and confirm views by resource id. Outcomes are read from toasts, the
 * server's recorded calls, the dialog state, the listener status and the saved activation flag.
 */
package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.m4399.operate.component.InputCdkView;
import cn.m4399.operate.stub.CoreEndpoints;
import cn.m4399.operate.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.Callable;

/** C5 (CD-key activation gate) and C6 (paste tip); the gate stays in force. */
@RunWith(RobolectricTestRunner.class)
public class CdKeyActivationTest {
    private StubServer server;
    private Activity activity;
    /**
     * -1 means the listener has not been called; the listener writes its status here.
     */
    private final int[] result = {-1};

    @Before
    public void setUp() {
        server = TestServer.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        OperateEnv.get().setGameInfo(new GameInfo.Builder(activity).setGameKey("g1").build());
    }

    private Dialog start(boolean enabled) throws Exception {
        // Edits the config that the test server serves before loadConfig, so the activation block
        // holds the switch, title and confirm text the tests check.
        CoreEndpoints.config(server).getJSONObject("activation").put("enabled", enabled)
                .put("title", "激活游戏").put("confirm_text", "激活");
        TestServer.Capture<Void> config = new TestServer.Capture<>();
        AppContext2.get().loadConfig(activity, config);
        // Waits for the config load, because start reads the activation settings it brings.
        config.await();
        CdKeyActivation.start(activity, new CdKeyActivation.ActivationListener() {
            @Override
            public void onResult(int status, String message) {
                result[0] = status;
            }
        });
        // Null when the flow showed no dialog.
        return ShadowDialog.getLatestDialog();
    }

    private static String wellFormedKey() {
        String header = "M4399CDK2024";
        // The key is the header plus one check character, the first character of the header's
        // digest; the tests show the client accepts that form as well formed.
        return header + FileDigest.digest(header).charAt(0);
    }

    private void submit(Dialog dialog, String key) {
        ((EditText) dialog.findViewById(Res.id("m4399_ea_activation_id_cdk_edt_dialog_input"))).setText(key);
        dialog.findViewById(Res.id("m4399_ea_activation_id_btn_dialog_confirm")).performClick();
    }

    @Test
    public void disabledGateReportsZero() throws Exception {
        assertNull(start(false));
        // With the gate off, no dialog appears and the listener gets status 0 at once.
        assertEquals(0, result[0]);
    }

    @Test
    public void malformedKeyIsRefusedLocally() throws Exception {
        Dialog dialog = start(true);
        submit(dialog, "M4399CDK2024X");
        assertEquals("激活码无效", ShadowToast.getTextOfLatestToast());
        // The local check stops the key before any network call, and the dialog stays open for
        // another try.
        assertNull(server.lastCall("/openapi/cdkey-check.html"));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void c5_wellFormedKeyIsRefusedByTheServer() throws Exception {
        Dialog dialog = start(true);
        assertEquals("激活游戏", ((TextView) dialog.findViewById(Res.id("m4399_ea_activation_id_tv_dialog_title"))).getText().toString());
        submit(dialog, wellFormedKey());
        // The server's reply arrives asynchronously, so the test polls for the refusal toast.
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "激活码不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(wellFormedKey(), server.lastCall("/openapi/cdkey-check.html").param("cd_key"));
        assertTrue(dialog.isShowing());
        // A refused key neither reports a result nor saves the activated flag.
        assertEquals(-1, result[0]);
        assertFalse(Prefs.getBoolean("ea_activated", false));
    }

    @Test
    public void c6_longPressOffersAWellFormedKeyFromTheClipboard() throws Exception {
        Dialog dialog = start(true);
        InputCdkView input = (InputCdkView) dialog.findViewById(Res.id("m4399_ea_activation_id_cdk_edt_dialog_input"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ShadowWindowManagerImpl windows = Shadow.extract(input.getContext().getSystemService(Context.WINDOW_SERVICE));
        // The window count before the long presses; the paste tip appears as a separate window.
        int before = windows.getViews().size();

        clipboard.setPrimaryClip(ClipData.newPlainText("k", "not-a-key"));
        input.performLongClick();
        // Clipboard text that is not a well-formed key offers no tip.
        assertEquals(before, windows.getViews().size());

        clipboard.setPrimaryClip(ClipData.newPlainText("k", wellFormedKey()));
        input.performLongClick();
        View tip = windows.getViews().get(windows.getViews().size() - 1);
        TextView text = (TextView) tip.findViewById(Res.id("m4399_ea_id_paste_cdk_text"));
        assertEquals("粘贴：" + wellFormedKey(), text.getText().toString());
        tip.performClick();
        assertEquals(wellFormedKey(), input.getText().toString());
        // Clicking the tip pastes the key and removes the tip window.
        assertEquals(before, windows.getViews().size());
    }
}
