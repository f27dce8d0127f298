/*
 * Drives the post forms in Suggestion_Activity against the server started by AppTestBase. open
 * builds home, taps an entry, starts the form, picks a tab and waits until the pickers are filled
 * from the server. The posting cases then pick, type, sometimes take a photo, submit, and check
 * the JSON object the server wrote to its posts file. Other cases check the order of warnings for
 * missing fields, a failed sub-category lookup, and a refused post whose reason is shown while the
 * form stays open.
 */
package com.ralnevio.surakshit_safar_grp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.material.tabs.TabLayout;
import com.ralnevio.surakshit_safar_grp.Activity.MainActivity;
import com.ralnevio.surakshit_safar_grp.Activity.Suggestion_Activity;
import com.ralnevio.surakshit_safar_grp.helper.ApplicationPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

public class PostFormsTest extends AppTestBase {

    /**
     * Tab positions follow the order Suggestion_Activity adds them: Platform first, then Train.
     */
    private static final int PLATFORM = 0;
    private static final int TRAIN = 1;

    @Before
    public void signedIn() {
        // Runs before each test; posts are checked for a UserId of "1001", which comes from this
        // preference.
        ApplicationPreferences.setValue("EmployeeId", "1001", RuntimeEnvironment.getApplication());
    }

    /** Opens the form from the home entry, on the tab, once its pickers are filled from the server. */
    private static Suggestion_Activity open(int entry, int tab) throws Exception {
        // A fresh home screen per call means each form opens from a new click with its own page
        // type.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, entry);
        // The form is created only here, so statics changed between the click and this call still
        // reach its onCreate.
        Suggestion_Activity form = next(home, Suggestion_Activity.class);
        ((TabLayout) form.findViewById(R.id.tabs)).getTabAt(tab).select();
        // The wait ends when the number spinner holds more than its first entry, the station field
        // has an adapter, and the type spinner holds more than one entry. The type check is
        // skipped when its row is hidden.
        idleUntil(() -> ((Spinner) form.findViewById(R.id.spinner_trin_no)).getCount() > 1
                && ((AutoCompleteTextView) form.findViewById(R.id.autoComplete_railway_station)).getAdapter() != null
                && (!shown(form, R.id.lin_type_of_complain) || ((Spinner) form.findViewById(R.id.spinner_type_of_complain)).getCount() > 1));
        return form;
    }

    private static void pick(Activity form, int spinner, int position) {
        ((Spinner) form.findViewById(spinner)).setSelection(position);
        // Idling lets the selection listener, which the spinner posts to the main looper, run
        // before the next step.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps a station in the list that the field suggests. */
    private static void pickStation(Activity form, int position) {
        AutoCompleteTextView station = form.findViewById(R.id.autoComplete_railway_station);
        // The drop-down never opens in a test, so the field's own adapter is wrapped in a new
        // ListView and its click listener is called directly. The position is passed both as
        // position and as id.
        ListView suggestions = new ListView(form);
        suggestions.setAdapter(station.getAdapter());
        station.getOnItemClickListener().onItemClick(suggestions, null, position, position);
    }

    private static void type(Activity form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    /** Plays the camera: writes a JPEG where the intent asks, then answers RESULT_OK. */
    private static void takePhoto(Activity form) throws Exception {
        // As on a device, the public folders lie in one external storage, and exist.
        Path storage = Paths.get("target", "external-storage").toAbsolutePath();
        // Both the general root and the public folders point at one folder under target, so the
        // app's files land where the test can reach them.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        // Creates the Pictures and Downloads folders under that root so a file can be written in
        // either.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        click(form, R.id.img_image);
        // The image tap must have started an activity for a result; that intent is taken both to
        // check and to answer.
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri must carry the app's own provider authority, showing the form supplied
        // where the photo goes.
        assertEquals("com.ralnevio.surakshit_safar_grp.provider", output.getAuthority());
        // A 16 by 16 red bitmap written as JPEG at quality 90 is enough to give the post a
        // non-empty image.
        Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (OutputStream out = form.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries an empty data intent, so the form can find the photo only through the
        // output Uri it supplied.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    /** Submits, waits for the server's confirmation and presses its OK; returns the post as kept. */
    private static JSONObject submitAndConfirm(Activity form) throws Exception {
        // The wait below needs an androidx AlertDialog, while General_Dialog builds a framework
        // one, so a refusal dialog does not end this wait.
        click(form, R.id.txt_submit);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        List<String> posts = lines(server.postsFile);
        // Exactly one line: a single submit must produce a single post.
        assertEquals(1, posts.size());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Pressing OK on the confirmation must finish the form.
        assertTrue(form.isFinishing());
        // The JSON is whatever follows the first space of the line, e.g. "A {...}" gives "{...}".
        return new JSONObject(posts.get(0).substring(posts.get(0).indexOf(' ') + 1));
    }

    @Test
    public void suggestionAboutAPlatformIsPostedAndConfirmed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting before the form opens makes onCreate follow location at once instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.0258);
        here.setLongitude(72.6014);
        // follow_location applies this last known GPS position, and the post carries it as the
        // strings "23.0258" and "72.6014".
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Suggestion_Activity form = open(R.id.txt_suggestion, PLATFORM);
        // Type position 1 must become SubCategoryId "41".
        pick(form, R.id.spinner_type_of_complain, 1);
        // Number position 2 must give PlatformId "2" and PlatFormNo "Platform 2".
        pick(form, R.id.spinner_trin_no, 2);
        // Station position 1 must give PoliceStationId "11".
        pickStation(form, 1);
        type(form, R.id.edt_your_suggestion, "More lights at the foot bridge");
        JSONObject post = submitAndConfirm(form);
        // PostTypeId "4" is the page type the suggestion entry sets.
        assertEquals("4", post.getString("PostTypeId"));
        assertEquals("1001", post.getString("UserId"));
        assertEquals("41", post.getString("SubCategoryId"));
        assertEquals("2", post.getString("PlatformId"));
        assertEquals("Platform 2", post.getString("PlatFormNo"));
        assertEquals("11", post.getString("PoliceStationId"));
        assertEquals("More lights at the foot bridge", post.getString("YourSuggestion"));
        assertEquals("23.0258", post.getString("Latitude"));
        assertEquals("72.6014", post.getString("Longitude"));
    }

    @Test
    public void reportAboutATrainIsPostedWithItsPhoto() throws Exception {
        // No location permission is granted here, and neither Latitude nor Longitude is checked.
        Suggestion_Activity form = open(R.id.txt_report, TRAIN);
        // Train position 1 must give TarinNoId "101", and station position 2 PoliceStationId "12".
        pick(form, R.id.spinner_trin_no, 1);
        pickStation(form, 2);
        type(form, R.id.edt_brief_detail, "Broken window in coach S4");
        takePhoto(form);
        JSONObject post = submitAndConfirm(form);
        assertEquals("5", post.getString("PostTypeId"));
        assertEquals("101", post.getString("TarinNoId"));
        assertEquals("12901 Gujarat Mail", post.getString("TrainNo"));
        assertEquals("12", post.getString("PoliceStationId"));
        assertEquals("Broken window in coach S4", post.getString("DetailInformation"));
        // Only checks that Image decodes to some bytes; the content is not compared, because the
        // JPEG may be re-encoded on the way.
        assertTrue(Base64.decode(post.getString("Image"), Base64.DEFAULT).length > 0);
    }

    @Test
    public void photoOnThePlatformFormReachesThePost() throws Exception {
        // The same photo path through the platform form; number position 3 must give PlatformId
        // "3".
        Suggestion_Activity form = open(R.id.txt_report, PLATFORM);
        pick(form, R.id.spinner_trin_no, 3);
        pickStation(form, 3);
        type(form, R.id.edt_brief_detail, "Fight near the ticket window");
        takePhoto(form);
        JSONObject post = submitAndConfirm(form);
        assertEquals("3", post.getString("PlatformId"));
        assertTrue(Base64.decode(post.getString("Image"), Base64.DEFAULT).length > 0);
    }

    @Test
    public void theFirstMissingFieldIsWarnedOfOnEachPage() throws Exception {
        // On the confidential platform form only the first missing field is warned of: place,
        // details, type, platform number, then station. Each step supplies one field to reach the
        // next warning.
        Suggestion_Activity confidential = open(R.id.txt_confidential, PLATFORM);
        click(confidential, R.id.txt_submit);
        assertEquals(confidential.getString(R.string.place_info), ShadowToast.getTextOfLatestToast());
        type(confidential, R.id.edt_your_suggestion, "Platform 1, north end");
        click(confidential, R.id.txt_submit);
        assertEquals(confidential.getString(R.string.detail_info), ShadowToast.getTextOfLatestToast());
        type(confidential, R.id.edt_brief_detail, "Two men selling tickets");
        click(confidential, R.id.txt_submit);
        // From here the warnings are literal strings rather than string resources.
        assertEquals("Select Type of Suggestion", ShadowToast.getTextOfLatestToast());
        pick(confidential, R.id.spinner_type_of_complain, 1);
        click(confidential, R.id.txt_submit);
        // On the platform form spinner_trin_no is the platform picker, so its warning names a
        // platform number.
        assertEquals("Select Platform Number", ShadowToast.getTextOfLatestToast());
        pick(confidential, R.id.spinner_trin_no, 1);
        click(confidential, R.id.txt_submit);
        assertEquals("Select Railway Station", ShadowToast.getTextOfLatestToast());

        Suggestion_Activity suggestion = open(R.id.txt_suggestion, TRAIN);
        click(suggestion, R.id.txt_submit);
        // On the suggestion train form the type is the first thing asked for.
        assertEquals("Type of Suggestion", ShadowToast.getTextOfLatestToast());

        Suggestion_Activity report = open(R.id.txt_report, TRAIN);
        click(report, R.id.txt_submit);
        // On the report train form the order is station, train number, then brief detail, with no
        // type step.
        assertEquals("Select Railway Station", ShadowToast.getTextOfLatestToast());
        pickStation(report, 1);
        click(report, R.id.txt_submit);
        assertEquals("Select Train No", ShadowToast.getTextOfLatestToast());
        pick(report, R.id.spinner_trin_no, 1);
        click(report, R.id.txt_submit);
        assertEquals(report.getString(R.string.pl_brief_detail), ShadowToast.getTextOfLatestToast());
        // No warned submit may reach the server.
        assertTrue(lines(server.postsFile).isEmpty());
    }

    @Test
    public void aFailedTypeLookupStillAsksForTheType() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, R.id.txt_suggestion);
        // open_form has already set 4, and this overrides only the category. The form created by
        // next then asks for the sub-categories of 9 while page_type stays 4.
        MainActivity.conplain_id_pass = 9;
        Suggestion_Activity form = next(home, Suggestion_Activity.class);
        ((TabLayout) form.findViewById(R.id.tabs)).getTabAt(TRAIN).select();
        // Waits both for the numbers to load and for the server's refusal of category 9 to show as
        // a toast.
        idleUntil(() -> ((Spinner) form.findViewById(R.id.spinner_trin_no)).getCount() > 1
                && "No sub-categories for category 9.".equals(ShadowToast.getTextOfLatestToast()));
        pick(form, R.id.spinner_trin_no, 1);
        click(form, R.id.txt_submit);
        // With an empty type list the form still warns about the type instead of posting.
        assertEquals("Type of Suggestion", ShadowToast.getTextOfLatestToast());
        assertTrue(lines(server.postsFile).isEmpty());
    }

    @Test
    public void aRefusedPostShowsTheServersReason() throws Exception {
        Suggestion_Activity form = open(R.id.txt_suggestion, TRAIN);
        // Type and number are chosen but the suggestion text is left empty. The form does not
        // check that text here, so the server refuses with "YourSuggestion is empty.".
        pick(form, R.id.spinner_type_of_complain, 2);
        pick(form, R.id.spinner_trin_no, 1);
        click(form, R.id.txt_submit);
        // The refusal appears in a framework AlertDialog, the kind General_Dialog builds, holding
        // the server's message.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "YourSuggestion is empty.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(reason.isShowing());
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing OK on a refusal must leave the form open, unlike OK on a confirmation.
        assertFalse(form.isFinishing());
        assertTrue(lines(server.postsFile).isEmpty());
    }
}
