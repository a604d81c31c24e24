/*
 * Drives the Me tab of MainActivity under Robolectric the way a user would, through clicks on
 * rows, dialogs and the editing activities it starts, then checks the result twice: once on the
 * server through blocking RestClient calls, and once in the views after the tab is opened again.
 * Each test first signs up a fresh account into me, which serverProfile reads, and then calls
 * meTab, which fills main and profile. The part, nextStarted and cell lookups all depend on those
 * fields being set. Helpers such as start, settle, waitUntil, text and signUp are inherited from
 * AppTestCase.
 */
package com.norvevio.blackdating.myprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.entity.LocalMedia;

import com.galbeto.datinglibrary.bean.PhotoItemBean;

import com.norvevio.blackdating.MainActivity;
import com.norvevio.blackdating.R;
import com.norvevio.blackdating.bean.ItemBean;
import com.norvevio.blackdating.bean.UserInfoBean;
import com.norvevio.blackdating.bean.UserProfileDetailBean;
import com.norvevio.blackdating.dialog.MinMaxPickerDialog;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.myprofile.activity.EditAboutActivity;
import com.norvevio.blackdating.myprofile.activity.EditPhotoActivity;
import com.norvevio.blackdating.myprofile.fragment.MyInfoFragment;
import com.norvevio.blackdating.myprofile.fragment.MyPartnerFragment;
import com.norvevio.blackdating.myprofile.fragment.NewProfileFragment;
import com.norvevio.blackdating.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Me tab against the replacement server: my details, about me, partner preferences, photos
 * and username, each changed as the user would and checked on the server and after a reload.
 */
public class MyProfileTest extends AppTestCase {

    /**
     * The signed-up account whose user id serverProfile queries, so each test must assign it
     * before any server check.
     */
    private UserInfoBean me;
    /**
     * Replaced on every meTab call and passed to nextStarted to launch the activity the tab asked
     * for.
     */
    private MainActivity main;
    /**
     * The Me tab fragment of the latest meTab call; part and the photo tests read its views and
     * child fragments.
     */
    private NewProfileFragment profile;

    /**
     * MainActivity on the Me tab once my profile has loaded; returns the tab's view.
     */
    private View meTab() {
        // A new MainActivity on each call, so a second call inside a test acts as a reload of
        // everything shown.
        main = start(MainActivity.class);
        main.findViewById(R.id.menu_main_my_profile).performClick();
        // Keeps the last NewProfileFragment found; if none is attached, profile keeps its earlier
        // value and the wait below reads that fragment's view.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewProfileFragment) {
                profile = (NewProfileFragment) fragment;
            }
        }
        // A non-empty name together with an attached gender row is taken as the sign that the
        // profile request has answered and been bound.
        waitUntil("my profile", () -> text(profile.getView(), R.id.tvName).length() > 0
            && profile.getView().findViewById(R.id.tvGender) != null);
        settle();
        return profile.getView();
    }

    /**
     * The view of the Me tab's My info or My partner part.
     */
    private View part(Class<? extends Fragment> type) {
        // Searches only the Me tab's child fragments, so meTab must have run and, for My partner,
        // that part must have been opened and settled first.
        for (Fragment fragment : profile.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private UserProfileDetailBean serverProfile() {
        try {
            // Blocks on the request and unwraps body then data; the IOException is rethrown
            // unchecked so callers such as the waitUntil conditions need no try block.
            return RestClient.getProfileInfo(me.getData().getUserId()).execute().body().getData();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The row at the given position of the open DataChooseDialog, tapped.
     */
    private static void tapRow(Dialog dialog, int position) {
        // Scrolling first makes the row get laid out, since findViewHolderForAdapterPosition
        // returns null for a position with no bound view holder.
        RecyclerView list = dialog.findViewById(R.id.rvDataList);
        list.scrollToPosition(position);
        settle();
        // The click goes to the row's lnlContent child, and the settle after it lets the dialog's
        // selection and any callbacks run before the caller reads views.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lnlContent).performClick();
        settle();
    }

    /**
     * Opens a single-choice detail and picks the row at the position; returns the label shown.
     */
    private static String choose(View tab, int rowId, int labelId, int position) {
        // Relies on the row's click opening a dialog synchronously, so the latest dialog is the
        // chooser for this detail.
        tab.findViewById(rowId).performClick();
        tapRow(ShadowDialog.getLatestDialog(), position);
        return text(tab, labelId);
    }

    /**
     * Keeps the server's order, so the joined labels can be compared with the comma-separated text
     * the tab shows.
     */
    private static List<String> labels(List<ItemBean> items) {
        List<String> labels = new ArrayList<>();
        for (ItemBean item : items) {
            labels.add(item.getLabel());
        }
        return labels;
    }

    @Test
    public void eachDetailChosenReachesTheServerAndShowsAfterReload() throws Exception {
        me = signUp(unique("details"), "secret1");
        View tab = meTab();
        Map<Integer, String> shown = new LinkedHashMap<>();
        shown.put(R.id.tvGender, choose(tab, R.id.lnlGender, R.id.tvGender, 1));
        // Picks row 20 of the height list; the server stores the row position plus one, so 20
        // comes back as 21 below.
        shown.put(R.id.tvHeight, choose(tab, R.id.lnlHeight, R.id.tvHeight, 20));
        shown.put(R.id.tvEthnicity, choose(tab, R.id.lnlEthnicity, R.id.tvEthnicity, 2));
        shown.put(R.id.tvMartial, choose(tab, R.id.lnlMartial, R.id.tvMartial, 1));
        shown.put(R.id.tvHaveKids, choose(tab, R.id.lnlHaveKids, R.id.tvHaveKids, 1));
        shown.put(R.id.tvEducation, choose(tab, R.id.lnlEducation, R.id.tvEducation, 3));
        shown.put(R.id.tvDrink, choose(tab, R.id.lnlDrink, R.id.tvDrink, 2));
        shown.put(R.id.tvSmoke, choose(tab, R.id.lnlSmoke, R.id.tvSmoke, 1));
        // Multiple choices: two relation types and two interests, then Save.
        tab.findViewById(R.id.lnlRelation).performClick();
        Dialog relations = ShadowDialog.getLatestDialog();
        tapRow(relations, 1);
        tapRow(relations, 3);
        relations.findViewById(R.id.tvSave).performClick();
        // Only relations go into shown; interests are checked by count, since their selection
        // appears as a list rather than a label.
        shown.put(R.id.tvRelation, text(tab, R.id.tvRelation));
        tab.findViewById(R.id.lnlInterest).performClick();
        Dialog interests = ShadowDialog.getLatestDialog();
        tapRow(interests, 0);
        tapRow(interests, 2);
        interests.findViewById(R.id.tvSave).performClick();
        // Birthday: the year typed into the year wheel, then Save.
        tab.findViewById(R.id.lnlAge).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        // The year wheel is taken as the third child of the datePicker layout; day and month are
        // left as they open.
        NumberPicker year = (NumberPicker) ((ViewGroup) date.findViewById(R.id.datePicker)).getChildAt(2);
        // The NumberPicker's inner text field has no public id, so it is looked up by name among
        // the platform's own resources.
        EditText yearInput = year.findViewById(Resources.getSystem().getIdentifier("numberpicker_input", "id", "android"));
        yearInput.requestFocus();
        // Only the year is typed, which is why the server check below tests just the "1990-"
        // prefix of the stored birthday.
        yearInput.setText("1990");
        date.findViewById(R.id.tvSave).performClick();
        settle();
        shown.put(R.id.tvAge, text(tab, R.id.tvAge));

        // Fetched once, after every dialog has been saved and settled, so all the details are
        // compared against one server state.
        UserProfileDetailBean held = serverProfile();
        assertEquals(shown.get(R.id.tvGender), held.getGender().getLabel());
        assertEquals(shown.get(R.id.tvEthnicity), held.getEthnicity().getLabel());
        assertEquals(shown.get(R.id.tvMartial), held.getMarital().getLabel());
        assertEquals(shown.get(R.id.tvHaveKids), held.getChildren().getLabel());
        assertEquals(shown.get(R.id.tvEducation), held.getEducation().getLabel());
        assertEquals(shown.get(R.id.tvDrink), held.getDrink().getLabel());
        assertEquals(shown.get(R.id.tvSmoke), held.getSmoke().getLabel());
        // Relations are compared as labels joined with ", ", which matches the tab only if both
        // keep the same order.
        assertEquals(shown.get(R.id.tvRelation), String.join(", ", labels(held.getRelation())));
        assertEquals(2, held.getInterest().size());
        assertEquals(21, held.getHeight());
        assertTrue(held.getBirthday(), held.getBirthday().startsWith("1990-"));
        // Age is worked out by the server from the birthday; the tab must show that same number as
        // text.
        assertEquals(shown.get(R.id.tvAge), String.valueOf(held.getAge()));

        // The moment is posted straight through RestClient, not through the UI, so that the
        // reloaded tab has exactly one moment to list.
        LocalMedia picture = new LocalMedia();
        picture.setRealPath(imageFile("moment").getPath());
        assertTrue(RestClient.postMoment(Collections.singletonList(picture), "Hello").execute().isSuccessful());
        // A fresh activity and fragment, so every value below has come back from the server rather
        // than from the views just edited.
        View reloaded = meTab();
        // The reloaded tab also shows my moment's photo and, as I am no member, the upgrade banner.
        assertEquals(1, ((RecyclerView) reloaded.findViewById(R.id.rvMomentList)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, reloaded.findViewById(R.id.banner).getVisibility());
        for (Map.Entry<Integer, String> entry : shown.entrySet()) {
            // Guards against a blank label, which would otherwise match a blank reload and pass.
            assertNotEquals("", entry.getValue());
            assertEquals(entry.getValue(), text(reloaded, entry.getKey()));
        }
        assertEquals(2, ((RecyclerView) reloaded.findViewById(R.id.rvInterestList)).getAdapter().getItemCount());

        // A saved choice unticked on reopening goes.
        reloaded.findViewById(R.id.lnlInterest).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        tapRow(again, 0);
        again.findViewById(R.id.tvSave).performClick();
        waitUntil("one interest left", () -> serverProfile().getInterest().size() == 1);
    }

    /**
     * A finger's tap: down and up on the view, so a disabled view ignores it as on a device.
     */
    private static void touch(View view) {
        // Both events share one down time, with the up 50 ms after it at a point inside the view;
        // performClick would call the listener even on a disabled view.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }

    @Test
    public void aboutMeUnderThirtyCharactersCannotBeSavedAndThirtyCan() throws Exception {
        me = signUp(unique("about"), "secret1");
        meTab().findViewById(R.id.tvAboutMe).performClick();
        EditAboutActivity edit = start(EditAboutActivity.class, nextStarted(main));
        EditText content = edit.findViewById(R.id.etContent);
        View save = edit.findViewById(R.id.tvRight);
        // Exactly 30 characters, so substring(1) gives 29, one below the limit.
        String thirty = "I like long walks by the river";

        content.setText(thirty.substring(1));
        touch(save);
        // With 29 characters the save button stays disabled, the touch does nothing, the activity
        // stays open and the new account's about stays null on the server.
        assertFalse(save.isEnabled());
        assertFalse(edit.isFinishing());
        assertNull(serverProfile().getAbout());

        content.setText(thirty);
        touch(save);
        // Saving finishes the activity only after the request has completed, so finishing is the
        // signal to wait for.
        waitUntil("about me saved", edit::isFinishing);
        assertEquals(thirty, serverProfile().getAbout());
        assertEquals(thirty, text(part(MyInfoFragment.class), R.id.tvAboutMe));
    }

    @Test
    public void ageAndHeightRangesFromThePickerAreStored() throws Exception {
        me = signUp(unique("range"), "secret1");
        // Opening My partner attaches MyPartnerFragment, and the settle lets part find its view.
        meTab().findViewById(R.id.lnlMyPartner).performClick();
        settle();
        View partner = part(MyPartnerFragment.class);
        partner.findViewById(R.id.lnlAge).performClick();
        MinMaxPickerDialog picker = (MinMaxPickerDialog) ShadowDialog.getLatestDialog();
        List<String> ages = picker.getDataList();
        // Wheels are driven by index in the picker's own string list, so the test holds whatever
        // range that list covers.
        picker.getWvMax().setSelectedItemPosition(ages.indexOf("35"));
        // The min wheel moved past the max one drags it along; back down, it leaves it there.
        picker.getWvMin().setSelectedItemPosition(ages.indexOf("40"));
        picker.getWvMin().setSelectedItemPosition(ages.indexOf("25"));
        picker.findViewById(R.id.tvSave).performClick();
        settle();

        // Max was set to 35, dragged up to 40 by the min wheel, and then left there when min went
        // down to 25, which gives "25 - 40".
        assertEquals("25 - 40", text(partner, R.id.tvAge));
        UserProfileDetailBean held = serverProfile();
        assertEquals(25, held.getMatchAge().getMin());
        assertEquals(40, held.getMatchAge().getMax());

        // Only the max wheel moved: the min one counts as the first height, which it shows.
        partner.findViewById(R.id.lnlHeight).performClick();
        MinMaxPickerDialog heights = (MinMaxPickerDialog) ShadowDialog.getLatestDialog();
        // Only the max wheel is set to index 10, so min stays at index 0; as with height above,
        // positions are stored plus one, giving 1 and 11.
        heights.getWvMax().setSelectedItemPosition(10);
        heights.findViewById(R.id.tvSave).performClick();
        settle();
        assertEquals(heights.getDataList().get(0) + " - " + heights.getDataList().get(10), text(partner, R.id.tvHeight));
        assertEquals(1, serverProfile().getMatchHeight().getMin());
        assertEquals(11, serverProfile().getMatchHeight().getMax());
    }

    /**
     * Server order, in which index 0 is the main photo, as the set-as-main checks below rely on.
     */
    private List<String> serverPhotoIds() {
        List<String> ids = new ArrayList<>();
        for (PhotoItemBean photo : serverProfile().getPhotos()) {
            ids.add(photo.getPhotoId());
        }
        return ids;
    }

    private static View cell(RecyclerView grid, int position) {
        // Settles before the lookup so the grid has laid out the cell; an unbound position would
        // throw a NullPointerException here.
        settle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void photosAddedOneMadeMainAndTwoDeletedAreWhatTheServerHolds() throws Exception {
        me = signUp(unique("photos"), "secret1");
        meTab().findViewById(R.id.tvAdd).performClick();
        EditPhotoActivity edit = start(EditPhotoActivity.class, nextStarted(main));
        RecyclerView grid = edit.findViewById(R.id.rvPhotoList);
        // The grid's last cell is the add cell, so after n uploads it holds n + 1 items, and that
        // count is what each round waits for.
        for (int n = 1; n <= 3; n++) {
            cell(grid, grid.getAdapter().getItemCount() - 1).findViewById(R.id.rlContent).performClick();
            pick(edit, imageFile("photo" + n));
            // Copied into an effectively final local so the lambda can capture it.
            int count = n;
            waitUntil("upload " + n, () -> grid.getAdapter().getItemCount() == count + 1);
            settle();
        }
        List<String> uploaded = serverPhotoIds();
        assertEquals(3, uploaded.size());

        // The third photo, opened and set as the main one.
        cell(grid, 2).findViewById(R.id.flContent).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSetAsMain).performClick();
        // Done when the server lists the third upload first.
        waitUntil("main photo", () -> serverPhotoIds().get(0).equals(uploaded.get(2)));

        // The other two, selected and deleted.
        edit.findViewById(R.id.tvManagePhoto).performClick();
        cell(grid, 0).findViewById(R.id.flContent).performClick();
        cell(grid, 1).findViewById(R.id.flContent).performClick();
        edit.findViewById(R.id.tvManagePhoto).performClick();
        waitUntil("two deleted", () -> serverPhotoIds().size() == 1);

        // Only the photo that was made main is left on the server.
        assertEquals(uploaded.subList(2, 3), serverPhotoIds());
        // The one remaining photo plus the add cell.
        assertEquals(2, grid.getAdapter().getItemCount());
        // profile is still the Me tab from meTab, so this checks that the open tab has refreshed
        // itself: one photo page and the no-photo overlay hidden.
        ViewPager pager = profile.getView().findViewById(R.id.vpPhoto);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.GONE, profile.getView().findViewById(R.id.flNoPhoto).getVisibility());
    }

    @Test
    public void mainPhotoShownFirstOpensInTheViewerWhenTapped() throws Exception {
        me = signUp(unique("viewer"), "secret1");
        meTab().findViewById(R.id.tvAdd).performClick();
        EditPhotoActivity edit = start(EditPhotoActivity.class, nextStarted(main));
        RecyclerView grid = edit.findViewById(R.id.rvPhotoList);
        for (int n = 1; n <= 2; n++) {
            cell(grid, grid.getAdapter().getItemCount() - 1).findViewById(R.id.rlContent).performClick();
            pick(edit, imageFile("shot" + n));
            int count = n;
            waitUntil("upload " + n, () -> grid.getAdapter().getItemCount() == count + 1);
        }
        // The id of the second upload, taken while the server still lists the first upload at
        // index 0.
        String second = serverPhotoIds().get(1);
        cell(grid, 1).findViewById(R.id.flContent).performClick();
        Dialog look = ShadowDialog.getLatestDialog();
        look.findViewById(R.id.ivMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSetAsMain).performClick();
        // The viewer closes once the app has taken the answer, not only once the server has it.
        waitUntil("main photo", () -> serverPhotoIds().get(0).equals(second) && !look.isShowing());
        edit.findViewById(R.id.ivBack).performClick();

        // Opened again, the grid puts the main photo first, and a tap on it opens it.
        profile.getView().findViewById(R.id.tvAdd).performClick();
        RecyclerView again = start(EditPhotoActivity.class, nextStarted(main)).findViewById(R.id.rvPhotoList);
        cell(again, 0).findViewById(R.id.flContent).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        // Reads the viewer dialog's private photoList and currentPosition by reflection to see
        // which photo it opened on.
        List<PhotoItemBean> shown = field(viewer, "photoList");
        int position = field(viewer, "currentPosition");
        assertEquals(second, shown.get(position).getPhotoId());
    }

    @Test
    public void usernameChangeShowsAndATakenOneIsRefused() throws Exception {
        // A second account holds this name, so renaming to it later must be refused.
        String taken = signUp(unique("taken"), "secret1").getData().getUserName();
        me = signUp(unique("name"), "secret1");
        View tab = meTab();
        String renamed = unique("renamed");

        tab.findViewById(R.id.ivEditUsername).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.etUsername);
        // The field rejects this text outright, leaving it empty, and Continue on an empty name
        // shows the error tip.
        field.setText("bad!name");
        assertEquals("", field.getText().toString());
        dialog.findViewById(R.id.tvContinue).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvUsernameErrorTip).getVisibility());
        field.setText(renamed);
        dialog.findViewById(R.id.tvContinue).performClick();
        // The rename is asynchronous, so the test waits for the tab's name before checking the
        // server.
        waitUntil("new name shown", () -> renamed.equals(text(tab, R.id.tvName)));
        assertEquals(renamed, serverProfile().getUsername());

        // The name itself also opens the rename dialog, as the pencil icon did.
        tab.findViewById(R.id.tvName).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etUsername)).setText(taken);
        dialog.findViewById(R.id.tvContinue).performClick();
        // The refusal comes back only as a toast, so the test polls for its text.
        waitUntil("refusal", () -> "This username is already taken".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, both the tab and the server keep the earlier name.
        assertEquals(renamed, text(tab, R.id.tvName));
        assertEquals(renamed, serverProfile().getUsername());
    }
}
