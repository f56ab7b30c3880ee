/*
 * Walks registration from Login's register button through each step against the test back end. The
 * steps are the number-and-password form, the good-mark screen, base details, four photos, the
 * special-disease record and one or more prescriptions, ending on UploadInfoSuccess. Each static
 * helper takes the current screen and returns the next one, so tests chain them, e.g.
 * prescription(menTe(photos(baseInfo(register(number()))))). Sub-screens the app starts (pickers,
 * text editors, the gallery) are built by hand from the recorded intent, and their results are
 * handed back with receiveResult. Saved data is checked through the API classes with
 * Method.getUid().
 */
package com.norvalio.tasly.controler.Register;

import static android.os.Looper.getMainLooper;
import static com.norvalio.tasly.StartFlow.idleUntil;
import static com.norvalio.tasly.StartFlow.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.StartFlow;
import com.norvalio.tasly.controler.ChufangInfoList;
import com.norvalio.tasly.controler.HospitalList;
import com.norvalio.tasly.controler.Login;
import com.norvalio.tasly.controler.ProductList;
import com.norvalio.tasly.instance.User_Instance;
import com.norvalio.tasly.model.Model_ChuFang;
import com.norvalio.tasly.model.Model_MenTe;
import com.norvalio.tasly.model.Model_User;
import com.norvalio.tasly.request.APIChuFang;
import com.norvalio.tasly.request.APIMenTe;
import com.norvalio.tasly.request.APIUser;
import com.norvalio.tasly.sharedpreferences.SharedPreferencesManager;
import com.norvalio.tasly.tool.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

/** Registration and its steps, from Login's register button, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Seeded from the clock so numbers differ between runs; being static, it keeps counting across
     * the tests of one run.
     */
    private static long seq = System.currentTimeMillis() % 1000000;

    @Test
    public void registersANewNumberThatCanLogIn() throws Exception {
        String number = number();
        register(number);
        Login login = StartFlow.launch();
        // The number just registered is already filled in on the Login screen.
        assertEquals(number, text(login, R.id.login_sheBaoNum));
        StartFlow.logIn(login, number, "abc123");
    }

    @Test
    public void registerRefusesAndSaysWhy() throws Exception {
        String taken = number();
        register(taken);
        Register form = openRegister();
        // Each row holds the number, password, repeated password, email and expected toast; every
        // row except the taken one uses a new number, so only the field under test fails.
        String[][] cases = {
                {"", "abc123", "abc123", "", "请输入社保号"},
                {number(), "abc123", "abc124", "", "两次输入的密码不一致"},
                {number(), "abc123", "abc123", "a@b", "邮箱格式不正确"},
                {taken, "abc123", "abc123", "", "该社保号已注册"}};
        for (String[] c : cases) {
            type(form, R.id.register_sheBaoNum, c[0]);
            type(form, R.id.register_password1, c[1]);
            type(form, R.id.register_password2, c[2]);
            type(form, R.id.register_email, c[3]);
            form.findViewById(R.id.register_btnSubmit).performClick();
            // Waits for the toast rather than reading it at once, so a refusal that comes after a
            // request is caught as well.
            idleUntil(() -> c[4].equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(form).getNextStartedActivity());
        }
    }

    @Test
    public void baseInfoStepSavesTheDetails() throws Exception {
        baseInfo(register(number()));
        Model_User saved = new APIUser().getInfoByUid(Method.getUid(), "1900-09-09").getRes();
        assertEquals("张三", saved.getName());
        // Spinner position 3, chosen in baseInfoFilled, is saved as 南开区.
        assertEquals("南开区", saved.getAddressArea());
        assertEquals("13900000002", saved.getPhone2());
    }

    @Test
    public void photoStepUploadsPickedImages() throws Exception {
        photos(baseInfo(register(number())));
        Model_User saved = new APIUser().getInfoByUid(Method.getUid(), "1900-09-09").getRes();
        // Lengths over 100 show that the image data, not empty strings, was stored.
        assertTrue(saved.getPhotoSheBao().length() > 100);
        assertTrue(saved.getPhotoShenFenZhengF().length() > 100);
    }

    @Test
    public void specialDiseaseStepSaves() throws Exception {
        menTe(photos(baseInfo(register(number()))));
        Model_MenTe saved = new APIMenTe().getInfoByUid(Method.getUid(), "1900-09-09").getRes();
        assertEquals("二甲双胍", saved.getYongYaoShi());
        assertEquals("糖尿病", saved.getBingZhong());
    }

    @Test
    public void prescriptionStepIsSentAndEndsOnUploadInfoSuccess() throws Exception {
        UploadInfoSuccess done = prescription(menTe(photos(baseInfo(register(number())))));
        Model_ChuFang saved = new APIChuFang().getBaseInfo(Method.getUid(), "1900-09-09").getRes().get(0);
        assertEquals("李医生", saved.getDoctor());
        assertEquals("阿卡波糖片 每日3次，盐酸二甲双胍片", saved.getInfo());
        assertEquals("2型糖尿病", saved.getZhenDuanInfo());
        assertTrue(saved.getImage().length() > 100);
        done.findViewById(R.id.uploadInfoSuccess_btnDone).performClick();
        // Done returns to Login.
        next(done, Login.class);
    }

    @Test
    public void anotherPrescriptionIsSentAsItsOwn() throws Exception {
        RegisterChuFangInfoL last = firstPage(menTe(photos(baseInfo(register(number())))), "甲医生");
        photoAndDrug(last);
        // JiXu sends this prescription and opens a fresh first page for the next one.
        last.findViewById(R.id.register_BtnJiXu).performClick();
        RegisterChuFangInfoL again = firstPage(next(last, RegisterChuFangInfoF.class), "乙医生");
        photoAndDrug(again);
        again.findViewById(R.id.register_nextStep).performClick();
        confirm();
        next(again, UploadInfoSuccess.class);
        List<Model_ChuFang> saved = new APIChuFang().getBaseInfo(Method.getUid(), "1900-09-09").getRes();
        assertEquals(2, saved.size());
        for (Model_ChuFang c : saved) {
            // The doctor's name is the failure message, so a failure names the prescription that
            // lacks its image.
            assertTrue(c.getDoctor(), c.getImage().length() > 100);
        }
    }

    @Test
    public void stepsRefusedOnceAreSentAgainAndASexChangeIsSaved() throws Exception {
        String number = number();
        RegisterBaseInfo form = baseInfoFilled(register(number));
        // sex1 is chosen before the refusal, and the retry saves "1".
        form.findViewById(R.id.register_radioButtonsex1).performClick();
        refusedOnce(form, loggedInElsewhere(number), EXPIRED);
        form.findViewById(R.id.register_nextStep).performClick();
        next(form, RegisterBasePhotoInfo.class);
        assertEquals("1", new APIUser().getInfoByUid(Method.getUid(), "1900-09-09").getRes().getSex());
        // The base-info form is still open, so switching to sex0 and pressing next again saves
        // "0".
        form.findViewById(R.id.register_radioButtonsex0).performClick();
        form.findViewById(R.id.register_nextStep).performClick();
        RegisterBasePhotoInfo photos = next(form, RegisterBasePhotoInfo.class);
        assertEquals("0", new APIUser().getInfoByUid(Method.getUid(), "1900-09-09").getRes().getSex());

        // This time the photo screen's refusal names the ID photo.
        refusedOnce(photosPicked(photos), loggedInElsewhere(number), "网络链接错误，身份证照片上传失败");
        photos.findViewById(R.id.register_nextStep).performClick();
        confirm();
        next(photos, RegisterMenTeInfo.class);
    }

    @Test
    public void prescriptionRefusedOnceWhenTheListCouldNotBeReadIsAddedAndItsRefusedDrugsAreSentAgain() throws Exception {
        String number = number();
        menTe(photos(baseInfo(register(number))));
        // The token goes stale before the first page is built, so that page's setup runs without a
        // valid token.
        String token = loggedInElsewhere(number);
        RegisterChuFangInfoF first = Robolectric.buildActivity(RegisterChuFangInfoF.class).setup().get();
        refusedOnce(firstPageFilled(first, "李医生"), token, EXPIRED);
        first.findViewById(R.id.register_nextStep).performClick();
        RegisterChuFangInfoL last = next(first, RegisterChuFangInfoL.class);
        photoAndDrug(last);
        refusedOnce(last, loggedInElsewhere(number), EXPIRED);
        last.findViewById(R.id.register_nextStep).performClick();
        confirm();
        next(last, UploadInfoSuccess.class);
    }

    // ---- the steps, as the user goes ----

    static final String EXPIRED = "登录已失效，请重新登录";

    /**
     * A 12-character prefix plus the incremented seq padded to six digits: seq 41 gives
     * "120101198001000042"; the modulo turns 999999 + 1 into "000000".
     */
    static String number() {
        return "120101198001" + String.format("%06d", ++seq % 1000000);
    }

    static Register openRegister() throws Exception {
        Login login = StartFlow.launch();
        login.findViewById(R.id.login_btnRegister).performClick();
        return next(login, Register.class);
    }

    /**
     * The password abc123 is the one the tests later log in with.
     */
    static RegisterGoodMark register(String number) throws Exception {
        Register form = openRegister();
        type(form, R.id.register_sheBaoNum, number);
        type(form, R.id.register_password1, "abc123");
        type(form, R.id.register_password2, "abc123");
        form.findViewById(R.id.register_btnSubmit).performClick();
        return next(form, RegisterGoodMark.class);
    }

    static RegisterBasePhotoInfo baseInfo(RegisterGoodMark goodMark) {
        RegisterBaseInfo form = baseInfoFilled(goodMark);
        form.findViewById(R.id.register_nextStep).performClick();
        return next(form, RegisterBasePhotoInfo.class);
    }

    static RegisterBaseInfo baseInfoFilled(RegisterGoodMark goodMark) {
        goodMark.findViewById(R.id.register_goodMark_btnStart).performClick();
        RegisterBaseInfo form = next(goodMark, RegisterBaseInfo.class);
        // The empty form is refused first, with the name toast.
        refused(form, "请输入真实姓名");
        type(form, R.id.register_baseInfoUserRealName, "张三");
        type(form, R.id.register_baseInfoUserShenFenZheng, "120101198001011234");
        type(form, R.id.register_baseInfoBeiAnPhone1, "13800000001");
        type(form, R.id.register_baseInfoBeiAnPhone2, "13900000002");
        ((Spinner) form.findViewById(R.id.register_spinnerAddress_cityDetail)).setSelection(3);
        type(form, R.id.addressDetail, "南京路1号");
        return form;
    }

    static RegisterMenTeInfo photos(RegisterBasePhotoInfo form) throws Exception {
        // Picks the four photos, goes next, confirms the upload dialog and moves on.
        photosPicked(form).findViewById(R.id.register_nextStep).performClick();
        confirm();
        return next(form, RegisterMenTeInfo.class);
    }

    static RegisterBasePhotoInfo photosPicked(RegisterBasePhotoInfo form) throws Exception {
        // With no photo yet, the social-insurance card photo is asked for first.
        refused(form, "请上传社保卡照片");
        for (int id : new int[]{R.id.register_btnPhotoSheBao, R.id.register_btnPhotoInfoMenTe,
                R.id.register_btnPhotoShenFenZheng, R.id.register_btnPhotoInfoShenFenZhengFan}) {
            photo(form, id);
        }
        return form;
    }

    /** Logs the number in elsewhere: the stand-in refuses the app's token until it takes the new one. */
    static String loggedInElsewhere(String number) throws Exception {
        return User_Instance.getInstance().login(number, "abc123").getToken();
    }

    /** The next button's save is refused and says why; the app then takes the new token. */
    static void refusedOnce(Activity form, String token, String why) {
        form.findViewById(R.id.register_nextStep).performClick();
        idleUntil(() -> why.equals(ShadowToast.getTextOfLatestToast()));
        SharedPreferencesManager.getInstance().save("user", "token", token);
    }

    static RegisterChuFangInfoF menTe(RegisterMenTeInfo form) {
        // Ticks the medication history, types the drug and picks a date.
        form.findViewById(R.id.register_menTeInfoYLCheckBox).performClick();
        type(form, R.id.register_menTeInfoYLEditText, "二甲双胍");
        pickDate(form);
        form.findViewById(R.id.register_nextStep).performClick();
        return next(form, RegisterChuFangInfoF.class);
    }

    static UploadInfoSuccess prescription(RegisterChuFangInfoF first) throws Exception {
        RegisterChuFangInfoL last = firstPage(first, "李医生");
        photoAndDrug(last);
        last.findViewById(R.id.register_nextStep).performClick();
        confirm();
        return next(last, UploadInfoSuccess.class);
    }

    static RegisterChuFangInfoL firstPage(RegisterChuFangInfoF first, String doctor) {
        firstPageFilled(first, doctor).findViewById(R.id.register_nextStep).performClick();
        return next(first, RegisterChuFangInfoL.class);
    }

    static RegisterChuFangInfoF firstPageFilled(RegisterChuFangInfoF first, String doctor) {
        // The hospital is asked for first.
        refused(first, "请选择医院");
        // Hospital entry 0; drug info and diagnosis go through text editors; prescription list
        // entry 1.
        pick(first, R.id.morehospital, HospitalList.class, 0);
        type(first, R.id.layout2_right1, doctor);
        pickDate(first);
        write(first, R.id.layout5_right1, RegisterChuFangInfo.class, R.id.chufang_InfoValue, "阿卡波糖片 每日3次");
        write(first, R.id.morezd, RegisterChuFangZD.class, R.id.chufang_zdValue, "2型糖尿病");
        pick(first, R.id.morecf, ChufangInfoList.class, 1);
        return first;
    }

    /** Opens the text screen from the view, types the value, saves and hands the result back. */
    static void write(Activity screen, int opens, Class<? extends Activity> editor, int field, String value) {
        screen.findViewById(opens).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        // Checks that the click started the expected editor before building it.
        assertEquals(editor.getName(), started.getComponent().getClassName());
        Activity text = Robolectric.buildActivity(editor, started).setup().get();
        type(text, field, value);
        text.findViewById(R.id.save).performClick();
        // Delivers the editor's result to the screen's onActivityResult.
        shadowOf(screen).receiveResult(started, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
    }

    static void photoAndDrug(RegisterChuFangInfoL last) throws Exception {
        photo(last, R.id.register_chuFangInfoBtnChuFang);
        // With only the photo in, the page is refused until a drug is picked.
        refused(last, "请完善此页信息");
        pick(last, R.id.register_chuFangInfoBtnChanPin, ProductList.class, 0);
    }

    /** Picks a gallery image for the photo button: the dialog's album choice, then the result. */
    static void photo(Activity screen, int button) throws Exception {
        File image = File.createTempFile("photo", ".png");
        // The image is written with the JVM's ImageIO to a temporary file, so the returned URI
        // points to real PNG bytes.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", image);
        screen.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Returns the file's URI as the gallery's result.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    /** Opens the picker from the button, takes an entry and hands the result back. */
    static void pick(Activity screen, int button, Class<? extends Activity> picker, int entry) {
        screen.findViewById(button).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(picker.getName(), started.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(picker, started).setup().get();
        // The shadow's performItemClick runs the list's item listener for that entry.
        shadowOf((ListView) list.findViewById(R.id.picker_list)).performItemClick(entry);
        shadowOf(screen).receiveResult(started, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    static void pickDate(Activity screen) {
        screen.findViewById(R.id.pickdate).performClick();
        // Idling shows the date dialog; its positive button accepts the date already set in it.
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Waits for the upload-success dialog and confirms it. */
    static void confirm() {
        // Waits for a showing AlertDialog whose positive button is visible before clicking it.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The next button refuses the form as it is, and says why. */
    static void refused(Activity form, String why) {
        form.findViewById(R.id.register_nextStep).performClick();
        // Reads the toast at once, because these refusals happen during the click itself.
        assertEquals(why, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
