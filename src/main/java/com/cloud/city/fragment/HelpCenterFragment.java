/*
 * Shows a member profile screen: name, avatar, payment bindings, counters, and a menu grid built
 * from an in-code JSON description, where each entry opens a web page through IntentNavigator.
 * initData shows the profile cached as JSON in PreferenceStore. fetchData and every onResume then
 * request it from the server, and a successful response is written back to the store. Each render
 * goes through parseUserInfo, which picks showUserInfo or showLoggedOut. The isMerchant flag
 * decides whether the store-tools category is in the menu. A flip of that flag rebuilds the menu
 * and, with it, the countViews badge map that the render methods fill. createView must run before
 * any render, because it binds the views and saves the inflater.
 */
package com.cloud.city.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cloud.city.R;
import com.cloud.city.api.CloudCityApi;
import com.cloud.city.base.BaseFragment;
import com.cloud.city.bean.LoginExResult;
import com.cloud.city.callback.ResultCallback;
import com.cloud.city.util.IntentNavigator;
import com.cloud.city.util.PreferenceStore;
import com.cloud.city.util.SignUtil;
import com.cloud.city.widget.CircleImageView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpCenterFragment extends BaseFragment implements View.OnClickListener, PreferenceStore.OnParamChangeListener {

    @BindView(R.id.name)
    TextView nameView;
    @BindView(R.id.avator)
    CircleImageView avator;

    @BindView(R.id.guanzhu)
    View guanzhu;
    @BindView(R.id.huiyuan)
    View huiyuan;
    @BindView(R.id.dongtai)
    View dongtai;
    @BindView(R.id.dingdan_sy)
    View dingdanSy;
    @BindView(R.id.kuajie_yb)
    View kuajieYb;
    @BindView(R.id.jiesuan_center)
    View jiesuanCenter;

    @BindView(R.id.guanzhu_count)
    TextView guanzhuCount;
    @BindView(R.id.huiyuan_count)
    TextView huiyuanCount;
    @BindView(R.id.dongtai_count)
    TextView dongtaiCount;
    @BindView(R.id.dingdan_sy_count)
    TextView dingdanSyCount;
    @BindView(R.id.kuajie_yb_count)
    TextView kuajieYbCount;
    @BindView(R.id.jiesuan_center_count)
    TextView jiesuanCenterCount;

    @BindView(R.id.detail_container)
    LinearLayout container;

    @BindView(R.id.pay)
    View payView;
    @BindView(R.id.js_alipay)
    View aLipay;
    @BindView(R.id.js_wechat)
    View weChat;
    @BindView(R.id.js_bankcard)
    View bankCard;

    @BindView(R.id.biz)
    View bizView;

    @BindView(R.id.settings)
    View settings;

    /**
     * Inflater saved by createView so renderMenu can be called again later, after view creation
     * has finished.
     */
    private LayoutInflater inflater;

    /**
     * Whether the currently rendered menu includes the merchant category. It is seeded in
     * createView and compared in showUserInfo and showLoggedOut, so the menu is rebuilt only when
     * the state actually changes.
     */
    boolean isMerchant;

    /**
     * Badge views of the rendered menu, keyed by profile count name such as "BasketCount". Each
     * renderMenu clears and refills it, and showUserInfo and showLoggedOut read it.
     */
    private Map<String, TextView> countViews = new HashMap<>();

    // Drops trailing zeros and a trailing decimal point from the absolute value.
    private String formatNumber(double value) {
        // For a plain double, String.valueOf always includes a dot. For example, 0 gives "0.0",
        // which becomes "0." and then "0", while 12.5 stays "12.5" because its last character is
        // not zero. The sign is lost through Math.abs.
        String ret = String.valueOf(Math.abs(value));

        try {
            if (ret.indexOf(".") > 0) {
                // Walks back from the last character, cutting zeros until a non-zero digit stops
                // the loop or the dot itself is cut. The indexOf(".") > 0 check guarantees at
                // least one digit remains before the dot.
                for (int i = ret.length() - 1; i >= ret.indexOf("."); i--) {
                    char ch = ret.charAt(i);
                    if (ch != '0' && ch != '.') {
                        break;
                    } else {
                        ret = ret.substring(0, i);
                        if (ch == '.') {
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {

        }

        if (TextUtils.isEmpty(ret)) {
            ret = "0";
        }

        return ret;
    }

    /**
     * Rebuilds the category list inside container from buildMenuData, adding a divider and then a
     * group for each category. Within a group, the first four entries go on line1 and the rest on
     * line2. Each entry's badge is registered by its label, so countViews always matches the views
     * on screen.
     */
    private void renderMenu(LayoutInflater inflater) {
        JSONArray menuList = buildMenuData();

        if (menuList != null) {
            // Cleared before the old views are removed, so showUserInfo can never reach a badge
            // from the discarded layout.
            countViews.clear();

            container.removeAllViews();

            for (int i = 0; i < menuList.length(); i++) {
                {
                    View divider = inflater.inflate(R.layout.divider, container, false);

                    container.addView(divider);
                }

                LinearLayout group = (LinearLayout) inflater.inflate(R.layout.help_center_class_item, container, false);

                container.addView(group);

                JSONObject categoryObj = menuList.optJSONObject(i);

                TextView titleTextView = group.findViewById(R.id.title);

                titleTextView.setText(categoryObj.optString("title"));

                JSONArray entryList = categoryObj.optJSONArray("items");

                if (entryList != null) {
                    LinearLayout line1 = group.findViewById(R.id.line1);
                    LinearLayout line2 = group.findViewById(R.id.line2);

                    // line2 is shown only for five or more entries; the four-entry order category,
                    // for example, keeps it hidden. This matches the j < 4 split below, which
                    // places only index 4 and up on line2.
                    if (entryList.length() > 4) {
                        line2.setVisibility(View.VISIBLE);
                    } else {
                        line2.setVisibility(View.GONE);

                    }

                    for (int j = 0; j < entryList.length(); j++) {
                        JSONObject menuItem = entryList.optJSONObject(j);

                        View entryView = inflater.inflate(R.layout.help_center_basic_item, group, false);

                        ImageView icon = entryView.findViewById(R.id.icon);

                        // The icon value is an int resource id that buildMenuData stored with the
                        // entry.
                        icon.setImageResource(menuItem.optInt("icon"));

                        TextView descTextView = entryView.findViewById(R.id.desp);

                        String desc = menuItem.optString("desc");

                        descTextView.setText(desc);

                        TextView badgeTextView = entryView.findViewById(R.id.badge);

                        registerBadge(desc, badgeTextView);

                        String url = menuItem.optString("url");

                        // An entry without a url gets no click listener, so tapping it does
                        // nothing.
                        if (!TextUtils.isEmpty(url)) {
                            entryView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openUrl(url);
                                }
                            });
                        }

                        if (j < 4) {
                            line1.addView(entryView);
                        } else {
                            line2.addView(entryView);
                        }
                    }
                }
            }
        }
    }


    /**
     * Fills the header, payment bindings, counters and badges from a profile. A null profile falls
     * back to the logged-out state.
     */
    private void showUserInfo(LoginExResult result) {
        if (result == null) {
            showLoggedOut();
        } else {
            // A non-empty merchant id marks a merchant. Only a change from the rendered state
            // rebuilds the menu. For example, a cached non-merchant profile followed by a server
            // response carrying a merchant id adds the store-tools category once.
            boolean isMerchant = !TextUtils.isEmpty(result.getMerchant_Id());

            if (this.isMerchant != isMerchant) {
                this.isMerchant = isMerchant;

                renderMenu(inflater);
                bindClickListeners();
            }

            String avatorUrl = result.getMember_HeadPortrait();

            if (!TextUtils.isEmpty(avatorUrl)) {
                // Values starting with "http" are loaded through Glide with the default avatar as
                // placeholder. Any other value is treated as Base64 image data.
                if (avatorUrl.startsWith("http")) {
                    Glide.with(getActivity()).load(avatorUrl)
                            .placeholder(R.mipmap.avator_default)
                            .into(avator);
                } else {
                    // Otherwise the avatar is Base64-encoded image data
                    try {
                        byte[] bytes = Base64.decode(avatorUrl, Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                        avator.setImageBitmap(bitmap);
                    } catch (IllegalArgumentException e) {

                    }
                }
            }

            nameView.setText(result.getMember_NickName());

            payView.setVisibility(View.VISIBLE);

            // Each payment option is enabled only when its binding flag equals exactly 1.
            aLipay.setEnabled(result.getAliBinding() == 1);
            weChat.setEnabled(result.getWeChatBinding() == 1);
            bankCard.setEnabled(result.getBankBinding() == 1);

            // The business entry is shown only to non-merchants, the opposite of the store-tools
            // menu category.
            bizView.setVisibility(TextUtils.isEmpty(result.getMerchant_Id()) ? View.VISIBLE : View.GONE);

            // Counts are shown as absolute values, so a negative number from the server appears
            // without its sign.
            guanzhuCount.setText(String.valueOf(Math.abs(result.getFollowCount())));
            huiyuanCount.setText(String.valueOf(Math.abs(result.getSecondMemberCount())));
            dongtaiCount.setText(String.valueOf(Math.abs(result.getMemberDynamicCount())));

            dingdanSyCount.setText(formatNumber(result.getOrderProfit()));

            kuajieYbCount.setText(formatNumber(result.getCloudMoneyProfit()));

            jiesuanCenterCount.setText(formatNumber(result.getSettlementProfit()));

            {
                // These four badges always exist, because buildMenuData always builds the order
                // category that registers them. Each badge is visible only for a count above zero.
                int onLineOrderCount = result.getOnLineOrderCount();

                if (onLineOrderCount > 0) {
                    countViews.get("OnLineOrderCount").setVisibility(View.VISIBLE);
                    countViews.get("OnLineOrderCount").setText(String.valueOf(onLineOrderCount));
                } else {
                    countViews.get("OnLineOrderCount").setVisibility(View.GONE);
                }

                int lineOrderCount = result.getLineOrderCount();

                if (lineOrderCount > 0) {
                    countViews.get("LineOrderCount").setVisibility(View.VISIBLE);
                    countViews.get("LineOrderCount").setText(String.valueOf(lineOrderCount));
                } else {
                    countViews.get("LineOrderCount").setVisibility(View.GONE);
                }

                int basketCount = result.getBasketCount();

                if (basketCount > 0) {
                    countViews.get("BasketCount").setVisibility(View.VISIBLE);
                    countViews.get("BasketCount").setText(String.valueOf(basketCount));
                } else {
                    countViews.get("BasketCount").setVisibility(View.GONE);
                }

                int notPayOrderCount = result.getNotPayOrderCount();

                if (notPayOrderCount > 0) {
                    countViews.get("NotPayOrderCount").setVisibility(View.VISIBLE);
                    countViews.get("NotPayOrderCount").setText(String.valueOf(notPayOrderCount));
                } else {
                    countViews.get("NotPayOrderCount").setVisibility(View.GONE);
                }

                // The order-reminder badge is registered only when the merchant category was
                // rendered, hence the null check here.
                if (countViews.get("OrderMessageCount") != null) {
                    int orderMessageCount = result.getOrderMessageCount();

                    if (orderMessageCount > 0) {
                        countViews.get("OrderMessageCount").setVisibility(View.VISIBLE);
                        countViews.get("OrderMessageCount").setText(String.valueOf(orderMessageCount));
                    } else {
                        countViews.get("OrderMessageCount").setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Maps a displayed menu label to the count name that showUserInfo reads; any other label gets
     * no badge. Matching is on the label text, so renaming a label in buildMenuData without
     * changing it here silently drops that badge.
     */
    private void registerBadge(String name, TextView badgeTextView) {
        if ("线上订单".equals(name)) {
            countViews.put("OnLineOrderCount", badgeTextView);
        } else if ("线下订单".equals(name)) {
            countViews.put("LineOrderCount", badgeTextView);
        } else if ("购物车".equals(name)) {
            countViews.put("BasketCount", badgeTextView);
        } else if ("待支付".equals(name)) {
            countViews.put("NotPayOrderCount", badgeTextView);
        } else if ("订单提醒".equals(name)) {
            countViews.put("OrderMessageCount", badgeTextView);
        }
    }

    /**
     * An empty string means no cached profile and shows the logged-out state. If Gson yields null,
     * the screen is left as it is.
     */
    private void parseUserInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            showLoggedOut();
        } else {
            LoginExResult result = new Gson().fromJson(json, LoginExResult.class);

            if (result != null) {
                showUserInfo(result);
            }
        }
    }

    private void openUrl(String url) {
        IntentNavigator.navigateTo(getActivity(), url);
    }

    /**
     * Routes taps on the header and fixed shortcut views to onClick; menu entries get their own
     * listeners in renderMenu. Calling it again simply sets the same listener again.
     */
    private void bindClickListeners() {
        nameView.setOnClickListener(this);
        avator.setOnClickListener(this);

        guanzhu.setOnClickListener(this);
        huiyuan.setOnClickListener(this);
        dongtai.setOnClickListener(this);
        dingdanSy.setOnClickListener(this);
        kuajieYb.setOnClickListener(this);
        jiesuanCenter.setOnClickListener(this);

        bizView.setOnClickListener(this);

        settings.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Name and avatar both lead to personal data, or to the login page if not logged in.
        // Settings opens its page without a login check, and every other shortcut goes through
        // openUrlRequireLogin.
        switch (view.getId()) {
            case R.id.name:
                openPersonalData();

                break;
            case R.id.settings:
                openUrl("http://h5.shop.example/html/aboutUs/aboutUs.html");

                break;
            case R.id.avator:
                openPersonalData();

                break;

            case R.id.biz:
                openUrlRequireLogin("http://h5.shop.example/html/Consumers/Consumers.html");

                break;

            case R.id.guanzhu:
                openUrlRequireLogin("http://h5.shop.example/html/attention/attention.html");

                break;
            case R.id.huiyuan:
                openUrlRequireLogin("http://h5.shop.example/html/index/coupon.html");

                break;
            case R.id.dongtai:
                openUrlRequireLogin("http://h5.shop.example/html/trends/trends.html");

                break;
            case R.id.dingdan_sy:
                openUrlRequireLogin("http://h5.shop.example/html/settleCenter/orderBenife.html");

                break;
            case R.id.kuajie_yb:
                openUrlRequireLogin("http://h5.shop.example/html/settleCenter/cloubMoney.html");

                break;
            case R.id.jiesuan_center:
                openUrlRequireLogin("http://h5.shop.example/html/settleCenter/settleCenter.html");

                break;

            default:

                break;
        }
    }

    /**
     * Login is judged only by a non-empty stored member id, read from the key that fetchUserInfo
     * writes getMember_Id() to. Without it, a long toast is shown and the login page opens in
     * place of url.
     */
    private void openUrlRequireLogin(String url) {
        String memberId = PreferenceStore.getStringOrEmpty("FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5");

        if (TextUtils.isEmpty(memberId)) {
            Toast.makeText(getContext(), "未登录，请进行登录后再进行操作！", Toast.LENGTH_LONG).show();

            openUrl("https://h5.shop.example/html/login/login.html");
        } else {
            IntentNavigator.navigateTo(getActivity(), url);
        }
    }

    /**
     * Sends a request only when both token and member id are stored, so a logged-out user triggers
     * no network call.
     */
    private void fetchUserInfo() {
        String token = PreferenceStore.getStringOrEmpty("9F330633FD608537FD5848ACF113C0BD");
        String memberId = PreferenceStore.getStringOrEmpty("FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5");

        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(memberId)) {
            Map<String, String> params = new HashMap<>();

            params.put("Member_Id", memberId);
            params.put("Token", token);
            // Sign is computed over the map before Sign itself is added, so it covers only
            // Member_Id and Token.
            params.put("Sign", SignUtil.sign(params));

            CloudCityApi.getInstance().getMemberLoginData(params, new ResultCallback<LoginExResult>() {
                @Override
                public void onResult(LoginExResult data) {
                    // Nothing is shown or stored on a null response. A screen closed meanwhile
                    // only stores it.
                    if (data != null) {
                        if (isAdded()) {
                            showUserInfo(data);
                        }

                        // The response replaces the stored token, member id, merchant id and cycle
                        // values. The whole profile is stored as JSON under the key that initData
                        // reads and onParamChanged filters on.
                        PreferenceStore.putString("9F330633FD608537FD5848ACF113C0BD", data.getToken());
                        PreferenceStore.putString("FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5", data.getMember_Id());
                        PreferenceStore.putString("DE843CFB5579EFF5804D002A722797CC", data.getMerchant_Id());

                        PreferenceStore.putString("57F7CBC36DC3CF8F575DE76326A9C85D", new Gson().toJson(data));

                        PreferenceStore.putString("F6C40449CAE1638D7A1D0DAB543FBE79", data.getCycle_Id());
                        PreferenceStore.putString("863452650A31C3C66545EEE82E72DB8D", data.getCycle_Name());
                    }
                }
            });
        }
    }

    /**
     * Resets the header, counters and badges to the logged-out state. The menu is rebuilt without
     * the merchant category only if that category was showing.
     */
    private void showLoggedOut() {
        if (isMerchant) {
            isMerchant = false;
            renderMenu(inflater);
        }

        avator.setImageResource(R.mipmap.avator_default);

        nameView.setText(R.string.service_name_unlogin);

        payView.setVisibility(View.GONE);

        bizView.setVisibility(View.VISIBLE);

        guanzhuCount.setText(String.valueOf(0));
        huiyuanCount.setText(String.valueOf(0));
        dongtaiCount.setText(String.valueOf(0));
        dingdanSyCount.setText(formatNumber(0));
        kuajieYbCount.setText(formatNumber(0));
        jiesuanCenterCount.setText(formatNumber(0));

        // Hides every registered badge, including the order reminder when it exists.
        for (Map.Entry<String, TextView> entry : countViews.entrySet()) {
            entry.getValue().setVisibility(View.GONE);
        }
    }

    /**
     * Without a stored member id, the login page opens instead of personal data.
     */
    private void openPersonalData() {
        String memberId = PreferenceStore.getStringOrEmpty("FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5");

        if (TextUtils.isEmpty(memberId)) {
            openUrl("https://h5.shop.example/html/login/login.html");
        } else {
            openUrl("http://h5.shop.example/html/personal/personalData.html");
        }
    }

    /**
     * Describes the menu as a JSONArray of categories, each with a "title" and an "items" array of
     * icon, desc and url entries. The order is: order center with four entries, store tools with
     * four entries only when isMerchant, then consumer tools with three entries. It never returns
     * null. Each category has its own try, so a JSONException leaves that category partly filled
     * without affecting the others.
     */
    private JSONArray buildMenuData() {
        JSONArray menuList = new JSONArray();

        {
            try {
                // 订单中心
                JSONObject category = new JSONObject();

                // The category is added before being filled; the array holds the same object, so
                // the later puts still appear in the result.
                menuList.put(category);

                category.put("title", "订单中心");

                JSONArray menuItemArray = new JSONArray();

                category.putOpt("items", menuItemArray);

                // 线上订单
                {
                    JSONObject menuItem = new JSONObject();

                    menuItem.put("icon", R.mipmap.service_ic_orderonline);
                    menuItem.put("desc", "线上订单");
                    menuItem.put("url", "http://h5.shop.example/html/orderManage/orderManage.html?type=online");

                    menuItemArray.put(menuItem);
                }

                // 线下订单
                {
                    JSONObject menuItem = new JSONObject();

                    menuItem.put("icon", R.mipmap.service_ic_order);
                    menuItem.put("desc", "线下订单");
                    menuItem.put("url", "http://h5.shop.example/html/underOrder/underOrder.html");

                    menuItemArray.put(menuItem);
                }

                // 购物车
                {
                    JSONObject menuItem = new JSONObject();

                    menuItem.put("icon", R.mipmap.profile_ic_cart);
                    menuItem.put("desc", "购物车");
                    menuItem.put("url", "http://h5.shop.example/html/shoppingCart/shoppingCart.html");

                    menuItemArray.put(menuItem);
                }

                // 待支付
                {
                    JSONObject menuItem = new JSONObject();

                    menuItem.put("icon", R.mipmap.profile_ic_nopay);
                    menuItem.put("desc", "待支付");
                    menuItem.put("url", "http://h5.shop.example/html/orderManage/orderManage.html?type=prepay");

                    menuItemArray.put(menuItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The merchant category sits between the order and consumer categories only while
        // isMerchant is true.
        if (isMerchant) {
            try {
                // 店铺工具
                JSONObject category = new JSONObject();

                menuList.put(category);

                category.put("title", "店铺工具");

                JSONArray menuItemArray = new JSONArray();

                category.putOpt("items", menuItemArray);

                // 发布商品
                {
                    JSONObject menuItem = new JSONObject();

                    menuItem.put("icon", R.mipmap.service_ic_pr);
                    menuItem.put("desc", "发布商品");
                    menuItem.put("url", "http://h5.shop.example/html/Mycloudstore/addNews.html");

                    menuItemArray.put(menuItem);
                }

                // 我的店铺
                {
                    JSONObject menuItem = new JSONObject();

                    menuItem.put("icon", R.mipmap.profile_ic_yunshop);
                    menuItem.put("desc", "我的店铺");
                    menuItem.put("url", "http://h5.shop.example/html/Mycloudstore/Mycloudstore.html");

                    menuItemArray.put(menuItem);
                }

                // 订单提醒
                {
                    JSONObject menuItem = new JSONObject();

                    menuItem.put("icon", R.mipmap.service_ic_odertx);
                    menuItem.put("desc", "订单提醒");
                    menuItem.put("url", "http://h5.shop.example/html/seller/orderManage.html?type=online");

                    menuItemArray.put(menuItem);
                }

                // 收银码
                {
                    JSONObject menuItem = new JSONObject();

                    menuItem.put("icon", R.mipmap.service_ic_shouyincode);
                    menuItem.put("desc", "收银码");
                    menuItem.put("url", "http://h5.shop.example/html/cashierCode/cashierCode.html");

                    menuItemArray.put(menuItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        {
            try {
                // 消费商工具
                JSONObject category = new JSONObject();

                menuList.put(category);

                category.put("title", "消费商工具");

                JSONArray menuItemArray = new JSONArray();

                category.putOpt("items", menuItemArray);

                // 我的二维码
                {
                    JSONObject menuItem = new JSONObject();

                    menuItem.put("icon", R.mipmap.service_ic_myqr);
                    menuItem.put("desc", "我的二维码");
                    menuItem.put("url", "http://h5.shop.example/html/InvitedMember/invitedScode.html");

                    menuItemArray.put(menuItem);
                }

                // 会员列表
                {
                    JSONObject menuItem = new JSONObject();

                    menuItem.put("icon", R.mipmap.profile_ic_member);
                    menuItem.put("desc", "会员列表");
                    menuItem.put("url", "http://h5.shop.example/html/InvitedMember/member.html");

                    menuItemArray.put(menuItem);
                }

                // 精选代理库
                {
                    JSONObject menuItem = new JSONObject();

                    menuItem.put("icon", R.mipmap.service_ic_unfilled);
                    menuItem.put("desc", "精选代理库");
                    menuItem.put("url", "http://h5.shop.example/html/Mycloudstore/agentList.html");

                    menuItemArray.put(menuItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return menuList;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        // Views must be bound before renderMenu, which needs container. isMerchant is seeded from
        // the stored merchant id, which fetchUserInfo writes, so the first render already matches
        // the cached state.
        View view = inflater.inflate(R.layout.fragment_help_center, container, attachToRoot);

        ButterKnife.bind(this, view);

        this.inflater = inflater;

        isMerchant = !TextUtils.isEmpty(PreferenceStore.getStringOrEmpty("DE843CFB5579EFF5804D002A722797CC"));

        renderMenu(inflater);

        bindClickListeners();

        return view;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Shows the cached profile at once, then listens on the same key so later writes, such as
        // fetchUserInfo's, re-render the screen.
        String memberInfo = PreferenceStore.getStringOrEmpty("57F7CBC36DC3CF8F575DE76326A9C85D");

        parseUserInfo(memberInfo);

        PreferenceStore.addListener("57F7CBC36DC3CF8F575DE76326A9C85D", this);
    }

    @Override
    public void onParamChanged(String param, String newValue) {
        Log.d("devuser", "onParamChange --- " + param);
        // Changes to any other key are ignored.
        if ("57F7CBC36DC3CF8F575DE76326A9C85D".equals(param)) {
            parseUserInfo(newValue);
        }
    }

    @Override
    protected void fetchData() {
        // The same request also runs on every onResume, so returning to the screen refreshes the
        // counts.
        fetchUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();

        fetchUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops listening to the profile key that initData registered for.
        PreferenceStore.removeListener("57F7CBC36DC3CF8F575DE76326A9C85D", this);
    }
}
