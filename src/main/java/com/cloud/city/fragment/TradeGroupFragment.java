/*
 * Shows a three-page, swipeable feed of business-circle posts for the follow, discover and nearby
 * tabs. Each page is a SmartRefreshLayout that wraps a RecyclerView with its own DynamicAdapter.
 * initData builds the pages, picks the start tab from whether a member id is stored, and
 * auto-refreshes that tab; the other tabs refresh when first selected. Pull-down and pull-up go
 * through onRefresh and onLoadmore to loadFollow, loadDiscover or loadNearby. Each loader seeds an
 * empty list from the file cache, pages from the first or last item's timestamp, signs its
 * parameters, and merges the results back into the adapter and the cache. A preference listener
 * shows or hides the post button as the watched value changes.
 */
package com.cloud.city.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.cloud.city.R;
import com.cloud.city.activity.ImagePagerActivity;
import com.cloud.city.activity.PostDynamicActivity;
import com.cloud.city.adapter.ViewListPagerAdapter;
import com.cloud.city.api.CloudCityApi;
import com.cloud.city.api.MerchantCityApi;
import com.cloud.city.base.BaseFragment;
import com.cloud.city.bean.BaseResult;
import com.cloud.city.bean.BusinessCycleDynamicInfo;
import com.cloud.city.bean.BusinessCycleDynamicResult;
import com.cloud.city.callback.ResultCallback;
import com.cloud.city.util.DisplayUtil;
import com.cloud.city.util.FileCache;
import com.cloud.city.util.IntentNavigator;
import com.cloud.city.util.PreferenceStore;
import com.cloud.city.util.SignUtil;
import com.cloud.city.widget.CircleImageView;
import com.cloud.city.widget.DrawableCenterTextView;
import com.cloud.city.widget.SlideTabView;
import com.cloud.city.widget.SpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 圈子 圈子首页Fragment
 */

public class TradeGroupFragment extends BaseFragment
        implements PreferenceStore.OnParamChangeListener, com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener {

    /**
     * Bound by ButterKnife in createView; initData dereferences pager, tabView and record, so
     * binding must already have happened when it runs.
     */
    @BindView(R.id.indicator)
    SlideTabView tabView;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.record)
    View record;
    /**
     * Built in code by initData rather than inflated. Each layout wraps one tab's list and reports
     * pull events to this fragment, which tells the tabs apart by the pager's current item, not by
     * the layout argument.
     */
    SmartRefreshLayout followRefresh;
    SmartRefreshLayout discoverRefresh;
    SmartRefreshLayout nearbyRefresh;

    /**
     * Milliseconds passed to finishRefresh and finishLoadmore right after a load starts, so the
     * indicator closes after 5 s at the latest even if the network callback never closes it.
     */
    int refreshDelay = 5 * 1000;

    /**
     * Empty means no logged-in member. getMemberId fills it lazily, and initData reads it again
     * near its end.
     */
    private String memberId;
    private DynamicAdapter followAdapter;
    private DynamicAdapter discoverAdapter;
    private DynamicAdapter nearbyAdapter;

    DateFormat dateFormat;

    Gson gson;
    /**
     * Runtime type of List<BusinessCycleDynamicInfo>, needed because Gson cannot recover a generic
     * list's element type from the erased class; used for both cache reads and cache writes.
     */
    Type listType;

    /**
     * One flag per pager position (0 follow, 1 discover, 2 nearby), set to 1 once onPageSelected
     * has auto-refreshed that tab so later selections don't reload it.
     */
    int[] tabLoaded = { 0, 0, 0 };

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.fragment_trade_group, container, attachToRoot);
        // Attaches the @BindView fields and the @OnClick handler to this inflated layout.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * up = true anchors the request on the first item's timestamp for pull-down; up = false
     * anchors it on the last item's timestamp for load-more. The callback merges the returned page
     * and persists the whole merged list under the follow cache key.
     */
    private void loadFollow(final boolean up) {
        // When the list is empty, the cached copy is shown first. Because it then sits in the
        // adapter, the timestamp below comes from it, so the request asks only for items beyond
        // the cache.
        if (followAdapter.getDynamics().isEmpty()) {
            String json = FileCache.getDefault(getActivity()).getAsString("key_follow");
            // Gson returns null for a null string, so a missing cache entry leaves the list empty
            // and the timestamp empty.
            List<BusinessCycleDynamicInfo> localDynamic = gson.fromJson(json, listType);
            if (localDynamic != null) {
                followAdapter.addDynamics(localDynamic, up);
                // In this loader, restoring from the cache also closes the indicator; the network
                // callback closes it again later.
                if (up) {
                    followRefresh.finishRefresh(true);
                }
                else {
                    followRefresh.finishLoadmore(true);
                }
            }
        }
        String timeStamp = "";
        List<BusinessCycleDynamicInfo> dynamicList = followAdapter.getDynamics();
        if (dynamicList != null && !dynamicList.isEmpty()) {
            // Example: for the list [a, b, c], up = true anchors on a's timestamp and up = false
            // anchors on c's.
            timeStamp = dynamicList.get(up ? 0 : dynamicList.size() - 1).getTimeStamp();
        }
        Map<String, String> params = new HashMap<>();
        params.put("Member_Id", memberId);
        // Direction is "1" for pull-down and "0" for load-more.
        params.put("Direction", up ? String.valueOf(1) : String.valueOf(0));
        // With no anchor, TimeStamp maps to null while the signature is computed, and only
        // afterwards is it replaced by an empty string. The signed map and the sent map therefore
        // differ in that entry.
        params.put("TimeStamp", TextUtils.isEmpty(timeStamp) ? null : timeStamp);
        // Sign is computed from the entries put so far, so any parameter added after this line is
        // not covered by it.
        params.put("Sign", SignUtil.sign(params));
        if (TextUtils.isEmpty(timeStamp)) {
            params.put("TimeStamp", "");
        }
        // The request is asynchronous; the adapter and cache change only inside the callback.
        CloudCityApi.getInstance().getBusinessCycleDynamics(params,
                new ResultCallback<BusinessCycleDynamicResult>() {

                    @Override
                    public void onResult(BusinessCycleDynamicResult result) {
                        // A null result or an empty list leaves the adapter and cache untouched,
                        // but the indicator below is still closed.
                        if (result != null && result.getBusinessCycleDynamics() != null) {
                            if (result.getBusinessCycleDynamics().size() > 0) {
                                followAdapter.addDynamics(result.getBusinessCycleDynamics(), up);
                                // Writes the full merged list, not just the new page, so the next
                                // empty start restores everything that was shown.
                                FileCache.getDefault(getActivity()).put("key_follow",
                                        gson.toJson(followAdapter.getDynamics(), listType));
                            }
                        }
                        if (up) {
                            followRefresh.finishRefresh(true);
                        }
                        else {
                            followRefresh.finishLoadmore(true);
                        }
                    }
                });
    }

    /**
     * Follows the same flow as loadFollow for the discover feed, but it also works while logged
     * out and does not close the indicator after restoring the cache.
     */
    private void loadDiscover(final boolean up) {
        if (discoverAdapter.getDynamics().isEmpty()) {
            String json = FileCache.getDefault(getActivity()).getAsString("key_discover");
            List<BusinessCycleDynamicInfo> localDynamic = gson.fromJson(json, listType);
            if (localDynamic != null) {
                discoverAdapter.addDynamics(localDynamic, up);
            }
        }
        String timeStamp = "";
        List<BusinessCycleDynamicInfo> dynamicList = discoverAdapter.getDynamics();
        if (dynamicList != null && !dynamicList.isEmpty()) {
            timeStamp = dynamicList.get(up ? 0 : dynamicList.size() - 1).getTimeStamp();
        }
        // getMemberId also refreshes the memberId field from preferences, so memberId is current
        // on the next line.
        boolean logged = !TextUtils.isEmpty(getMemberId());
        Map<String, String> params = new HashMap<>();
        // When logged out, Member_Id is signed as null and then sent as an empty string, the same
        // way TimeStamp is handled.
        params.put("Member_Id", logged ? memberId : null);
        params.put("Direction", up ?
                String.valueOf(1) : String.valueOf(0));
        params.put("TimeStamp", TextUtils.isEmpty(timeStamp) ? null : timeStamp);
        params.put("Sign", SignUtil.sign(params));
        if (TextUtils.isEmpty(timeStamp)) {
            params.put("TimeStamp", "");
        }
        if (!logged) {
            params.put("Member_Id", "");
        }
        CloudCityApi.getInstance().getFindBusinessCycleDynamics(params,
                new ResultCallback<BusinessCycleDynamicResult>() {

                    @Override
                    public void onResult(BusinessCycleDynamicResult result) {
                        if (result != null && result.getBusinessCycleDynamics() != null) {
                            if (result.getBusinessCycleDynamics().size() > 0) {
                                discoverAdapter.addDynamics(result.getBusinessCycleDynamics(), up);
                                FileCache.getDefault(getActivity()).put("key_discover",
                                        gson.toJson(discoverAdapter.getDynamics(), listType));
                            }
                        }
                        if (up) {
                            discoverRefresh.finishRefresh(true);
                        }
                        else {
                            discoverRefresh.finishLoadmore(true);
                        }
                    }
                });
    }

    /**
     * Opens the post editor; the record button is visible only while a member is logged in or the
     * watched preference is non-empty.
     */
    @OnClick(R.id.record)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.record: {
                Intent dynamicEdit = new Intent(getActivity(), PostDynamicActivity.class);
                getActivity().startActivity(dynamicEdit);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Treats the input as epoch milliseconds. A null or non-numeric string throws inside the try
     * and yields "", which bindDynamic takes as its cue to show the server's add time instead.
     */
    private String formatTime(String date) {
        String str = "";
        try {
            long timestamp = Long.parseLong(date);
            Date d = new Date(timestamp);
            str = dateFormat.format(d);
        }
        catch (Exception e) {
        }
        return str;
    }

    /**
     * Nearby feed: same paging and cache flow as loadDiscover, plus longitude and latitude read
     * from stored preferences, which are included in the signature.
     */
    private void loadNearby(final boolean up) {
        if (nearbyAdapter.getDynamics().isEmpty()) {
            String json = FileCache.getDefault(getActivity()).getAsString("key_nearby");
            List<BusinessCycleDynamicInfo> localDynamic = gson.fromJson(json, listType);
            if (localDynamic != null) {
                nearbyAdapter.addDynamics(localDynamic, up);
            }
        }
        String timeStamp = "";
        List<BusinessCycleDynamicInfo> dynamicList = nearbyAdapter.getDynamics();
        if (dynamicList != null && !dynamicList.isEmpty()) {
            timeStamp = dynamicList.get(up ? 0 : dynamicList.size() - 1).getTimeStamp();
        }
        boolean logged = !TextUtils.isEmpty(getMemberId());
        Map<String, String> params = new HashMap<>();
        params.put("Member_Id", logged ? memberId : null);
        params.put("Longitude", PreferenceStore.getStringOrEmpty("58C163B3CA56D5D7FD30C6E1EBBCFA6D"));
        params.put("Latitude", PreferenceStore.getStringOrEmpty("1EB4890613798CF33A9A74273E50014B"));
        params.put("Direction", up ? String.valueOf(1) : String.valueOf(0));
        params.put("TimeStamp", TextUtils.isEmpty(timeStamp) ? null : timeStamp);
        params.put("Sign", SignUtil.sign(params));
        if (TextUtils.isEmpty(timeStamp)) {
            params.put("TimeStamp", "");
        }
        if (!logged) {
            params.put("Member_Id", "");
        }
        CloudCityApi.getInstance().getLocationBusinessCycleDynamics(params,
                new ResultCallback<BusinessCycleDynamicResult>() {

                    @Override
                    public void onResult(BusinessCycleDynamicResult result) {
                        // Here success is judged by the record total, not by the size of the
                        // returned list.
                        if (result != null && result.getRecordTotal() > 0) {
                            nearbyAdapter.addDynamics(result.getBusinessCycleDynamics(), up);
                            FileCache.getDefault(getActivity()).put("key_nearby",
                                    gson.toJson(nearbyAdapter.getDynamics(), listType));
                        }
                        if (up) {
                            nearbyRefresh.finishRefresh(true);
                        }
                        else {
                            nearbyRefresh.finishLoadmore(true);
                        }
                    }
                });
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Renders month, day, hour and minute with Chinese unit characters.
        dateFormat = new SimpleDateFormat("MM月dd日 HH时mm分");
        gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic argument available at runtime.
        listType = new TypeToken<List<BusinessCycleDynamicInfo>>() {
        }.getType();
        // Registered here and removed in onDestroy; onParamChanged reacts only to this same key.
        PreferenceStore.addListener("DE843CFB5579EFF5804D002A722797CC", this);
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("关注");
        tabTitles.add("发现");
        tabTitles.add("同城");
        List<View> mainViews = new ArrayList<>();
        // All three tabs are built the same way: a vertical list, a 16 dp spacing decoration,
        // their own adapter, and a refresh layout with a header and footer whose listener is this
        // fragment.
        RecyclerView follow = new RecyclerView(getActivity());
        follow.setVerticalScrollBarEnabled(false);
        follow.setLayoutManager(new LinearLayoutManager(getActivity()));
        follow.addItemDecoration(new SpaceItemDecoration(getActivity(), 0, DisplayUtil.dp2px(16.0F),
                DisplayUtil.getColor(R.color.G5)));
        followAdapter = new DynamicAdapter();
        follow.setAdapter(followAdapter);
        followRefresh = new SmartRefreshLayout(getActivity());
        followRefresh.setId(R.id.biz_cycle_follow_refresh);
        followRefresh.setRefreshHeader(new ClassicsHeader(getActivity()));
        followRefresh.setRefreshFooter(new ClassicsFooter(getActivity()));
        followRefresh.getLayout().addView(follow);
        followRefresh.setOnRefreshLoadmoreListener(this);
        RecyclerView discover = new RecyclerView(getActivity());
        discover.setVerticalScrollBarEnabled(false);
        discover.setLayoutManager(new LinearLayoutManager(getActivity()));
        discover.addItemDecoration(new SpaceItemDecoration(getActivity(), 0, DisplayUtil.dp2px(16.0F),
                DisplayUtil.getColor(R.color.G5)));
        discoverAdapter = new DynamicAdapter();
        discover.setAdapter(discoverAdapter);
        discoverRefresh = new SmartRefreshLayout(getActivity());
        discoverRefresh.setId(R.id.biz_cycle_discover_refresh);
        discoverRefresh.setRefreshHeader(new ClassicsHeader(getActivity()));
        discoverRefresh.setRefreshFooter(new ClassicsFooter(getActivity()));
        discoverRefresh.getLayout().addView(discover);
        discoverRefresh.setOnRefreshLoadmoreListener(this);
        RecyclerView near = new RecyclerView(getActivity());
        near.setVerticalScrollBarEnabled(false);
        near.setLayoutManager(new LinearLayoutManager(getActivity()));
        near.addItemDecoration(new SpaceItemDecoration(getActivity(), 0, DisplayUtil.dp2px(16.0F),
                DisplayUtil.getColor(R.color.G5)));
        nearbyAdapter = new DynamicAdapter();
        near.setAdapter(nearbyAdapter);
        nearbyRefresh = new SmartRefreshLayout(getActivity());
        nearbyRefresh.setId(R.id.biz_cycle_nearby_refresh);
        nearbyRefresh.setRefreshHeader(new ClassicsHeader(getActivity()));
        nearbyRefresh.setRefreshFooter(new ClassicsFooter(getActivity()));
        nearbyRefresh.getLayout().addView(near);
        nearbyRefresh.setOnRefreshLoadmoreListener(this);
        // This order fixes pager positions 0, 1 and 2, which onRefresh, onLoadmore, onPageSelected
        // and tabLoaded all rely on.
        mainViews.add(followRefresh);
        mainViews.add(discoverRefresh);
        mainViews.add(nearbyRefresh);
        ViewListPagerAdapter mainAdapter = new ViewListPagerAdapter(tabTitles, mainViews);
        pager.setAdapter(mainAdapter);
        tabView.setTextSize(DisplayUtil.dp2px(16.0F));
        // Captured once; the page listener keeps using this value even if the login state changes
        // later.
        final boolean memberLogged = !TextUtils.isEmpty(getMemberId());
        // Opens on follow when a member is stored, otherwise on discover; for example, a
        // logged-out start shows position 1 and auto-refreshes discover.
        tabView.setupWithViewPager(pager, memberLogged ? 0 : 1);
        if (memberLogged) {
            followRefresh.autoRefresh();
        }
        else {
            discoverRefresh.autoRefresh();
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        if (!memberLogged) {
                            if (tabLoaded[0] == 0) {
                                followRefresh.autoRefresh();
                                tabLoaded[0] = 1;
                            }
                        }
                        break;
                    case 1:
                        if (memberLogged) {
                            if (tabLoaded[1] == 0) {
                                discoverRefresh.autoRefresh();
                                tabLoaded[1] = 1;
                            }
                        }
                        break;
                    case 2:
                        if (tabLoaded[2] == 0) {
                            nearbyRefresh.autoRefresh();
                            tabLoaded[2] = 1;
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Read after the tabs are set up; getMemberId above has already filled it if a value was
        // stored.
        memberId = PreferenceStore.getStringOrEmpty("FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5");
        if (TextUtils.isEmpty(memberId)) {
            record.setVisibility(View.GONE);
        }
        else {
            record.setVisibility(View.VISIBLE);
        }

        afterViewSetup();
    }

    private void afterViewSetup() {

    }

    @Override
    protected void fetchData() {
    }

    /**
     * Called by PreferenceStore for the key registered in initData; a non-empty value shows the
     * post button and an empty one hides it.
     */
    @Override
    public void onParamChanged(String name, String value) {
        Log.w("dev_user", "onParamChange, key = " + name + ", value = " + value);
        if ("DE843CFB5579EFF5804D002A722797CC".equals(name)) {
            record.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the store stops calling into this destroyed fragment.
        PreferenceStore.removeListener("DE843CFB5579EFF5804D002A722797CC", this);
    }

    /**
     * Pull-down handler shared by all three layouts; the target tab comes from
     * pager.getCurrentItem().
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        switch (pager.getCurrentItem()) {
            case 0:
                // The follow feed needs a member, so without one it prompts for login and closes
                // the header at once instead of loading.
                if (TextUtils.isEmpty(getMemberId())) {
                    promptLogin();
                    followRefresh.finishRefresh();
                }
                else {
                    loadFollow(true);
                    // Caps the header at refreshDelay; the network callback can close it sooner.
                    followRefresh.finishRefresh(refreshDelay);
                }
                break;
            case 1:
                loadDiscover(true);
                discoverRefresh.finishRefresh(refreshDelay);
                break;
            case 2:
                loadNearby(true);
                nearbyRefresh.finishRefresh(refreshDelay);
                break;
        }
    }

    /**
     * This is the counterpart of onRefresh with up = false, so each loader extends its list at the tail
     * using the last item's timestamp.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        switch (pager.getCurrentItem()) {
            case 0:
                // Same login guard as onRefresh, closing the footer instead of the header.
                if (TextUtils.isEmpty(getMemberId())) {
                    promptLogin();
                    followRefresh.finishLoadmore();
                }
                else {
                    loadFollow(false);
                    followRefresh.finishLoadmore(refreshDelay);
                }
                break;
            case 1:
                loadDiscover(false);
                discoverRefresh.finishLoadmore(refreshDelay);
                break;
            case 2:
                loadNearby(false);
                nearbyRefresh.finishLoadmore(refreshDelay);
                break;
        }
    }

    /**
     * Re-reads the preference whenever the cached id is empty, so a login after start-up is picked
     * up on the next call; it still returns empty while logged out.
     */
    private String getMemberId() {
        if (TextUtils.isEmpty(memberId)) {
            memberId = PreferenceStore.getStringOrEmpty("FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5");
        }
        return memberId;
    }

    /**
     * Shows a toast asking the user to log in, then opens the login screen.
     */
    private void promptLogin() {
        DisplayUtil.showToast("刷新失败，请先登录！");
        IntentNavigator.openLogin(getActivity());
    }

    /**
     * Holds the views of one dynamic_detail_item row, looked up once at creation so binding does
     * not repeat findViewById.
     */
    class DynamicViewHolder extends RecyclerView.ViewHolder {
        View merchant;
        CircleImageView merchantIcon;
        TextView merchantName;
        TextView addTime;
        DrawableCenterTextView followButton;
        DrawableCenterTextView followingButton;
        TextView content;
        RecyclerView images;
        View productDetail;
        ImageView productIcon;
        TextView productName;
        TextView productPrice;
        TextView cycleName;
        DrawableCenterTextView commentButton;
        DrawableCenterTextView shareButton;
        DrawableCenterTextView likeButton;
        LinearLayout commentDetail;

        public DynamicViewHolder(View itemView) {
            super(itemView);
            merchant = itemView.findViewById(R.id.merchant);
            merchantIcon = itemView.findViewById(R.id.merchant_icon);
            merchantName = itemView.findViewById(R.id.merchant_name);
            addTime = itemView.findViewById(R.id.merchant_add_time);
            followButton = itemView.findViewById(R.id.follow);
            followingButton = itemView.findViewById(R.id.following);
            content = itemView.findViewById(R.id.dynamic_content);
            images = itemView.findViewById(R.id.images);
            productDetail = itemView.findViewById(R.id.product_detail);
            productIcon = itemView.findViewById(R.id.product_icon);
            productName = itemView.findViewById(R.id.product_name);
            productPrice = itemView.findViewById(R.id.product_price);
            cycleName = itemView.findViewById(R.id.cycle_name);
            commentButton = itemView.findViewById(R.id.comment);
            shareButton = itemView.findViewById(R.id.share);
            likeButton = itemView.findViewById(R.id.like);
            commentDetail = itemView.findViewById(R.id.comment_detail);
        }
    }

    /**
     * Backs one feed tab. The list it owns is also read directly by the load methods for paging
     * anchors and cache writes.
     */
    class DynamicAdapter extends RecyclerView.Adapter {
        List<BusinessCycleDynamicInfo> dynamics;

        public DynamicAdapter() {
            this.dynamics = new ArrayList<>();
        }

        public List<BusinessCycleDynamicInfo> getDynamics() {
            return dynamics;
        }

        /**
         * Fills a row from the post at this position: avatar, name, time, follow state, text,
         * image grid, an optional product card and the circle tag, plus click handlers that
         * capture this post.
         */
        public void bindDynamic(final DynamicViewHolder holder, int position) {
            final BusinessCycleDynamicInfo info = dynamics.get(position);
            // The custom ViewTarget sets the drawable directly on the view, including the
            // placeholder when loading starts.
            Glide.with(getActivity())
                    .load(info.getMerchant_ImageURl())
                    .placeholder(R.mipmap.default_img)
                    .into(new ViewTarget<CircleImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable>(holder.merchantIcon) {
                        @Override
                        public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                      com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable>
                                              transition) {
                            holder.merchantIcon.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            holder.merchantIcon.setImageDrawable(placeholder);
                        }
                    });
            holder.merchantName.setText(info.getMerchant_Name());
            // Falls back to the server-supplied add time when the timestamp cannot be parsed.
            String timeStr = formatTime(info.getTimeStamp());
            if (TextUtils.isEmpty(timeStr)) {
                timeStr = info.getAddTime();
            }
            holder.addTime.setText(timeStr);
            // Follow state 1 shows the "following" button; any other value shows "follow".
            if (info.getFollowState() == 1) {
                holder.followButton.setVisibility(View.GONE);
                holder.followingButton.setVisibility(View.VISIBLE);
            }
            else {
                holder.followButton.setVisibility(View.VISIBLE);
                holder.followingButton.setVisibility(View.GONE);
            }
            holder.content.setText(info.getDynamicContent());
            ArrayList<String> imageList = info.getDynamicImages();
            if (imageList != null && imageList.size() > 0) {
                holder.images.setVisibility(View.VISIBLE);
                // A new three-column grid and adapter are built on every bind, so a recycled row
                // never keeps the previous post's images.
                holder.images.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                ImageAdapter imageAdapter = new ImageAdapter();
                holder.images.setAdapter(imageAdapter);
                imageAdapter.setImages(imageList);
            }
            else {
                holder.images.setVisibility(View.GONE);
            }
            // An empty product id hides the product card. Otherwise the card shows the product
            // and, when clicked, opens a web page with the product id.
            if (TextUtils.isEmpty(info.getProduct_Id())) {
                holder.productDetail.setVisibility(View.GONE);
            }
            else {
                holder.productDetail.setVisibility(View.VISIBLE);
                Glide.with(getActivity())
                        .load(info.getProductImage_URL())
                        .placeholder(R.mipmap.default_img)
                        .into(new ViewTarget<ImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable>(holder.productIcon) {
                            @Override
                            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                          com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable>
                                                  transition) {
                                holder.productIcon.setImageDrawable(resource);
                            }

                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                holder.productIcon.setImageDrawable(placeholder);
                            }
                        });
                holder.productName.setText(info.getProduct_Name());
                // The price text is the yuan sign followed by String.valueOf of the price.
                holder.productPrice.setText("￥" + String.valueOf(info.getProduct_Price()));
                holder.productDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentNavigator.openWebPage(getActivity(), info.getProduct_Id());
                    }
                });
            }
            holder.cycleName.setText("#" + info.getCycle_Name());
            holder.merchant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentNavigator.openMerchant(getActivity(), info.getMerchant_Id());
                }
            });
            // Follow reads the member id fresh from preferences. On code 200 it swaps the buttons
            // and writes state 1 back into the post, so a later rebind shows the same state.
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String memberId = PreferenceStore.getStringOrEmpty("FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5");
                    if (TextUtils.isEmpty(memberId)) {
                        promptLogin();
                    }
                    else {
                        Map<String, String> params = new HashMap<>();
                        params.put("Merchant_Id", info.getMerchant_Id());
                        params.put("Member_Id", memberId);
                        // The signature covers only Merchant_Id and Member_Id, which are put
                        // before Sign itself.
                        params.put("Sign", SignUtil.sign(params));
                        MerchantCityApi.getInstance().postToUrl(params, "https://api.shop-service.example/api/MerchantServer/AttentionMerchant",
                                new ResultCallback<BaseResult>() {
                                    @Override
                                    public void onResult(BaseResult result) {
                                        if (result != null) {
                                            if (result.getCode() == 200) {
                                                holder.followButton.setVisibility(View.GONE);
                                                holder.followingButton.setVisibility(View.VISIBLE);
                                                info.setFollowState(1);
                                                DisplayUtil.showToast("您已关注：" + info.getMerchant_Name());
                                            }
                                        }
                                    }
                                });
                    }
                }
            });
            // Unfollow mirrors follow and writes state 0 on code 200; a null result or any other
            // code leaves the buttons unchanged.
            holder.followingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String memberId = PreferenceStore.getStringOrEmpty("FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5");
                    if (TextUtils.isEmpty(memberId)) {
                        promptLogin();
                    }
                    else {
                        Map<String, String> params = new HashMap<>();
                        params.put("Merchant_Id", info.getMerchant_Id());
                        params.put("Member_Id", memberId);
                        params.put("Sign", SignUtil.sign(params));
                        MerchantCityApi.getInstance().postToUrl(params, "https://api.shop-service.example/api/MerchantServer/CancelAttentionMerchant",
                                new ResultCallback<BaseResult>() {
                                    @Override
                                    public void onResult(BaseResult result) {
                                        if (result != null) {
                                            if (result.getCode() == 200) {
                                                holder.followButton.setVisibility(View.VISIBLE);
                                                holder.followingButton.setVisibility(View.GONE);
                                                info.setFollowState(0);
                                                DisplayUtil.showToast("不再关注：" + info.getMerchant_Name());
                                            }
                                        }
                                    }
                                });
                    }
                }
            });
            holder.cycleName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentNavigator.openCycle(getActivity(), info.getCycle_Id());
                }
            });
        }

        public DynamicViewHolder createDynamicHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dynamic_detail_item, parent, false);
            return new DynamicViewHolder(itemView);
        }

        /**
         * Appends the page, and for up = true rotates the list right by the page size to move the
         * page to the front. Example: [a, b, c] plus [x, y] gives [a, b, c, x, y], and rotating by
         * 2 gives [x, y, a, b, c]. The order within the page is kept.
         */
        public void addDynamics(List<BusinessCycleDynamicInfo> dynamics, boolean up) {
            this.dynamics.addAll(dynamics);
            if (up) {
                Collections.rotate(this.dynamics, dynamics.size());
            }
            // A full refresh is used because existing items may have shifted position.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return dynamics == null ? 0 : dynamics.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns a DynamicViewHolder.
            bindDynamic((DynamicViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createDynamicHolder(parent, viewType);
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
        }
    }

    /**
     * Fills one post's image grid. The list is set through setImages and is also passed whole to
     * the full-screen viewer.
     */
    class ImageAdapter extends RecyclerView.Adapter {
        private ArrayList<String> images;

        /**
         * Opens ImagePagerActivity with every image URL and the tapped index, so the viewer starts
         * on that picture.
         */
        private void openImage(int pos) {
            Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
            intent.putStringArrayListExtra("images", images);
            intent.putExtra("position", pos);
            getActivity().startActivity(intent);
        }

        public void bindImage(final ImageViewHolder holder,final int position) {
            Glide.with(getActivity())
                    .load(images.get(position))
                    .placeholder(R.mipmap.default_img)
                    .into(new ViewTarget<ImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable>(holder.image) {
                        @Override
                        public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                      com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable>
                                              transition) {
                            holder.image.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            holder.image.setImageDrawable(placeholder);
                        }
                    });
            // The position is captured at bind time; the list is replaced only through setImages,
            // which rebinds every cell.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImage(position);
                }
            });
        }

        public ImageViewHolder createImageHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dynamic_image_item, parent, false);
            // Each cell is a square one third of the screen width minus 32 dp. Example: on a 1080
            // px screen at density 3, 32 dp is 96 px, so (1080 − 96) / 3 = 328 px, with integer
            // division dropping any remainder.
            int gridWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(32.0F);
            int imageWidth = gridWidth / 3;
            // Inflating with a parent and attachToRoot false gives the root layout params, which
            // is what makes this dereference valid.
            itemView.getLayoutParams().width = imageWidth;
            itemView.getLayoutParams().height = imageWidth;
            return new ImageViewHolder(itemView);
        }

        public void setImages(ArrayList<String> images) {
            this.images = images;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns an ImageViewHolder.
            bindImage((ImageViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createImageHolder(parent, viewType);
        }
    }

}
