/*
 * An EditText whose long press offers to paste a CD key from the clipboard instead of starting the
 * usual text selection. On long press the first clipboard item's text is checked with
 * CdKeyActivation.isValidCdKey. If it passes, CdkPastePopup adds a small tip window centred just
 * above the field. Tapping the tip writes the key into the field and removes the window, a touch
 * outside its bounds removes it too, and a global layout listener repositions it while it is
 * attached. The attached flag keeps add and remove calls paired across repeated long presses.
 */
package cn.m4399.operate.component;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.m4399.operate.CdKeyActivation;
import cn.m4399.operate.Res;

/**
 * A view extends EditText that it can show a `One-Click Paste Input` tip
 * while user long-pressed.
 */
public class InputCdkView extends EditText {
    /**
     * One popup per field, reused by every long press.
     */
    private final CdkPastePopup popup;

    public InputCdkView(Context context) {
        this(context, null);
    }

    public InputCdkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        popup = new CdkPastePopup(context, this);
    }

    /**
     * Returns the text of the first clipboard item. It returns null when there is no clipboard
     * service, no clip, an empty clip, or an item without text.
     */
    private String getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager)
                getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        if (null == clipboard) {
            return null;
        }

        ClipData data = clipboard.getPrimaryClip();
        if (null != data && data.getItemCount() > 0) {
            ClipData.Item item = data.getItemAt(0);
            CharSequence text = item.getText();
            return null != text ? text.toString() : null;
        }

        return null;
    }

    /**
     * Returns true only when the clipboard held a valid key and the tip was shown.
     */
    public boolean pasteFromClipboard() {
        String text = getClipboardText();
        if (CdKeyActivation.isValidCdKey(text)) {
            popup.show(text);
            return true;
        }
        return false;
    }

    /**
     * super is not called, so EditText's own long-press selection and menu never run. Returning
     * true reports the long click as handled even when nothing was offered.
     */
    @Override
    public boolean performLongClick() {
        pasteFromClipboard();
        return true;
    }

    private static class CdkPastePopup {
        private final Context context;
        private final View tipView;
        private final WindowManager.LayoutParams params;
        private final EditText input;
        /**
         * The key shown in the tip, written into the field on tap.
         */
        private String cdkText = "";
        /**
         * Screen rectangle of the tip, recomputed by computeBounds. It is used both to place the
         * window and to test for outside touches.
         */
        private Rect bounds = new Rect();
        private boolean attached = false;
        /**
         * Added in attach and removed in dismiss, so the tip follows layout changes only while it
         * is attached.
         */
        private final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        updatePosition();
                    }
                };

        public CdkPastePopup(Context context, EditText inputView) {
            this.context = context;
            this.input = inputView;
            int resId = Res.layout("m4399_ea_activation_view_paste_cdk_tool_tip");
            tipView = View.inflate(context, resId, null);
            params = new WindowManager.LayoutParams();
            params.format = PixelFormat.TRANSLUCENT;
            params.gravity = Gravity.START | Gravity.TOP;
            // WATCH_OUTSIDE_TOUCH makes taps elsewhere reach the touch listener below as outside
            // events. LAYOUT_IN_SCREEN lets x and y be screen coordinates that match those from
            // getLocationOnScreen.
            params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            tipView.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    int rawX = Math.round(event.getRawX());
                    int rawY = Math.round(event.getRawY());
                    // Raw coordinates are screen-based like bounds, so a touch anywhere off the
                    // tip closes it. Returning false still lets a click on the tip itself be
                    // delivered.
                    if (!bounds.contains(rawX, rawY)) {
                        dismiss();
                    }
                    return false;
                }
            });
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Apply the CDK
                    input.setText(cdkText);
                    // Moves the caret to the end of the pasted key.
                    input.setSelection(cdkText.length());
                    dismiss();
                }
            });
        }

        @SuppressLint("SetTextI18n")
        private void showCdkText(String cdk) {
            cdkText = cdk;
            TextView cdkView = tipView.findViewById(Res.id("m4399_ea_id_paste_cdk_text"));
            // The label is a localized prefix followed by the key itself.
            cdkView.setText(
                    context.getString(Res.stringId("m4399_ea_activation_paste_cdk")) + cdk);
        }

        /**
         * Measures the tip with no size limits and places it centred over the field, with its
         * bottom edge on the field's top. Example: a field at screen (100, 500), 600 wide, with a
         * 200 by 80 tip gives left 100 + (600 - 200) / 2 = 300 and top 420, so bounds are (300,
         * 420, 500, 500).
         */
        private void computeBounds() {
            int measureSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            tipView.measure(measureSpec, measureSpec);
            int width = tipView.getMeasuredWidth();
            int height = tipView.getMeasuredHeight();
            int[] loc = new int[2];
            input.getLocationOnScreen(loc);
            int startX = loc[0] + (input.getWidth() - width) / 2;
            int startY = loc[1] - height;
            bounds = new Rect(startX, startY, startX + width, startY + height);
        }

        private void dismiss() {
            if (attached) {
                try {
                    WindowManager wm = (WindowManager)
                            context.getSystemService(Context.WINDOW_SERVICE);
                    wm.removeView(tipView);
                    // removeOnGlobalLayoutListener exists only from API 16, so on older versions
                    // the listener stays registered.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        tipView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                    }
                } catch (Exception ignore) {
                }
                // Cleared even when removal failed, so the next show tries a fresh add.
                attached = false;
            }
        }

        private void applyLayoutParams() {
            params.width = bounds.width();
            params.height = bounds.height();
            params.x = bounds.left;
            params.y = bounds.top;
        }

        /**
         * Dismissing first keeps a second long press from adding the same view twice.
         */
        public void show(String cdk) {
            dismiss();
            showCdkText(cdk);
            attach();
        }

        private void attach() {
            computeBounds();
            applyLayoutParams();
            try {
                WindowManager wm = (WindowManager)
                        context.getSystemService(Context.WINDOW_SERVICE);
                wm.addView(tipView, params);
                tipView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            } catch (Exception ignore) {
            }
            attached = true;
        }

        /**
         * Moves the tip only while it is attached; recomputing bounds also updates the region used
         * for outside-touch checks.
         */
        private void updatePosition() {
            if (attached) {
                computeBounds();
                applyLayoutParams();
                try {
                    WindowManager wm = (WindowManager)
                            context.getSystemService(Context.WINDOW_SERVICE);
                    wm.updateViewLayout(tipView, params);
                } catch (Exception ignore) {
                }
            }
        }
    }
}
