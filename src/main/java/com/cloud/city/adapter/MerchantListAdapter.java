/*
 * List adapter for nearby merchants. setData appends each new list to the held one or resets it.
 * getView binds a recycled row through a MerchantViewHolder, showing the merchant image, distance
 * in km, name, score, address and order count, with a click that opens the merchant by id.
 */
package com.cloud.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloud.city.R;
import com.cloud.city.bean.NearbyMerchants;
import com.cloud.city.util.IntentNavigator;
import com.cloud.city.widget.CircleImageView;
import com.cloud.city.widget.ScoreView;

import java.util.List;

public class MerchantListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<NearbyMerchants> merchants;

    public MerchantListAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);
    }


    public NearbyMerchants getMerchant(int position) {
        return merchants.get(position);
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<NearbyMerchants> getMerchants() {
        return merchants;
    }

    public void setData(List<NearbyMerchants> newMerchants) {
        // A null argument clears the list, and the first non-null list is stored as given; later
        // lists are appended. Example: a list of 10 and then another 10 give 20 rows, and
        // setData(null) empties it again. There is no replace flag, so a full reload passes null
        // first.
        if (merchants == null || newMerchants == null) {
            merchants = newMerchants;
        } else {
            merchants.addAll(newMerchants);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return merchants == null ? 0 : merchants.size();
    }

    @Override
    public Object getItem(int position) {
        return getMerchant(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MerchantViewHolder viewHolder;
        // The row layout and holder are created only when no view is recycled; otherwise the
        // holder comes from the tag.
        if (convertView == null) {
            viewHolder = new MerchantViewHolder();

            convertView = inflater.inflate(R.layout.merchants_list_item, parent, false);
            viewHolder.icon = convertView.findViewById(R.id.icon);
            viewHolder.distance = convertView.findViewById(R.id.distance);
            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.score = convertView.findViewById(R.id.score);
            viewHolder.address = convertView.findViewById(R.id.address);
            viewHolder.orderCount = convertView.findViewById(R.id.order);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MerchantViewHolder) convertView.getTag();
        }

        final NearbyMerchants merchant = getMerchant(position);

        // The image goes into a custom target that only overrides onResourceReady. The icon
        // therefore changes only when the loaded drawable arrives, not when the load starts.
        Glide
                .with(context)
                .load(merchant.getMerchant_ImageURl())
                .placeholder(R.mipmap.default_img)
                .into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                            com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                        viewHolder.icon.setImageDrawable(resource);
                    }
                });
        // The values are concatenated as returned, so a distance of 1.2 shows as 1.2km.
        viewHolder.distance.setText(merchant.getDistance() + "km");
        viewHolder.name.setText(merchant.getMerchant_Name());
        viewHolder.score.setScorce(merchant.getMerchant_Score());
        viewHolder.address.setText(merchant.getMerchant_Address());
        viewHolder.orderCount.setText(merchant.getMerchant_OrderCount() + "人消费");

        // Reset on each bind so the click uses the merchant now shown in this row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openMerchant(context, merchant.getMerchant_Id());
            }
        });

        return convertView;
    }

    class MerchantViewHolder {
        CircleImageView icon;
        TextView distance;
        TextView name;
        ScoreView score;
        TextView address;
        TextView orderCount;
    }
}
