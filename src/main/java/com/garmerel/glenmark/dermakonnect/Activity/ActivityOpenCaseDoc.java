/*
 * Opens a case document given by URL. init reads the FileType and URLPath extras. PDFs are
 * downloaded through DownloadingImplementation under a horizontal progress dialog and rendered in
 * a PDFView, while every other type is loaded in a WebView through an online document viewer. For
 * PDFs it also checks external storage read and write permissions, requests the missing ones on
 * API 23 and up, and records the outcome in the shared CommonFunctions.isStorageAllowed flag,
 * which onResume and onRequestPermissionsResult also set. The download starts right after the
 * request is made, without waiting for the user's answer.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.garmerel.glenmark.dermakonnect.BroadCast.ConnectivityReceiver;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.AppController;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;
import com.garmerel.glenmark.dermakonnect.network.Downloading;
import com.garmerel.glenmark.dermakonnect.network.DownloadingImplementation;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;

public class ActivityOpenCaseDoc extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    PDFView viewPDF;
    String FileType, URLPath;
    ImageView imgBack;
    WebView doc_webviewer;
    SharedPreferences sharedPreferences;

    /**
     * Set only in the PDF branch of init and null for other file types, which is why each read of
     * it sits behind a FileType check.
     */
    private ArrayList<String> permissionsToRequest;
    /**
     * Collects each permission still denied after a request; its first entry decides whether the
     * rationale dialog appears.
     */
    private ArrayList<String> permissionsRejected = new ArrayList<>();
    private ArrayList<String> permissions = new ArrayList<>();

    /**
     * Request code that ties the requestPermissions calls to the matching case in
     * onRequestPermissionsResult.
     */
    private final static int ALL_PERMISSIONS_RESULT = 107;

    private DownloadManager downloadManager;
    ProgressDialog progressDoalog;
    String pdfFileName;

    /**
     * Shows a long Download Complete toast at the top of the screen, offset 25 px across and 400
     * px down from that gravity.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast toast = Toast.makeText(context,
                    "Download Complete", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 25, 400);
            toast.show();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_case_upload_document);
        init();
    }

    void init() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ActivityOpenCaseDoc.this);
        // Both extras are read without null checks; URLPath must be present because the next line
        // calls toLowerCase on it.
        FileType = getIntent().getStringExtra("FileType");
        URLPath = getIntent().getStringExtra("URLPath");
        if (URLPath.toLowerCase().endsWith(".pdf")) FileType = "pdf"; // callers pass the media type, "document"
        viewPDF = (PDFView) findViewById(R.id.pdfView);
        imgBack = (ImageView) findViewById(R.id.imgback);
        doc_webviewer = findViewById(R.id.doc_viewer);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Log.d("URI=", "" + Uri.parse(URLPath));

        // equalsIgnoreCase lets PDF or Pdf take this branch too, and FileType must be non-null
        // here.
        if (FileType.equalsIgnoreCase("pdf")) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionsToRequest = findUnAskedPermissions(permissions);
            // Runtime prompts exist only from API 23. Below that the flag is left unchanged,
            // though hasPermission reports every permission as granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionsToRequest.size() > 0) {
                    requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                            ALL_PERMISSIONS_RESULT);
                } else {
                    CommonFunctions.isStorageAllowed = true;
                }
            }
            viewPDF.setVisibility(View.VISIBLE);
            download(URLPath);

        } else {
            // Non-PDF documents are shown through the Google Docs online viewer
            doc_webviewer.setVisibility(View.VISIBLE);
            doc_webviewer.getSettings().setJavaScriptEnabled(true);
            // The document's own URL becomes the viewer's url parameter, so the viewer page, not
            // the app, fetches the file.
            doc_webviewer.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + URLPath);
        }

        Log.d("File URI", "" + Uri.parse(URLPath));


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers this activity with AppController on every resume.
        AppController.getInstance().setConnectivityListener(this);

        if (FileType.equalsIgnoreCase("pdf")) {
            // permissionsToRequest is computed once in init and not recomputed here, so this only
            // re-sets the flag when nothing was missing at launch.
            if (permissionsToRequest.size() == 0) {
                CommonFunctions.isStorageAllowed = true;
            }
        }

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is reported, and passing !isConnected hands true to
        // showInternetConnectivitystatus.
        if (!isConnected) {
            CommonFunctions.showInternetConnectivitystatus(ActivityOpenCaseDoc.this, !isConnected);
        }
    }

    /**
     * Takes the text after the last slash as the file name, e.g. …/docs/case12.pdf gives
     * case12.pdf. With no slash, lastIndexOf returns -1, the +1 makes it 0, and the whole string
     * is kept.
     */
    private void download(String bookPdfUrl) {
        pdfFileName = bookPdfUrl.substring(bookPdfUrl.lastIndexOf('/') + 1);
        progressDoalog = new ProgressDialog(ActivityOpenCaseDoc.this);
        progressDoalog.setMax(100);
        progressDoalog.setMessage("Its loading....");
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDoalog.show();
        // Not cancellable, so the dialog stays up until onSuccess or onFailure dismisses it.
        progressDoalog.setCancelable(false);
        // The Handler is created on the calling main thread and passed in with the listener.
        Downloading d = new DownloadingImplementation(ActivityOpenCaseDoc.this, new Handler(), new Downloading.Listener() {
            @Override
            public void onSuccess(String url, File file) {
                progressDoalog.dismiss();
                displayPdpFromFile(file);
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                progressDoalog.dismiss();
                Toast.makeText(ActivityOpenCaseDoc.this, "Unable to load the file", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgressUpdate(int percent, int downloadedBytes) {

                // incrementProgressBy adds percent to the bar's current value, and the bar clamps
                // the total at its max of 100.
                progressDoalog.incrementProgressBy(percent);
            }
        });
        d.download(bookPdfUrl);
    }

    private void displayPdpFromFile(File file) {

        // Opens on the first page. Pages move sideways one at a time with snapping and fling, and
        // each page is scaled to the view's width.
        viewPDF.fromFile(file)
                .defaultPage(0)
                .enableAnnotationRendering(true)
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(true)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(20) // in dp
                .enableAntialiasing(true)
                .autoSpacing(false)
                .pageFitPolicy(FitPolicy.WIDTH)
                .pageSnap(true)
                .pageFling(true).load();

    }

    /**
     * Returns the entries of wanted that are not yet granted, in input order; an empty result
     * means nothing needs requesting.
     */
    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<String>();

        for (String perm : wanted) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }

        return result;
    }

    private boolean hasPermission(String permission) {
        // Below API 23 permissions are granted at install, so true is returned; from 23 up the
        // live runtime state is checked.
        if (canMakeSmores()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            }
        }
        return true;
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(ActivityOpenCaseDoc.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    private boolean canMakeSmores() {
        // True for API 23 (M) and above, since LOLLIPOP_MR1 is API 22.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Request codes other than ALL_PERMISSIONS_RESULT are ignored.
        switch (requestCode) {

            case ALL_PERMISSIONS_RESULT:
                // Rechecks the live permission state instead of reading grantResults. The flag
                // ends as the result of the last permission in the list: read granted with write
                // denied ends false, and read denied with write granted ends true.
                for (String perms : permissionsToRequest) {
                    if (hasPermission(perms)) {
                        CommonFunctions.isStorageAllowed = true;
                    } else {
                        CommonFunctions.isStorageAllowed = false;
                        permissionsRejected.add(perms);
                    }
                }

                if (permissionsRejected.size() > 0) {


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The rationale dialog shows only when the system allows it; after a
                        // permanent refusal this returns false and nothing more happens. Pressing
                        // OK asks again for the rejected permissions, and the answer comes back
                        // into this method.
                        if (shouldShowRequestPermissionRationale(permissionsRejected.get(0))) {
                            showMessageOKCancel("These permissions are mandatory for the application. Please allow access.",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                requestPermissions(permissionsRejected.toArray(new String[permissionsRejected.size()]), ALL_PERMISSIONS_RESULT);
                                            }
                                        }
                                    });
                            return;
                        }
                    }

                }

                break;
        }

    }
}
