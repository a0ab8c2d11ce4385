/*
 * findViews runs before any bind, and a subclass that overrides bind without calling super skips
 * setData.
 */
package cn.m4399.operate;

import android.view.View;

/**
 * One list row of a ChannelAdapter: views are looked up once in findViews, then filled for each
 * position.
 */
public abstract class ListItemHolder<T> {
    protected abstract void findViews(View convertView);

    protected void setData(int position, T data) {
    }

    /**
     * The adapter's call; rows override it or setData.
     */
    protected void bind(int position, T data) {
        setData(position, data);
    }
}
