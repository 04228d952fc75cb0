/*
 * Adapter for entrance icons. setData swaps in the list and refreshes, and getView fills each row
 * with the icon image loaded by Glide and the entrance name. It also sets a click that hands the
 * EntranceIconResult at that position to the listener.
 */
package com.cloud.city.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloud.city.R;
import com.cloud.city.OnItemClickListener;
import com.cloud.city.bean.EntranceIconResult;
import com.cloud.city.util.DisplayUtil;

import java.util.List;

/**
 * 入口图标
 */
public class EntranceIconAdapter extends BaseAdapter {

    /**
     * Created when the adapter is constructed, so DisplayUtil.getAppContext must already return a
     * context at that point.
     */
    private LayoutInflater inflater = LayoutInflater.from(DisplayUtil.getAppContext());

    private List<EntranceIconResult> entranceIcons;

    private OnItemClickListener<EntranceIconResult> itemClickListener;

    public EntranceIconAdapter(OnItemClickListener<EntranceIconResult> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public EntranceIconResult getEntranceIcon(int position) {
        // Returns null while no list is set. With a list, an index outside it throws.
        return entranceIcons == null ? null : entranceIcons.get(position);
    }

    public void setData(List<EntranceIconResult> entranceIcons) {
        this.entranceIcons = entranceIcons;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entranceIcons == null ? 0 : entranceIcons.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntranceIcon(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if(convertView == null) {
            // Inflated with no parent, so the root's layout parameters from the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.entry_icon_text_item, null);
        }

        ImageView iconView = convertView.findViewById(R.id.iv);

        Glide
                .with(DisplayUtil.getAppContext())
                .load(getEntranceIcon(position).getEntranceIcon_ImageURL())//url地址
                .into(iconView);

        TextView nameView = convertView.findViewById(R.id.tv);
        nameView.setText(getEntranceIcon(position).getEntranceIcon_Name());

        // The listener is replaced on every bind so that a recycled row reports its current
        // position, not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null) {
                    itemClickListener.onItemClick(getEntranceIcon(position));
                }
            }
        });

        return convertView;
    }
}
