/*
 * Holds the product catalogue, loading it lazily: getProducts reads the local XML cache first and
 * asks the server only when the cache yields null. A server reply with products is stored through
 * setProducts, which also rewrites the cache; otherwise the cached list is used, and a second
 * request follows if that is null or empty. Lookups by id scan this list, while the max-number and
 * prescription queries go to the server each time and are not cached.
 */
package com.norvalio.tasly.instance;

import com.norvalio.tasly.model.Model_Product;
import com.norvalio.tasly.model.response.Response_ChuFang_ProductByChuFangId;
import com.norvalio.tasly.model.response.Response_Product_Info;
import com.norvalio.tasly.model.response.Response_Product_MaxNum;
import com.norvalio.tasly.request.APIProduct;
import com.norvalio.tasly.serializer.ProductXMLService;

import java.util.ArrayList;

public class Product_Instance {

    private ArrayList<Model_Product> products;

    APIProduct apiProduct = null;
    ArrayList<Model_Product> list = null;

    /**
     * Once a list is held it is returned without refreshing; if both cache and server give null,
     * the field stays null and the next call tries again.
     */
    public ArrayList<Model_Product> getProducts() {

        if (products == null) {
            products = cacheToModel();
            if(products == null){
                products = downInfo().getRes();
            }
        }

        return products;
    }

    public void setProducts(ArrayList<Model_Product> products) {
        this.products = products;
        this.modelToCache(this.products);
    }

    private static class SingletonHolder {
        static final Product_Instance INSTANCE = new Product_Instance();
    }

    public static Product_Instance getInstance() {
        return Product_Instance.SingletonHolder.INSTANCE;
    }

    /**
     * productId must not be null, and getProducts must yield a list or the loop throws. The first
     * product with a matching id wins; with no match an empty new Model_Product is returned rather
     * than null.
     */
    public Model_Product getProductById(String productId) {

        ArrayList<Model_Product> productArrayList = getProducts();
        Model_Product product = new Model_Product();
        for (Model_Product model_product : productArrayList) {

            if (productId.equals(model_product.getProductId())) {
                product = model_product;
                break;
            }
        }
        return product;
    }

    public Response_Product_Info downInfo() {

        apiProduct = new APIProduct();
        Response_Product_Info response = apiProduct.getInfo("2014/05/7");

        if (response == null) {
            response = new Response_Product_Info();
        } else if ((response.getRes() != null) && (response.getRes().size() > 0)) {
            list = response.getRes();
            this.setProducts(list);
        } else {
            response.setRes(cacheToModel());
            response.setStatus("true");
            response.setMes("本地缓存数据");
        }

        // A null or empty list triggers the second request.
        if ((response.getRes() == null) || (response.getRes().size() == 0)) {
            response = apiProduct.getInfo("1900-09-09");
            if (response == null) {
                response = new Response_Product_Info();
            }
        }
        return response;
    }

    public ArrayList<Model_Product> cacheToModel() {
        return ProductXMLService.XMLToModel();
    }

    public Boolean modelToCache(ArrayList<Model_Product> products) {
        ProductXMLService.ModelToXML(products);
        return true;
    }

    public Response_Product_MaxNum getMaxNum(String productId){

        apiProduct = new APIProduct();
        Response_Product_MaxNum maxNumResponse = apiProduct.getInfoById(productId);
        return maxNumResponse;
    }

    /**
     * Uses a local client and passes an empty id with "0"; gives null when the reply is null.
     */
    public ArrayList<Model_Product> getProductByChuFangId(){

        APIProduct apiProduct = new APIProduct();
        Response_ChuFang_ProductByChuFangId response = apiProduct.getProductByChuFangId("", "0");

        ArrayList<Model_Product> products = null;
        if(response != null){
            products = response.getRes();
        }

        return products;
    }

    /**
     * Returns the server's list as is, or null when there is no reply.
     */
    public ArrayList<Model_Product> getProductByChuFangId(String chuFangId){

        apiProduct = new APIProduct();
        Response_ChuFang_ProductByChuFangId response = apiProduct.getProductByChuFangId(chuFangId, "2015/09/08");

        if(response == null){
            return null;
        }else{
            return response.getRes();
        }

    }
}
