/*
 * Runs the home dashboard. On creation it sends two authenticated Retrofit requests: one for the
 * module header strip, and one for up to three content rows. It builds RecyclerView adapters from
 * their replies on the main thread. The header reply is kept twice: in server order in headerData,
 * which the three view-all taps index, and as a reordered copy, shuffledData, which the strip
 * shows and the settings popup forwards. The content reply is first checked against the installed
 * version code, then mapped section by section into each module's own model type, and then a
 * showcase tour is offered. A settings dialog leads to profile, feedback, country, preference and
 * logout flows. While the screen is resumed, a broadcast receiver keeps the notification badge in
 * step with the count stored in shared preferences.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.lion.materialshowcaseview.MaterialShowcaseSequence;
import com.lion.materialshowcaseview.MaterialShowcaseView;
import com.lion.materialshowcaseview.ShowcaseConfig;
import com.garmerel.glenmark.dermakonnect.Adapter.ConferenceAdapter;
import com.garmerel.glenmark.dermakonnect.Adapter.DermaAtlasAdapter;
import com.garmerel.glenmark.dermakonnect.Adapter.HLVAdapter;
import com.garmerel.glenmark.dermakonnect.Adapter.JournalAbstractAdapter;
import com.garmerel.glenmark.dermakonnect.Adapter.PatientEducationCategoryAdapter;
import com.garmerel.glenmark.dermakonnect.Adapter.PeerListArticleDashboardAdapter;
import com.garmerel.glenmark.dermakonnect.Adapter.ProductIndexAdapter;
import com.garmerel.glenmark.dermakonnect.Adapter.SlideLibraryAdapter;
import com.garmerel.glenmark.dermakonnect.Adapter.TherapyUpdateSpecificAdapter;
import com.garmerel.glenmark.dermakonnect.BroadCast.ConnectivityReceiver;
import com.garmerel.glenmark.dermakonnect.Component.CounterFab;
import com.garmerel.glenmark.dermakonnect.Interfaces.IPeerLikeClick;
import com.garmerel.glenmark.dermakonnect.Model.ConferenceModel;
import com.garmerel.glenmark.dermakonnect.Model.DashboardContentDataModel;
import com.garmerel.glenmark.dermakonnect.Model.DermaAtlasModel;
import com.garmerel.glenmark.dermakonnect.Model.DocProfileModel;
import com.garmerel.glenmark.dermakonnect.Model.HeaderModel;
import com.garmerel.glenmark.dermakonnect.Model.JournalAbstractModel;
import com.garmerel.glenmark.dermakonnect.Model.LogoutModel;
import com.garmerel.glenmark.dermakonnect.Model.PatientEducationCategoryModel;
import com.garmerel.glenmark.dermakonnect.Model.Post;
import com.garmerel.glenmark.dermakonnect.Model.ProductIndexModel;
import com.garmerel.glenmark.dermakonnect.Model.RequestCountModel;
import com.garmerel.glenmark.dermakonnect.Model.SlideLibraryModel;
import com.garmerel.glenmark.dermakonnect.Model.TherapySpecificCategoryModel;
import com.garmerel.glenmark.dermakonnect.Notification.MyNotificationManager;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.AppController;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;
import com.garmerel.glenmark.dermakonnect.remote.ApiInterface;
import com.garmerel.glenmark.dermakonnect.remote.ApiUtils;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The click listener serves the three view-all rows, the settings icon and the notification
 * button. The like callback is passed to the peer-post adapter. The connectivity callback is
 * registered with AppController on every resume.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, IPeerLikeClick, ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Each adapter is replaced with a new instance on every successful reply rather than updated
     * in place. Rows built for section id 12 set their adapter straight on the view, so the
     * matching field keeps whatever it held before.
     */
    RecyclerView.Adapter mHeaderAdapter,mFirstAdapter,mSecondAdapter,mThirdAdapter;
    RecyclerView mHeaderRecyclerView,mFirstRecyclerView,mSecondRecyclerView,mThirdRecyclerView;
    RecyclerView.LayoutManager mHeaderLayoutManager,mFirstLayoutManager,mSecondLayoutManager,mThirdLayoutManager;
    /**
     * Sequence key passed to MaterialShowcaseSequence. The library keys its record of a finished
     * tour on it, and logout calls MaterialShowcaseView.resetAll so the tour can run again after
     * the next login.
     */
    private static final String SHOWCASE_ID = "sequence example";
    /**
     * Holds the tour most recently started by presentShowcaseSequence.
     */
    MaterialShowcaseSequence sequence;

    CounterFab fabNotifiaction;
    /**
     * Both fields are first set in init. The editor created there is the one logout writes
     * through; other paths call edit() again before redirecting.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferenceEditor;
    ImageView imgSettings;
    TextView txtTitle1,txtTitle2,txtTitle3;
    TextView txtDesc1,txtDesc2,txtDesc3;
    ImageView closeImage;
    /**
     * The dialog field always points at the settings popup opened last. Its own listeners and the
     * profile and logout reply callbacks dismiss it through this field, so those callbacks rely on
     * openSettingPopUp having run first.
     */
    AlertDialog.Builder mBuilder;
    AlertDialog dialog;
    LinearLayout linViewAll1,linViewAll2,linViewAll3;
    DocProfileModel docProfile;
    LogoutModel logout;
    HeaderModel modelHeader;
    /**
     * Fetched again from ApiUtils at the start of every request method, so no request depends on
     * an earlier one having set it.
     */
    ApiInterface postAPIService;
    /**
     * Modules in the order the server sent them. The three view-all rows read indexes 0, 1 and 2
     * of this list, not of shuffledData.
     */
    List<HeaderModel.Module> headerData;
    /**
     * Same modules with the last one moved to the front. This is what the header strip displays
     * and what the preference screen receives.
     */
    List<HeaderModel.Module> shuffledData;
    /**
     * Content sections in reply order. A section's position, not its id, decides which of the
     * three rows it fills.
     */
    List<DashboardContentDataModel.Dashboard> dashboardData;
    List<DashboardContentDataModel.Collection> firstData;
    List<DashboardContentDataModel.Collection> SecondData;
    List<DashboardContentDataModel.Collection> thirdData;
    /**
     * Container of the content rows; used only as the fourth tour target.
     */
    LinearLayout constCommonMain;
    DashboardContentDataModel dashboardModel;
    DashboardContentDataModel.Dashboard dashboardHighlightModel;
    DashboardContentDataModel.Collection dashboardCollectionModel;
    RecyclerView rcView1,rcView2,rcView3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is set up before the layout is inflated, so failures during inflation or
        // init are also captured.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main);
        init();

        CommonFunctions.autostart(this);
    }

    /**
     * Binds views and sends both requests. Retrofit delivers enqueue callbacks on the main thread
     * only after this method returns, so every view and layout manager set up here is ready by the
     * time a reply touches it.
     */
    void init() {
        // The editor is taken once here and reused by the logout reply; edits through it take
        // effect only when commit is called there.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferenceEditor = sharedPreferences.edit();
        fabNotifiaction = (CounterFab) findViewById(R.id.fab_notification);
        linViewAll1=(LinearLayout) findViewById(R.id.linearview1);
        linViewAll2=(LinearLayout) findViewById(R.id.linearview2);
        linViewAll3=(LinearLayout) findViewById(R.id.linearview3);
        txtTitle1=(TextView)findViewById(R.id.txt_title1);
        txtTitle2=(TextView)findViewById(R.id.txt_title2);
        txtTitle3=(TextView)findViewById(R.id.txt_title3);
        txtDesc1=(TextView)findViewById(R.id.txt_desc1);
        txtDesc2=(TextView)findViewById(R.id.txt_desc2);
        txtDesc3=(TextView)findViewById(R.id.txt_desc3);
        imgSettings=(ImageView)findViewById(R.id.imgsetting);
        mHeaderRecyclerView =(RecyclerView)findViewById(R.id.recycler_view);
        mHeaderRecyclerView.setHasFixedSize(true);
        // Horizontal, non-reversed layout, so the strip scrolls sideways from the first module.
        mHeaderLayoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
        mHeaderRecyclerView.setLayoutManager(mHeaderLayoutManager);
        // The reply arrives asynchronously. Until it does, headerData and shuffledData stay null,
        // and the click handlers and customize option check for that.
        getHeaderAPICallProcess();
        constCommonMain=(LinearLayout)findViewById(R.id.linearLayout3);
        mFirstRecyclerView =(RecyclerView)findViewById(R.id.rvlist1);
        mFirstRecyclerView.setHasFixedSize(true);
        mFirstLayoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
        mFirstRecyclerView.setLayoutManager(mFirstLayoutManager);
        mSecondRecyclerView =(RecyclerView)findViewById(R.id.rvlist2);
        mSecondRecyclerView.setHasFixedSize(true);
        mSecondLayoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
        mSecondRecyclerView.setLayoutManager(mSecondLayoutManager);
        mThirdRecyclerView =(RecyclerView)findViewById(R.id.rvlist3);
        mThirdRecyclerView.setHasFixedSize(true);
        mThirdLayoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
        mThirdRecyclerView.setLayoutManager(mThirdLayoutManager);
        // Shows the blocking progress dialog at once; it stays up until the content reply or a
        // failure arrives.
        getContentAPICallProcess();
        // Listeners are attached after the requests are sent. A tap before the header reply lands
        // falls into the null checks in onClick and does nothing.
        linViewAll1.setOnClickListener(this);
        linViewAll2.setOnClickListener(this);
        linViewAll3.setOnClickListener(this);
        imgSettings.setOnClickListener(this);
        fabNotifiaction.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each view-all row sends a usage-count event for its module and then opens that module's
        // screen. Row n uses headerData index n-1.
        switch (v.getId()) {
            case R.id.linearview1:
                // Row one needs at least one module. With a null or empty list, no count is sent
                // and nothing opens.
                if(headerData!=null && headerData.size()!=0){
                    RequestCountModel requestCountModel=new RequestCountModel();
                    // Only the module id is reported; parent, child and action are sent as empty
                    // strings. The token falls back to an empty string when none is stored.
                    requestCountModel.setModule_id(""+headerData.get(0).getModuleId());
                    requestCountModel.setParent_id("");
                    requestCountModel.setChild_id("");
                    requestCountModel.setAction("");
                    CommonFunctions.sendCountAPICallProcess(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""),requestCountModel);
                    // Module ids arrive as strings and are parsed as base-10 ints for dispatch.
                    // For example, "4" becomes 4 and opens ActivityTherapyUpdate with extra
                    // "moduleId" = "4". Ids 5 and 6 open their screens with no extra. Id 7 goes
                    // through HLVAdapter.OpenRequiredPasswordPopup. Id 10 opens nothing. Any other
                    // id only sends the count.
                    if(Integer.parseInt(headerData.get(0).getModuleId())==3){
                        Intent intent=new Intent(MainActivity.this,ActivityJournalAbstract.class);
                        intent.putExtra("moduleId", headerData.get(0).getModuleId());
                        startActivity(intent);
                    }else if(Integer.parseInt(headerData.get(0).getModuleId())==4){
                        Intent intent=new Intent(MainActivity.this,ActivityTherapyUpdate.class);
                        intent.putExtra("moduleId", headerData.get(0).getModuleId());
                        startActivity(intent);
                    }else if(Integer.parseInt(headerData.get(0).getModuleId())==5){
                        Intent intent=new Intent(MainActivity.this,ActivityProductIndex.class);
                        startActivity(intent);
                    }else if(Integer.parseInt(headerData.get(0).getModuleId())==6){
                        Intent intent=new Intent(MainActivity.this,ActivityConferencePrecedence.class);
                        startActivity(intent);
                    }else if(Integer.parseInt(headerData.get(0).getModuleId())==7){
                        HLVAdapter.OpenRequiredPasswordPopup(headerData.get(0).getModuleId());
                    }else if(Integer.parseInt(headerData.get(0).getModuleId())==8){
                        Intent intent=new Intent(MainActivity.this,ActivityDermaAtlas.class);
                        intent.putExtra("moduleId", headerData.get(0).getModuleId());
                        startActivity(intent);
                    }else if(Integer.parseInt(headerData.get(0).getModuleId())==10){
                        // nothing to open for this module
                    }else if(Integer.parseInt(headerData.get(0).getModuleId())==9){
                        Intent intent=new Intent(MainActivity.this,ActivityPatientEducation.class);
                        intent.putExtra("moduleId", headerData.get(0).getModuleId());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.linearview2:
                // Row two needs at least two modules. With a list of size 1, the switch breaks
                // before any count is sent.
                if(headerData==null || headerData.size()<2) break;
                RequestCountModel requestCountModel=new RequestCountModel();
                requestCountModel.setModule_id(""+headerData.get(1).getModuleId());
                requestCountModel.setParent_id("");
                requestCountModel.setChild_id("");
                requestCountModel.setAction("");
                CommonFunctions.sendCountAPICallProcess(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""),requestCountModel);
                if(Integer.parseInt(headerData.get(1).getModuleId())==3){
                    Intent intent=new Intent(MainActivity.this,ActivityJournalAbstract.class);
                    intent.putExtra("moduleId", headerData.get(1).getModuleId());
                    startActivity(intent);
                }else if(Integer.parseInt(headerData.get(1).getModuleId())==4){
                    Intent intent=new Intent(MainActivity.this,ActivityTherapyUpdate.class);
                    intent.putExtra("moduleId", headerData.get(1).getModuleId());
                    startActivity(intent);
                }else if(Integer.parseInt(headerData.get(1).getModuleId())==5){
                    Intent intent=new Intent(MainActivity.this,ActivityProductIndex.class);
                    startActivity(intent);
                }else if(Integer.parseInt(headerData.get(1).getModuleId())==6){
                    Intent intent=new Intent(MainActivity.this,ActivityConferencePrecedence.class);
                    startActivity(intent);
                }else if(Integer.parseInt(headerData.get(1).getModuleId())==7){
                    HLVAdapter.OpenRequiredPasswordPopup(headerData.get(1).getModuleId());
                }else if(Integer.parseInt(headerData.get(1).getModuleId())==8){
                    Intent intent=new Intent(MainActivity.this,ActivityDermaAtlas.class);
                    intent.putExtra("moduleId", headerData.get(1).getModuleId());
                    startActivity(intent);
                }else if(Integer.parseInt(headerData.get(1).getModuleId())==10){
                    // nothing to open for this module
                }else if(Integer.parseInt(headerData.get(1).getModuleId())==9){
                    Intent intent=new Intent(MainActivity.this,ActivityPatientEducation.class);
                    intent.putExtra("moduleId", headerData.get(1).getModuleId());
                    startActivity(intent);
                }
                break;
            case R.id.linearview3:
                // Row three needs at least three modules, checked the same way as the rows above.
                if(headerData==null || headerData.size()<3) break;
                // This variable needs its own name because every case of a switch shares one block
                // scope, and requestCountModel is already declared in the row-two case.
                RequestCountModel requestCountModel1=new RequestCountModel();
                requestCountModel1.setModule_id(""+headerData.get(2).getModuleId());
                requestCountModel1.setParent_id("");
                requestCountModel1.setChild_id("");
                requestCountModel1.setAction("");
                CommonFunctions.sendCountAPICallProcess(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""),requestCountModel1);
                if(Integer.parseInt(headerData.get(2).getModuleId())==3){
                    Intent intent=new Intent(MainActivity.this,ActivityJournalAbstract.class);
                    intent.putExtra("moduleId", headerData.get(2).getModuleId());
                    startActivity(intent);
                }else if(Integer.parseInt(headerData.get(2).getModuleId())==4){
                    Intent intent=new Intent(MainActivity.this,ActivityTherapyUpdate.class);
                    intent.putExtra("moduleId", headerData.get(2).getModuleId());
                    startActivity(intent);
                }else if(Integer.parseInt(headerData.get(2).getModuleId())==5){
                    Intent intent=new Intent(MainActivity.this,ActivityProductIndex.class);
                    startActivity(intent);
                }else if(Integer.parseInt(headerData.get(2).getModuleId())==6){
                    Intent intent=new Intent(MainActivity.this,ActivityConferencePrecedence.class);
                    startActivity(intent);
                }else if(Integer.parseInt(headerData.get(2).getModuleId())==7){
                    HLVAdapter.OpenRequiredPasswordPopup(headerData.get(2).getModuleId());
                }else if(Integer.parseInt(headerData.get(2).getModuleId())==8){
                    Intent intent=new Intent(MainActivity.this,ActivityDermaAtlas.class);
                    intent.putExtra("moduleId", headerData.get(2).getModuleId());
                    startActivity(intent);
                }else if(Integer.parseInt(headerData.get(2).getModuleId())==10){
                    // nothing to open for this module
                }else if(Integer.parseInt(headerData.get(2).getModuleId())==9){
                    Intent intent=new Intent(MainActivity.this,ActivityPatientEducation.class);
                    intent.putExtra("moduleId", headerData.get(2).getModuleId());
                    startActivity(intent);
                }
                break;
            case R.id.imgsetting:
                openSettingPopUp();
                break;
            case R.id.fab_notification:
                // Opens the notification list. The badge count is read back from preferences the
                // next time this screen resumes.
                Intent intent = new Intent(MainActivity.this, ActivityNotification.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Requests the module list for the header strip. It splits the reply three ways: an
     * application-level success, an application-level error carried in a 2xx body, and an HTTP
     * error with its own body.
     */
    void getHeaderAPICallProcess() {
        postAPIService = ApiUtils.getApiInterface();
        modelHeader = new HeaderModel();
        // This is the same default preferences instance init loaded, so it reads the token already
        // stored there.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        postAPIService.getHeader(sharedPreferences.getString(CommonFunctions.USER_TOKEN, "")).enqueue(new Callback<HeaderModel>() {
            @Override
            public void onResponse(Call<HeaderModel> call, Response<HeaderModel> response) {
                HeaderModel responseModel = new HeaderModel();
                Gson gson = new GsonBuilder().create();
                // isSuccessful means an HTTP status from 200 to 299. The body's own code field is
                // checked separately, because a 2xx reply can still carry an application error.
                if (response.isSuccessful()) {
                    responseModel = response.body();
                    if (responseModel.getCode() == 200) {
                        // headerData is pointed at the reply's own module list right after, so the
                        // new list and the clear only matter if that list is null.
                        headerData=new ArrayList<>();
                        shuffledData=new ArrayList<>();
                        headerData.clear();
                        headerData=responseModel.getData().getModules();
                        // last module goes first, the rest keep their order
                        shuffledData.add(responseModel.getData().getModules().get(headerData.size()-1));
                        // Worked example: modules [A, B, C, D] give [D] from the line above, then
                        // A, B, C from this loop, so the result is [D, A, B, C]. A single module
                        // [A] gives [A]. The step reads index size-1, so it needs at least one
                        // module.
                        for(int i=0;i<headerData.size()-1;i++){
                            shuffledData.add(headerData.get(i));
                        }
                        // The strip shows the reordered list, while taps on the view-all rows
                        // index the server-ordered headerData.
                        mHeaderAdapter = new HLVAdapter(MainActivity.this,shuffledData);
                        mHeaderRecyclerView.setAdapter(mHeaderAdapter);
                        Log.d("Token", "Token---" + response.body());
                    } else {
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            if (response.errorBody() != null)
                                responseModel = gson.fromJson(response.errorBody().string(), HeaderModel.class);
                            Toast.makeText(MainActivity.this, "" + responseModel.getMessage(), Toast.LENGTH_SHORT).show();
                            // The match ignores case but must otherwise be exact; any other
                            // message only shows the toast.
                            if (responseModel.getMessage().equalsIgnoreCase("Authentication Required")) {
                                AppController.redirectUnAuthorized(MainActivity.this, sharedPreferences, sharedPreferenceEditor);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    try {
                        // For a non-2xx status, the message comes from the error body. Gson
                        // returns null for an empty body, hence the null check. Malformed JSON is
                        // caught and only logged.
                        responseModel = gson.fromJson(response.errorBody().string(), HeaderModel.class);
                        if (responseModel != null) {
                            Toast.makeText(MainActivity.this, "" + responseModel.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(responseModel.getMessage())) {
                                AppController.redirectUnAuthorized(MainActivity.this, sharedPreferences, sharedPreferenceEditor);
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    // Logs the HTTP reason phrase from the raw response, whether or not the body
                    // could be parsed.
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<HeaderModel> call, Throwable t) {
                // A network failure sends the same request again straight away. Each further
                // failure sends another and shows another toast, until a reply of any kind
                // arrives.
                getHeaderAPICallProcess();
                Toast.makeText(MainActivity.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());

            }
        });
    }


    @Override
    protected void onResume() {
        // Runs on every return to the screen, so the permission prompt, the badge count and the
        // login check are all refreshed on each resume.
        super.onResume();
        //Checking condition if notification permission is enabled or disabled
        if (!NotificationManagerCompat.from(MainActivity.this).areNotificationsEnabled()){
            // The prompt appears on every resume while notifications stay off. Its button leads to
            // the system notification settings.
            showCustomAlertDialog(MainActivity.this, "Enable the notification option in Dermakonnect app settings to receive latest updates in the field of dermatology.");
        }
        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);
        // Reloads the badge from stored preferences, defaulting to 0. This covers any broadcasts
        // missed while the receiver was unregistered during pause.
        fabNotifiaction.setCount(sharedPreferences.getInt(CommonFunctions.NOTIFICATION_COUNT,0));
        // When the stored login flag is false or absent, the login screen opens and this activity
        // finishes. The lines after still run, so the receiver is registered here too and removed
        // in onPause.
        if (!sharedPreferences.getBoolean(CommonFunctions.IS_USER_LOGIN, false)) {
            //if user is not logged in then open the login screen
            Intent login = new Intent(this, ActivityLogin.class);
            startActivity(login);
            finish();
        }
        // The receiver listens only while the screen is resumed. It is paired with
        // unregisterReceiver in onPause.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.NotificationReceiver");
        registerReceiver(ReceivefromService, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException.
            // That case is caught, and logged only when its message says so.
            unregisterReceiver(ReceivefromService);
        } catch (IllegalArgumentException e) {
            if (e.getMessage().contains("Receiver not registered")) {
                Log.i("TAG", "Tried to unregister the reciver when it's not registered");
            }
        }
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only loss of connection is reported. Passing the negated flag means the helper always
        // receives true here.
        if (!isConnected) {
            CommonFunctions.showInternetConnectivitystatus(MainActivity.this, !isConnected);
        }

    }


    /**
     * Requests the dashboard sections, sending the installed version code. It shows the progress
     * dialog first, and every reply or failure dismisses it before doing anything else.
     */
    void getContentAPICallProcess() {
        CommonFunctions.ShowProgressDialog(MainActivity.this, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();
        dashboardModel = new DashboardContentDataModel();
        // Worked example: version code 12 gives the JSON text {"app_version":12}. That text is
        // re-parsed into a Gson JsonObject, the type the request takes. If the put fails, the body
        // is sent as an empty object.
        JSONObject jsonObject=new JSONObject();
        JsonObject gsonObject = new JsonObject();
        JsonParser jsonParser = new JsonParser();
        try {
            jsonObject.put("app_version", CommonFunctions.GetAppVersionCode(MainActivity.this));
            // Parsing the text of a JSONObject yields a JSON object, so the cast matches the
            // parsed type.
            gsonObject = (JsonObject) jsonParser.parse(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }



        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        postAPIService.getContentData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""),gsonObject).enqueue(new Callback<DashboardContentDataModel>() {
            @Override
            public void onResponse(Call<DashboardContentDataModel> call, Response<DashboardContentDataModel> response) {
                // Dismissed first so that both success and error paths leave the screen usable.
                CommonFunctions.DismissProgressDialog(MainActivity.this);
                DashboardContentDataModel responseModel = new DashboardContentDataModel();
                Gson gson = new GsonBuilder().create();
                if (response.isSuccessful()) {
                    responseModel = response.body();
                    if (responseModel.getCode() == 200) {
                        dashboardData=new ArrayList<>();
                        dashboardData.clear();
                        dashboardData=responseModel.getData().getDashboard();
                        // Worked example: a server value of 13 against an installed 12 opens
                        // UpdateApp and finishes this activity, so no rows are built and no tour
                        // starts. An equal or lower server value goes on to build the rows.
                        if(responseModel.getData().getAndroid_version()>CommonFunctions.GetAppVersionCode(MainActivity.this)){
                            Intent intent=new Intent(MainActivity.this,UpdateApp.class);
                            startActivity(intent);
                            finish();
                        }else {
                            // Section position picks the row: index 0 fills row one, index 1 fills
                            // row two, and index 2 and every later index fill row three. When more
                            // than three sections come back, the last mapped one is what row three
                            // shows.
                            for(int i=0;i<dashboardData.size();i++){
                                // Each recognised id copies the section's collection into that
                                // module's own item model, then hands the list to that module's
                                // adapter. An id with no branch here is skipped, and its row keeps
                                // whatever it showed before.
                                if(Integer.parseInt(dashboardData.get(i).getId())==3){
                                    // Journal items take id, image, date and title from each
                                    // collection entry.
                                    List<JournalAbstractModel.Journal> journalDataList=new ArrayList<>();
                                    for(int j=0;j<dashboardData.get(i).getCollection().size();j++){
                                        JournalAbstractModel.Journal journal=new JournalAbstractModel.Journal();
                                        journal.setId(dashboardData.get(i).getCollection().get(j).getId());
                                        journal.setImage(dashboardData.get(i).getCollection().get(j).getImage());
                                        journal.setDate(dashboardData.get(i).getCollection().get(j).getDate());
                                        journal.setTitle(dashboardData.get(i).getCollection().get(j).getTitle());
                                        journalDataList.add(journal);
                                    }
                                    // Row heading and subtext come from the section's own title
                                    // and date, not from its items.
                                    if(i==0){
                                        txtTitle1.setText(dashboardData.get(i).getTitle());
                                        txtDesc1.setText(dashboardData.get(i).getDate());
                                        mFirstAdapter = new JournalAbstractAdapter(MainActivity.this,journalDataList);
                                        mFirstRecyclerView.setAdapter(mFirstAdapter);
                                    }else if(i==1){
                                        txtTitle2.setText(dashboardData.get(i).getTitle());
                                        txtDesc2.setText(dashboardData.get(i).getDate());
                                        mSecondAdapter = new JournalAbstractAdapter(MainActivity.this,journalDataList);
                                        mSecondRecyclerView.setAdapter(mSecondAdapter);
                                    }else{
                                        txtTitle3.setText(dashboardData.get(i).getTitle());
                                        txtDesc3.setText(dashboardData.get(i).getDate());
                                        mThirdAdapter = new JournalAbstractAdapter(MainActivity.this,journalDataList);
                                        mThirdRecyclerView.setAdapter(mThirdAdapter);
                                    }
                                }else if(Integer.parseInt(dashboardData.get(i).getId())==4){
                                    // Therapy items carry id, date and title, but no image.
                                    List<TherapySpecificCategoryModel.Article> therapySpecificDataList=new ArrayList<>();
                                    for(int j=0;j<dashboardData.get(i).getCollection().size();j++){
                                        TherapySpecificCategoryModel.Article article=new TherapySpecificCategoryModel.Article();
                                        article.setId(dashboardData.get(i).getCollection().get(j).getId());
                                        article.setDate(dashboardData.get(i).getCollection().get(j).getDate());
                                        article.setTitle(dashboardData.get(i).getCollection().get(j).getTitle());
                                        therapySpecificDataList.add(article);
                                    }
                                    if(i==0){
                                        txtTitle1.setText(dashboardData.get(i).getTitle());
                                        txtDesc1.setText(dashboardData.get(i).getDate());
                                        // The third argument is passed as 0 for all three rows, as
                                        // the shown code has it.
                                        mFirstAdapter = new TherapyUpdateSpecificAdapter(MainActivity.this,therapySpecificDataList,0);
                                        mFirstRecyclerView.setAdapter(mFirstAdapter);
                                    }else if(i==1){
                                        txtTitle2.setText(dashboardData.get(i).getTitle());
                                        txtDesc2.setText(dashboardData.get(i).getDate());
                                        mSecondAdapter = new TherapyUpdateSpecificAdapter(MainActivity.this,therapySpecificDataList,0);
                                        mSecondRecyclerView.setAdapter(mSecondAdapter);
                                    }else{
                                        txtTitle3.setText(dashboardData.get(i).getTitle());
                                        txtDesc3.setText(dashboardData.get(i).getDate());
                                        mThirdAdapter = new TherapyUpdateSpecificAdapter(MainActivity.this,therapySpecificDataList,0);
                                        mThirdRecyclerView.setAdapter(mThirdAdapter);
                                    }
                                }else if(Integer.parseInt(dashboardData.get(i).getId())==5){
                                    // Product items also carry the path field, which the other
                                    // mappings do not copy.
                                    List<ProductIndexModel.Product> productIndexDataList=new ArrayList<>();
                                    for(int j=0;j<dashboardData.get(i).getCollection().size();j++){
                                        ProductIndexModel.Product product=new ProductIndexModel.Product();
                                        product.setId(dashboardData.get(i).getCollection().get(j).getId());
                                        product.setImage(dashboardData.get(i).getCollection().get(j).getImage());
                                        product.setDate(dashboardData.get(i).getCollection().get(j).getDate());
                                        product.setTitle(dashboardData.get(i).getCollection().get(j).getTitle());
                                        product.setPath(dashboardData.get(i).getCollection().get(j).getPath());
                                        productIndexDataList.add(product);
                                    }
                                    if(i==0){
                                        txtTitle1.setText(dashboardData.get(i).getTitle());
                                        txtDesc1.setText(dashboardData.get(i).getDate());
                                        mFirstAdapter = new ProductIndexAdapter(MainActivity.this,productIndexDataList);
                                        mFirstRecyclerView.setAdapter(mFirstAdapter);
                                    }else if(i==1){
                                        txtTitle2.setText(dashboardData.get(i).getTitle());
                                        txtDesc2.setText(dashboardData.get(i).getDate());
                                        mSecondAdapter = new ProductIndexAdapter(MainActivity.this,productIndexDataList);
                                        mSecondRecyclerView.setAdapter(mSecondAdapter);
                                    }else{
                                        txtTitle3.setText(dashboardData.get(i).getTitle());
                                        txtDesc3.setText(dashboardData.get(i).getDate());
                                        mThirdAdapter = new ProductIndexAdapter(MainActivity.this,productIndexDataList);
                                        mThirdRecyclerView.setAdapter(mThirdAdapter);
                                    }
                                }else if(Integer.parseInt(dashboardData.get(i).getId())==6){
                                    // Conference items rename fields: the entry title becomes the
                                    // name and loc becomes the location. Link and the from/to
                                    // times are copied as well.
                                    List<ConferenceModel.Conference> conferenceDataList=new ArrayList<>();
                                    for(int j=0;j<dashboardData.get(i).getCollection().size();j++){
                                        ConferenceModel.Conference conference=new ConferenceModel.Conference();
                                        conference.setId(dashboardData.get(i).getCollection().get(j).getId());
                                        conference.setName(dashboardData.get(i).getCollection().get(j).getTitle());
                                        conference.setImage(dashboardData.get(i).getCollection().get(j).getImage());
                                        conference.setDate(dashboardData.get(i).getCollection().get(j).getDate());
                                        conference.setLink(dashboardData.get(i).getCollection().get(j).getLink());
                                        conference.setLocation(dashboardData.get(i).getCollection().get(j).getLoc());
                                        conference.setTimeFrom(dashboardData.get(i).getCollection().get(j).getTimeFrom());
                                        conference.setTimeTo(dashboardData.get(i).getCollection().get(j).getTimeTo());
                                        conferenceDataList.add(conference);
                                    }
                                    if(i==0){
                                        txtTitle1.setText(dashboardData.get(i).getTitle());
                                        txtDesc1.setText(dashboardData.get(i).getDate());
                                        mFirstAdapter = new ConferenceAdapter(MainActivity.this,conferenceDataList);
                                        mFirstRecyclerView.setAdapter(mFirstAdapter);
                                    }else if(i==1){
                                        txtTitle2.setText(dashboardData.get(i).getTitle());
                                        txtDesc2.setText(dashboardData.get(i).getDate());
                                        mSecondAdapter = new ConferenceAdapter(MainActivity.this,conferenceDataList);
                                        mSecondRecyclerView.setAdapter(mSecondAdapter);
                                    }else{
                                        txtTitle3.setText(dashboardData.get(i).getTitle());
                                        txtDesc3.setText(dashboardData.get(i).getDate());
                                        mThirdAdapter = new ConferenceAdapter(MainActivity.this,conferenceDataList);
                                        mThirdRecyclerView.setAdapter(mThirdAdapter);
                                    }
                                }else if(Integer.parseInt(dashboardData.get(i).getId())==7){
                                    // Slide library items carry id, date and title only.
                                    List<SlideLibraryModel.Library> slideLibraryDataList=new ArrayList<>();
                                    for(int j=0;j<dashboardData.get(i).getCollection().size();j++){
                                        SlideLibraryModel.Library library=new SlideLibraryModel.Library();
                                        library.setId(dashboardData.get(i).getCollection().get(j).getId());
                                        library.setDate(dashboardData.get(i).getCollection().get(j).getDate());
                                        library.setTitle(dashboardData.get(i).getCollection().get(j).getTitle());
                                        slideLibraryDataList.add(library);
                                    }
                                    if(i==0){
                                        txtTitle1.setText(dashboardData.get(i).getTitle());
                                        txtDesc1.setText(dashboardData.get(i).getDate());
                                        mFirstAdapter = new SlideLibraryAdapter(MainActivity.this,slideLibraryDataList);
                                        mFirstRecyclerView.setAdapter(mFirstAdapter);
                                    }else if(i==1){
                                        txtTitle2.setText(dashboardData.get(i).getTitle());
                                        txtDesc2.setText(dashboardData.get(i).getDate());
                                        mSecondAdapter = new SlideLibraryAdapter(MainActivity.this,slideLibraryDataList);
                                        mSecondRecyclerView.setAdapter(mSecondAdapter);
                                    }else{
                                        txtTitle3.setText(dashboardData.get(i).getTitle());
                                        txtDesc3.setText(dashboardData.get(i).getDate());
                                        mThirdAdapter = new SlideLibraryAdapter(MainActivity.this,slideLibraryDataList);
                                        mThirdRecyclerView.setAdapter(mThirdAdapter);
                                    }
                                }else if(Integer.parseInt(dashboardData.get(i).getId())==8){
                                    // Atlas items carry id, title and date only.
                                    List<DermaAtlasModel.DermaList> dermaAtlasDataList=new ArrayList<>();
                                    for(int j=0;j<dashboardData.get(i).getCollection().size();j++){
                                        DermaAtlasModel.DermaList dermaList=new DermaAtlasModel.DermaList();
                                        dermaList.setId(dashboardData.get(i).getCollection().get(j).getId());
                                        dermaList.setTitle(dashboardData.get(i).getCollection().get(j).getTitle());
                                        dermaList.setDate(dashboardData.get(i).getCollection().get(j).getDate());
                                        dermaAtlasDataList.add(dermaList);
                                    }
                                    if(i==0){
                                        txtTitle1.setText(dashboardData.get(i).getTitle());
                                        txtDesc1.setText(dashboardData.get(i).getDate());
                                        mFirstAdapter = new DermaAtlasAdapter(MainActivity.this,dermaAtlasDataList);
                                        mFirstRecyclerView.setAdapter(mFirstAdapter);
                                    }else if(i==1){
                                        txtTitle2.setText(dashboardData.get(i).getTitle());
                                        txtDesc2.setText(dashboardData.get(i).getDate());
                                        mSecondAdapter = new DermaAtlasAdapter(MainActivity.this,dermaAtlasDataList);
                                        mSecondRecyclerView.setAdapter(mSecondAdapter);
                                    }else{
                                        txtTitle3.setText(dashboardData.get(i).getTitle());
                                        txtDesc3.setText(dashboardData.get(i).getDate());
                                        mThirdAdapter = new DermaAtlasAdapter(MainActivity.this,dermaAtlasDataList);
                                        mThirdRecyclerView.setAdapter(mThirdAdapter);
                                    }
                                }else if(Integer.parseInt(dashboardData.get(i).getId())==10){
                                    // Id 10 reuses the journal model and adapter, but blanks every
                                    // item title to an empty string, keeping only id, image and
                                    // date.
                                    List<JournalAbstractModel.Journal> journalDataList=new ArrayList<>();
                                    for(int j=0;j<dashboardData.get(i).getCollection().size();j++){
                                        JournalAbstractModel.Journal journal=new JournalAbstractModel.Journal();
                                        journal.setId(dashboardData.get(i).getCollection().get(j).getId());
                                        journal.setImage(dashboardData.get(i).getCollection().get(j).getImage());
                                        journal.setDate(dashboardData.get(i).getCollection().get(j).getDate());
                                        journal.setTitle("");
                                        journalDataList.add(journal);
                                    }
                                    if(i==0){
                                        txtTitle1.setText(dashboardData.get(i).getTitle());
                                        txtDesc1.setText(dashboardData.get(i).getDate());
                                        mFirstAdapter = new JournalAbstractAdapter(MainActivity.this,journalDataList);
                                        mFirstRecyclerView.setAdapter(mFirstAdapter);
                                    }else if(i==1){
                                        txtTitle2.setText(dashboardData.get(i).getTitle());
                                        txtDesc2.setText(dashboardData.get(i).getDate());
                                        mSecondAdapter = new JournalAbstractAdapter(MainActivity.this,journalDataList);
                                        mSecondRecyclerView.setAdapter(mSecondAdapter);
                                    }else{
                                        txtTitle3.setText(dashboardData.get(i).getTitle());
                                        txtDesc3.setText(dashboardData.get(i).getDate());
                                        mThirdAdapter = new JournalAbstractAdapter(MainActivity.this,journalDataList);
                                        mThirdRecyclerView.setAdapter(mThirdAdapter);
                                    }
                                }else if(Integer.parseInt(dashboardData.get(i).getId())==9){
                                    // Patient education categories carry id, date and title only.
                                    List<PatientEducationCategoryModel.Category> patientEducationDataList=new ArrayList<>();
                                    for(int j=0;j<dashboardData.get(i).getCollection().size();j++){
                                        PatientEducationCategoryModel.Category category=new PatientEducationCategoryModel.Category();
                                        category.setId(dashboardData.get(i).getCollection().get(j).getId());
                                        category.setDate(dashboardData.get(i).getCollection().get(j).getDate());
                                        category.setTitle(dashboardData.get(i).getCollection().get(j).getTitle());
                                        patientEducationDataList.add(category);
                                    }
                                    if(i==0){
                                        txtTitle1.setText(dashboardData.get(i).getTitle());
                                        txtDesc1.setText(dashboardData.get(i).getDate());
                                        mFirstAdapter = new PatientEducationCategoryAdapter(MainActivity.this,patientEducationDataList);
                                        mFirstRecyclerView.setAdapter(mFirstAdapter);
                                    }else if(i==1){
                                        txtTitle2.setText(dashboardData.get(i).getTitle());
                                        txtDesc2.setText(dashboardData.get(i).getDate());
                                        mSecondAdapter = new PatientEducationCategoryAdapter(MainActivity.this,patientEducationDataList);
                                        mSecondRecyclerView.setAdapter(mSecondAdapter);
                                    }else{
                                        txtTitle3.setText(dashboardData.get(i).getTitle());
                                        txtDesc3.setText(dashboardData.get(i).getDate());
                                        mThirdAdapter = new PatientEducationCategoryAdapter(MainActivity.this,patientEducationDataList);
                                        mThirdRecyclerView.setAdapter(mThirdAdapter);
                                    }
                                }else if(Integer.parseInt(dashboardData.get(i).getId())==12){
                                    // Id 12 builds peer posts. The entry title becomes the
                                    // doctor's name and the image the doctor's photo, and country,
                                    // description, comment count, like count and media list are
                                    // copied as well.
                                    List<Post> peerListDataList=new ArrayList<>();
                                    for(int j=0;j<dashboardData.get(i).getCollection().size();j++){
                                        Post post=new Post();
                                        post.setPostId(dashboardData.get(i).getCollection().get(j).getId());
                                        post.setDoctorName(dashboardData.get(i).getCollection().get(j).getTitle());
                                        post.setDoctorPhoto(dashboardData.get(i).getCollection().get(j).getImage());
                                        post.setCountry(dashboardData.get(i).getCollection().get(j).getCountry());
                                        post.setDate(dashboardData.get(i).getCollection().get(j).getDate());
                                        post.setDescription(dashboardData.get(i).getCollection().get(j).getDesc());
                                        post.setCommentsCount(dashboardData.get(i).getCollection().get(j).getCommentsCount());
                                        post.setLikesCount(dashboardData.get(i).getCollection().get(j).getLikesCount());

                                        post.setMediaList(dashboardData.get(i).getCollection().get(j).getMediaList());

                                        peerListDataList.add(post);
                                    }
                                    if(i==0){
                                        txtTitle1.setText(dashboardData.get(i).getTitle());
                                        txtDesc1.setText(dashboardData.get(i).getDate());
                                        // This activity is passed as the like listener; its
                                        // onLikeRefresh callback does nothing.
                                        PeerListArticleDashboardAdapter peerListArticleAdapter = new PeerListArticleDashboardAdapter(MainActivity.this,peerListDataList,MainActivity.this);
                                        mFirstRecyclerView.setAdapter(peerListArticleAdapter);
                                    }else if(i==1){
                                        txtTitle2.setText(dashboardData.get(i).getTitle());
                                        txtDesc2.setText(dashboardData.get(i).getDate());
                                        PeerListArticleDashboardAdapter peerListArticleAdapter = new PeerListArticleDashboardAdapter(MainActivity.this,peerListDataList,MainActivity.this);
                                        mSecondRecyclerView.setAdapter(peerListArticleAdapter);
                                    }else{
                                        txtTitle3.setText(dashboardData.get(i).getTitle());
                                        txtDesc3.setText(dashboardData.get(i).getDate());
                                        PeerListArticleDashboardAdapter peerListArticleAdapter = new PeerListArticleDashboardAdapter(MainActivity.this,peerListDataList,MainActivity.this);
                                        mThirdRecyclerView.setAdapter(peerListArticleAdapter);
                                    }
                                }

                            }
                            Log.d("Token", "Token---" + response.body());
                            // Starts the tour once the rows are filled, and only on the path where
                            // no update screen was opened.
                            presentShowcaseSequence();
                        }
                    } else {
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            if (response.errorBody() != null)
                                responseModel = gson.fromJson(response.errorBody().string(), DashboardContentDataModel.class);
                            Toast.makeText(MainActivity.this, "" + responseModel.getMessage(), Toast.LENGTH_SHORT).show();
                            if (responseModel.getMessage().equalsIgnoreCase("Authentication Required")) {
                                AppController.redirectUnAuthorized(MainActivity.this, sharedPreferences, sharedPreferenceEditor);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    try {
                        // For a non-2xx status, the error body is parsed as for the header
                        // request: a null result skips the toast, and malformed JSON is only
                        // logged.
                        responseModel = gson.fromJson(response.errorBody().string(), DashboardContentDataModel.class);
                        if (responseModel != null) {
                            Toast.makeText(MainActivity.this, "" + responseModel.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(responseModel.getMessage())) {
                                AppController.redirectUnAuthorized(MainActivity.this, sharedPreferences, sharedPreferenceEditor);
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<DashboardContentDataModel> call, Throwable t) {
                CommonFunctions.DismissProgressDialog(MainActivity.this);
                // Like the header request, a failure re-sends at once. The progress dialog that
                // was just dismissed is shown again by the new call.
                getContentAPICallProcess();
                Toast.makeText(MainActivity.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());

            }
        });
    }


    /**
     * Called by the peer-post adapter; the dashboard does nothing here, so the rows are not
     * refreshed.
     */
    @Override
    public void onLikeRefresh() {

    }

    /**
     * Builds and starts a five-step tour over the header strip, the settings icon, the first
     * view-all row, the rows container and the notification button, in that order.
     */
    private void presentShowcaseSequence() {
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500); // half second between each showcase view
        // Text and button sizes apply to every step through the shared config.
        config.setContentTextSize(10);
        config.setButtonTextSize(10);

        // The sequence is keyed by SHOWCASE_ID, and this method runs after each successful content
        // load. The library uses the key to track the tour across those runs.
        sequence = new MaterialShowcaseSequence(this, SHOWCASE_ID);
        sequence.setConfig(config);

        MaterialShowcaseView one = new MaterialShowcaseView.Builder(this)
                .setTarget(mHeaderRecyclerView)
                .setContentText("Scroll horizontal for more features")
                .build();
        MaterialShowcaseView two = new MaterialShowcaseView.Builder(this)
                .setTarget(imgSettings)
                .setContentText("Click here for settings & customization")
                .build();
        MaterialShowcaseView three = new MaterialShowcaseView.Builder(this)
                .setTarget(linViewAll1)
                .setContentText("Click to view all data")
                .build();
        MaterialShowcaseView four = new MaterialShowcaseView.Builder(this)
                .setTarget(constCommonMain)
                .setContentText("Scroll horizontal for updated data")
                .build();
        MaterialShowcaseView five = new MaterialShowcaseView.Builder(this)
                .setTarget(fabNotifiaction)
                .setContentText("Drag the icon to position it anywhere on screen")
                .build();
        // Steps play in the order they are added here.
        sequence.addSequenceItem(one);
        sequence.addSequenceItem(two);
        sequence.addSequenceItem(three);
        sequence.addSequenceItem(four);
        sequence.addSequenceItem(five);

        sequence.start();
    }


    /**
     * Inflates and shows the settings popup. Its actions either start another screen and close the
     * popup, or start a request whose reply closes it.
     */
    void openSettingPopUp() {
        // Inflated with no parent, because the dialog supplies the window it is attached to.
        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_setting_popup, null);
        closeImage = view.findViewById(R.id.img_close_setting);
        TextView txt_customized = view.findViewById(R.id.txt_customized);
        TextView txt_update_profile = view.findViewById(R.id.txt_update_profile);
        TextView txt_feedback = view.findViewById(R.id.txt_feedback);
        TextView txt_logout = view.findViewById(R.id.txt_logout);
        LinearLayout llCountry = view.findViewById(R.id.ll_select_country);
        // The country option shows only when the stored admin flag equals 1; a missing flag reads
        // as 0 and hides it.
        if(sharedPreferences.getInt(CommonFunctions.IS_ADMIN,0)==1){
            llCountry.setVisibility(LinearLayout.VISIBLE);
        }else{
            llCountry.setVisibility(LinearLayout.GONE);
        }
        txt_customized.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shuffledData==null) return; // the modules have not arrived yet
                Intent settingPreferenceIntent = new Intent(MainActivity.this, ActivitySettingPreference.class);
                Bundle bundle=new Bundle();
                // The cast works because the header reply always builds shuffledData as an
                // ArrayList. The preference screen reads the list back under the key "mypref".
                bundle.putParcelableArrayList("mypref",(ArrayList) shuffledData);
                settingPreferenceIntent.putExtras(bundle);
                startActivity(settingPreferenceIntent);
                dialog.dismiss();
                // Both customize and country finish this screen after starting the next one, so
                // returning from them needs a fresh MainActivity.
                finish();
            }
        });

        llCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent countryIntent = new Intent(MainActivity.this, ActivityCountry.class);
                startActivity(countryIntent);
                dialog.dismiss();
                finish();
            }
        });

        txt_update_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup stays open until the profile reply succeeds; an error or failure
                // leaves it showing.
                getDocDetailAPICallProcess();

            }
        });
        txt_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent feedbackIntent = new Intent(MainActivity.this, ActivityFeedback.class);
                startActivity(feedbackIntent);
                // Feedback closes the popup but keeps this screen alive underneath.
                dialog.dismiss();
            }
        });

        //Log out

        txt_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed by the logout reply, not here.
                logoutAPICallProcess();
            }
        });
        mBuilder = new AlertDialog.Builder(this);
        // Both the builder and the dialog are made non-cancelable, so back presses and outside
        // taps do nothing. The popup closes only through the close icon or one of its actions.
        mBuilder.setCancelable(false);
        mBuilder.setView(view);
        dialog = mBuilder.create();
        //Close dialog popup
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Fetches the doctor profile and passes it to ActivityUpdateProfile. The progress dialog
     * covers the request, and error replies follow the same rules as the other requests.
     */
    void getDocDetailAPICallProcess() {
        CommonFunctions.ShowProgressDialog(MainActivity.this,"Please wait...");
        postAPIService = ApiUtils.getApiInterface();
        docProfile = new DocProfileModel();
        postAPIService.getDocProfileData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, "")).enqueue(new Callback<DocProfileModel>() {
            @Override
            public void onResponse(Call<DocProfileModel> call, Response<DocProfileModel> response) {
                CommonFunctions.DismissProgressDialog(MainActivity.this);
                docProfile = new DocProfileModel();
                Gson gson = new GsonBuilder().create();
                if (response.isSuccessful()) {
                    docProfile = response.body();
                    if (docProfile.getCode() == 200) {
                        Gson gson1=new Gson();
                        // The parsed profile is turned back into a JSON string for the intent
                        // extra "data". The receiving screen has to parse it with the same model.
                        String json = gson1.toJson(docProfile);
                        Intent updateProfileIntent=new Intent(MainActivity.this,ActivityUpdateProfile.class);
                        updateProfileIntent.putExtra("data",json);
                        startActivity(updateProfileIntent);
                        dialog.dismiss();
                    } else {
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            if (response.errorBody() != null)
                                docProfile = gson.fromJson(response.errorBody().string(), DocProfileModel.class);
                            Toast.makeText(MainActivity.this, "" + docProfile.getMessage(), Toast.LENGTH_SHORT).show();
                            if(docProfile.getMessage().equalsIgnoreCase("Authentication Required")){
                                // A fresh editor is taken before the redirect, so the helper gets
                                // an editor not shared with the logout path.
                                sharedPreferenceEditor=sharedPreferences.edit();
                                AppController.redirectUnAuthorized(MainActivity.this,sharedPreferences,sharedPreferenceEditor);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    try {
                        docProfile = gson.fromJson(response.errorBody().string(), DocProfileModel.class);
                        if (docProfile != null) {
                            Toast.makeText(MainActivity.this, "" + docProfile.getMessage(), Toast.LENGTH_SHORT).show();
                            if("Authentication Required".equalsIgnoreCase(docProfile.getMessage())){
                                sharedPreferenceEditor=sharedPreferences.edit();
                                AppController.redirectUnAuthorized(MainActivity.this,sharedPreferences,sharedPreferenceEditor);
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    CommonFunctions.DismissProgressDialog(MainActivity.this);
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<DocProfileModel> call, Throwable t) {
                CommonFunctions.DismissProgressDialog(MainActivity.this);
                Toast.makeText(MainActivity.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
            }

        });
    }

    /**
     * Asks the server to end the session. Local login state is cleared only when the reply's code
     * is 200.
     */
    void logoutAPICallProcess() {
        postAPIService = ApiUtils.getApiInterface();
        logout = new LogoutModel();
        postAPIService.logoutData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, "")).enqueue(new Callback<LogoutModel>() {
            @Override
            public void onResponse(Call<LogoutModel> call, Response<LogoutModel> response) {
                logout = new LogoutModel();
                Gson gson = new GsonBuilder().create();
                if (response.isSuccessful()) {
                    logout = response.body();
                    if (logout.getCode() == 200) {
                        // Clears the token and login flag and sets USER_CASE_CONDITION true.
                        // commit writes these synchronously, so the flag read just below already
                        // sees false.
                        sharedPreferenceEditor.putString(CommonFunctions.USER_TOKEN, "");
                        sharedPreferenceEditor.putBoolean(CommonFunctions.IS_USER_LOGIN, false);
                        sharedPreferenceEditor.putBoolean(CommonFunctions.USER_CASE_CONDITION, true);
                        sharedPreferenceEditor.commit();
                        dialog.dismiss();
                        if (!sharedPreferences.getBoolean(CommonFunctions.IS_USER_LOGIN, false)) {
                            // Clears the showcase library's record of shown tours, so the next
                            // user to log in sees the tour again.
                            MaterialShowcaseView.resetAll(MainActivity.this);
                            Intent logOutIntent = new Intent(MainActivity.this, ActivityLogin.class);
                            startActivity(logOutIntent);
                            finish();
                        }
                    } else {
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            if (response.errorBody() != null)
                                logout = gson.fromJson(response.errorBody().string(), LogoutModel.class);
                            if(logout.getMessage().equalsIgnoreCase("Authentication Required")){
                                sharedPreferenceEditor=sharedPreferences.edit();
                                AppController.redirectUnAuthorized(MainActivity.this,sharedPreferences,sharedPreferenceEditor);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                } else {

                    try {
                        logout = gson.fromJson(response.errorBody().string(), LogoutModel.class);
                        // For a non-2xx status, only an "Authentication Required" message leads
                        // anywhere; any other message is dropped without a toast.
                        if (logout != null && "Authentication Required".equalsIgnoreCase(logout.getMessage())) {
                            sharedPreferenceEditor = sharedPreferences.edit();
                            AppController.redirectUnAuthorized(MainActivity.this, sharedPreferences, sharedPreferenceEditor);
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    CommonFunctions.DismissProgressDialog(MainActivity.this);
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            // A network failure changes nothing: the popup stays open and the stored login is
            // kept.
            @Override
            public void onFailure(Call<LogoutModel> call, Throwable t) {

            }
        });
    }


    //Push notification receiver
    private BroadcastReceiver ReceivefromService = new BroadcastReceiver() {
        // Reacts only to broadcasts whose boolean extra "notificationRecieved" is true. The count
        // itself is read from preferences rather than from the intent.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            boolean isNotificationArrived = intent.getBooleanExtra("notificationRecieved", false);
            if (isNotificationArrived) {
                fabNotifiaction.setCount(sharedPreferences.getInt(CommonFunctions.NOTIFICATION_COUNT,0));
            }
        }
    };
    // Checks through AppOps whether notifications are allowed for this app
    public boolean isNotificationEnabled(Context context) {
        // Reads the post-notification app-op for this app's uid and package through reflection. It
        // returns true only when the mode equals MODE_ALLOWED. The check is only attempted from
        // KitKat, the API level that added AppOpsManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                // checkOpNoThrow and OP_POST_NOTIFICATION are reached by reflection, so a missing
                // method or field lands in the catch below instead of failing to compile.
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE,
                        String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // The field is static, so the object passed to get is ignored and any argument
                // returns the same value.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                // Any mode other than MODE_ALLOWED counts as disabled.
                return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException
                    | IllegalAccessException e) {
                // Any reflection failure is treated as notifications being off.
                return false;
            }
        }
        // Below KitKat there is no app-op to read, so the method reports disabled.
        return false;
    }
    /**
     * Shows a non-cancelable system alert whose single button opens this app's notification
     * settings. It does nothing if the given context is an activity that is already finishing.
     */
    public void showCustomAlertDialog(Context mContext, String message) {
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            // no action
        } else {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
            builder.setMessage(message);
            builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    Uri.fromParts("package", AppController.getAppContext().getPackageName(), null);
                    // Passes the channel id from MyNotificationManager, so on Android O and later
                    // the settings screen can open that channel.
                    goToNotificationSettings(MyNotificationManager.CHANNEL_ID,AppController.getAppContext());
                }

            });
            builder.setCancelable(false);
            final android.app.AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }
    /**
     * Builds a settings intent suited to the running API level and starts it from this activity.
     */
    public void goToNotificationSettings(String channel, Context context) {
        // Links to this app's notification settings.
        Intent intent = new Intent();

        // On P and later, FLAG_ACTIVITY_NEW_TASK is added and the channel id is attached when
        // non-null. Both branches use the same action either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (channel != null) {
                intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(android.provider.Settings.EXTRA_CHANNEL_ID, channel);
            } else {
                intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            }
            // This branch takes the package name from the activity, while the O branch takes it
            // from the passed context.
            intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (channel != null) {
                intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(android.provider.Settings.EXTRA_CHANNEL_ID, channel);
            } else {
                intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            }
            intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop up to but not including O, the settings screen reads the package and
            // uid from the plain "app_package" and "app_uid" extras.
            intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }
        startActivity(intent);
    }

}
