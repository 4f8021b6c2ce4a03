/*
 * Lists the articles within one therapy in a searchable RecyclerView. Tapping an article's view
 * label reports a count event and opens ActivityTherapyDetails. The therapy id passed to the
 * constructor is fixed for the adapter and is sent as the parent id of every count, with the
 * article id as child. mFilteredList starts as the full list, getFilter swaps in title matches,
 * and binding, counting and clicks index into it.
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

import com.garmerel.glenmark.dermakonnect.Activity.ActivityTherapyDetails;
import com.garmerel.glenmark.dermakonnect.Interfaces.ItemClickListener;
import com.garmerel.glenmark.dermakonnect.Model.RequestCountModel;
import com.garmerel.glenmark.dermakonnect.Model.TherapySpecificCategoryModel;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;

import java.util.ArrayList;
import java.util.List;

public class TherapyUpdateSpecificAdapter extends RecyclerView.Adapter<TherapyUpdateSpecificAdapter.MyViewHolder> implements Filterable {
    Context ctx;
    private List<TherapySpecificCategoryModel.Article> dataSetTherapy;
    /**
     * dataSetTherapy stays the full list; mFilteredList is the list shown and changes with each
     * filter pass.
     */
    private List<TherapySpecificCategoryModel.Article> mFilteredList;

    /**
     * Therapy these articles belong to, sent as the parent id in each count event.
     */
    int Therapy_id;


    /**
     * The view label and the row itself both send clicks to onClick, which passes the tapped view
     * and the holder's current position to the listener set at bind time.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewName;
        TextView textViewDesc;
        TextView txtView;
        ItemClickListener clickListener;

        public MyViewHolder(View itemView) {
            super(itemView);
            textViewName = (TextView) itemView.findViewById(R.id.textViewName);
            textViewDesc = (TextView) itemView.findViewById(R.id.tvtimeago);
            txtView = (TextView)itemView.findViewById(R.id.txtview_specific);
            txtView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void setClickListener(ItemClickListener itemclickListener) {
            this.clickListener = itemclickListener;
        }

        @Override
        public void onClick(View v) {
            // clickListener is only assigned in onBindViewHolder, so a holder must be bound before
            // it can handle a click.
            clickListener.onClick(v, getPosition(), false);
        }


    }

    public TherapyUpdateSpecificAdapter(Context ctx, List<TherapySpecificCategoryModel.Article> dataSetTherapy,int therapy_id) {
        this.ctx = ctx;
        this.dataSetTherapy = dataSetTherapy;
        // Both fields start as the same list object, so until a filter publishes, the full and
        // shown lists are one list.
        this.mFilteredList = dataSetTherapy;
        this.Therapy_id = therapy_id;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_therapy_update_article, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(itemView);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {


        holder.textViewName.setText(mFilteredList.get(listPosition).getTitle());
        holder.textViewDesc.setText(mFilteredList.get(listPosition).getDate());

        // A new listener replaces the previous one on every bind, so a recycled holder acts on its
        // current row. The click position indexes mFilteredList as it is at tap time.
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                // Only the view label is handled. A tap elsewhere on the row also reaches this
                // switch but matches no case, so nothing is sent or opened.
                switch (view.getId()) {
                    case R.id.txtview_specific:
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);

                        RequestCountModel requestModel = new RequestCountModel();
                        requestModel.setModule_id("4");
                        // For therapy 3 and article 15, the event is module '4', parent '3', child
                        // '15', action ''. A missing token is sent as an empty string.
                        requestModel.setParent_id(Therapy_id+"");
                        requestModel.setChild_id(mFilteredList.get(position).getId()+"");
                        requestModel.setAction("");
                        CommonFunctions.sendCountAPICallProcess(pref.getString(CommonFunctions.USER_TOKEN, ""),requestModel);

                        Intent intent = new Intent(ctx, ActivityTherapyDetails.class);
                        // articleId carries the article id in its own type, not converted to a
                        // string as in the count event.
                        intent.putExtra("articleId", mFilteredList.get(position).getId());
                        ctx.startActivity(intent);
                        break;
                }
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
                // case-insensitively as substrings, keeping order. Titles must be non-null.
                // Runs on a worker thread: the list goes out in the results, and publishResults
                // alone sets mFilteredList.
                List<TherapySpecificCategoryModel.Article> result;
                // Returning the full list itself means the empty query shows every article again.
                if (charString.isEmpty()) {
                    result = dataSetTherapy;
                } else {
                    List<TherapySpecificCategoryModel.Article> filteredList = new ArrayList<>();
                    for (TherapySpecificCategoryModel.Article dermaTip : dataSetTherapy) {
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
                // all rows from the new list.
                mFilteredList = (ArrayList<TherapySpecificCategoryModel.Article>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
