/*
 * Shows DownloadItem rows in a list. setItems swaps in the list and refreshes. getView inflates
 * list_download once per recycled row and caches its four views in a ViewHolder kept as the row's
 * tag. It then writes the title, on-disk size, speed and progress, and wires a click that reports
 * the position and item to the optional ItemListener.
 */
package com.telratix.pokemongui.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ananentertainment.hdmoviesfree.R;
import com.telratix.pokemongui.Model.DownloadItem;
import com.telratix.pokemongui.listener.ItemListener;

import java.util.ArrayList;
import java.util.List;

// The downloads list: title, size, progress and speed of each queued video; a tap goes to the listener.
public class DownloadAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount returns 0 before setItems is first called.
     */
    private List<DownloadItem> items = new ArrayList<>();
    private ItemListener<DownloadItem> listener;

    public static class ViewHolder {
        public TextView titleView;
        public TextView sizeView;
        public TextView speedView;
        public ProgressBar progressBar;
    }

    public void setItemListener(ItemListener<DownloadItem> listener) {
        this.listener = listener;
    }

    public void setItems(List<DownloadItem> items) {
        // The caller's list is kept by reference, so later changes to it appear only after another
        // notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DownloadItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_download, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.titleView = convertView.findViewById(R.id.tv_title);
            holder.sizeView = convertView.findViewById(R.id.tv_size);
            holder.speedView = convertView.findViewById(R.id.tv_speed);
            holder.progressBar = convertView.findViewById(R.id.progress);
            // The holder is stored only when a row is inflated, so the cast below relies on every
            // recycled row having come from this branch.
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        final DownloadItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.sizeView.setText(item.getSize());
        holder.speedView.setText(item.getSpeed());
        holder.progressBar.setProgress(item.getProgress());
        // Set on every bind so a recycled row reports its current position and item. The listener
        // field is read at click time, so it can be set after binding.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(v, position, item);
            }
        });
        return convertView;
    }
}
