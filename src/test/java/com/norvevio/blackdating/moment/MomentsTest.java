/*
 * Exercises the Moments feature end to end under Robolectric: publishing with photos, likes,
 * notifications, comments with paging, editing, deleting, blocking and the likers list. Other
 * members' moments and comments are set up directly through RestClient, and results are checked
 * both on the drawn rows and on the server through the same client. signUp leaves the new member
 * signed in, so post, likeMoment and commentMoment act as the latest member to sign up until main
 * or signInAs switches to someone else. A screen opened by a tap is read back with next, which
 * checks the started class, and is then started with start from that Intent. Rows are looked up
 * again after each change, because RecyclerView may bind fresh views.
 */
package com.norvevio.blackdating.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galbeto.datinglibrary.utils.EventUtils;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.norvevio.blackdating.MainActivity;
import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.MomentBean;
import com.norvevio.blackdating.bean.UserInfoBean;
import com.norvevio.blackdating.event.BlockUserEvent;
import com.norvevio.blackdating.event.DeleteMomentEvent;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.moment.activity.DetailMomentActivity;
import com.norvevio.blackdating.moment.activity.EditMomentActivity;
import com.norvevio.blackdating.moment.activity.MomentLikerActivity;
import com.norvevio.blackdating.moment.activity.NotificationActivity;
import com.norvevio.blackdating.moment.activity.PublishMomentActivity;
import com.norvevio.blackdating.moment.activity.UserMomentActivity;
import com.norvevio.blackdating.moment.fragment.MomentFragment;
import com.norvevio.blackdating.testing.AppTestCase;
import com.norvevio.blackdating.userinfo.activity.UserProfileActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MomentsTest extends AppTestCase {

    @Test
    public void publishedMomentWithTwoPhotosHeadsTheFeedAndMyMoments() throws Exception {
        // bob's moment keeps the feed non-empty, which momentsTab waits for, since me has no
        // moments yet.
        signUp(unique("bob"), "secret1");
        post("an older moment");
        UserInfoBean me = signUp(unique("me"), "secret1");
        MainActivity main = main(me);
        MomentFragment tab = momentsTab(main);

        tab.getView().findViewById(R.id.ivAddMoment).performClick();
        // Started from the Intent that the add button fired, so the screen gets the same extras.
        PublishMomentActivity publish = start(PublishMomentActivity.class, next(PublishMomentActivity.class));
        ((EditText) publish.findViewById(R.id.etContent)).setText("Sunny day");
        // Two picks append two photos; the add tile stays last in the grid.
        pick(publish, photo("a"));
        pick(publish, photo("b"));
        publish.findViewById(R.id.tvRight).performClick();
        // tvRight posts, and the screen finishes once the server accepts.
        waitUntil("the post", publish::isFinishing);

        // The feed reloads after publishing and puts the new moment in the first row, above bob's.
        waitUntil("the feed refresh", () -> "Sunny day".equals(text(rows(feed(tab)).get(0), R.id.tvContent)));
        assertEquals(2, photoCount(rows(feed(tab)).get(0)));
        // UserMomentActivity is started directly with me's user id and must show this one moment
        // with both photos; the server also returns both as attachments.
        UserMomentActivity mine = start(UserMomentActivity.class, userMoments(me));
        waitUntil("my moments", () -> rows(mine.findViewById(R.id.mRecyclerView)).size() == 1);
        View row = rows(mine.findViewById(R.id.mRecyclerView)).get(0);
        assertEquals("Sunny day", text(row, R.id.tvContent));
        assertEquals(2, photoCount(row));
        assertEquals(2, RestClient.getUserMomentList("1", id(me)).execute().body().getData().get(0).getAttachments().size());
    }

    @Test
    public void likeCountsAndUnlikeTakesItBack() throws Exception {
        signUp(unique("bob"), "secret1");
        MomentBean moment = post("like me");
        MomentFragment tab = momentsTab(main(signUp(unique("me"), "secret1")));

        // The like is drawn at once, before the server answers: count 1, the button selected, and
        // one face in the likers strip.
        rows(feed(tab)).get(0).findViewById(R.id.lnlLike).performClick();
        View row = rows(feed(tab)).get(0);
        assertEquals("1", text(row, R.id.tvLike));
        assertTrue(row.findViewById(R.id.lnlLike).isSelected());
        assertEquals(1, ((RecyclerView) row.findViewById(R.id.rvLikeList)).getAdapter().getItemCount());
        waitUntil("the like on the server", () -> serverMoment(moment).getLikedCnt() == 1);

        // A second tap unlikes; the count drops back to 0 and the server follows.
        row.findViewById(R.id.lnlLike).performClick();
        // Fetched again because the adapter may have bound a new view for the row.
        row = rows(feed(tab)).get(0);
        assertEquals("0", text(row, R.id.tvLike));
        assertFalse(row.findViewById(R.id.lnlLike).isSelected());
        waitUntil("the unlike on the server", () -> serverMoment(moment).getLikedCnt() == 0);
    }

    @Test
    public void authorIsNotifiedOfALikeAndTappingClearsTheNotification() throws Exception {
        UserInfoBean bob = signUp(unique("bob"), "secret1");
        MomentBean moment = post("notify me");
        UserInfoBean me = signUp(unique("me"), "secret1");
        // me, signed in by signUp, likes bob's moment, which gives bob one notification.
        assertTrue(RestClient.likeMoment(moment.getId()).execute().isSuccessful());
        // main signs bob back in.
        MainActivity main = main(bob);

        momentsTab(main).getView().findViewById(R.id.ivNotification).performClick();
        NotificationActivity notes = start(NotificationActivity.class, next(NotificationActivity.class));
        RecyclerView list = notes.findViewById(R.id.mRecyclerView);
        waitUntil("the notification", () -> rows(list).size() == 1);
        View row = rows(list).get(0);
        assertEquals(me.getData().getUserName(), text(row, R.id.tvName));
        assertEquals("liked your moment", text(row, R.id.tvContent));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivNew).getVisibility());
        // The app-wide count kept by TgerApp reaches 1 once the red-point request returns.
        waitUntil("the stored count", () -> TgerApp.getNumberPointBean().getNewNotification() == 1);

        // Tapping the notification opens the moment and marks the notification read: ivNew hides
        // and the server count drops to 0.
        row.findViewById(R.id.lnlContent).performClick();
        assertEquals(moment.getId(), next(DetailMomentActivity.class).getStringExtra("INTENT_MOMENT_ID"));
        assertEquals(View.GONE, rows(list).get(0).findViewById(R.id.ivNew).getVisibility());
        waitUntil("the notification read on the server", () -> newNotifications() == 0);
        // A notice already read counts down no more.
        rows(list).get(0).findViewById(R.id.lnlContent).performClick();
        // next consumes the started Intent so the queue stays in step; the count must stay at 0
        // and not drop below it.
        next(DetailMomentActivity.class);
        assertEquals(0, TgerApp.getNumberPointBean().getNewNotification());
    }

    @Test
    public void commentShowsInTheDetailAndDeletingItRemovesIt() throws Exception {
        signUp(unique("bob"), "secret1");
        MomentBean moment = post("comment me");
        // More comments than the detail's first page holds.
        for (int i = 1; i <= 21; i++) {
            // Twenty-one comments, one more than the first page of 20.
            assertTrue(RestClient.commentMoment(moment.getId(), "comment " + i).execute().isSuccessful());
        }
        MainActivity main = main(signUp(unique("me"), "secret1"));
        MomentFragment tab = momentsTab(main);

        // The comment mark carries its word over its shape, in the feed and in the detail.
        assertTrue(colours(rows(feed(tab)).get(0)) > 1);
        // lnlComment on the feed row opens the detail.
        rows(feed(tab)).get(0).findViewById(R.id.lnlComment).performClick();
        DetailMomentActivity detail = start(DetailMomentActivity.class, next(DetailMomentActivity.class));
        RecyclerView comments = detail.findViewById(R.id.mRecyclerView);
        // Comments arrive in pages of 20.
        waitUntil("the first page", () -> rows(comments).size() == 20);
        assertTrue(colours(detail.getWindow().getDecorView()) > 1);
        EditText field = detail.findViewById(R.id.etComment);
        field.setText("Great shot");
        // The sent comment is drawn at once as row 0, the count goes from 21 to 22, and the field
        // is emptied.
        detail.findViewById(R.id.tvSend).performClick();
        assertEquals("Great shot", text(rows(comments).get(0), R.id.tvContent));
        assertEquals("22", text(detail.getWindow().getDecorView(), R.id.tvComment));
        assertEquals("", field.getText().toString());
        // The server lists comments newest first, so get(0) is the new one.
        waitUntil("the comment on the server", () -> "Great shot".equals(serverMoment(moment).getComments().get(0).getCommentDesc()));
        settle();
        // The feed row in MainActivity, behind the detail, also shows 22.
        assertEquals("22", text(rows(feed(tab)).get(0), R.id.tvComment));

        // ivMore on a comment row asks for confirmation, and tvPositiveOption deletes.
        rows(comments).get(0).findViewById(R.id.ivMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositiveOption).performClick();
        // The rows go from 21 back to 20 once the deletion is drawn.
        waitUntil("the row removed", () -> rows(comments).size() == 20);
        // With the new comment gone, the newest one on the server is comment 21 again, and both
        // counts read 21.
        assertEquals("comment 21", serverMoment(moment).getComments().get(0).getCommentDesc());
        assertEquals("21", text(detail.getWindow().getDecorView(), R.id.tvComment));
        assertEquals("21", text(rows(feed(tab)).get(0), R.id.tvComment));
    }

    @Test
    public void loadingMoreCommentsShowsTheOlderOnes() throws Exception {
        signUp(unique("bob"), "secret1");
        MomentBean moment = post("busy moment");
        // Twenty-five comments, newest first: the first page holds comment 25 down to comment 6,
        // which is 20 rows.
        for (int i = 1; i <= 25; i++) {
            assertTrue(RestClient.commentMoment(moment.getId(), "comment " + i).execute().isSuccessful());
        }
        signUp(unique("me"), "secret1");
        DetailMomentActivity detail = start(DetailMomentActivity.class, detailById(moment));
        RecyclerView comments = detail.findViewById(R.id.mRecyclerView);
        waitUntil("the first page", () -> rows(comments).size() == 20);
        assertEquals("comment 6", text(rows(comments).get(19), R.id.tvContent));

        // Pulling up asks for the second page with the remaining 5 comments, ending with comment 1
        // as row 24.
        pullUp(detail.findViewById(R.id.mSmartRefreshLayout));
        waitUntil("the next page", () -> rows(comments).size() == 25);
        assertEquals("comment 1", text(rows(comments).get(24), R.id.tvContent));
    }

    @Test
    public void editingChangesTextAndPhotosAndDeletingRemovesTheMoment() throws Exception {
        UserInfoBean me = signUp(unique("me"), "secret1");
        // Posted with photos a and b, so the server holds two attachments in that order.
        MomentBean moment = post("first draft", photo("a"), photo("b"));
        MomentFragment tab = momentsTab(main(me));
        UserMomentActivity mine = start(UserMomentActivity.class, userMoments(me));
        RecyclerView list = mine.findViewById(R.id.mRecyclerView);
        // Both lists are open at once, so the effect of the edit on each can be checked.
        waitUntil("my moments", () -> rows(list).size() == 1);

        // Edited from the general feed: the feed and my moments both show the new text and photos.
        EditMomentActivity edit = edit(rows(feed(tab)).get(0));
        EditText content = edit.findViewById(R.id.etContent);
        assertEquals("first draft", content.getText().toString());
        // Removes the first tile (photo a) and adds c, leaving b and then c.
        rows(edit.findViewById(R.id.rvPhotoList)).get(0).findViewById(R.id.ivDelete).performClick();
        pick(edit, photo("c"));
        content.setText("second draft");
        edit.findViewById(R.id.tvRight).performClick();
        waitUntil("the edit", edit::isFinishing);

        waitUntil("both lists refreshed", () -> "second draft".equals(text(rows(list).get(0), R.id.tvContent))
            && "second draft".equals(text(rows(feed(tab)).get(0), R.id.tvContent)));
        assertEquals(2, photoCount(rows(list).get(0)));
        assertEquals(2, photoCount(rows(feed(tab)).get(0)));
        // The server now lists b's attachment first (the old index 1), then a new one that is not
        // a's.
        MomentBean saved = serverMoment(moment);
        assertEquals(moment.getAttachments().get(1).getAttachId(), saved.getAttachments().get(0).getAttachId());
        assertNotEquals(moment.getAttachments().get(0).getAttachId(), saved.getAttachments().get(1).getAttachId());

        // Edited again from the feed: the photo that the first edit added stays.
        EditMomentActivity again = edit(rows(feed(tab)).get(0));
        ((EditText) again.findViewById(R.id.etContent)).setText("third draft");
        // Saved again with only the text changed; c's attachment id must survive as the second
        // attachment.
        again.findViewById(R.id.tvRight).performClick();
        waitUntil("the second edit", again::isFinishing);
        assertEquals(2, serverMoment(moment).getAttachments().size());
        assertEquals(saved.getAttachments().get(1).getAttachId(), serverMoment(moment).getAttachments().get(1).getAttachId());

        // Deleting from my moments goes through two dialogs: the More menu, then a confirmation.
        rows(list).get(0).findViewById(R.id.ivMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDeleteMoment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositiveOption).performClick();
        waitUntil("the moment removed", () -> rows(list).isEmpty());
        assertTrue(RestClient.getUserMomentList("1", id(me)).execute().body().getData().isEmpty());
    }

    /** Opens the edit screen from the row's More menu. */
    private static EditMomentActivity edit(View row) {
        // The More menu is a dialog; tvEditMoment starts EditMomentActivity, which is then started
        // from that Intent.
        row.findViewById(R.id.ivMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvEditMoment).performClick();
        return start(EditMomentActivity.class, next(EditMomentActivity.class));
    }

    @Test
    public void blockingAMomentHidesIt() throws Exception {
        signUp(unique("bob"), "secret1");
        // older is posted first, so the feed shows moment in row 0 and older in row 1.
        MomentBean older = post(unique("block me from the detail"));
        MomentBean moment = post(unique("block me"));
        MomentFragment tab = momentsTab(main(signUp(unique("me"), "secret1")));

        // Blocked from its detail, the older moment leaves the feed and the newer one stays.
        rows(feed(tab)).get(1).findViewById(R.id.lnlComment).performClick();
        DetailMomentActivity detail = start(DetailMomentActivity.class, next(DetailMomentActivity.class));
        // flBottom becoming visible marks the detail as loaded.
        waitUntil("the detail", () -> detail.findViewById(R.id.flBottom).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBlock).performClick();
        waitUntil("the detail closes", detail::isFinishing);
        // After the detail closes, row 0 still holds moment and no row holds older.
        assertEquals(moment.getContent(), text(rows(feed(tab)).get(0), R.id.tvContent));
        for (View row : rows(feed(tab))) {
            assertNotEquals(older.getContent(), text(row, R.id.tvContent));
        }

        // Blocking straight from the feed row's More menu hides moment too.
        rows(feed(tab)).get(0).findViewById(R.id.ivMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBlock).performClick();
        // Either the feed empties or another moment heads it, since other tests' moments may
        // remain.
        waitUntil("the moment hidden", () -> rows(feed(tab)).isEmpty()
            || !moment.getContent().equals(text(rows(feed(tab)).get(0), R.id.tvContent)));
        // The server's first feed page for me contains neither blocked moment.
        for (MomentBean shown : RestClient.getMomentList("1").execute().body().getData()) {
            assertNotEquals(moment.getId(), shown.getId());
            assertNotEquals(older.getId(), shown.getId());
        }
    }

    @Test
    public void blockingAMemberFromTheirProfileTakesAllTheirMomentsOffTheFeed() throws Exception {
        signUp(unique("bob"), "secret1");
        // bob newer heads the feed, so the photo in row 0 opens bob's profile.
        List<String> bobs = Arrays.asList(post(unique("bob older")).getContent(), post(unique("bob newer")).getContent());
        MomentFragment tab = momentsTab(main(signUp(unique("me"), "secret1")));

        rows(feed(tab)).get(0).findViewById(R.id.sdvPhoto).performClick();
        UserProfileActivity profile = start(UserProfileActivity.class, next(UserProfileActivity.class));
        // A non-empty name marks the profile as loaded before its More menu is used.
        waitUntil("the profile", () -> text(profile.getWindow().getDecorView(), R.id.tvName).length() > 0);
        profile.findViewById(R.id.ivMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBlock).performClick();
        // The profile closes, and tells the feed, 200 ms after the server's answer.
        waitUntil("the profile closes", () -> {
            // Each check lets 50 ms pass on SystemClock, so repeated checks cover the 200 ms
            // delay.
            SystemClock.sleep(50);
            return profile.isFinishing();
        });
        // Neither of bob's moments remains, including the older one that was never opened.
        for (View row : rows(feed(tab))) {
            assertFalse(bobs.contains(text(row, R.id.tvContent)));
        }
    }

    @Test
    public void blockingAMomentOrDeletingACommentTakesThatOneThoughTheListChangedMeanwhile() throws Exception {
        signUp(unique("bob"), "secret1");
        MomentBean bobs = post(unique("bob's"));
        UserInfoBean me = signUp(unique("me"), "secret1");
        // me comments on bob's moment, then posts its own, which is newer than bob's.
        assertTrue(RestClient.commentMoment(bobs.getId(), "mine").execute().isSuccessful());
        MomentBean mine = post(unique("mine"));
        UserInfoBean carol = signUp(unique("carol"), "secret1");
        // carol comments last, so in the detail carol's comment is row 0 and me's comment is row
        // 1.
        assertTrue(RestClient.commentMoment(bobs.getId(), "carol's").execute().isSuccessful());
        MomentFragment tab = momentsTab(main(me));

        // My comment is deleted while carol, whose comment is above it, is blocked elsewhere.
        DetailMomentActivity detail = start(DetailMomentActivity.class, detailById(bobs));
        RecyclerView comments = detail.findViewById(R.id.mRecyclerView);
        waitUntil("the comments", () -> rows(comments).size() == 2);
        // The deletion is confirmed for row 1, and carol is blocked through the event bus right
        // after, so carol's row leaves and me's row moves to 0; the deletion must still remove
        // me's comment, not whatever sits at index 1.
        rows(comments).get(1).findViewById(R.id.ivMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositiveOption).performClick();
        EventUtils.post(new BlockUserEvent(id(carol)));
        waitUntil("my comment deleted", () -> rows(comments).isEmpty());
        // The server keeps carol's comment, since the block only hides it here, so one comment is
        // left.
        assertEquals(1, serverMoment(bobs).getCommentCnt());

        // Bob's moment, under mine, is blocked while mine is deleted from its detail.
        assertEquals(bobs.getContent(), text(rows(feed(tab)).get(1), R.id.tvContent));
        // bob's moment is in row 1, below mine. A block is requested for it, then mine is deleted
        // on the server and its event removes row 0, moving bob's moment up; the block must still
        // hide bob's moment.
        rows(feed(tab)).get(1).findViewById(R.id.ivMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBlock).performClick();
        assertTrue(RestClient.deleteMoment(mine.getId()).execute().isSuccessful());
        EventUtils.post(new DeleteMomentEvent(mine.getId()));
        // Passes once no row shows bob's content.
        waitUntil("bob's moment hidden", () -> {
            for (View row : rows(feed(tab))) {
                if (bobs.getContent().equals(text(row, R.id.tvContent))) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void aCommentTheServerRefusesIsTakenBack() throws Exception {
        UserInfoBean bob = signUp(unique("bob"), "secret1");
        MomentBean moment = post(unique("soon gone"));
        UserInfoBean me = signUp(unique("me"), "secret1");
        // main signs me in and waits for the own profile to load.
        main(me);
        DetailMomentActivity detail = start(DetailMomentActivity.class, detailById(moment));
        waitUntil("the detail", () -> detail.findViewById(R.id.flBottom).getVisibility() == View.VISIBLE);
        // Its author deletes the moment while it is open.
        signInAs(bob);
        // bob deletes the moment on the server, and me is then signed in again to comment.
        assertTrue(RestClient.deleteMoment(moment.getId()).execute().isSuccessful());
        signInAs(me);

        ((EditText) detail.findViewById(R.id.etComment)).setText("Too late");
        // The comment is drawn at once as one row, then taken back when the server refuses it: no
        // rows, count 0, and the server's reason shown as a toast.
        detail.findViewById(R.id.tvSend).performClick();
        RecyclerView comments = detail.findViewById(R.id.mRecyclerView);
        assertEquals(1, rows(comments).size());
        waitUntil("the refusal", () -> rows(comments).isEmpty());
        assertEquals("0", text(detail.getWindow().getDecorView(), R.id.tvComment));
        assertEquals("This moment does not exist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likersListNamesWhoLiked() throws Exception {
        signUp(unique("bob"), "secret1");
        MomentBean moment = post("liked by five");
        List<String> names = new ArrayList<>();
        // Each fan signs up, becoming the signed-in member, and then likes, giving five likes from
        // five members.
        for (int i = 0; i < 5; i++) {
            names.add(signUp(unique("fan"), "secret1").getData().getUserName());
            assertTrue(RestClient.likeMoment(moment.getId()).execute().isSuccessful());
        }
        // TgerApp's current user is the last fan, signed in by its own signUp.
        MomentFragment tab = momentsTab(main(TgerApp.getCurrentUser()));

        // Row 4 of the likers strip, the fifth face, carries tvMore, which opens the full likers
        // list.
        View fifth = rows(((RecyclerView) rows(feed(tab)).get(0).findViewById(R.id.rvLikeList))).get(4);
        fifth.findViewById(R.id.tvMore).performClick();
        MomentLikerActivity likers = start(MomentLikerActivity.class, next(MomentLikerActivity.class));
        RecyclerView list = likers.findViewById(R.id.mRecyclerView);
        waitUntil("the likers", () -> rows(list).size() == 5);
        List<String> shown = new ArrayList<>();
        for (View row : rows(list)) {
            shown.add(text(row, R.id.tvName));
        }
        // Compared as sets because the order of the likers is not checked.
        assertEquals(new HashSet<>(names), new HashSet<>(shown));
        // The first fan's row is found by name, and tapping it opens UserProfileActivity.
        rows(list).get(shown.indexOf(names.get(0))).findViewById(R.id.lnlContent).performClick();
        assertEquals(UserProfileActivity.class.getName(), nextStarted(likers).getComponent().getClassName());
    }

    @Test
    public void emptyPostFifthPhotoAndEmptyCommentAreRefused() throws Exception {
        UserInfoBean me = signUp(unique("me"), "secret1");
        PublishMomentActivity publish = start(PublishMomentActivity.class);
        // Posting with neither text nor photo is refused before any request: no loading dialog,
        // the screen stays, and the server has no moment.
        publish.findViewById(R.id.tvRight).performClick();
        settle();
        assertNull("no request, so no loading dialog", ShadowDialog.getLatestDialog());
        assertFalse(publish.isFinishing());
        assertTrue(RestClient.getUserMomentList("1", id(me)).execute().body().getData().isEmpty());

        // After four photos the grid shows four tiles and none holds lnlAddPhoto, so a fifth
        // cannot be picked.
        for (int i = 0; i < 4; i++) {
            pick(publish, photo("p" + i));
        }
        List<View> tiles = rows(publish.findViewById(R.id.rvPhotoList));
        assertEquals(4, tiles.size());
        for (View tile : tiles) {
            assertNull(tile.findViewById(R.id.lnlAddPhoto));
        }

        // post runs as me, the signed-in member.
        MomentBean moment = post("no empty comments");
        DetailMomentActivity detail = start(DetailMomentActivity.class, detailById(moment));
        waitUntil("the detail", () -> detail.findViewById(R.id.flBottom).getVisibility() == View.VISIBLE);
        // Sending an empty field adds no row and sends no comment.
        detail.findViewById(R.id.tvSend).performClick();
        settle();
        assertTrue(rows(detail.findViewById(R.id.mRecyclerView)).isEmpty());
        assertEquals(0, serverMoment(moment).getCommentCnt());
    }

    /** Signs the user in and starts MainActivity, whose first tab loads the user's own profile. */
    private static MainActivity main(UserInfoBean user) {
        // signInAs runs before start so the activity loads this user's data; the wait ends when
        // the current user's detail bean is set.
        signInAs(user);
        MainActivity main = start(MainActivity.class);
        waitUntil("own profile", () -> TgerApp.getCurrentUser().getDetailBean() != null);
        return main;
    }

    /** Switches to the Moments tab and waits for its first page. */
    private static MomentFragment momentsTab(MainActivity main) {
        main.findViewById(R.id.menu_main_moment).performClick();
        // A one-element array, because the lambda cannot assign a local variable but can store
        // into the array.
        MomentFragment[] tab = new MomentFragment[1];
        waitUntil("the moments feed", () -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                // Only a MomentFragment with a view is taken, and the wait also needs at least one
                // feed row.
                if (fragment instanceof MomentFragment && fragment.getView() != null) {
                    tab[0] = (MomentFragment) fragment;
                }
            }
            return tab[0] != null && !rows(feed(tab[0])).isEmpty();
        });
        return tab[0];
    }

    private static RecyclerView feed(MomentFragment tab) {
        return tab.getView().findViewById(R.id.mRecyclerView);
    }

    /** How many solid colours the comment mark beside the view's comment count shows across its middle. */
    private static int colours(View root) {
        // The mark is taken to be the first child of tvComment's parent, and its drawable must be
        // a BitmapDrawable.
        ImageView mark = (ImageView) ((ViewGroup) root.findViewById(R.id.tvComment).getParent()).getChildAt(0);
        Bitmap art = ((BitmapDrawable) mark.getDrawable()).getBitmap();
        Set<Integer> colours = new HashSet<>();
        // Scans the middle row of pixels and counts only fully opaque ones, so edges blended with
        // transparency add no colours; more than one colour means the word and the shape are drawn
        // in different colours.
        for (int x = 0; x < art.getWidth(); x++) {
            int pixel = art.getPixel(x, art.getHeight() / 2);
            if (Color.alpha(pixel) == 255) {
                colours.add(pixel);
            }
        }
        return colours.size();
    }

    private static int photoCount(View row) {
        return ((RecyclerView) row.findViewById(R.id.rvPhotoList)).getAdapter().getItemCount();
    }

    /** The screen started last, checked to be of the given class. */
    private static Intent next(Class<? extends Activity> type) {
        // getNextStartedActivity removes the Intent from Robolectric's queue, so each call yields
        // the next screen; when none is left it returns null and getComponent fails.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String id(UserInfoBean user) {
        return user.getData().getUserId();
    }

    private static Intent userMoments(UserInfoBean user) {
        // The user id goes in the extra INTENT_USER_PROFILE_USER_ID, the same key the profile
        // screen is opened with.
        return new Intent(RuntimeEnvironment.getApplication(), UserMomentActivity.class)
            .putExtra("INTENT_USER_PROFILE_USER_ID", id(user));
    }

    private static Intent detailById(MomentBean moment) {
        return new Intent(RuntimeEnvironment.getApplication(), DetailMomentActivity.class)
            .putExtra("INTENT_MOMENT_ID", moment.getId());
    }

    private static File photo(String name) throws Exception {
        // A unique name in the cache directory keeps picks from colliding; the content is a fixed
        // nine-byte payload.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), unique(name) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        return file;
    }

    private static LocalMedia media(File file) {
        // Path and real path are both set to the same file path.
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setRealPath(file.getPath());
        return media;
    }

    /** Posts a moment as the signed-in user through RestClient; returns it as the server has it. */
    private static MomentBean post(String content, File... photos) throws Exception {
        List<LocalMedia> picked = new ArrayList<>();
        for (File photo : photos) {
            picked.add(media(photo));
        }
        assertTrue(RestClient.postMoment(picked, content).execute().isSuccessful());
        // Reads back page 1 of the current user's moments and takes the first entry, which is the
        // one just posted when the list is newest first.
        return RestClient.getUserMomentList("1", id(TgerApp.getCurrentUser())).execute().body().getData().get(0);
    }

    private static MomentBean serverMoment(MomentBean moment) {
        try {
            // The server's detail, used to check counts, comments and attachments.
            return RestClient.getMomentDetail(moment.getId()).execute().body().getData();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static int newNotifications() {
        try {
            // The server's count of unread notifications for the signed-in member.
            return RestClient.getRedPoint().execute().body().getData().getNewNotification();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Taps the add tile of the screen's photo grid, which opens PictureSelector, and answers the
     * picker with the file as PictureSelector's result.
     */
    private static void pick(Activity screen, File photo) throws Exception {
        // Tiles are read before the tap; the last one is the add tile.
        List<View> tiles = rows(screen.findViewById(R.id.rvPhotoList));
        allowPickerTap();
        tiles.get(tiles.size() - 1).findViewById(R.id.lnlAddPhoto).performClick();
        // Checks that PictureSelector's screen was started, consuming its Intent, then calls the
        // result listener in the selector config directly with one LocalMedia, as if the picker
        // had returned it.
        next(PictureSelectorSupporterActivity.class);
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener
            .onResult(new ArrayList<>(Arrays.asList(media(photo))));
        // settle runs before the next pick reads the tiles again.
        settle();
    }

    /** Drags up on the refresh layout at the end of its content, which asks for more. */
    private static void pullUp(View layout) {
        // Finger down at (100, 600), moved to y 300 within 50 ms and lifted 10 ms later: a 300 px
        // upward drag.
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 600, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 100, 300, 0));
    }
}
