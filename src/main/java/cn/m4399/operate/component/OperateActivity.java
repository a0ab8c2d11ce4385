package cn.m4399.operate.component;

import cn.m4399.operate.support.app.AbsActivity;

/**
 * The SDK's host activity for its pages (web pages, login relays, checks).
 */
public class OperateActivity extends AbsActivity {
}
