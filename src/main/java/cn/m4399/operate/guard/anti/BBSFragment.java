package cn.m4399.operate.guard.anti;

import cn.m4399.operate.component.HtmlFullScreenFragment;

/**
 * The full-screen page of an anti-addiction entry link when the game center can't open it.
 */
public class BBSFragment extends HtmlFullScreenFragment {
}
