/*
 * Shows the abstracts of one journal in a searchable vertical list. onCreate sets up Crashlytics,
 * the layout and the toolbar. init then reads the journal id, title and image URL from the
 * launching intent, fills the header, prepares the RecyclerView and fires one asynchronous
 * request. The Retrofit callback builds the adapter only when the server answers with code 200,
 * and the search box filters through that adapter once it exists. Server error messages are shown
 * as toasts, and an "Authentication Required" message hands the session to
 * AppController.redirectUnAuthorized.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.garmerel.glenmark.dermakonnect.Adapter.JournalAbstractAdapterList;
import com.garmerel.glenmark.dermakonnect.Component.RecyclerViewEmptySupport;
import com.garmerel.glenmark.dermakonnect.Model.AbstractModel;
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
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityJournalAbstractList extends AppCompatActivity {

    /**
     * Journal id parsed from the "abstractId" extra; it is sent to the server as text and also
     * handed to the adapter.
     */
    int AbstractId;
    String TitleAbstract;
    String imageURL;
    TextView txtAbstractTitle;
    TextView txtHeading;
    LinearLayout imgBack;
    RecyclerViewEmptySupport mAbstractRecyclerView;
    /**
     * Stays null until a code-200 response arrives, which is why the search listener checks it
     * before filtering.
     */
    JournalAbstractAdapterList mAbstractAdapter;
    RecyclerView.LayoutManager mAbstractLayoutManager;
    ImageView imgJournalPic;
    SharedPreferences sharedPreferences;
    ApiInterface postAPIService;
    AbstractModel abstractModel;
    /**
     * Abstract list from the last successful response; the adapter is built over this same list.
     */
    List<AbstractModel.Abstract> abstractData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_journal_abstract_list);
        // Setting the toolbar as the support action bar is what lets onCreateOptionsMenu place the
        // search item on it.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        init();
    }

    /**
     * Must run after setContentView, since every view lookup here targets the inflated layout.
     */
    void init() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        imgBack = (LinearLayout) findViewById(R.id.LayoutImageViewBack);
        txtHeading = (TextView) findViewById(R.id.TextViewTitle);
        txtHeading.setText("Journal Abstract");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The extra arrives as a String and must hold a decimal integer; a missing or non-numeric
        // value makes parseInt throw, and the screen fails during onCreate.
        AbstractId = Integer.parseInt(getIntent().getStringExtra("abstractId"));
        imageURL = getIntent().getStringExtra("abstractImg");
        TitleAbstract = getIntent().getStringExtra("abstractTitle");

        txtAbstractTitle = (TextView) findViewById(R.id.txt_title);
        imgJournalPic = (ImageView) findViewById(R.id.img_journal);
        txtAbstractTitle.setText(TitleAbstract);
        // Glide loads the image asynchronously into the header, so the list setup below does not
        // wait for it.
        Glide.with(this).load(imageURL).into(imgJournalPic);

        mAbstractRecyclerView = (RecyclerViewEmptySupport) findViewById(R.id.myabstract_recycle);
        // Fixed size tells the RecyclerView that item changes do not resize the list itself, so it
        // can skip full relayouts.
        mAbstractRecyclerView.setHasFixedSize(true);
        mAbstractLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mAbstractRecyclerView.setLayoutManager(mAbstractLayoutManager);
        mAbstractRecyclerView.setEmptyView(findViewById(R.id.list_empty));

        // The request is sent last, after the list and its layout manager are ready to take the
        // adapter from the callback.
        getJournalsAPICallProcess();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        // The menu's search item must carry a v7 SearchView as its action view, or this cast
        // throws.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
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
                // Returning false leaves submit handling to the SearchView itself, since filtering
                // already happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Text typed before the list has loaded is not applied, because the adapter, and
                // with it filtering, exists only after a code-200 response.
                if (mAbstractAdapter != null) {
                    mAbstractAdapter.getFilter().filter(newText);
                }
                return true;

            }
        });
    }

    void getJournalsAPICallProcess() {
        // The progress dialog is closed in every callback branch, so each outcome of this request
        // clears it.
        CommonFunctions.ShowProgressDialog(this, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();
        abstractModel = new AbstractModel();
        // The id is sent as text, so 42 becomes "42".
        abstractModel.setJournal_id(AbstractId + "");

        // The stored token is the first argument, and an empty string is sent if none is saved.
        // enqueue returns at once, and the callback runs later on the main thread.
        postAPIService.getAllAbstractData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), abstractModel).enqueue(new Callback<AbstractModel>() {
            @Override
            public void onResponse(Call<AbstractModel> call, Response<AbstractModel> response) {
                CommonFunctions.DismissProgressDialog(ActivityJournalAbstractList.this);
                AbstractModel abstractModel = new AbstractModel();
                Gson gson = new GsonBuilder().create();

                if (response.isSuccessful()) {
                    abstractModel = response.body();
                    // HTTP success alone is not enough: the body's own code field must be 200
                    // before the list is shown. Any other code is treated as a server error
                    // message.
                    if (abstractModel.getCode() == 200) {
                        abstractData = new ArrayList<>();
                        abstractData = abstractModel.getData().getAbstracts();
                        // A fresh adapter is built for each response, and it also receives the
                        // journal id.
                        mAbstractAdapter = new JournalAbstractAdapterList(ActivityJournalAbstractList.this, abstractData, AbstractId);
                        mAbstractRecyclerView.setAdapter(mAbstractAdapter);
                        Log.d("Token", "Token---" + response.body());
                    } else {
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            if (response.errorBody() != null)
                                abstractModel = gson.fromJson(response.errorBody().string(), AbstractModel.class);
                            Toast.makeText(ActivityJournalAbstractList.this, "" + abstractModel.getMessage(), Toast.LENGTH_SHORT).show();
                            // This exact message, ignoring case, means the token was refused. The
                            // session is then passed to AppController along with a new editor.
                            if (abstractModel.getMessage().equalsIgnoreCase("Authentication Required")) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityJournalAbstractList.this, sharedPreferences, editor);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // On an HTTP error the body is null, and the server's JSON sits in the
                        // error body. Gson returns null for an empty error body, which the next
                        // check guards against.
                        abstractModel = gson.fromJson(response.errorBody().string(), AbstractModel.class);
                        if (abstractModel != null) {
                            Toast.makeText(ActivityJournalAbstractList.this, "" + abstractModel.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(abstractModel.getMessage())) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityJournalAbstractList.this, sharedPreferences, editor);
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    CommonFunctions.DismissProgressDialog(ActivityJournalAbstractList.this);
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<AbstractModel> call, Throwable t) {
                // Reached when no usable response arrived, for instance on a network error. It
                // only closes the dialog and shows a generic toast.
                CommonFunctions.DismissProgressDialog(ActivityJournalAbstractList.this);
                Toast.makeText(ActivityJournalAbstractList.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());

            }
        });
    }

}
