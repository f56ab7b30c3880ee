/*
 * Checks the order list and detail screens against orders stored through Order_Instance. The first
 * test reuses BuyDurgTest.reviewedOnBuyTab to get a reviewed account and stores one order. It
 * opens that order from the home menu and checks the row and the OrderDetail1 screen. It then
 * deletes the order through StartFlow.confirmDeleteFirst and waits for both the list and the back
 * end to be empty. The second test fills the cache directly, then opens OrderDetail1 for an order
 * with no products and for a number the cache lacks.
 */
package com.norvalio.tasly.controler.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.StartFlow;
import com.norvalio.tasly.controler.BuyDurg.BuyDurgTest;
import com.norvalio.tasly.fragment.MainActivity;
import com.norvalio.tasly.instance.Order_Instance;
import com.norvalio.tasly.model.Model_Order;
import com.norvalio.tasly.model.Model_OrderProductDetail;
import com.norvalio.tasly.request.APIOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void theUsersOrderIsListedShownAndDeletedAtTheStandIn() throws Exception {
        MainActivity home = BuyDurgTest.reviewedOnBuyTab("120101199001010201");
        Model_Order made = new Model_Order();
        made.setName("王五");
        made.setPhone("13700000000");
        made.setAddress("天津市河西区示例路3号");
        made.setPostal("300200");
        ArrayList<Model_OrderProductDetail> products = new ArrayList<Model_OrderProductDetail>();
        products.add(new Model_OrderProductDetail("P1001", "10", "1", "", "", "阿卡波糖片"));
        made.setProducts(products);
        // add answers 保存成功 when the order is stored.
        assertEquals("保存成功", Order_Instance.getInstance().add(made).getMes());

        home.findViewById(R.id.rel_order).performClick();
        OrderList orders = StartFlow.next(home, OrderList.class);
        ListView list = orders.findViewById(R.id.listView_orderList);
        // The list is filled later, so this waits for exactly the one order.
        StartFlow.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, orders.findViewById(R.id.rel_add).getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        // The order number is assigned by add, so it is read from the row and reused to check the
        // detail screen.
        String orderNo = text(row, R.id.up_num);
        assertEquals("新进订单", text(row, R.id.up_state));
        assertEquals("阿卡波糖片", text(row, R.id.mid_left));

        list.performItemClick(row, 0, 0);
        OrderDetail1 detail = StartFlow.next(orders, OrderDetail1.class);
        // The detail's texts are looked up from the window's decor view.
        View shown = detail.getWindow().getDecorView();
        assertEquals(orderNo, text(shown, R.id.orderNo));
        assertEquals("新进订单", text(shown, R.id.state));
        assertEquals("王五", text(shown, R.id.name));
        assertEquals("天津市河西区示例路3号", text(shown, R.id.address));
        ListView items = detail.findViewById(R.id.listview);
        // The one product line shows its count as "*1".
        assertEquals("*1", text(items.getAdapter().getView(0, null, items), R.id.num));

        StartFlow.confirmDeleteFirst(list);// the stand-in is asked off the main thread: the row stays till it answers
        assertEquals(1, list.getAdapter().getCount());
        StartFlow.idleUntil(() -> list.getAdapter().getCount() == 0);
        // The back end holds no order for the user afterwards.
        assertEquals(0, new APIOrder().getInfoByUid().getRes().size());
    }

    @Test
    public void anOrderWithoutProductsOrNoLongerCachedOpensWithoutACrash() {
        Model_Order bare = new Model_Order();
        // The product list is never set on this order.
        bare.setOrderNo("20261201001");
        ArrayList<Model_Order> cached = new ArrayList<Model_Order>();
        cached.add(bare);
        Order_Instance.getInstance().modelToCache(cached);
        OrderDetail1 detail = Robolectric.buildActivity(OrderDetail1.class, new Intent().putExtra("orderNo", "20261201001")).setup().get();
        // An order with no products opens with an empty product list.
        assertEquals(0, ((ListView) detail.findViewById(R.id.listview)).getAdapter().getCount());
        OrderDetail1 gone = Robolectric.buildActivity(OrderDetail1.class, new Intent().putExtra("orderNo", "20261201002")).setup().get();
        // An order number that is not in the cache makes the screen finish at once.
        assertTrue(gone.isFinishing());
    }
}
