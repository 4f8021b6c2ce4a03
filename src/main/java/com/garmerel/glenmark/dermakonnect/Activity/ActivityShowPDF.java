/*
 * Fetches a PDF from a link through DownloadingImplementation while a horizontal progress dialog
 * is shown, then renders the local file in a PDFView. init reads extras through the overridable
 * readExtras, so a subclass can change the title, download link, module and extension and still
 * reuse the viewing and download paths. The download button gives downloadLink to the system
 * DownloadManager only while the shared CommonFunctions.isStorageAllowed flag is true.
 * requestStoragePermission and onRequestPermissionsResult set that flag. Views and downloads are
 * reported through sendCount, and opening from a notification changes both the view count and
 * where back leads.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.garmerel.glenmark.dermakonnect.Model.RequestCountModel;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;
import com.garmerel.glenmark.dermakonnect.network.Downloading;
import com.garmerel.glenmark.dermakonnect.network.DownloadingImplementation;

import io.fabric.sdk.android.Fabric;

import java.io.File;

/**
 * Shows the PDF at "pdflink" (a derma atlas article or a product). When "isDownloadable" is "1" a
 * button queues the file into the public Downloads folder as FileName.pdf. ActivityShowPPT reads
 * its own extras and downloads its deck instead.
 */
public class ActivityShowPDF extends AppCompatActivity {
    /**
     * Matched in onRequestPermissionsResult to pick this request's result out from any others.
     */
    private static final int STORAGE_PERMISSION_RESULT = 107;

    LinearLayout imgBack;
    TextView txtHeading;
    Button btnDownload;
    PDFView viewPDF;
    ProgressDialog progressDialog;
    SharedPreferences sharedPreferences;
    String pdfLink, isDownloadable, fileName, moduleId, parentId, childId, title;
    /**
     * Kept apart from pdfLink and moduleId so the downloaded file and its count can differ from
     * the viewed one.
     */
    String downloadLink, downloadModule, extension;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_show_pdf);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        init();
    }

    /**
     * Overridden by ActivityShowPPT, so an override has to set every field that init, sendCount
     * and downloadFile read. A missing extra leaves its field null, and the "id" extra becomes
     * childId.
     */
    void readExtras(Intent intent) {
        pdfLink = intent.getStringExtra("pdflink");
        isDownloadable = intent.getStringExtra("isDownloadable");
        fileName = intent.getStringExtra("FileName");
        childId = intent.getStringExtra("id");
        moduleId = intent.getStringExtra("moduleId");
        parentId = intent.getStringExtra("parentId");
        String fromScreen = intent.getStringExtra("fromScreen");
        // DermaListArticleAdapter sends no moduleId, so the module follows the source screen.
        if (TextUtils.isEmpty(moduleId)) {
            // Example: fromScreen "product" with no moduleId gives module "5" and the title
            // "Product Index". Any other or missing fromScreen gives "8" and "Derma Atlas".
            moduleId = "product".equals(fromScreen) ? "5" : "8";
        }
        title = "product".equals(fromScreen) ? "Product Index" : "Derma Atlas";
        // Here the downloaded file is the viewed file, counted under the same module.
        downloadLink = pdfLink;
        downloadModule = moduleId;
        extension = ".pdf";
    }

    void init() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Intent intent = getIntent();
        // Must come before the heading is set and before isDownloadable and pdfLink are checked
        // below.
        readExtras(intent);

        imgBack = findViewById(R.id.LayoutImageViewBack);
        txtHeading = findViewById(R.id.TextViewTitle);
        txtHeading.setText(title);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed rather than finish, so the arrow also follows the
                // notification rule.
                onBackPressed();
            }
        });
        viewPDF = findViewById(R.id.pdfView);
        btnDownload = findViewById(R.id.btn_download);
        // Only the exact string "1" shows the button. Permission is asked as soon as a
        // downloadable file opens, not when the button is pressed.
        if ("1".equals(isDownloadable)) {
            btnDownload.setVisibility(View.VISIBLE);
            requestStoragePermission();
        }
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadFile();
            }
        });

        // In-app callers count the view before opening this screen; a notification does not.
        if (CommonFunctions.isFromNotification(intent.getExtras())) {
            sendCount(moduleId, "view");
        }
        // A missing or empty link skips loading, so no progress dialog appears.
        if (TextUtils.isEmpty(pdfLink)) {
            Toast.makeText(this, "File not available", Toast.LENGTH_SHORT).show();
        } else {
            download(pdfLink);
        }
    }

    /**
     * A null parentId or childId is sent as the text "null" because of the "" + prefix. The token
     * falls back to "" when none is stored.
     */
    void sendCount(String module, String action) {
        RequestCountModel requestCountModel = new RequestCountModel();
        requestCountModel.setModule_id(module);
        requestCountModel.setParent_id("" + parentId);
        requestCountModel.setChild_id("" + childId);
        requestCountModel.setAction(action);
        CommonFunctions.sendCountAPICallProcess(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), requestCountModel);
    }

    /**
     * The dialog cannot be cancelled, so it stays up until onSuccess or onFailure dismisses it.
     * Its maximum of 100 matches the percent given to onProgressUpdate.
     */
    private void download(String url) {
        progressDialog = new ProgressDialog(ActivityShowPDF.this);
        progressDialog.setMax(100);
        progressDialog.setMessage("Its loading....");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Downloading d = new DownloadingImplementation(ActivityShowPDF.this, new Handler(), new Downloading.Listener() {
            @Override
            public void onSuccess(String url, File file) {
                progressDialog.dismiss();
                // Renders from the first page with annotations, a scroll handle and each page
                // fitted to the view width.
                viewPDF.fromFile(file)
                        .defaultPage(0)
                        .enableAnnotationRendering(true)
                        .scrollHandle(new DefaultScrollHandle(ActivityShowPDF.this))
                        .spacing(10)
                        .pageFitPolicy(FitPolicy.WIDTH)
                        .load();
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(ActivityShowPDF.this, "Unable to load the file", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgressUpdate(int percent, int downloadedBytes) {
                progressDialog.setProgress(percent);
            }
        });
        d.download(url);
    }

    /**
     * When the flag is false, only a toast appears: nothing is queued and nothing is counted. The
     * count is sent before enqueue, so it is recorded even if the download later fails.
     */
    void downloadFile() {
        if (CommonFunctions.isStorageAllowed) {
            sendCount(downloadModule, "download");
            // Characters in the allowed list keep the URL structure, including existing % escapes;
            // everything else is escaped. For example, a space in "a b.pdf" becomes "a%20b.pdf".
            Uri uri = Uri.parse(Uri.encode(downloadLink, "@#&=*+-_.,:!?()/~'%"));
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle("Download");
            request.setDescription("Downloading Files");
            // The saved name is fileName plus the extension, so a null fileName gives "null.pdf".
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName + extension);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.allowScanningByMediaScanner();
            downloadManager.enqueue(request);
            Toast.makeText(this, "Downloading is in progress", Toast.LENGTH_LONG).show();
        } else {
            Toast toast = Toast.makeText(this, "Allow app storage permission", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 25, 400);
            toast.show();
        }
    }

    void requestStoragePermission() {
        // Below API 23, permissions are granted at install, so the flag is set directly. It is
        // also set when write access is already held. Only the write permission is checked,
        // although both are requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_RESULT);
        } else {
            CommonFunctions.isStorageAllowed = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_RESULT) {
            // Every result must be granted, and an empty array counts as denied. For example,
            // {GRANTED, DENIED} gives false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted = granted && result == PackageManager.PERMISSION_GRANTED;
            }
            CommonFunctions.isStorageAllowed = granted;
        }
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened from a notification, MainActivity is started before this
        // screen finishes. Otherwise, finishing returns to the caller.
        if (CommonFunctions.isFromNotification(getIntent().getExtras())) {
            Intent intent = new Intent(ActivityShowPDF.this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }
}
