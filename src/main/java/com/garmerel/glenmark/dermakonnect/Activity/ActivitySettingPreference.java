/*
 * Lets the user reorder the app's modules by dragging and sends the new order to the server. The
 * module list comes in the launching intent under "mypref". Every entry except the first is copied
 * into the static newList, which backs the SettingPreferenceAdapter and an ItemTouchHelper that
 * onStartDrag starts drags on. Leaving by the header back layout or the system back key first
 * collects module ids from newList with getIds and then posts them with
 * setPreferenceAPICallProcess. Only a reply whose body code is 200 moves on to MainActivity; other
 * outcomes show a toast and keep the user here.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lion.materialshowcaseview.MaterialShowcaseSequence;
import com.lion.materialshowcaseview.MaterialShowcaseView;
import com.lion.materialshowcaseview.RecyclerViewTarget;
import com.lion.materialshowcaseview.ShowcaseConfig;
import com.garmerel.glenmark.dermakonnect.Adapter.SettingPreferenceAdapter;
import com.garmerel.glenmark.dermakonnect.Callback.RecyclerViewItemTouchHelperCallback;
import com.garmerel.glenmark.dermakonnect.Interfaces.OnStartDragListener;
import com.garmerel.glenmark.dermakonnect.Interfaces.RecyclerViewItemClickInterface;
import com.garmerel.glenmark.dermakonnect.Model.DataModel;
import com.garmerel.glenmark.dermakonnect.Model.HeaderModel;
import com.garmerel.glenmark.dermakonnect.Model.PreferenceModel;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.AppController;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;
import com.garmerel.glenmark.dermakonnect.remote.ApiInterface;
import com.garmerel.glenmark.dermakonnect.remote.ApiUtils;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ActivitySettingPreference extends AppCompatActivity implements OnStartDragListener, RecyclerViewItemClickInterface {
    private static final String SHOWCASE_ID_PREF = "sequence";
    ApiInterface postAPIService;
    PreferenceModel modelPref;
    RecyclerView mRecyclerView;
    LinearLayout imgBack;
    TextView headerText;
    SettingPreferenceAdapter dataRecyclerViewAdapter;
    private ArrayList<DataModel> dataModelArrayList = null;
    private ItemTouchHelper mItemTouchHelper;
    SharedPreferences sharedPreferences;
     /**
      * Set on the first global layout callback, so the showcase sequence is built once per
      * activity instance even though the listener stays registered and fires on every later layout
      * pass.
      */
     boolean done = false;
    /**
     * Static, so it is shared by all instances. initViews clears it before refilling it, so it
     * holds only the modules of the latest screen, and getIds reads its order at send time.
     */
    public static ArrayList<HeaderModel.Module> newList = new ArrayList<HeaderModel.Module>();
    /**
     * Module ids in newList order, rebuilt by getIds just before each save request and handed to
     * PreferenceModel.setModuleOrder.
     */
    List<Integer> sendId = new ArrayList<Integer>();
    public static ArrayList<HeaderModel.Module> prefArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_setting_preference);
        initViews();
    }

    /**
     * Does not call super, so the system back key never closes the screen directly. It saves the
     * order just as the header back layout does, and the screen closes only through the reply
     * handling.
     */
    @Override
    public void onBackPressed() {

        getIds();
        setPreferenceAPICallProcess();
    }
    private void initViews() {
        imgBack = findViewById(R.id.LayoutImageViewBack);
        headerText = findViewById(R.id.TextViewTitle);

        headerText.setText("Set Preferences");
        imgBack.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getIds();
                        setPreferenceAPICallProcess();
                    }
                }
        );
        // A launching intent with no extras makes getExtras() return null, and this line then
        // throws.
        prefArrayList = this.getIntent().getExtras().getParcelableArrayList("mypref");
        // set a LinearLayoutManager with default vertical orientation
        mRecyclerView = findViewById(R.id.my_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);


        // the first module is left out of the reorderable list
        newList.clear();
        // Starts at index 1, so four modules in prefArrayList give newList the last three. A list
        // of zero or one module leaves newList empty.
        for( int i=1; i < prefArrayList.size() ;i++){
            newList.add(prefArrayList.get(i));
        }



        dataRecyclerViewAdapter = new SettingPreferenceAdapter( getApplicationContext(),this,newList,this);
        // The touch callback wraps the same adapter, and attaching mItemTouchHelper to the list is
        // what lets onStartDrag begin drags on its view holders.
        ItemTouchHelper.Callback callback = new RecyclerViewItemTouchHelperCallback(dataRecyclerViewAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        //Set the click interface
        dataRecyclerViewAdapter.delegate = this;
        mRecyclerView.setAdapter(dataRecyclerViewAdapter);


        // Waits for a layout pass so the RecyclerView is measured before it becomes a showcase
        // target. The done flag absorbs the repeated callbacks.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if(!done){
                    done = true;
                    int w = mRecyclerView.getMeasuredWidth();
                    int h = mRecyclerView.getMeasuredHeight();
                    ShowcaseConfig config = new ShowcaseConfig();
                    config.setDelay(500); // half second between each showcase view
                    config.setContentTextSize(10);
                    config.setButtonTextSize(10);

                    System.out.println("------Here" );
                    // The sequence is keyed by SHOWCASE_ID_PREF and has a single item: a hint over
                    // the whole RecyclerView, started with the configured 500 ms delay.
                    MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(ActivitySettingPreference.this, SHOWCASE_ID_PREF);

                    sequence.setConfig(config);

                    sequence.addSequenceItem(new MaterialShowcaseView.Builder(ActivitySettingPreference.this).setTarget(new RecyclerViewTarget(mRecyclerView)).setContentText("Drag the module and prioritize the module according to your choice").build());

                    sequence.start();
                }

            }
        });
    }
    /**
     * Converts each module id string with Integer.parseInt in list order, so ids "3","1","2"
     * become [3, 1, 2]. A non-numeric id throws NumberFormatException, and an empty newList yields
     * an empty order.
     */
    void getIds(){
        sendId.clear();
        for (int i=0; i< newList.size() ; i++){
            sendId.add(Integer.parseInt(newList.get(i).getModuleId()));
        }
    }


    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        //Start Drag
        if (mItemTouchHelper != null) {
            mItemTouchHelper.startDrag(viewHolder);
        }
    }

    @Override
    public void onItemClicked(String data) {
        Toast.makeText(getApplicationContext(), String.valueOf(data), Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts sendId with the saved user token, or an empty string when none is stored. getIds must
     * run first, or the list from the previous call is sent. The progress dialog stays up until a
     * callback dismisses it.
     */
    void setPreferenceAPICallProcess() {
        CommonFunctions.ShowProgressDialog(ActivitySettingPreference.this, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();
         modelPref = new PreferenceModel();

         modelPref.setModuleOrder(sendId);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ActivitySettingPreference.this);
        postAPIService.setPrefData(sharedPreferences.getString(CommonFunctions.USER_TOKEN,""),modelPref).enqueue(new retrofit2.Callback<PreferenceModel>() {

            @Override
            public void onResponse(Call<PreferenceModel> call, Response<PreferenceModel> response) {
                CommonFunctions.DismissProgressDialog(ActivitySettingPreference.this);
                PreferenceModel headerModel = new PreferenceModel();
                Gson gson = new GsonBuilder().create();
                // isSuccessful covers 2xx HTTP codes. The body's own code field then decides
                // between going to MainActivity and showing the server message.
                if (response.isSuccessful()) {

                    if (response.body().getCode() == 200) {

                        Intent intent = new Intent(ActivitySettingPreference.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }else {
                        // a successful response has no error body, the message is in the body
                        headerModel = response.body();
                        Toast.makeText(ActivitySettingPreference.this,""+headerModel.getMessage(),Toast.LENGTH_SHORT).show();
                        // An "Authentication Required" message, matched ignoring case, sends the
                        // user through AppController.redirectUnAuthorized with the stored
                        // preferences.
                        if (headerModel.getMessage().equalsIgnoreCase("Authentication Required")){
                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            AppController.redirectUnAuthorized(ActivitySettingPreference.this, sharedPreferences, edit);
                        }
                    }
                } else {
                    // For a non-2xx reply, the message is parsed from the error body into the same
                    // model. If reading or parsing it fails, no toast is shown.
                    try {
                        headerModel = gson.fromJson(response.errorBody().string(), PreferenceModel.class);
                        if (headerModel != null) {
                            Toast.makeText(ActivitySettingPreference.this,""+headerModel.getMessage(),Toast.LENGTH_SHORT).show();
                            // The literal is the receiver, so a null message just fails the match.
                            if ("Authentication Required".equalsIgnoreCase(headerModel.getMessage())){
                                SharedPreferences.Editor edit = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivitySettingPreference.this, sharedPreferences, edit);
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    CommonFunctions.DismissProgressDialog(ActivitySettingPreference.this);
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            // Runs on network errors or when the reply cannot be converted. The user stays on this
            // screen and can press back again to resend the same order.
            @Override
            public void onFailure(Call<PreferenceModel> call, Throwable t) {
                CommonFunctions.DismissProgressDialog(ActivitySettingPreference.this);
                Toast.makeText(ActivitySettingPreference.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
            }
        });
    }
}
