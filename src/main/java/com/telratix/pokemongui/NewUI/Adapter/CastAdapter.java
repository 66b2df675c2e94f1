package com.telratix.pokemongui.NewUI.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.ananentertainment.hdmoviesfree.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telratix.pokemongui.NewUI.Fragments.ActorFragment;
import com.telratix.pokemongui.NewUI.Model.Cast;
import com.telratix.pokemongui.NewUI.NewUIMainActivity;

import java.util.List;

/**
 * Cast rows show the actor's name, character and a round profile photo, and a tap opens the actor
 * screen.
 */
public class CastAdapter extends RecyclerView.Adapter<CastAdapter.CastViewHolder>{


    private List<Cast> casts;
    private Context context;


    public CastAdapter(List<Cast> casts, Context context) {
        this.casts = casts;
        this.context= context;
    }//constructor

    public CastViewHolder createHolder(ViewGroup parent, int viewType) {
        View cell= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_cast,parent,false);
        CastViewHolder cellViewHolder = new CastViewHolder(cell);
        return cellViewHolder;
    }
    public void bindView(CastViewHolder holder, final int position) {

        holder.nameText.setText(casts.get(position).getName());
        holder.characterText.setText(casts.get(position).getCharacter());

        // The placeholder and the error image are the same icon, so a row shows the person icon
        // both while loading and when the photo cannot be loaded.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.if_person);
        requestOptions.error(R.drawable.if_person);
        // applyDefaultRequestOptions changes the defaults of the whole Glide request manager for
        // this context, not only this load.
        Glide.with(context)
                .applyDefaultRequestOptions(requestOptions)
                .load("http://image.tmdb.org/t/p/w185" + casts.get(position).getProfilePath())
                .apply(RequestOptions.circleCropTransform())
                .into(holder.posterImage);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment actorFragment = new ActorFragment();
                Bundle bundle = new Bundle();
                // The actor screen reads the id under the key "person_id".
                bundle.putInt("person_id",casts.get(position).getId());
                actorFragment.setArguments(bundle);

                // Needs context to be a FragmentActivity, or this cast throws ClassCastException.
                FragmentTransaction transaction = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
                // Replaces whatever is in R.id.frame with the actor screen, under the tag
                // "TAG_ACTOR_FRAGMENT".
                transaction.replace(R.id.frame,
                        actorFragment,"TAG_ACTOR_FRAGMENT");
                transaction.setTransition(NewUIMainActivity.fragmentTransition);
                transaction.commit();
            }
        });

    }
    public static class CastViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView characterText;
        ImageView posterImage;

        public CastViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.name);
            this.characterText = (TextView) itemView.findViewById(R.id.character);
            this.posterImage = (ImageView) itemView.findViewById(R.id.thumbnail);
        }
    }

    @Override
    public CastViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(CastViewHolder holder, int position) {
        bindView(holder,position);
    }


    @Override
    public int getItemCount() {
        return this.casts.size();
    }
}
