/*
 * Lists conference proceedings for a chosen month and year, fetched through Retrofit and shown in
 * a RecyclerView whose adapter can be filtered from the toolbar search box. Two spinners write
 * into one shared ConferenceModel that is also the request body. Once both its month and year are
 * non-empty, each selection reposts it through getConferenceAPICallProcess. The callback refills
 * the single conferenceData list held by the adapter and toggles an empty-state message. An
 * "Authentication Required" message hands off to AppController.redirectUnAuthorized. init
 * preselects the current month and year and sends a first request.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.garmerel.glenmark.dermakonnect.Adapter.ConferenceAdapter;
import com.garmerel.glenmark.dermakonnect.Model.ConferenceModel;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.AppController;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;
import com.garmerel.glenmark.dermakonnect.remote.ApiInterface;
import com.garmerel.glenmark.dermakonnect.remote.ApiUtils;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityConferencePrecedence extends AppCompatActivity {

    LinearLayout imgBack;
    TextView txtHeading,txtNoConference;

    SharedPreferences sharedPreferences;
    ApiInterface postAPIService;
    Spinner spnMonth, spnYear;
    List<String> month;
    List<String> year;
    /**
     * Labels for the month spinner; entry i appears at spinner position i+1, because position 0
     * holds the "Select Month" prompt.
     */
    String[] Month = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sept", "Oct", "Nov", "Dec"};
    ArrayAdapter<String> arrayMonth;

    RecyclerView mConferenceRecyclerView;
    RecyclerView.LayoutManager mConferenceLayoutManager;
    ConferenceModel conferenceModel;
    /**
     * Created once in init and given to the adapter; responses clear and refill this same
     * instance, so the adapter never needs replacing.
     */
    List<ConferenceModel.Conference> conferenceData;
    ConferenceAdapter mConferenceAdapter;

    Calendar calendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers Crashlytics with Fabric before the layout is inflated.
        Fabric.with(this,new Crashlytics());
        setContentView(R.layout.activity_conference_proceedings);
        // The toolbar becomes the action bar so onCreateOptionsMenu can place the search view in
        // it.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        init();
    }

    void init() {

        imgBack = findViewById(R.id.LayoutImageViewBack);
        txtHeading = findViewById(R.id.TextViewTitle);
        txtHeading.setText("Conference Proceedings");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        spnMonth = findViewById(R.id.spn_month);
        spnYear = findViewById(R.id.spn_year);

        txtNoConference=findViewById(R.id.txtnoconference);

        mConferenceRecyclerView = (RecyclerView) findViewById(R.id.rec_conference);
        mConferenceRecyclerView.setHasFixedSize(true);
        mConferenceLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mConferenceRecyclerView.setLayoutManager(mConferenceLayoutManager);

        month = new ArrayList<>();
        year = new ArrayList<>();

        // Position 0 of each spinner is a prompt entry, so real months occupy positions 1 to 12
        // and years positions 1 and 2.
        month.clear();year.clear();
        month.add("Select Month"); year.add("Select Year");

        for (int i = 1; i <= 12; i++) {
            month.add(Month[i - 1]);
        }

        calendar=Calendar.getInstance();

        // Only two years are offered: the current year Y at position 1 and Y+1 at position 2.
        year.add(calendar.get(Calendar.YEAR)+"");
        year.add((calendar.get(Calendar.YEAR)+1)+"");

        arrayMonth = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, month);
        arrayMonth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnMonth.setAdapter(arrayMonth);

        ArrayAdapter<String> arrayYear = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, year);
        arrayYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnYear.setAdapter(arrayYear);

        conferenceModel = new ConferenceModel();
        Date date = new Date();
        int yearData = date.getYear();
        int monthData = date.getMonth();
        int day = date.getDay();
        int yr = calendar.get(Calendar.YEAR);

        // yr comes from the same calendar that filled the year list, so it matches the text at
        // position 1 and the current year is preselected.
        if (yr == Integer.parseInt(year.get(1))) {
            spnYear.setSelection(1);
        }
        else if(yr == Integer.parseInt(year.get(2))){
            spnYear.setSelection(2);
        }
        else {
            spnYear.setSelection(0);
        }

        // Date.getMonth is zero-based, so March (2) selects position 3, which holds "Mar" after
        // the prompt entry.
        spnMonth.setSelection(monthData + 1);

        // Attached after the initial setSelection calls. A Spinner still reports its current
        // selection once laid out, so this also runs for the preselected month.
        spnMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position != 0){
                    // MonthConvert receives the spinner position, 1 for Jan through 12 for Dec;
                    // choosing the prompt at position 0 blanks the month instead.
                    conferenceModel.setMonth(CommonFunctions.MonthConvert(position));
                }else{
                    conferenceModel.setMonth("");
                }

                // A request goes out only when both month and year are non-empty; picking the
                // prompt blanks the month and sends nothing.
                if(position != 0 && !conferenceModel.getMonth().equals("") && !conferenceModel.getYear().isEmpty()) {
                    getConferenceAPICallProcess();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position != 0){
                    // year and the spinner share positions, so year.get(position) is the chosen
                    // year's text itself.
                    conferenceModel.setYear(year.get(position));
                }else{
                    conferenceModel.setYear("");
                }

                // Same rule as the month spinner: both fields must be non-empty before a request
                // is sent.
                if(!conferenceModel.getMonth().equals("") && !conferenceModel.getYear().isEmpty()) {
                    getConferenceAPICallProcess();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Set Date from Calendar as Default
        conferenceModel.setYear("" + calendar.get(Calendar.YEAR));

        // Setup Adapter
        conferenceData = new ArrayList<>();
        // The adapter receives the conferenceData list itself; later responses mutate it and call
        // notifyDataSetChanged rather than installing a new adapter.
        mConferenceAdapter = new ConferenceAdapter(this, conferenceData);
        mConferenceRecyclerView.setAdapter(mConferenceAdapter);
        // Startup request sent with the default year and whatever month the model holds now,
        // before the spinners report their selections.
        getConferenceAPICallProcess();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The search item's action view is the support SearchView; search attaches the text-change
        // handling to it.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        search(searchView);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // already runs on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Narrows the already loaded list through the adapter's Filter on each keystroke,
                // with no new server request; returning true marks the change as handled.
                if (mConferenceAdapter != null)
                    mConferenceAdapter.getFilter().filter(s);
                return true;
            }
        });
    }

    void getConferenceAPICallProcess() {

        // The service, preferences and token are looked up on every call, so a token saved after
        // startup is used by the next request. A missing token is sent as an empty string.
        postAPIService = ApiUtils.getApiInterface();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = sharedPreferences.getString(CommonFunctions.USER_TOKEN, "");

        // conferenceModel is both the spinner state and the request body, so the month and year it
        // holds right now are what the server receives.
        Call<ConferenceModel> request = postAPIService.getConference(token, conferenceModel);


        // Retrofit runs the call in the background and delivers its callbacks on the Android main
        // thread, which is why views are updated directly below.
        request.enqueue(new Callback<ConferenceModel>() {
            @Override
            public void onResponse(Call<ConferenceModel> call, Response<ConferenceModel> response) {

                ConferenceModel object = new ConferenceModel();
                Gson gson = new GsonBuilder().create();

                // There are three outcomes. An HTTP success with code 200 refreshes the list. An
                // HTTP success with another code shows the server's message. An HTTP error parses
                // the error body for that message.
                if (response.isSuccessful()) {

                    object = response.body();

                    // The HTTP status and the code inside the JSON are separate checks; a 2xx
                    // reply can still carry a non-200 code.
                    if (object.getCode() == 200) {

                        conferenceData.clear();
                        // The posts are copied in with addAll, so conferenceData stays the exact
                        // list the adapter holds.
                        List<ConferenceModel.Conference> posts = object.getData().getConferences();

                        // An empty result hides the list and shows the server's message instead;
                        // for example, zero conferences for the chosen month put
                        // object.getMessage() in txtNoConference.
                        if (posts.size() != 0) {
                            txtNoConference.setVisibility(View.GONE);
                            mConferenceRecyclerView.setVisibility(View.VISIBLE);
                            conferenceData.addAll(posts);
                            mConferenceAdapter.notifyDataSetChanged();
                        } else {
                            txtNoConference.setText(object.getMessage());
                            txtNoConference.setVisibility(View.VISIBLE);
                            mConferenceRecyclerView.setVisibility(View.GONE);
                            conferenceData.clear();
                            mConferenceAdapter.notifyDataSetChanged();
                        }

                        Log.d("Token", "Token---" + String.valueOf(response.body()));

                    } else {
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            if (response.errorBody() != null)
                                object = gson.fromJson(response.errorBody().string(), ConferenceModel.class);

                            Toast.makeText(ActivityConferencePrecedence.this, "" + object.getMessage(), Toast.LENGTH_SHORT).show();

                            // The comparison ignores case; a match passes the preferences and a
                            // new editor to redirectUnAuthorized.
                            if (object.getMessage().equalsIgnoreCase("Authentication Required")) {
                                SharedPreferences.Editor edit = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityConferencePrecedence.this, sharedPreferences, edit);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // Error replies are parsed with the same model. A read failure or non-JSON
                        // body is caught and logged, and a null parse result skips the toast.
                        object = gson.fromJson(response.errorBody().string(), ConferenceModel.class);

                        if (object != null) {
                            Toast.makeText(ActivityConferencePrecedence.this, "" + object.getMessage(), Toast.LENGTH_SHORT).show();

                            // The literal comes first, so a null message gives false instead of
                            // throwing.
                            if ("Authentication Required".equalsIgnoreCase(object.getMessage())) {
                                SharedPreferences.Editor edit = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityConferencePrecedence.this, sharedPreferences, edit);
                            }
                        }

                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // response.raw().message() is the HTTP reason phrase of the error reply.
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<ConferenceModel> call, Throwable t) {
                // Connection failures and timeouts end here; the list and empty-state view keep
                // whatever they showed before.
                Toast.makeText(ActivityConferencePrecedence.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage()); // Failed Request
            }
        });

    }
}
