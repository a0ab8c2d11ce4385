/*
 * Wraps one bar view that is found by id at construction. Every later call looks up the bar's
 * parts by id inside it and returns this for chaining. Tools go into the bar's tools holder, which
 * each tools call empties first, so only the last layout set stays.
 */
package cn.m4399.operate.support.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.operate.Res;

/**
 * The navigation bar of a page: back button, title and tools. Built on the bar view
 * (m4399_navigation_bar) or on a container holding it; a container without one gets the SDK's
 * bar as its first child.
 */
public class NavBar {
    private final View bar;

    public NavBar(View container) {
        int barId = Res.id("m4399_navigation_bar");
        // View.findViewById also matches the view itself, so the bar can be passed directly as
        // well as a parent that holds it.
        View found = container.findViewById(barId);
        if (found == null) {
            // Reached only when no bar exists, and the container must then be a ViewGroup. The bar
            // is inflated unattached with the container's layout params, then added at index 0 so
            // it comes before the other children.
            found = LayoutInflater.from(container.getContext()).inflate(
                    Res.layout("m4399_ope_support_navigation_bar"), (ViewGroup) container, false);
            ((ViewGroup) container).addView(found, 0);
        }
        bar = found;
    }

    public NavBar setTitle(CharSequence title) {
        ((TextView) bar.findViewById(Res.id("m4399_nav_title"))).setText(title);
        return this;
    }

    public NavBar setTitle(int titleRes) {
        // getText keeps any styling of the resource text.
        return setTitle(bar.getContext().getText(titleRes));
    }

    public NavBar setBackListener(View.OnClickListener listener) {
        bar.findViewById(Res.id("m4399_nav_return")).setOnClickListener(listener);
        return this;
    }

    /**
     * Puts the tools layout at the bar's end; a click anywhere on it goes to the listener.
     */
    public NavBar addAction(int layoutId, View.OnClickListener listener) {
        inflateTools(layoutId).setOnClickListener(listener);
        return this;
    }

    /**
     * Puts the tools layout at the bar's end, with a listener for each of its items.
     */
    public NavBar setTools(int layoutId, NavItem... items) {
        View tools = inflateTools(layoutId);
        for (NavItem item : items) {
            // Each item's id must exist in the tools layout; otherwise findViewById gives null and
            // this line throws.
            tools.findViewById(item.viewId).setOnClickListener(item.listener);
        }
        return this;
    }

    private View inflateTools(int layoutId) {
        ViewGroup holder = bar.findViewById(Res.id("m4399_nav_tools"));
        // Clears earlier tools, so repeated calls replace them rather than stack them.
        holder.removeAllViews();
        LayoutInflater.from(bar.getContext()).inflate(layoutId, holder, true);
        // inflate with attach true returns the holder, so the layout's root is read back as its
        // first child; a merge root yields only its first view.
        return holder.getChildAt(0);
    }

    public NavBar setBackAction(View.OnClickListener l) { return setBackListener(l); }
    public NavBar setOnBackClickListener(View.OnClickListener l) { return setBackListener(l); }
    public NavBar addTools(int layoutId, View.OnClickListener l) { return addAction(layoutId, l); }
    public NavBar addTool(int layoutId, View.OnClickListener l) { return addAction(layoutId, l); }
    public NavBar setTools(int layoutId, View.OnClickListener l) { return addAction(layoutId, l); }

    /**
     * One clickable item of a tools layout.
     */
    public static class NavItem {
        final int viewId;
        final View.OnClickListener listener;

        public NavItem(int viewId, View.OnClickListener listener) {
            this.viewId = viewId;
            this.listener = listener;
        }
    }
}
