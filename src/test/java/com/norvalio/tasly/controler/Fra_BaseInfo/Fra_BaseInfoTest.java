package com.norvalio.tasly.controler.Fra_BaseInfo;

import static com.norvalio.tasly.StartFlow.idleUntil;
import static com.norvalio.tasly.fragment.PrescribeFragmentTest.home;
import static com.norvalio.tasly.fragment.PrescribeFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        assertEquals("联通", ((Spinner) screen.findViewById(R.id.register_spinnerPhone_cardType2)).getSelectedItem());
        assertEquals("河西区", ((Spinner) screen.findViewById(R.id.register_spinnerAddress_cityDetail)).getSelectedItem());
        assertTrue(((CompoundButton) screen.findViewById(R.id.register_radioButtonsex1)).isChecked());

        TextView phone1 = screen.findViewById(R.id.register_baseInfoBeiAnPhone1);
        phone1.setText("");
        screen.findViewById(R.id.register_nextStep).performClick();
        assertEquals(screen.getString(R.string.java_emptyBeiAnPhone1), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        phone1.setText("13900000009");
        screen.findViewById(R.id.register_nextStep).performClick();
        StartFlow.next(screen, Fra_BasePhotoInfo.class);
        assertEquals("13900000009", User_Instance.getInstance().downInfo().getRes().getPhone1());
    }

    /** Back on the home screen, the left menu reads the review state again. */
    private static void reviewAgain(MainActivity home) {
        Object before = SHState_Instance.getInstance().getShState();
        StartFlow.controller(home).pause().resume();
        idleUntil(() -> SHState_Instance.getInstance().getShState() != before);
    }

    /** An account whose details and three photos are in, so that only the social-insurance card photo is refused. */
    private static Fra_BasePhotoInfo photoScreenWithNewSheBaoPhoto(String sheBaoNum) throws Exception {
        MainActivity home = home(sheBaoNum, false);
        sendDetails();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        for (String type : new String[]{"0", "1", "3"}) {
            User_Instance.getInstance().uploadPhoto(Base64.encodeToString(png.toByteArray(), Base64.DEFAULT), type);
        }
        reviewAgain(home);
        home.findViewById(R.id.rel_baseinfo).performClick();
        Fra_BaseInfo details = StartFlow.next(home, Fra_BaseInfo.class);
        assertFalse(details.findViewById(R.id.register_baseInfoBeiAnPhone1).isEnabled());
        details.findViewById(R.id.register_nextStep).performClick();
        Fra_BasePhotoInfo photos = StartFlow.next(details, Fra_BasePhotoInfo.class);
        assertFalse(photos.findViewById(R.id.register_btnPhotoShenFenZheng).isEnabled());
        PrescribeFragmentTest.photo(photos, photos.findViewById(R.id.register_btnPhotoSheBao));
        return photos;
    }

    @Test
    public void refusedPhotoIsChangedAndUploaded() throws Exception {
        Fra_BasePhotoInfo photos = photoScreenWithNewSheBaoPhoto("120101198001010032");
        photos.findViewById(R.id.register_nextStep).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE) != null
                && photos.getString(R.string.view_dialogOk).equals(
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString()));
        assertFalse(User_Instance.getInstance().downInfo().getRes().getPhotoSheBao().isEmpty());
    }

    @Test
    public void failedUploadNamesThePhotoThatFailed() throws Exception {
        Fra_BasePhotoInfo photos = photoScreenWithNewSheBaoPhoto("120101198001010034");
        // a log-in elsewhere replaces the token, so the stand-in refuses the upload
        User_Instance.getInstance().login("120101198001010034", "pw-fra");
        photos.findViewById(R.id.register_nextStep).performClick();
        idleUntil(() -> "网络链接错误，社保照片上传失败".equals(ShadowToast.getTextOfLatestToast()));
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
        assertTrue(again.findViewById(R.id.register_menTeInfoYLCheckBox).isEnabled());
        assertFalse(again.findViewById(R.id.register_menTeInfoGMCheckBox).isEnabled());
        assertFalse(again.findViewById(R.id.pickdate).isEnabled());
        again.findViewById(R.id.register_menTeInfoYLCheckBox).performClick();
        ((TextView) again.findViewById(R.id.register_menTeInfoYLEditText)).setText("二甲双胍");
        again.findViewById(R.id.register_nextStep).performClick();
        idleUntil(again::isFinishing);
        assertEquals("二甲双胍", MenTe_Instance.getInstance().downInfo().getYongYaoShi());
    }
}
