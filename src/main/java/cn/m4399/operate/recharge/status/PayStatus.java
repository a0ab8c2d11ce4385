/*
 * Maps an integer payment result code to the subject text, icon, colour and history label shown on
 * the status page, and carries details, a tip and an inquiry URL alongside them. The constructor
 * and setCode apply the same lookup, so one status object can be re-coded in place. setCode
 * returns this so it can be chained with setDetails.
 */
package cn.m4399.operate.recharge.status;

import android.text.TextUtils;

import cn.m4399.operate.Res;
import cn.m4399.operate.recharge.RechargeController;

import java.util.Locale;

public class PayStatus {
    /**
     * Rows are indexed directly by code 0 to 4; columns are subject string id, icon drawable id,
     * colour id and history-status string id, all resolved once when the class loads.
     */
    private static final int[][] statusTable = new int[][]{
            // resSubject, resIcon, resColor, historyStatus
            {Res.stringId("m4399_pay_status_success_subject"), Res.drawableId("m4399_pay_status_success_ic"),
                    Res.colorId("m4399_pay_status_success_color"), Res.stringId("m4399_pay_history_status_success")},
            {Res.stringId("m4399_pay_status_cancelled_subject"), Res.drawableId("m4399_pay_status_failure_ic"),
                    Res.colorId("m4399_pay_status_failed_color"), Res.stringId("m4399_pay_history_status_unfinished")},
            {Res.stringId("m4399_pay_status_processing_subject"), Res.drawableId("m4399_pay_status_processing_ic"),
                    Res.colorId("m4399_pay_status_processing_color"), Res.stringId("m4399_pay_history_status_unfinished")},
            {Res.stringId("m4399_pay_status_failed_subject"), Res.drawableId("m4399_pay_status_failure_ic"),
                    Res.colorId("m4399_pay_status_failed_color"), Res.stringId("m4399_pay_history_status_failed")},
            {Res.stringId("m4399_pay_status_timeout_subject"), Res.drawableId("m4399_pay_status_failure_ic"),
                    Res.colorId("m4399_pay_status_failed_color"), Res.stringId("m4399_pay_history_status_unfinished")},
    };
    /**
     * Used only for code 41, which lies outside the table's index range.
     */
    private static final int[] abnormalStatusRes = new int[]{
            Res.stringId("m4399_pay_status_bz_mode_subject"), Res.drawableId("m4399_pay_status_success_ic"),
            Res.colorId("m4399_pay_status_success_color"), Res.stringId("m4399_pay_history_status_success")
    };
    public int code;
    public String subject;
    public String details;
    public String tip;
    public int icon;
    public int color;
    public int historyStatus;
    /**
     * When non-empty, it takes precedence over the URL that getInquiryUrl builds.
     */
    private String inquiryUrl;

    public PayStatus(int code) {
        this.code = code;

        int[] status;
        if (code == 41) {
            status = abnormalStatusRes;
        } else {
            // Any code outside 0..4 other than 41 falls back to row 3; for example code 7 or -1
            // gets the failed subject, the failure icon and the failed history label.
            final int index = code > -1 && code < statusTable.length ?
                    code : 3;
            status = statusTable[index];
        }

        this.subject = Res.getString(status[0]);
        this.icon = status[1];
        this.color = status[2];
        this.historyStatus = status[3];
    }

    /**
     * Replaces subject, icon, colour and history label, but details, tip and the inquiry URL from
     * the previous code stay as they were.
     */
    public PayStatus setCode(int code) {
        this.code = code;
        int[] status;
        if (code == 41) {
            status = abnormalStatusRes;
        } else {
            final int index = code > -1 && code < statusTable.length ?
                    code : 3;
            status = statusTable[index];
        }

        this.subject = Res.getString(status[0]);
        this.icon = status[1];
        this.color = status[2];
        this.historyStatus = status[3];
        return this;
    }

    public PayStatus setDetailsRes(int resId) {
        this.details = Res.getString(resId);
        return this;
    }

    @Override
    public String toString() {
        return "PayStatus{" +
                "code=" + code +
                ", subject='" + subject + '\'' +
                ", details='" + details + '\'' +
                ", tip='" + tip + '\'' +
                ", icon=" + icon +
                ", color=" + color +
                ", inquiryUrl='" + inquiryUrl + '\'' +
                '}';
    }

    public void setInquiryUrl(String url) {
        inquiryUrl = url;
    }

    /**
     * Codes 0 and 2 count as success; 41 does not, even though it uses the success icon and
     * colour.
     */
    public boolean isSuccessful() {
        return code == 0 || code == 2;
    }

    public PayStatus setDetails(String details) {
        this.details = details;
        return this;
    }

    /**
     * With no URL set, it builds one from the order id held by RechargeController, so the result
     * follows whichever order is current when it is called.
     */
    public String getInquiryUrl() {
        if (!TextUtils.isEmpty(inquiryUrl)) {
            return inquiryUrl;
        }
        final String orderId = RechargeController.getInstance().getOrder().getOrderId();
        return String.format(Locale.US, "%s?ac=display&porder=%s",
                "https://pay.sdk.example/sdk_pay_notify.php", orderId);
    }
}
