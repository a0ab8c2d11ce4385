package cn.m4399.operate.guard.anti;

import cn.m4399.operate.component.HtmlFullScreenFragment;

/**
 * The full-screen feedback page opened from the real-name and review dialogs.
 */
public class UCFragment extends HtmlFullScreenFragment {
}
