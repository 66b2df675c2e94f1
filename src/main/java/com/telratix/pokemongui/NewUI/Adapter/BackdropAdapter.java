package com.telratix.pokemongui.NewUI.Adapter;

import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ananentertainment.hdmoviesfree.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.telratix.pokemongui.NewUI.Model.Backdrop;
import com.telratix.pokemongui.NewUI.Network.ImageDownloader;

import java.util.List;

/**
 * Shows one image per backdrop and starts a download on long press.
 */
public class BackdropAdapter extends RecyclerView.Adapter<BackdropAdapter.BackdropViewHolder>{

    private List<Backdrop> backdrops;
    private Context context;


    public BackdropAdapter(List<Backdrop> backdrops, Context context) {
        this.backdrops = backdrops;
        this.context= context;
    }//constructor

    /**
     * Rows are inflated with attachToRoot false, because RecyclerView attaches them itself.
     */
    public BackdropViewHolder createHolder(ViewGroup parent, int viewType) {
        View cell= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_images,parent,false);
        BackdropViewHolder cellViewHolder = new BackdropViewHolder(cell);
        return cellViewHolder;
    }
    public void bindView(BackdropViewHolder holder, int pos) {
       // The backdrop's file path is appended to a fixed w500 image base.
       String url = "http://image.tmdb.org/t/p/w500" + backdrops.get(pos).getFilePath();
        // Loading into a recycled view replaces any earlier Glide request for it, so a row never
        // ends up showing another row's image.
        Glide.with(context)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.backdropImage);
        // The listener keeps the position from bind time and is set again on every rebind.
        holder.backdropImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Vibrator vibrator=(Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrates for 150 ms as feedback.
                vibrator.vibrate(150);
                Toast.makeText(context, "downloading...", Toast.LENGTH_SHORT).show();
                // Creating the ImageDownloader is the whole download call; the object is not kept.
                new ImageDownloader(context,backdrops.get(pos).getFilePath());
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.backdrops.size();
    }

    public static class BackdropViewHolder extends RecyclerView.ViewHolder {

        ImageView backdropImage;

        public BackdropViewHolder(View itemView) {
            super(itemView);
            this.backdropImage = (ImageView) itemView.findViewById(R.id.thumbnail);

        }
    }
    @Override
    public BackdropViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(BackdropViewHolder holder, int position) {
        bindView(holder,position);
    }
}
