/*
 * Tests the screens that change a user's details, photos and special-disease record, reached from
 * the home menu after PrescribeFragmentTest.home logs in. sendDetails puts complete details into
 * the back end through the app's own User_Instance call. refusedOnce makes the stored token stale
 * by logging in again, checks the refusal toast, then stores the new token so the retry succeeds.
 * reviewAgain makes the home screen fetch the review state afresh. Each test reads the saved data
 * back through the same instances.
 */
package com.norvalio.tasly.controler.Fra_BaseInfo;

import static com.norvalio.tasly.StartFlow.idleUntil;
import static com.norvalio.tasly.fragment.PrescribeFragmentTest.home;
import static com.norvalio.tasly.fragment.PrescribeFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.StartFlow;
import com.norvalio.tasly.fragment.MainActivity;
import com.norvalio.tasly.fragment.PrescribeFragmentTest;
import com.norvalio.tasly.instance.MenTe_Instance;
import com.norvalio.tasly.instance.SHState_Instance;
import com.norvalio.tasly.instance.User_Instance;
import com.norvalio.tasly.model.Model_MenTe;
import com.norvalio.tasly.model.Model_User;
import com.norvalio.tasly.sharedpreferences.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class Fra_BaseInfoTest {

    /** Complete details, sent with the app's own call. */
    private static void sendDetails() {
        Model_User u = new Model_User();
        u.setName("张三");
        u.setShenFenZhengNum("110101199001011234");
        u.setPhone1("13800000001");
        u.setPhoneType1("1");
        u.setPhone2("13800000002");
        u.setPhoneType2("2");
        u.setSex("1");
        u.setAddressArea("河西区");
        u.setAddressDetail("友谊路1号");
        // update must report state "true"; otherwise the screens opened later would have nothing
        // to show.
        assertEquals("true", User_Instance.getInstance().update(u).getState());
    }

    @Test
    public void detailsShowWhatTheStandInHoldsAndAChangeIsSaved() throws Exception {
        MainActivity home = home("120101198001010031", true);
        sendDetails();
        home.findViewById(R.id.rel_baseinfo).performClick();
        Fra_BaseInfo screen = StartFlow.next(home, Fra_BaseInfo.class);
        assertEquals("张三", text(screen, R.id.register_baseInfoUserRealName));
        assertEquals("13800000002", text(screen, R.id.register_baseInfoBeiAnPhone2));
        // Phone type "2" sent above shows as 联通 in the spinner, and sex "1" checks
        // register_radioButtonsex1.
        assertEquals("联通", ((Spinner) screen.findViewById(R.id.register_spinnerPhone_cardType2)).getSelectedItem());
        assertEquals("河西区", ((Spinner) screen.findViewById(R.id.register_spinnerAddress_cityDetail)).getSelectedItem());
        assertTrue(((CompoundButton) screen.findViewById(R.id.register_radioButtonsex1)).isChecked());

        TextView phone1 = screen.findViewById(R.id.register_baseInfoBeiAnPhone1);
        phone1.setText("");
        // An empty first phone is refused with the java_emptyBeiAnPhone1 toast, and no next screen
        // starts.
        screen.findViewById(R.id.register_nextStep).performClick();
        assertEquals(screen.getString(R.string.java_emptyBeiAnPhone1), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        phone1.setText("13900000009");
        screen.findViewById(R.id.register_nextStep).performClick();
        // With the phone filled in, next saves and opens the photo screen; downInfo then returns
        // the new phone.
        StartFlow.next(screen, Fra_BasePhotoInfo.class);
        assertEquals("13900000009", User_Instance.getInstance().downInfo().getRes().getPhone1());
    }

    /** The next button's save is refused (a log-in elsewhere replaced the token) and says why; the app then takes the new token. */
    private static void refusedOnce(Activity screen, String sheBaoNum, String why) throws Exception {
        // Logging in again issues a new token, which makes the one the app stored stale, so this
        // must come before the click.
        String token = User_Instance.getInstance().login(sheBaoNum, "pw-fra").getToken();
        screen.findViewById(R.id.register_nextStep).performClick();
        idleUntil(() -> why.equals(ShadowToast.getTextOfLatestToast()));
        // Storing the new token under user/token lets the caller's next click succeed.
        SharedPreferencesManager.getInstance().save("user", "token", token);
    }

    @Test
    public void detailsRefusedOnceAreSentAgainWithAnIdEndingInX() throws Exception {
        MainActivity home = home("120101198001010035", false);
        home.findViewById(R.id.rel_baseinfo).performClick();
        Fra_BaseInfo screen = StartFlow.next(home, Fra_BaseInfo.class);
        // On an account with no details yet, all five fields are editable.
        int[] fields = {R.id.register_baseInfoUserRealName, R.id.register_baseInfoUserShenFenZheng,
                R.id.register_baseInfoBeiAnPhone1, R.id.register_baseInfoBeiAnPhone2, R.id.addressDetail};
        String[] values = {"李四", "11010119900101123X", "13800000001", "13800000002", "友谊路2号"};
        for (int i = 0; i < fields.length; i++) {
            assertTrue(screen.findViewById(fields[i]).isEnabled());
            ((TextView) screen.findViewById(fields[i])).setText(values[i]);
        }
        refusedOnce(screen, "120101198001010035", "登录已失效，请重新登录");
        // The same click, sent again after the refusal, now saves.
        screen.findViewById(R.id.register_nextStep).performClick();
        StartFlow.next(screen, Fra_BasePhotoInfo.class);
        // The ID number ending in X is saved exactly as typed.
        assertEquals("11010119900101123X", User_Instance.getInstance().downInfo().getRes().getShenFenZhengNum());
    }

    /** Back on the home screen, the left menu reads the review state again. */
    private static void reviewAgain(MainActivity home) {
        // The wait compares references, so it ends once a new state object is in place, not when a
        // value inside it changes.
        Object before = SHState_Instance.getInstance().getShState();
        StartFlow.controller(home).pause().resume();
        idleUntil(() -> SHState_Instance.getInstance().getShState() != before);
    }

    /** An account whose details and three photos are in, so that only the social-insurance card photo is refused. */
    private static Fra_BasePhotoInfo photoScreenWithNewSheBaoPhoto(String sheBaoNum) throws Exception {
        MainActivity home = home(sheBaoNum, false);
        sendDetails();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40×30 PNG, base64-encoded, is uploaded directly under each of the three type codes.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        for (String type : new String[]{"0", "1", "3"}) {
            User_Instance.getInstance().uploadPhoto(Base64.encodeToString(png.toByteArray(), Base64.DEFAULT), type);
        }
        // The menu re-reads the review state so it sees the details and photos now on file.
        reviewAgain(home);
        home.findViewById(R.id.rel_baseinfo).performClick();
        Fra_BaseInfo details = StartFlow.next(home, Fra_BaseInfo.class);
        // Details already on file are read-only, so next goes straight on to the photos.
        assertFalse(details.findViewById(R.id.register_baseInfoBeiAnPhone1).isEnabled());
        details.findViewById(R.id.register_nextStep).performClick();
        Fra_BasePhotoInfo photos = StartFlow.next(details, Fra_BasePhotoInfo.class);
        // The ID-card photo button is disabled; only the social-insurance button gets a picked
        // image.
        assertFalse(photos.findViewById(R.id.register_btnPhotoShenFenZheng).isEnabled());
        PrescribeFragmentTest.photo(photos, photos.findViewById(R.id.register_btnPhotoSheBao));
        return photos;
    }

    private static void uploaded(Fra_BasePhotoInfo photos) throws Exception {
        photos.findViewById(R.id.register_nextStep).performClick();
        // An alert whose positive button reads view_dialogOk signals that the upload finished; the
        // back end must then hold a non-empty photoSheBao.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE) != null
                && photos.getString(R.string.view_dialogOk).equals(
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString()));
        assertFalse(User_Instance.getInstance().downInfo().getRes().getPhotoSheBao().isEmpty());
    }

    @Test
    public void refusedPhotoIsChangedAndUploaded() throws Exception {
        uploaded(photoScreenWithNewSheBaoPhoto("120101198001010032"));
    }

    @Test
    public void failedUploadNamesThePhotoThatFailedAndIsSentAgain() throws Exception {
        Fra_BasePhotoInfo photos = photoScreenWithNewSheBaoPhoto("120101198001010034");
        // The toast names the photo that failed, and uploaded then sends it again.
        refusedOnce(photos, "120101198001010034", "网络链接错误，社保照片上传失败");
        uploaded(photos);
    }

    @Test
    public void specialDiseaseSavedWithoutMedicationHistoryIsCorrectedOnReopening() throws Exception {
        MainActivity home = home("120101198001010033", false);
        home.findViewById(R.id.rel_menteinfo).performClick();
        Fra_MenTeInfo screen = StartFlow.next(home, Fra_MenTeInfo.class);
        ((TextView) screen.findViewById(R.id.pickdate)).setText("2014-03-05");
        screen.findViewById(R.id.register_nextStep).performClick();
        idleUntil(screen::isFinishing);
        Model_MenTe saved = MenTe_Instance.getInstance().downInfo();
        assertEquals("0", saved.getAllergy());
        assertEquals("2014-03-05", saved.getTime());

        reviewAgain(home); // only the medication history is refused: no allergy is an answer
        home.findViewById(R.id.rel_menteinfo).performClick();
        Fra_MenTeInfo again = StartFlow.next(home, Fra_MenTeInfo.class);
        assertEquals("2014-03-05", text(again, R.id.pickdate));
        // On reopening, only the medication-history checkbox is editable; the allergy box and the
        // date are locked.
        assertTrue(again.findViewById(R.id.register_menTeInfoYLCheckBox).isEnabled());
        assertFalse(again.findViewById(R.id.register_menTeInfoGMCheckBox).isEnabled());
        assertFalse(again.findViewById(R.id.pickdate).isEnabled());
        again.findViewById(R.id.register_menTeInfoYLCheckBox).performClick();
        ((TextView) again.findViewById(R.id.register_menTeInfoYLEditText)).setText("二甲双胍");
        // One refusal and a retry, after which the typed history is saved.
        refusedOnce(again, "120101198001010033", "登录已失效，请重新登录");
        again.findViewById(R.id.register_nextStep).performClick();
        idleUntil(again::isFinishing);
        assertEquals("二甲双胍", MenTe_Instance.getInstance().downInfo().getYongYaoShi());
    }
}
