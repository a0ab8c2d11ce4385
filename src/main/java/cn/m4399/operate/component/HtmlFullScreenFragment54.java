/*
 * Opens customer-service web pages and carries extra options inside the url itself.
 * openCustomerService appends a "?sdk_54kf" marker plus the encoded orientation and alternate
 * link. HtmlFullScreen54Builder.start detects the marker, splits the url back into its parts, and
 * picks either CustomerServiceFragment54 or the alternate link with the builder's own fragment.
 * Urls without the marker pass through to the builder's fragment unchanged.
 */
package cn.m4399.operate.component;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.m4399.operate.BuildInfo;
import cn.m4399.operate.Res;
import cn.m4399.operate.extension.ics.CustomerServiceFragment;
import cn.m4399.operate.extension.ics.CustomerServiceFragment54;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.AbsFragment;
import cn.m4399.operate.support.app.HtmlFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HtmlFullScreenFragment54 extends HtmlFullScreenFragment {
    /**
     * Process-wide value; every start resets it to "", and it is set from the url's orientation
     * parameter only when the 54 page is chosen.
     */
    public static String orientation;

    public static HtmlFullScreen54Builder newBuilder() {
        return new HtmlFullScreen54Builder();
    }

    public void openCustomerService(Activity activity, String url, JSONObject ext) {
        String title = Res.getString(Res.string("m4399_ope_index_customer_service_web_title"));
        int navigation = 0;
        if (null != ext) {
            title = ext.optString("title", title);
            navigation = ext.optInt("navigation");
            String alternate = ext.optString("alternate_link");
            url += "?sdk_54kf&orientation=" + Uri.encode(ext.optString("orientation")) + "&alternate_link=" + Uri.encode(alternate);
        }
        HtmlFragment.Builder builder = newBuilder();
        builder.setFragment(CustomerServiceFragment.class);
        builder.setTitle(title);
        builder.setBuiltinNavigation(navigation);
        builder.setUrl(url);
        builder.start(activity, OperateActivity.class);
    }

    public static class HtmlFullScreen54Builder extends HtmlFragment.Builder {
        private Map<String, String> parseUrlParams(String url) {
            Map<String, String> result = new HashMap<>();
            // The entry url is everything before the marker. Every query parameter, including the
            // bare marker with an empty value, is added beside it, and a parameter named url would
            // replace it.
            result.put("url", url.split("\\?sdk_54kf")[0]);
            for (String key : Uri.parse(url).getQueryParameterNames()) {
                result.put(key, Uri.parse(url).getQueryParameter(key));
            }
            return result;
        }

        @Override
        public void start(Activity activity, Class<? extends AbsActivity> activityClass) {
            String url = args.getString(HtmlFragment.KEY_ENTRY_URL);
            boolean isQQ54KfUrl = true;

            HtmlFullScreenFragment54.orientation = "";
            if (!TextUtils.isEmpty(url) && url.contains("sdk_54kf")) {
                Map<String, String> params = parseUrlParams(url);
                // Below API 23 the alternate link is used whenever one is given
                if (BuildInfo.sdkInt >= Build.VERSION_CODES.M
                        || TextUtils.isEmpty(params.get("alternate_link"))) {
                    String jumpUrl = params.get("url");
                    String navigationText = params.get("navigation");
                    String title = params.get("title");
                    // A marked url without an orientation parameter leaves this null.
                    orientation = params.get("orientation");
                    args.putString(HtmlFragment.KEY_ENTRY_URL, jumpUrl);
                    // navigation is applied only when it is a plain, optionally negative integer;
                    // otherwise the value already in args is kept.
                    if (!TextUtils.isEmpty(navigationText)
                            && navigationText.matches("-?\\d+")) {
                        args.putInt(HtmlFragment.KEY_NAVIGATION,
                                Integer.parseInt(navigationText));
                    }
                    if (!TextUtils.isEmpty(title)) {
                        args.putString(AbsFragment.KEY_FRAGMENT_TITLE, title);
                    }
                } else {
                    // The alternate link loads in place of the marked url, and the builder's own
                    // fragment class is kept.
                    args.putString(HtmlFragment.KEY_ENTRY_URL, params.get("alternate_link"));
                    isQQ54KfUrl = false;
                }
            } else {
                isQQ54KfUrl = false;
            }

            AbsActivity.Builder builder = AbsActivity.with(activity, activityClass);
            // CustomerServiceFragment54 is used only for a marked url that was not redirected to
            // its alternate link.
            builder.setFragment(isQQ54KfUrl ? CustomerServiceFragment54.class : fragmentClass);
            builder.setArgs(args);
            builder.start();
        }
    }
}
