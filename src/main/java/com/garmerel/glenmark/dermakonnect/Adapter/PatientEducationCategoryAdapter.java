/*
 * Shows patient education categories as rows of title and date, and filters them by a
 * case-insensitive substring match on the title. dataSetPatient holds the full list and
 * mFilteredList holds the rows on screen. The filter builds a new list on a worker thread, and
 * publishResults swaps it in and refreshes the view. Binding and taps both read mFilteredList, so
 * every position refers to the filtered rows. A tap sends a view-count report for the category and
 * then opens that category's screen with its id.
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

import com.garmerel.glenmark.dermakonnect.Activity.ActivityPatientEducationSpecific;
import com.garmerel.glenmark.dermakonnect.Interfaces.ItemClickListener;
import com.garmerel.glenmark.dermakonnect.Model.PatientEducationCategoryModel;
import com.garmerel.glenmark.dermakonnect.Model.RequestCountModel;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;

import java.util.ArrayList;
import java.util.List;

public class PatientEducationCategoryAdapter extends RecyclerView.Adapter<PatientEducationCategoryAdapter.MyViewHolder> implements Filterable {

    private List<PatientEducationCategoryModel.Category> dataSetPatient;
    /**
     * Starts as the same reference as dataSetPatient and is replaced only by publishResults, so
     * before any filtering the row count equals the full list size.
     */
    private List<PatientEducationCategoryModel.Category> mFilteredList;
    Context ctx;

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();

                // An empty query restores the full list by reference rather than a copy.
                // Runs on a worker thread: the list goes out in the results, and publishResults
                // alone sets mFilteredList.
                List<PatientEducationCategoryModel.Category> result;
                if (charString.isEmpty()) {

                    result = dataSetPatient;
                } else {

                    ArrayList<PatientEducationCategoryModel.Category> filteredList = new ArrayList<>();

                    for (PatientEducationCategoryModel.Category category : dataSetPatient) {

                        // Both sides are lowercased, so the query "ACNE" matches the title "Adult
                        // acne care".
                        if (category.getTitle().toLowerCase().contains(charString.toLowerCase())) {

                            filteredList.add(category);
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
                // The swap and the refresh happen together here, so the item count and the bound
                // rows change at the same moment.
                mFilteredList = (ArrayList<PatientEducationCategoryModel.Category>) filterResults.values;
                PatientEducationCategoryAdapter.this.notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    /**
     * Both lists point to the caller's list until the first filter result arrives.
     */
    public PatientEducationCategoryAdapter(Context ctx, List<PatientEducationCategoryModel.Category> dataSetPatient) {
        this.ctx = ctx;
        this.dataSetPatient = dataSetPatient;
        this.mFilteredList=dataSetPatient;

    }

    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewName;
        TextView textViewDesc;
        ItemClickListener clickListener;
        public MyViewHolder(final View itemView) {
            super(itemView);
            this.textViewName = (TextView) itemView.findViewById(R.id.textViewName);
            this.textViewDesc = (TextView) itemView.findViewById(R.id.tvtimeago);
            itemView.setOnClickListener(this);
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            // Reports the position at tap time, so after a filter the handler indexes the list
            // currently shown.
            clickListener.onClick(v, getPosition(),false);
        }
    }

    @Override
    public PatientEducationCategoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_therapy_update, parent, false);
        PatientEducationCategoryAdapter.MyViewHolder myViewHolder = new PatientEducationCategoryAdapter.MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(PatientEducationCategoryAdapter.MyViewHolder holder, final int listPosition) {
        TextView textViewName = holder.textViewName;
        TextView textViewDesc = holder.textViewDesc;
        textViewName.setText(mFilteredList.get(listPosition).getTitle());
        textViewDesc.setText(mFilteredList.get(listPosition).getDate());
        // A new handler is installed on each bind and reads mFilteredList with the tapped
        // position. After the query "acne" narrows the list, position 0 is the first matching
        // category, not the first of the full list.
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
                // Report the category view before opening it
                RequestCountModel requestCountModel = new RequestCountModel();
                // The report uses the fixed module id "9", the category id as parent, and empty
                // child and action values.
                requestCountModel.setModule_id("9");
                requestCountModel.setParent_id(mFilteredList.get(position).getId()+"");
                requestCountModel.setChild_id("");
                requestCountModel.setAction("");
                // The token comes from the default shared preferences and is an empty string if it
                // was never stored.
                String token = prefs.getString(CommonFunctions.USER_TOKEN,"");
                // The count report is issued before the category screen is started, and the screen
                // receives the id as "CategoryId".
                CommonFunctions.sendCountAPICallProcess(token, requestCountModel);
                Intent intent = new Intent(ctx, ActivityPatientEducationSpecific.class);
                intent.putExtra("CategoryId",mFilteredList.get(position).getId());
                ctx.startActivity(intent);
            }
        });
    }
}
