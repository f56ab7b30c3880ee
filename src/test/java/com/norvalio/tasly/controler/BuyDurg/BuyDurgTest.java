/*
 * Drives the buy-drugs flow end to end under Robolectric against the test back end.
 * reviewedOnBuyTab logs in, files a prescription for product P1001, passes review and opens the
 * buy tab. Each test then clicks through the product details, address, order options, SMS code and
 * grant screens in that order. Screens the app starts are built by hand from their recorded
 * intents, and their results are handed back with receiveResult. The helpers poll the main looper
 * through StartFlow.idleUntil until a toast, dialog or text appears, because much of the app
 * answers later. The order that was made is finally read back through APIOrder.
 */
package com.norvalio.tasly.controler.BuyDurg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.StartFlow;
import com.norvalio.tasly.controler.Order.Grant;
import com.norvalio.tasly.fragment.MainActivity;
import com.norvalio.tasly.instance.Address_Instance;
import com.norvalio.tasly.instance.ChuFang_Instance;
import com.norvalio.tasly.instance.Order_Instance;
import com.norvalio.tasly.model.Model_Address;
import com.norvalio.tasly.model.Model_ChuFang;
import com.norvalio.tasly.model.Model_Order;
import com.norvalio.tasly.model.Model_OrderProductDetail;
import com.norvalio.tasly.model.Model_Product;
import com.norvalio.tasly.model.response.Response_Order_SendCode;
import com.norvalio.tasly.request.APIOrder;
import com.norvalio.tasly.stringwidget.WheelView;
import com.norvalio.tasly.tool.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BuyDurgTest {

    /** Logs in, has P1001 prescribed, passes the review at the stand-in, and opens the buy-drugs tab. */
    public static MainActivity reviewedOnBuyTab(String sheBaoNum) throws Exception {
        // Each caller passes its own number, so every test works on a separate account.
        MainActivity home = StartFlow.home(sheBaoNum, "abc123");
        Model_ChuFang chuFang = new Model_ChuFang();
        chuFang.setHospital("天津市第一中心医院");
        chuFang.setDoctor("王医生");
        chuFang.setZhenDuanInfo("2型糖尿病");
        chuFang.setInfo("阿卡波糖片");
        chuFang.setTime("2026-12-01");
        // add assigns the prescription's id, which is copied back so that the updateProduct call
        // below targets the same prescription.
        chuFang.setChuFangId(ChuFang_Instance.getInstance().add(chuFang).getChuFangId());
        Model_Product product = new Model_Product();
        product.setProductId("P1001");
        ArrayList<Model_Product> products = new ArrayList<Model_Product>();
        products.add(product);
        chuFang.setProducts(products);
        // Products are attached only once the id exists, then sent with updateProduct.
        ChuFang_Instance.getInstance().updateProduct(chuFang);
        backend.Services.passReview(sheBaoNum);
        // Pausing and resuming the home screen makes it read the review state again; the wait
        // below holds until Method.isAudit reaches 2.
        StartFlow.controller(home).pause().resume();
        StartFlow.idleUntil(() -> Method.isAudit == 2);
        home.findViewById(R.id.menu_gouyao_rel).performClick();
        // The tab's adapter is filled later, so waiting for three rows makes sure the list is
        // ready before any test clicks it.
        StartFlow.idleUntil(() -> tab(home).getAdapter() != null && tab(home).getAdapter().getCount() == 3);
        return home;
    }

    static ListView tab(MainActivity home) {
        return (ListView) home.findViewById(R.id.main_content).findViewById(R.id.tab_list);
    }

    /** Waits until the tab's first product shows the boxes chosen. */
    static void chosen(MainActivity home, String boxes) {
        // Builds a fresh view for row 0 from the adapter and compares its medicintnum text, e.g.
        // "*3" once three boxes are chosen.
        StartFlow.idleUntil(() -> boxes.equals(((TextView) tab(home).getAdapter().getView(0, null, tab(home))
                .findViewById(R.id.medicintnum)).getText().toString()));
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void toast(String text) {
        StartFlow.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * getDeclaredField sees only fields declared on the runtime class itself, so a field inherited
     * from a superclass throws NoSuchFieldException.
     */
    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Waits for a dialog that shows this view (or a list), and gives it. */
    static AlertDialog dialog(int id) {
        // An id of 0 means a list dialog, checked with getListView; any other id must be a view
        // inside the dialog. Requiring isShowing skips an older dialog that has already closed.
        StartFlow.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && (id == 0 ? ShadowAlertDialog.getLatestAlertDialog().getListView() != null
                : ShadowAlertDialog.getLatestAlertDialog().findViewById(id) != null));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the dialog to close, so the screen has applied the pick before the caller
        // asserts on it.
        StartFlow.idleUntil(() -> !dialog.isShowing());
    }

    /** Picks a blood sugar on the order options' wheels: tens, units and tenths. */
    static void sugar(BuyDurg_OrderOption option, int id, int tens, int units, int tenths) {
        option.findViewById(id).performClick();
        // The setCurrentItem values that follow are wheel positions, not digits: (0, 2, 5) reads
        // 6.5 and (1, 1, 2) reads 11.2 in the test below.
        AlertDialog wheels = dialog(R.id.country);
        ((WheelView) wheels.findViewById(R.id.country)).setCurrentItem(tens);
        ((WheelView) wheels.findViewById(R.id.city)).setCurrentItem(units);
        ((WheelView) wheels.findViewById(R.id.dom)).setCurrentItem(tenths);
        ok(wheels);
    }

    static Response_Order_SendCode sendCode(BuyDurg_OrderOption option) throws Exception {
        Button send = option.findViewById(R.id.bt_send);
        send.performClick();
        // The button is disabled at once on click, before any reply arrives.
        assertFalse(send.isClickable());
        // While the code is valid the label counts down, starting with 有效期（.
        StartFlow.idleUntil(() -> send.getText().toString().startsWith("有效期（"));
        // A one-element array lets the lambda, which may only use effectively final locals, hand
        // out the value it polled.
        Object[] code = {null};
        StartFlow.idleUntil(() -> {
            try {
                // Polls the screen's private response_order_sendCode until the send reply is in;
                // the checked reflection exception is rethrown unchecked because the lambda cannot
                // throw it.
                return (code[0] = field(option, "response_order_sendCode")) != null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return (Response_Order_SendCode) code[0];
    }

    @Test
    public void productDaysAddressCodeGrantMakeTheOrder() throws Exception {
        MainActivity home = reviewedOnBuyTab("120101199001010101");
        // nothing chosen yet
        home.findViewById(R.id.nextstep).performClick();
        // With no product chosen yet, next step is refused with a toast.
        toast("请选择药品");

        // the product's details: 14 days by default, the wheel picks 28
        ListView list = tab(home);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The item click starts BuyDurg_Detile for a result; its intent is taken from the
        // for-result queue.
        ShadowActivity.IntentForResult forResult = shadowOf(home).getNextStartedActivityForResult();
        // Robolectric also records that start in the plain started-activity queue; draining it
        // here keeps StartFlow.next and later getNextStartedActivity calls from returning it.
        shadowOf(home).getNextStartedActivity();
        // Robolectric does not run the started screen itself, so it is built from the recorded
        // intent.
        BuyDurg_Detile detile = Robolectric.buildActivity(BuyDurg_Detile.class, forResult.intent).setup().get();
        assertEquals("阿卡波糖片", text(detile, R.id.productName));
        // The default 14 days needs 2 boxes, covering 20 days; wheel item 3 below gives 28 days, 3
        // boxes and 30 days.
        assertEquals("14天", text(detile, R.id.selectday));
        assertEquals("2盒", text(detile, R.id.num));
        assertEquals("20天", text(detile, R.id.truethday));
        detile.findViewById(R.id.selectday).performClick();
        AlertDialog days = dialog(R.id.day);
        ((WheelView) days.findViewById(R.id.day)).setCurrentItem(3);
        ok(days);
        assertEquals("28天", text(detile, R.id.selectday));
        assertEquals("3盒", text(detile, R.id.num));
        assertEquals("30天", text(detile, R.id.truethday));
        detile.findViewById(R.id.btn_save).performClick();
        assertTrue(detile.isFinishing());
        // Delivers the detail screen's result code and intent to home's onActivityResult.
        shadowOf(home).receiveResult(forResult.intent, shadowOf(detile).getResultCode(), shadowOf(detile).getResultIntent());
        // Pausing and resuming makes the tab redraw with the new choice before "*3" is checked.
        StartFlow.controller(home).pause().resume();
        chosen(home, "*3");

        // no stored address: a new one is asked for, and an empty field is refused
        home.findViewById(R.id.nextstep).performClick();
        // With no address stored, next step opens the add-address screen.
        BuyDurg_AddAddressInfo address = StartFlow.next(home, BuyDurg_AddAddressInfo.class);
        ((TextView) address.findViewById(R.id.order_AddressValue)).setText("");
        // An empty address is refused with a toast and the screen stays.
        address.findViewById(R.id.register_btnSubmit).performClick();
        toast("请输入收货地址");
        ((TextView) address.findViewById(R.id.order_AddressValue)).setText("天津市和平区示例路1号");
        ((TextView) address.findViewById(R.id.order_addressPostalTitle)).setText("300000");
        ((TextView) address.findViewById(R.id.order_addressReciver)).setText("O'Neil");
        ((TextView) address.findViewById(R.id.order_addressPhone)).setText("13800000000");
        // With all four fields filled, submit moves on to the order options.
        address.findViewById(R.id.register_btnSubmit).performClick();

        // order options: blood sugars on the wheels, the agreement, the SMS code
        BuyDurg_OrderOption option = StartFlow.next(address, BuyDurg_OrderOption.class);
        View next = option.findViewById(R.id.nextstep);
        // The next button's listener is only set once the screen has loaded, so an earlier click
        // would do nothing.
        StartFlow.idleUntil(() -> shadowOf(next).getOnClickListener() != null);
        option.findViewById(R.id.nextstep).performClick();
        // The first blood sugar is the first thing checked.
        toast("请输入餐前血糖");
        sugar(option, R.id.up_1value, 0, 2, 5);
        sugar(option, R.id.up_2value, 1, 1, 2);
        assertEquals("6.5", text(option, R.id.up_1value));
        assertEquals("11.2", text(option, R.id.up_2value));
        // The second sugar, 11.2, is drawn in the red colour resource.
        assertEquals(option.getResources().getColor(R.color.red), ((TextView) option.findViewById(R.id.up_2value)).getCurrentTextColor());
        option.findViewById(R.id.protocol).performClick();
        assertEquals(BuyDurg_Protrol.class.getName(), shadowOf(option).getNextStartedActivity().getComponent().getClassName());
        option.findViewById(R.id.nextstep).performClick();
        // With both sugars set, the missing SMS code is the next refusal.
        toast("请您发送验证码");

        // the code runs out when its timer ends
        sendCode(option);
        // Setting the private countdown to 1 lets the code expire on the next tick instead of
        // after the full wait; the button then turns clickable and reads 发送验证码 again.
        Field time = BuyDurg_OrderOption.class.getDeclaredField("time");
        time.setAccessible(true);
        time.setInt(option, 1);
        Button send = option.findViewById(R.id.bt_send);
        StartFlow.idleUntil(() -> send.isClickable() && send.getText().toString().equals("发送验证码"));
        // After expiry the old code no longer counts, so the same refusal comes back.
        option.findViewById(R.id.nextstep).performClick();
        toast("请您发送验证码");

        Response_Order_SendCode code = sendCode(option);
        TextView input = option.findViewById(R.id.ed_input);
        // Types a code sure to differ from the real one: "000001" when the real code is "000000",
        // otherwise "000000".
        input.setText(code.getVerificationCode().equals("000000") ? "000001" : "000000");
        option.findViewById(R.id.nextstep).performClick();
        toast("您输入的验证码有误");
        input.setText("");
        // Clearing the input disables next, and filling it in enables it again.
        StartFlow.idleUntil(() -> !next.isClickable());
        input.setText(code.getVerificationCode());
        StartFlow.idleUntil(next::isClickable);
        next.performClick();

        // Grant shows its page with the JavaScript interface; granting needs the tick
        Grant grant = StartFlow.next(option, Grant.class);
        WebView page = grant.findViewById(R.id.webview);
        // Grant loads buy_grant.html from the raw resources and registers a JavaScript interface
        // under DLHtml5Func.
        assertEquals("file:///android_res/raw/buy_grant.html", shadowOf(page).getLastLoadedUrl());
        assertNotNull(shadowOf(page).getJavascriptInterface("DLHtml5Func"));
        grant.findViewById(R.id.protocal).performClick();
        assertEquals(BuyDurg_GrantProtrol.class.getName(), shadowOf(grant).getNextStartedActivity().getComponent().getClassName());
        // The grant button stays disabled until the greey checkbox is ticked.
        assertFalse(grant.findViewById(R.id.grant).isEnabled());
        ((CheckBox) grant.findViewById(R.id.greey)).setChecked(true);
        grant.findViewById(R.id.grant).performClick();

        BuyDurg_OrderSuccess success = StartFlow.next(grant, BuyDurg_OrderSuccess.class);
        // granting again sends no second order
        grant.findViewById(R.id.grant).performClick();
        // Waits until the latest dialog has closed, so the second click has finished before the
        // orders are counted.
        StartFlow.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Exactly one order for the user shows that the second click sent nothing.
        assertEquals(1, new APIOrder().getInfoByUid().getRes().size());
        Model_Order made = new APIOrder().getInfoByUid().getRes().get(0);
        assertEquals("订单号：" + made.getOrderNo(), text(success, R.id.orderNo));
        assertEquals("配送日期：" + made.getPeisongDate(), text(success, R.id.peiSongTime));
        assertEquals("O'Neil", made.getName());
        assertEquals("6.5", made.getBloodSugar1());
        assertEquals("11.2", made.getBloodSugar2());
        Model_OrderProductDetail bought = made.getProducts().get(0);
        // 28 days and 3 boxes are what the detail screen's wheel picked.
        assertEquals("28", bought.getDay());
        assertEquals("3", bought.getNum());
        success.findViewById(R.id.btn_done).performClick();
        assertTrue(success.isFinishing());
        // Done closes both the success screen and the order options behind it.
        assertTrue(option.isFinishing());
    }

    @Test
    public void halfAUnitADayLastsTwiceAsManyDays() {
        // The asserted 60 days for one box equals 30 ÷ (1 × 0.5), from productGuige, productYongfa
        // and productYongLiang.
        Intent product = new Intent().putExtra("productGuige", "30").putExtra("productYongfa", "1")
                .putExtra("productYongLiang", "0.5").putExtra("productPrice", "32.50").putExtra("productNum", "");
        BuyDurg_Detile detile = Robolectric.buildActivity(BuyDurg_Detile.class, product).setup().get();
        assertEquals("1盒", text(detile, R.id.num));
        assertEquals("60天", text(detile, R.id.truethday));
    }

    @Test
    public void aStoredAddressIsChosenAndChecked() throws Exception {
        MainActivity home = reviewedOnBuyTab("120101199001010102");
        Model_Address stored = new Model_Address();
        stored.setDetail("天津市南开区示例路2号");
        stored.setPostal("300100");
        stored.setName("李四");
        stored.setPhone("13900000000");
        // Stores the address under the current uid, so the buy flow finds it.
        Address_Instance.getInstance().add(Method.getUid(), stored);
        Model_Order pending = new Model_Order();
        ArrayList<Model_OrderProductDetail> details = new ArrayList<Model_OrderProductDetail>();
        details.add(new Model_OrderProductDetail("P1001", "14", "2", "", "", "阿卡波糖片"));
        pending.setProducts(details);
        ArrayList<Model_Order> orders = new ArrayList<Model_Order>();
        orders.add(pending);
        // A pending cached order with 14 days and 2 boxes of P1001; after pause and resume the tab
        // shows "*2".
        Order_Instance.getInstance().modelToCache(orders);
        StartFlow.controller(home).pause().resume();
        chosen(home, "*2");

        home.findViewById(R.id.nextstep).performClick();
        // With a stored address, next opens a list dialog instead of the add-address screen; here
        // the dialog holds two entries.
        AlertDialog choose = dialog(0);
        assertEquals(2, choose.getListView().getCount());
        // Entry 0 is the stored address, as the ensure screen's fields then show.
        choose.getListView().performItemClick(null, 0, 0);
        Intent started = shadowOf(home).getNextStartedActivity();
        BuyDurg_EnsureAddressInfo ensure = Robolectric.buildActivity(BuyDurg_EnsureAddressInfo.class, started).setup().get();
        assertEquals("天津市南开区示例路2号", text(ensure, R.id.order_AddressValue));
        assertEquals("李四", text(ensure, R.id.order_addressReciver));

        TextView postal = ensure.findViewById(R.id.order_addressPostalTitle);
        TextView phone = ensure.findViewById(R.id.order_addressPhone);
        postal.setText("");
        // An empty postcode is refused first, then a five-digit one.
        ensure.findViewById(R.id.btn_next).performClick();
        toast("请输入邮编");
        postal.setText("30010");
        ensure.findViewById(R.id.btn_next).performClick();
        toast("请输入正确的邮编");
        postal.setText("300100");
        phone.setText("14900000000");
        // A phone starting with 149 is refused, and no screen starts.
        ensure.findViewById(R.id.btn_next).performClick();
        toast("请输入正确的电话");
        assertEquals(null, shadowOf(ensure).getNextStartedActivity());
        phone.setText("013900000000");
        // "013900000000" passes, and it is written into the cached order.
        ensure.findViewById(R.id.btn_next).performClick();
        StartFlow.next(ensure, BuyDurg_OrderOption.class);
        assertEquals("013900000000", Order_Instance.getInstance().cacheToModel().get(0).getPhone());
    }
}
