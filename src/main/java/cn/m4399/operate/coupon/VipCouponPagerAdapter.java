/*
 * ViewPager adapter with one inflated page per coupon JSON object, which shows its name, quota and
 * description. Pages are created and bound on demand and removed when the pager drops them; the
 * item list only grows, and each addition refreshes the pager.
 */
package cn.m4399.operate.coupon;

import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.operate.Res;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * VIP 券翻页：每页一张券（名称、面额、说明）
 */
public class VipCouponPagerAdapter extends PagerAdapter {
    /**
     * Order matches the page positions; items are never removed.
     */
    private final List<Item> items = new ArrayList<>();

    public void addItem(Item item) {
        items.add(item);
        // The pager must be told after every change to the list, or getCount and the shown pages
        // disagree.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a plain identity check
        // matches it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(container.getContext())
                .inflate(Res.layout("m4399_ope_vip_coupon_item"), container, false);
        // A page is bound every time it is created, so pages the pager rebuilds show their data
        // again.
        items.get(position).bind(page);
        // The pager expects instantiateItem to add the page to the container itself.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public static class Item {
        private final JSONObject coupon;

        public Item(JSONObject coupon) {
            // A null coupon becomes an empty object, so optString returns an empty string for each
            // field and bind never sees null.
            this.coupon = coupon == null ? new JSONObject() : coupon;
        }

        /**
         * Only the name is parsed as html; quota and desc are shown as plain text.
         */
        void bind(View page) {
            ((TextView) page.findViewById(Res.id("m4399_ope_id_tv_coupon_name")))
                    .setText(Html.fromHtml(coupon.optString("name")));
            ((TextView) page.findViewById(Res.id("m4399_ope_id_tv_coupon_quota")))
                    .setText(coupon.optString("quota"));
            ((TextView) page.findViewById(Res.id("m4399_ope_id_tv_coupon_desc")))
                    .setText(coupon.optString("desc"));
        }
    }
}
