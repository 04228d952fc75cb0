/*
 * Lets the user compose a post from text of up to 140 characters, up to 9 local images and an
 * optional product picked on another screen, then sends it to the server. Each picked image starts
 * uploading as soon as it is chosen, and ImageAdapter records per local path whether its upload
 * has answered and with which URL. submitPost checks that something was entered and that every
 * shown image has a URL, then builds, signs and posts the parameters. If uploads are still running
 * it sets postWhenUploaded, and the upload answer that leaves none pending calls submitPost again,
 * all on the main thread.
 */
package com.cloud.city.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cloud.city.R;
import com.cloud.city.api.MerchantCityApi;
import com.cloud.city.base.BaseActivity;
import com.cloud.city.bean.BaseResult;
import com.cloud.city.bean.ProductResult;
import com.cloud.city.callback.ResultCallback;
import com.cloud.city.statusbar.StatusBarUtils;
import com.cloud.city.util.DisplayUtil;
import com.cloud.city.util.ImagePicker;
import com.cloud.city.util.PreferenceStore;
import com.cloud.city.util.SignUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostDynamicActivity extends BaseActivity {
    @BindView(R.id.content)
    EditText content;
    @BindView(R.id.text_count)
    TextView countView;
    @BindView(R.id.add_images)
    RecyclerView recyclerView;
    @BindView(R.id.cycle_name)
    TextView cycleName;

    @BindView(R.id.produce_icon)
    ImageView productIcon;
    @BindView(R.id.produce_name)
    TextView productName;
    @BindView(R.id.produce_price)
    TextView productPrice;
    @BindView(R.id.product)
    View product;

    /**
     * maxLength drives both the input filter and the counter text, so changing it changes both.
     */
    private int maxLength = 140;
    private ProductResult selectedProduct;
    /** Set by a post tapped while images upload, which is then sent once they have all answered. */
    private boolean postWhenUploaded;

    private void initViews() {
        // The counter starts at 0/140, and afterTextChanged rewrites it on every edit, for example
        // 12/140 after twelve characters.
        countView.setText("0/" + maxLength);
        content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                countView.setText(editable.length() + "/" + maxLength);
                // The LengthFilter already stops input at maxLength, so this toast fires whenever
                // an edit leaves the text at exactly 140 characters.
                if (editable.length() >= maxLength) {
                    DisplayUtil.showToast("字数不能超过" + maxLength);
                }
            }
        });

        cycleName.setText(PreferenceStore.getStringOrEmpty("863452650A31C3C66545EEE82E72DB8D"));

        // Four columns; createHolder sizes each tile to a quarter of the list width to match.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        imageAdapter = new ImageAdapter();
        // The placeholder is added before any image, so it starts as the only entry and stays
        // last; getImageCount relies on that when it subtracts one.
        imageAdapter.addPlaceholder();
        recyclerView.setAdapter(imageAdapter);
    }

    /**
     * Runs from the post button and again from upload answers. It returns early with a toast when
     * nothing was entered, when uploads are pending or when any shown image lacks a URL, so only a
     * fully uploaded set of images is ever sent.
     */
    private void submitPost(){
        String text = content.getText().toString().trim();
        boolean hasText = !TextUtils.isEmpty(text);
        boolean hasProduct = selectedProduct != null;
        // Counts the shown images, whether or not their upload has answered yet.
        boolean hasImage = imageAdapter.getImageCount() > 0;

        // Any one of text, image or product is enough; text made only of whitespace counts as no
        // text because of the trim.
        if (!hasText && !hasImage && !hasProduct) {
            DisplayUtil.showToast("编辑动态后才能发布哦！");
            return;
        }

        // Every shown image goes with the post: it waits for uploads still running, and stops at
        // one that failed.
        postWhenUploaded = imageAdapter.getUploadingCount() > 0;
        // The flag is reassigned on every call, so a call that gets past this check leaves it
        // false and later upload answers do not post again.
        if (postWhenUploaded) {
            DisplayUtil.showToast("图片上传中，上传完成后发布");
            return;
        }
        // Failed uploads are stored as empty URLs, so they count as answered but are left out of
        // getUploadedUrls; 3 images with one failure give 2 URLs against a count of 3, and the
        // post stops here.
        if (imageAdapter.getUploadedUrls().size() < imageAdapter.getImageCount()) {
            DisplayUtil.showToast("图片上传失败，请点击图片重新选择");
            return;
        }

        // The map is filled in full before signing, because SignUtil.sign sees only what is in it
        // at that moment; Sign itself is added after the call.
        Map<String, String> params = new HashMap<>();
        //动态内容
        params.put("DynamicContent", hasText ? text : null);
        //动态位置
        params.put("DynamicLocation", null);
        params.put("Cycle_Id", PreferenceStore.getStringOrEmpty("F6C40449CAE1638D7A1D0DAB543FBE79"));
        params.put("Merchant_Id", PreferenceStore.getStringOrEmpty("DE843CFB5579EFF5804D002A722797CC"));
        //商品Id
        params.put("Product_Id", hasProduct ? selectedProduct.getProduct_Id() : null);
        //图片Url，多张图片Url使用逗号分隔
        params.put("ImageUrls", hasImage ? joinImageUrls() : null);
        params.put("Member_Id", PreferenceStore.getStringOrEmpty("FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5"));
        params.put("Token", PreferenceStore.getStringOrEmpty("9F330633FD608537FD5848ACF113C0BD"));
        // 先用含 null 的参数计算签名，再把空值替换为空字符串
        params.put("Sign", SignUtil.sign(params));


        // Only the keys that were null at signing get empty strings; DynamicLocation is null in
        // every signature and always sent empty.
        if(!hasText){
            params.put("DynamicContent", "");
        }

        if(!hasProduct){
            params.put("Product_Id", "");
        }

        if(!hasImage){
            params.put("ImageUrls", "");
        }
        params.put("DynamicLocation", "");

        // On success the screen closes; otherwise the server's message is shown and the input
        // stays for another try.
        MerchantCityApi.getInstance().postToUrl(params, "https://api.mall.example/api/BusinessCycleServer/InsertBusinessCycleDynamic", new ResultCallback<BaseResult>() {
            @Override
            public void onResult(BaseResult result) {
                // Only code 200 counts as success.
                if(result.getCode() == 200){
                    DisplayUtil.showToast("发布成功！");
                    finish();
                }else {
                    DisplayUtil.showToast("发布失败: " + result.getMessage());
                }
            }
        });
    }

    /**
     * Joins the uploaded URLs in tile order with commas and no trailing comma: [a, b, c] gives
     * "a,b,c".
     */
    private String joinImageUrls() {
        List<String> uploadedImageUrls = imageAdapter.getUploadedUrls();
        if (uploadedImageUrls.isEmpty()) {
            return "";
        }

        int len = uploadedImageUrls.size();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            stringBuilder.append(uploadedImageUrls.get(i));
            if (i != len - 1) {
                stringBuilder.append(",");
            }
        }

        return stringBuilder.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the product picker started from the select button; a cancelled
        // pick leaves the previous product in place.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // A result without the extra sets selectedProduct to null, so no product is sent.
            selectedProduct = (ProductResult) data.getSerializableExtra("product");

            if(selectedProduct != null){
                product.setVisibility(View.VISIBLE);

                // The SimpleTarget sets the image itself: onLoadStarted shows the placeholder
                // while loading, and onResourceReady shows the loaded picture.
                Glide.with(this).load(selectedProduct.getProductPic_URL()).placeholder(R.mipmap.default_img).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        productIcon.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadStarted(Drawable drawable) {
                        productIcon.setImageDrawable(drawable);
                    }
                });

                productName.setText(selectedProduct.getProduct_Name());
                productPrice.setText("￥" + selectedProduct.getProduct_Price());
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(value = {R.id.back, R.id.post, R.id.select})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.post:
                submitPost();
                break;
            case R.id.select:
                startActivityForResult(new Intent(this, SelectProductActivity.class), 1);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);

        StatusBarUtils.setStatusBarColorCompat(this, DisplayUtil.getColor(R.color.title_bar_color));
        // Binding must precede initViews, which uses the bound views.
        ButterKnife.bind(this);

        initViews();
    }

    /**
     * Created in initViews; submitPost and joinImageUrls read it, so it exists before the post
     * button can be tapped.
     */
    ImageAdapter imageAdapter;

    /**
     * imagePaths holds local file paths followed by the add placeholder; pickedUrls maps each
     * uploaded path to its URL ("" when its upload failed), filled on the main thread.
     */
    class ImageAdapter extends RecyclerView.Adapter {
        public int pickedCount;
        /**
         * Marks the add tile in imagePaths; getUploadingCount skips entries equal to it.
         */
        private String addImageTag = "add_image";
        private List<String> imagePaths = new ArrayList<>();
        private Map<String, String> pickedUrls = new HashMap<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public void addPlaceholder() {
            imagePaths.add(addImageTag);
        }

        public ImageViewHolder createHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_images_item, parent, false);
            // Tiles are square and a quarter of the list's measured width, one per grid column.
            convertView.getLayoutParams().width = recyclerView.getMeasuredWidth() / 4;
            convertView.getLayoutParams().height = convertView.getLayoutParams().width;
            return new ImageViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ImageViewHolder) holder, position);
        }

        public void bindHolder(final ImageViewHolder holder, final int position) {
            // A tile shows an image unless it is the last entry of imagePaths, which is the add
            // tile. With 9 images the list holds 10 entries but getItemCount shows only 9, so the
            // add tile is never bound and no more images can be added.
            if (position >= 9 || position != imagePaths.size() - 1) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.addIconView.setVisibility(View.GONE);

                // Tiles show the local file, not the uploaded URL.
                Glide.with(PostDynamicActivity.this).load(new File(imagePaths.get(position))).into(holder.imageView);

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping an image picks one replacement, which takes the same slot and is
                        // uploaded on its own; the old path's entry is no longer read, since
                        // lookups walk imagePaths.
                        ImagePicker.pickMultiple(PostDynamicActivity.this, 0, 0, 1, new ResultCallback<List<String>>() {
                            @Override
                            public void onResult(List<String> result) {
                                if (result != null && !result.isEmpty()) {
                                    imagePaths.remove(position);
                                    imagePaths.add(position, result.get(0));
                                    upload(result.get(0));
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }
                });

                holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
            } else {
                holder.imageView.setVisibility(View.GONE);
                holder.addIconView.setVisibility(View.VISIBLE);
                holder.addIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Here position is the add tile's index, which equals the image count, so
                        // 9 - position is the number of free slots: with 3 images, up to 6 more
                        // can be picked.
                        ImagePicker.pickMultiple(PostDynamicActivity.this, 0, 0, 9 - position, new ResultCallback<List<String>>() {
                            @Override
                            public void onResult(List<String> result) {
                                if (result != null && !result.isEmpty()) {
                                    pickedCount = result.size();

                                    for (int i = 0; i < result.size(); i++) {
                                        // Inserting at position + i keeps the picks in order
                                        // before the add tile, which stays last.
                                        imagePaths.add(position + i, result.get(i));
                                        // Each upload starts at once; its answer arrives later
                                        // through the callback in upload.
                                        upload(result.get(i));
                                    }

                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }
                });
            }
        }

        /**
         * Uploads one picked image on its own, so that its URL is known to be its own.
         */
        private void upload(final String path) {
            ImagePicker.compressAndUploadAll(2, new String[]{path}, new ResultCallback<List<String>>() {
                @Override
                public void onResult(final List<String> result) {
                    // The answer is moved to the main thread, so pickedUrls is only touched there,
                    // together with the adapter and submitPost.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null result records the path as failed with an empty URL; either
                            // outcome removes the path from the uploading count.
                            pickedUrls.put(path, result == null ? "" : result.get(0));
                            // Only the answer that brings pending uploads to zero resumes a
                            // waiting post, and not once the screen is finishing.
                            if (postWhenUploaded && getUploadingCount() == 0 && !isFinishing()) {
                                submitPost();
                            }
                        }
                    });
                }
            });
        }

        public int getImageCount() {
            // Excludes the add tile, which is always the last entry.
            return imagePaths.size() - 1;
        }

        public int getUploadingCount() {
            int count = 0;
            for (String path : imagePaths) {
                // Paths are the keys, so two tiles holding the same file share one entry, and one
                // answer marks both as done.
                if (!addImageTag.equals(path) && !pickedUrls.containsKey(path)) {
                    count++;
                }
            }
            return count;
        }

        /**
         * The URLs of the shown images in their order, leaving out those not uploaded.
         */
        public List<String> getUploadedUrls() {
            List<String> urls = new ArrayList<>();
            for (String path : imagePaths) {
                // Empty values from failed uploads and paths still uploading are both skipped.
                if (!TextUtils.isEmpty(pickedUrls.get(path))) {
                    urls.add(pickedUrls.get(path));
                }
            }
            return urls;
        }

        @Override
        public int getItemCount() {
            // Caps the grid at 9 tiles; the null check covers an unset list.
            return Math.min(imagePaths == null ? 0 : imagePaths.size(), 9);
        }
    }


    /**
     * Holds one tile's image view and add icon; bindHolder makes exactly one of them visible.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        View addIconView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            addIconView = itemView.findViewById(R.id.add_icon);
            imageView = (ImageView) itemView.findViewById(R.id.img);
        }
    }
}
