/*
 * Lists atlas entries by title and date and can narrow them by title on demand. Tapping an entry
 * records a count for module "8" with the entry id as parent, then opens ActivityDermaAtlasList
 * for that entry. Filtering replaces mFilteredList, which binding, counting and clicks all read,
 * so a tapped position always refers to the list currently shown.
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

import com.garmerel.glenmark.dermakonnect.Activity.ActivityDermaAtlasList;
import com.garmerel.glenmark.dermakonnect.Interfaces.ItemClickListener;
import com.garmerel.glenmark.dermakonnect.Model.DermaAtlasModel;
import com.garmerel.glenmark.dermakonnect.Model.RequestCountModel;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;

import java.util.ArrayList;
import java.util.List;

public class DermaAtlasAdapter extends RecyclerView.Adapter<DermaAtlasAdapter.MyViewHolder> implements Filterable {

    Context ctx;
    private List<DermaAtlasModel.DermaList> dataSetDerma;
    /**
     * dataSetDerma keeps the full list to filter from. mFilteredList is what is displayed and
     * starts as the same list object.
     */
    private List<DermaAtlasModel.DermaList> mFilteredList;

    public DermaAtlasAdapter(Context ctx, List<DermaAtlasModel.DermaList> dataset) {
        this.ctx = ctx;
        this.dataSetDerma = dataset;
        this.mFilteredList = dataset;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_slide_liberary, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
           holder.textViewName.setText(mFilteredList.get(listPosition).getTitle());
           holder.textViewDesc.setText(mFilteredList.get(listPosition).getDate());
           holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                // Reads the stored user token so the count request can be sent for the logged-in
                // user.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
                RequestCountModel requestCountModel = new RequestCountModel();
                requestCountModel.setModule_id("8");
                // The entry id goes in parent_id, and child_id and action stay empty because the
                // tap is on the entry itself. The position comes from the holder at tap time, not
                // from listPosition.
                requestCountModel.setParent_id(""+mFilteredList.get(position).getId());
                requestCountModel.setChild_id("");
                requestCountModel.setAction("");

                CommonFunctions.sendCountAPICallProcess(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), requestCountModel);

               Intent intent = new Intent(ctx, ActivityDermaAtlasList.class);
               // The next screen receives the entry id under the "DermaId" extra.
               intent.putExtra("DermaId", mFilteredList.get(position).getId());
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
            protected FilterResults performFiltering(CharSequence constraint) {
                // An empty constraint restores the full list. Otherwise a title matches when its
                // lowercase form contains the lowercased constraint. For example, "Acne" matches
                // "Acne Vulgaris".
                String charString = constraint.toString();
                if (charString.isEmpty()) {
                    mFilteredList = dataSetDerma;
                } else {
                    ArrayList<DermaAtlasModel.DermaList> filteredList = new ArrayList<>();
                    for (DermaAtlasModel.DermaList androidVersion : dataSetDerma) {
                        if (androidVersion.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(androidVersion);
                        }
                    }
                    mFilteredList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                // performFiltering runs on the filter's worker thread and already assigns
                // mFilteredList there. The same list is also returned as the result.
                filterResults.values = mFilteredList;
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread, sets the list once more and redraws every row through
                // notifyDataSetChanged.
                mFilteredList = (ArrayList<DermaAtlasModel.DermaList>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Sends a tap anywhere on the row to the listener set in onBindViewHolder, along with the
     * holder's current adapter position.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        ItemClickListener clickListener;
        TextView textViewName, textViewDesc;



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
        public void onClick(View v) {
            this.clickListener.onClick(v, getPosition(), false);
        }
    }

}
