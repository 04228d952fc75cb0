/*
 * Shows one merchant's storefront: a collapsing header filled from a merchant-home request, and
 * four paged product lists, one per sort order, shown as tabs. onCreate binds the views, reads the
 * merchant id from the intent and the member id from preferences, then starts initView. initPages
 * builds the tabs and requests the first page of sort 0, and loadMerchantInfo fills the header.
 * Each tab's list fetches more pages on pull-up through loadProducts, whose callback advances that
 * tab's entry in pageIndexes. Header buttons go through onClick to the follow, red-envelope, scan
 * and share actions. Phone calls and the camera first pass a runtime permission request that
 * onRequestPermissionsResult answers.
 */
package com.cloud.city.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cloud.city.R;
import com.cloud.city.adapter.ProductListAdapter;
import com.cloud.city.adapter.ViewListPagerAdapter;
import com.cloud.city.api.MerchantCityApi;
import com.cloud.city.base.BaseActivity;
import com.cloud.city.bean.BaseResult;
import com.cloud.city.bean.MerchantPageHomeResutl;
import com.cloud.city.bean.ProductTotalResult;
import com.cloud.city.bean.RedEnvelopeResult;
import com.cloud.city.bean.ResponseBean;
import com.cloud.city.callback.ResultCallback;
import com.cloud.city.callback.UrlBuilder;
import com.cloud.city.share.SNSPlatform;
import com.cloud.city.share.ShareDialog;
import com.cloud.city.statusbar.StatusBarUtils;
import com.cloud.city.util.ImageSaver;
import com.cloud.city.util.IntentNavigator;
import com.cloud.city.util.PreferenceStore;
import com.cloud.city.util.ScoreParser;
import com.cloud.city.util.SignUtil;
import com.cloud.city.util.DisplayUtil;
import com.cloud.city.widget.BottomPopupDialog;
import com.cloud.city.widget.CustomListView;
import com.cloud.city.widget.ScoreView;
import com.cloud.city.widget.SlideTabView;
import com.cloud.city.widget.scrollable.ScrollHelper;
import com.cloud.city.widget.scrollable.ScrollableLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerchantActivity extends BaseActivity {

    /**
     * Header image; initView fixes its alpha at 0.5, and loadMerchantInfo has Glide load the
     * merchant picture into it.
     */
    @BindView(R.id.header_bg)
    ImageView header;

    /**
     * Photo-count label, shown only when the merchant reports more than one image.
     */
    @BindView(R.id.img_count)
    TextView img_count;

    /**
     * Phone entry; it gets a click listener only when the merchant returns at least one customer
     * number.
     */
    @BindView(R.id.tel)
    View tel;

    @BindView(R.id.shop_name)
    TextView shop_name;

    @BindView(R.id.score)
    ScoreView score;

    @BindView(R.id.price)
    TextView price;

    @BindView(R.id.address)
    TextView address;

    @BindView(R.id.back)
    View back;

    @BindView(R.id.more)
    View more;

    @BindView(R.id.share)
    View share;

    /**
     * Follow button; its activated state mirrors followed.
     */
    @BindView(R.id.follow)
    View follow;

    @BindView(R.id.pager)
    ViewPager pager;

    @BindView(R.id.tab)
    SlideTabView tabView;

    @BindView(R.id.zhekou)
    TextView zhekou;

    @BindView(R.id.sale_count)
    TextView count;

    /**
     * Red-envelope button, visible only when the merchant home data reports HaveRed as 1.
     */
    @BindView(R.id.red_bag)
    View redBag;

    /**
     * Container that collapses the header as the content scrolls; its scroll position drives the
     * title bar colour.
     */
    @BindView(R.id.sl_container)
    ScrollableLayout slContainer;

    /**
     * Title bar whose background alpha grows with the scroll of slContainer.
     */
    @BindView(R.id.title_bar)
    View mTitleBar;

    /**
     * Last merchant home result; it stays null until loadMerchantInfo gets a result, and until
     * then showShareDialog does nothing.
     */
    MerchantPageHomeResutl merchantInfo;

    // next page to load for each tab
    int[] pageIndexes = {1, 1, 1, 1};

    /**
     * Page size for pull-up loads and for the first-page request in onPageSelected.
     */
    int pageSize = 10;
    /**
     * One adapter and one refresh layout per tab, in sort-type order 0 to 3; loadProducts picks
     * the pair by sortType.
     */
    ProductListAdapter allAdapter;
    ProductListAdapter salesAdapter;
    ProductListAdapter newAdapter;
    ProductListAdapter priceAdapter;
    SmartRefreshLayout allRefresh;
    SmartRefreshLayout salesRefresh;
    SmartRefreshLayout newRefresh;
    SmartRefreshLayout priceRefresh;

    /**
     * Taken from the launch intent and sent in every request this screen makes.
     */
    private String merchantId;
    /**
     * Member id read from preferences; empty or null means a guest. toggleFollow reads it again,
     * so a login made after onCreate is seen there, while loadRedEnvelope uses whatever value was
     * last read.
     */
    private String memberId;
    /**
     * Whether the member follows this merchant; set from FollowState and flipped only after the
     * server answers 200.
     */
    private boolean followed;

    private ShareDialog shareDialog;
    /**
     * Number waiting for the CALL_PHONE grant; onRequestPermissionsResult dials it when request
     * code 1 is granted.
     */
    private String pendingPhone;
    /**
     * Local path of the downloaded header picture; null until the download callback runs, and
     * while null the share dialog goes without an image.
     */
    String shareImagePath;
    /**
     * Created as the activity is built on the main thread, so runnables posted to it from the
     * share callbacks run on that thread.
     */
    Handler handler = new Handler();

    /**
     * initPages must run before any product callback arrives, because it creates the adapters and
     * refresh layouts that those callbacks write to.
     */
    private void initView() {
        header.setAlpha(0.5f);
        initPages();
        loadMerchantInfo();
    }

    /**
     * Requests one page of products for a sort type and hands the result to that tab's adapter;
     * the sort types follow the tab titles in initPages. A result stores pageIndex + 1 as the
     * tab's next page, so a page 2 answer for sort 1 sets pageIndexes[1] to 3. A null result only
     * ends the load-more state, so the next pull-up asks for the same page again.
     */
    private void loadProducts(final int sortType, int pageIndex, int pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("SortType", String.valueOf(sortType));
        // Merchant_Id is null while the signature is computed and becomes an empty string only
        // after signing. Keep the substitution after the sign call, since the signature is taken
        // over the map as it stands at that moment.
        boolean hasMerchant = !TextUtils.isEmpty(merchantId);
        map.put("Merchant_Id", hasMerchant ? merchantId : null);
        map.put("PageIndex", String.valueOf(pageIndex));
        map.put("PageSize", String.valueOf(pageSize));

        String sign = SignUtil.sign(map);
        map.put("Sign", sign);

        if (!hasMerchant) {
            map.put("Merchant_Id", "");
        }

        MerchantCityApi.getInstance().getMerchantProducts(map, new ResultCallback<ProductTotalResult>() {
            @Override
            public void onResult(ProductTotalResult result) {
                Log.d("MerchantActivity", sortType + " -> " + (null != result ? result.getRecordTotal() : null));
                if (null != result) {
                    // A sort type outside 0 to 3 matches no case and the result is dropped.
                    switch (sortType) {
                        case 0:

                            // The flag is true only for an answer to page 1, so the adapter can
                            // tell the first page from later ones.
                            allAdapter.setData(result.getProductResult(), pageIndex == 1);
                            pageIndexes[0] = pageIndex + 1;
                            allRefresh.finishLoadmore();

                            break;
                        case 1:
                            salesAdapter.setData(result.getProductResult(), pageIndex == 1);
                            pageIndexes[1] = pageIndex + 1;
                            salesRefresh.finishLoadmore();

                            break;
                        case 2:
                            newAdapter.setData(result.getProductResult(), pageIndex == 1);
                            pageIndexes[2] = pageIndex + 1;
                            newRefresh.finishLoadmore();

                            break;
                        case 3:

                            priceAdapter.setData(result.getProductResult(), pageIndex == 1);
                            pageIndexes[3] = pageIndex + 1;
                            priceRefresh.finishLoadmore();

                            break;
                    }
                } else {
                    switch (sortType) {
                        case 0:
                            allRefresh.finishLoadmore();
                            break;

                        case 1:
                            salesRefresh.finishLoadmore();

                            break;

                        case 2:
                            newRefresh.finishLoadmore();

                            break;
                        case 3:
                            priceRefresh.finishLoadmore();

                            break;
                    }
                }
            }
        });
    }


    /**
     * Starts an ACTION_CALL intent, which dials directly; the CALL_PHONE check lives in
     * callPhoneWithPermission and onRequestPermissionsResult rather than here. An empty or null
     * number does nothing.
     */
    @SuppressLint("MissingPermission")
    private void callPhone(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            Intent intentPhone = new Intent(Intent.ACTION_CALL);
            intentPhone.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(intentPhone);
        }
    }

    /**
     * Attaches a click listener to the phone entry only for a non-null, non-empty list. Each click
     * builds a fresh list inside a bottom popup, and picking a row dials that number through the
     * permission check.
     */
    private void showCustomerTels(final List<String> tels) {
        if (null != tels && !tels.isEmpty()) {
            tel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomListView list = new CustomListView(MerchantActivity.this);
                    Drawable divider = new ColorDrawable(0x3F4D4D4D);
                    int height = DisplayUtil.dp2px(1.0f);
                    list.setDivider(divider);
                    list.setDividerHeight(height);
                    // The adapter reads the same tels list that onItemClick indexes, so a row's
                    // position picks its own number.
                    list.setAdapter(new ArrayAdapter<String>(MerchantActivity.this, R.layout.basic_text_item, tels));
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String phoneNumber = tels.get(position);
                            callPhoneWithPermission(phoneNumber);
                        }
                    });

                    BottomPopupDialog dialog = new BottomPopupDialog(MerchantActivity.this, "客服电话", list, "取消");
                    dialog.show();

                }
            });
        }
    }


    /**
     * Builds the four tab pages, wires them to the pager and tab strip, and starts the first load.
     * Each page is a ListView inside a SmartRefreshLayout with pull-down refresh turned off, so
     * pull-up paging is the only gesture it serves.
     */
    private void initPages() {
        slContainer.setOffset(DisplayUtil.dp2px(74.0f));
        slContainer.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScrollChanged(int currentY, int maxY) {
                // The fourth power of the scroll fraction keeps the bar nearly clear until the
                // header is mostly collapsed: halfway gives 0.5^4 * 255 ≈ 15.9, cast to alpha 15,
                // and full scroll gives 255.
                float fraction = currentY / (float) maxY;
                float alpha = fraction * (fraction * fraction * fraction) * 255;
                mTitleBar.setBackgroundColor(Color.argb((int) alpha, 106, 103, 221));

            }
        });


        // Titles and views are added in the same order, and that order is the sort type:
        // onPageSelected passes the page position straight to loadProducts.
        List<View> views = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        titles.add("全部");
        titles.add("销量");
        titles.add("新品");
        titles.add("价格");

        allAdapter = new ProductListAdapter(this);
        salesAdapter = new ProductListAdapter(this);
        newAdapter = new ProductListAdapter(this);
        priceAdapter = new ProductListAdapter(this);

        // One divider drawable and height are shared by all four lists.
        Drawable divider = new ColorDrawable(DisplayUtil.getColor(R.color.G5));
        int height = DisplayUtil.dp2px(1.0f);


        ListView all = new ListView(this);
        all.setDivider(divider);
        all.setDividerHeight(height);
        all.setVerticalScrollBarEnabled(false);
        all.setAdapter(allAdapter);
        allRefresh = new SmartRefreshLayout(this);
        allRefresh.getLayout().addView(all);
        allRefresh.setEnableRefresh(false);
        allRefresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Schedules the load-more state to end after 10000 ms in case no answer comes; the
                // loadProducts callback ends it sooner.
                allRefresh.finishLoadmore(10000);
                // Reads the tab's next page from pageIndexes, which advances only when a result
                // arrives.
                loadProducts(0, pageIndexes[0], pageSize);
            }
        });


        // The other three tabs repeat the same setup with sort types 1, 2 and 3.
        ListView sales = new ListView(this);
        sales.setDivider(divider);
        sales.setDividerHeight(height);
        sales.setVerticalScrollBarEnabled(false);
        sales.setAdapter(salesAdapter);
        salesRefresh = new SmartRefreshLayout(this);
        salesRefresh.getLayout().addView(sales);
        salesRefresh.setEnableRefresh(false);
        salesRefresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                salesRefresh.finishLoadmore(10000);
                loadProducts(1, pageIndexes[1], pageSize);
            }
        });


        ListView news = new ListView(this);
        news.setDivider(divider);
        news.setDividerHeight(height);
        news.setVerticalScrollBarEnabled(false);
        news.setAdapter(newAdapter);
        newRefresh = new SmartRefreshLayout(this);
        newRefresh.getLayout().addView(news);
        newRefresh.setEnableRefresh(false);
        newRefresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                newRefresh.finishLoadmore(10000);
                loadProducts(2, pageIndexes[2], pageSize);
            }
        });


        ListView prices = new ListView(this);
        prices.setDivider(divider);
        prices.setDividerHeight(height);
        prices.setVerticalScrollBarEnabled(false);
        prices.setAdapter(priceAdapter);
        priceRefresh = new SmartRefreshLayout(this);
        priceRefresh.getLayout().addView(prices);
        priceRefresh.setEnableRefresh(false);
        priceRefresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                priceRefresh.finishLoadmore(10000);
                loadProducts(3, pageIndexes[3], pageSize);
            }
        });

        views.add(allRefresh);
        views.add(salesRefresh);
        views.add(newRefresh);
        views.add(priceRefresh);

        ViewListPagerAdapter adapter = new ViewListPagerAdapter(titles, views);
        pager.setAdapter(adapter);
        tabView.setupWithViewPager(pager, 0);
        // The header expands again only once the current tab's list is back at its top.
        slContainer.getHelper().setScrollableView(new ScrollHelper.ScrollableView() {
            @Override
            public View getView() {
                // Returns the ListView that initPages added as the first child of the current
                // page's refresh layout, so ScrollHelper checks the list of the tab on screen.
                return ((SmartRefreshLayout) views.get(pager.getCurrentItem())).getLayout().getChildAt(0);
            }
        });

        // Only the first tab is loaded up front; the others wait until they are selected.
        loadProducts(0, pageIndexes[0], pageSize);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // A tab whose index is still 1 has never had a result, so selecting it requests
                // page 1, while tabs that already loaded keep their lists. A tab whose earlier
                // request failed is tried again each time it is selected.
                if (pageIndexes[position] == 1) {
                    loadProducts(position, 1, pageSize);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * Dials at once when CALL_PHONE is granted; otherwise it stores the number and asks for the
     * permission with request code 1, and the answer comes back in onRequestPermissionsResult.
     */
    private void callPhoneWithPermission(String phoneNumber) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED) {
            pendingPhone = phoneNumber;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            callPhone(phoneNumber);
        }
    }

    /**
     * Fetches the merchant home data and fills the header views from it; a null result leaves the
     * header as laid out.
     */
    private void loadMerchantInfo() {
        Map<String, String> map = new HashMap<>();
        // As in loadProducts, a guest's Member_Id is null during signing and is replaced by an
        // empty string afterwards.
        boolean isGuest = TextUtils.isEmpty(memberId);
        map.put("Merchant_Id", merchantId);
        map.put("Member_Id", isGuest ? null : memberId);

        String sign = SignUtil.sign(map);
        map.put("Sign", sign);

        if (isGuest) {
            map.put("Member_Id", "");
        }

        MerchantCityApi.getInstance().getMerchantPageHomeData(map, new ResultCallback<MerchantPageHomeResutl>() {
            @Override
            public void onResult(MerchantPageHomeResutl result) {
                if (null != result) {

                    // Glide ties the load to this activity and shows default_img until the picture
                    // arrives.
                    Glide.with(MerchantActivity.this)
                            .load(result.getMerchantPicURL())
                            .placeholder(R.mipmap.default_img)
                            .into(header);
                    shop_name.setText(result.getMerchant_Name());
                    score.setScorce(ScoreParser.parse(result.getMerchant_Score()));
                    price.setText("人均 ￥" + result.getAvgConsume() + "/人");
                    address.setText(result.getMerchant_Address());

                    // A count of 0 or 1 hides the label; 5 shows the number 5 followed by the
                    // photo suffix.
                    if (result.getMerchantImageCount() > 1) {
                        img_count.setVisibility(View.VISIBLE);
                        img_count.setText(result.getMerchantImageCount() + "张照片");
                    } else {
                        img_count.setVisibility(View.GONE);
                    }

                    // FollowState 1 means followed; any other value counts as not followed.
                    followed = (result.getFollowState() == 1);
                    follow.setActivated(followed);

                    // HaveRed of 1 shows the red-envelope button; any other value hides it.
                    redBag.setVisibility(result.getHaveRed() == 1 ? View.VISIBLE : View.GONE);
                    zhekou.setText(result.getOrderDiscountDesc());
                    count.setText("已售" + result.getSaleCount());
                    showCustomerTels(result.getCustomerTels());

                    // Stored before the download starts, so sharing is possible at once but goes
                    // without an image until the download callback sets shareImagePath.
                    merchantInfo = result;
                    ImageSaver.downloadAndSave(MerchantActivity.this, merchantInfo.getMerchantPicURL(), new ResultCallback<String>() {
                        @Override
                        public void onResult(String imagePath) {
                            shareImagePath = imagePath;
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the given amount text in a transparent, title-less dialog; a tap on its container
     * closes it.
     */
    private void showRedEnvelopeDialog(String moneyStr) {
        final Dialog dialog = new Dialog(this, R.style.DialogTransparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common_center);
        TextView money = (TextView) dialog.findViewById(R.id.amount);
        money.setText(moneyStr);
        dialog.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Follows or unfollows this merchant depending on followed, after reading the member id again;
     * a guest is sent to login instead. The local state and the button change only when the server
     * answers with code 200, so a failed call leaves both as they were.
     */
    private void toggleFollow() {
        // Uses the same preference key as onCreate, so a login made after this screen opened is
        // picked up here.
        memberId = PreferenceStore.getString("FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5");
        boolean isGuest = TextUtils.isEmpty(memberId);
        if (isGuest) {
            IntentNavigator.openLogin(this);
            DisplayUtil.showToast("请先登录！");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("Merchant_Id", merchantId);
        map.put("Member_Id", isGuest ? null : memberId);

        String sign = SignUtil.sign(map);
        map.put("Sign", sign);

        if (isGuest) {
            map.put("Member_Id", "");
        }

        // The current state picks the endpoint: cancel when followed, follow otherwise.
        if (followed) {
            String url = "https://api.app.example/api/MerchantServer/CancelAttentionMerchant";
            MerchantCityApi.getInstance().postToUrl(map, url, new ResultCallback<BaseResult>() {
                @Override
                public void onResult(BaseResult result) {
                    if (null != result && result.getCode() == 200) {
                        followed = false;
                        follow.setActivated(followed);
                        DisplayUtil.showToast("已取消关注!");

                    }
                }
            });
        } else {
            String url = "https://api.app.example/api/MerchantServer/AttentionMerchant";
            MerchantCityApi.getInstance().postToUrl(map, url, new ResultCallback<BaseResult>() {
                @Override
                public void onResult(BaseResult result) {
                    if (null != result && result.getCode() == 200) {
                        followed = true;
                        follow.setActivated(followed);
                        DisplayUtil.showToast("店铺关注成功!");
                    }
                }
            });
        }
    }

    /**
     * Same dialog pattern as showRedEnvelopeDialog, with the message layout; loadRedEnvelope uses
     * it for a failed request.
     */
    private void showMessageDialog(String message) {
        final Dialog dialog = new Dialog(this, R.style.DialogTransparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common_empty);
        TextView messageView = (TextView) dialog.findViewById(R.id.msg);
        messageView.setText(message);
        dialog.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens the scanner once CAMERA is granted; otherwise it asks with request code 2, and
     * onRequestPermissionsResult starts the scan on a grant.
     */
    private void openCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
        } else {
            IntentNavigator.startScan(this);
        }
    }

    /**
     * Guests are sent to login. For a member, a 200 response with data shows the amount dialog;
     * any other code, or a 200 with no data, shows the server's message; a null response shows
     * nothing.
     */
    private void loadRedEnvelope() {
        if (TextUtils.isEmpty(memberId)) {
            DisplayUtil.showToast("请登录");
            IntentNavigator.openLogin(this);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("Merchant_Id", merchantId);
            map.put("Member_Id", memberId);

            String sign = SignUtil.sign(map);
            map.put("Sign", sign);

            MerchantCityApi.getInstance().getMerchantRedEnvelope(map, new ResultCallback<ResponseBean<RedEnvelopeResult>>() {
                @Override
                public void onResult(ResponseBean<RedEnvelopeResult> responseBean) {
                    if (null != responseBean) {
                        boolean error = true;
                        if (responseBean.getCode() == 200) {
                            RedEnvelopeResult result = responseBean.getData();
                            if (null != result) {
                                String money = result.getMoney();
                                error = false;
                                showRedEnvelopeDialog(money);
                            }
                        }

                        if (error) {
                            showMessageDialog(responseBean.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Does nothing until merchantInfo is loaded. Builds share arguments from the merchant name,
     * address and store URL, adds the image path only once the download has finished, and shows a
     * dialog of the available platforms.
     */
    private void showShareDialog() {
        if (null != merchantInfo) {
            List<String> platformList = SNSPlatform.getInstance(getBaseContext()).getPlatformList();
            String shareUrl = UrlBuilder.getStoreDetailUrl(merchantId);
            HashMap<String, Object> params = new HashMap<>();
            params.put("share_type", 4);
            params.put("share_title", "我在这里【" + merchantInfo.getMerchant_Name() + "】，快来围观吧！");
            params.put("share_text", merchantInfo.getMerchant_Address());
            params.put("share_url", shareUrl);
            if (!TextUtils.isEmpty(shareImagePath)) {
                params.put("image_path", shareImagePath);
            }

            // Each call creates a new dialog and stores it in the field; the callbacks below
            // dismiss whichever dialog the field holds when they run.
            shareDialog = new ShareDialog(this);
            shareDialog.setShareArgs(params);
            shareDialog.setSharePlateFormList(platformList);
            shareDialog.setOnClickListener(new ShareDialog.OnClickListener() {
                @Override
                public void OnClick(View v, int position, HashMap<String, Object> argsMap, String platform) {
                    SNSPlatform.getInstance(getBaseContext()).shareToPlatform(platform, argsMap, new SNSPlatform.NotiyShareEvent() {
                        @Override
                        public void onError(int code, final String message) {
                            // Results go through handler, so the dialog and the toast are touched
                            // on the main thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    shareDialog.dismiss();
                                    Toast.makeText(getBaseContext(), "分享失败," + message, Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        @Override
                        public void onSucc() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    shareDialog.dismiss();
                                    Toast.makeText(getBaseContext(), "分享成功", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            });
            shareDialog.show();
        }
    }

    /**
     * Dispatches the header clicks bound by ButterKnife by view id; the order button starts the
     * scanner through the camera permission check.
     */
    @OnClick({R.id.back, R.id.more, R.id.share, R.id.follow, R.id.red_bag, R.id.order})
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
                finish();
                break;
            case R.id.follow:
                toggleFollow();
                break;
            case R.id.red_bag:
                loadRedEnvelope();

                break;
            case R.id.order:
                openCamera();
                break;
            case R.id.share:
                showShareDialog();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setContentView and ButterKnife.bind must come before initView, which uses the bound
        // views, and merchantId and memberId must be set before it too, since its requests read
        // them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant);
        ButterKnife.bind(this);
        StatusBarUtils.setStatusBarMode(this, true);
        merchantId = getIntent().getStringExtra("mechants_id");
        memberId = PreferenceStore.getString("FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5");
        initView();
    }

    /**
     * Request code 1 answers the phone permission and dials pendingPhone on a grant; code 2
     * answers the camera permission and starts the scanner. A denied or empty result shows a toast
     * instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone(pendingPhone);
            } else {
                DisplayUtil.showToast("请开启电话权限！");
            }
        }

        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                IntentNavigator.startScan(this);
            } else {
                DisplayUtil.showToast("请开启相机权限！");
            }
        } else {
            // Every code other than 2, 1 included, is also passed on to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
