/*
 * Walks a newly signed-up user through WriteInfoActivity. Each answer is tapped in the dialog on
 * top, and the screen then opens the chooser for the next unanswered item, so the choose calls
 * must follow the screen's own order. After the answers, Continue opens PictureSelector's gallery.
 * No photos can be listed here, so the test writes a small file and calls the result listener held
 * in SelectorProviders directly. Once MainActivity starts, the profile is read back through
 * RestClient and compared with the choices made.
 */
package com.norvevio.blackdating.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbeto.datinglibrary.utils.ViewUtils;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.norvevio.blackdating.MainActivity;
import com.norvevio.blackdating.R;
import com.norvevio.blackdating.bean.UserProfileDetailBean;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.sign.activity.WriteInfoActivity;
import com.norvevio.blackdating.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The profile after registering: ten answers through DataChooseDialog and DateChooseDialog, then
 * the first photo through PictureSelector and uploadPhoto.
 */
public class WriteInfoActivityTest extends AppTestCase {

    @Test
    public void profileAnswersAndFirstPhotoReachTheServer() throws Exception {
        // signUp leaves the account signed in; its id is used to read the saved profile at the
        // end.
        String userId = signUp(unique("onboard"), "secret1").getData().getUserId();
        WriteInfoActivity activity = start(WriteInfoActivity.class);

        // Continue with nothing answered asks for the first item and opens its chooser.
        activity.findViewById(R.id.tvContinue).performClick();
        assertEquals(ViewUtils.getString(R.string.label_please_choose, ViewUtils.getString(R.string.label_Gender).toLowerCase()),
                ShadowToast.getTextOfLatestToast());
        // Each answer opens the next unanswered item by itself.
        choose("Female");
        // The dialog on top after the gender pick is saved without any row being tapped; later the
        // age is expected to be the picker's minimum age.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSave).performClick();
        settle();
        choose("4'7\" (140 cm)");
        choose("Asian");
        choose("Divorced");
        choose("Dating");
        // Two rows are ticked in this chooser and then saved with tvSave, so the relation holds
        // both.
        choose("Marriage");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSave).performClick();
        choose("Bachelor's degree");
        choose("Socially");
        choose("Never");
        choose("Yes, living at home");
        // The relation row joins both picks with ", ", in the order they were chosen.
        assertEquals("Dating, Marriage", ((TextView) activity.findViewById(R.id.tvRelation)).getText().toString());

        // This has to come right before the tap that opens the gallery.
        allowPickerTap();
        activity.findViewById(R.id.tvContinue).performClick();
        Intent gallery = nextStarted(activity);
        assertEquals(PictureSelectorSupporterActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery lists no photos under Robolectric: the pick is handed to the result
        // listener that PictureSelector keeps, as the gallery does.
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        LocalMedia media = new LocalMedia();
        // Only the real path is set here, while pick in AppTestCase also sets the compress path.
        media.setRealPath(photo.getPath());
        // List.of gives an immutable list, so it is copied into a new ArrayList for the listener.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(List.of(media)));
        // The photo upload is answered on the server's threads; the wait ends once MainActivity
        // has been started.
        waitUntil("MainActivity", () -> {
            Intent next = nextStarted(activity);
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        });

        UserProfileDetailBean profile = RestClient.getProfileInfo(userId).execute().body().getData();
        // The expected ids are what the server stored for the rows chosen above, in this order:
        // gender, ethnicity, marital, education, drink, smoke and children.
        assertEquals(Arrays.asList(1L, 2L, 2L, 8L, 2L, 1L, 2L), Arrays.asList(profile.getGender().getId(),
                profile.getEthnicity().getId(), profile.getMarital().getId(), profile.getEducation().getId(),
                profile.getDrink().getId(), profile.getSmoke().getId(), profile.getChildren().getId()));
        // Both relation picks must be stored, in the order they were ticked.
        assertEquals(Arrays.asList(2L, 8L), profile.getRelation().stream().map(item -> item.getId()).collect(Collectors.toList()));
        // Height is stored as a number, and 1 is expected for the row chosen.
        assertEquals(1, profile.getHeight());
        // No date was changed, so the birthday must match what tvAge shows and the age must be the
        // age picker's minimum.
        assertEquals(((TextView) activity.findViewById(R.id.tvAge)).getText().toString(), profile.getBirthday());
        assertEquals(activity.getResources().getInteger(R.integer.age_picker_min_age), profile.getAge());
        assertEquals(1, profile.getPhotos().size());
        // After the upload the screen must finish.
        assertTrue(activity.isFinishing());
    }

    /**
     * Taps the row with this label in the chooser on top.
     */
    private static void choose(String label) {
        // Always the topmost dialog, so each call acts on the chooser that the previous answer
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickRow((RecyclerView) dialog.findViewById(R.id.rvDataList), label);
        // settle gives the next chooser time to open before the following call looks for it.
        settle();
    }
}
