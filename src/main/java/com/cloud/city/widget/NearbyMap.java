/*
 * Draws a rotatable map of nearby merchants: a bitmap with a "me" marker at its centre, and up to
 * 15 merchant markers scattered around it in a child container. The view measures itself as a
 * square larger than the screen and shifts itself to stay horizontally centred. A rotate gesture
 * changes one shared angle, which turns the canvas for the map and the container for the markers
 * together, while each marker is counter-rotated to stay upright. setMerchants stores the list and
 * posts layoutMerchants, which inflates and places the markers.
 */
package com.cloud.city.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.cloud.city.R;
import com.cloud.city.bean.MerchantsListResult;
import com.cloud.city.bean.SimpleMerchantData;
import com.cloud.city.util.DisplayUtil;
import com.cloud.city.util.IntentNavigator;
import com.cloud.city.widget.gesture.RotateGestureDetector;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 附近商家地图自定义视图
 */
public class NearbyMap extends RelativeLayout implements RotateGestureDetector.RotateListener {

    private int centerX;
    private int centerY;
    private Bitmap mapBitmap;
    private RotateGestureDetector rotateDetector;
    private Paint dotPaint;
    private int dotRadius;
    private Paint haloPaint;
    private int haloRadius;
    private Paint ringPaint;
    private int ringRadius;
    private List<SimpleMerchantData> merchants = new ArrayList<>();
    /**
     * Angle in degrees shared by onDraw, applyRotation and new markers; changing the merchant list
     * does not reset it.
     */
    private float rotation = 0;
    private Random random = new Random();
    private int merchantSpacing;
    private List<View> merchantViews = new ArrayList<>();
    private LayoutInflater inflater;
    private RelativeLayout merchantContainer;
    private int pivotOffset;                // 标记中心距离底部距离（px）
    /**
     * Square centred on the origin, so after onDraw translates to the centre the bitmap is drawn
     * centred there.
     */
    private Rect mapBounds = new Rect();

    public NearbyMap(@NonNull Context context) {
        super(context);
        initView();
    }

    public NearbyMap(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NearbyMap(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // A ViewGroup skips onDraw unless this flag is cleared, and the map and "me" marker are
        // drawn there.
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_NONE, null);
        rotateDetector = new RotateGestureDetector(getContext(), this);
        inflater = LayoutInflater.from(getContext());
        merchantContainer = new RelativeLayout(getContext());
        // onLayout replaces this declared size by stretching every child over the whole view, so
        // the container turns about the same centre as the drawn map.
        addView(merchantContainer, new ViewGroup.LayoutParams(
                DisplayUtil.getScreenHeight(), DisplayUtil.getScreenHeight()));
        // 加载"周边"地图
        mapBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.map);
        // 画"我"的位置点
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(DisplayUtil.getColor(R.color.R1));
        dotPaint.setShadowLayer(DisplayUtil.dp2px(4), 0, DisplayUtil.dp2px(2), DisplayUtil.getColor(R.color.DR));
        dotRadius = DisplayUtil.dp2px(6);
        // 画"我"的位置点背景圆
        haloPaint = new Paint();
        haloPaint.setAntiAlias(true);
        haloPaint.setStyle(Paint.Style.FILL);
        haloPaint.setColor(DisplayUtil.getColor(R.color.R2));
        haloRadius = DisplayUtil.dp2px(36);
        // 画"我"的位置点外圈空心圆
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(DisplayUtil.getColor(R.color.R1));
        ringPaint.setStrokeWidth(DisplayUtil.dp2px(1));
        // Same radius as the halo, so the ring outlines the filled circle.
        ringRadius = DisplayUtil.dp2px(36);
        pivotOffset = DisplayUtil.dp2px(5);
    }

    /**
     * An empty list returns before the old markers are removed, so they stay on screen; otherwise
     * every marker is rebuilt and the container takes the current angle.
     */
    private void layoutMerchants() {
        if (merchants.isEmpty()) {
            return;
        }
        merchantContainer.removeAllViews();
        merchantViews.clear();
        merchantContainer.setRotation(rotation);
        for (int i = 0; i < merchants.size(); i++) {
            final SimpleMerchantData data = merchants.get(i);
            View merchantView = inflater.inflate(R.layout.nearby_merchant_item, merchantContainer, false);
            ArrowText merchantName = merchantView.findViewById(R.id.name);
            merchantName.setText("商家");
            View redBag = merchantView.findViewById(R.id.red_bag);
            redBag.setVisibility(data.getHaveRed() == 1 ? VISIBLE : GONE);
            ImageView merchantIcon = merchantView.findViewById(R.id.icon);
            Glide.with(DisplayUtil.getAppContext())
                    .load(data.getMerchant_ImageURl())
                    .placeholder(R.mipmap.default_img)
                    .into(merchantIcon);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.width = DisplayUtil.dp2px(80);
            params.height = DisplayUtil.dp2px(108);
            merchantContainer.addView(merchantView, params);
            // 按四个象限轮流放置商家,每轮再向外扩散一个间距
            final int slotX;
            final int slotY;
            int dx = centerX;
            int dy = centerY;
            // Random.nextInt needs a positive bound, so 100 dp is used if onMeasure has not set a
            // spacing yet.
            if (merchantSpacing <= 0) {
                merchantSpacing = DisplayUtil.dp2px(100);
            }
            // Marker i goes to quadrant i % 4 (down-right, up-right, up-left, down-left on screen)
            // in ring i / 4, offset on each axis by a random amount in [ring × spacing, (ring + 1)
            // × spacing). With spacing 333, marker 5 lands 333 to 665 right of and above the
            // centre. With at most 15 markers the ring is at most 3, so offsets stay under 4 ×
            // spacing, the centre distance set in onMeasure.
            switch (i % 4) {
                case 0:
                    dx += random.nextInt(merchantSpacing) + merchantSpacing * (i / 4);
                    dy += random.nextInt(merchantSpacing) + merchantSpacing * (i / 4);
                    break;
                case 1:
                    dx += random.nextInt(merchantSpacing) + merchantSpacing * (i / 4);
                    dy -= random.nextInt(merchantSpacing) + merchantSpacing * (i / 4);
                    break;
                case 2:
                    dx -= random.nextInt(merchantSpacing) + merchantSpacing * (i / 4);
                    dy -= random.nextInt(merchantSpacing) + merchantSpacing * (i / 4);
                    break;
                case 3:
                    dx -= random.nextInt(merchantSpacing) + merchantSpacing * (i / 4);
                    dy += random.nextInt(merchantSpacing) + merchantSpacing * (i / 4);
                    break;
                default:
                    break;
            }
            slotX = dx;
            slotY = dy;
            // Posted so the marker has been measured. The translation puts the point pivotOffset
            // above its bottom centre on the slot, and the pivot is set to that point, so the
            // counter-rotation turns the marker around its anchor.
            post(new Runnable() {
                @Override
                public void run() {
                    merchantView.setTranslationX(slotX - merchantView.getMeasuredWidth() / 2);
                    merchantView.setTranslationY(slotY - merchantView.getMeasuredHeight() + pivotOffset);
                    merchantView.setPivotX(merchantView.getMeasuredWidth() / 2);
                    merchantView.setPivotY(merchantView.getMeasuredHeight() - pivotOffset);
                    merchantView.setRotation(-rotation);
                }
            });
            merchantView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentNavigator.openMerchant(getContext(), data.getMerchant_Id());
                }
            });
            merchantViews.add(merchantView);
        }
    }

    /**
     * Turns the container by the angle and each marker by its negative, so markers orbit with the
     * map but stay upright.
     */
    private void applyRotation() {
        merchantContainer.setRotation(rotation);
        int count = merchantContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            merchantContainer.getChildAt(i).setRotation(-rotation);
        }
    }

    @Override
    public boolean onRotate(RotateGestureDetector detector) {
        // The delta is subtracted, so the map turns against the sign the detector reports; the
        // redraw is posted instead of done in the touch callback.
        rotation -= detector.getRotationDelta();
        post(new Runnable() {
            @Override
            public void run() {
                applyRotation();
                invalidate();
            }
        });
        return true;
    }

    @Override
    public boolean onRotateBegin(RotateGestureDetector detector) {
        return true;
    }

    @Override
    public void onRotateEnd(RotateGestureDetector detector) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws around the centre at the current angle: the map first, then halo, dot and ring on
        // top, so the "me" marker sits at the rotation centre.
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate(rotation);
        canvas.drawBitmap(mapBitmap, null, mapBounds, null);
        canvas.drawCircle(0, 0, haloRadius, haloPaint);
        canvas.drawCircle(0, 0, dotRadius, dotPaint);
        canvas.drawCircle(0, 0, ringRadius, ringPaint);
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.layout(0, 0, getWidth(), getHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the given specs and uses a square 1.5 times the screen height less 48 dp. For
        // example, with a 1920 px height, 48 dp = 144 px and a 1080 px width, the size is 2664,
        // the view shifts by (1080 - 2664) / 2 = -792, and the centre and merchantSpacing become
        // 1332 and 333.
        int size = (DisplayUtil.getScreenHeight() - DisplayUtil.dp2px(48)) * 3 / 2;
        setMeasuredDimension(size, size);
        int half = size / 2;
        mapBounds.set(-half, -half, half, half);
        setTranslationX((DisplayUtil.getScreenWidth() - size) / 2);
        centerX = size / 2;
        centerY = size / 2;
        merchantSpacing = centerY / 4;
        // The detector gets the same centre that the canvas and the container rotate around.
        rotateDetector.setCenter(centerX, centerY);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            measureChild(child, getMeasuredWidthAndState(), getMeasuredHeightAndState());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the rotate detector, and its result decides whether the event is
        // consumed.
        return rotateDetector.handleTouchEvent(event);
    }

    public void setMerchants(MerchantsListResult data) {
        // A null result or list returns early and keeps the current merchants.
        if (data == null || data.getNearbyMerchantList() == null) {
            return;
        }
        merchants.clear();
        //如果商家数量超过15个，则显示15个商家
        if (data.getNearbyMerchantList().size() > 15) {
            for (int i = 0; i < 15; i++) {
                merchants.add(data.getNearbyMerchantList().get(i));
            }
        } else {
            // A copy, so the clear above never empties the caller's list.
            merchants.addAll(data.getNearbyMerchantList());
        }
        // Placement reads centerX, centerY and merchantSpacing, which stay zero until onMeasure
        // runs, so it is posted to run after the current message.
        post(new Runnable() {
            @Override
            public void run() {
                layoutMerchants();
            }
        });
    }
}
