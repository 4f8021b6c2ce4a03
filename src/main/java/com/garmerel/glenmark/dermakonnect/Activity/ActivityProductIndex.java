/*
 * Lists products in a two-column grid loaded from the server, with a toolbar search box that
 * filters the loaded list. onCreate sets the toolbar as the action bar and calls init, which wires
 * the back button, configures the RecyclerViewEmptySupport and starts
 * getProductIndexAPICallProcess at once. That request shows a progress dialog and sends the stored
 * user token. On a body code of 200 it builds a ProductIndexAdapter over the returned products,
 * and search then routes each query change to that adapter's filter. Other codes and HTTP errors
 * toast the server message, and "Authentication Required" hands off to
 * AppController.redirectUnAuthorized.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.garmerel.glenmark.dermakonnect.Adapter.ProductIndexAdapter;
import com.garmerel.glenmark.dermakonnect.Component.RecyclerViewEmptySupport;
import com.garmerel.glenmark.dermakonnect.Model.ProductIndexModel;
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

public class ActivityProductIndex extends AppCompatActivity {

    TextView txtHeading;
    ProductIndexAdapter mProductIndexAdapter;

    RecyclerView.LayoutManager mProductIndexLayoutManager;
    RecyclerViewEmptySupport mProductIndexRecyclerView;
    List<ProductIndexModel.Product> productIndexData;
    ProductIndexModel productIndexModel;

    SharedPreferences sharedPreferences;
    ApiInterface postAPIService;
    LinearLayout imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_product_index);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be the support action bar before the options menu is created, because
        // onCreateOptionsMenu inflates the search item into it.
        setSupportActionBar(mToolbar);
        init();
    }


    void init() {
        imgBack = (LinearLayout) findViewById(R.id.LayoutImageViewBack);
        txtHeading = (TextView) findViewById(R.id.TextViewTitle);

        txtHeading.setText("Product Index");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When opened from a notification, back starts MainActivity before finishing.
                // Otherwise it only finishes, returning to the previous screen on the stack.
                if (CommonFunctions.isFromNotification(getIntent().getExtras())) {
                    Intent intent = new Intent(ActivityProductIndex.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }

            }
        });

        mProductIndexRecyclerView = (RecyclerViewEmptySupport) findViewById(R.id.recview_product);
        // setHasFixedSize tells the RecyclerView that its own size does not change with adapter
        // contents, so it can skip re-measuring itself when items change.
        mProductIndexRecyclerView.setHasFixedSize(true);
        // Two columns per row: for example, five products fill three rows, and the last row holds
        // one item.
        mProductIndexLayoutManager = new GridLayoutManager(this, 2);
        mProductIndexRecyclerView.setLayoutManager(mProductIndexLayoutManager);
        mProductIndexRecyclerView.setEmptyView(findViewById(R.id.list_empty));
        // The load starts from onCreate, so the request is already in flight when the options menu
        // and search view are created.
        getProductIndexAPICallProcess();

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        // search only attaches the listener; nothing is filtered until the query text changes.
        SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        search(mSearchView);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No items are handled here, and every selection goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // The adapter is null until the response arrives, so text typed earlier filters
                // nothing. That text is also not reapplied when the adapter is set.
                if (mProductIndexAdapter != null) {
                    mProductIndexAdapter.getFilter().filter(query);
                }
                return true;
            }
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to SearchView's default behaviour, since filtering
                // has already happened as the text changed.
                return false;
            }
        });
    }


    void getProductIndexAPICallProcess() {
        CommonFunctions.ShowProgressDialog(this, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();
        productIndexModel = new ProductIndexModel();
        // The preferences are fetched here, before enqueueing, so the callbacks below can use them
        // for the authentication redirect.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing token is sent as an empty string.
        Call<ProductIndexModel> call = postAPIService.getProductIndex(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""));
        call.enqueue(new Callback<ProductIndexModel>() {
            @Override
            public void onResponse(Call<ProductIndexModel> call, Response<ProductIndexModel> response) {
                // Dismissing first means every response branch closes the dialog shown above. The
                // later dismiss repeats it for the HTTP-error path.
                CommonFunctions.DismissProgressDialog(ActivityProductIndex.this);
                Gson g = new GsonBuilder().create();

                if (response.isSuccessful()) {
                    ProductIndexModel prodcutnindex = response.body();

                    if (prodcutnindex.getCode() == 200) {

                        productIndexData = new ArrayList<ProductIndexModel.Product>();
                        // Each successful load builds a new adapter over the returned product list
                        // and replaces any earlier adapter on the recycler.
                        productIndexData = prodcutnindex.getData().getProducts();
                        mProductIndexAdapter = new ProductIndexAdapter(ActivityProductIndex.this, productIndexData);
                        mProductIndexRecyclerView.setAdapter(mProductIndexAdapter);
                        Log.d("Token", "Token---" + String.valueOf(response.body()));
                    } else {
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            if (response.errorBody() != null)
                                prodcutnindex = g.fromJson(response.errorBody().string(), ProductIndexModel.class);

                            // The empty-string prefix turns a null message into the text "null"
                            // rather than passing null to makeText.
                            Toast.makeText(ActivityProductIndex.this, "" + prodcutnindex.getMessage(), Toast.LENGTH_SHORT).show();
                            if (prodcutnindex.getMessage().equalsIgnoreCase("Authentication Required")) {
                                SharedPreferences.Editor sharedPreferenceEditor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityProductIndex.this, sharedPreferences, sharedPreferenceEditor);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // If the error body is not JSON, the JsonSyntaxException is caught, no
                        // toast is shown, and only the log below records the failure.
                        ProductIndexModel prodcutnindex = g.fromJson(response.errorBody().string(), ProductIndexModel.class);

                        if (prodcutnindex != null) {
                            Toast.makeText(ActivityProductIndex.this, "" + prodcutnindex.getMessage(), Toast.LENGTH_SHORT).show();
                            // Constant-first comparison: a null message does not match, so no
                            // redirect happens.
                            if ("Authentication Required".equalsIgnoreCase(prodcutnindex.getMessage())) {
                                SharedPreferences.Editor sharedPreferenceEditor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityProductIndex.this, sharedPreferences, sharedPreferenceEditor);
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    CommonFunctions.DismissProgressDialog(ActivityProductIndex.this);
                    String error = response.raw().message();
                    Log.d("POST_REQUEST", "post erro---" + error);
                }
            }

            @Override
            public void onFailure(Call<ProductIndexModel> call, Throwable t) {
                CommonFunctions.DismissProgressDialog(ActivityProductIndex.this);
                // After a failed first load no adapter is set, so typing in search filters
                // nothing.
                Toast.makeText(ActivityProductIndex.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
            }
        });
    }


}
