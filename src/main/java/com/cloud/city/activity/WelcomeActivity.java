/*
 * Shows either a one-time four-page intro or a short splash, then opens HomeActivity. The
 * key_welcome_splash preference decides which: any value but "1" means a first run, so the value
 * is set to "1" at once and the pager is shown, and tapping its last page opens home. Otherwise a
 * splash image shows and startHomeRunnable is posted after splashDelay; the skip button can run it
 * at once.
 */
package com.cloud.city.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cloud.city.R;
import com.cloud.city.base.BaseActivity;
import com.cloud.city.util.DisplayUtil;
import com.cloud.city.util.PreferenceStore;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {
    /**
     * Gets a listener only on the splash path.
     */
    View skipButton;
    /**
     * Splash time in milliseconds.
     */
    private long splashDelay = 500;
    Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        skipButton = findViewById(R.id.ibtnWelClose);

        if (!"1".equals(PreferenceStore.getString("key_welcome_splash"))) {
            // Stored before the tour is shown, so leaving the tour partway still counts as having
            // seen it.
            PreferenceStore.putString("key_welcome_splash", "1");

            RollPagerView mRollPagerView = (RollPagerView) findViewById(R.id.wel_pager);
            //设置圆点指示器颜色
            mRollPagerView.setHintPadding(0, 0, 0, DisplayUtil.dp2px(5.0F));
            mRollPagerView.setHintView(new ColorPointHintView(this, DisplayUtil.getColor(R.color.B2), DisplayUtil.getColor((R.color.W1))));
            //设置适配器
            mRollPagerView.setAdapter(new WelcomePagerAdapter());
        } else {
            findViewById(R.id.ivWelbg).setBackgroundResource(R.mipmap.welcome);
            handler.postDelayed(startHomeRunnable, splashDelay);
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pending delayed run is removed before posting, so home is started once
                    // rather than twice.
                    handler.removeCallbacks(startHomeRunnable);
                    handler.post(startHomeRunnable);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left with Back before its delay opens nothing.
        handler.removeCallbacks(startHomeRunnable);
    }

    /**
     * A single instance, so removeCallbacks can match exactly what was posted.
     */
    Runnable startHomeRunnable = new Runnable() {
        @Override
        public void run() {
            startHome();
        }
    };

    class WelcomePagerAdapter extends StaticPagerAdapter {
        /**
         * Holds four images, matching getCount.
         */
        private List<Integer> imageIds = new ArrayList<>();

        public WelcomePagerAdapter() {
            imageIds.add(R.mipmap.welcome_1);
            imageIds.add(R.mipmap.welcome_2);
            imageIds.add(R.mipmap.welcome_3);
            imageIds.add(R.mipmap.welcome_4);
        }

        @Override
        public View getView(ViewGroup container, int position) {
            ImageView view = new ImageView(WelcomeActivity.this);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setImageResource(imageIds.get(position));

            // Position 3 is the last of the four pages, and only that page opens home when tapped.
            if (position == 3) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startHome();
                    }
                });
            }

            return view;
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

    /**
     * Fades between the screens, then finishes so that Back from home does not return to this
     * screen.
     */
    private void startHome() {
        Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.alpha_show, R.anim.alpha_hide);
        finish();
    }
}
