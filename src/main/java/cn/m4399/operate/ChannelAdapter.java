/*
 * Adapts a list of items to a ListView and reuses row views. Each new row is inflated from the
 * given layout and gets a new holder of the given class, which finds its child views once and is
 * then stored in the row's tag. A recycled row reuses the holder in its tag and is only rebound to
 * the item at its new position.
 */
package cn.m4399.operate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * List adapter whose rows are inflated from one layout and filled by a ListItemHolder of the given
 * class, kept in the row's tag.
 */
public class ChannelAdapter<T> extends BaseAdapter {
    /**
     * Used only for its context when rows are inflated.
     */
    private final ListView listView;
    private final List<T> items;
    private final Class<? extends ListItemHolder<T>> holderClass;
    private final int layout;

    public ChannelAdapter(ListView listView, List<T> items,
            Class<? extends ListItemHolder<T>> holderClass, int layout) {
        this.listView = listView;
        this.items = items;
        this.holderClass = holderClass;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable when items are inserted or removed.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder<T> holder;
        // Only a new row pays for inflation and view lookup; a recycled row's tag already holds
        // its holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(listView.getContext()).inflate(layout, parent, false);
            holder = (ListItemHolder<T>) HandlerFactory.newInstance(holderClass);
            holder.findViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ListItemHolder<T>) convertView.getTag();
        }
        // Binding runs on every call, new or recycled, so holders must reset every view they
        // touch.
        holder.bind(position, getItem(position));
        return convertView;
    }
}
