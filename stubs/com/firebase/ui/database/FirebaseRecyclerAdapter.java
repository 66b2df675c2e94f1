// Small replacement for FirebaseUI's FirebaseRecyclerAdapter over the in-memory database: shows the children of a
// reference in key order, one row per child (the row layout, a view holder made from its View constructor), and
// adds a row when a child is added.
package com.firebase.ui.database;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;

import java.util.List;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final Class<T> modelClass;
    private final int modelLayout;
    private final Class<VH> viewHolderClass;
    private List<Object> items;

    public FirebaseRecyclerAdapter(Class<T> modelClass, int modelLayout, Class<VH> viewHolderClass, DatabaseReference reference) {
        this.modelClass = modelClass;
        this.modelLayout = modelLayout;
        this.viewHolderClass = viewHolderClass;
        this.items = reference.children();
        final Handler main = new Handler(Looper.getMainLooper());
        reference.listen(() -> main.post(() -> {
            int before = items.size();
            items = reference.children();
            // Only growth is reported here; FirebaseUI also reports changed, moved and removed
            // children.
            if (items.size() > before)
                notifyItemRangeInserted(before, items.size() - before);
        }));
    }

    protected abstract void populateViewHolder(VH viewHolder, T model, int position);

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(modelLayout, parent, false);
        try {
            return viewHolderClass.getConstructor(View.class).newInstance(view);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        populateViewHolder(holder, modelClass.cast(items.get(position)), position);
    }
}
