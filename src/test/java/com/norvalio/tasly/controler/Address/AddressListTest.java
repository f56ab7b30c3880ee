/*
 * End-to-end Robolectric test of the address screens against the back-end. It logs in through
 * StartFlow, opens AddressList, adds an address in AddressAdd, edits it in AddressEidt and deletes
 * it. Along the way it checks the validation toasts and, after each save or delete, reads the
 * stored list back through APIAddress. The helpers set a text field, wait for a given toast and
 * fetch the user's addresses.
 */
package com.norvalio.tasly.controler.Address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.StartFlow;
import com.norvalio.tasly.fragment.MainActivity;
import com.norvalio.tasly.model.Model_Address;
import com.norvalio.tasly.request.APIAddress;
import com.norvalio.tasly.tool.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AddressListTest {

    static void set(android.app.Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    static void toast(String text) {
        // Runs the looper until the latest toast equals the text, failing after StartFlow's
        // timeout.
        StartFlow.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static ArrayList<Model_Address> atStandIn() {
        // Asks the server directly for the logged-in uid's addresses, independent of what the
        // screen shows.
        return new APIAddress().getInfo(Method.getUid(), "0").getRes();
    }

    @Test
    public void anAddressIsAddedChangedAndDeletedAtTheStandIn() throws Exception {
        MainActivity home = StartFlow.home("120101199001010301", "abc123");
        home.findViewById(R.id.rel_address).performClick();
        AddressList addresses = StartFlow.next(home, AddressList.class);
        ListView list = addresses.findViewById(R.id.order_address_listview);
        StartFlow.idleUntil(() -> list.getAdapter() != null);
        // A freshly registered account starts with no addresses.
        assertEquals(0, list.getAdapter().getCount());

        addresses.findViewById(R.id.add).performClick();
        AddressAdd add = StartFlow.next(addresses, AddressAdd.class);
        set(add, R.id.order_AddressValue, "天津市河东区示例路4号");
        set(add, R.id.order_addressPostalTitle, "");
        set(add, R.id.order_addressReciver, "O'Neil");
        set(add, R.id.order_addressPhone, "13600000000");
        add.findViewById(R.id.register_btnSubmit).performClick();
        // An empty postcode blocks the save, so the screen stays open.
        toast("请输入邮编");
        assertFalse(add.isFinishing());
        set(add, R.id.order_addressPostalTitle, "300300");
        add.findViewById(R.id.register_btnSubmit).performClick();
        StartFlow.idleUntil(add::isFinishing);
        assertEquals("天津市河东区示例路4号", atStandIn().get(0).getDetail());

        // Pausing and resuming the list reloads it, which brings in the new row.
        StartFlow.controller(addresses).pause().resume();
        StartFlow.idleUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("O'Neil", ((TextView) row.findViewById(R.id.up_num)).getText().toString());
        list.performItemClick(row, 0, 0);
        AddressEidt edit = StartFlow.next(addresses, AddressEidt.class);
        // The edit screen is filled from the saved row, postcode included.
        assertEquals("300300", ((TextView) edit.findViewById(R.id.order_addressPostalTitle)).getText().toString());
        set(edit, R.id.order_addressPhone, "");
        edit.findViewById(R.id.btn_save).performClick();
        // Each save leaves exactly one required field empty, so each message is checked on its
        // own.
        toast("请输入电话");
        set(edit, R.id.order_addressPhone, "13611112222");
        set(edit, R.id.order_addressReciver, "");
        edit.findViewById(R.id.btn_save).performClick();
        toast("请输入姓名");
        set(edit, R.id.order_addressReciver, "O'Neil");
        edit.findViewById(R.id.btn_save).performClick();
        StartFlow.idleUntil(edit::isFinishing);
        assertEquals("13611112222", atStandIn().get(0).getPhone());

        StartFlow.confirmDeleteFirst(list);// the stand-in is asked off the main thread: the row stays till it answers
        assertEquals(1, list.getAdapter().getCount());
        StartFlow.idleUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, atStandIn().size());
    }
}
