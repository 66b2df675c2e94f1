package com.telratix.pokemongui.NewUI.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ananentertainment.hdmoviesfree.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telratix.pokemongui.NewUI.Model.Crew;

import java.util.List;

/**
 * Crew rows reuse the cast row layout, with the department in place of the character.
 */
public class CrewAdapter extends RecyclerView.Adapter<CrewAdapter.CrewViewHolder>{


    private List<Crew> crew;
    private Context context;


    public CrewAdapter(List<Crew> crew, Context context) {
        this.crew = crew;
        this.context= context;
    }//constructor

    public CrewViewHolder createHolder(ViewGroup parent, int viewType) {
        // Uses the same layout as CastAdapter, so the view ids below must stay the same in both
        // adapters.
        View cell= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_cast,parent,false);
        CrewViewHolder cellViewHolder = new CrewViewHolder(cell);
        return cellViewHolder;
    }
    public void bindView(CrewViewHolder holder, final int position) {

        holder.nameText.setText(crew.get(position).getName());
        holder.departmentText.setText(crew.get(position).getDepartment());

        RequestOptions requestOptions = new RequestOptions();
        // The placeholder and the error image are the same icon, so a missing or failed photo
        // looks the same as one still loading.
        requestOptions.placeholder(R.drawable.if_person);
        requestOptions.error(R.drawable.if_person);
        Glide.with(context)
                .applyDefaultRequestOptions(requestOptions)
                .load("http://image.tmdb.org/t/p/w185" + crew.get(position).getProfilePath())
                .apply(RequestOptions.circleCropTransform())
                .into(holder.posterImage);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


    }


    @Override
    public int getItemCount() {
        return this.crew.size();
    }
    public static class CrewViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView departmentText;
        ImageView posterImage;

        public CrewViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.name);
            // The department goes into the view with id "character", because the shared layout has
            // no department field.
            this.departmentText = (TextView) itemView.findViewById(R.id.character);
            this.posterImage = (ImageView) itemView.findViewById(R.id.thumbnail);
        }
    }
    @Override
    public CrewViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(CrewViewHolder holder, int position) {
        bindView(holder,position);
    }
}
