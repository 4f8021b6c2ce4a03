/*
 * Lists conferences as rows with name, day number, short month name, place and time range, and a
 * Glide-loaded image, with a case-insensitive name filter through Filterable. Tapping the llconf
 * area first records a "view" count through CommonFunctions.sendCountAPICallProcess, using module
 * id "6", the conference id and the saved user token. It then opens the conference link with an
 * ACTION_VIEW intent. The constructor list is the filter source, and binding and the count read
 * mFilteredList, which only publishResults replaces.
 */
package com.garmerel.glenmark.dermakonnect.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garmerel.glenmark.dermakonnect.Interfaces.ItemClickListener;
import com.garmerel.glenmark.dermakonnect.Model.ConferenceModel;
import com.garmerel.glenmark.dermakonnect.Model.RequestCountModel;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ConferenceAdapter extends RecyclerView.Adapter<ConferenceAdapter.MyViewHolder> implements Filterable {

    Context ctx;
    /**
     * Reused by every bind, so it holds only the date most recently parsed for the day label.
     */
    Date theDate;
    private List<ConferenceModel.Conference> dataSetConference;
    private List<ConferenceModel.Conference> mFilteredList;
    public ConferenceAdapter(Context ctx, List<ConferenceModel.Conference> dataSetConference) {
        this.ctx = ctx;
        this.dataSetConference = dataSetConference;
        this.mFilteredList = dataSetConference;

    }

    /**
     * Both the llconf area and the whole row send clicks here. The bound listener switches on the
     * view id, so only taps on llconf act.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtTitle, txtDate,txtPlace,txtMonth;
        ImageView imageViewIcon;
        ItemClickListener clickListener;
        LinearLayout LLConf;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.txtTitle = itemView.findViewById(R.id.txt_Title);
            this.txtDate = itemView.findViewById(R.id.txtdate);
            this.txtMonth = itemView.findViewById(R.id.txtmonth);
            this.txtPlace = itemView.findViewById(R.id.txtplace);
            this.LLConf = itemView.findViewById(R.id.llconf);
            this.imageViewIcon = itemView.findViewById(R.id.img_confer);

            LLConf.setOnClickListener(this);
            itemView.setOnClickListener(this);

        }


        public void setClickListener(ItemClickListener clickListener)
        {
            this.clickListener=clickListener;

        }

        @Override
        public void onClick(View v) {
            // Passes the adapter position of this row along with the tapped view.
            clickListener.onClick(v, getPosition(), false);
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.template_conference_proceedings, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(view);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {
        holder.txtTitle.setText(mFilteredList.get(listPosition).getName());

        // Only the day is read from the parsed date, through DAY_OF_MONTH in the default time
        // zone. A date string ending in "-07" shows "7", with no leading zero.
        SimpleDateFormat sdf = new SimpleDateFormat("yyy-mm-dd");
        try {
            theDate = sdf.parse(mFilteredList.get(listPosition).getDate());

            Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            cal.setTime(theDate);

            holder.txtDate.setText(cal.get(Calendar.DAY_OF_MONTH)+"");
        } catch (ParseException e) {
            e.printStackTrace();
            // As the month label below, an unparsable date leaves the day label empty.
            holder.txtDate.setText("");
        }

        // Parsed again to get the month label, formatted as "MMM" in the default locale, so month
        // 03 shows "Mar" in English. A parse failure leaves the label empty.
        String oldDateString = mFilteredList.get(listPosition).getDate();
        String newstring = "";

        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date mydate = sdf1.parse(oldDateString);
            SimpleDateFormat outtime = new SimpleDateFormat("MMM");
            newstring = outtime.format(mydate);


        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.txtMonth.setText(newstring+"");


        // getTimeFrom must be non-null. An empty start time shows the location alone. Otherwise
        // location "Hall A", from "10:00" and to "12:00" shows "Hall A 10:00 to 12:00".
        if(mFilteredList.get(listPosition).getTimeFrom().isEmpty()){
            holder.txtPlace.setText(mFilteredList.get(listPosition).getLocation()+"");
        }else{
            holder.txtPlace.setText(mFilteredList.get(listPosition).getLocation()+ " "+
                    mFilteredList.get(listPosition).getTimeFrom() + " to " +
                    mFilteredList.get(listPosition).getTimeTo());
        }

        // Unlike the other adapters, there is no placeholder and no isDestroy check before
        // loading.
        Glide.with(ctx)
                .load(mFilteredList.get(listPosition).getImage())
                .into(holder.imageViewIcon);

        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {

                // Both registered views reach this listener, and only the llconf id is handled, so
                // taps on the rest of the row are ignored.
                switch (view.getId()) {
                    case R.id.llconf:
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
                        RequestCountModel modelCount = new RequestCountModel();
                        modelCount.setModule_id("6");
                        // The conference id goes in as a string, and the child id stays empty
                        // because the row stands for one whole conference.
                        modelCount.setParent_id(mFilteredList.get(position).getId()+"");
                        modelCount.setChild_id("");
                        modelCount.setAction("view");
                        String token = sp.getString(CommonFunctions.USER_TOKEN, "");
                        CommonFunctions.sendCountAPICallProcess(token,modelCount);
                        // The link is parsed as a URI and opened by any app that handles
                        // ACTION_VIEW for it.
                        Intent i = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(mFilteredList.get(listPosition).getLink()));
                        ctx.startActivity(i);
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

                // An empty query restores the full list. Any other query keeps the conferences
                // whose name contains it, ignoring case. getName must be non-null.
                // Runs on a worker thread: the list goes out in the results, and publishResults
                // alone sets mFilteredList.
                List<ConferenceModel.Conference> result;
                if (charString.isEmpty()) {

                    result = dataSetConference;
                } else {

                    ArrayList<ConferenceModel.Conference> filteredList = new ArrayList<>();

                    for (ConferenceModel.Conference androidVersion : dataSetConference) {

                        if (androidVersion.getName().toLowerCase().contains(charString.toLowerCase())) {

                            filteredList.add(androidVersion);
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
                // An empty query returns dataSetConference itself, so this cast requires the
                // constructor list to be an ArrayList.
                mFilteredList = (ArrayList<ConferenceModel.Conference>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

}
