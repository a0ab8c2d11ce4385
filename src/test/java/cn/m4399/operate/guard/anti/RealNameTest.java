/*
 * Drives the real-name flow under Robolectric against the stub server behind GuardRig. A GuardRig
 * built with 0 sends a heartbeat, and the guest window it opens is filled in through its view ids
 * and committed. Each test then waits on the stub server's reply counts for the real-name and
 * heartbeat paths before it checks player and user state, toasts, form errors and which dialogs
 * still show. A minor's id goes first through a confirmation dialog, and only that dialog's
 * positive button sends the real-name request. The stand-alone window is opened straight from the
 * rig's activity, with no heartbeat.
 */
package cn.m4399.operate.guard.anti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The real-name window, its submission and a minor's confirmation step (G7, G9-G11). */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    /**
     * The adult id is one the stub server accepts, and g7 builds its rejected variant from it. The
     * minor id is the one that leads to the confirmation step in the g10 tests.
     */
    private static final String ADULT_ID = "110101199003070011";
    private static final String MINOR_ID = "110101201503070018";
    private static final String REALNAME = "/openapiv2/oauth-realname.html";

    /** The guest real-name window of a visitor's first heartbeat. */
    private static Dialog guestWindow(GuardRig rig) {
        // The beat opens the guest window asynchronously, and GuardRig.latest() then returns it as
        // the newest dialog.
        rig.beat();
        return GuardRig.latest();
    }

    /**
     * Sets the name and id fields by their layout ids and taps commit. The request leaves
     * asynchronously, so callers must wait on rig.awaitReplies before they assert anything.
     */
    private static void submit(Dialog guest, String name, String id) {
        ((EditText) GuardRig.view(guest, "m4399_ope_id_edt_name")).setText(name);
        ((EditText) GuardRig.view(guest, "m4399_ope_id_edt_identify")).setText(id);
        GuardRig.view(guest, "m4399_ope_id_tv_commit").performClick();
    }

    @Test
    public void g9_anAdultsNameAndIdAreAcceptedAndTheWindowCloses() throws Exception {
        GuardRig rig = new GuardRig(0);
        Dialog guest = guestWindow(rig);
        submit(guest, "张三", ADULT_ID);
        // The test waits for the real-name reply and then for a second heartbeat reply. Only after
        // both does it read idState and validateState.
        rig.awaitReplies(REALNAME, 1);
        rig.awaitReplies(GuardRig.BEAT, 2);

        assertEquals(2, rig.player().idState);
        assertEquals(2, AppContext2.get().getUser().validateState);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertFalse(guest.isShowing());
    }

    @Test
    public void g7_anIdWhoseCheckDigitFailsGoesToTheServerAndItsErrorShowsInTheForm() throws Exception {
        GuardRig rig = new GuardRig(0);
        Dialog guest = guestWindow(rig);
        assertEquals("根据国家规定，游戏用户需进行实名认证", GuardRig.text(guest, "m4399_ope_id_atv_title"));
        // substring(0, 17) keeps the first 17 characters and appends 2, so the id is still 18
        // characters and differs from ADULT_ID only in its last one. The test expects the server,
        // not the form, to reject it.
        submit(guest, "张三", ADULT_ID.substring(0, 17) + "2");
        rig.awaitReplies(REALNAME, 1);

        assertTrue(guest.isShowing());
        assertEquals("身份证号码有误，请重新填写", GuardRig.text(guest, "m4399_ope_id_atv_warn_tip"));
        assertEquals(View.VISIBLE, GuardRig.view(guest, "m4399_ope_id_ll_warn_tip").getVisibility());
        // idState is still the 0 it started with, since the rejected submission changed nothing.
        assertEquals(0, rig.player().idState);
    }

    @Test
    public void g10_aMinorsIdAsksForConfirmationAndConfirmingSubmitsIt() throws Exception {
        GuardRig rig = new GuardRig(0);
        Dialog guest = guestWindow(rig);
        submit(guest, "李四", MINOR_ID);
        rig.awaitReplies("/openapiv2/label-index.html", 1);
        Dialog confirm = GuardRig.latest();
        assertTrue(confirm instanceof ConfirmDialog);
        assertEquals("请监护人确认", GuardRig.text(confirm, "m4399_ope_id_atv_title"));
        assertFalse(guest.isShowing());
        // No real-name call has been made yet; only label-index has answered, so the minor's
        // submission is held back for the confirmation.
        assertEquals(0, rig.count(REALNAME));

        GuardRig.view(confirm, "m4399_ope_id_dialog_positive").performClick();
        rig.awaitReplies(REALNAME, 1);
        rig.awaitReplies(GuardRig.BEAT, 2);
        assertEquals(1, rig.player().idState);
        assertFalse(confirm.isShowing());
        assertFalse(guest.isShowing());
    }

    @Test
    public void g10_cancellingTheConfirmationReturnsToTheForm() throws Exception {
        GuardRig rig = new GuardRig(0);
        Dialog guest = guestWindow(rig);
        submit(guest, "李四", MINOR_ID);
        rig.awaitReplies("/openapiv2/label-index.html", 1);
        Dialog confirm = GuardRig.latest();

        GuardRig.view(confirm, "m4399_ope_id_dialog_negative").performClick();
        // The negative button's dismissal runs through the main looper, so the looper is idled
        // before checking which dialog still shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertTrue(guest.isShowing());
        assertEquals(0, rig.count(REALNAME));
    }

    @Test
    public void g11_theStandAloneWindowShowsTheServersText() throws Exception {
        final GuardRig rig = new GuardRig(0);
        // Opens the window straight from the activity. The dialog appears asynchronously, so the
        // test polls until the newest dialog is a GuestAuthDialog.
        RealNameWindow.showRealNameWindow(rig.activity);
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GuardRig.latest() instanceof GuestAuthDialog;
            }
        });
        Dialog window = GuardRig.latest();
        assertTrue(window.isShowing());
        assertEquals("根据国家规定，游戏用户需进行实名认证", GuardRig.text(window, "m4399_ope_id_atv_title"));
        assertEquals("提交", GuardRig.text(window, "m4399_ope_id_tv_commit"));
    }
}
