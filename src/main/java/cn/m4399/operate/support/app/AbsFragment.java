/*
 * Subclasses override the hooks. onCreate calls initArguments and then initData, stopping at the
 * first false. onCreateView inflates the layout, stores it in rootView and contentView, then calls
 * onRootCreated and initView. The helpers below all go through rootView or the host activity and
 * do nothing when those are absent.
 */
package cn.m4399.operate.support.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page of an {@link AbsActivity}: arguments and data are checked on create (a page whose
 * check fails closes), then its layout is inflated and {@link #initView()} binds it.
 */
public abstract class AbsFragment extends Fragment {
    public static final String KEY_FRAGMENT_TITLE = "AbsFragment.KEY_FRAGMENT_TITLE";
    protected View rootView;
    protected View contentView;
    private boolean invalid;

    public static AbsFragment newInstance(Class<? extends AbsFragment> fragmentClass, Bundle args) {
        try {
            // Class.newInstance needs a public no-argument constructor. Any failure returns null,
            // which the caller must check.
            AbsFragment fragment = fragmentClass.newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            return null;
        }
    }

    protected abstract int getLayoutId();

    protected boolean initArguments() {
        return true;
    }

    protected boolean initData() {
        return true;
    }

    protected void initView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData is skipped when initArguments fails, because || stops at the first true
        // operand.
        if (!initArguments() || !initData()) {
            invalid = true;
            finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An invalid page, or a layout id of 0, returns no view, so initView never runs on a page
        // that is closing.
        int layoutId = invalid ? 0 : getLayoutId();
        if (layoutId == 0) {
            return null;
        }
        rootView = inflater.inflate(layoutId, container, false);
        contentView = rootView;
        onRootCreated(rootView);
        initView();
        return rootView;
    }

    /**
     * Runs on the inflated layout before {@link #initView()}.
     */
    protected void onRootCreated(View root) {
    }

    public View findView(int id) {
        // Returns null before onCreateView has run, or for a page that has no view.
        return rootView == null ? null : rootView.findViewById(id);
    }

    public void setVisible(int id, boolean visible) {
        View view = findView(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setOrientation(int orientation) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(orientation);
        }
    }

    /**
     * Handles back; true when handled here.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Closes the whole host activity, not just this page, and does nothing once the page is
     * detached.
     */
    public void finish() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
