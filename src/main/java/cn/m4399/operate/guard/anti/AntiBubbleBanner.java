/*
 * Builds and shows a floating banner for a pending action. It inflates the bubble layout and fills
 * the content view with the action text plus an optional link. Link taps go to the caller's
 * callback, and the banner gets a countdown close button, a width and a horizontal offset. The
 * builder is always returned, but it is configured and shown only when the layout contains the
 * content view.
 */
package cn.m4399.operate.guard.anti;

import android.app.Activity;
import android.view.View;

import cn.m4399.operate.AppContext;
import cn.m4399.operate.ArrayUtils;
import cn.m4399.operate.Callback;
import cn.m4399.operate.LinkInfo;
import cn.m4399.operate.NavigationBarHelper;
import cn.m4399.operate.OperateEnv;
import cn.m4399.operate.PendingAction;
import cn.m4399.operate.Res;
import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.component.BannerBuilder;
import cn.m4399.operate.component.NavBarHelper;

class AntiBubbleBanner {

    static BannerBuilder createBanner(
            Activity activity, PendingAction action, Callback<String> callback) {
        BannerBuilder banner = BannerBuilder.create();
        View view = AppContext.inflate(Res.getLayoutId("m4399_ope_banner_anti_bubble"));
        banner.setView(view);

        AlignTextView contentView = view.findViewById(Res.getId("m4399_ope_id_atv_content"));
        if (contentView != null) {
            contentView.setOnALabelClick(callback);

            LinkInfo info = action.link;
            // A link is appended only when allNotEmpty accepts both the url and the link text. For
            // example, text "Rest now" with url "u" and link text "More" becomes "Rest now  "
            // followed by an anchor whose href is customonclick:u and whose label is "More".
            // Otherwise the plain action text is used.
            boolean hasLink = ArrayUtils.allNotEmpty(new CharSequence[]{info.url, info.text});
            String links =
                    hasLink
                            ? action.text
                                    + "  <a href='customonclick:"
                                    + info.url
                                    + "' style='color:#ffa92d'>"
                                    + info.text
                                    + "</a>"
                            : action.text;
            contentView.setStyledText(
                    links, Res.getColor("m4399_ope_color_ffffff"), 2.5f, 13);

            // duration is multiplied by 1000 before it goes to the countdown, so 5 becomes 5000.
            // The long literal keeps the product from overflowing int.
            banner.setNegativeCountdown(
                    action.closeText, action.duration * 1000L);
            banner.setWidth(
                    activity.getResources().getDimensionPixelOffset(Res.getDimenId("m4399_ope_banner_width")));
            // When navigation-bar adaptation is on and the reported nav bar height is 0, the
            // banner sits at x 0. Otherwise NavBarHelper supplies the margin.
            banner.setX(
                    OperateEnv.getInstance().getSettings().isNavBarAdapt()
                                    && NavigationBarHelper.getNavBarHeight() == 0
                            ? 0
                            : NavBarHelper.getMargin(false, activity));
            banner.show(true);
        }
        return banner;
    }
}
