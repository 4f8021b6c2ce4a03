/*
 * Shows a list of countries and ticks the one whose code matches the stored user country. Tapping
 * a row asks for confirmation; on "Yes" it saves the code, posts the country to the server with
 * the stored token, and restarts the main screen. The adapter, its click callbacks and the
 * Retrofit callback all share one SharedPreferences instance and one editor, both created in the
 * constructor. The country code is saved locally before the request is sent. The country name is
 * saved only when the server replies with code 200.
 */
package com.garmerel.glenmark.dermakonnect.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.garmerel.glenmark.dermakonnect.Activity.MainActivity;
import com.garmerel.glenmark.dermakonnect.Interfaces.ItemClickListener;
import com.garmerel.glenmark.dermakonnect.Model.CountryModel;
import com.garmerel.glenmark.dermakonnect.Model.SetCountryModel;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.AppController;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;
import com.garmerel.glenmark.dermakonnect.remote.ApiInterface;
import com.garmerel.glenmark.dermakonnect.remote.ApiUtils;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.MyViewHolder> {

    Context ctx;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferenceEditor;
    /**
     * A single builder serves every row. Each tap sets its message and buttons again before
     * create(), so the dialog names the country that was tapped.
     */
    AlertDialog.Builder builder;
    private List<CountryModel.CountryList> dataSetJournal;
    /**
     * Binding, counting and the server request all read mFilteredList. The constructor points it
     * at the same list object as dataSetJournal.
     */
    private List<CountryModel.CountryList> mFilteredList;

    ApiInterface postAPIService;
    SetCountryModel setCountryModel;


    public CountryAdapter(Context ctx, List<CountryModel.CountryList> dataset) {
        this.ctx = ctx;
        this.dataSetJournal = dataset;
        this.mFilteredList = dataset;
        // The default preferences hold the user country code, the country name and the user token,
        // which this adapter reads and writes.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        sharedPreferenceEditor = sharedPreferences.edit();
        builder = new AlertDialog.Builder(ctx);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_country, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        holder.txtCountryName.setText(mFilteredList.get(listPosition).getCountryName());

        // Only a row whose code equals the stored USER_COUNTRY shows the tick. Every other row
        // sets it to GONE, so a recycled holder cannot keep a tick from an earlier row.
        if (sharedPreferences.getString(CommonFunctions.USER_COUNTRY, "").equals(mFilteredList.get(listPosition).getCountryCode())) {
            holder.imgCountry.setVisibility(View.VISIBLE);
        } else {
            holder.imgCountry.setVisibility(View.GONE);
        }
        // The listener captures listPosition from this bind, not the position passed to onClick.
        // The dialog text, the saved code and the request all use the row as it was when bound.
        holder.setClickListener(new ItemClickListener() {

            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                builder.setMessage("Do you want to change the country as " + mFilteredList.get(listPosition).getCountryName()).setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // commit() writes the code synchronously before the server call
                                // begins, so the local choice is already stored whatever the
                                // server later replies.
                                sharedPreferenceEditor.putString(CommonFunctions.USER_COUNTRY, mFilteredList.get(listPosition).getCountryCode());
                                sharedPreferenceEditor.commit();
                                setCountryAPICallProcess(listPosition);
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                builder.create().show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    /**
     * Forwards a tap anywhere on the row to the ItemClickListener supplied during binding.
     * setClickListener must therefore run before the row can be clicked.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        ItemClickListener clickListener;
        TextView txtCountryName;
        ImageView imgCountry;


        public MyViewHolder(View itemView) {
            super(itemView);
            txtCountryName = (TextView) itemView.findViewById(R.id.txtcountryname);
            imgCountry = (ImageView) itemView.findViewById(R.id.chkselected);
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

    /**
     * Shows a progress dialog, builds a SetCountryModel from the row's code and name, and sends it
     * asynchronously with the stored token. onResponse dismisses the dialog first, and onFailure
     * dismisses it too.
     */
    void setCountryAPICallProcess(final int listPosition) {
        CommonFunctions.ShowProgressDialog(ctx, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();
        setCountryModel = new SetCountryModel();
        // Concatenating with "" makes a null code or name become the text "null" instead of a null
        // field.
        setCountryModel.setCountryCode("" + mFilteredList.get(listPosition).getCountryCode());
        setCountryModel.setCountryName("" + mFilteredList.get(listPosition).getCountryName());
        postAPIService.setCountryData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), setCountryModel).enqueue(new Callback<SetCountryModel>() {
            @Override
            public void onResponse(Call<SetCountryModel> call, Response<SetCountryModel> response) {
                CommonFunctions.DismissProgressDialog(ctx);
                SetCountryModel mStatusResonseData = new SetCountryModel();
                Gson gson = new GsonBuilder().create();

                if (response.isSuccessful()) {

                    // The HTTP call can succeed and still carry an app-level code; only 200 counts
                    // as accepted.
                    if (response.body().getCode() == 200) {
                        // On acceptance, the country name is stored, MainActivity is started and
                        // the current screen is finished. Both the cast and finish() require ctx
                        // to be an Activity.
                        sharedPreferenceEditor = sharedPreferences.edit();
                        sharedPreferenceEditor.putString(CommonFunctions.USER_COUNTRY_NAME, mFilteredList.get(listPosition).getCountryName());
                        sharedPreferenceEditor.commit();
                        Intent intent = new Intent(ctx, MainActivity.class);
                        ctx.startActivity(intent);
                        ((Activity) ctx).finish();

                        Log.d("Token", "Token---" + response.body());
                    } else {
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            mStatusResonseData = response.errorBody() != null ? gson.fromJson(response.errorBody().string(), SetCountryModel.class) : response.body();
                            Toast.makeText(ctx, ""+mStatusResonseData.getMessage(), Toast.LENGTH_SHORT).show();
                            // A message equal to "Authentication Required", in any letter case,
                            // hands the session to AppController.redirectUnAuthorized with a fresh
                            // editor.
                            if ("Authentication Required".equalsIgnoreCase(mStatusResonseData.getMessage())){
                                sharedPreferenceEditor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized((Activity) ctx,
                                        sharedPreferences, sharedPreferenceEditor);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                } else {

                    try {
                        // For an HTTP error, the error body is parsed as SetCountryModel. A read
                        // failure or invalid JSON is caught and only logged, so no toast appears.
                        mStatusResonseData = gson.fromJson(response.errorBody().string(), SetCountryModel.class);
                        if (mStatusResonseData != null) {
                            Toast.makeText(ctx, ""+mStatusResonseData.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(mStatusResonseData.getMessage())){
                                sharedPreferenceEditor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized((Activity) ctx,
                                        sharedPreferences, sharedPreferenceEditor);
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }


                    CommonFunctions.DismissProgressDialog(ctx);

                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<SetCountryModel> call, Throwable t) {
                // Network and conversion failures both show the same generic toast.
                CommonFunctions.DismissProgressDialog(ctx);
                Toast.makeText(ctx, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
            }
        });
    }
}
