/*
 * Covers the author's own post list and the edit screen, plus deletion from that list and, by an
 * admin, from the feed. Most tests open the feed as the author, tap its profile icon and build the
 * started my-posts screen through openMyPosts, then act through the first row's options popup with
 * chooseFromOptions. Results are checked in the backend's post objects and in the list rows;
 * shownIds learns each row's post id by tapping the row and reading the started intent. The
 * expired-session test reuses PeerDetailTest.refusals.
 */
package com.garmerel.glenmark.dermakonnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmerel.glenmark.dermakonnect.Activity.ActivityDoctorPeerCaseList;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityEditPost;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityLogin;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPeerCaseList;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;
import com.yanzhenjie.album.app.gallery.GalleryAlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

/** A doctor's own posts: listed, edited and deleted; an admin deletes anyone's post from the feed. */
@RunWith(RobolectricTestRunner.class)
public class PeerMyPostsTest {

    @Test
    public void myPostsListOnlyTheDoctorsOwnPosts() {
        // A post by another doctor, which must not appear among the author's posts.
        PeerFeedTest.seedPost("admin@dermakonnect.test", "Not mine");
        Backend.Post mine = PeerFeedTest.seedPost("peer@dermakonnect.test", "Mine");
        ActivityDoctorPeerCaseList myPosts = openMyPosts().get();
        assertEquals("My Post", PeerDetailTest.text(myPosts, R.id.TextViewTitle));
        List<String> expected = ownIdsNewestFirst("peer@dermakonnect.test");
        assertEquals(mine.id, expected.get(0));
        // Capped at one page, because the list shows only its first page until it is scrolled.
        assertEquals(expected.subList(0, Math.min(expected.size(), Backend.PAGE_SIZE)), shownIds());
    }

    @Test
    public void authorEditsTextAndMediaOfAPost() {
        final Backend.Post post = PeerFeedTest.seedPost("peer@dermakonnect.test", "Before the edit");
        post.media.add(media("image.png", "image"));
        post.media.add(media("video.mp4", "video"));
        ActivityController<ActivityDoctorPeerCaseList> controller = openMyPosts();
        final ActivityDoctorPeerCaseList myPosts = controller.get();
        chooseFromOptions(ActivityDoctorPeerCaseList.mPeerCaseListRecyclerView, "Edit");
        Intent intent = TestSupport.nextStarted();
        assertEquals(ActivityEditPost.class.getName(), intent.getComponent().getClassName());
        final ActivityEditPost edit = Robolectric.buildActivity(ActivityEditPost.class, intent).setup().get();
        final RecyclerView picked = edit.findViewById(R.id.rec_pics);
        // The edit screen loads the post's existing media into the grid after it starts; both
        // entries must be there before editing.
        TestSupport.await("the post's media in the grid", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return picked.getAdapter().getItemCount() == 2;
            }
        });

        // remove the video in the preview of the picked media, then pick a new image
        PeerFeedTest.row(picked, 1).performClick();
        // The preview's result keeps only the image, which drops the video from the picked media.
        ArrayList<AlbumFile> kept = new ArrayList<>();
        AlbumFile image = new AlbumFile();
        image.setPath(TestSupport.backend().fileUrl("image.png"));
        kept.add(image);
        GalleryAlbumActivity.sResult.onAction(kept);
        // Opens the album picker; its result then adds one new image.
        edit.findViewById(R.id.txt_pic_video).performClick();
        ArrayList<AlbumFile> added = new ArrayList<>();
        added.add(PeerPostTest.albumFile("image.png", AlbumFile.TYPE_IMAGE));
        AlbumActivity.sResult.onAction(added);
        ((EditText) edit.findViewById(R.id.input_content)).setText("After the edit");
        edit.findViewById(R.id.btn_share).performClick();
        TestSupport.await("the edit to be saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        assertEquals("Post updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("After the edit", post.description);
        assertEquals(2, post.media.size());
        assertEquals("image.png", post.media.get(0).file);
        // The kept image keeps its stored name, while the new upload is stored under /uploads/.
        assertTrue(post.media.get(1).file, post.media.get(1).file.startsWith("/uploads/"));

        // Taking my posts through stop and restart is expected to reload the list from the server.
        controller.pause().stop().restart().start().resume();
        TestSupport.await("my posts to reload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownIds().contains(post.id);
            }
        });
        // The row must show the saved text, not the text it held before the edit.
        assertEquals("After the edit", descriptionOf(post.id));
    }

    @Test
    public void shareAfterARefusedShareUploadsTheAddedImageOnce() {
        final Backend.Post post = PeerFeedTest.seedPost("peer@dermakonnect.test", "Refused first");
        openMyPosts();
        chooseFromOptions(ActivityDoctorPeerCaseList.mPeerCaseListRecyclerView, "Edit");
        final ActivityEditPost edit = Robolectric.buildActivity(ActivityEditPost.class, TestSupport.nextStarted()).setup().get();
        edit.findViewById(R.id.txt_pic_video).performClick();
        ArrayList<AlbumFile> added = new ArrayList<>();
        added.add(PeerPostTest.albumFile("image.png", AlbumFile.TYPE_IMAGE));
        AlbumActivity.sResult.onAction(added);
        EditText text = edit.findViewById(R.id.input_content);
        // Empty text is refused on the device with a toast, before anything is sent.
        text.setText("");
        edit.findViewById(R.id.btn_share).performClick();
        assertEquals("Kindly enter post content", ShadowToast.getTextOfLatestToast());

        text.setText("Shared the second time");
        edit.findViewById(R.id.btn_share).performClick();
        TestSupport.await("the edit to be saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        assertEquals("Shared the second time", post.description);
        // The post had no media, so one entry means the image added before the refused share was
        // uploaded once, not twice.
        assertEquals(1, post.media.size());
    }

    @Test
    public void editWithALargeFileUncheckedIsSavedOnceTheServerIsBack() {
        Backend.Post post = PeerFeedTest.seedPost("peer@dermakonnect.test", "Edited on the second try");
        ActivityEditPost edit = editTheFirstOfMyPosts();
        // These steps come from PeerPostTest: pick a large file and uncheck it, share once while
        // the server is away, then share again and wait for the screen to close.
        PeerPostTest.pickThenUncheckALargeFile(edit);
        PeerPostTest.shareWhileTheServerIsAway(edit);
        PeerPostTest.shareAndAwaitTheClose(edit);
        // Only the image remains, so the unchecked large file was not uploaded.
        assertEquals(1, post.media.size());
        assertEquals("image", post.media.get(0).mediaType);
    }

    @Test
    public void refusedEditAndMyPostsNeitherCrashNorStay() {
        PeerFeedTest.seedPost("peer@dermakonnect.test", "Refused edit");
        ActivityEditPost edit = editTheFirstOfMyPosts();
        PeerFeedTest.refuse(PeerFeedTest.tap(edit.findViewById(R.id.btn_share)), PeerFeedTest.GATEWAY_PAGE);
        PeerFeedTest.refuse(PeerFeedTest.start(ActivityDoctorPeerCaseList.class, new Intent()), PeerFeedTest.GATEWAY_PAGE);
    }

    @Test
    public void authorDeletesAPost() {
        // An older post with an image, so that after the delete a row with an image takes the
        // first place.
        PeerFeedTest.seedPost("peer@dermakonnect.test", "Shown with its image").media.add(media("image.png", "image"));
        final Backend.Post post = PeerFeedTest.seedPost("peer@dermakonnect.test", "To be deleted by its author");
        // The feed's controller is kept so the test can return to the feed afterwards.
        ActivityController<ActivityPeerCaseList> feedController = PeerFeedTest.openFeedController("peer@dermakonnect.test");
        final ActivityPeerCaseList feed = feedController.get();
        openMyPosts(feedController);
        final RecyclerView.Adapter<?> rows = ActivityDoctorPeerCaseList.mPeerCaseListRecyclerView.getAdapter();
        // Counted before the delete, so the wait can expect exactly one row fewer.
        final int before = rows.getItemCount();
        chooseFromOptions(ActivityDoctorPeerCaseList.mPeerCaseListRecyclerView, "Delete");
        confirm();
        TestSupport.await("the row to be removed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getItemCount() == before - 1;
            }
        });
        assertTrue(post.deleted);
        // the row that took the deleted one's place shows its own image
        assertEquals(View.VISIBLE, PeerFeedTest.row(ActivityDoctorPeerCaseList.mPeerCaseListRecyclerView, 0)
                .findViewById(R.id.constraintLayout5).getVisibility());
        assertFalse(shownIds().contains(post.id));

        // Returning to the feed reloads it, and the deleted post must be gone from it too.
        feedController.restart().start().resume();
        TestSupport.await("the feed to reload without the post", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !feed.peercaseListData.isEmpty() && !PeerFeedTest.ids(feed.peercaseListData).contains(post.id);
            }
        });
    }

    @Test
    public void adminDeletesAnyPostFromTheFeedOthersSeeNoOption() {
        PeerFeedTest.seedPost("admin@dermakonnect.test", "Someone else's view");
        PeerFeedTest.openFeed("peer@dermakonnect.test");
        // The options button is hidden for a doctor who is neither the author nor an admin.
        assertEquals(View.INVISIBLE, PeerFeedTest.row(ActivityPeerCaseList.mPeerCaseListRecyclerView, 0)
                .findViewById(R.id.textViewOptions).getVisibility());

        PeerFeedTest.seedPost("peer@dermakonnect.test", "Shown with its image").media.add(media("image.png", "image"));
        final Backend.Post post = PeerFeedTest.seedPost("peer@dermakonnect.test", "Removed by the admin");
        final ActivityPeerCaseList feed = PeerFeedTest.openFeed("admin@dermakonnect.test");
        // The newest post heads the admin's feed, so the options of row 0 belong to it.
        assertEquals(post.id, feed.peercaseListData.get(0).getPostId());
        List<String> options = chooseFromOptions(ActivityPeerCaseList.mPeerCaseListRecyclerView, "Delete");
        // On another doctor's post the admin is offered Delete only.
        assertEquals(PeerDetailTest.listOf("Delete"), options);
        confirm();
        TestSupport.await("the row to be removed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !PeerFeedTest.ids(feed.peercaseListData).contains(post.id);
            }
        });
        assertTrue(post.deleted);
        assertEquals(View.VISIBLE, PeerFeedTest.row(ActivityPeerCaseList.mPeerCaseListRecyclerView, 0)
                .findViewById(R.id.constraintLayout5).getVisibility());
    }

    @Test
    public void likeOrDeleteWithAnExpiredSessionGoesToLoginFromMyPostsAndToastsInTheFeed() throws Exception {
        String login = ActivityLogin.class.getName();
        // Run once with the like button and once with the delete dialog's Yes button as the tapped
        // view.
        for (final boolean delete : new boolean[] {false, true}) {
            assertEquals(PeerDetailTest.listOf("", login, login), PeerDetailTest.refusals(new Callable<View>() {
                @Override
                public View call() {
                    PeerFeedTest.seedPost("peer@dermakonnect.test", "Mine, tapped too late");
                    TestSupport.signIn("peer@dermakonnect.test");
                    CommonFunctions.from = "peer";
                    // My posts is built directly, not through the feed, so each round starts from
                    // a fresh list.
                    Robolectric.buildActivity(ActivityDoctorPeerCaseList.class).setup();
                    // Waits until as many rows as the first page can hold: the author's live post
                    // count, capped at PAGE_SIZE.
                    TestSupport.awaitRows(ActivityDoctorPeerCaseList.mPeerCaseListRecyclerView,
                            Math.min(Backend.PAGE_SIZE, ownIdsNewestFirst("peer@dermakonnect.test").size()));
                    return delete ? deleteButton(ActivityDoctorPeerCaseList.mPeerCaseListRecyclerView)
                            : PeerFeedTest.row(ActivityDoctorPeerCaseList.mPeerCaseListRecyclerView, 0).findViewById(R.id.img_like_peer);
                }
            }));
        }
        // an admin's delete in the feed shows the refusal without leaving
        String refused = "Authentication Required";
        assertEquals(PeerDetailTest.listOf("", refused, refused), PeerDetailTest.refusals(new Callable<View>() {
            @Override
            public View call() {
                PeerFeedTest.seedPost("peer@dermakonnect.test", "Not removed after all");
                PeerFeedTest.openFeed("admin@dermakonnect.test");
                return deleteButton(ActivityPeerCaseList.mPeerCaseListRecyclerView);
            }
        }));
    }

    // ------------------------------------------------------------------ helpers

    static ActivityController<ActivityDoctorPeerCaseList> openMyPosts() {
        // Opens the author's feed and continues from it.
        return openMyPosts(PeerFeedTest.openFeedController("peer@dermakonnect.test"));
    }

    /** The author (peer@) taps the profile icon of the feed, which goes to the background. */
    static ActivityController<ActivityDoctorPeerCaseList> openMyPosts(ActivityController<ActivityPeerCaseList> feed) {
        feed.get().findViewById(R.id.ImgViewuser).performClick();
        // The feed goes to the background after the tap, as it would in real navigation to another
        // screen.
        feed.pause().stop();
        Intent intent = TestSupport.nextStarted();
        assertEquals(ActivityDoctorPeerCaseList.class.getName(), intent.getComponent().getClassName());
        ActivityController<ActivityDoctorPeerCaseList> controller = Robolectric.buildActivity(ActivityDoctorPeerCaseList.class, intent).setup();
        TestSupport.await("my posts", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least one row must be present before callers act on row 0.
                return ActivityDoctorPeerCaseList.mPeerCaseListRecyclerView.getAdapter().getItemCount() > 0;
            }
        });
        return controller;
    }

    static ActivityEditPost editTheFirstOfMyPosts() {
        openMyPosts();
        chooseFromOptions(ActivityDoctorPeerCaseList.mPeerCaseListRecyclerView, "Edit");
        // Builds the edit screen from the intent that the Edit option started.
        return Robolectric.buildActivity(ActivityEditPost.class, TestSupport.nextStarted()).setup().get();
    }

    /** Taps the options of the first row, then the menu item of that title; gives the titles shown. */
    static List<String> chooseFromOptions(RecyclerView list, String title) {
        PeerFeedTest.row(list, 0).findViewById(R.id.textViewOptions).performClick();
        // The options menu appears as a popup; its content view holds a ListView of MenuItem
        // entries.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = listIn(popup.getContentView());
        List<String> titles = new ArrayList<>();
        int chosen = -1;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            titles.add(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString());
            if (titles.get(i).equals(title)) {
                chosen = i;
            }
        }
        menu.performItemClick(null, chosen, 0);
        // Every title shown is returned, so callers can also check which options were offered.
        return titles;
    }

    /** The Yes of the delete dialog of the first row. */
    static View deleteButton(RecyclerView list) {
        chooseFromOptions(list, "Delete");
        // The delete dialog's Yes button is returned without being tapped, so refusals can tap it
        // with the expired token.
        return ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE);
    }

    static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is checked so a different dialog is never confirmed by mistake.
        assertEquals("Are you sure you want to delete?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Searches depth first and returns the first ListView found, or null if there is none.
     */
    static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            // Children that are not view groups are skipped, since they cannot contain a ListView.
            ListView found = group.getChildAt(i) instanceof ViewGroup ? listIn(group.getChildAt(i)) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static List<String> shownIds() {
        RecyclerView list = ActivityDoctorPeerCaseList.mPeerCaseListRecyclerView;
        List<String> out = new ArrayList<>();
        // Each row is tapped in turn, so this starts one detail screen per row.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(idAt(i));
        }
        return out;
    }

    static String idAt(int position) {
        // rows open the post by its id, so the id a row stands for is what its tap sends
        PeerFeedTest.row(ActivityDoctorPeerCaseList.mPeerCaseListRecyclerView, position).findViewById(R.id.const_main).performClick();
        // getNextStartedActivity also removes the intent, so the started screens do not pile up
        // for later checks.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("post_id");
    }

    static String descriptionOf(String id) {
        List<String> ids = shownIds();
        // The row is found by the index of the id among the shown rows.
        return ((TextView) PeerFeedTest.row(ActivityDoctorPeerCaseList.mPeerCaseListRecyclerView, ids.indexOf(id))
                .findViewById(R.id.txt_desc)).getText().toString();
    }

    static List<String> ownIdsNewestFirst(String email) {
        // Keeps the newest-first order of liveIdsNewestFirst, filtered to posts whose doctor id is
        // the author's.
        String doctorId = TestSupport.backend().doctorByEmail(email).id;
        List<String> out = new ArrayList<>();
        for (String id : PeerFeedTest.liveIdsNewestFirst()) {
            if (doctorId.equals(TestSupport.backend().posts.get(id).doctorId)) {
                out.add(id);
            }
        }
        return out;
    }

    static Backend.Media media(String file, String type) {
        Backend.Media media = new Backend.Media();
        // nanoTime is appended so two entries made for the same file get different ids.
        media.mediaId = "m" + file + System.nanoTime();
        media.mediaType = type;
        media.file = file;
        return media;
    }
}
