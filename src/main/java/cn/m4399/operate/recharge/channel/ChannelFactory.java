/*
 * Maps an order's pay type and a stage level to a PayChannel2 subclass and builds an instance of
 * it. Level 0 looks the type up in ENTRY_CHANNELS and any other level uses CARD_CHANNELS. A type
 * found in both maps, such as "160", first gets a NextStepChannel, whose action opens a
 * ChannelFragment at level 1, and there the card-stage channel is created. Each nested channel
 * sets its layout, inflater, button text and action in its constructor, and a subclass constructor
 * overrides whatever it reassigns after its parent has run. Card channels copy the serial and code
 * fields into the order and then delegate to EntryChannel.startPay.
 */
package cn.m4399.operate.recharge.channel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import cn.m4399.operate.ClassRegistry;
import cn.m4399.operate.HandlerFactory;
import cn.m4399.operate.OperateOrder;
import cn.m4399.operate.PayChannel2;
import cn.m4399.operate.Res;
import cn.m4399.operate.Callback;
import cn.m4399.operate.recharge.RechargeController;
import cn.m4399.operate.recharge.channel.inflate.CardInflater;
import cn.m4399.operate.recharge.channel.inflate.EntryInflater;
import cn.m4399.operate.recharge.channel.inflate.OperatorCardInflater;
import cn.m4399.operate.recharge.status.PayStatus;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.AbsFragment;
import cn.m4399.operate.support.app.BaseDialog;
import cn.m4399.operate.support.app.AlertDialog2;
import cn.m4399.operate.support.component.SimpleTextWatcher;

public class ChannelFactory {
    private static final ChannelMap ENTRY_CHANNELS;

    static {
        // Types mapped to EntryChannel pay straight from the first screen. Types mapped to
        // NextStepChannel open a second screen instead.
        ENTRY_CHANNELS = new ChannelMap()
                .add("0", EntryChannel.class)
                .add("39", EntryChannel.class)
                .add("54", EntryChannel.class)
                .add("55", EntryChannel.class)
                .add("77", EntryChannel.class)
                .add("126", EntryChannel.class)
                .add("136", EntryChannel.class)

                .add("222", NextStepChannel.class)
                .add("160", NextStepChannel.class)
                .add("161", NextStepChannel.class)
                .add("162", NextStepChannel.class)
                .add("163", NextStepChannel.class);

        // The level-1 map has the same five types that the entry map sends to NextStepChannel, so
        // each next step has a card channel to find.
        CARD_CHANNELS = new ChannelMap()
                .add("222", CardChannel.class)
                .add("160", CardChannel.class)
                .add("161", PhoneCardChannel.class)
                .add("162", PhoneCardChannel.class)
                .add("163", PhoneCardChannel.class);
    }

    private static final ChannelMap CARD_CHANNELS;

    /**
     * Any level other than 0 uses the card map.
     */
    public PayChannel2 createChannel(String payType, int level) {
        ChannelMap mapping = level == 0 ? ENTRY_CHANNELS : CARD_CHANNELS;

        // A pay type missing from the chosen map passes null to HandlerFactory.newInstance. The
        // pay type is set only on a non-null result, and whatever came back is returned.
        PayChannel2 payChannel = (PayChannel2) HandlerFactory.newInstance((Class) mapping.valueOr(payType, null));
        if (payChannel != null) {
            // One channel class serves several pay types, so the instance is given the type it was
            // created for.
            payChannel.setPayType(payType);
        }
        return payChannel;
    }

    /**
     * Default channel: entry layout and a confirm action that pays at once. The other channels
     * extend it and reuse startPay.
     */
    private static class EntryChannel extends PayChannel2 {
        public EntryChannel() {
            layout = Res.layout("m4399_pay_entry_fragment");
            inflater = new EntryInflater();
            actionText = Res.stringId("m4399_pay_confirm");
            action = new PayChannel2.ChannelAction() {
                @Override
                public void onAction(AbsActivity activity, View contentView, OperateOrder order,
                                     Callback<PayStatus> callback) {
                    startPay(activity, order, callback);
                }
            };
        }

        protected void startPay(FragmentActivity activity, OperateOrder order, Callback<PayStatus> callback) {
            // The broken-state check runs at click time. If it fails, no payment starts and the
            // callback is never invoked.
            if (RechargeController.getInstance().failIfBroken(activity)) {
                return;
            }
            payment.pay(activity, order, callback);
        }
    }

    /**
     * Keeps EntryChannel's layout and inflater and replaces only the button text and the action.
     */
    private static class NextStepChannel extends EntryChannel {
        public NextStepChannel() {
            actionText = Res.stringId("m4399_pay_next_step");
            action = new PayChannel2.ChannelAction() {
                @Override
                public void onAction(AbsActivity activity, View contentView, OperateOrder order,
                                     Callback<PayStatus> callback) {
                    // Prepare next step.
                    Bundle bundle = new Bundle();
                    // Same key that AbsPayFragment.initData reads. The value 1 makes the next
                    // fragment use CARD_CHANNELS.
                    bundle.putInt("AbsPayFragment.KEY_FRAGMENT_LEVEL", 1);
                    AbsFragment fragment = AbsFragment.newInstance(
                            ChannelFragment.class,
                            bundle
                    );
                    // If the fragment cannot be created, the error goes through RechargeController
                    // instead of opening a screen.
                    if (fragment == null) {
                        RechargeController.getInstance().failWithError(
                                activity,
                                Res.stringId("m4399_pay_channel_create_error")
                        );
                    } else {
                        activity.startFragment(fragment, true);
                    }
                }
            };
        }
    }

    /**
     * warningAccepted belongs to this channel instance, and AbsPayFragment.initData creates a new
     * instance for each fragment.
     */
    private static class CardChannel extends EntryChannel {
        private boolean warningAccepted;

        public CardChannel() {
            layout = Res.layout("m4399_pay_card_fragment");
            inflater = new CardInflater();
            action = new PayChannel2.ChannelAction() {
                private void showWarning(final AbsActivity activity, final View rootView, final OperateOrder order,
                                         final Callback<PayStatus> callback) {
                    BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder();
                    builder.setTitle(Res.string("m4399_ope_warning"));
                    builder.setFirstButton(Res.string("m4399_action_cancel"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.setSecondButton(Res.string("m4399_action_goon"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Add a flag indicating the warning tip has been accepted.
                                    warningAccepted = true;
                                    // Fill the card info and start paying.
                                    fillCardForm(activity, rootView, order, callback);
                                    dialog.dismiss();
                                }
                            });
                    new AlertDialog2(activity, builder, Res.stringId("m4399_pay_card_confirm_message")).show();
                }

                @Override
                public void onAction(AbsActivity activity, View contentView, OperateOrder order,
                                     Callback<PayStatus> callback) {
                    // Show a warning dialog until the user accepts it.
                    if (!warningAccepted) {
                        // The first click shows the dialog. Pressing continue sets the flag and
                        // pays, so later clicks pay directly until the serial is edited.
                        showWarning(activity, contentView, order, callback);
                    } else {
                        fillCardForm(activity, contentView, order, callback);
                    }
                }
            };
        }

        /**
         * Each call adds another text watcher to the serial field before paying.
         */
        private void fillCardForm(AbsActivity activity, View contentView, OperateOrder order,
                                 Callback<PayStatus> callback) {
            final EditText serial = (EditText) contentView.findViewById(
                    Res.id("m4399_pay_card_serial")
            );
            // The warning tip should be shown again once the serial is edited.
            serial.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    // Any edit clears the flag, so the next confirm click shows the warning again.
                    warningAccepted = false;
                }
            });

            // Prepare for card payment
            order.put("kastr", serial.getText());
            // The serial and code are stored in the order under the keys "kastr" and "kapwd"
            // before payment starts.
            order.put("kapwd", ((EditText) contentView.findViewById(Res.id("m4399_pay_card_code"))).getText());
            // EntryChannel's startPay runs the broken-state check and then payment.pay.
            super.startPay(activity, order, callback);
        }
    }

    /**
     * Replaces CardChannel's action entirely, so no warning dialog appears and warningAccepted is
     * never read on this path.
     */
    private static class PhoneCardChannel extends CardChannel {
        public PhoneCardChannel() {
            layout = Res.layout("m4399_pay_card_fragment_plural");
            inflater = new OperatorCardInflater();
            action = new PayChannel2.ChannelAction() {
                @Override
                public void onAction(AbsActivity activity, View contentView, OperateOrder order,
                                     Callback<PayStatus> callback) {
                    // When the channel is under maintenance, a dialog shows maintainedMessage and
                    // the action stops. Nothing is paid and the callback is not invoked.
                    if (order.getChannel().maintained) {
                        BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder();
                        builder.setTitle(Res.string("m4399_pay_card_phone_state_maintained"));
                        builder.setFirstButton(Res.string("m4399_action_confirm"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        new AlertDialog2(activity, builder, order.getChannel().maintainedMessage).show();
                        return;
                    }

                    // Calls CardChannel's fillCardForm, which fills the order from both fields and
                    // pays.
                    PhoneCardChannel.super.fillCardForm(activity, contentView, order, callback);
                }
            };
        }
    }

    /**
     * Maps a payment type to its channel class.
     */
    private static class ChannelMap extends ClassRegistry {
        @Override
        public ClassRegistry add(Object k, Object v) {
            // Casts and delegates to the typed add, so chained calls keep returning ChannelMap. A
            // key that is not a String throws ClassCastException.
            return add((String) k, (Class<? extends PayChannel2>) v);
        }

        public ChannelMap add(String payType, Class<? extends PayChannel2> channel) {
            super.add(payType, channel);
            return this;
        }
    }
}
