package cn.m4399.operate.aga.auth;

import cn.m4399.operate.component.HtmlFullScreenFragment;

/**
 * The full-screen page where a user with a foreign ID, or one waiting for manual review, goes on
 * with real-name authentication.
 */
public class ForeignFragment extends HtmlFullScreenFragment {
}
