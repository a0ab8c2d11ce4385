/*
 * Collects view-click actions that callers add, and supplies the layout ids for the page and its
 * dialog. The logo and animation getters always return 0, and stayOnFailure always returns false.
 */
package cn.m4399.operate;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Look of the carrier login page and its consent dialog, and the actions bound to views on it.
 */
public class OptionPanel {
    private final List<ClickAction> actions = new ArrayList<>();

    public void addItems(ClickAction... items) {
        // Appends in call order; the same action can be added more than once.
        Collections.addAll(actions, items);
    }

    public ClickAction[] clickActions() {
        // Returns a new array on each call, so changing that array doesn't change the stored list.
        return actions.toArray(new ClickAction[0]);
    }

    public int layoutId() {
        return Res.layout("ct_account_auth_activity");
    }

    public int dialogLayoutId() {
        return Res.layout("ct_account_auth_dialog");
    }

    public int logoId() {
        return 0;
    }

    public int openEnterAnim() {
        return 0;
    }

    public int openExitAnim() {
        return 0;
    }

    public int closeEnterAnim() {
        return 0;
    }

    public int closeExitAnim() {
        return 0;
    }

    public boolean stayOnFailure() {
        return false;
    }

    public static class ClickAction {
        public final int viewId;
        public final View.OnClickListener listener;

        public ClickAction(int viewId, View.OnClickListener listener) {
            this.viewId = viewId;
            this.listener = listener;
        }
    }
}
