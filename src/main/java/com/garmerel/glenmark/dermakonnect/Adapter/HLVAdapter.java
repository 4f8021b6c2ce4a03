/*
 * Renders a list of module tiles, each a label and a Glide-loaded image, and routes a tap to a
 * screen chosen by the tile's numeric module id. Most ids first send a usage-count request with
 * the stored user token. Id 7 opens no screen directly: it asks for a password in a dialog,
 * verifies it with a Retrofit call, and opens the slide library only when the server replies with
 * code 200. The popup and API helpers are static and read static fields that the constructor sets.
 * An adapter must therefore be constructed before they run, and they use whatever context and
 * preferences the most recently constructed adapter stored.
 */
package com.garmerel.glenmark.dermakonnect.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityCaseWelcome;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityConferencePrecedence;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityDermaAtlas;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityFeedback;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityJournalAbstract;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPatientEducation;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPeerCaseList;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityProductIndex;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityProfile;
import com.garmerel.glenmark.dermakonnect.Activity.ActivitySlideLibrary;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityTherapyUpdate;
import com.garmerel.glenmark.dermakonnect.Activity.Activity_Gif_Peerkonnect;
import com.garmerel.glenmark.dermakonnect.Interfaces.ItemClickListener;
import com.garmerel.glenmark.dermakonnect.Model.HeaderModel;
import com.garmerel.glenmark.dermakonnect.Model.RequestCountModel;
import com.garmerel.glenmark.dermakonnect.Model.VerifyPassword;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;
import com.garmerel.glenmark.dermakonnect.remote.ApiInterface;
import com.garmerel.glenmark.dermakonnect.remote.ApiUtils;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HLVAdapter extends RecyclerView.Adapter<HLVAdapter.ViewHolder> {
    /**
     * Static, so every instance shares it and each new adapter overwrites it; the static popup and
     * API methods use it to inflate views, show toasts and start activities.
     */
    static Context context;
    /**
     * Held by reference; the click routing reads the module at the clicked position from this list
     * at the moment of the click.
     */
    List<HeaderModel.Module> headerData;
    static ApiInterface postAPIService;
    static VerifyPassword verifymodel;

    static ImageView closeImage;
    static Button btnPasswordSubmit;
    static EditText input_password;
    static AlertDialog.Builder mBuilder;
    static AlertDialog dialog;

    /**
     * Set in the constructor; it supplies the user token for every server call and the flags that
     * pick the first screen for ids 10 and 12.
     */
    static SharedPreferences sharedPreferences;

    public HLVAdapter(Context c, List<HeaderModel.Module> headerData) {
        context = c;
        this.headerData = headerData;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_header_item, viewGroup, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        // Each tile shows the module's menu label and its photo, which Glide loads from whatever
        // getModulePhoto returns.
        viewHolder.tvSpecies.setText(headerData.get(i).getModuleMenu());
        Glide.with(context).load(headerData.get(i).getModulePhoto()).into(viewHolder.imgThumbnail);


        // A new listener is attached on every bind; it looks up the module by the position passed
        // at click time rather than by the bound index i.
        viewHolder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                // The id is a string, so each branch parses it; a non-numeric id throws
                // NumberFormatException, and an id that matches no branch makes the tap do
                // nothing. Example: "8" sends a count for module 8 and opens the atlas screen with
                // moduleId "8" as an extra.
                if (Integer.parseInt(headerData.get(position).getModuleId()) == 3) {
                    // The count request carries only the module id; parent, child and action are
                    // sent as empty strings, and the token falls back to "" when none is stored.
                    RequestCountModel requestCountModel = new RequestCountModel();
                    requestCountModel.setModule_id("3");
                    requestCountModel.setParent_id("");
                    requestCountModel.setChild_id("");
                    requestCountModel.setAction("");
                    String token = sharedPreferences.getString(CommonFunctions.USER_TOKEN, "");
                    CommonFunctions.sendCountAPICallProcess(token, requestCountModel);
                    Intent intent = new Intent(context, ActivityJournalAbstract.class);
                    intent.putExtra("moduleId", headerData.get(position).getModuleId());
                    context.startActivity(intent);
                } else if (Integer.parseInt(headerData.get(position).getModuleId()) == 4) {
                    RequestCountModel requestCountModel = new RequestCountModel();
                    requestCountModel.setModule_id("4");
                    requestCountModel.setParent_id("");
                    requestCountModel.setChild_id("");
                    requestCountModel.setAction("");
                    String token = sharedPreferences.getString(CommonFunctions.USER_TOKEN, "");
                    CommonFunctions.sendCountAPICallProcess(token, requestCountModel);
                    Intent intent = new Intent(context, ActivityTherapyUpdate.class);
                    intent.putExtra("moduleId", headerData.get(position).getModuleId());
                    context.startActivity(intent);
                } else if (Integer.parseInt(headerData.get(position).getModuleId()) == 5) {
                    RequestCountModel requestCountModel = new RequestCountModel();
                    requestCountModel.setModule_id("5");
                    requestCountModel.setParent_id("");
                    requestCountModel.setChild_id("");
                    requestCountModel.setAction("");
                    String token = sharedPreferences.getString(CommonFunctions.USER_TOKEN, "");
                    CommonFunctions.sendCountAPICallProcess(token, requestCountModel);
                    Intent intent = new Intent(context, ActivityProductIndex.class);
                    // Ids 5 and 6 start their screens without a moduleId extra.
                    context.startActivity(intent);
                } else if (Integer.parseInt(headerData.get(position).getModuleId()) == 6) {
                    RequestCountModel requestCountModel = new RequestCountModel();
                    requestCountModel.setModule_id("6");
                    requestCountModel.setParent_id("");
                    requestCountModel.setChild_id("");
                    requestCountModel.setAction("");
                    String token = sharedPreferences.getString(CommonFunctions.USER_TOKEN, "");
                    CommonFunctions.sendCountAPICallProcess(token, requestCountModel);
                    Intent intent = new Intent(context, ActivityConferencePrecedence.class);
                    context.startActivity(intent);
                } else if (Integer.parseInt(headerData.get(position).getModuleId()) == 7) {
                    RequestCountModel requestCountModel = new RequestCountModel();
                    requestCountModel.setModule_id("7");
                    requestCountModel.setParent_id("");
                    requestCountModel.setChild_id("");
                    requestCountModel.setAction("");
                    String token = sharedPreferences.getString(CommonFunctions.USER_TOKEN, "");
                    CommonFunctions.sendCountAPICallProcess(token, requestCountModel);
                    // No screen opens here; the slide library starts only after the password
                    // dialog's server check returns code 200.
                    HLVAdapter.OpenRequiredPasswordPopup(headerData.get(position).getModuleId());
                } else if (Integer.parseInt(headerData.get(position).getModuleId()) == 8) {
                    RequestCountModel requestCountModel = new RequestCountModel();
                    requestCountModel.setModule_id("8");
                    requestCountModel.setParent_id("");
                    requestCountModel.setChild_id("");
                    requestCountModel.setAction("");
                    String token = sharedPreferences.getString(CommonFunctions.USER_TOKEN, "");
                    CommonFunctions.sendCountAPICallProcess(token, requestCountModel);
                    Intent intent = new Intent(context, ActivityDermaAtlas.class);
                    intent.putExtra("moduleId", headerData.get(position).getModuleId());
                    context.startActivity(intent);
                } else if (Integer.parseInt(headerData.get(position).getModuleId()) == 10) {
                    // Ids 10 and 12 send no count request; instead they record where the user came
                    // from in the shared CommonFunctions.from field before choosing a screen.
                    CommonFunctions.from = "case";
                    // When the stored case flag is true the welcome screen is shown; when it is
                    // false or absent, the peer case list opens directly.
                    boolean flag = sharedPreferences.getBoolean(CommonFunctions.USER_CASE_CONDITION, false);

                    if (flag == true) {
                        Intent intent = new Intent(context, ActivityCaseWelcome.class);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ActivityPeerCaseList.class);
                        context.startActivity(intent);
                    }
                } else if (Integer.parseInt(headerData.get(position).getModuleId()) == 9) {
                    RequestCountModel requestCountModel = new RequestCountModel();
                    requestCountModel.setModule_id("9");
                    requestCountModel.setParent_id("");
                    requestCountModel.setChild_id("");
                    requestCountModel.setAction("");
                    String token = sharedPreferences.getString(CommonFunctions.USER_TOKEN, "");
                    CommonFunctions.sendCountAPICallProcess(token, requestCountModel);
                    Intent intent = new Intent(context, ActivityPatientEducation.class);
                    intent.putExtra("moduleId", headerData.get(position).getModuleId());
                    context.startActivity(intent);
                } else if (Integer.parseInt(headerData.get(position).getModuleId()) == 14) {
                    // Ids 14 and 13 just open their screens, with no count request and no extra.
                    Intent intent = new Intent(context, ActivityFeedback.class);
                    context.startActivity(intent);
                } else if (Integer.parseInt(headerData.get(position).getModuleId()) == 13) {
                    Intent intent = new Intent(context, ActivityProfile.class);
                    context.startActivity(intent);
                } else if (Integer.parseInt(headerData.get(position).getModuleId()) == 12) {
                    CommonFunctions.from = "peer";
                    // The terms flag is stored as a string and parsed to an int, defaulting to
                    // "0"; 0 shows the animated intro screen, and any other number opens the peer
                    // case list.
                    int flag = Integer.parseInt(sharedPreferences.getString(CommonFunctions.USER_TERMS_CONDITION, "0"));
                    if (flag == 0) {
                        Intent intent = new Intent(context, Activity_Gif_Peerkonnect.class);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ActivityPeerCaseList.class);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return headerData.size();
    }

    /**
     * Holds the label and thumbnail views and forwards both taps and long presses to the listener
     * set in onBindViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextView tvSpecies;
        public ImageView imgThumbnail;

        /**
         * Set on each onBindViewHolder; onClick and onLongClick call it directly.
         */
        private ItemClickListener clickListener;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            imgThumbnail = (ImageView) itemLayoutView.findViewById(R.id.img_thumbnail);
            tvSpecies = (TextView) itemLayoutView.findViewById(R.id.tv_species);

            itemLayoutView.setOnClickListener(this);
            itemLayoutView.setOnLongClickListener(this);
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {

            clickListener.onClick(view, getPosition(), false);
        }

        @Override
        public boolean onLongClick(View view) {

            // Long presses are reported with isLongClick true, but the adapter's listener ignores
            // that flag, so a long press navigates just as a tap does. Returning true consumes the
            // event, so no separate click follows.
            clickListener.onClick(view, getPosition(), true);
            return true;
        }
    }


    /**
     * Inflates a fresh password view on each call and stores its widgets in the static fields, so
     * the most recent popup is the one the verify callback dismisses. The dialog cannot be closed
     * by the back key or an outside touch; it closes only through the close icon, a code-200
     * reply, or an "Authentication Required" message.
     */
    public static void OpenRequiredPasswordPopup(final String ModuleId) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_verify_password, null);
        closeImage = view.findViewById(R.id.imgcheck_close);
        btnPasswordSubmit = view.findViewById(R.id.btn_forgot_submit);
        input_password = view.findViewById(R.id.input_password);

        mBuilder = new AlertDialog.Builder(context);
        mBuilder.setCancelable(false);
        mBuilder.setView(view);
        dialog = mBuilder.create();
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        btnPasswordSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry shows an inline error and sends nothing; otherwise the text is
                // sent for verification and any earlier error is cleared. The dialog stays open
                // while the request runs.
                if (!input_password.getText().toString().isEmpty()) {
                    HLVAdapter.verifyPasswordAPICallProcess(input_password.getText().toString(), ModuleId);
                    input_password.setError(null);
                } else {
                    input_password.setError("Valid password required.");
                }
            }
        });

        dialog.setCancelable(false);
        dialog.show();


    }

    /**
     * Shows a progress dialog, posts the password with the stored token, and in the callback
     * dismisses the progress dialog before handling the outcome. On code 200 it opens the slide
     * library with the module id and closes the password dialog. Any other outcome shows the
     * server's message as a toast and leaves the dialog open for another try, unless the message
     * is "Authentication Required".
     */
    static void verifyPasswordAPICallProcess(final String password, final String ModuleId) {
        CommonFunctions.ShowProgressDialog(context, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();
        verifymodel = new VerifyPassword();

        verifymodel.setPassword(password);

        String token = sharedPreferences.getString(CommonFunctions.USER_TOKEN, "");

        postAPIService.getverifiedPassword(token, verifymodel).enqueue(new Callback<VerifyPassword>() {
            @Override
            public void onResponse(Call<VerifyPassword> call, Response<VerifyPassword> response) {
                CommonFunctions.DismissProgressDialog(context);


                VerifyPassword verifyPassword = new VerifyPassword();
                Gson gson = new GsonBuilder().create();
                if (response.isSuccessful()) {

                    // The HTTP call can succeed while the body reports failure, so the body's own
                    // code decides; only 200 opens the library.
                    if (response.body().getCode() == 200) {
                        Intent intent = new Intent(context, ActivitySlideLibrary.class);
                        intent.putExtra("moduleId", ModuleId);
                        context.startActivity(intent);
                        dialog.dismiss();
                    } else {
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            verifyPassword = response.errorBody() != null ? gson.fromJson(response.errorBody().string(), VerifyPassword.class) : response.body();
                            Toast.makeText(context, "" + verifyPassword.getMessage(), Toast.LENGTH_SHORT).show();
                            // The match ignores case, so "authentication required" also closes the
                            // password dialog.
                            if ("Authentication Required".equalsIgnoreCase(verifyPassword.getMessage())) {
                                dialog.dismiss();
                            }

                        } catch (IOException e) {
                            // handle failure to read error
                            e.printStackTrace();
                        }
                    }
                } else {
                    // response received is failure

                    try {
                        // For HTTP errors the message is parsed from the error body. Unreadable or
                        // malformed JSON is caught and logged, so no toast appears and the dialog
                        // stays open.
                        verifyPassword = gson.fromJson(response.errorBody().string(), VerifyPassword.class);
                        if (verifyPassword != null) {
                            Toast.makeText(context, "" + verifyPassword.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(verifyPassword.getMessage())) {
                                dialog.dismiss();
                            }
                        }

                    } catch (IOException | JsonSyntaxException e) {
                        // handle failure to read error
                        e.printStackTrace();
                    }
                    CommonFunctions.DismissProgressDialog(context);
                    // Logs the HTTP status message taken from the raw response.
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<VerifyPassword> call, Throwable t) {
                CommonFunctions.DismissProgressDialog(context);
                Toast.makeText(context, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
            }
        });
    }
}
