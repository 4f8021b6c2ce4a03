/*
 * Shows a searchable list of journal abstracts, each row with its title, date and description, and
 * lets the user open an abstract or ask for its full text by email. Rows are bound from
 * mFilteredList, which starts as the same list as dataSetAbstract and is replaced each time the
 * filter publishes a result. Tapping the detail area first reports a view count to the server and
 * then opens ActivityShowFullData with the abstract's fields. Tapping the full-text button opens a
 * dialog whose submit checks the email and posts the request. The dialog and its widgets are kept
 * in fields, so the network callback dismisses whichever dialog the popup built last.
 */
package com.garmerel.glenmark.dermakonnect.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityRequestSend;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityShowFullData;
import com.garmerel.glenmark.dermakonnect.Interfaces.ItemClickListener;
import com.garmerel.glenmark.dermakonnect.Model.AbstractModel.Abstract;
import com.garmerel.glenmark.dermakonnect.Model.RequestCountModel;
import com.garmerel.glenmark.dermakonnect.Model.RequestFullDataModel;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.AppController;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;
import com.garmerel.glenmark.dermakonnect.remote.ApiInterface;
import com.garmerel.glenmark.dermakonnect.remote.ApiUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JournalAbstractAdapterList extends RecyclerView.Adapter<JournalAbstractAdapterList.MyViewHolder> implements Filterable {
    /**
     * The caller's full list; the filter only reads it, and the constructor is the only place that
     * assigns it.
     */
    private List<Abstract> dataSetAbstract;
    /**
     * Rows shown right now: getItemCount and onBindViewHolder read it, and publishResults replaces
     * it.
     */
    private List<Abstract> mFilteredList;

    Context ctx;
    RequestFullDataModel modelReq;
    /**
     * Widgets and dialog of the full-text popup; they are assigned again each time
     * OpenSendFullTextPopup runs.
     */
    ImageView closeImage;
    Button btnForgotSubmit;
    EditText input_forgot_email;
    android.support.v7.app.AlertDialog.Builder mBuilder;
    android.support.v7.app.AlertDialog dialog;
    ApiInterface postAPIService;
    SharedPreferences sharedPreferences;
    /**
     * Id of the parent item, sent as parent_id in the view-count request.
     */
    int AbstractId;

    public JournalAbstractAdapterList(Context ctx, List<Abstract> dataSetAbstract, int AbstractId) {
        this.ctx = ctx;
        this.dataSetAbstract = dataSetAbstract;
        this.mFilteredList = dataSetAbstract;
        this.AbstractId = AbstractId;
        // These preferences supply the user token for the API calls and the stored email that
        // prefills the popup.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false so RecyclerView adds the row itself, while the parent still
        // supplies its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_journal_abstract_list, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);


        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.textViewName.setText(mFilteredList.get(position).getTitle());
        holder.txtUpdatedOn.setText(mFilteredList.get(position).getDate());
        holder.txtDesc.setText(mFilteredList.get(position).getDescription());

        // A new listener is set on every bind. Its position argument comes from the holder at
        // click time, so it indexes mFilteredList as it stands then, not the position bound here.
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                // The holder forwards taps from the detail area, the full-text button and the row
                // itself; any id other than the two cases falls to default and does nothing.
                switch (view.getId()) {


                    case R.id.constdetail:

                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);

                        // The count request carries module id "3", parent_id from AbstractId,
                        // child_id from the tapped abstract and an empty action. For example,
                        // AbstractId 12 and an abstract with id "45" send parent_id "12" and
                        // child_id "45".
                        RequestCountModel reqCount = new RequestCountModel();
                        reqCount.setModule_id("3");
                        reqCount.setParent_id(AbstractId + "");
                        reqCount.setChild_id(mFilteredList.get(position).getId() + "");
                        reqCount.setAction("");

                        // The count is sent before the detail screen starts. If no token is
                        // stored, an empty string is sent.
                        CommonFunctions.sendCountAPICallProcess(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), reqCount);


                        // The detail screen receives the abstract's id, description, date and
                        // title as extras under these keys.
                        Intent i = new Intent(ctx, ActivityShowFullData.class);
                        i.putExtra("abstractId", mFilteredList.get(position).getId());
                        i.putExtra("abstractDes", mFilteredList.get(position).getDescription());
                        i.putExtra("abstractUpdate", mFilteredList.get(position).getDate());
                        i.putExtra("abstractTitle", mFilteredList.get(position).getTitle());

                        ctx.startActivity(i);
                        break;
                    case R.id.btn_requ_fulltext:


                        // Passes the abstract id as a String; the popup sends it later as the
                        // request's abstract id.
                        OpenSendFullTextPopup(mFilteredList.get(position).getId());
                        break;


                    default:
                        break;
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // Counts only the rows left by the current filter.
        return mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query restores the full list. Otherwise a row is kept when its
                // lowercased title or lowercased description contains the lowercased query.
                String charString = charSequence.toString().toLowerCase();
                // Runs on a worker thread: the list goes out in the results, and publishResults
                // alone sets mFilteredList.
                List<Abstract> result;
                if (charString.isEmpty()) {
                    result = dataSetAbstract;
                } else {
                    ArrayList<Abstract> filteredList = new ArrayList<>();
                    for (Abstract dr : dataSetAbstract) {
                        // A match in either field is enough: the query "Acne" becomes "acne" and
                        // keeps a row titled "Adult ACNE care".
                        if (dr.getTitle().toLowerCase().contains(charString) || dr.getDescription().toLowerCase().contains(charString)) {
                            filteredList.add(dr);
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
                // Runs on the main thread; swapping the list and then notifying redraws every row
                // at once.
                mFilteredList = (ArrayList<Abstract>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public void OpenSendFullTextPopup(final String abstractId) {
        // The parent is null because the view is handed to the dialog, which provides its own
        // container.
        View convertView = LayoutInflater.from(ctx).inflate(R.layout.dialog_forgot_password, null);

        closeImage = (ImageView) convertView.findViewById(R.id.imgforgot_close);
        btnForgotSubmit = (Button) convertView.findViewById(R.id.btn_forgot_submit);
        input_forgot_email = (EditText) convertView.findViewById(R.id.input_forgot_email);
        // Prefills the stored email, or leaves the field empty when none is saved.
        input_forgot_email.setText(sharedPreferences.getString(CommonFunctions.User_Email, ""));

        mBuilder = new android.support.v7.app.AlertDialog.Builder(ctx);
        // Back presses and outside taps do not close the dialog, so it closes through the close
        // icon or after a successful request.
        mBuilder.setCancelable(false);
        mBuilder.setView(convertView);
        dialog = mBuilder.create();

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dialog.dismiss();

            }
        });
        btnForgotSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only a valid address clears the error and sends the request; the dialog stays
                // open while the request runs.
                if (CommonFunctions.validateEmail(input_forgot_email.getText().toString())) {
                    input_forgot_email.setError(null);
                    requestFullDataAPICallProcess(input_forgot_email.getText().toString(), abstractId);


                } else {
                    input_forgot_email.setError("Valid Email Id required.");
                }
            }

        });


        dialog.setCancelable(false);
        dialog.show();

    }
    /**
     * Posts the email and abstract id with the stored token, and Retrofit delivers the result on
     * the main thread. A success with code 200 tells the user, opens ActivityRequestSend and
     * closes the popup; other outcomes show the server's message.
     */
    void requestFullDataAPICallProcess(final String email, final String absId) {
        CommonFunctions.ShowProgressDialog(ctx, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();
        modelReq = new RequestFullDataModel();


        modelReq.setEmail(email);
        modelReq.setAbstractId(absId);

        postAPIService.getReqFullData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), modelReq).enqueue(new Callback<RequestFullDataModel>() {
            @Override
            public void onResponse(Call<RequestFullDataModel> call, Response<RequestFullDataModel> response) {

                // The progress dialog is closed first, so every branch below runs without it.
                CommonFunctions.DismissProgressDialog(ctx);
                RequestFullDataModel req = new RequestFullDataModel();
                Gson gson = new GsonBuilder().create();

                if (response.isSuccessful()) {
                    req = response.body();
                    // The HTTP call can succeed while the body still carries a non-200 code, which
                    // is handled as an error in the else branch.
                    if (req.getCode() == 200) {
                        Toast.makeText(ctx, req.getMessage() + "", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(ctx, ActivityRequestSend.class);
                        ctx.startActivity(intent);


                        // Dismisses the dialog held in the field, which is the one
                        // OpenSendFullTextPopup built last.
                        dialog.dismiss();

                    } else {
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            if (response.errorBody() != null)
                                req = gson.fromJson(response.errorBody().string(), RequestFullDataModel.class);
                            Toast.makeText(ctx, req.getMessage() + "", Toast.LENGTH_SHORT).show();

                            // A message equal to "Authentication Required", ignoring case, sends
                            // the user through the unauthorized redirect; ctx must be an Activity
                            // for this cast.
                            if ("Authentication Required".equalsIgnoreCase(req.getMessage())) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized((Activity) ctx, sharedPreferences, editor);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    try {
                        // Responses outside the 2xx range carry their message in the error body.
                        // Unreadable or malformed JSON is only logged, so no toast is shown.
                        req = gson.fromJson(response.errorBody().string(), RequestFullDataModel.class);
                        if (req != null) {
                            Toast.makeText(ctx, req.getMessage() + "", Toast.LENGTH_SHORT).show();

                            if ("Authentication Required".equalsIgnoreCase(req.getMessage())) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized((Activity) ctx, sharedPreferences, editor);
                            }
                        }

                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    CommonFunctions.DismissProgressDialog(ctx);


                }
            }

            @Override
            public void onFailure(Call<RequestFullDataModel> call, Throwable t) {
                // A network or conversion failure brings no server message, so a fixed text is
                // shown.
                CommonFunctions.DismissProgressDialog(ctx);
                Toast.makeText(ctx, "Unable to connect to server", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Holds one row's views and forwards taps on the full-text button, the detail area and the row
     * itself to the listener set during binding.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ItemClickListener clickListener;
        TextView textViewName, txtUpdatedOn;
        ConstraintLayout cntDetail;
        TextView btnReqFullText;
        TextView txtDesc;


        public MyViewHolder(View itemView) {
            super(itemView);
            textViewName = (TextView) itemView.findViewById(R.id.textViewName);
            txtUpdatedOn = (TextView) itemView.findViewById(R.id.textViewupdate);
            txtDesc = (TextView) itemView.findViewById(R.id.textdesc);
            cntDetail = (ConstraintLayout) itemView.findViewById(R.id.constdetail);
            btnReqFullText = (TextView) itemView.findViewById(R.id.btn_requ_fulltext);
            btnReqFullText.setOnClickListener(this);
            cntDetail.setOnClickListener(this);
            itemView.setOnClickListener(this);


        }

        public void setClickListener(ItemClickListener clickListener) {
            this.clickListener = clickListener;

        }

        @Override
        public void onClick(View v) {
            // Reports the holder's current position and false for the long-click flag.
            clickListener.onClick(v, getPosition(), false);
        }
    }
}
