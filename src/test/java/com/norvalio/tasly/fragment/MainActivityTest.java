/*
 * Tests the home screen, MainActivity, under Robolectric: logging in, its tabs, both sliding
 * menus, the review dialog sent through MyHandler, and the settings entries reached from the
 * menus. Most tests start from StartFlow.home with a new account number, then click views and
 * check the started activity, the latest toast, the latest dialog or SharedPreferencesManager.
 * Waits use StartFlow.idleUntil because tab lists, review state, toasts and dialogs appear only
 * after later work. Helpers read the title bar, the current tab's list, the left menu's state text
 * and the latest showing dialog.
 */
package com.norvalio.tasly.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.StartFlow;
import com.norvalio.tasly.controler.Login;
import com.norvalio.tasly.controler.Order.OrderList;
import com.norvalio.tasly.controler.Setting.Setting_Feedback;
import com.norvalio.tasly.controler.Welcome.Welcome_Splash;
import com.norvalio.tasly.instance.Message_Instance;
import com.norvalio.tasly.model.Model_Message;
import com.norvalio.tasly.model.response.Model_SHStep_GetSHState;
import com.norvalio.tasly.sharedpreferences.SharedPreferencesManager;
import com.norvalio.tasly.view.MyHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The title bar text names the tab on show, which the tests compare with string resources.
     */
    private static String title(MainActivity home) {
        return ((TextView) home.findViewById(R.id.tv_load_course)).getText().toString();
    }

    /**
     * Each tab puts its list under main_content, so this returns whichever tab's list is shown
     * now, or null if that tab has none.
     */
    private static ListView list(MainActivity home) {
        return (ListView) home.findViewById(R.id.main_content).findViewById(R.id.tab_list);
    }

    /** The left menu tells the review state once the stand-in has answered. */
    private static void reviewState(MainActivity home, String state) {
        StartFlow.idleUntil(() -> state.equals(((TextView) home.findViewById(R.id.leftmenu_state)).getText().toString()));
    }

    /**
     * Waits for a dialog that is showing and holds the given view, so an older dialog without that
     * view is not returned.
     */
    private static AlertDialog dialogWith(int id) {
        StartFlow.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(id) != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void logInReachesHomeWhoseReviewDialogOpensTheMissingParts() throws Exception {
        MainActivity home = StartFlow.home("110101199001010011", "abc123");
        // Logging in stores the guest flag as false, a non-empty token and the entered number
        // under the user key.
        assertEquals("false", SharedPreferencesManager.getInstance().read("user", "guest"));
        assertFalse(SharedPreferencesManager.getInstance().read("user", "token").isEmpty());
        assertEquals("110101199001010011", SharedPreferencesManager.getInstance().read("user", "sheBaoNum"));
        assertEquals(home.getString(R.string.framework_xiaozhishi), title(home));
        // All five tab buttons must be visible on the home screen after log-in.
        for (int tab : new int[] {R.id.menu_knowledge_rel, R.id.menu_chufang_rel, R.id.menu_gouyao_rel,
                R.id.menu_xuetang_rel, R.id.menu_xiaoxi_rel}) {
            assertTrue(home.findViewById(tab).isShown());
        }
        // the knowledge tab lists the stand-in's tips
        StartFlow.idleUntil(() -> list(home).getAdapter() != null && list(home).getAdapter().getCount() == 2);
        // List items are maps, and the title key holds the text shown for each row.
        assertEquals("血糖监测", ((java.util.Map<?, ?>) list(home).getAdapter().getItem(0)).get("title"));

        // nothing sent yet: message 8 offers all three parts
        dialogWith(R.id.gerenzongxin).findViewById(R.id.gerenzongxin).performClick();
        assertEquals("com.norvalio.tasly.controler.Fra_BaseInfo.Fra_BaseInfo",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        review();
        dialogWith(R.id.mentebingzhong).findViewById(R.id.mentebingzhong).performClick();
        assertEquals("com.norvalio.tasly.controler.Fra_BaseInfo.Fra_MenTeInfo",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        review();
        dialogWith(R.id.chufangxinxi).findViewById(R.id.chufangxinxi).performClick();
        // The prescription choice switches tab in place instead of starting an activity.
        assertEquals(home.getString(R.string.framework_chufang), title(home));

        // the left menu tells the review state; the menus slide in and out
        home.findViewById(R.id.ib_menu_left).performClick();
        // The left button toggles the left menu, and the right button opens the secondary menu.
        assertTrue(home.getSlidingMenu().isMenuShowing());
        reviewState(home, "审核未通过");
        home.findViewById(R.id.ib_menu_left).performClick();
        assertFalse(home.getSlidingMenu().isMenuShowing());
        home.findViewById(R.id.ib_menu_right).performClick();
        assertTrue(home.getSlidingMenu().isSecondaryMenuShowing());
    }

    /**
     * Posts message 8 through the MyHandler singleton with the bundle key state set to three true
     * values, which brings the review dialog back.
     */
    private static void review() {
        Message msg = new Message();
        msg.what = 8;
        Bundle bundle = new Bundle();
        bundle.putBooleanArray("state", new boolean[] {true, true, true});
        msg.obj = bundle;
        MyHandler.getInstance().sendMessage(msg);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        Login login = StartFlow.launch();
        // The account is registered with password abc123, and the form sends abc124, so the server
        // refuses it.
        com.norvalio.tasly.instance.User_Instance.getInstance().register("110101199001010022", "", "abc123");
        ((TextView) login.findViewById(R.id.login_sheBaoNum)).setText("110101199001010022");
        ((TextView) login.findViewById(R.id.login_password)).setText("abc124");
        login.findViewById(R.id.login_btnSubmit).performClick();
        StartFlow.idleUntil(() -> "社保号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused log-in stays on the login screen and starts no activity.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void menusOpenTheirScreensAndLogOut() throws Exception {
        MainActivity home = StartFlow.home("110101199001010033", "abc123");
        // About us opens its screen, while check-update only shows a toast.
        home.findViewById(R.id.rel_aboutUs).performClick();
        assertEquals("com.norvalio.tasly.controler.Setting.Setting_AboutUS",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.rel_checkupdate).performClick();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.rel_feedback).performClick();
        Setting_Feedback feedback = StartFlow.next(home, Setting_Feedback.class);
        feedback.findViewById(R.id.feedback_submit).performClick();
        // An empty submit leaves the feedback screen open; only text submits, finishes it and
        // records it in backend.Services.
        assertFalse(feedback.isFinishing());
        ((TextView) feedback.findViewById(R.id.feedback_text)).setText("希望增加'餐后'提醒铃声");
        feedback.findViewById(R.id.feedback_submit).performClick();
        StartFlow.idleUntil(() -> feedback.getString(R.string.view_dialogFeedback).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(feedback.isFinishing());
        assertTrue(backend.Services.feedbacks().contains("希望增加'餐后'提醒铃声"));

        home.findViewById(R.id.rel_address).performClick();
        assertEquals("com.norvalio.tasly.controler.Address.AddressList",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // a logged-in user starting the app again goes straight home
        Welcome_Splash splash = Robolectric.buildActivity(Welcome_Splash.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.rel_logout).performClick();
        Login login = StartFlow.next(home, Login.class);
        assertTrue(home.isFinishing());
        // Log-out finishes home, opens Login and clears the stored token.
        assertEquals("", SharedPreferencesManager.getInstance().read("user", "token"));
        // a review state that comes as the home screen closes is not shown on it
        Model_SHStep_GetSHState late = new Model_SHStep_GetSHState();
        late.setFlgState("0");
        LeftMenuFragment.mainStateSubject.notifyObserverMainChange(late);
        // The state is sent before the home screen is destroyed.
        StartFlow.controller(home).destroy();
        // the number stays filled in; an account whose review passed gets no review dialog
        assertEquals("110101199001010033", ((TextView) login.findViewById(R.id.login_sheBaoNum)).getText().toString());
        com.norvalio.tasly.instance.User_Instance.getInstance().register("110101199001010044", "", "abc123");
        // Passing the review before log-in makes the left menu show the passed state.
        backend.Services.passReview("110101199001010044");
        MainActivity again = StartFlow.logIn(login, "110101199001010044", "abc123");
        reviewState(again, "审核通过");
        // The latest dialog then lacks the personal-info choice.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.gerenzongxin));

        // after review the order list's add lands on the buy-drugs tab
        again.findViewById(R.id.rel_order).performClick();
        OrderList orders = StartFlow.next(again, OrderList.class);
        StartFlow.idleUntil(() -> ((ListView) orders.findViewById(R.id.listView_orderList)).getAdapter() != null);
        orders.findViewById(R.id.add).performClick();
        // Add on the order list finishes that list; after home resumes, its title shows the
        // drug-order tab.
        assertTrue(orders.isFinishing());
        StartFlow.controller(again).pause().resume();
        assertEquals(again.getString(R.string.durgorder), title(again));
    }

    @Test
    public void messagesTabListsCachedMessagesAndCannotBuyDialogPostsACallBack() throws Exception {
        MainActivity home = StartFlow.home("110101199001010055", "abc123");
        // log-in clears the caches: the message arrives after it
        Model_Message m = new Model_Message();
        m.setMessageId("1");
        m.setTitle("处方审核通过");
        m.setInfo("您的处方已审核通过");
        m.setImage("");
        m.setType("1");
        m.setState("0");
        m.setTime("2026-12-17");
        ArrayList<Model_Message> messages = new ArrayList<Model_Message>();
        messages.add(m);
        // The message goes into the cache after log-in, so the tab then lists exactly this one
        // row.
        Message_Instance.getInstance().modelToCache(messages);
        home.findViewById(R.id.menu_xiaoxi_rel).performClick();
        StartFlow.idleUntil(() -> list(home) != null && list(home).getAdapter() != null && list(home).getAdapter().getCount() == 1);
        assertEquals("处方审核通过", ((java.util.Map<?, ?>) list(home).getAdapter().getItem(0)).get("title"));

        // not yet reviewed: buying here is refused, a call-back is asked for instead
        reviewState(home, "审核未通过");
        home.findViewById(R.id.menu_gouyao_rel).performClick();
        // Before review passes, the buy tab shows a call-back dialog instead of the shop.
        AlertDialog dialog = dialogWith(R.id.takephone);
        dialog.findViewById(R.id.takephone).performClick();
        // An empty name is refused with a toast, and the dialog stays open for the fields to be
        // filled.
        StartFlow.idleUntil(() -> "姓名不能为空".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) dialog.findViewById(R.id.name)).setText("张三");
        ((TextView) dialog.findViewById(R.id.phone)).setText("13800000000");
        dialog.findViewById(R.id.takephone).performClick();
        StartFlow.idleUntil(() -> home.getString(R.string.buydurgok).equals(ShadowToast.getTextOfLatestToast()));
        // A filled request shows the success toast and closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
