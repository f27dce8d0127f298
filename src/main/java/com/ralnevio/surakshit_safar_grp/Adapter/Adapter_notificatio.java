/*
 * Feeds a RecyclerView from a list of notification_get_set, one row per entry in list order. Each
 * row inflates notification_item and shows its title, message and time. The constructor keeps the
 * caller's list by reference, so later changes to that list appear once the adapter is notified.
 * ViewHolder looks up the three TextViews once per inflated row, so binding only sets text.
 */
package com.ralnevio.surakshit_safar_grp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnevio.surakshit_safar_grp.R;
import com.ralnevio.surakshit_safar_grp.get_set.notification_get_set;

import java.util.ArrayList;

/**
 * Lists the notifications: title, message and time received.
 */
public class Adapter_notificatio extends RecyclerView.Adapter<Adapter_notificatio.ViewHolder> {

    private final Context context;
    private final ArrayList<notification_get_set> notifications;

    public Adapter_notificatio(Context context, ArrayList<notification_get_set> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the item layout's layout params apply. attachToRoot is false
        // because RecyclerView adds the view itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.notification_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position runs from 0 to getItemCount() minus 1, so it always indexes a valid entry.
        notification_get_set notification = notifications.get(position);
        holder.txt_title.setText(notification.getTitle());
        holder.txt_message.setText(notification.getMessage());
        holder.txt_time.setText(notification.getTime());
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return notifications.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Final, so each holder keeps the views of the row it was built for.
         */
        final TextView txt_title;
        final TextView txt_message;
        final TextView txt_time;

        ViewHolder(View itemView) {
            super(itemView);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_message = itemView.findViewById(R.id.txt_message);
            txt_time = itemView.findViewById(R.id.txt_time);
        }
    }
}
