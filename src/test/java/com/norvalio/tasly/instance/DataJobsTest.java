/*
 * Exercises the *_Instance singletons against the back end that BackEnd.start brings up before
 * each test: registration and login, review state, profile and photos, prescriptions, blood sugar,
 * addresses, orders, knowledge and the local caches. The instances read the uid and token that
 * signIn stores under "user" in SharedPreferencesManager, so a later signIn switches which user
 * the calls act for. addPrescription builds a prescription with a photo and a product, ready for
 * review. The cache tests write models with modelToCache and read them back with cacheToModel,
 * including saves that fail on a null field.
 */
package com.norvalio.tasly.instance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norvalio.tasly.R;

import com.norvalio.tasly.model.Model_Address;
import com.norvalio.tasly.model.Model_Alart;
import com.norvalio.tasly.model.Model_BloodSuger;
import com.norvalio.tasly.model.Model_ChuFang;
import com.norvalio.tasly.model.Model_Message;
import com.norvalio.tasly.model.Model_MenTe;
import com.norvalio.tasly.model.Model_Order;
import com.norvalio.tasly.model.Model_OrderProductDetail;
import com.norvalio.tasly.model.Model_Product;
import com.norvalio.tasly.model.Model_User;
import com.norvalio.tasly.model.response.Model_SHStep_GetSHState;
import com.norvalio.tasly.model.response.Response_Order_Add;
import com.norvalio.tasly.model.response.Response_User_Login;
import com.norvalio.tasly.sharedpreferences.SharedPreferencesManager;
import com.norvalio.tasly.tool.Method;
import com.norvalio.tasly.view.MyHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackEnd;
import backend.Services;

/** The data jobs through the *_Instance classes, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {

    /**
     * Each test also signs in with a number used by no other test.
     */
    @Before
    public void setUp() throws Exception {
        BackEnd.start();
    }

    /** Registers and logs in; keeps uid and token where the screens keep them. */
    private static void signIn(String sheBaoNum) throws Exception {
        // Registration has to succeed, so a number can be signed in only once; a second register
        // of the same number is refused.
        assertEquals("true", User_Instance.getInstance().register(sheBaoNum, "a@b.cn", "pw").getState());
        Response_User_Login login = User_Instance.getInstance().login(sheBaoNum, "pw");
        assertEquals("true", login.getState());
        // Stored under the same keys the screens use, because the instances read uid and token
        // from there.
        SharedPreferencesManager.getInstance().save("user", "uid", login.getUid());
        SharedPreferencesManager.getInstance().save("user", "token", login.getToken());
    }

    /**
     * Collects the step code of each flag message, in order, so the steps still missing can be
     * compared with a plain list.
     */
    private static List<String> steps(Model_SHStep_GetSHState state) {
        List<String> steps = new ArrayList<>();
        state.getFlagMsg().forEach(s -> steps.add(s.getStep()));
        return steps;
    }

    @Test
    public void registerLogInAndGetReviewed() throws Exception {
        signIn("D100");
        assertEquals("该社保号已注册", User_Instance.getInstance().register("D100", "", "x").getMes());
        Response_User_Login wrong = User_Instance.getInstance().login("D100", "nope");
        assertEquals("false", wrong.getState());
        assertEquals("社保号或密码错误", wrong.getMes());

        // A new user with nothing filled in has state "0", and all four flags read true after
        // setShState.
        Model_SHStep_GetSHState state = User_Instance.getInstance().getSHState();
        assertEquals("0", state.getFlgState());
        SHState_Instance.getInstance().setShState(state);
        assertTrue(SHState_Instance.getInstance().gerenjibenxinxi && SHState_Instance.getInstance().gerentupianxinxi
                && SHState_Instance.getInstance().mentebingzhong && SHState_Instance.getInstance().chufangxinxi);

        Model_User user = new Model_User();
        user.setName("张三");
        user.setShenFenZhengNum("120101199001011234");
        user.setPhone1("13000000001");
        user.setPhoneType1("手机");
        user.setPhone2("13000000002");
        user.setPhoneType2("手机");
        user.setSex("1");
        user.setAddressArea("南开区");
        user.setAddressDetail("示例路1号");
        assertEquals("true", User_Instance.getInstance().update(user).getState());
        assertEquals("张三", User_Instance.getInstance().downInfo().getRes().getName());
        // Photo types "0" to "3" are each accepted and echoed back in the response; type "7" is
        // refused.
        for (String type : new String[]{"0", "1", "2", "3"}) {
            assertEquals(type, User_Instance.getInstance().uploadPhoto("aW1n", type).getType());
        }
        assertEquals("false", User_Instance.getInstance().uploadPhoto("aW1n", "7").getState());
        // After the profile and the four photos, exactly these four step codes remain.
        assertEquals(Arrays.asList("14", "15", "16", "17"), steps(User_Instance.getInstance().getSHState()));

        Model_MenTe menTe = new Model_MenTe();
        menTe.setBingZhong("糖尿病");
        menTe.setTime("2015-01-02");
        menTe.setYongYaoShi("二甲双胍");
        menTe.setAllergy("0");
        assertEquals("true", MenTe_Instance.getInstance().update(menTe).getState());
        assertEquals("糖尿病", MenTe_Instance.getInstance().getMenTe().getBingZhong());
        // Once the sickness details and a complete prescription exist, the state becomes "1" with
        // no steps missing.
        addPrescription("P1002");
        state = User_Instance.getInstance().getSHState();
        assertEquals("1", state.getFlgState());
        assertTrue(state.getFlagMsg().isEmpty());

        // passReview moves the user to state "2", and the prescription's state becomes "2" as
        // well.
        Services.passReview("D100");
        assertEquals("2", User_Instance.getInstance().getSHState().getFlgState());
        assertEquals("2", ChuFang_Instance.getInstance().getChuFangs().get(0).getState());
    }

    /**
     * Adds a prescription, checks it is listed with state "3" and first missing step "22", then
     * attaches the given product and a photo, and checks the product is linked by the prescription
     * id; returns that id.
     */
    private static String addPrescription(String productId) {
        Model_ChuFang chuFang = new Model_ChuFang();
        chuFang.setHospital("天津市第一中心医院");
        chuFang.setDoctor("李医生");
        chuFang.setTime("2015-07-01");
        chuFang.setZhenDuanInfo("2型糖尿病");
        chuFang.setInfo("每日两次");
        String id = ChuFang_Instance.getInstance().add(chuFang).getChuFangId();
        // get(0) works because each caller adds only one prescription for its user.
        Model_ChuFang listed = ChuFang_Instance.getInstance().getChuFangs().get(0);
        assertEquals("3", listed.getState());
        assertEquals("22", listed.getMeg().get(0).getStep());
        // The product list is replaced with a mutable list holding the one product fetched by id,
        // and then sent with updateProduct.
        listed.setProducts(new ArrayList<>(Arrays.asList(Product_Instance.getInstance().getProductById(productId))));
        assertEquals("true", ChuFang_Instance.getInstance().uploadPhoto(id, "aW1n").getState());
        assertEquals("true", ChuFang_Instance.getInstance().updateProduct(listed).getState());
        assertEquals(productId, Product_Instance.getInstance().getProductByChuFangId(id).get(0).getProductId());
        return id;
    }

    @Test
    public void prescriptionsBloodSugarAndAddressesBelongToTheirUser() throws Exception {
        signIn("D200");
        String chuFangId = addPrescription("P1001");
        Model_BloodSuger bloodSuger = new Model_BloodSuger();
        bloodSuger.setPreValue("6.1");
        bloodSuger.setAfterValue("8.2");
        bloodSuger.setTime("2015-07-01 08:00");
        String bloodSugerId = BloodSuger_Instance.getInstance().add(bloodSuger).getBloodSugerId();
        assertEquals("8.2", BloodSuger_Instance.getInstance().getBloodSuger().get(0).getAfterValue());
        Model_Address address = new Model_Address();
        address.setName("张三");
        address.setDetail("示例路1号");
        String addressId = Address_Instance.getInstance().add(Method.getUid(), address).getAddressId();
        assertEquals("示例路1号", Address_Instance.getInstance().downInfo().getRes().get(0).getDetail());

        // Signing in as a second user: deleting the first user's prescription, blood sugar record
        // or address is refused with the same message for each.
        signIn("D201");
        assertEquals("记录不存在", ChuFang_Instance.getInstance().delete(chuFangId).getMes());
        assertEquals("记录不存在", BloodSuger_Instance.getInstance().delete(bloodSugerId).getMes());
        assertEquals("记录不存在", Address_Instance.getInstance().delete(addressId).getMes());

        Model_MenTe menTe = new Model_MenTe();
        menTe.setBingZhong("高血压");
        menTe.setTime("2015-01-02");
        // Saved and fetched once while the token is valid, so the cache holds this user's sickness
        // details.
        MenTe_Instance.getInstance().update(menTe);
        MenTe_Instance.getInstance().getMenTe();

        // a stale token is refused, and the lists fall back to the cache
        SharedPreferencesManager.getInstance().save("user", "token", "stale");
        // The message marks an answer served from the cache, and the addresses still come from it.
        assertEquals("缓存数据", Address_Instance.getInstance().downInfo().getMes());
        assertEquals("示例路1号", Address_Instance.getInstance().downInfo().getRes().get(0).getDetail());
        // The cached sickness details are those fetched above for the second user.
        assertEquals("高血压", MenTe_Instance.getInstance().getMenTe().getBingZhong());
    }

    @Test
    public void ordersNeedAPassedReviewAndStayWithinTheDays() throws Exception {
        signIn("D300");
        addPrescription("P1002");
        Model_Order order = new Model_Order();
        Model_OrderProductDetail detail = new Model_OrderProductDetail();
        detail.setProductId("P1002");
        // A 60-day order for one product.
        detail.setDay("60");
        order.setProducts(new ArrayList<>(Arrays.asList(detail)));
        // Ordering is refused before the review has passed.
        assertEquals("false", Order_Instance.getInstance().add(order).getState());

        Services.passReview("D300");
        // After the review, P1002 allows 90 days; the 60-day order leaves 90 - 60 = 30, so a
        // second 60-day order is refused.
        assertEquals("90", Product_Instance.getInstance().getMaxNum("P1002").getMaxDay());
        // The verification code is six characters long.
        assertEquals(6, Order_Instance.getInstance().sendCode().getVerificationCode().length());
        Response_Order_Add added = Order_Instance.getInstance().add(order);
        assertEquals("保存成功", added.getMes());
        assertEquals("30", Product_Instance.getInstance().getMaxNum("P1002").getMaxDay());
        assertEquals("false", Order_Instance.getInstance().add(order).getState());

        Model_Order listed = Order_Instance.getInstance().getOrders().get(0);
        assertEquals(added.getOrderId(), listed.getOrderId());
        assertEquals("2", listed.getProducts().get(0).getNum());
        assertEquals("true", Order_Instance.getInstance().delete(listed.getOrderId()).getState());
    }

    @Test
    public void knowledgeAndProductsAreCached() throws Exception {
        signIn("D400");
        assertTrue(LittleTip_Instance.getInstance().getLittleTips().size() > 0);
        // Tip id "1" exists in the back end's data and can be fetched on its own.
        assertEquals("1", LittleTip_Instance.getInstance().getLittleTipById("1").getLittleTipId());
        ArrayList<Model_Product> products = Product_Instance.getInstance().downInfo().getRes();
        // downInfo also fills the product cache, so its first product matches the first one read
        // from the cache.
        assertEquals(products.get(0).getName(), Product_Instance.getInstance().cacheToModel().get(0).getName());
    }

    @Test
    public void aGuestHasNoUserAndAnIncompleteCallBackRequestFails() {
        // With no user set, getUser returns null.
        User_Instance.getInstance().setUser(null);
        assertNull(User_Instance.getInstance().getUser());
        // MyHandler is set up with the application first; idling the main looper then lets the
        // toast posted after the call show.
        MyHandler.getInstance(RuntimeEnvironment.getApplication());
        // The empty second argument makes the call-back request incomplete, so the failure toast
        // is expected.
        User_Instance.getInstance().buyDurgOne("0", "", "13000000001");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.buydurgfail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cachesRoundTrip() throws Exception {
        Model_Message message = new Model_Message();
        message.setMessageId("7");
        message.setTitle("提醒");
        Message_Instance.getInstance().modelToCache(new ArrayList<>(Arrays.asList(message)));
        assertEquals("提醒", Message_Instance.getInstance().cacheToModel().get(0).getTitle());

        Model_ChuFang chuFang = new Model_ChuFang();
        chuFang.setChuFangId("9");
        Model_Product product = new Model_Product();
        product.setProductId("P9");
        chuFang.setProducts(new ArrayList<>(Arrays.asList(product)));
        // setChuFangs is expected to write the cache, since cacheToModel then reads back the
        // nested product.
        ChuFang_Instance.getInstance().setChuFangs(new ArrayList<>(Arrays.asList(chuFang)));
        assertEquals("P9", ChuFang_Instance.getInstance().cacheToModel().get(0).getProducts().get(0).getProductId());
    }

    /** New records without an id keep their own products; a save that fails leaves the saved file. */
    @Test
    public void cachesKeepNewRecordsApartAndOutlastAFailedSave() {
        ArrayList<Model_ChuFang> chuFangs = new ArrayList<>();
        ArrayList<Model_Order> orders = new ArrayList<>();
        // Two records with no id, holding products P1 and P2; each product must come back with its
        // own record rather than being grouped under the missing id.
        for (String id : new String[]{"P1", "P2"}) {
            Model_Product product = new Model_Product();
            product.setProductId(id);
            Model_ChuFang chuFang = new Model_ChuFang();
            chuFang.setProducts(new ArrayList<>(Arrays.asList(product)));
            chuFangs.add(chuFang);
            Model_OrderProductDetail detail = new Model_OrderProductDetail();
            detail.setProductId(id);
            Model_Order order = new Model_Order();
            order.setProducts(new ArrayList<>(Arrays.asList(detail)));
            orders.add(order);
        }
        ChuFang_Instance.getInstance().modelToCache(chuFangs);
        Order_Instance.getInstance().modelToCache(orders);
        // After the first, successful save, the first record still has P1.
        assertEquals("P1", ChuFang_Instance.getInstance().cacheToModel().get(0).getProducts().get(0).getProductId());
        assertEquals("P1", Order_Instance.getInstance().cacheToModel().get(0).getProducts().get(0).getProductId());

        Model_Address address = new Model_Address();
        Model_BloodSuger bloodSuger = new Model_BloodSuger();
        Model_Alart alarm = new Model_Alart();
        alarm.setId("1");
        alarm.setAlarmDate("08:00");
        Address_Instance.getInstance().modelToCache(new ArrayList<>(Arrays.asList(address)));
        BloodSuger_Instance.getInstance().modelToCache(Arrays.asList(bloodSuger));
        Alarm_Instance.getInstance().modelToCache(new ArrayList<>(Arrays.asList(alarm)));
        // a field left null can't be written: each save fails part way
        chuFangs.get(1).setDoctor(null);
        orders.get(1).setName(null);
        address.setName(null);
        bloodSuger.setTime(null);
        alarm.setAlarmDate(null);
        ChuFang_Instance.getInstance().modelToCache(chuFangs);
        Order_Instance.getInstance().modelToCache(orders);
        Address_Instance.getInstance().modelToCache(new ArrayList<>(Arrays.asList(address)));
        BloodSuger_Instance.getInstance().modelToCache(Arrays.asList(bloodSuger));
        Alarm_Instance.getInstance().modelToCache(new ArrayList<>(Arrays.asList(alarm)));
        // After the failing saves, the second records still hold P2; the address name and blood
        // sugar time read back as empty strings, while the alarm keeps its earlier time.
        assertEquals("P2", ChuFang_Instance.getInstance().cacheToModel().get(1).getProducts().get(0).getProductId());
        assertEquals("P2", Order_Instance.getInstance().cacheToModel().get(1).getProducts().get(0).getProductId());
        assertEquals("", Address_Instance.getInstance().cacheToModel().get(0).getName());
        assertEquals("", BloodSuger_Instance.getInstance().cacheToModel().get(0).getTime());
        assertEquals("08:00", Alarm_Instance.getInstance().cacheToModel().get(0).getAlarmDate());
    }
}
