/*
 * Keeps the current user's Model_Address list in a process-wide singleton, backed by an XML cache
 * through AddressXMLService. downInfo asks the server with "0". A non-empty reply replaces both
 * the field and the cache through setAddresss. An empty reply is filled from the cache, and if the
 * list is still empty it asks again with "1900-09-09". getAddresss reads the cache only while the
 * field is null, so it returns server data only after downInfo or setAddresss has run.
 */
package com.norvalio.tasly.instance;

import com.norvalio.tasly.model.Model_Address;
import com.norvalio.tasly.model.response.Model_Response2;
import com.norvalio.tasly.model.response.Response_Address_Add;
import com.norvalio.tasly.model.response.Response_Address_Info;
import com.norvalio.tasly.request.APIAddress;
import com.norvalio.tasly.serializer.AddressXMLService;
import com.norvalio.tasly.tool.Method;

import java.util.ArrayList;

public class Address_Instance {

    /**
     * A null value means not loaded yet, so the next getAddresss call reads the XML cache.
     */
    private ArrayList<Model_Address> addresss;

    APIAddress apiAddress=null;
    ArrayList<Model_Address> list = null;
    public ArrayList<Model_Address> getAddresss() {
        if (addresss == null){
            addresss = cacheToModel();
        }
        return addresss;
    }

    /**
     * Writes through: the field and the XML cache are replaced together, so passing a list here
     * also overwrites the stored copy.
     */
    public void setAddresss(ArrayList<Model_Address> addresss) {
        this.addresss = addresss;
        modelToCache(this.addresss);
    }

    /**
     * Holder idiom: INSTANCE is built once, when SingletonHolder is first initialized by the JVM.
     */
    public static Address_Instance getInstance() {
        return Address_Instance.SingletonHolder.INSTANCE;
    }

    public ArrayList<Model_Address> cacheToModel() {
        return AddressXMLService.XMLToModel();
    }

    public Boolean modelToCache(ArrayList<Model_Address> addreses) {
        AddressXMLService.ModelToXML(addreses);
        return true;
    }

    public Response_Address_Info downInfo() {
        list = new ArrayList<Model_Address>();
        apiAddress=new APIAddress();
        // Method.getUid() supplies the user, and "0" is the first query argument.
        Response_Address_Info info = apiAddress.getInfo(Method.getUid(), "0");
        if (info == null) {
            info = new Response_Address_Info();
        }else if(info.getRes()!=null&&info.getRes().size()>0){
            list = info.getRes();
            this.setAddresss(list);//更新缓存
        }else{
            //本地缓存
            info.setRes(cacheToModel());
            info.setMes("缓存数据");
            info.setStatus("true");
        }
        // 若无最新数据则获取所有数据
        if (info.getRes() == null || info.getRes().size() == 0) {
            info = apiAddress.getInfo(Method.getUid(), "1900-09-09");
            if (info == null)
                info = new Response_Address_Info();
        }
        return info;
    }

    /**
     * Unlike update and delete, the caller passes the uid, and the result is not reflected in the
     * local list or cache.
     */
    public Response_Address_Add add(String uid, Model_Address address) {
        apiAddress=new APIAddress();
        Response_Address_Add add = apiAddress.add(uid,address);
        return add;
    }

    public Model_Response2 update(Model_Address address) {
        apiAddress=new APIAddress();
        Model_Response2 res = apiAddress.update(address);
        return res;
    }

    public Model_Response2 delete(String addressId) {
        apiAddress=new APIAddress();
        Model_Response2 res = apiAddress.delete(Method.getUid(), addressId);
        return res;
    }

    private static class SingletonHolder {
        static final Address_Instance INSTANCE = new Address_Instance();
    }
}
