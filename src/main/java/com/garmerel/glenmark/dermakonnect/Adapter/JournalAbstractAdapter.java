/*
 * Lists journal entries with a title and an image, narrows them by title, and on a tap sends a
 * usage count for module 3 with the journal's id as parent, then opens the abstract list for that
 * journal. Two lists are kept: the full set given to the constructor and the subset currently
 * shown, which starts as that same list. Binding, counting and click lookups use the shown subset,
 * while filtering always searches the full set. The Filter computes the subset and publishResults
 * swaps it in and redraws.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityJournalAbstractList;
import com.garmerel.glenmark.dermakonnect.Interfaces.ItemClickListener;
import com.garmerel.glenmark.dermakonnect.Model.JournalAbstractModel;
import com.garmerel.glenmark.dermakonnect.Model.RequestCountModel;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;

import java.util.ArrayList;
import java.util.List;

public class JournalAbstractAdapter extends RecyclerView.Adapter<JournalAbstractAdapter.MyViewHolder> implements Filterable {

    /**
     * Backs every position the adapter reports; it is replaced only in publishResults.
     */
    private List<JournalAbstractModel.Journal> mFilteredList;

    Context ctx;
    /**
     * Never reassigned after construction; each query is run against this full list, so widening a
     * query brings back earlier matches.
     */
    private List<JournalAbstractModel.Journal> dataSetJournal;

    public JournalAbstractAdapter(Context ctx, List<JournalAbstractModel.Journal> dataSetJournal) {
        this.ctx = ctx;
        this.dataSetJournal = dataSetJournal;
        this.mFilteredList = dataSetJournal;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.template_journal_abstract, parent, false);

        MyViewHolder vh = new MyViewHolder(v);
        return vh;

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // bind data
        holder.textViewName.setText(mFilteredList.get(position).getTitle());
        Glide.with(ctx).load(mFilteredList.get(position).getImage()).into(holder.imageViewIcon);
        // The position given at click time indexes the current filtered list, so after filtering a
        // tap opens the journal shown in that row, not the one at the same index in the full list.
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                // Preferences are looked up on each tap to read the token, which defaults to ""
                // when none is stored.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
                RequestCountModel requestCountModel = new RequestCountModel();
                requestCountModel.setModule_id("3");
                requestCountModel.setParent_id("" + mFilteredList.get(position).getId());
                requestCountModel.setChild_id("");
                requestCountModel.setAction("");
                String token = sharedPreferences.getString(CommonFunctions.USER_TOKEN, "");
                CommonFunctions.sendCountAPICallProcess(token, requestCountModel);
                // The next screen receives the journal's id, image and title as extras.
                Intent intent = new Intent(ctx, ActivityJournalAbstractList.class);
                intent.putExtra("abstractId", mFilteredList.get(position).getId());
                intent.putExtra("abstractImg", mFilteredList.get(position).getImage());
                intent.putExtra("abstractTitle", mFilteredList.get(position).getTitle());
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

                // An empty query restores the full list. Otherwise matching is a case-insensitive
                // substring test, e.g. "ACNE" keeps "Acne Vulgaris" and "Adult acne".
                // Runs on a worker thread: the list goes out in the results, and publishResults
                // alone sets mFilteredList.
                List<JournalAbstractModel.Journal> result;
                if (charString.isEmpty()) {
                    result = dataSetJournal;
                } else {
                    ArrayList<JournalAbstractModel.Journal> filteredList = new ArrayList<>();

                    for (JournalAbstractModel.Journal counrtyData : dataSetJournal) {// keep journals whose title contains the query
                        if (counrtyData.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(counrtyData);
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
                // After the reference is swapped, notifyDataSetChanged redraws every row.
                mFilteredList = (ArrayList<JournalAbstractModel.Journal>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Forwards short taps only; no long-press handler is registered.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ItemClickListener clickListener;
        TextView textViewName;
        ImageView imageViewIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.textViewName = (TextView) itemView.findViewById(R.id.textViewName);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imageView);
            itemView.setOnClickListener(this);
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {

            // isLongClick is always false here.
            clickListener.onClick(view, getPosition(), false);
        }

    }
}
