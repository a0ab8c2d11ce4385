/*
 * Shows a dialog that lists the accounts offered for quick authorization, with a title and a tip
 * that includes how many accounts there are. Each row is built by the shared channel adapter
 * through AccountItemHolder, which loads a rounded avatar, sets the title and marks only the first
 * row with the latest label. Tapping a row's login button logs that account in and dismisses the
 * dialog. The close icon cancels the dialog instead, so only that path fires a cancel listener set
 * by the caller.
 */
package cn.m4399.operate.account;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.m4399.operate.Account;
import cn.m4399.operate.ChannelAdapter;
import cn.m4399.operate.ListItemHolder;
import cn.m4399.operate.Res;
import cn.m4399.operate.support.network.ImageRequest;
import cn.m4399.operate.support.network.NetworkImageView;

import java.util.List;

class QuickAuthDialog extends AlertDialog {
    private final String title;
    private final List<Account> accounts;

    public QuickAuthDialog(Context context, String title, List<Account> accounts) {
        // The dialog is styled by a theme looked up by name at runtime rather than by a
        // compile-time resource id.
        super(context, Res.style("m4399.Theme.Dialog.Base"));
        this.title = title;
        this.accounts = accounts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout("m4399_ope_quick_auth"));

        ((TextView)findViewById(Res.id("m4399_ope_id_tv_title"))).setText(title);
        ((TextView) findViewById(Res.id("m4399_ope_id_tv_content"))).setText(Res.format(
                Res.string("m4399_ope_account_quick_auth_choice_tip"), accounts.size()));

        // The empty footer holds 20dp of bottom padding so the last row is not flush with the
        // dialog's edge; the dp value is converted to pixels with the screen density, for example
        // 60 pixels at density 3.
        final ListView accountList = findViewById(Res.id("m4399_ope_id_lv"));
        LinearLayout linearLayout = new LinearLayout(getContext());
        int dp20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, getContext().getResources().getDisplayMetrics());
        linearLayout.setPadding(0, 0, 0, dp20);
        accountList.addFooterView(linearLayout);
        // The adapter creates and reuses rows with AccountItemHolder, so findViews runs once per
        // inflated view and bind runs for every position shown.
        accountList.setAdapter(new ChannelAdapter<Account>(accountList, accounts,
                AccountItemHolder.class, Res.layout("m4399_ope_quick_auth_item")) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // The click listener is set again on each call, so a recycled row always logs in
                // the account at its current position, not the one it first showed.
                View view = super.getView(position, convertView, parent);
                view.findViewById(Res.id("m4399_ope_id_tv_login")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dismiss rather than cancel is used after login, so a cancel listener on
                        // this dialog does not fire for a chosen account.
                        accounts.get(position).login();
                        dismiss();
                    }
                });
                return view;
            }
        });
        findViewById(Res.id("m4399_ope_id_iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling, unlike the dismiss after a login, triggers the dialog's
                // OnCancelListener.
                cancel();
            }
        });
    }

    /**
     * Holds the three views of one account row, found once per inflated row and filled on every
     * bind.
     */
    private static class AccountItemHolder extends ListItemHolder<Account> {
        private NetworkImageView avatarView;
        private TextView titleView;
        private TextView labelView;

        @Override
        protected void findViews(View convertView) {
            avatarView = convertView.findViewById(Res.id("m4399_ope_id_img_avatar"));
            titleView = convertView.findViewById(Res.id("m4399_ope_id_tv_title"));
            labelView = convertView.findViewById(Res.id("m4399_ope_id_tv_latest_label"));
        }

        @Override
        protected void bind(int position, Account account) {
            // The avatar request falls back to the default avatar drawable both while loading and
            // on error, so the row never shows an empty image.
            ImageRequest ir = ImageRequest.create(3);
            ir.setUrl(account.getAvatarUrl());
            ir.setHeader("referer", "example");
            ir.setPlaceholder(Res.drawable("m4399_ope_avatar_default"));
            ir.setError(Res.drawable("m4399_ope_avatar_default"));
            // The corner radius equals the bitmap width, more than half of it, so the corners
            // curve fully; a square 96-pixel avatar is drawn as a circle.
            ir.setTransformers(new ImageRequest.Transformer[]{new ImageRequest.Transformer() {
                @Override
                public Drawable transform(BitmapDrawable source) {
                    Bitmap bitmap = source.getBitmap();
                    RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(Res.getResources(), bitmap);
                    rounded.setCornerRadius(bitmap.getWidth());
                    rounded.setAntiAlias(true);
                    rounded.setDither(true);
                    return rounded;
                }
            }});
            ir.into(avatarView);

            titleView.setText(account.getTitle());

            // Only position 0 shows the latest label; INVISIBLE instead of GONE keeps its space,
            // so every row has the same layout.
            labelView.setVisibility(position != 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

}
