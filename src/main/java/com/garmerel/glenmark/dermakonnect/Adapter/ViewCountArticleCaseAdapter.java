/*
 * Shows a searchable list of people, each with a doctor name, country and photo, in a
 * RecyclerView. Rows use the peer comment layout with its time and description fields hidden.
 * mFilteredList starts as the full list, getFilter replaces it with entries whose doctor name
 * matches the query, and getItemCount and binding read from it. Photos load through Glide with a
 * circular crop and a user placeholder.
 */
package com.garmerel.glenmark.dermakonnect.Adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garmerel.glenmark.dermakonnect.Interfaces.ItemClickListener;
import com.garmerel.glenmark.dermakonnect.Model.ModelView;
import com.garmerel.glenmark.dermakonnect.R;

import java.util.ArrayList;
import java.util.List;

public class ViewCountArticleCaseAdapter extends RecyclerView.Adapter<ViewCountArticleCaseAdapter.MyViewHolder> implements Filterable {
    Context ctx;
    private List<ModelView.Views> dataSetDerma;
    /**
     * dataSetDerma stays the full list; mFilteredList is what the RecyclerView shows and is
     * replaced by each filter pass.
     */
    private List<ModelView.Views> mFilteredList;

    /**
     * The layout's generic ids map to name, country, time, description and photo. Only the row
     * view is registered for clicks.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imgDocPic;
        TextView textViewDrName, textCity, textTime, textDesc;
        ItemClickListener clickListener;

        public MyViewHolder(View itemView) {
            super(itemView);
            textViewDrName = (TextView) itemView.findViewById(R.id.textView21);
            textCity = (TextView) itemView.findViewById(R.id.textView20);
            textTime = (TextView) itemView.findViewById(R.id.textView22);
            textDesc = (TextView) itemView.findViewById(R.id.textView23);
            imgDocPic = (ImageView) itemView.findViewById(R.id.imageView17);

            itemView.setOnClickListener(this);
        }

        public void setClickListener(ItemClickListener itemclickListener) {
            this.clickListener = itemclickListener;
        }

        @Override
        public void onClick(View v) {
            // Clicks pass the holder's current position to the listener set in onBindViewHolder,
            // so the holder must be bound first.
            clickListener.onClick(v, getPosition(), false);
        }


    }

    public ViewCountArticleCaseAdapter(Context ctx, List<ModelView.Views> dataSetDerma) {
        this.ctx = ctx;
        this.dataSetDerma = dataSetDerma;
        // Both fields start as one list object, so the full and shown lists are the same list
        // until a filter publishes.
        this.mFilteredList = dataSetDerma;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_peer_comment, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(itemView);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {

        holder.textViewDrName.setText(mFilteredList.get(listPosition).getDoctorName());
        holder.textCity.setText(mFilteredList.get(listPosition).getCountryName());
        // GONE removes the time and description from the layout entirely, unlike INVISIBLE, so the
        // row keeps no space for them.
        holder.textTime.setVisibility(View.GONE);
        holder.textDesc.setVisibility(View.GONE);
        // The user drawable shows while the photo loads and again if loading fails. dontAnimate
        // skips the fade-in, and circleCrop trims the image to a circle.
        Glide.with(ctx).load(mFilteredList.get(listPosition).getDoctorPhoto()).apply(new RequestOptions()
                .placeholder(R.drawable.user).error(R.drawable.user).dontAnimate()
                .circleCrop())
                .into(holder.imgDocPic);
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                PreferenceManager.getDefaultSharedPreferences(ctx);

            }
        });
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // An empty query restores the full list. Otherwise doctor names are matched
                // case-insensitively as substrings, keeping order; names must be non-null. For
                // example, "sha" matches "Dr Shah". This runs on a worker thread, so only
                // publishResults sets mFilteredList.
                List<ModelView.Views> result;
                // Returning the full list itself means clearing the query shows every entry again.
                if (charString.isEmpty()) {
                    result = dataSetDerma;
                } else {
                    List<ModelView.Views> filteredList = new ArrayList<>();
                    for (ModelView.Views dermaTip : dataSetDerma) {
                        if (dermaTip.getDoctorName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(dermaTip);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread. After the reference swap, notifyDataSetChanged rebinds
                // every row from the new list.
                mFilteredList = (ArrayList<ModelView.Views>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
