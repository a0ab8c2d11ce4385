/*
 * Shows the notice at most once while a persisted flag allows it. show() clears the flag before
 * fetching, so later calls return at once until setNoticeEnabled(true). On a successful fetch the
 * dialog is shown. On dismissal a checked "don't show again" box reports the notice id as closed,
 * and the box VIP notice fetch always follows. A failure with code 10605 goes straight to the VIP
 * notice fetch; any other failure ends the chain.
 */
package cn.m4399.operate.account.notice;

import android.content.DialogInterface;
import android.widget.CheckBox;

import cn.m4399.operate.Callback;
import cn.m4399.operate.Prefs;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.coupon.BoxVipNotice;

public class NoticeManager {
    private NoticeManager() {
    }

    public static NoticeManager getInstance() {
        return instance;
    }

    /**
     * Eager singleton created when the class loads; the constructor is private.
     */
    private static final NoticeManager instance = new NoticeManager();

    public void show() {
        if (!isNoticeEnabled()) {
            return;
        }

        // Cleared before the request, so even a failed or pending fetch uses up the one attempt.
        setNoticeEnabled(false);

        Callback<NoticeApi.NoticeInfo> fetchNoticeCallback =
                new Callback<NoticeApi.NoticeInfo>() {
                    @Override
                    public void onResult(final Response<NoticeApi.NoticeInfo> response) {
                        if (response.isSuccessful()) {
                            final NoticeApi.NoticeInfo info = response.data();
                            final NoticeDialog dialog = new NoticeDialog(info.title, info.content);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // The dismiss listener receives the dialog itself, so the cast
                                    // recovers it to look up the checkbox in its layout.
                                    NoticeDialog self = (NoticeDialog) dialog;
                                    CheckBox selectNotTip = self.findViewById(Res.id("m4399_ope_id_cb_select_not_tip"));
                                    // Remember the user's choice not to show this notice again.
                                    if (selectNotTip.isChecked()) {
                                        NoticeApi.reportClosed(info.id);
                                    }

                                    new BoxVipNotice().fetchNotice();
                                }
                            });
                            dialog.show();
                        } else if (response.code() == 10605) {
                            new BoxVipNotice().fetchNotice();
                        }
                    }
                };


        NoticeApi.fetchNotice(fetchNoticeCallback);
    }

    private boolean isNoticeEnabled() {
        return Prefs.getBoolean("key_notice_enable", true);
    }

    public void setNoticeEnabled(boolean enabled) {
        Prefs.putBoolean("key_notice_enable", enabled);
    }
}
