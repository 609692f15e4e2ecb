/*
 * Shows the payment-channel picker and hands the chosen channel to PayChannelHandler. onCreateView
 * reads a PayTo and a JSON channel result from the arguments, copies the result's subject and
 * price into the PayTo, trims the channel list to supported ids and creates payHandler.
 * ChannelAdapter draws the channels with a mark on the row at selectedIndex, and
 * ChannelClickListener reads the same list, index, payInfo and payHandler when the pay button is
 * pressed. onBackPressed opens an exit confirmation whose button with index 1 reports payFailed to
 * the shared result listener and finishes the activity.
 */
package com.dorrevik.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevik.ConstantsListener;
import com.dorrevik.Dorrevik;
import com.android.volley.toolbox.NetworkImageView;
import com.dorrevik.data.to.PayChannelResultTo;
import com.dorrevik.data.to.PayChannelTo;
import com.dorrevik.data.to.PayTo;
import com.dorrevik.dialog.ConfirmDialog;
import com.dorrevik.dialog.PayHintDialog;
import com.dorrevik.util.AppUtils;
import com.dorrevik.util.ImageLoader;
import com.dorrevik.util.PreferenceUtils;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.ScreenUtils2;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 渠道选择界面
 */
public class PayChannelFragment extends BaseDialogFragment {

    /**
     * Inflated once and reused by later onCreateView calls, which detach it from any old parent
     * before returning it.
     */
    private View rootView;

    /**
     * Argument key for the JSON text of a PayChannelResultTo.
     */
    public static final String PAY_CHANNEL_KEY = "PAY_CHANNEL";

    // 传递过来的信息
    PayTo payInfo;
    /**
     * Rebuilt on each onCreateView with the payInfo current at that time.
     */
    PayChannelHandler payHandler;

    // 数据
    int selectedIndex = 0; // 被选中项
    /**
     * Replaced by the list from the JSON result and filtered in place, so the adapter and
     * ChannelClickListener see the same list object.
     */
    List<PayChannelTo> channels = new ArrayList<PayChannelTo>();

    ConfirmDialog channelDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (rootView == null) {
            // A null parent lets the view be reused across calls; the container's layout params
            // are then not applied to the root.
            rootView = inflater.inflate(ResourceIds.layout.pay_channel_fragment, null);
        }

        Bundle argument = getArguments();
        if (argument != null) {
            // Arguments, when present, must hold both a PayTo under PAY_TO and the JSON under
            // PAY_CHANNEL, since both are used right away.
            payInfo = (PayTo) argument.getSerializable("PAY_TO");
            // Gson maps the JSON string onto PayChannelResultTo; its subject and price then
            // overwrite the PayTo's name and money, which the header and the amount check in
            // ChannelClickListener read.
            PayChannelResultTo payChannelResultTo = new Gson().fromJson(argument.getString(PAY_CHANNEL_KEY), PayChannelResultTo.class);
            payInfo.setProductName(payChannelResultTo.getSubject());
            payInfo.setProductMoney(payChannelResultTo.getPrice());
            channels = payChannelResultTo.getPaychannels();
            filterChannels(channels);
        }
        // Without arguments payInfo keeps its earlier value, which is null on a first call.
        payHandler = new PayChannelHandler(this, payInfo);

        // A reused rootView can still belong to the old container; removing it avoids the
        // IllegalStateException a ViewGroup throws when a child already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // 设置ui
        Button backBtn = (Button) rootView.findViewById(ResourceIds.id.back_button);
        backBtn.setOnClickListener(new ChannelBackClickListener(this));

        TextView money = (TextView) rootView.findViewById(ResourceIds.id.money_text);
        TextView productName = (TextView) rootView.findViewById(ResourceIds.id.product_name_text);
        if (payInfo != null) {
            // Example: price "6.00", product "Gold" and stored app name "Run" show ￥6.00 and
            // 购买Gold-Run.
            money.setText("￥" + payInfo.getProductMoney());
            String appName = PreferenceUtils.getString(appContext, "KEY_PAY_APP_NAME");
            productName.setText("购买" + payInfo.getProductName() + "-" + appName);
        }
        // 支付按钮
        Button payButton = (Button) rootView.findViewById(ResourceIds.id.pay_button);
        payButton.setOnClickListener(new ChannelClickListener(this));

        // 设置渠道列表
        ListView channelListView = (ListView) rootView.findViewById(ResourceIds.id.channel_list);
        ChannelAdapter listAdapter = new ChannelAdapter();
        channelListView.setAdapter(listAdapter);
        // Each call builds a new adapter and listeners, so the reused rootView is rewired to this
        // call's state.
        channelListView.setOnItemClickListener(new ChannelItemClickListener(this, listAdapter));
        return rootView;
    }

    /**
     * 对渠道进行过滤，只保留支持的渠道
     */
    private static void filterChannels(List<PayChannelTo> channels) {
        // Only the map keys matter, and ids are matched as exact strings, so "05" would be
        // dropped. Example: ids 5, 7 and 13 with isSupportSmsPay false leave only 5.
        HashMap<String, String> visibleChannels = new HashMap<String, String>();
        visibleChannels.put("5", "support");
        visibleChannels.put("6", "support");
        visibleChannels.put("8", "support");
        visibleChannels.put("10", "support");
        visibleChannels.put("15", "support");
        if (Dorrevik.getInstance().isSupportSmsPay()) {
            // 短信支付需要游戏主动配置是否支持
            visibleChannels.put("13", "support");
        }
        // Removals are gathered first and applied after the loop, because removing from the list
        // inside the for-each would break its iteration with ConcurrentModificationException.
        List<PayChannelTo> toRemove = new ArrayList<PayChannelTo>();
        for (PayChannelTo channel : channels) {
            if (!visibleChannels.containsKey(channel.getId())) {
                toRemove.add(channel);
            }
        }
        channels.removeAll(toRemove);
    }

    @Override
    public final boolean onBackPressed() {
        // The back press is always consumed; leaving goes through the exit dialog.
        showExitDialog();
        return true;
    }

    private void initViews() {
        Button backBtn = (Button) rootView.findViewById(ResourceIds.id.back_button);
        backBtn.setOnClickListener(new ChannelBackClickListener(this));

        TextView money = (TextView) rootView.findViewById(ResourceIds.id.money_text);
        TextView productName = (TextView) rootView.findViewById(ResourceIds.id.product_name_text);
        if (payInfo != null) {
            money.setText("￥" + payInfo.getProductMoney());
            String appName = PreferenceUtils.getString(appContext, "KEY_PAY_APP_NAME");
            productName.setText("购买" + payInfo.getProductName() + "-" + appName);
        }
        Button payButton = (Button) rootView.findViewById(ResourceIds.id.pay_button);
        payButton.setOnClickListener(new ChannelClickListener(this));

        ListView channelListView = (ListView) rootView.findViewById(ResourceIds.id.channel_list);
        ChannelAdapter listAdapter = new ChannelAdapter();
        channelListView.setAdapter(listAdapter);
        channelListView.setOnItemClickListener(new ChannelItemClickListener(this, listAdapter));
    }

    /**
     * Returns the drawable id passed to ImageLoader along with the channel's image path; any
     * unmatched id gives 0, and a null id throws because equals is called on it.
     */
    public static int getChannelIconRes(String id) {
        int result = 0;
        if (id.equals("13")) {
            result = ResourceIds.drawable.pay_icon_13;
        } else if (id.equals("6")) {
            result = ResourceIds.drawable.pay_icon_6;
        } else if (id.equals("先玩后付")) {
            result = ResourceIds.drawable.pay_icon_pay_later;
        } else if (id.equals("5")) {
            result = ResourceIds.drawable.pay_icon_5;
        } else if (id.equals("8")) {
            result = ResourceIds.drawable.pay_icon_8;
        } else if (id.equals("15")) {
            result = ResourceIds.drawable.pay_icon_15;
        } else if (id.equals("10")) {
            result = ResourceIds.drawable.pay_icon_10;
        }
        return result;
    }

    // 处理返回值
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode and data reach payHandler; resultCode is not passed on.
        payHandler.onActivityResult(requestCode, data);
    }

    // 渠道适配器
    final class ChannelAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            // With no channels it reports no rows, so getView is never asked for one.
            return channels.size();
        }

        /**
         * Rows carry no item object or id; callers use the position with channels directly.
         */
        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // 不使用ViewHolder模式
            if (channels.size() == 0) {
                // An empty list returns the recycled view unchanged, which may be null.
                return convertView;
            }
            PayChannelTo payChannel = channels.get(position);
            View result;
            if (convertView == null) {
                result = getActivity().getLayoutInflater().inflate(
                        ResourceIds.layout.pay_channel_item, parent, false
                );
            } else {
                result = convertView;
            }

            NetworkImageView imageIcon = (NetworkImageView) result.findViewById(
                    ResourceIds.id.channel_icon
            );
            TextView title = (TextView) result.findViewById(ResourceIds.id.channel_name);
            TextView povTv = (TextView) result.findViewById(ResourceIds.id.recommend_tag);
            TextView slogan = (TextView) result.findViewById(ResourceIds.id.channel_slogan);
            ImageView v = (ImageView) result.findViewById(ResourceIds.id.selected_mark);
            // INVISIBLE rather than GONE keeps the mark's space, so rows keep the same layout
            // whether selected or not.
            if (position == selectedIndex) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.INVISIBLE);
            }
            ImageLoader.load(appContext, imageIcon, payChannel.getImagePath(),
                    getChannelIconRes(payChannel.getId()));
            title.setText(payChannel.getName());
            // A positive getIsRecommend() shows the tag; otherwise GONE collapses its space.
            if (payChannel.getIsRecommend() > 0) {
                povTv.setVisibility(View.VISIBLE);
            } else {
                povTv.setVisibility(View.GONE);
            }
            // A non-empty remark is applied after the slogan, so it wins in both text and color;
            // with neither set, a recycled row keeps the previous row's slogan text.
            if (payChannel.getSlogan() != null) {
                slogan.setTextColor(Color.parseColor("#bbbbbb"));
                slogan.setText(payChannel.getSlogan());
            }
            if (payChannel.getRemark() != null && !payChannel.getRemark().equals("")) {
                //活动文字颜色要区分，是绿色
                slogan.setTextColor(Color.parseColor("#259b24"));
                slogan.setText(payChannel.getRemark());
            }
            return result;
        }

    }

    /**
     * Sizes a ConfirmDialog to the dialog_width dimension and shows it through showDialog under
     * its class name, replacing an earlier one under that tag.
     */
    final void showExitDialog() {
        channelDialog = new ConfirmDialog(getActivity(), ResourceIds.style.dialog_style);
        channelDialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Every button dismisses first; only which == 1 goes on to report failure and
                // finish.
                dialog.dismiss();

                if (which == 1) {
                    // payFailed gets payInfo and a null second argument, and only when a shared
                    // result listener is set; the activity finishes either way.
                    if (null != ConstantsListener.resultListener) {
                        ConstantsListener.resultListener.payFailed(
                                payInfo, null
                        );
                    }
                    finishActivity();
                }
            }
        });
        WindowManager.LayoutParams lp = channelDialog.getWindow().getAttributes();
        ScreenUtils2.init(appContext);
        lp.width = (int) getResources().getDimension(ResourceIds.dimen.dialog_width);
        channelDialog.getWindow().setAttributes(lp);

        showDialog(channelDialog, ConfirmDialog.class.getName());
    }

    /**
     * Follows the same id-6 decision chain as ChannelClickListener, using this fragment's fields
     * directly.
     */
    private void dispatchPayChannel(PayChannelTo payChannel) {
        boolean supportQuickPayment = PreferenceUtils.getFlag(
                appContext, "KEY_PAY_SUPPORT_ALIPAY_QUICK"
        );
        boolean isSign = PreferenceUtils.getFlag(
                appContext, "KEY_PAY_IS_ALIPAY_SIGN"
        );
        // 检查是否允许使用快捷支付
        if (!supportQuickPayment) {
            payHandler.payAlipay(payChannel);
        } else {
            // 检查是否已安装支付宝，如果没安装不能用代扣功能
            if (!AppUtils.isAppInstalled(appContext, "com.eg.android.AlipayGphone")) {
                payHandler.payAlipay(payChannel);
            } else {
                // An amount of exactly 100.0 is not above 100, so it falls through to the sign
                // flag and hint checks.
                double money = Double.parseDouble(payInfo.getProductMoney());
                if (money > 100.0) {
                    payHandler.payAlipay(payChannel);
                } else if (isSign && money <= 100.0) {
                    payHandler.payAlipayAgreement(payChannel);
                } else {
                    // Defaults to true, so the hint dialog is shown until a false value is stored.
                    boolean needPop = PreferenceUtils.getBoolean(
                            getActivity(), "pre_pay_alipaydaikou_hint", true
                    );
                    if (!needPop) {
                        payHandler.payAlipay(payChannel);
                    } else {
                        PayHintDialog hintDialog = new PayHintDialog(
                                getActivity(), ResourceIds.style.dialog_style
                        );
                        AlipayHintCallback hintCb = new AlipayHintCallback(this, payChannel);
                        hintDialog.setCallback(hintCb);
                        WindowManager.LayoutParams lp = hintDialog.getWindow().getAttributes();
                        ScreenUtils2.init(appContext);
                        lp.width = (int) getResources().getDimension(ResourceIds.dimen.dialog_width);
                        hintDialog.getWindow().setAttributes(lp);


                        showDialog(hintDialog, PayHintDialog.class.getName());
                    }
                }
            }
        }
    }
}
