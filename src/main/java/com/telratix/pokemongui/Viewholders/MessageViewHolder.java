/*
 * Looks up the message text, sender name and sender picture views once, when the row is created.
 * Each bind then fills them through the public fields without searching the layout again.
 */
package com.telratix.pokemongui.Viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ananentertainment.hdmoviesfree.R;

// A chat room row: the message and its sender's name and picture.
public class MessageViewHolder extends RecyclerView.ViewHolder {
    public TextView messageTextView;
    public TextView messengerTextView;
    public ImageView messengerImageView;

    public MessageViewHolder(View itemView) {
        super(itemView);
        // Each lookup gives null if the row layout has no view with that id.
        messageTextView = itemView.findViewById(R.id.messageTextView);
        messengerTextView = itemView.findViewById(R.id.messengerTextView);
        messengerImageView = itemView.findViewById(R.id.messengerImageView);
    }
}
