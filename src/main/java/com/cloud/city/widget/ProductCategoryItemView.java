/*
 * Builds one home-page category block in code: a title bar with the category name and a view-more
 * link, an optional top banner, a grid of product images and an optional bottom banner, stacked
 * vertically in that order. init() creates the child views once. setData stores a HomePageResult
 * and bindData fills the views from it, so calling setData again rebinds the same views. Product
 * cells go into a two-row, three-column GridLayout and are sized from their rowspan and colspan.
 * Each image and banner opens a page through IntentNavigator when tapped.
 */
package com.cloud.city.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloud.city.R;
import com.cloud.city.bean.HomePageProduct;
import com.cloud.city.bean.HomePageResult;
import com.cloud.city.bean.ProCategoryAdvertising;
import com.cloud.city.util.DisplayUtil;
import com.cloud.city.util.IntentNavigator;
import com.cloud.city.util.TraceLog;

public class ProductCategoryItemView extends LinearLayout {
    private TextView categoryNameView;
    private TextView viewMoreView;
    private GridLayout gridLayout;

    /**
     * Last bound result. The view-more listener reads this field at tap time, so it always uses
     * the most recent data.
     */
    private HomePageResult data;

    private ImageView topAdView;
    private ImageView bottomAdView;

    /**
     * Pixel size of one grid unit, fixed in init(); a cell spanning n rows or columns is n times
     * these.
     */
    private int rowHeight;
    private int columnWidth;

    public ProductCategoryItemView(Context context) {
        super(context);
        init();
    }

    public ProductCategoryItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProductCategoryItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The order of these calls sets the vertical order of the children.
     */
    private void init() {
        setOrientation(VERTICAL);
        addTitleBar();
        addAdImageView(0);
        addProductGrid();
        addAdImageView(1);

        rowHeight = DisplayUtil.dp2px(144);
        columnWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(26);
        // Screen width minus the grid's 13dp margins on both sides, split over three columns. The
        // division is on ints and truncates first; for example, a 1080 px screen with 78 px of
        // margins gives 1002 / 3 = 334.
        columnWidth = Math.round(columnWidth / 3);
    }

    /**
     * Position 0 builds the top banner and 1 the bottom one; any other value adds nothing. Both
     * banners start hidden and are shown only by bindData when an advertisement with that position
     * arrives.
     */
    private void addAdImageView(int position) {
        switch (position) {
            case 0:
                topAdView = new ImageView(getContext());
                topAdView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                topAdView.setVisibility(GONE);
                addView(topAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(96)));
                break;
            case 1:
                bottomAdView = new ImageView(getContext());
                bottomAdView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bottomAdView.setVisibility(GONE);
                // The 12dp top padding over the G5 background leaves a strip above the bottom
                // image, which is why this view is 12dp taller than the top one (108 against 96).
                bottomAdView.setPadding(0, DisplayUtil.dp2px(12), 0, 0);
                bottomAdView.setBackgroundColor(DisplayUtil.getColor(R.color.G5));
                addView(bottomAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(108)));
                break;
            default:
                break;
        }
    }

    private void addTitleBar() {
        RelativeLayout titleBar = new RelativeLayout(getContext());
        titleBar.setPadding(DisplayUtil.dp2px(16), 0, DisplayUtil.dp2px(16), 0);
        addView(titleBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(48)));

        categoryNameView = new TextView(getContext());
        categoryNameView.setTextColor(DisplayUtil.getColor(R.color.G1));
        categoryNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        categoryNameView.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        nameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        nameParams.leftMargin = DisplayUtil.dp2px(16);
        titleBar.addView(categoryNameView, nameParams);

        viewMoreView = new TextView(getContext());
        viewMoreView.setText(R.string.view_more);
        viewMoreView.setTextColor(DisplayUtil.getColor(R.color.G2));
        viewMoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        viewMoreView.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        moreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        moreParams.rightMargin = DisplayUtil.dp2px(16);
        titleBar.addView(viewMoreView, moreParams);
    }

    private void addProductGrid() {
        gridLayout = new GridLayout(getContext());
        // Two rows by three columns, matching the occupancy table that bindData fills.
        gridLayout.setRowCount(2);
        gridLayout.setColumnCount(3);
        gridLayout.setOrientation(GridLayout.HORIZONTAL);
        LayoutParams gridParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gridParams.leftMargin = DisplayUtil.dp2px(13);
        gridParams.rightMargin = DisplayUtil.dp2px(13);
        addView(gridLayout, gridParams);
    }

    private void bindData() {
        // Nothing changes unless both the result and its product list are present; a null list
        // leaves the previous grid and banners on screen.
        if (data != null && data.getProducts() != null) {
            categoryNameView.setText(data.getCategory_Name());
            viewMoreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentNavigator.openProductCategory(getContext(), data.getProductCategory_Id());
                }
            });

            // The grid is cleared on each rebind so cells from earlier data don't pile up; the
            // occupancy table is built fresh for the same reason.
            gridLayout.removeAllViews();
            int rowStart = 0, colStart = 0;
            // Cells taken so far in the grid's two rows of three columns.
            int[][] occupancyTable = new int[2][3];
            for (int i=0; i<data.getProducts().size(); i++) {
                final HomePageProduct product = data.getProducts().get(i);
                TraceLog.info("name : "+data.getCategory_Name());
                if (product.getRowspan() > 1) {

                }
                // Each item takes the first free spot that holds it whole, past the cells a taller
                // item above covers; one that fits nowhere is left out. Example: rowspan 2 at
                // column 0, then colspans 2, 1 and 1 place the last two at row 1, columns 1 and 2.
                int[] slot = HPProductCategoryItemView.allocateSlot(occupancyTable, product.getRowspan(), product.getColspan());
                // A row of -1 means no free spot was found. That product gets no cell, and the
                // remaining products are still tried.
                if (slot[0] == -1) {
                    continue;
                }
                rowStart = slot[0];
                colStart = slot[1];
                TraceLog.debug("rowStart : "+rowStart+", colStart : "+colStart);

                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GridLayout.Spec rowSpec = GridLayout.spec(rowStart, product.getRowspan());
                GridLayout.Spec colSpec = GridLayout.spec(colStart, product.getColspan());
                GridLayout.LayoutParams glp = new GridLayout.LayoutParams(rowSpec, colSpec);
                // Size comes from the spans. For example, colspan 2 with 334 px columns gives 668
                // px wide, and rowspan 1 gives one 144dp row of height.
                glp.width = columnWidth * product.getColspan();
                glp.height = rowHeight * product.getRowspan();
                glp.setGravity(Gravity.FILL);
                gridLayout.addView(imageView, glp);
                // Glide is given the application context, so the load is not tied to the hosting
                // activity's lifecycle; the placeholder shows until the image arrives.
                Glide.with(DisplayUtil.getAppContext())
                        .load(product.getAsset_URL())
                        .placeholder(R.mipmap.default_img)
                        .into(imageView);

                // product is final, so each listener keeps its own item and opens the web page for
                // that product's id.
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentNavigator.openWebPage(getContext(), product.getProduct_Id());
                    }
                });
            }

            // The banners are reset to hidden only when an advertisement list exists; with a null
            // list they keep the state the last bind left.
            if (data.getAdvertisings() != null) {
                topAdView.setVisibility(GONE);
                bottomAdView.setVisibility(GONE);

                for (int i=0; i<data.getAdvertisings().size(); i++) {
                    final ProCategoryAdvertising advertising = data.getAdvertisings().get(i);

                    // Position 0 fills the top banner and 1 the bottom one; other positions are
                    // ignored. If two advertisements share a position, the later one's image and
                    // listener replace the earlier one's.
                    switch (advertising.getAdvertising_Position()) {
                        case 0:
                            topAdView.setVisibility(VISIBLE);
                            Glide.with(DisplayUtil.getAppContext())
                                    .load(advertising.getAsset_URL())
                                    .placeholder(R.mipmap.default_img)
                                    .into(topAdView);
                            topAdView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Content type 0 hands the content to navigateTo, type 1 opens
                                    // it as a web page, and any other type makes the tap do
                                    // nothing.
                                    switch (advertising.getAdvertising_ContentType()) {
                                        case 0:
                                            IntentNavigator.navigateTo(getContext(), advertising.getAdvertising_Content());
                                            break;
                                        case 1:
                                            IntentNavigator.openWebPage(getContext(), advertising.getAdvertising_Content());
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                            break;
                        case 1:
                            bottomAdView.setVisibility(VISIBLE);
                            Glide.with(DisplayUtil.getAppContext())
                                    .load(advertising.getAsset_URL())
                                    .placeholder(R.mipmap.default_img)
                                    .into(bottomAdView);
                            bottomAdView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (advertising.getAdvertising_ContentType()) {
                                        case 0:
                                            IntentNavigator.navigateTo(getContext(), advertising.getAdvertising_Content());
                                            break;
                                        case 1:
                                            IntentNavigator.openWebPage(getContext(), advertising.getAdvertising_Content());
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Rebinds at once and changes views, so it must be called on the UI thread.
     */
    public void setData(HomePageResult data) {
        this.data = data;
        bindData();
    }
}
