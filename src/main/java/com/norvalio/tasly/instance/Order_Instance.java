/*
 * Holds the user's order list, taken from the server when it returns any orders and otherwise from
 * the local XML cache. downInfo drives this: a non-empty server list goes through setOrders, which
 * stores it and rewrites the cache, while an empty or missing list is replaced by the cached one.
 * Adding, deleting and code sending go straight to the server and leave the stored list and cache
 * untouched.
 */
package com.norvalio.tasly.instance;

import com.norvalio.tasly.model.Model_Order;
import com.norvalio.tasly.model.response.Model_Response;
import com.norvalio.tasly.model.response.Model_Response2;
import com.norvalio.tasly.model.response.Response_Order_Add;
import com.norvalio.tasly.model.response.Response_Order_InfoByUid;
import com.norvalio.tasly.model.response.Response_Order_SendCode;
import com.norvalio.tasly.request.APIOrder;
import com.norvalio.tasly.serializer.OrderXMLService;

import java.util.ArrayList;

public class Order_Instance {

    private Model_Order order;
    private ArrayList<Model_Order> orders;

    APIOrder apiOrder = null;
    ArrayList<Model_Order> list = null;

    /**
     * The single order is held in memory only; unlike the list, it is never cached.
     */
    public Model_Order getOrder() {
        return order;
    }

    public void setOrder(Model_Order order) {
        this.order = order;
    }

    /**
     * Each call contacts the server; the cache is read here only if downInfo still ends with a
     * null list.
     */
    public ArrayList<Model_Order> getOrders() {
        orders = downInfo().getRes();
        if (orders == null) {
            orders = cacheToModel();
        }

        return orders;
    }

    public void setOrders(ArrayList<Model_Order> orders) {
        this.orders = orders;
        this.modelToCache(this.orders);
    }

    private static class SingletonHolder {
        static final Order_Instance INSTANCE = new Order_Instance();
    }

    public static Order_Instance getInstance() {
        return Order_Instance.SingletonHolder.INSTANCE;
    }

    /**
     * Always returns null, after writing the list.
     */
    public Model_Response modelToCache(ArrayList<Model_Order> orderList) {

        OrderXMLService.ModelToXML(orderList);
        return null;
    }


    public ArrayList<Model_Order> cacheToModel() {
        return OrderXMLService.XMLToModel();
    }

    public Response_Order_InfoByUid downInfo() {
        apiOrder = new APIOrder();
        Response_Order_InfoByUid response = apiOrder.getInfoByUid();

        if (response == null) {
            response = new Response_Order_InfoByUid();
        } else if ((response.getRes() != null) && (response.getRes().size() > 0)) {
            list = response.getRes();
            this.setOrders(list);
        } else {
            response.setRes(cacheToModel());
            // Only the message is changed on this path; the status stays as the server sent it.
            response.setMes("缓存数据");
        }

        // A size is never negative, so only a null list triggers the second request; an empty list
        // is returned as it is.
        if ((response.getRes() == null) || (response.getRes().size() < 0)) {
            response = apiOrder.getInfoByUid();
            if (response == null) {
                response = new Response_Order_InfoByUid();
            }
        }
        return response;
    }

    public Response_Order_Add add(Model_Order order){

        APIOrder apiOrder = new APIOrder();
        Response_Order_Add response = apiOrder.add(order);
        return response;
    }

    public Model_Response2 delete(String menteOrderId){
        APIOrder apiOrder = new APIOrder();
        Model_Response2 response = apiOrder.delete(menteOrderId);
        return response;
    }

    public Response_Order_SendCode sendCode(){
        APIOrder apiOrder = new APIOrder();
        Response_Order_SendCode response = apiOrder.sendCode();
        return response;
    }
}
