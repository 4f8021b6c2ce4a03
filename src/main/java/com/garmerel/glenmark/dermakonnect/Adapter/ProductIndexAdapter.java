/*
 * Lists products by title and image and lets the user search them by title. The full list and the
 * shown list start as the same object. The filter replaces only the shown list, and binds, clicks
 * and the item count all read the shown list. A tap on a row first reports a view for module "5"
 * through CommonFunctions.sendCountAPICallProcess with the stored user token. It then opens
 * ActivityShowPDF on that product's path.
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
import com.garmerel.glenmark.dermakonnect.Activity.ActivityShowPDF;
import com.garmerel.glenmark.dermakonnect.Interfaces.ItemClickListener;
import com.garmerel.glenmark.dermakonnect.Model.ProductIndexModel;
import com.garmerel.glenmark.dermakonnect.Model.RequestCountModel;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;

import java.util.ArrayList;
import java.util.List;

public class ProductIndexAdapter extends RecyclerView.Adapter<ProductIndexAdapter.MyViewHolder> implements Filterable {
    /**
     * Full list. The filter always searches this one and never the shown list, so widening a query
     * brings hidden rows back.
     */
    private List<ProductIndexModel.Product> dataSetProduct;
    /**
     * Rows now shown. It is replaced whole by publishResults and never changed in place here.
     */
    private List<ProductIndexModel.Product> mFilteredList;
    Context ctx;
    SharedPreferences sharedPreferences;
    public ProductIndexAdapter(Context ctx, List<ProductIndexModel.Product> dataSetProduct) {
        this.ctx = ctx;
        this.dataSetProduct = dataSetProduct;
        // Source of the user token sent with each view count.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        mFilteredList = dataSetProduct;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.template_product_index, parent, false);

        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int listPosition) {

        TextView textViewName = holder.textViewName;
        ImageView imageView = holder.imageViewIcon;
        textViewName.setText(mFilteredList.get(listPosition).getTitle());

        Glide.with(ctx).load(mFilteredList.get(listPosition).getImage()).into(imageView);
        // A fresh listener is set on every bind. The holder passes its position at tap time, so
        // the row read on a click is the one at that position in the current shown list, not the
        // listPosition of this bind.
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                RequestCountModel requestCountModel = new RequestCountModel();
                // The same module id "5" and product id go into the count request and the PDF
                // intent below. The count has an empty child id and action "view".
                requestCountModel.setModule_id("5");
                requestCountModel.setParent_id(mFilteredList.get(position).getId()+"");
                requestCountModel.setChild_id("");
                requestCountModel.setAction("view");
                // When no token is stored, an empty string is sent as the token.
                CommonFunctions.sendCountAPICallProcess(sharedPreferences.getString(CommonFunctions.USER_TOKEN,""),requestCountModel);
                Intent i =new Intent(ctx, ActivityShowPDF.class);
                i.putExtra("id","");
                i.putExtra("moduleId","5");
                i.putExtra("parentId",mFilteredList.get(position).getId()+"");
                i.putExtra("pdflink",mFilteredList.get(position).getPath());
                // The PDF screen gets isDownloadable "0", and id and FileName are empty.
                i.putExtra("isDownloadable","0");
                i.putExtra("FileName","");
                i.putExtra("fromScreen","product");
                ctx.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewName;
        ImageView imageViewIcon;
        ItemClickListener clickListener;
        public MyViewHolder(View itemView) {
            super(itemView);
            textViewName = (TextView) itemView.findViewById(R.id.textViewName);
            imageViewIcon = (ImageView) itemView.findViewById(R.id.imageView_product);
            itemView.setOnClickListener(this);
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {

            // A bind must set the listener before any tap, or this call throws
            // NullPointerException.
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
                List<ProductIndexModel.Product> result;
                // Matching is a case-insensitive substring test on the title. For example, the
                // query "gel" keeps "Aloe Gel" and "GELCLEAN". Every title must be non-null, and
                // an empty query gives back the full list itself.
                if (charString.isEmpty()) {
                    result = dataSetProduct;
                } else {
                    ArrayList<ProductIndexModel.Product> filteredList = new ArrayList<>();
                    for (ProductIndexModel.Product row : dataSetProduct) {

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
                // The cast needs the full list to be an ArrayList too, since an empty query
                // returns dataSetProduct unchanged.
                mFilteredList = (ArrayList<ProductIndexModel.Product>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
