/*
 * Lists slide libraries by title and date and lets the user search them by title. The full list
 * and the shown list start as the same object. The filter swaps in a new shown list, and every
 * bind, click and count reads the shown list. A tap on a row reports a count for module "7" with
 * an empty action, using the user token from default SharedPreferences. It then opens
 * ActivitySlideLibraryList for that library.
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

import com.garmerel.glenmark.dermakonnect.Activity.ActivitySlideLibraryList;
import com.garmerel.glenmark.dermakonnect.Interfaces.ItemClickListener;
import com.garmerel.glenmark.dermakonnect.Model.RequestCountModel;
import com.garmerel.glenmark.dermakonnect.Model.SlideLibraryModel;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;

import java.util.ArrayList;
import java.util.List;

public class SlideLibraryAdapter extends RecyclerView.Adapter<SlideLibraryAdapter.MyViewHolder> implements Filterable {

    /**
     * Full list. The filter always searches this one, so clearing or widening a query brings back
     * rows hidden earlier.
     */
    private List<SlideLibraryModel.Library> dataSetLibrary;
    /**
     * Rows now shown. Starts as the same list object as dataSetLibrary until a filter result
     * replaces it.
     */
    private List<SlideLibraryModel.Library> mFilteredList;
    Context ctx;


    public SlideLibraryAdapter(Context ctx, List<SlideLibraryModel.Library> dataSetLibrary) {
        this.ctx = ctx;
        this.dataSetLibrary = dataSetLibrary;
        mFilteredList = dataSetLibrary;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.template_slide_liberary, parent, false);

        MyViewHolder viewHolder = new MyViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int listPosition) {

        TextView textViewName = holder.textViewName;
        TextView textViewDesc = holder.textViewDesc;

        textViewName.setText(mFilteredList.get(listPosition).getTitle());
        // The second text view shows the library's date as a description.
        textViewDesc.setText(mFilteredList.get(listPosition).getDate());
        // Replaced on every bind. The position comes from the holder at tap time, so the row read
        // is the one now at that spot in the shown list.
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                // Preferences are read on each tap. A missing token is sent as an empty string.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
                RequestCountModel requestCountModel = new RequestCountModel();
                // Module "7" with the library id as parent, and an empty child and action.
                requestCountModel.setModule_id("7");
                requestCountModel.setParent_id(mFilteredList.get(position).getId()+"");
                requestCountModel.setChild_id("");
                requestCountModel.setAction("");
                CommonFunctions.sendCountAPICallProcess(sharedPreferences.getString(CommonFunctions.USER_TOKEN,""),requestCountModel);
                Intent i =new Intent(ctx, ActivitySlideLibraryList.class);
                // The id is passed as returned by getId, not turned into a string as in the count
                // request.
                i.putExtra("LibraryId",mFilteredList.get(position).getId());
                ctx.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewName, textViewDesc;
        ItemClickListener clickListener;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.textViewName = (TextView) itemView.findViewById(R.id.textViewName);
            this.textViewDesc = (TextView) itemView.findViewById(R.id.textView);


            itemView.setOnClickListener(this);


        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {

            // Throws NullPointerException if tapped before any bind has set the listener.
            clickListener.onClick(view, getPosition(), false);


        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Runs on a worker thread: the list goes out in the results, and publishResults
                // alone sets mFilteredList.
                List<SlideLibraryModel.Library> result;
                // Case-insensitive substring match on the title. For example, "derm" keeps
                // "Dermatology Basics". Titles must be non-null, and an empty query returns the
                // full list object unchanged.
                if (charString.isEmpty()) {
                    result = dataSetLibrary;
                } else {
                    ArrayList<SlideLibraryModel.Library> filteredList = new ArrayList<>();
                    for (SlideLibraryModel.Library row : dataSetLibrary) {

                        if (row.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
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
                // The cast needs the full list to be an ArrayList too, because an empty query
                // passes dataSetLibrary through as the result.
                mFilteredList = (ArrayList<SlideLibraryModel.Library>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
