/*
 * Lists therapy categories in a searchable RecyclerView. Tapping a row reports a count event and
 * opens ActivityTherapySpecific for that category. mFilteredList starts as the same list as the
 * full data set, getFilter replaces it with title matches, and getItemCount, binding and clicks
 * all index into it. Each click sends module 4 with the category id as parent, an empty child and
 * action, and the stored user token.
 */
package com.garmerel.glenmark.dermakonnect.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.garmerel.glenmark.dermakonnect.Activity.ActivityTherapySpecific;
import com.garmerel.glenmark.dermakonnect.Interfaces.ItemClickListener;
import com.garmerel.glenmark.dermakonnect.Model.RequestCountModel;
import com.garmerel.glenmark.dermakonnect.Model.TherapyCategoryModel;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;

import java.util.ArrayList;
import java.util.List;

public class TherapyUpdateCategoryAdapter extends RecyclerView.Adapter<TherapyUpdateCategoryAdapter.MyViewHolder> implements Filterable {
    Context ctx;
    private List<TherapyCategoryModel.Therapy> dataSetTherapy;
    /**
     * dataSetTherapy stays the full list; mFilteredList is the list shown and is replaced by each
     * filter pass.
     */
    private List<TherapyCategoryModel.Therapy> mFilteredList;

    /**
     * Only the row view is registered, so a tap anywhere on the row reaches onClick, which passes
     * the holder's current position to the listener set on bind.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewName;
        TextView textViewDesc;
        ItemClickListener clickListener;

        public MyViewHolder(View itemView) {
            super(itemView);
            textViewName = (TextView) itemView.findViewById(R.id.textViewName);
            textViewDesc = (TextView) itemView.findViewById(R.id.tvtimeago);
            itemView.setOnClickListener(this);
        }

        public void setClickListener(ItemClickListener itemclickListener) {
            this.clickListener = itemclickListener;
        }

        @Override
        public void onClick(View v) {
            // clickListener is assigned in onBindViewHolder, so the holder must be bound before it
            // can handle a click.
            clickListener.onClick(v, getPosition(), false);
        }


    }

    public TherapyUpdateCategoryAdapter(Context ctx, List<TherapyCategoryModel.Therapy> dataSetTherapy) {
        this.ctx = ctx;
        this.dataSetTherapy = dataSetTherapy;
        // Both fields start as one list object, so until a filter publishes, the full and shown
        // lists are the same list.
        this.mFilteredList = dataSetTherapy;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_therapy_update, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(itemView);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {


        holder.textViewName.setText(mFilteredList.get(listPosition).getTitle());
        holder.textViewDesc.setText(mFilteredList.get(listPosition).getDate());

        // A fresh listener is set on every bind, so a recycled holder acts on its current row. The
        // click position indexes mFilteredList as it stands at tap time.
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);

                RequestCountModel requestModel = new RequestCountModel();
                requestModel.setModule_id("4");
                // The category id becomes the parent id as a string, so id 12 is sent as '12'. A
                // missing token is sent as an empty string.
                requestModel.setParent_id( mFilteredList.get(position).getId()+"");
                requestModel.setChild_id("");
                requestModel.setAction("");
                CommonFunctions.sendCountAPICallProcess(pref.getString(CommonFunctions.USER_TOKEN, ""),requestModel);

                Intent intent = new Intent(ctx, ActivityTherapySpecific.class);
                // TherapyId carries the id in its own type, not converted to a string as in the
                // count event.
                intent.putExtra("TherapyId", mFilteredList.get(position).getId());
                ctx.startActivity(intent);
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
                // An empty query restores the full list. Otherwise titles are matched
                // case-insensitively as substrings, in original order. Titles must be non-null.
                // Runs on a worker thread: the list goes out in the results, and publishResults
                // alone sets mFilteredList.
                List<TherapyCategoryModel.Therapy> result;
                if (charString.isEmpty()) {
                    result = dataSetTherapy;
                } else {
                    List<TherapyCategoryModel.Therapy> filteredList = new ArrayList<>();
                    for (TherapyCategoryModel.Therapy dermaTip : dataSetTherapy) {
                        if (dermaTip.getTitle().toLowerCase().contains(charString.toLowerCase())) {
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
                // Runs on the main thread. After the reference swap, notifyDataSetChanged redraws
                // every row from the new list.
                mFilteredList = (ArrayList<TherapyCategoryModel.Therapy>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
