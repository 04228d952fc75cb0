/*
 * Shows a circle's home screen: a header with name, description and images, a map centred on the
 * circle, two paged ranking lists (merchants and products) with load-more, and actions to follow,
 * unfollow, share, scan and search. onCreate reads the circle id from the intent and the member id
 * from preferences, sets up the map and the title bar that fades in while scrolling, then calls
 * loadDetail. Only the detail callback stores cycleInfo and calls setupTabs, which builds both
 * lists and requests their first pages. loadMerchants reads coordinates from cycleInfo, so list
 * loading has to follow a successful detail load. pageCounts holds the next page to request for
 * each list, and the map view receives the activity's lifecycle calls.
 */
package com.cloud.city.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.cloud.city.R;
import com.cloud.city.adapter.MerchantListAdapter;
import com.cloud.city.adapter.ProductListAdapter;
import com.cloud.city.adapter.ViewListPagerAdapter;
import com.cloud.city.api.MerchantCityApi;
import com.cloud.city.base.BaseActivity;
import com.cloud.city.bean.BaseResult;
import com.cloud.city.bean.ConvergeHomeResult;
import com.cloud.city.bean.NearbyMerchantsResult;
import com.cloud.city.bean.ProductTotalResult;
import com.cloud.city.callback.ResultCallback;
import com.cloud.city.callback.UrlBuilder;
import com.cloud.city.share.SNSPlatform;
import com.cloud.city.share.ShareDialog;
import com.cloud.city.statusbar.StatusBarUtils;
import com.cloud.city.util.DisplayUtil;
import com.cloud.city.util.ImageSaver;
import com.cloud.city.util.IntentNavigator;
import com.cloud.city.util.PreferenceStore;
import com.cloud.city.util.SignUtil;
import com.cloud.city.widget.RoundedCornersTransformation;
import com.cloud.city.widget.SlideTabView;
import com.cloud.city.widget.scrollable.ScrollableLayout;
import com.cloud.city.zxing.SchemeHandler;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 圈子主页
 */
public class CycleActiviy extends BaseActivity {

    @BindView(R.id.header_bg)
    ImageView header;
    @BindView(R.id.cycle_icon)
    ImageView icon;
    @BindView(R.id.cycle_name)
    TextView name;
    @BindView(R.id.cycle_desc)
    TextView desc;
    @BindView(R.id.back)
    View back;
    @BindView(R.id.follow)
    View follow;
    @BindView(R.id.following)
    View following;
    @BindView(R.id.share)
    View share;
    @BindView(R.id.sl_container)
    ScrollableLayout scrollableLayout;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.tab)
    SlideTabView tabView;
    @BindView(R.id.map)
    MapView map;
    @BindView(R.id.title_bar)
    View mTitleBar;
    /**
     * Taken from the map view in onCreate. The detail callback later moves its camera to the
     * circle.
     */
    private AMap aMap;

    private String cycleId;
    private String memberId;
    private String token;
    /**
     * Stays null until a non-null detail response arrives. setupTabs and share return early while
     * it is null, and loadMerchants dereferences it.
     */
    private ConvergeHomeResult cycleInfo;
    private ShareDialog shareDialog;
    /**
     * Used to post share results onto the main thread, so the dialog and toast are touched there.
     */
    private Handler handler = new Handler();
    /**
     * Filled in asynchronously after the detail loads. If the download has not finished, share
     * sends no image.
     */
    private String shareImagePath;
    /**
     * Created anew by each setupTabs call. The load-more listeners and request callbacks close
     * them.
     */
    SmartRefreshLayout listRefresh, productRefresh;
    MerchantListAdapter merchantAdapter;
    ProductListAdapter productAdapter;
    /**
     * Index 0 is the merchant list and index 1 the product list. Both start at 1, while setupTabs
     * asks for page 1 directly, so the first non-null response raises a counter to 2 and the next
     * load-more asks for page 2.
     */
    int[] pageCounts = {1, 1};
    int pageSize = 10;

    /**
     * 加载详情
     */
    private void loadDetail() {
        // The member counts as logged in when the stored member id is non-empty.
        boolean login = !TextUtils.isEmpty(memberId);
        Map<String, String> params = new HashMap<>();
        params.put("Cycle_Id", cycleId);
        // SignUtil.sign sees Member_Id as null when no one is logged in. The empty string is put
        // in only after the signature has been computed, so moving that line above the signing
        // would change the signed input.
        params.put("Member_Id", login ? memberId : null);
        params.put("Sign", SignUtil.sign(params));
        //上传排在签名之后
        if (!login) params.put("Member_Id", "");
        MerchantCityApi.getInstance().getCycleInfo(params, new ResultCallback<ConvergeHomeResult>() {
            @Override
            public void onResult(ConvergeHomeResult circleIndexInfoResult) {
                // A null result leaves the header blank and never builds the tabs.
                if (circleIndexInfoResult != null) {
                    Glide.with(CycleActiviy.this)
                            .load(circleIndexInfoResult.getBackgroundAsset_URL())
                            .placeholder(R.mipmap.default_img)
                            .into(header);
                    Glide.with(CycleActiviy.this)
                            .load(circleIndexInfoResult.getCycleImage_URL())
                            .transform(new BitmapTransformation[]{new RoundedCornersTransformation(CycleActiviy.this, DisplayUtil.dp2px(8))})
                            .into(icon);
                    name.setText(circleIndexInfoResult.getCycle_Name());
                    desc.setText(circleIndexInfoResult.getCycle_Desc());
                    // Only a follow state of 1 shows the following button. Any other value shows
                    // the follow button.
                    if (circleIndexInfoResult.getFollowState() == 1) {
                        follow.setVisibility(View.GONE);
                        following.setVisibility(View.VISIBLE);
                    } else {
                        follow.setVisibility(View.VISIBLE);
                        following.setVisibility(View.GONE);
                    }
                    // The coordinates arrive as strings and are parsed here. A non-numeric value
                    // makes Double.valueOf throw before cycleInfo is stored.
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.valueOf(circleIndexInfoResult.getCycle_Latitude()), Double.valueOf(circleIndexInfoResult.getCycle_Longitude()))));
                    // Stored before setupTabs because setupTabs returns early on a null cycleInfo
                    // and loadMerchants reads the coordinates from it.
                    cycleInfo = circleIndexInfoResult;
                    setupTabs(1, pageSize);
                    // The circle icon is saved to a local file so that share can attach it by
                    // path.
                    ImageSaver.downloadAndSave(CycleActiviy.this, circleIndexInfoResult.getCycleImage_URL(), new ResultCallback<String>() {
                        @Override
                        public void onResult(String path) {
                            shareImagePath = path;
                        }
                    });

                }
            }
        });
    }

    /**
     * 配置tab页和数据
     */
    private void setupTabs(final int pageIndex, final int pageSize) {
        // Without circle details there are no coordinates for the merchant request, so no tabs are
        // built.
        if (cycleInfo == null) return;
        // The order of the titles matches the order of the views added below and the indices of
        // pageCounts: 0 for merchants, 1 for products.
        final List<String> titles = new ArrayList<>();
        titles.add("店铺排行");
        titles.add("商品排行");
        List<View> views = new ArrayList<>();
        ListView merchantListView = new ListView(this);
        merchantListView.setDivider(new ColorDrawable(DisplayUtil.getColor(R.color.G5)));
        merchantListView.setDividerHeight(DisplayUtil.dp2px(1));
        merchantListView.setVerticalScrollBarEnabled(false);
        merchantAdapter = new MerchantListAdapter(this);
        merchantListView.setAdapter(merchantAdapter);
        listRefresh = new SmartRefreshLayout(this);
        // Pull-to-refresh is off, so each list can only load more.
        listRefresh.setEnableRefresh(false);
        listRefresh.getLayout().addView(merchantListView);
        listRefresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // This closes the load-more indicator after at most 10000 ms. The request callback
                // closes it sooner.
                listRefresh.finishLoadmore(10000);
                // Asks for the next page recorded for merchants, with the page size captured by
                // this setupTabs call.
                loadMerchants(pageCounts[0], pageSize);
            }
        });
        ListView productListView = new ListView(this);
        productListView.setDivider(new ColorDrawable(DisplayUtil.getColor(R.color.G5)));
        productListView.setDividerHeight(DisplayUtil.dp2px(1));
        productListView.setVerticalScrollBarEnabled(false);
        productAdapter = new ProductListAdapter(this);
        productListView.setAdapter(productAdapter);
        productRefresh = new SmartRefreshLayout(this);
        productRefresh.setEnableRefresh(false);
        productRefresh.getLayout().addView(productListView);
        productRefresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                productRefresh.finishLoadmore(10000);
                loadProducts(pageCounts[1], pageSize);
            }
        });
        views.add(listRefresh);
        views.add(productRefresh);
        ViewListPagerAdapter adapter = new ViewListPagerAdapter(titles, views);
        pager.setAdapter(adapter);
        tabView.setupWithViewPager(pager, 0);
        // Both first-page requests go out together. The page index of 1 makes each loader reset
        // its adapter before it sends.
        loadMerchants(pageIndex, pageSize);
        loadProducts(pageIndex, pageSize);
    }

    /**
     * 加载商品列表
     */
    private void loadProducts(final int pageIndex, int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("Id", cycleId);
        params.put("PageIndex", String.valueOf(pageIndex));
        params.put("PageSize", String.valueOf(pageSize));
        // The signature covers Id, PageIndex and PageSize and is computed after all three are set.
        params.put("Sign", SignUtil.sign(params));
        // For the first page the adapter is reset before the request goes out, so stale rows are
        // not left showing while the request runs.
        if (pageIndex == 1) productAdapter.setData(null, true);
        MerchantCityApi.getInstance().getProductsByCycleId(params, new ResultCallback<ProductTotalResult>() {
            @Override
            public void onResult(ProductTotalResult productTotalResult) {
                if (productTotalResult != null) {
                    // The flag is true only for the first page. The counter is raised whenever a
                    // result object arrives, whether or not it holds products.
                    productAdapter.setData(productTotalResult.getProductResult(), pageIndex == 1);
                    pageCounts[1]++;
                }
                // Runs on both success and a null result, so the load-more indicator always
                // closes.
                productRefresh.finishLoadmore();
            }
        });
    }

    /**
     * 加载店铺列表
     */
    private void loadMerchants(final int pageIndex, int pageSize) {
        Map<String, String> params = new HashMap<>();
        // Relies on cycleInfo being set. The only callers are setupTabs and its load-more
        // listener, which both run after the detail has loaded.
        params.put("Longitude", cycleInfo.getCycle_Longitude());
        params.put("Latitude", cycleInfo.getCycle_Latitude());
        params.put("Cycle_Id", cycleId);
        params.put("PageIndex", String.valueOf(pageIndex));
        params.put("PageSize", String.valueOf(pageSize));
        params.put("Sign", SignUtil.sign(params));
        // Page 1 resets the merchant adapter before the request.
        if (pageIndex == 1) merchantAdapter.setData(null);
        MerchantCityApi.getInstance().getMerchantsByCycleId(params, new ResultCallback<NearbyMerchantsResult>() {
            @Override
            public void onResult(NearbyMerchantsResult nearbyMerchantsResult) {
                if (nearbyMerchantsResult != null) {
                    merchantAdapter.setData(nearbyMerchantsResult.getNearbyMerchantList());
                    //当请求成功即有数据才递增页码，否则视为没有新数据
                    pageCounts[0]++;
                }
                // Called whatever the result, to close the indicator that the load-more listener
                // opened.
                listRefresh.finishLoadmore();
            }
        });
    }

    /**
     * 可分享到第三方平台
     */
    private void share() {
        // Sharing needs the circle name and description, so nothing happens before the details
        // load.
        if (cycleInfo == null) return;
        List<String> plateList = SNSPlatform.getInstance(getBaseContext()).getPlatformList();
        HashMap<String, Object> shareArgs = new HashMap<>();
        shareArgs.put("share_type", 4);
        shareArgs.put("share_title", "我在【" + cycleInfo.getCycle_Name() + "】，快来围观这个圈子吧！");
        shareArgs.put("share_text", cycleInfo.getCycle_Desc());
        // The image is attached only after the icon download has reported a path. Otherwise the
        // share goes out without an image.
        if (!TextUtils.isEmpty(shareImagePath)) {
            shareArgs.put("image_path", shareImagePath);
        }
        shareArgs.put("share_url", UrlBuilder.getCircleStoreUrl(cycleId));
        // Each call builds a new dialog and overwrites the field. The result callbacks dismiss
        // whichever dialog the field holds when they run.
        shareDialog = new ShareDialog(this);
        shareDialog.setShareArgs(shareArgs);
        shareDialog.setSharePlateFormList(plateList);

        shareDialog.setOnClickListener(new ShareDialog.OnClickListener() {
            @Override
            public void OnClick(View view, int position, HashMap<String, Object> shareArgs, String platform) {

                SNSPlatform.getInstance(getBaseContext())
                        .shareToPlatform(platform, shareArgs, new SNSPlatform.NotiyShareEvent() {
                            @Override
                            public void onSucc() {

                                // The platform may report on another thread. Posting through
                                // handler keeps dismiss and the toast on the main thread.
                                handler.post(new Runnable() {
                                    public void run() {
                                        shareDialog.dismiss();
                                        Toast.makeText(getBaseContext(), "分享成功", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override
                            public void onError(int code, final String message) {

                                handler.post(new Runnable() {
                                    public void run() {
                                        shareDialog.dismiss();
                                        Toast.makeText(getBaseContext(), "分享失败," + message, Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        });
            }
        });
        shareDialog.show();
    }

    /**
     * 关注圈子
     */
    private void follow() {
        // The member id is read again on each tap, so a login that happened after onCreate is
        // noticed. The field is refreshed too.
        memberId = PreferenceStore.getStringOrEmpty("FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5");
        boolean login = !TextUtils.isEmpty(memberId);
        // Without a member id, the login screen opens and no request is sent.
        if (!login) {
            IntentNavigator.openLogin(this);
            DisplayUtil.showToast("请先登录！");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("Cycle_Id", cycleId);
        params.put("Member_Id", login ? memberId : null);
        params.put("Token", login ? PreferenceStore.getStringOrEmpty("9F330633FD608537FD5848ACF113C0BD") : null);
        params.put("Sign", SignUtil.sign(params));
        //上传排在签名之后
        if (!login) {
            params.put("Member_Id", "");
            params.put("Token", "");
        }
        MerchantCityApi.getInstance().postToUrl(params, "https://api.shop.example/api/CloundConvergeServer/CycleFollow", new ResultCallback<BaseResult>() {
            @Override
            public void onResult(BaseResult baseResult) {
                // The following button appears only when a non-null result carries code 200. Any
                // other outcome leaves the buttons as they were and shows no message.
                if (baseResult != null && baseResult.getCode() == 200) {
                    // Keeps the cached follow state in line with the buttons.
                    if (cycleInfo != null) cycleInfo.setFollowState(1);
                    follow.setVisibility(View.GONE);
                    following.setVisibility(View.VISIBLE);
                    DisplayUtil.showToast("圈子关注成功!");
                }
            }
        });
    }

    /**
     * 取消关注
     */
    private void unfollow() {
        // Reads the member id again for the same reason as follow.
        memberId = PreferenceStore.getStringOrEmpty("FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5");
        boolean login = !TextUtils.isEmpty(memberId);
        if (!login) {
            IntentNavigator.openLogin(this);
            DisplayUtil.showToast("请先登录！");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("Cycle_Id", cycleId);
        params.put("Member_Id", login ? memberId : null);
        params.put("Token", login ? PreferenceStore.getStringOrEmpty("9F330633FD608537FD5848ACF113C0BD") : null);
        params.put("Sign", SignUtil.sign(params));
        //上传排在签名之后
        if (!login) {
            params.put("Member_Id", "");
            params.put("Token", "");
        }
        MerchantCityApi.getInstance().postToUrl(params, "https://api.shop.example/api/CloundConvergeServer/CancelCycleFollow", new ResultCallback<BaseResult>() {
            @Override
            public void onResult(BaseResult baseResult) {
                // As in follow, only code 200 switches the buttons back and sets the cached state
                // to 0.
                if (baseResult != null && baseResult.getCode() == 200) {
                    if (cycleInfo != null) cycleInfo.setFollowState(0);
                    following.setVisibility(View.GONE);
                    follow.setVisibility(View.VISIBLE);
                    DisplayUtil.showToast("已取消关注!");
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cycle);
        ButterKnife.bind(this);
        StatusBarUtils.setStatusBarMode(this, true);
        // cycleId comes only from the intent extra and is sent with every request on this screen.
        cycleId = getIntent().getStringExtra("cycle_id");
        memberId = PreferenceStore.getStringOrEmpty("FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5");
        token = PreferenceStore.getStringOrEmpty("9F330633FD608537FD5848ACF113C0BD");
        // The map view needs this call before getMap and the map settings below.
        map.onCreate(savedInstanceState);
        aMap = map.getMap();
        aMap.setMapLanguage("zh_cn");
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        aMap.setMyLocationEnabled(false);
        // Zoom is set once here. loadDetail later changes only the centre, so this zoom level
        // stays.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setZoomInByScreenCenter(true);
        settings.setLogoPosition(2);
        scrollableLayout.setOffset(DisplayUtil.dp2px(74));
        scrollableLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScrollChanged(int currentY, int maxY) {
                // Title bar alpha grows with the fourth power of the scroll fraction. Halfway
                // (fraction = 0.5) gives 0.0625 × 255 ≈ 15, and fully scrolled gives 255, so the bar
                // stays nearly clear until late in the scroll.
                float fraction = (float) currentY / maxY;
                mTitleBar.setBackgroundColor(Color.argb((int) (fraction * (fraction * fraction * fraction) * 255.0F), 106, 103, 221));
            }
        });
        // Runs last, so the map and the scroll listener are ready before the detail callback moves
        // the camera and builds the tabs.
        loadDetail();
    }

    @OnClick({R.id.back, R.id.follow, R.id.following, R.id.share, R.id.quan_scan, R.id.quan_search})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.follow:
                follow();
                break;
            // The following button is shown only while the circle is followed, so tapping it
            // unfollows.
            case R.id.following:
                unfollow();
                break;
            case R.id.share:
                share();
                break;
            // Scanning needs the camera, so this goes through the permission check first.
            case R.id.quan_scan:
                requestCameraPermission();
                break;
            case R.id.quan_search:
                IntentNavigator.openSearch(this, 1, cycleId);
                break;
        }
    }

    /**
     * 相机权限处理
     */
    private void requestCameraPermission() {
        // The permission request uses code 1, which onRequestPermissionsResult matches.
        int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            IntentNavigator.startScan(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // An empty result array, as when the request is interrupted, counts as a denial and
            // shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                IntentNavigator.startScan(this);
            } else {
                DisplayUtil.showToast("请开启相机权限！");
            }
        } else {
            // Other request codes are left to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-empty scan result is passed to SchemeHandler. A null or empty string is
        // ignored.
        String result = IntentNavigator.parseScanResult(requestCode, resultCode, data);
        if (!TextUtils.isEmpty(result)) SchemeHandler.handleScheme(this, result);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view gets each lifecycle call from the activity so it can pause, resume, save
        // and release its state with the screen.
        map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        map.onDestroy();
    }

}
