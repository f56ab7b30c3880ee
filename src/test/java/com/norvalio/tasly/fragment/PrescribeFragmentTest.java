/*
 * Drives the prescription screens end to end under Robolectric: a user is logged in, the
 * prescription tab is opened, the add form and its products page are filled and submitted, and the
 * list rows and what APIChuFang then returns from the back end are checked. The static helpers
 * chain real activities, and each waits on the main looper with idleUntil before it reads views.
 * Picker, diagnosis and gallery answers are handed back with receiveResult, as the system would
 * deliver them. Prescriptions are seeded through ChuFang_Instance, while backend.Services decides
 * whether a review has passed, so in home the order register, then passReview, then logIn matters.
 */
package com.norvalio.tasly.fragment;

import static com.norvalio.tasly.StartFlow.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.StartFlow;
import com.norvalio.tasly.controler.ChufangInfoList;
import com.norvalio.tasly.controler.Fra_BaseInfo.Fra_ChuFangInfoF;
import com.norvalio.tasly.controler.Fra_BaseInfo.Fra_ChuFangInfoL;
import com.norvalio.tasly.controler.Fra_BaseInfo.Fra_ChuFangSuccess;
import com.norvalio.tasly.controler.Fra_BaseInfo.Fra_ChuFangZD;
import com.norvalio.tasly.controler.HospitalList;
import com.norvalio.tasly.controler.ProductList;
import com.norvalio.tasly.instance.ChuFang_Instance;
import com.norvalio.tasly.instance.User_Instance;
import com.norvalio.tasly.model.Model_ChuFang;
import com.norvalio.tasly.request.APIChuFang;
import com.norvalio.tasly.sharedpreferences.SharedPreferencesManager;
import com.norvalio.tasly.tool.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Nothing in this class resets shared singletons between tests, and each test logs in with its own
 * social-security number.
 */
@RunWith(RobolectricTestRunner.class)
public class PrescribeFragmentTest {

    /** Logs in (after the stand-in passed the review, if asked) and waits for the left menu's review state. */
    public static MainActivity home(String sheBaoNum, boolean passed) throws Exception {
        // Registration goes straight through User_Instance rather than the register screens, with
        // an empty mail address.
        com.norvalio.tasly.controler.Login login = StartFlow.launch();
        User_Instance.getInstance().register(sheBaoNum, "", "pw-fra");
        // passReview runs before logIn, so the review state the home screen fetches after login
        // already includes it.
        if (passed) {
            backend.Services.passReview(sheBaoNum);
        }
        MainActivity home = StartFlow.logIn(login, sheBaoNum, "pw-fra");
        // The left menu's state label fills asynchronously; waiting until it is non-empty means
        // the review state has arrived before tab() decides, for example, whether the add row
        // shows.
        idleUntil(() -> !text(home, R.id.leftmenu_state).isEmpty());
        return home;
    }

    /**
     * Switches to the knowledge tab and back so the prescription list is rebuilt and reloaded
     * instead of keeping rows from an earlier load; it returns once the new list has an adapter.
     */
    static ListView tab(MainActivity home) {
        home.findViewById(R.id.menu_knowledge_rel).performClick();
        // Waiting for the list view to disappear proves the switch replaced the prescription page;
        // without it, the next wait could match the old list and its stale adapter.
        idleUntil(() -> home.findViewById(R.id.listView_chuFangList) == null);
        home.findViewById(R.id.menu_chufang_rel).performClick();
        idleUntil(() -> home.findViewById(R.id.listView_chuFangList) != null
                && ((ListView) home.findViewById(R.id.listView_chuFangList)).getAdapter() != null);
        return home.findViewById(R.id.listView_chuFangList);
    }

    /** Opens the picker that the view starts, picks its first row and hands the answer back. */
    static void pick(Activity from, View opens, Class<? extends Activity> picker) {
        opens.performClick();
        // The picker is the activity that the click started, and it is expected to be of the given
        // class.
        Activity list = StartFlow.next(from, picker);
        ListView rows = list.findViewById(R.id.picker_list);
        // Clicking row 0 picks the first hospital, prescription text or product; the picker sets
        // its result code and intent in response.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // Robolectric does not carry results between activities by itself, so the picker's result
        // is fed to the caller's onActivityResult, matched by the picker's launch intent.
        shadowOf(from).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** Answers the gallery that the photo button's dialog opens with a picture file. */
    public static void photo(Activity from, View button) throws Exception {
        button.performClick();
        // The gallery choice is the dialog's negative button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A one-element array lets the lambda store the started intent, since a local it captures
        // must be effectively final.
        Intent[] gallery = {null};
        // The gallery may be started only after queued looper work runs, so this polls until an
        // activity start is recorded.
        idleUntil(() -> (gallery[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_PICK, gallery[0].getAction());
        // A real 40x30 PNG on disk, so the screen can decode the returned Uri into an image.
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK with the file Uri as data answers the gallery request as a picked image.
        shadowOf(from).receiveResult(gallery[0], Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Hospital and prescription text from the pickers, the doctor typed, today's date from the date dialog. */
    static void fill(Fra_ChuFangInfoF form) {
        pick(form, form.findViewById(R.id.morehospital), HospitalList.class);
        ((TextView) form.findViewById(R.id.layout2_right1)).setText("李医生");
        form.findViewById(R.id.moredate).performClick();
        // Idling lets the date dialog be shown before ShadowAlertDialog reads it; the positive
        // button then accepts the preset date.
        shadowOf(form.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pick(form, form.findViewById(R.id.morecf), ChufangInfoList.class);
        // The diagnosis is entered on its own screen; its save button sets the result that is
        // handed back like a picker's.
        form.findViewById(R.id.morezd).performClick();
        Fra_ChuFangZD diagnosis = StartFlow.next(form, Fra_ChuFangZD.class);
        ((TextView) diagnosis.findViewById(R.id.chufang_zdValue)).setText("2型糖尿病 'E11'");
        diagnosis.findViewById(R.id.save).performClick();
        shadowOf(form).receiveResult(diagnosis.getIntent(), shadowOf(diagnosis).getResultCode(), shadowOf(diagnosis).getResultIntent());
    }

    /** Sends the products page, confirms the upload dialog and goes back from Fra_ChuFangSuccess. */
    static void submit(Fra_ChuFangInfoL products) {
        // The upload confirmation appears only after this click, not at once.
        products.findViewById(R.id.register_nextStep).performClick();
        // Another dialog, such as the photo choice, may still be the latest; only a showing dialog
        // whose positive button reads view_dialogOk is taken as the upload confirmation.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE) != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && products.getString(R.string.view_dialogOk).equals(
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The success page's next-step button leads back toward the list.
        StartFlow.next(products, Fra_ChuFangSuccess.class).findViewById(R.id.register_nextStep).performClick();
    }

    /** The add form, opened with the list's add button once the form has loaded. */
    static Fra_ChuFangInfoF addForm(MainActivity home) {
        // The add row is expected to show here; in the first test, with no passed review, it is
        // GONE.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rel_add).getVisibility());
        home.findViewById(R.id.add).performClick();
        Fra_ChuFangInfoF form = StartFlow.next(home, Fra_ChuFangInfoF.class);
        // The form sets its click listeners only once its data has loaded; clicks made earlier
        // would do nothing.
        idleUntil(() -> form.findViewById(R.id.morehospital).hasOnClickListeners());
        return form;
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsThePrescriptionsAndARefusedOneIsCompleted() throws Exception {
        // The review is left unpassed, so this user's prescription can be shown as refused.
        MainActivity home = home("120101198001010021", false);
        Model_ChuFang c = new Model_ChuFang();
        c.setHospital("天津医科大学总医院");
        c.setDoctor("王医生");
        c.setTime("2015-06-01");
        c.setZhenDuanInfo("糖尿病");
        c.setInfo("阿卡波糖片");
        // Added before the tab opens, so the first list load includes it.
        ChuFang_Instance.getInstance().add(c);

        ListView list = tab(home);
        assertEquals(View.GONE, home.findViewById(R.id.rel_add).getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("王医生", ((TextView) row.findViewById(R.id.up_left)).getText().toString());
        assertEquals("审核未通过", ((TextView) row.findViewById(R.id.up_middle)).getText().toString());
        assertEquals("天津医科大学总医院", ((TextView) row.findViewById(R.id.mid_left)).getText().toString());

        // Clicking the row opens the same form in show mode, filled from this record once it
        // loads.
        list.performItemClick(row, 0, 0);
        Fra_ChuFangInfoF shown = StartFlow.next(home, Fra_ChuFangInfoF.class);
        idleUntil(() -> text(shown, R.id.layout1_right1).equals("天津医科大学总医院"));
        assertEquals("王医生", text(shown, R.id.layout2_right1));
        assertEquals("2015-06-01", text(shown, R.id.pickdate));
        assertEquals("阿卡波糖片", text(shown, R.id.layout5_right1));

        // refused for its photo and products only: the text stays as it is
        assertFalse(shown.findViewById(R.id.layout2_right1).isEnabled());
        shown.findViewById(R.id.register_nextStep).performClick();
        Fra_ChuFangInfoL products = StartFlow.next(shown, Fra_ChuFangInfoL.class);
        // As in addForm, the products page is used only after its listeners are set.
        idleUntil(() -> products.findViewById(R.id.register_chuFangInfoBtnChanPin).hasOnClickListeners());
        pick(products, products.findViewById(R.id.register_chuFangInfoBtnChanPin), ProductList.class);
        photo(products, products.findViewById(R.id.register_chuFangInfoBtnChuFang));
        // With a product and a photo sent again, the reloaded list should show the record as under
        // review.
        submit(products);
        list = tab(home);
        row = list.getAdapter().getView(0, null, list);
        assertEquals("审核中", ((TextView) row.findViewById(R.id.up_middle)).getText().toString());
    }

    @Test
    public void aRefusedPrescriptionIsDeletedAtTheStandIn() throws Exception {
        MainActivity home = home("120101198001011821", false);
        Model_ChuFang c = new Model_ChuFang();
        c.setHospital("天津医科大学总医院");
        c.setDoctor("王医生");
        ChuFang_Instance.getInstance().add(c);
        ListView list = tab(home);
        StartFlow.confirmDeleteFirst(list);// the stand-in is asked off the main thread: the row stays till it answers
        // Checked right after confirming and before any idling, so the row is still there.
        assertEquals(1, list.getAdapter().getCount());
        idleUntil(() -> list.getAdapter().getCount() == 0);
        // getBaseInfo with the user's uid and an early cutoff date lists every prescription the
        // back end holds for that user; an empty list means the delete reached it.
        assertEquals(0, new APIChuFang().getBaseInfo(Method.getUid(), "1900-09-09").getRes().size());
    }

    @Test
    public void addedPrescriptionReachesSuccessAndIsListed() throws Exception {
        MainActivity home = home("120101198001010022", true);
        // The passed user starts with no prescriptions.
        assertEquals(0, tab(home).getAdapter().getCount());
        Fra_ChuFangInfoF form = addForm(home);

        // Pressing next on an empty form is refused: a toast shows the hospital hint, and no
        // activity is started.
        form.findViewById(R.id.register_nextStep).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(form.getString(R.string.register_cf_Layout1Ritht1Hint), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(form).getNextStartedActivity());

        fill(form);
        // The hospital and prescription text come from pickers, so they are captured here to
        // compare with the list row, not hard-coded.
        String hospital = text(form, R.id.layout1_right1), info = text(form, R.id.layout5_right1);
        // The date is only checked by shape, four digits, then two, then two, because it is
        // today's date.
        assertTrue(text(form, R.id.pickdate).matches("\\d{4}-\\d{2}-\\d{2}"));
        form.findViewById(R.id.register_nextStep).performClick();

        Fra_ChuFangInfoL products = StartFlow.next(form, Fra_ChuFangInfoL.class);
        idleUntil(() -> products.findViewById(R.id.register_chuFangInfoBtnChanPin).hasOnClickListeners());
        // An empty products page is refused with a toast before anything is picked.
        products.findViewById(R.id.register_nextStep).performClick();
        assertEquals("请完善此页信息", ShadowToast.getTextOfLatestToast());
        pick(products, products.findViewById(R.id.register_chuFangInfoBtnChanPin), ProductList.class);
        assertEquals(1, ((ListView) products.findViewById(R.id.listViewProduct)).getAdapter().getCount());
        photo(products, products.findViewById(R.id.register_chuFangInfoBtnChuFang));
        submit(products);

        ListView list = tab(home);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("李医生", ((TextView) row.findViewById(R.id.up_left)).getText().toString());
        assertEquals(hospital, ((TextView) row.findViewById(R.id.mid_left)).getText().toString());
        assertEquals(info, ((TextView) row.findViewById(R.id.down_left)).getText().toString());
        assertEquals("审核中", ((TextView) row.findViewById(R.id.up_middle)).getText().toString());
        // The diagnosis, quotes included, is read back unchanged from the back end.
        assertEquals("2型糖尿病 'E11'", new APIChuFang().getBaseInfo(Method.getUid(), "1900-09-09").getRes().get(0).getZhenDuanInfo());

        // under review the photo is locked: submitting only shows the success page, once
        list.performItemClick(row, 0, 0);
        Fra_ChuFangInfoF shown = StartFlow.next(home, Fra_ChuFangInfoF.class);
        idleUntil(() -> text(shown, R.id.layout2_right1).equals("李医生"));
        shown.findViewById(R.id.register_nextStep).performClick();
        Fra_ChuFangInfoL locked = StartFlow.next(shown, Fra_ChuFangInfoL.class);
        // A disabled photo button marks that the page has loaded in its locked state.
        idleUntil(() -> !locked.findViewById(R.id.register_chuFangInfoBtnChuFang).isEnabled());
        // The latest dialog is remembered so the check can show that no new confirmation dialog
        // appears.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        locked.findViewById(R.id.register_nextStep).performClick();
        // In this state the next step goes straight to the success page, without an upload
        // confirmation.
        StartFlow.next(locked, Fra_ChuFangSuccess.class);
        // One second of real time, then the pending looper tasks, gives any delayed dialog a
        // chance to appear before the check.
        Thread.sleep(1000);
        shadowOf(locked.getMainLooper()).idle();
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void refusedAddShowsTheServersMessageAndIsSentAgain() throws Exception {
        // The review is passed so that adding is allowed.
        MainActivity home = home("120101198001010023", true);
        tab(home);
        Fra_ChuFangInfoF form = addForm(home);
        fill(form);
        // a log-in elsewhere replaces the token, so the stand-in refuses the new prescription
        String token = User_Instance.getInstance().login("120101198001010023", "pw-fra").getToken();
        form.findViewById(R.id.register_nextStep).performClick();
        // The back end's refusal reaches the user as a toast, and the form stays open.
        idleUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(form).getNextStartedActivity());

        // Saving the new token where the app reads it lets the still-filled form succeed on the
        // next press, without filling it again.
        SharedPreferencesManager.getInstance().save("user", "token", token);
        form.findViewById(R.id.register_nextStep).performClick();
        StartFlow.next(form, Fra_ChuFangInfoL.class);
        assertEquals("李医生", new APIChuFang().getBaseInfo(Method.getUid(), "1900-09-09").getRes().get(0).getDoctor());
    }
}
