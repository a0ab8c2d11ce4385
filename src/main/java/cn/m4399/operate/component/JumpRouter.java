/*
 * Turns an action url into one action by testing its prefix against a fixed list in order, where
 * the first match wins. Anything unmatched opens as a full-screen web page. Options travel as
 * "&name=value" pieces that are cut out of the url by plain string search rather than url parsing.
 * Only the identity-card H5 branch uses the sender, closing it when the bind flow reports back.
 * dispatchClick adds one more prefix whose click goes to a callback instead of navigating.
 */
package cn.m4399.operate.component;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Build;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.ArrayUtils;
import cn.m4399.operate.BuildInfo;
import cn.m4399.operate.Callback;
import cn.m4399.operate.Navigator;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.extension.ics.CustomerServiceFragment;
import cn.m4399.operate.extension.ics.CustomerServiceFragment54;
import cn.m4399.operate.extension.ics.FeedbackFragment;
import cn.m4399.operate.extension.person.BindIdCardFragment;
import cn.m4399.operate.support.app.HtmlFragment;

public class JumpRouter {
    /**
     * Dispatch jump-able url.
     *
     * @param activity Current activity.
     * @param sender   Who send this jump-able request. The type is one of
     *                 Dialog, BannerBuilder. For different sender, the behaviors may be different.
     * @param url      Action url.
     */
    public static void dispatchJump(Activity activity, final Object sender, String url) {
        // url must not be null, since startsWith is called on it first. For "copy:" the text after
        // the prefix goes to the clipboard and a success toast follows.
        if (url.startsWith("copy:")) {
            // Copy the code to the clipboard.
            ArrayUtils.copyToClipboard(url.replace("copy:", ""));
            ToastUtils.show(Res.string("m4399_ope_auth_copy_success"));

        } else if (url.startsWith("jump-to-feedback")) {
            // Jump to feedback
            boolean fullScreen = url.contains("fullscreen");
            // "fullscreen" anywhere in the url, not only right after the prefix, selects the
            // full-screen feedback page.
            FeedbackFragment.open(activity, fullScreen);

        } else if (url.startsWith("jump-to-server:")
                || url.startsWith("jump-to-54-server:")) {
            // Customer Service
            boolean useThirdPartCs = url.startsWith("jump-to-server:");
            // useThirdPartCs is true for the "jump-to-server:" prefix and false for
            // "jump-to-54-server:".
            String title = Res.getString(Res.string("m4399_ope_index_customer_service_web_title"));
            String tmpUrl = url.replace(useThirdPartCs ? "jump-to-server:" : "jump-to-54-server:", "");

            if (url.contains("&title=")) {
                String tempTitle = url.substring(url.indexOf("&title=")).replace("&title=", "");
                title = tempTitle.indexOf("&") > 0 ? tempTitle.substring(0, tempTitle.indexOf("&")) : tempTitle;
                if (useThirdPartCs) {
                    tmpUrl = tmpUrl.replace("&title=" + title, "");
                }
            }

            HtmlFragment.Builder builder = HtmlFullScreenFragment54.newBuilder();
            // CustomerServiceFragment54 is chosen only for the 54 prefix on API 23 or higher. The
            // 54 builder's start may still replace the choice when the url carries the sdk_54kf
            // marker.
            builder.setFragment(!useThirdPartCs && BuildInfo.sdkInt >= Build.VERSION_CODES.M
                    ? CustomerServiceFragment54.class : CustomerServiceFragment.class);
            builder.setTitle(title);
            builder.setUrl(tmpUrl);
            builder.start(activity, OperateActivity.class);

        } else if (url.startsWith("jump-to-circle")) {
            Navigator navigator = new Navigator();
            navigator.toCircle();
            navigator.start(activity);

        } else if (url.startsWith("jump-to-strategy")) {
            Navigator navigator = new Navigator();
            navigator.toStrategy();
            navigator.start(activity);

        } else if (url.startsWith("jump-to-dynamic")) {
            Navigator navigator = new Navigator();
            navigator.toDynamic();
            navigator.start(activity);

        } else if (url.startsWith("jump-to-gift")) {
            Navigator navigator = new Navigator();
            // The gift id comes from the game config's box section, not from the url; anything
            // after the prefix is ignored.
            navigator.toGift(AppContext2.instance().gameConfig().box.giftId);
            navigator.start(activity);

        } else if (url.startsWith("jump-to-website")) {
            Navigator navigator = new Navigator();
            navigator.toWebsite();
            navigator.start(activity);

        } else if (url.startsWith("jump-to-post-detail:")) {
            String postIdText = url.replace("jump-to-post-detail:", "");
            // The rest of the url must be a decimal integer; otherwise parseInt throws out of
            // dispatchJump. The post opens in the box forum named by the game config.
            int postId = Integer.parseInt(postIdText);
            Navigator navigator = new Navigator();
            navigator.toPostDetail(postId, AppContext2.instance().gameConfig().box.forumId, "extra_a_label_click");
            navigator.start(activity);

        } else if (url.startsWith("jump-to-post-coupon:")) {
            String couponId = url.replace("jump-to-post-coupon:", "");
            Navigator navigator = new Navigator();
            navigator.toCoupon(couponId);
            navigator.start(activity);

        } else if (url.startsWith("jump-to-game-box-activies:")) {
            String activityUrl = url.replace("jump-to-game-box-activies:", "");
            int activityId = Integer.parseInt(Uri.parse(activityUrl).getLastPathSegment().replace(".html", ""));
            Navigator navigator = new Navigator();
            navigator.toBoxActivity(activityId, activityUrl);
            navigator.start(activity);

        } else if (url.startsWith("jump-to-game-box-tool:")) {
            try {
                // Supported formats:
                // - jump-to-game-box-tool:${url}
                // - jump-to-game-box-tool:${url}&game-box-tool-id=${id}
                // - jump-to-game-box-tool:${url}&game-box-tool-title=${text}
                // - jump-to-game-box-tool:${url}&game-box-tool-id=${id}&game-box-tool-title=${text}
                String tempUrl;
                String toolId = "-1";
                String toolName = null;
                String params = url.replace("jump-to-game-box-tool:", "");

                if (url.contains("&game-box-tool-id=")) {
                    // 18 is the length of "&game-box-tool-id=", so the id starts right after it
                    // and ends at the next "&". Example:
                    // "u&game-box-tool-id=7&game-box-tool-title=Map" gives id "7", url "u" and
                    // title "Map".
                    toolId = params.substring(params.indexOf("&game-box-tool-id=") + 18);
                    if (toolId.contains("&")) {
                        toolId = toolId.substring(0, toolId.indexOf("&"));
                    }
                    // The url ends at the id marker when one is present, otherwise at the title
                    // marker.
                    tempUrl = params.substring(0, params.indexOf("&game-box-tool-id="));
                } else if (url.contains("&game-box-tool-title=")) {
                    tempUrl = params.substring(0, params.indexOf("&game-box-tool-title="));
                } else {
                    tempUrl = params;
                }

                if (url.contains("&game-box-tool-title=")) {
                    // 21 is the length of "&game-box-tool-title="; the title runs to the end of
                    // the string, so it has to come last.
                    toolName = params.substring(params.indexOf("&game-box-tool-title=") + 21);
                }

                Navigator navigator = new Navigator();
                navigator.setTitle(toolName);
                navigator.setUrl(tempUrl);
                // toolId stays "-1" when no id is given. A non-numeric id throws here and is
                // caught below, so nothing opens.
                navigator.toTool(Integer.parseInt(toolId), toolName, tempUrl);
                navigator.start(activity);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (url.startsWith("jump-to-auth-H5:")) {
            String params = url.replace("jump-to-auth-H5:", "");
            // -1 means no orientation was given, 0 landscape and 1 portrait; the matched marker is
            // removed from the url passed on.
            int direction = -1;
            String title = null;
            if (params.contains("&bindIdCardFragmentOrientation=landscape")) {
                direction = 0;
                params = params.replace("&bindIdCardFragmentOrientation=landscape", "");
            } else if (params.contains("&bindIdCardFragmentOrientation=portrait")) {
                direction = 1;
                params = params.replace("&bindIdCardFragmentOrientation=portrait", "");
            }

            if (params.contains("&jump-to-auth-H5-title=")) {
                // The title is everything after the title marker, and both the marker and the
                // title text are then removed from params.
                title = params.substring(params.indexOf("&jump-to-auth-H5-title="))
                        .replace("&jump-to-auth-H5-title=", "");
                params = params.replace("&jump-to-auth-H5-title=", "");
                params = params.replace(title, "");
            }

            BindIdCardFragment.launch(activity, true, direction, title, params, new Callback<Void>() {
                @Override
                public void onResult(Response<Void> response) {
                    // Whatever the response, a Dialog or BannerBuilder sender is closed; other
                    // senders are left as they are.
                    if (sender instanceof Dialog) {
                        ((Dialog) sender).dismiss();
                    } else if (sender instanceof BannerBuilder) {
                        ((BannerBuilder) sender).dismissNow();
                    }
                }
            });
        } else {
            // Any other url opens in a full-screen html page;
            // an optional &android-custom-title=${text} sets the title.
            String title = null;
            int titleMode = 1;
            if (url.contains("&android-custom-title=")) {
                title = url.substring(url.indexOf("&android-custom-title="))
                        .replace("&android-custom-title=", "");
            }
            String tmpUrl = null != title ? url.replace(
                    "&android-custom-title=" + title, "") : url;

            HtmlFragment.Builder builder = HtmlFragment.createBuilder();
            builder.setFragment(HtmlFullScreenFragment.class);
            // A custom title selects built-in navigation mode 0; without one, mode 1 is used.
            builder.setBuiltinNavigation(null != title ? 0 : titleMode);
            builder.setTitle(title);
            builder.setUrl(tmpUrl);
            builder.start(activity, OperateActivity.class);
        }
    }

    /**
     * Dispatch jump-able url, or report a custom click.
     *
     * @param activity Current activity.
     * @param sender   Who send this jump-able request.
     * @param url      Action url.
     * @param callback Called when the custom click event triggered, only works for url with prefix "customonclick:".
     */
    public static void dispatchClick(Activity activity, final BannerBuilder sender,
                                     String url,
                                     Callback<Void> callback) {
        // Only this prefix uses callback, which then must be non-null. It receives CODE_CUSTOM and
        // nothing is opened.
        if (url.startsWith("customonclick:")) {
            callback.onResult(new Response<>(Response.CODE_CUSTOM));
        } else {
            dispatchJump(activity, sender, url);
        }
    }

}
