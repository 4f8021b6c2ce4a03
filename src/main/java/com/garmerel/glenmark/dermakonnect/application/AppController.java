package com.garmerel.glenmark.dermakonnect.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import com.garmerel.glenmark.dermakonnect.Activity.ActivityLogin;
import com.garmerel.glenmark.dermakonnect.Adapter.ViewCountArticleCaseAdapter;
import com.garmerel.glenmark.dermakonnect.BroadCast.ConnectivityReceiver;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

/**
 * The Application: gives access to the app context, routes connectivity changes to the screen in
 * front, and signs the user out when the server rejects the session.
 */
public class AppController extends Application {

    private static AppController mInstance;

    /**
     * The likes dialog adapter of the open post or case, refreshed after a like changes its list.
     */
    public static RecyclerView.Adapter mLikeCaseListAdapter;
    /**
     * The likes dialog adapter of a case in the case detail screen.
     */
    public static RecyclerView.Adapter mLikeCaseLikeAdapter;
    /**
     * The viewers dialog adapter of a case.
     */
    public static ViewCountArticleCaseAdapter mViewCaseCountAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // From Android 7.0 the CONNECTIVITY_CHANGE receiver in the manifest is no longer called, so
        // it is registered here for the life of the process. Older versions use the manifest one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // The album picker and the picked-media grid (ImageVideoAdapter) draw thumbnails through
        // this loader.
        Album.initialize(AlbumConfig.newBuilder(this).setAlbumLoader(new AlbumLoader() {
            @Override
            public void load(ImageView imageView, AlbumFile albumFile) {
                load(imageView, albumFile.getPath());
            }

            @Override
            public void load(ImageView imageView, String url) {
                Glide.with(imageView.getContext()).load(url).into(imageView);
            }
        }).build());
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public static Context getAppContext() {
        return mInstance.getApplicationContext();
    }

    /**
     * The screen passed here is told of every later connection change, until another screen sets
     * itself.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }

    /**
     * Called when the server answers "Authentication Required": the session is cleared locally the
     * same way a logout does, and the login screen opens in a fresh task.
     */
    public static void redirectUnAuthorized(Activity activity, SharedPreferences sharedPreferences, SharedPreferences.Editor editor) {
        editor.putString(CommonFunctions.USER_TOKEN, "");
        editor.putBoolean(CommonFunctions.IS_USER_LOGIN, false);
        editor.putBoolean(CommonFunctions.USER_CASE_CONDITION, true);
        editor.commit();
        CommonFunctions.DismissProgressDialog(activity);
        Intent intent = new Intent(activity, ActivityLogin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
