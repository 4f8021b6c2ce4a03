/*
 * Lets the user edit an existing post or case study received in the intent: its text and its
 * attached images and videos. Init turns the post's server media into checked AlbumFile entries,
 * and ThumbnailBuildTask's callback seeds mAlbumFiles, the list the grid adapter shows. The album
 * picker and the gallery preview both rebuild mAlbumFiles and recompute size, and tempPreviewList
 * carries the kept items from one to the other. On share, onClick compares the selection with the
 * post's media to find deleted ids and collects the local files to upload.
 * savePosterAPICallProcess then sends one multipart edit request and reports the outcome by toast
 * and notification.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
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
import com.garmerel.glenmark.dermakonnect.Adapter.ImageVideoAdapter;
import com.garmerel.glenmark.dermakonnect.BroadCast.ConnectivityReceiver;
import com.garmerel.glenmark.dermakonnect.Model.EditPostModel;
import com.garmerel.glenmark.dermakonnect.Model.Post;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.AppController;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;
import com.garmerel.glenmark.dermakonnect.remote.ApiInterface;
import com.garmerel.glenmark.dermakonnect.remote.ApiUtils;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.album.app.album.data.ThumbnailBuildTask;
import com.yanzhenjie.album.impl.OnItemClickListener;
import com.yanzhenjie.album.widget.divider.Api21ItemDivider;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityEditPost extends AppCompatActivity implements View.OnClickListener,
        ConnectivityReceiver.ConnectivityReceiverListener, ThumbnailBuildTask.Callback {
    /**
     * Notification id shared by every notify call and by the cancel in onFailure, so each upload
     * status replaces the previous notification instead of adding a new one.
     */
    int id = 1;
    NotificationCompat.Builder build;
    NotificationManager mNotifyManager;
    ApiInterface postAPIService; // used to get response from server
    TextView txtDocCountry;
    /**
     * The post being edited. Its media list is the reference that onClick compares the selection
     * against to find removed media.
     */
    Post mPostList;
    LinearLayout imgBack;
    EditText txtPostData;
    SharedPreferences sharedPreferences;
    TextView userName;
    ImageView userPic;

    TextView txtOpenImage, txtHeading;
    Button btnShare;
    private ImageVideoAdapter mAdapter;
    /**
     * Current selection shown in the grid and passed to the picker and gallery as their checked
     * list. It mixes server media, whose paths are URLs, with local files picked on this screen.
     */
    private ArrayList<AlbumFile> mAlbumFiles;
    /**
     * Total bytes of the current selection. It is recomputed when the album picker or the gallery
     * returns, so it stays 0 if the user opens neither.
     */
    long size = 0;
    /**
     * Server media converted to AlbumFile in Init and handed to ThumbnailBuildTask.
     */
    ArrayList<AlbumFile> urlAlbumFile = new ArrayList<>();
    ArrayList<AlbumFile> tempAlbumFile = new ArrayList<>();
    /**
     * Comma-joined ids of server media the user removed, sent as the deleted-ids part of the edit
     * request.
     */
    String deletedStringId = "";
    /**
     * Rebuilt on every share tap from the comparison between the post's media and the selection.
     */
    ArrayList<String> deletedServerId = new ArrayList<>();
    /**
     * Selected files whose paths do not start with http; only these are uploaded.
     */
    ArrayList<AlbumFile> localAlbumFile = new ArrayList<>();

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_create_new_post);

        Init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void Init() {

        // Precondition: the starting intent must carry a Post under "editData", since Init reads
        // its description, doctor, media and post id.
        mPostList = getIntent().getExtras().getParcelable("editData");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        mAlbumFiles = new ArrayList<>();

        imgBack = (LinearLayout) findViewById(R.id.LayoutImageViewBack);
        txtHeading = (TextView) findViewById(R.id.TextViewTitle);
        // CommonFunctions.from picks the heading: "peer" means a post, any other value a case
        // study.
        if (CommonFunctions.from.equals("peer"))
            txtHeading.setText("Edit Post");
        else
            txtHeading.setText("Edit Case Study");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txtDocCountry = (TextView)findViewById(R.id.txt_country_name);
        userName = (TextView) findViewById(R.id.txt_user_name);
        userPic = (ImageView) findViewById(R.id.img_user_pic);

        txtOpenImage = (TextView) findViewById(R.id.txt_pic_video);
        txtOpenImage.setOnClickListener(this);

        btnShare = (Button) findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);

        txtPostData = (EditText) findViewById(R.id.input_content);
        // These four settings let long text scroll inside the field while the screen itself
        // scrolls.
        txtPostData.setNestedScrollingEnabled(true);
        txtPostData.setScroller(new Scroller(this));
        txtPostData.setVerticalScrollBarEnabled(true);
        txtPostData.setMovementMethod(new ScrollingMovementMethod());
        txtPostData.setText(mPostList.getDescription());


        RecyclerView rvImage = (RecyclerView) findViewById(R.id.rec_pics);
        rvImage.setNestedScrollingEnabled(false);
        // Thumbnails are laid out in a three-column grid.
        rvImage.setLayoutManager(new GridLayoutManager(this, 3));
        rvImage.addItemDecoration(new Api21ItemDivider(Color.TRANSPARENT, 10, 10));

        userName.setText(mPostList.getDoctorName());
        txtDocCountry.setText(sharedPreferences.getString(CommonFunctions.USER_COUNTRY_NAME, ""));

        Glide.with(this).load(mPostList.getDoctorPhoto()).apply(new RequestOptions()
                .placeholder(R.drawable.user).error(R.drawable.user).dontAnimate().circleCrop())
                .into(userPic);

        mAdapter = new ImageVideoAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping a thumbnail opens the gallery preview at that item.
                previewAlbum(position);
            }
        });

        rvImage.setAdapter(mAdapter);

        // Each server media item becomes a checked AlbumFile whose path is the media URL. A type
        // of "image" in any case maps to TYPE_IMAGE, and every other value maps to video. Keeping
        // the URL as the path is what lets onClick match it against the post's media and leave it
        // out of the upload.
        for (int i=0;i<mPostList.getMediaList().size();i++) {
            AlbumFile mAlbumFile = new AlbumFile();
            mAlbumFile.setPath(mPostList.getMediaList().get(i).getMediaPath());
            mAlbumFile.setThumbPath(mPostList.getMediaList().get(i).getMediaThumbnail());
            if (mPostList.getMediaList().get(i).getMediaType().equalsIgnoreCase("image"))
                mAlbumFile.setMediaType(AlbumFile.TYPE_IMAGE);
            else
                mAlbumFile.setMediaType(AlbumFile.TYPE_VIDEO);

            mAlbumFile.setChecked(true);
            urlAlbumFile.add(mAlbumFile);
        }

        // Thumbnails for the server media are built here, and the list comes back through
        // onThumbnailCallback, which fills the grid.
        new ThumbnailBuildTask(ActivityEditPost.this, urlAlbumFile, ActivityEditPost.this).execute();

    }

    private void selectAlbum() {
        // The picker allows at most 20 items in total. For example, with 5 already selected it
        // accepts 15 more. Camera video duration and size are capped at Integer.MAX_VALUE, so the
        // 100MB check in onClick is the only size limit.
        Album.album(ActivityEditPost.this)
                .multipleChoice()
                .columnCount(2)
                .selectCount(20 - mAlbumFiles.size())
                .camera(true)
                .cameraVideoQuality(1)
                .cameraVideoLimitDuration(Integer.MAX_VALUE)
                .cameraVideoLimitBytes(Integer.MAX_VALUE)
                .checkedList(mAlbumFiles)
                .widget(
                        Widget.newDarkBuilder(ActivityEditPost.this)
                                .title("Select Image/Video")
                                .build()
                )
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        // The selection is rebuilt as the kept preview items followed by the
                        // picker result. The total byte size is then summed for the share check.
                        mAlbumFiles.clear();
                        mAlbumFiles.addAll(tempPreviewList);
                        mAlbumFiles.addAll(result);
                        mAdapter.notifyDataSetChanged(mAlbumFiles);

                        size = 0;
                        for(int i=0;i<mAlbumFiles.size();i++) {
                            size += mAlbumFiles.get(i).getSize();
                        }
                        Log.d("size", "Size=" + CommonFunctions.byteToMB(size));
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {

                    }
                })
                .start();
    }

    /**
     * Items kept after the last gallery preview, or the server media once their thumbnails are
     * built. selectAlbum puts them ahead of the picker result when it rebuilds mAlbumFiles.
     */
    ArrayList<AlbumFile> tempPreviewList = new ArrayList<>();
    private void previewAlbum(int position) {
        // With an empty selection there is nothing to preview, so the gallery is not opened.
        if (mAlbumFiles == null || mAlbumFiles.size() == 0) {
            Toast.makeText(ActivityEditPost.this, "Nothing is selected", Toast.LENGTH_LONG).show();
            return;
        }
        Album.galleryAlbum(ActivityEditPost.this)
                .checkable(true)
                .checkedList(mAlbumFiles)
                .currentPosition(position)
                .widget(
                        Widget.newDarkBuilder(ActivityEditPost.this)
                                .title("Select Image/Video")
                                .build()
                )
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        mAlbumFiles.clear();
                        // The gallery's result replaces the whole selection and becomes
                        // tempPreviewList, so a following album pick adds to what was kept here.
                        tempPreviewList = result;
                        mAlbumFiles.addAll(tempPreviewList);
                        mAdapter.notifyDataSetChanged(mAlbumFiles);
                        size = 0;
                        for (int i = 0; i < mAlbumFiles.size(); i++) {
                            size += mAlbumFiles.get(i).getSize();
                        }
                    }
                })
                .start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                // Share goes ahead only when byteToMB(size) is below 101 and at most 20 items are
                // selected. The lists below are cleared first so repeated taps don't accumulate
                // entries.
                if (CommonFunctions.byteToMB(size) < 101 && mAlbumFiles.size() < 21) {
                    ArrayList<String> mediaDataPath = new ArrayList<>();
                    ArrayList<String> mDataPath = new ArrayList<>();
                    deletedServerId.clear();
                    localAlbumFile.clear();

                    for (int i =0; i < mPostList.getMediaList().size();i++)
                        mediaDataPath.add(mPostList.getMediaList().get(i).getMediaPath());
                    for (int i =0; i < mAlbumFiles.size();i++)
                        mDataPath.add(mAlbumFiles.get(i).getPath());

                    // 1 if the server media is still selected, 0 if it was removed
                    ArrayList<Integer> result = new ArrayList<>();

                    // The flags follow the order of the post's media list, so each index maps back
                    // to a media id. For example, with server paths A, B, C and a selection
                    // holding A, C and a new local file, the flags are [1, 0, 1], only B's id is
                    // collected, and deletedStringId becomes that single id.
                    for(String str: mediaDataPath) {
                        result.add(mDataPath.contains(str) ? 1 : 0);
                    }
                    System.out.println(result);

                    for (int i = 0; i<result.size();i++) {
                        if (result.get(i) == 0)
                            deletedServerId.add(mPostList.getMediaList().get(i).getMediaId());
                    }

                    if (deletedServerId.size() != 0) {
                        deletedStringId = TextUtils.join(",", deletedServerId);
                        System.out.println(deletedStringId);
                    }

                    // only files not yet on the server get uploaded
                    for(int i=0; i<mAlbumFiles.size();i++) {
                        // Paths starting with http are media already on the server and are not
                        // sent again.
                        if(!mAlbumFiles.get(i).getPath().startsWith("http"))
                            localAlbumFile.add(mAlbumFiles.get(i));
                    }

                    // Empty text blocks the request. The lists built above are rebuilt on the next
                    // tap anyway.
                    if (!txtPostData.getText().toString().isEmpty()) {
                        txtPostData.setError(null);
                        savePosterAPICallProcess();
                    } else {
                        txtPostData.setError("Kindly enter post content");
                        Toast.makeText(ActivityEditPost.this, "Kindly enter post content", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ActivityEditPost.this, "Upload content size should not exceed more than 100MB", Toast.LENGTH_SHORT).show();
                }


                break;
            case R.id.txt_pic_video:
                selectAlbum();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered again on every resume so connectivity changes are delivered
        // to this screen while it is in front.
        AppController.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is reported; regaining it shows nothing.
        if (!isConnected)
            CommonFunctions.showInternetConnectivitystatus(ActivityEditPost.this, !isConnected);
    }

    /**
     * Builds the post id, description and deleted-id parts and the user token from preferences.
     * When there are local files, it uses the editPostData overload that also takes file parts;
     * otherwise it uses the one without them. The call runs asynchronously, and the progress
     * dialog shown here is dismissed in both callbacks.
     */
    void savePosterAPICallProcess() {
        CommonFunctions.ShowProgressDialog(ActivityEditPost.this, "Please wait...");

        postAPIService = ApiUtils.getApiInterface();
        Call<EditPostModel> call;

        RequestBody postid =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"), mPostList.getPostId());

        RequestBody description =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"), txtPostData.getText().toString());

        RequestBody deletedIds =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"), deletedStringId);

        mNotifyManager =
                (NotificationManager) this.getSystemService(ActivityEditPost.this.NOTIFICATION_SERVICE);
        // A fresh builder is made on each send. Its contents are set only in the upload branch and
        // in the response handling.
        build = new NotificationCompat.Builder(ActivityEditPost.this);

        Log.d("delete", deletedStringId);

        // The upload notification is shown only when files are actually being sent.
        if (localAlbumFile.size() != 0) {

            build.setContentTitle("Uploading")
                    .setContentText("Upload in progress")
                    .setSmallIcon(android.R.drawable.ic_menu_upload)
                    .setOngoing(true);

            MultipartBody.Part[] files = new MultipartBody.Part[localAlbumFile.size()];
            for (int index = 0; index < localAlbumFile.size(); index++) {
                File filesDir = new File(localAlbumFile.get(index).getPath());
                RequestBody requestFileName = RequestBody.create(MediaType.parse("*/*"), filesDir);
                files[index] = MultipartBody.Part.createFormData("post_media[]", filesDir.getName(),
                        requestFileName);
            }


            call = postAPIService.editPostData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), files,
                    postid, description, deletedIds);

            // An indeterminate progress bar, since upload progress is not tracked.
            build.setProgress(100, 0, true);
            // Issues the notification when the notification manager is created and
            // the update is performed.
            mNotifyManager.notify(id, build.build());
        } else {
            call = postAPIService.editPostData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""),
                    postid, description, deletedIds);
        }

        call.enqueue(new retrofit2.Callback<EditPostModel>() {
            @Override
            public void onResponse(Call<EditPostModel> call, Response<EditPostModel> response) {
                CommonFunctions.DismissProgressDialog(ActivityEditPost.this);
                EditPostModel postModel = new EditPostModel();
                Gson gson = new GsonBuilder().create();
                if (response.isSuccessful()) {

                    postModel = response.body();

                    // Code 200 sets both refresh flags so other screens reload the edited post.
                    // With no data in the body, the screen closes without a toast or a
                    // notification update.
                    if (postModel.getCode() == 200) {
                        CommonFunctions.isEditRefresh = true;
                        CommonFunctions.isRefresh = true;
                        if (postModel.getData() == null) {
                            ActivityEditPost.this.finish();
                        } else {
                            // Clearing progress and ongoing turns the upload notification into a
                            // dismissible "Upload completed" entry.
                            build.setProgress(0, 0, false);
                            build.setContentTitle("Uploading")
                                    .setContentText("Upload completed")
                                    .setSmallIcon(android.R.drawable.ic_menu_upload)
                                    .setOngoing(false);

                            mNotifyManager.notify(id, build.build());

                            Log.d("Saved Token", "Token---" + String.valueOf(response.body()));
                            Toast.makeText(ActivityEditPost.this, "" + postModel.getMessage(), Toast.LENGTH_SHORT).show();
                            ActivityEditPost.this.finish();
                        }
                    } else {
                        // An HTTP success whose body carries a code other than 200.
                        build.setProgress(0, 0, false);
                        build.setContentTitle("Uploading")
                                .setContentText("Upload completed")
                                .setSmallIcon(android.R.drawable.ic_menu_upload)
                                .setOngoing(false);

                        mNotifyManager.notify(id, build.build());
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            if (response.errorBody() != null)
                                postModel = gson.fromJson(response.errorBody().string(), EditPostModel.class);

                            Toast.makeText(ActivityEditPost.this, "" + postModel.getMessage(), Toast.LENGTH_SHORT).show();
                            // This message sends the user through redirectUnAuthorized with the
                            // shared preferences and an editor.
                            if (postModel.getMessage().equalsIgnoreCase("Authentication Required")) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityEditPost.this, sharedPreferences, editor);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // An HTTP error status. The message is read from the error body instead.
                    build.setProgress(0, 0, false);
                    build.setContentTitle("Uploading")
                            .setContentText("Upload completed")
                            .setSmallIcon(android.R.drawable.ic_menu_upload)
                            .setOngoing(false);

                    mNotifyManager.notify(id, build.build());
                    CommonFunctions.DismissProgressDialog(ActivityEditPost.this);
                    try {
                        // A malformed error body raises JsonSyntaxException, which is caught with
                        // IOException so the failure is only logged.
                        postModel = gson.fromJson(response.errorBody().string(), EditPostModel.class);

                        // Gson returns null for an empty body, so no toast is shown in that case.
                        if (postModel != null) {
                            Toast.makeText(ActivityEditPost.this, "" + postModel.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(postModel.getMessage())) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityEditPost.this, sharedPreferences, editor);
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    Log.d("POST_REQUEST", "post erro---" + response.raw());
                }
            }

            @Override
            public void onFailure(Call<EditPostModel> call, Throwable t) {
                // A network failure dismisses the dialog, takes the upload notification away and
                // shows a toast. The screen stays open so the user can tap share again.
                CommonFunctions.DismissProgressDialog(ActivityEditPost.this);
                mNotifyManager.cancel(id);
                Toast.makeText(ActivityEditPost.this,  "Unable to connect to server", Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    public void onThumbnailStart() {
    }

    /**
     * The server media thumbnails are ready. The selection is reset to them, and tempPreviewList
     * and tempAlbumFile point at this same list, so the next album pick starts from the server
     * media.
     */
    @Override
    public void onThumbnailCallback(ArrayList<AlbumFile> albumFiles) {
        mAlbumFiles.clear();
        mAlbumFiles.addAll(albumFiles);
        tempPreviewList = albumFiles;
        tempAlbumFile = albumFiles;
        mAdapter.notifyDataSetChanged(mAlbumFiles);
    }
}
