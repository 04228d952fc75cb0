/*
 * Hosts the app's five main fragments behind a bottom tab bar and handles location upload, runtime
 * permissions, deep links and scan results. onCreate binds the views, styles the tab bar and
 * builds the fragment list. It then picks the first tab from the "url" extra and applies any deep
 * link; onNewIntent repeats the tab and link handling for later intents. Fragment indices and
 * tab-bar style indices differ: style 4 is the radar button and maps to fragment 2, while styles 2
 * and 3 map to fragments 3 and 4. onResume drives the permission checks and a location upload,
 * whose reply stores a province number in preferences.
 */
package com.cloud.city.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.cloud.city.R;
import com.cloud.city.api.CloudCityApi;
import com.cloud.city.base.BaseActivity;
import com.cloud.city.base.BaseFragment;
import com.cloud.city.bean.UserSignInResult;
import com.cloud.city.callback.ResultCallback;
import com.cloud.city.fragment.CloundGroupsFragment;
import com.cloud.city.fragment.HelpCenterFragment;
import com.cloud.city.fragment.HomeFragment;
import com.cloud.city.fragment.NearbySellerFragment;
import com.cloud.city.fragment.TradeGroupFragment;
import com.cloud.city.share.SNSPlatform;
import com.cloud.city.statusbar.StatusBarUtils;
import com.cloud.city.util.DisplayUtil;
import com.cloud.city.util.IntentNavigator;
import com.cloud.city.util.LocationHelper;
import com.cloud.city.util.PreferenceStore;
import com.cloud.city.util.SignUtil;
import com.cloud.city.widget.IconButton;
import com.cloud.city.zxing.SchemeHandler;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 主界面
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class HomeActivity extends BaseActivity implements BaseFragment.Callback{
    /**
     * -1 matches no fragment index, so the first switchTab call always goes ahead instead of being
     * treated as a repeat.
     */
    private int currentTab = -1;//当前选中的tab页
    /**
     * Filled by initFragments in a fixed order that switchTab, onClick and the radar reload rely
     * on; onClick casts index 2 to NearbySellerFragment.
     */
    private List<BaseFragment> fragments;//子Fragment容器
    @BindView(R.id.tab_ic_home)
    IconButton mButtonHome;
    @BindView(R.id.tab_ic_yunquanhui)
    IconButton mButtonYun;
    @BindView(R.id.tab_ic_transaction)
    IconButton mButtonTrans;
    @BindView(R.id.tab_ic_profile)
    IconButton mButtonProfile;
    @BindView(R.id.tab_ic_radar_iv)
    ImageView mButtonRadar;
    @BindView(R.id.tab_ic_radar_tv)
    TextView mTextRadar;

    /**
     * The four icon tabs in bar order; their positions are the style indices 0 to 3 used by
     * updateTabStyles, while the radar button is handled separately as style 4.
     */
    private IconButton tabButtons[];

    /**
     * Time of the last radar-triggered reload; starting at 0 lets the first reload through.
     */
    private long lastRadarClickTime;

    private long lastBackPressTime = 0;//上次按back键时间

    /**
     * Requested together under request code 0 by requestPermissionsIfNeeded when the runtime
     * permission model applies.
     */
    protected String[] requiredPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Gates the permission request in onResume; cleared when a result for code 0 arrives and set
     * again only when the user goes to the settings screen from the dialog.
     */
    private boolean needsPermissionCheck = true;

    /**
     * Throttles location uploads with a timestamp kept in preferences: a call within 1000 ms of
     * the previous one returns without locating. The timestamp is written before locating starts,
     * so the next call is throttled even if this one yields no fix.
     */
    private void locateOnce() {

        long lastActionTime = PreferenceStore.getLong("C1BEC6C942E8650E3528AECB05B9E5FC");
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastActionTime <= 1000) {
            return;
        }
        PreferenceStore.putLong("C1BEC6C942E8650E3528AECB05B9E5FC", currentTime);


        // Locating is started from a new worker thread, and the result callback then uploads the
        // fix.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                LocationHelper.getInstance().startLocating(new ResultCallback<AMapLocation>() {
                    @Override
                    public void onResult(AMapLocation location) {
                        uploadLocation(location);
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Sends the fix to the sign-in endpoint with a signature over the parameter map and stores the
     * province number from the reply; a null fix or a null reply does nothing.
     */
    private void uploadLocation(AMapLocation location) {
        if (location == null) {
            return;
        }
        String memberId = PreferenceStore.getStringOrEmpty("FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5");
        // A stored non-empty member id marks a logged-in user.
        boolean isLogined = !TextUtils.isEmpty(memberId);
        Map<String, String> params = new HashMap<>();
        params.put("Member_Id", isLogined ? memberId : null);
        params.put("Longitude", String.valueOf(location.getLongitude()));
        params.put("Latitude", String.valueOf(location.getLatitude()));
        params.put("Province", location.getProvince());
        params.put("City", location.getCity());
        // The signature is computed while Member_Id still holds null for a logged-out user; it is
        // replaced by an empty string only after signing, so moving these steps changes what is
        // signed.
        params.put("Sign", SignUtil.sign(params));
        if (!isLogined) {
            params.put("Member_Id", "");
        }
        CloudCityApi.getInstance().userSignIn(params, new ResultCallback<UserSignInResult>() {
            @Override
            public void onResult(UserSignInResult result) {
                if (result == null) {
                    return;
                }
                PreferenceStore.putString("key_province_index", result.getProvince_Number());
            }
        });
    }

    // 处理跳转链接，按type参数打开对应页面或切换tab
    private void handleIntent(Intent intent) {
        // Only intents whose component class name ends with JUMP, or whose action is VIEW, go on
        // to be parsed.
        if (intent == null) {
            return;
        }
        ComponentName name = intent.getComponent();
        String className = name.getClassName();
        if ((className == null || !className.endsWith("JUMP"))
                && !Intent.ACTION_VIEW.equals(intent.getAction())) {
            return;
        }

        Uri data = intent.getData();
        try {
            // The type query parameter is URL-decoded and parsed; a missing or non-numeric value
            // throws, is logged by the catch below, and leaves the screen unchanged.
            int type = Integer.parseInt(URLDecoder.decode(data.getQueryParameter("type")));
            String value = null;
            // Types 1 to 3 open a merchant, web page or cycle from their own id parameter; any
            // other number is ignored.
            switch (type) {
                case 1:
                    value = data.getQueryParameter("mid");
                    IntentNavigator.openMerchant(this, URLDecoder.decode(value));
                    break;
                case 2:
                    value = data.getQueryParameter("pid");
                    IntentNavigator.openWebPage(this, URLDecoder.decode(value));
                    break;
                case 3:
                    value = data.getQueryParameter("cid");
                    IntentNavigator.openCycle(this, URLDecoder.decode(value));
                    break;
                case 4:
                    value = data.getQueryParameter("tabindex");
                    int index = Integer.parseInt(URLDecoder.decode(value));
                    // tabindex is a fragment index mapped to a style index: 0 and 1 stay, 2
                    // becomes the radar style 4, and 3 or 4 drop by one. So tabindex=3 shows
                    // fragment 3 with the transaction button highlighted.
                    if (index >= 0 && index < fragments.size()) {
                        switchTab(index);
                        if (index != 0 && index != 1) {
                            if (index == 2) {
                                updateTabStyles(4);
                            } else {
                                updateTabStyles(index - 1);
                            }
                        } else {
                            updateTabStyles(index);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e("zhanhl", "parseIntent xxx " + e.getMessage());
        }
    }

    /**
     * Asks for any permission still missing by calling requestPermissions through reflection with
     * request code 0; the answer arrives in onRequestPermissionsResult. When nothing is missing it
     * locates at once. Any exception ends the method silently, and then neither happens.
     */
    private void requestPermissionsIfNeeded(String ... permissions) {
        try {
            List<String> deniedPermissions = findDeniedPermissions(permissions);
            if (deniedPermissions != null && deniedPermissions.size() > 0) {
                String[] permissionArray = deniedPermissions.toArray(new String[deniedPermissions.size()]);
                Method method = getClass().getMethod("requestPermissions", String[].class, int.class);
                method.invoke(this, permissionArray, 0);
            } else {
                locateOnce();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Also true for an empty array, since the loop then finds nothing to reject.
     */
    private boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // 通过反射收集未授予或需要说明理由的权限
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        try {
            for (String permission: permissions) {
                Method checkMethod = getClass().getMethod("checkSelfPermission", String.class);
                Method shouldMethod = getClass().getMethod("shouldShowRequestPermissionRationale", String.class);
                // A permission is listed if it is not granted, or if the system says a rationale
                // should be shown. An exception stops the scan and returns whatever was collected
                // up to then.
                if ((int) checkMethod.invoke(this, permission) != PackageManager.PERMISSION_GRANTED
                        || (boolean) shouldMethod.invoke(this, permission)) {
                    deniedPermissions.add(permission);
                }
            }
        } catch (Throwable e) {
        }
        return deniedPermissions;
    }

    /**
     * Shown when the code-0 request is not fully granted. It cannot be dismissed, so the user
     * either closes this screen with Cancel or opens the app's settings page.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.notifyTitle);
        builder.setMessage(R.string.notifyMsg);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Setting the flag before leaving makes onResume check the permissions again when
                // the user returns from settings.
                needsPermissionCheck = true;
                openAppSettings();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 切换选中的tab页
     */
    private void switchTab(int index) {
        //不要重复切换同一个tab
        if (currentTab == index || index >= fragments.size()) return;

        currentTab = index;
        // Fragments are added to home_content the first time they are shown and only shown after
        // that, so each keeps its views while hidden.
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == currentTab) {
                if (!fragments.get(i).isAdded())
                    trans.add(R.id.home_content, fragments.get(i));
                else
                    trans.show(fragments.get(i));
            } else {
                if (fragments.get(i).isVisible())
                    trans.hide(fragments.get(i));
            }
        }
        // Allows the commit after the activity's state has been saved, where a plain commit would
        // throw.
        trans.commitAllowingStateLoss();
        // Fragment 2 and fragment 4 get their own status bar colors; all others use the default
        // title bar color.
        if (index == 2) {
            StatusBarUtils.setStatusBarColorCompat(this, DisplayUtil.getColor(R.color.title_bar_color_map));
        } else if (index == 4) {
            StatusBarUtils.setStatusBarColorCompat(this, DisplayUtil.getColor( R.color.title_bar_color_hc));
        } else {
            StatusBarUtils.setStatusBarColorCompat(this, DisplayUtil.getColor(R.color.title_bar_color));
        }
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        String packageName = getPackageName();
        intent.setData(Uri.parse("package:" + packageName));
        startActivity(intent);
    }

    /**
     * This order defines the fragment indices 0 to 4 used everywhere else, and each fragment gets
     * this activity as its callback.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new CloundGroupsFragment());
        fragments.add(new NearbySellerFragment());
        fragments.add(new TradeGroupFragment());
        fragments.add(new HelpCenterFragment());
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).setListener(this);
        }
    }



    /**
     * Needs the ButterKnife-bound views, so it must run after bind; it ends by selecting the radar
     * style.
     */
    private void initTabs() {
        tabButtons=new IconButton[]{mButtonHome,mButtonYun,mButtonTrans,mButtonProfile};
        mButtonHome.setTvText(R.string.tab_ic_home);
        mButtonHome.setIv(R.drawable.tab_ic_home);
        mButtonYun.setTvText(R.string.tab_ic_yunquanhui);
        mButtonYun.setIv(R.drawable.tab_ic_yunquanhui);
        mButtonRadar.setImageResource(R.drawable.tab_ic_radar);
        mButtonTrans.setTvText(R.string.tab_ic_transaction);
        mButtonTrans.setIv(R.drawable.tab_ic_transaction);
        mButtonProfile.setTvText(R.string.tab_ic_profile);
        mButtonProfile.setIv(R.drawable.tab_ic_profile);
        updateTabStyles(4);
    }

    /**
     * Takes a style index: 0 to 3 select a button in tabButtons and 4 selects the radar. A
     * selected item is disabled and gets B1 text; every other item is enabled with G1 text. Any
     * other value leaves all four buttons unselected and the radar enabled.
     */
    public void updateTabStyles(int index) {
        if(index==4){
            mButtonRadar.setEnabled(false);
            mTextRadar.setTextColor(DisplayUtil.getColor( R.color.B1));
            for (int i = 0; i < 4; i++) {
                tabButtons[i].setIconBtnEnable(true);
                tabButtons[i].setTvColor(DisplayUtil.getColor(R.color.G1));
            }
        }else{
            mButtonRadar.setEnabled(true);
            mTextRadar.setTextColor(DisplayUtil.getColor( R.color.G1));
            for (int i = 0; i < 4; i++) {
                if(i==index){
                    tabButtons[i].setIconBtnEnable(false);
                    tabButtons[i].setTvColor(DisplayUtil.getColor(R.color.B1));
                }else{
                    tabButtons[i].setIconBtnEnable(true);
                    tabButtons[i].setTvColor(DisplayUtil.getColor(R.color.G1));
                }
            }
        }
    }

    /**
     * Callback from the fragments and from onCreate. The two known links open tabs 0 and 1.
     * Anything else opens the radar tab (fragment 2), including the null passed when the launch
     * intent has no "url" extra.
     */
    @Override
    public void onResult(String result) {
        if ("ext://home".equals(result)) {
            switchTab(0);
            updateTabStyles(0);
        } else if ("ext://yunquanhui".equals(result)) {
            switchTab(1);
            updateTabStyles(1);
        } else {
            switchTab(2);
            updateTabStyles(4);
        }
    }

    /**
     * Returns true when the permission is already granted. Otherwise it requests the permission
     * with the caller's code and returns false, and onRequestPermissionsResult later routes the
     * answer to the fragments.
     */
    @Override
    public boolean requestPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    /**
     * Turns the activity result into a scan result string and offers it to the fragments in order
     * until one reports it handled. Any non-empty result is also passed to SchemeHandler, whether
     * a fragment took it or not.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragments == null) return;
        boolean handled = false;
        String result = IntentNavigator.parseScanResult(requestCode, resultCode, data);
        for (BaseFragment fragment : fragments) {
            if (fragment == null) continue;
            if (handled) break;
            handled = fragment.handleUrl(result);
        }

        if (!TextUtils.isEmpty(result)) {
            SchemeHandler.handleScheme(this, result);
        }
    }

    /**
     * 自定义提示,连续2次退出APP
     */
    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the previous one exits through the default handling;
        // otherwise a hint is shown and the timer restarts.
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    /**
     * Buttons carry style indices while switchTab takes fragment indices, so the transaction and
     * profile buttons map to fragments 3 and 4.
     */
    @OnClick({R.id.tab_ic_home, R.id.tab_ic_yunquanhui, R.id.tab_ic_transaction, R.id.tab_ic_profile, R.id.tab_ic_radar})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_ic_home:
                updateTabStyles(0);
                switchTab(0);
                break;
            case R.id.tab_ic_yunquanhui:
                updateTabStyles(1);
                switchTab(1);
                break;
            case R.id.tab_ic_transaction:
                updateTabStyles(2);
                switchTab(3);
                break;
            case R.id.tab_ic_profile:
                updateTabStyles(3);
                switchTab(4);
                break;
            case R.id.tab_ic_radar:
                // Tapping radar while its tab is shown reloads nearby merchants at most once per
                // 10 s, and taps in between are ignored.
                if(currentTab==2){
                    long timeClick = System.currentTimeMillis();
                    if (timeClick - lastRadarClickTime > 10000) {
                        lastRadarClickTime=timeClick;
                        ((NearbySellerFragment)fragments.get(2)).loadNearbyMerchants();
                    }
                }else{
                    updateTabStyles(4);
                    switchTab(2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * initTabs and initFragments must run before onResult, which styles the buttons and switches
     * fragments. handleIntent runs last, so a deep link's tab replaces the default one.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        ButterKnife.bind(this);
        initTabs();
        initFragments();
        SNSPlatform.getInstance(getBaseContext());
        onResult(getIntent().getStringExtra("url"));
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only indices from 1 to size minus 1 are used here, so an extra of 0 is ignored; the
        // style mapping matches handleIntent.
        if (intent != null && intent.hasExtra("tab")) {
            int index = intent.getIntExtra("tab", -1);
            if (index > 0 && index < fragments.size()) {
                switchTab(index);
                if (index != 0 && index != 1) {
                    if (index == 2) {
                        updateTabStyles(4);
                    } else {
                        updateTabStyles(index - 1);
                    }
                } else {
                    updateTabStyles(index);
                }
            }
        }

        handleIntent(intent);
        super.onNewIntent(intent);
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 is the activity's own permission batch. Any other code came from
        // requestPermission and is offered to the fragments, with the first permission name, until
        // one handles it.
        if (requestCode == 0) {
            if (!allGranted(grantResults)) {
                // Asked again on resume only after the settings were opened, not over this dialog.
                needsPermissionCheck = false;
                showPermissionDialog();
            } else {
                // All granted: onResume stops re-checking and the location upload starts.
                needsPermissionCheck = false;
                locateOnce();
            }
        } else {
            Iterator<BaseFragment> it = fragments.iterator();
            while (it.hasNext()) {
                if (it.next().handleAction(permissions[0], requestCode)) {
                    break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before Android 6.0, or when the app targets an API below 23, permissions are granted at
        // install, so locating starts directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getApplicationInfo().targetSdkVersion < 23) {
            locateOnce();
        } else if (needsPermissionCheck) {
            requestPermissionsIfNeeded(requiredPermissions);
        }
    }

}
