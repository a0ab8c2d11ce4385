/*
 * Base for full-screen operate fragments, giving subclasses the AppContext2 singleton.
 */
package cn.m4399.operate.component;

import cn.m4399.operate.AppContext2;

public abstract class OperateFragment extends AbsFullScreenFragment {
    protected final AppContext2 appContext() {
        return AppContext2.instance();
    }
}
