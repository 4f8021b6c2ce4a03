/*
 * Lets a signed-in user write a text post, attach images or videos from an album picker and,
 * outside peer mode, one PDF or Word document, then send it all as a multipart request.
 * CommonFunctions.from picks the mode twice, once at setup and again on share: "peer" goes to the
 * post endpoint and hides the document controls, and any other value goes to the case-study
 * endpoint. Album and gallery results replace mAlbumFiles and recount size, and a file picker
 * result sets DocPath. The share click reads both, checks size, text and connectivity, and then
 * builds the request. Each upload with attachments drives one notification under the shared id,
 * and the progress dialog opened before each call is dismissed in every callback.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.nbsp.materialfilepicker.MaterialFilePicker;
import com.garmerel.glenmark.dermakonnect.Adapter.ImageVideoAdapter;
import com.garmerel.glenmark.dermakonnect.BroadCast.ConnectivityReceiver;
import com.garmerel.glenmark.dermakonnect.Model.CaseCreateDeleteDataModel;
import com.garmerel.glenmark.dermakonnect.Model.CreatePostModel;
import com.garmerel.glenmark.dermakonnect.Model.UploadDocModel;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.AppController;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;
import com.garmerel.glenmark.dermakonnect.remote.ApiInterface;
import com.garmerel.glenmark.dermakonnect.remote.ApiUtils;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.album.impl.OnItemClickListener;
import com.yanzhenjie.album.widget.divider.Api21ItemDivider;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.garmerel.glenmark.dermakonnect.application.AppController.redirectUnAuthorized;
import static com.garmerel.glenmark.dermakonnect.application.CommonFunctions.DismissProgressDialog;
import static com.garmerel.glenmark.dermakonnect.application.CommonFunctions.ShowProgressDialog;
import static com.garmerel.glenmark.dermakonnect.application.CommonFunctions.byteToMB;
import static com.garmerel.glenmark.dermakonnect.application.CommonFunctions.isRefresh;
import static com.garmerel.glenmark.dermakonnect.application.CommonFunctions.showInternetConnectivitystatus;

/**
 * Implementing View.OnClickListener lets one onClick switch serve the picker label, the share
 * button, the document label and the remove icon. The connectivity interface lets AppController
 * report network changes once onResume has registered this activity.
 */
public class ActivityCreateNewPost extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener {
    LinearLayout imgBack;
    TextView txtHeading,txt_note;
    TextView txtDocName, txtDocCountry,txtDocument;
    ImageView imgDoc,img_fileremove;
    ImageView imgDocPic;

    /**
     * Assigned anew on each ShowRemoveFileDialog call.
     */
    AlertDialog.Builder removeFileAlertBuilder;

    TextView txtOpenImage;
    Button btnShare;
    TextInputLayout layoutUser_content;
    EditText txtPostData;
    SharedPreferences sharedPreferences;

    /**
     * Starts empty in Init. Each picker or gallery result replaces it as a whole and never edits
     * it in place. Whether it is empty decides whether uploads attach media and whether the
     * notification fields were set.
     */
    private ArrayList<AlbumFile> mAlbumFiles;
    /**
     * Gets each new list through notifyDataSetChanged after a result. A tap on a grid cell opens
     * the gallery preview at that cell's position.
     */
    private ImageVideoAdapter mAdapter;
    /**
     * Total bytes of the current album selection, recounted from scratch on each picker and
     * gallery result. Only the share button reads it.
     */
    long size = 0;

    /**
     * Both are created only inside an upload method when files are attached, and are null before
     * the first such upload. For that reason the callbacks touch them only under the same
     * attachment test.
     */
    NotificationManager mNotifyManager;
    NotificationCompat.Builder build;
    /**
     * Post and case-study uploads share this notification id, so each notify under it replaces the
     * previous upload notification instead of adding another.
     */
    int id = 1;

    //post
    ApiInterface postAPIService;

    //فائل
    public static final int PERMISSIONS_REQUEST_CODE = 0;
    /**
     * The two request codes keep the permission result apart from the file picker's activity
     * result. onRequestPermissionsResult and onActivityResult each ignore any other code.
     */
    public static final int FILE_PICKER_REQUEST_CODE = 1;
    /**
     * Holds the path of the picked document, or is empty when none is attached.
     * saveCaseStudyAPICall branches on isEmpty, and the remove dialog resets it to empty.
     */
    String DocPath="";
    boolean isFileselected=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize Crashlytics
        Fabric.with(this, new Crashlytics());

        // The layout must be set before Init, because Init looks up every view by id and would get
        // null otherwise.
        setContentView(R.layout.activity_create_new_post);

        Init();

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void Init() {
        // The default preferences hold the user name, country, picture URL and token that are read
        // here and by the upload calls.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ActivityCreateNewPost.this);
        mAlbumFiles = new ArrayList<>();

        imgBack = (LinearLayout) findViewById(R.id.LayoutImageViewBack);
        txtHeading = (TextView) findViewById(R.id.TextViewTitle);
        imgDoc=(ImageView)findViewById(R.id.img_doc);
        txtDocument=(TextView) findViewById(R.id.txt_doc);
        txtDocument.setOnClickListener(this);
        img_fileremove=(ImageView)findViewById(R.id.img_fileremove);
        img_fileremove.setOnClickListener(this);

        // from must be set before this activity starts, because equals is called on it directly.
        // Peer mode hides the document icon, label and remove icon, so the file picker can't be
        // reached there. The case-study branch leaves the remove icon's visibility as it is, and
        // onActivityResult shows it once a file is picked.
        if (CommonFunctions.from.equals("peer"))
        {
            txtHeading.setText("Create Post");
            imgDoc.setVisibility(View.GONE);
            txtDocument.setVisibility(View.GONE);
            img_fileremove.setVisibility(View.GONE);
        }else {
            txtHeading.setText("Share Case Study");
            imgDoc.setVisibility(View.VISIBLE);
            txtDocument.setVisibility(View.VISIBLE);
        }
        // Leaving this way drops the current selection and picked document without asking.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txtDocCountry = (TextView) findViewById(R.id.txt_country_name);
        txtDocName = (TextView) findViewById(R.id.txt_user_name);
        imgDocPic = (ImageView) findViewById(R.id.img_user_pic);
        txtOpenImage = (TextView) findViewById(R.id.txt_pic_video);
        txtOpenImage.setOnClickListener(this);
        btnShare = (Button) findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);
        layoutUser_content = (TextInputLayout) findViewById(R.id.input_layout_content);
        txtPostData = (EditText) findViewById(R.id.input_content);
        //To set the editText scrollable inside the scrollview
        txtPostData.setNestedScrollingEnabled(true);
        // A Scroller combined with ScrollingMovementMethod lets the EditText scroll its own text
        // vertically once the text is taller than the field.
        txtPostData.setScroller(new Scroller(ActivityCreateNewPost.this));
        txtPostData.setVerticalScrollBarEnabled(true);
        txtPostData.setMovementMethod(new ScrollingMovementMethod());
        txt_note=(TextView)findViewById(R.id.txt_note);

        // In case-study mode txt_note keeps its visibility from the layout here. Picking a
        // document or a successful document upload makes it visible.
        if (CommonFunctions.from.equals("peer"))
        {
            //Set Hint for optional textbox
            layoutUser_content.setHint("Write something here…");
            txt_note.setVisibility(View.GONE);
        }
        else
        {
            //Set Hint for optional textbox
            layoutUser_content.setHint("Type objective of your case study...");
        }


        // While the EditText has focus, its parent is told not to intercept touches, so a drag
        // scrolls the text instead of the enclosing ScrollView. Returning false leaves the event
        // to the EditText, which still places the cursor and scrolls.
        txtPostData.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Check if the txtPostData has focus
                if (txtPostData.hasFocus()) {
                    // Set the parent’s ScrollView scrolling to false
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // ACTION_MASK strips the pointer index bits, so the switch compares the bare
                    // action. Returning true marks the event as consumed.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            // Allow the parent’s ScrollView to scroll again
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });

        txtPostData.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // A missing preference shows as empty text. Glide shows the user drawable while it loads
        // and on error, and crops the picture to a circle.
        txtDocName.setText(sharedPreferences.getString(CommonFunctions.USER_NAME, ""));
        txtDocCountry.setText(sharedPreferences.getString(CommonFunctions.USER_COUNTRY_NAME, ""));
        Glide.with(this).load(sharedPreferences.getString(CommonFunctions.USER_PIC, "")).apply(RequestOptions.placeholderOf(R.drawable.user).error(R.drawable.user).dontAnimate().circleCrop()).into(imgDocPic);

        // Three columns with transparent dividers. Nested scrolling is off, so the grid moves with
        // the page instead of scrolling on its own.
        RecyclerView rec_pics = (RecyclerView) findViewById(R.id.rec_pics);
        rec_pics.setNestedScrollingEnabled(false);
        rec_pics.setLayoutManager(new GridLayoutManager(this, 3));
        rec_pics.addItemDecoration(new Api21ItemDivider(Color.TRANSPARENT, 10, 10));

        mAdapter = new ImageVideoAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                previewAlbum(position);
            }
        });
        rec_pics.setAdapter(mAdapter);
    }

    /**
     * Opens the multi-select album with camera capture and a limit of 20 items. checkedList
     * pre-ticks the current selection, so reopening the album edits the selection instead of
     * starting over. The video duration and byte limits are Integer.MAX_VALUE, which leaves those
     * caps to the 100 MB check on share. Cancelling does nothing, so the previous selection and
     * size stay as they were.
     */
    private void selectAlbum() {
        Album.album(ActivityCreateNewPost.this).multipleChoice().columnCount(2).selectCount(20).camera(true).cameraVideoQuality(1).cameraVideoLimitDuration(Integer.MAX_VALUE).cameraVideoLimitBytes(Integer.MAX_VALUE).checkedList(mAlbumFiles).widget(Widget.newDarkBuilder(ActivityCreateNewPost.this).title("Select Image/Video").build()).
                onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        // The returned list replaces the old one, so any item unticked in the
                        // picker drops out of the selection.
                        mAlbumFiles = result;
                        mAdapter.notifyDataSetChanged(mAlbumFiles);
                        // The result holds the whole selection, so the total is recounted
                        size = 0;
                        for (int i = 0; i < mAlbumFiles.size(); i++) {
                            size += mAlbumFiles.get(i).getSize();//Get the file size in byte
                        }
                        // The logged value goes through byteToMB, the same conversion the share
                        // check uses.
                        Log.d("size", "Size=" + CommonFunctions.byteToMB(size));
                    }
                }).onCancel(new Action<String>() {
            @Override
            public void onAction(@NonNull String result) {
            }
        }).start();
    }


    /**
     * Opens a checkable gallery over the current selection, positioned at the tapped item.
     * Unticking items there and confirming shrinks mAlbumFiles. With nothing selected, only a
     * toast is shown.
     */
    private void previewAlbum(int position) {
        if (mAlbumFiles == null || mAlbumFiles.size() == 0) {
            Toast.makeText(this, "Nothing is selected", Toast.LENGTH_LONG).show();
        } else {
            Album.galleryAlbum(ActivityCreateNewPost.this).checkable(true).checkedList(mAlbumFiles).currentPosition(position).widget(Widget.newDarkBuilder(ActivityCreateNewPost.this).title("Select Image/Video").build()).onResult(new Action<ArrayList<AlbumFile>>() {
                @Override
                public void onAction(@NonNull ArrayList<AlbumFile> result) {
                    mAlbumFiles = result;
                    mAdapter.notifyDataSetChanged(mAlbumFiles);
                    // The total is recounted the same way as in selectAlbum, so the share check
                    // sees the trimmed total. For example, picking files of 40, 50 and 30 MB and
                    // then unticking the 30 MB one leaves the bytes of 90 MB.
                    size = 0;
                    for (int i = 0; i < mAlbumFiles.size(); i++) {
                        size += mAlbumFiles.get(i).getSize();
                    }
                }
            }).start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_pic_video:
                selectAlbum();
                break;
            case R.id.btn_share:
                // The checks run in order: size, then text, then connectivity, so an oversized
                // selection is reported even when the text is empty. size counts only album bytes
                // and never the picked document. A byteToMB result below 101 passes.
                if (byteToMB(size) < 101)//size is 100mb or lesser?
                {
                    // isEmpty rejects only a zero-length text, so text made only of spaces passes.
                    if (!txtPostData.getText().toString().isEmpty()) {
                        // Clears any error left on the field by an earlier empty attempt.
                        txtPostData.setError(null);
                        if (CommonFunctions.checkConnection(this)) {
                            // Same mode test as in Init, so the endpoint always matches the
                            // controls that were shown.
                            if (CommonFunctions.from.equals("peer"))
                            {
                                //From Peer Connect
                                savePosterAPICallProcess();
                            }
                            else
                            {
                                //From Case Study
                                saveCaseStudyAPICall();
                            }

                        } else
                            showInternetConnectivitystatus(this, false);
                    } else {
                        // Marks the field and also shows a toast, so the error is seen even when
                        // the field is scrolled out of view.
                        txtPostData.setError("Kindly enter post content");
                        Toast.makeText(this, "Kindly enter post content", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(ActivityCreateNewPost.this, "Upload content size should not exceed more than 100MB", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.txt_doc:
                checkPermissionsAndOpenFilePicker();
                break;
            case R.id.img_fileremove:
                ShowRemoveFileDialog();
                break;
        }
    }

    @Override
    protected void onResume() {
        // Registering here instead of in onCreate repeats the registration each time the activity
        // comes back to the front.
        super.onResume();
        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is reported, and the second argument is then true. Regaining the
        // connection shows nothing.
        if (!isConnected)
            showInternetConnectivitystatus(this, !isConnected);
    }

    void savePosterAPICallProcess() {

        ShowProgressDialog(this, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();

        Call<CreatePostModel> call;

        // The text is sent as its own form-data part next to any files, not as a JSON body.
        RequestBody poster_text = RequestBody.create(MediaType.parse("multipart/form-data"), txtPostData.getText().toString());

        if (mAlbumFiles.size() != 0) {
            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            build = new NotificationCompat.Builder(this);

            build.setContentTitle("Uploading").setContentText("Upload in progress").setSmallIcon(android.R.drawable.ic_menu_upload).setOngoing(true);

            // One part per album file, all under the repeated field name post_media[], so the
            // server receives them as an array. Three selected files fill parts 0 to 2.
            MultipartBody.Part[] filesToUpload = new MultipartBody.Part[mAlbumFiles.size()];

            for (int index = 0; index < mAlbumFiles.size(); index++) {

                File file = new File(mAlbumFiles.get(index).getPath());

                RequestBody requestFile = RequestBody.create(MediaType.parse("*/*"), file);

                // MultipartBody.Part is used to send also the actual file name
                filesToUpload[index] = MultipartBody.Part.createFormData("post_media[]", file.getName(), requestFile);


            }

            // The token comes from the preferences and falls back to an empty string when it is
            // missing.
            call = postAPIService.createPostData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), filesToUpload, poster_text);
            build.setProgress(100, 0, true);   // Displays the progress bar for the first time.
            // The notification is posted before enqueue, so it is visible while the request runs.
            // It stays ongoing until a response updates it or a failure cancels it.
            mNotifyManager.notify(id, build.build());

        } else {
            call = postAPIService.createPostData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), poster_text);

        }


        call.enqueue(new Callback<CreatePostModel>() {
            @Override
            public void onResponse(Call<CreatePostModel> call, Response<CreatePostModel> response) {
                DismissProgressDialog(ActivityCreateNewPost.this);

                // A default model that the response body or the parsed error body replaces below.
                CreatePostModel savePosterResponse = new CreatePostModel();
                Gson gson = new GsonBuilder().create();
                // isSuccessful covers HTTP 2xx. The body's own code must also be 200, so a 2xx
                // reply with any other code goes to the else branch and is reported through its
                // message.
                if (response.isSuccessful()) {
                    savePosterResponse = response.body();
                    if (savePosterResponse.getCode() == 200) {
                        // A shared static flag that is set only when the server confirms the post.
                        isRefresh = true;
                        if (mAlbumFiles.size() != 0) {
                            // Progress (0, 0, false) removes the bar, and setOngoing(false) lets
                            // the user dismiss the notification. The same update is posted after
                            // every response, whatever its outcome, whenever media were attached.
                            build.setProgress(0, 0, false);
                            build.setContentTitle("Uploading").setContentText("Upload completed").setSmallIcon(android.R.drawable.ic_menu_upload).setOngoing(false);
                            mNotifyManager.notify(id, build.build());

                        }

                        Log.d("Saved Token", "Token---" + response.body());
                        Toast.makeText(ActivityCreateNewPost.this, "" + savePosterResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        // Closing after success returns the user to the previous screen.
                        finish();
                    } else {
                        if (mAlbumFiles.size() != 0) {
                            build.setProgress(0, 0, false);
                            build.setContentTitle("Uploading").setContentText("Upload completed").setSmallIcon(android.R.drawable.ic_menu_upload).setOngoing(false);
                            mNotifyManager.notify(id, build.build());

                        }

                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            if (response.errorBody() != null)
                                savePosterResponse = gson.fromJson(response.errorBody().string(), CreatePostModel.class);
                            Toast.makeText(ActivityCreateNewPost.this, "" + savePosterResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            // The message is matched case-insensitively. On a match,
                            // redirectUnAuthorized gets the preferences and a fresh editor.
                            if (savePosterResponse.getMessage().equalsIgnoreCase("Authentication Required")) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                redirectUnAuthorized(ActivityCreateNewPost.this, sharedPreferences, editor);
                            }


                        } catch (IOException e) {
                            // handle failure at error parse
                            e.printStackTrace();
                        }
                    }
                } else {
                    // This is the non-2xx branch, where the server's message has to be read from
                    // the error body.
                    if (mAlbumFiles.size() != 0) {
                        build.setProgress(0, 0, false);
                        build.setContentTitle("Uploading").setContentText("Upload completed").setSmallIcon(android.R.drawable.ic_menu_upload).setOngoing(false);
                        mNotifyManager.notify(id, build.build());

                    }
                    DismissProgressDialog(ActivityCreateNewPost.this);
                    try {
                        // The error body is parsed into the same model as a success body. If
                        // it can't be read or parsed, the exception is printed and no message is
                        // shown.
                        savePosterResponse = gson.fromJson(response.errorBody().string(), CreatePostModel.class);
                        // Gson's fromJson returns null for an empty body, and this check covers
                        // that case.
                        if (savePosterResponse != null) {
                            Toast.makeText(ActivityCreateNewPost.this, "" + savePosterResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            // The constant is written first, so a null message compares false
                            // instead of throwing.
                            if ("Authentication Required".equalsIgnoreCase(savePosterResponse.getMessage())) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                redirectUnAuthorized(ActivityCreateNewPost.this, sharedPreferences, editor);
                            }
                        }


                    } catch (IOException | JsonSyntaxException e) {
                        // handle failure at error parse
                        e.printStackTrace();
                    }
                    // The raw response, with status and URL, is logged whether or not the error
                    // body could be parsed.
                    Log.d("POST_REQUEST", "post erro---" + response.raw());
                }
            }

            @Override
            public void onFailure(Call<CreatePostModel> call, Throwable t) {
                DismissProgressDialog(ActivityCreateNewPost.this);
                // The upload notification, if media were sent, is taken away.
                if (mAlbumFiles.size() != 0)
                    mNotifyManager.cancel(id);
                Toast.makeText(ActivityCreateNewPost.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Sends a case study the way savePosterAPICallProcess sends a post, but picks one of four
     * request shapes based on whether album files and a document are present. Every file goes
     * under case_media[]. A confirmed success opens the thank-you screen.
     */
    void saveCaseStudyAPICall() {

        ShowProgressDialog(this, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();

        Call<CaseCreateDeleteDataModel> call;

        RequestBody poster_text = RequestBody.create(MediaType.parse("multipart/form-data"), txtPostData.getText().toString());

        // Both present: the array is one longer than the album list. The document takes index 0
        // and the album files move up by one. With two album files and a document, the array holds
        // the document, then file 0, then file 1.
        if (mAlbumFiles.size() != 0 && !DocPath.isEmpty()) {
            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            build = new NotificationCompat.Builder(this);

            build.setContentTitle("Uploading").setContentText("Upload in progress").setSmallIcon(android.R.drawable.ic_menu_upload).setOngoing(true);

            MultipartBody.Part[] filesToUpload = new MultipartBody.Part[mAlbumFiles.size() + 1];

            //Add doc to array
            File file = new File(DocPath);

            RequestBody requestFile = RequestBody.create(MediaType.parse("*/*"), file);

            // MultipartBody.Part is used to send also the actual file name
            filesToUpload[0] = MultipartBody.Part.createFormData("case_media[]", file.getName(), requestFile);

            //Add images/video to array
            for (int index = 0; index < mAlbumFiles.size(); index++) {

                File file1 = new File(mAlbumFiles.get(index).getPath());

                RequestBody requestFile1 = RequestBody.create(MediaType.parse("*/*"), file1);

                // MultipartBody.Part is used to send also the actual file name
                filesToUpload[index + 1] = MultipartBody.Part.createFormData("case_media[]", file1.getName(), requestFile1);

            }

            call = postAPIService.createCaseStudyData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), filesToUpload, poster_text);
            build.setProgress(100, 0, true);   // Displays the progress bar for the first time.
            mNotifyManager.notify(id, build.build());
        }
        else if (mAlbumFiles.size() != 0 && DocPath.isEmpty()) {
            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            build = new NotificationCompat.Builder(this);

            build.setContentTitle("Uploading").setContentText("Upload in progress").setSmallIcon(android.R.drawable.ic_menu_upload).setOngoing(true);

            MultipartBody.Part[] filesToUpload = new MultipartBody.Part[mAlbumFiles.size()];

            //Add images/video to array
            for (int index = 0; index < mAlbumFiles.size(); index++) {

                File file1 = new File(mAlbumFiles.get(index).getPath());

                RequestBody requestFile1 = RequestBody.create(MediaType.parse("*/*"), file1);

                // MultipartBody.Part is used to send also the actual file name
                filesToUpload[index] = MultipartBody.Part.createFormData("case_media[]", file1.getName(), requestFile1);

            }

            call = postAPIService.createCaseStudyData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), filesToUpload, poster_text);
            build.setProgress(100, 0, true);   // Displays the progress bar for the first time.
            mNotifyManager.notify(id, build.build());
        }
        else if (mAlbumFiles.size() == 0 && !DocPath.isEmpty()) {
            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            build = new NotificationCompat.Builder(this);

            build.setContentTitle("Uploading").setContentText("Upload in progress").setSmallIcon(android.R.drawable.ic_menu_upload).setOngoing(true);

            MultipartBody.Part[] filesToUpload = new MultipartBody.Part[1];

            //Add doc to array
            File file = new File(DocPath);

            RequestBody requestFile = RequestBody.create(MediaType.parse("*/*"), file);

            // MultipartBody.Part is used to send also the actual file name
            filesToUpload[0] = MultipartBody.Part.createFormData("case_media[]", file.getName(), requestFile);

            call = postAPIService.createCaseStudyData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), filesToUpload, poster_text);
            build.setProgress(100, 0, true);   // Displays the progress bar for the first time.
            mNotifyManager.notify(id, build.build());
        }
        else {
            call = postAPIService.createCaseStudyData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), poster_text);
        }


        call.enqueue(new Callback<CaseCreateDeleteDataModel>() {
            @Override
            public void onResponse(Call<CaseCreateDeleteDataModel> call, Response<CaseCreateDeleteDataModel> response) {
                DismissProgressDialog(ActivityCreateNewPost.this);

                CaseCreateDeleteDataModel savePosterResponse = new CaseCreateDeleteDataModel();
                Gson gson = new GsonBuilder().create();
                if (response.isSuccessful()) {
                    savePosterResponse = response.body();
                    // As with posts, both HTTP 2xx and a body code of 200 are needed.
                    if (savePosterResponse.getCode() == 200) {
                        isRefresh = true;
                        // The notification fields exist only if one of the attachment branches
                        // ran, which is exactly when this either-or test is true.
                        if (mAlbumFiles.size() != 0 || !DocPath.isEmpty()) {
                            build.setProgress(0, 0, false);
                            build.setContentTitle("Uploading").setContentText("Upload completed").setSmallIcon(android.R.drawable.ic_menu_upload).setOngoing(false);
                            mNotifyManager.notify(id, build.build());

                        }

                        Log.d("Saved Token", "Token---" + response.body());
                        Toast.makeText(ActivityCreateNewPost.this, "" + savePosterResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        // The thank-you screen opens before finish, so pressing back from it does
                        // not return to this form.
                        Intent intent=new Intent(ActivityCreateNewPost.this,ActivityThankYouCaseMsg.class);
                        startActivity(intent);
                        finish();
                    } else {
                        if (mAlbumFiles.size() != 0 || !DocPath.isEmpty()) {
                            build.setProgress(0, 0, false);
                            build.setContentTitle("Uploading").setContentText("Upload completed").setSmallIcon(android.R.drawable.ic_menu_upload).setOngoing(false);
                            mNotifyManager.notify(id, build.build());

                        }

                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            if (response.errorBody() != null)
                                savePosterResponse = gson.fromJson(response.errorBody().string(), CaseCreateDeleteDataModel.class);
                            Toast.makeText(ActivityCreateNewPost.this, "" + savePosterResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            if (savePosterResponse.getMessage().equalsIgnoreCase("Authentication Required")) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                redirectUnAuthorized(ActivityCreateNewPost.this, sharedPreferences, editor);
                            }


                        } catch (IOException e) {
                            // handle failure at error parse
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (mAlbumFiles.size() != 0 || !DocPath.isEmpty()) {
                        build.setProgress(0, 0, false);
                        build.setContentTitle("Uploading").setContentText("Upload completed").setSmallIcon(android.R.drawable.ic_menu_upload).setOngoing(false);
                        mNotifyManager.notify(id, build.build());

                    }
                    DismissProgressDialog(ActivityCreateNewPost.this);
                    try {
                        // An error body that can't be read or parsed is caught below and only
                        // printed, so no message is shown.
                        savePosterResponse = gson.fromJson(response.errorBody().string(), CaseCreateDeleteDataModel.class);
                        if (savePosterResponse != null) {
                            Toast.makeText(ActivityCreateNewPost.this, "" + savePosterResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(savePosterResponse.getMessage())) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                redirectUnAuthorized(ActivityCreateNewPost.this, sharedPreferences, editor);
                            }
                        }


                    } catch (IOException | JsonSyntaxException e) {
                        // handle failure at error parse
                        e.printStackTrace();
                    }
                    Log.d("POST_REQUEST", "post erro---" + response.raw());
                }
            }

            @Override
            public void onFailure(Call<CaseCreateDeleteDataModel> call, Throwable t) {
                DismissProgressDialog(ActivityCreateNewPost.this);
                // The notification is cancelled only when one was posted, which is the same
                // attachment test again.
                if (mAlbumFiles.size() != 0 || !DocPath.isEmpty())
                    mNotifyManager.cancel(id);
                Toast.makeText(ActivityCreateNewPost.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
            }
        });


    }

    //Pick Up DOCUMENT
    private void checkPermissionsAndOpenFilePicker() {
        // Opens the picker straight away when read access is granted. Otherwise it asks for
        // access, unless the system says a rationale should be shown. While that stays true, each
        // tap only shows the toast and nothing is requested.
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                showError();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, PERMISSIONS_REQUEST_CODE);
            }
        } else {
            openFilePicker();
        }
    }

    private void showError() {
        Toast.makeText(this, "Allow external storage reading", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the first grant result is checked, because one permission was requested. An empty
     * array, which Android returns when the request is interrupted, leads to the error toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openFilePicker();
            } else {
                showError();
            }
        }
    }

    /**
     * The filter matches names ending in .pdf, .doc or .docx, all lower case or all upper case.
     * For example "notes.docx" and "SCAN.PDF" match, but "Report.Pdf" does not. Hidden files are
     * listed. The result returns to onActivityResult under FILE_PICKER_REQUEST_CODE.
     */
    private void openFilePicker() {
        new MaterialFilePicker()
                .withActivity(this)
                .withRequestCode(FILE_PICKER_REQUEST_CODE)
                .withFilter(Pattern.compile("(.*\\.pdf|.*\\.doc|.*\\.docx|.*\\.PDF|.*\\.DOC|.*\\.DOCX)$"))
                .withHiddenFiles(true)
                .withTitle("Select File")
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == FILE_PICKER_REQUEST_CODE && resultCode == RESULT_OK) {
            // The picker puts the chosen path under this extra. A RESULT_OK result is expected to
            // carry data, which is read without a null check.
            String filePath = data.getStringExtra("result_file_path");


            if (filePath != null) {
                Log.d("Path: ", filePath);

                Toast.makeText(this, "Picked file: " + filePath, Toast.LENGTH_LONG).show();

                // A new pick replaces any earlier document, so a case study carries at most one.
                DocPath = filePath;
                img_fileremove.setVisibility(View.VISIBLE);
                txt_note.setVisibility(View.VISIBLE);

            }
        }
    }


    /**
     * Uploads one document under the form field "file" to uploadCaseDocData. On success it
     * replaces the post text with the summary the server returns, so the user edits from that
     * text. filepath must be non-empty, because call is assigned only inside that check.
     */
    void uploadDocAPICallProcess(String filepath) {
        ShowProgressDialog(this, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();

        Call<UploadDocModel> call = null;

        if (!filepath.isEmpty()) {

            File file2 = new File(filepath);
            RequestBody requestFile2 = RequestBody.create(MediaType.parse("*/*"), file2);

            // MultipartBody.Part is used to send also the actual file name
            MultipartBody.Part document = MultipartBody.Part.createFormData("file", file2.getName(), requestFile2);

            call = postAPIService.uploadCaseDocData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), document);


        }


        call.enqueue(new Callback<UploadDocModel>() {
            @Override
            public void onResponse(Call<UploadDocModel> call, Response<UploadDocModel> response) {
                DismissProgressDialog(ActivityCreateNewPost.this);

                UploadDocModel savePosterResponse = new UploadDocModel();
                Gson gson = new GsonBuilder().create();
                if (response.isSuccessful()) {
                    savePosterResponse = response.body();
                    if (savePosterResponse.getCode() == 200) {

                        Log.d("Saved Token", "Token---" + response.body());
                        Toast.makeText(ActivityCreateNewPost.this, "" + savePosterResponse.getMessage(), Toast.LENGTH_SHORT).show();

                        // The text is cleared and the hint reset before the summary is set, so no
                        // earlier text is mixed with it.
                        txtPostData.setText("");

                        txtPostData.setHint("Type objective of your case study...");
                        layoutUser_content.setHint("Type objective of your case study...");
                        txtPostData.setText(savePosterResponse.getData().getSummary());
                        txtPostData.requestFocus();
                        // requestFocus reports whether focus was taken, and only then is the
                        // window asked to keep the soft keyboard shown.
                        if (txtPostData.requestFocus()) {
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }
                        // Shows the same controls as after a pick, so the user can still remove
                        // the document.
                        img_fileremove.setVisibility(View.VISIBLE);
                        txt_note.setVisibility(View.VISIBLE);

                    } else {
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            if (response.errorBody() != null)
                                savePosterResponse = gson.fromJson(response.errorBody().string(), UploadDocModel.class);
                            Toast.makeText(ActivityCreateNewPost.this, "" + savePosterResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            if (savePosterResponse.getMessage().equalsIgnoreCase("Authentication Required")) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                redirectUnAuthorized(ActivityCreateNewPost.this, sharedPreferences, editor);
                            }


                        } catch (IOException e) {
                            // handle failure at error parse
                            e.printStackTrace();
                        }
                    }
                } else {

                    DismissProgressDialog(ActivityCreateNewPost.this);
                    try {
                        savePosterResponse = gson.fromJson(response.errorBody().string(), UploadDocModel.class);
                        if (savePosterResponse != null) {
                            Toast.makeText(ActivityCreateNewPost.this, "" + savePosterResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(savePosterResponse.getMessage())) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                redirectUnAuthorized(ActivityCreateNewPost.this, sharedPreferences, editor);
                            }
                        }


                    } catch (IOException | JsonSyntaxException e) {
                        // handle failure at error parse
                        e.printStackTrace();
                    }
                    Log.d("POST_REQUEST", "post erro---" + response.raw());
                }
            }

            @Override
            public void onFailure(Call<UploadDocModel> call, Throwable t) {
                DismissProgressDialog(ActivityCreateNewPost.this);
                Toast.makeText(ActivityCreateNewPost.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Asks before dropping the picked document. setCancelable(false) means back or a tap outside
     * doesn't close the dialog, so only the buttons do.
     */
    void ShowRemoveFileDialog() {
        removeFileAlertBuilder = new AlertDialog.Builder(this);

        // set dialog message
        removeFileAlertBuilder
                .setMessage("Are you sure you want to remove file?")
                .setTitle("Remove File")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // After this, the next case-study share sends no document. The album
                        // selection is not touched.
                        DocPath="";
                        isFileselected=false;
                        img_fileremove.setVisibility(View.GONE);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = removeFileAlertBuilder.create();

        // Because it is set after create, this title is the one shown, in place of "Remove File".
        alertDialog.setTitle("Message");

        // show it
        alertDialog.show();
    }
}
