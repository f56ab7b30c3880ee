/*
 * Singleton for the current user's Model_ChuFang entries. downInfo pulls them from APIChuFang with
 * a fixed date and refreshes the XML cache through setChuFangs. It falls back to ChuFangXMLService
 * when the reply lacks a message or a list. Writes (add, update, updateProduct, delete,
 * uploadPhoto) go to the server with Method.getUid(). add also starts a background thread that
 * reruns downInfo so the list and cache catch up. model_chuFang holds one entry apart from the
 * list.
 */
package com.norvalio.tasly.instance;

import com.norvalio.tasly.model.Model_ChuFang;
import com.norvalio.tasly.model.response.Model_Response2;
import com.norvalio.tasly.model.response.Response_ChuFang_Add;
import com.norvalio.tasly.model.response.Response_ChuFang_BaseInfo;
import com.norvalio.tasly.request.APIChuFang;
import com.norvalio.tasly.request.APIPhoto;
import com.norvalio.tasly.serializer.ChuFangXMLService;
import com.norvalio.tasly.tool.Method;

import java.util.ArrayList;

public class ChuFang_Instance {

    private APIChuFang apiChuFang = null;
    private ArrayList<Model_ChuFang> chuFangs = null;
    APIPhoto apiPhoto = null;
    ArrayList<Model_ChuFang> list = null;

    /**
     * One entry kept on the singleton so callers can pass it between each other; downInfo and the
     * cache never touch it.
     */
    private Model_ChuFang model_chuFang=null;

    public Model_ChuFang getModel_chuFang() {
        return model_chuFang;
    }

    public void setModel_chuFang(Model_ChuFang model_chuFang) {
        this.model_chuFang = model_chuFang;
    }

    public ArrayList<Model_ChuFang> getChuFangs() {
        // Every call hits the network first; the cache is read only if the reply's list is null.
        chuFangs=downInfo().getRes();
        if (chuFangs == null) {
            chuFangs = cacheToModel();
            if (chuFangs == null) {
                // Runs when the cache also returned null; since each downInfo can make two
                // requests, this path can make up to four.
                chuFangs = downInfo().getRes();
            }

        }
        return chuFangs;
    }

    public void setChuFangs(ArrayList<Model_ChuFang> chuFangs) {
        this.chuFangs = chuFangs;
        modelToCache(this.chuFangs);
    }

    public static ChuFang_Instance getInstance() {
        return ChuFang_Instance.SingletonHolder.INSTANCE;
    }

    public Boolean modelToCache(ArrayList<Model_ChuFang> chuFangs) {
        ChuFangXMLService.ModelToXML(chuFangs);
        return true;
    }

    public ArrayList<Model_ChuFang> cacheToModel() {
        return ChuFangXMLService.XMLToModel();
    }

    public Model_Response2 uploadPhoto(String chuFangId, String base64Photo) {
        apiPhoto = new APIPhoto();
        // base64Photo is sent as given; no encoding happens here.
        Model_Response2 res = apiPhoto.uploadChuFang(Method.getUid(), chuFangId, base64Photo);
        return res;
    }


    /**
     * Here the cache is used only when the message or the list is null. A non-null empty list
     * leaves the cache unchanged and is asked for again with all data.
     */
    public Response_ChuFang_BaseInfo downInfo() {
        apiChuFang = new APIChuFang();
        // Asks for entries with a fixed date string as the query argument.
        Response_ChuFang_BaseInfo info = apiChuFang.getBaseInfo(Method.getUid(),"2015/04/07");
        if (info == null) {
            info = new Response_ChuFang_BaseInfo();
        } else if (info.getMes() == null || info.getRes() == null) {// 若网络请求过程出现故障
            // 读取本地缓存
            info.setRes(cacheToModel());
            info.setStatus("true");
            info.setMes("本地缓存数据");
        }else if (info.getRes().size()>0){
            // Only a non-empty list reaches setChuFangs, so this method never writes an empty list
            // to the cache.
            list=info.getRes();
            this.setChuFangs(list);//更新缓存
        }

        // 若无最新数据则获取所有数据
        if (info.getRes() == null || info.getRes().size() == 0) {
            // The retry's reply is returned even when its list is empty, and it is not written to
            // the cache.
            info = apiChuFang.getBaseInfo(Method.getUid(), "1900-09-09");
            if (info == null)
                info = new Response_ChuFang_BaseInfo();
        }
        return info;

    }

    public Response_ChuFang_Add add(Model_ChuFang chuFang) {
        apiChuFang = new APIChuFang();
        Response_ChuFang_Add add = apiChuFang.addChuFang(Method.getUid(), chuFang);
        // The refresh runs on a new thread, so add returns the server's reply without waiting for
        // the list and cache to update.
        new Thread(){
            @Override
            public void run() {
                ChuFang_Instance.this.downInfo();
            }
        }.start();
        return add;
    }

    public Model_Response2 update(Model_ChuFang chuFang) {
        apiChuFang = new APIChuFang();
        Model_Response2 res = apiChuFang.updateBaseInfo(Method.getUid(), chuFang);
        return res;
    }
    public Model_Response2 updateProduct(Model_ChuFang chuFang) {
        apiChuFang = new APIChuFang();
        Model_Response2 res = apiChuFang.updateProduct(Method.getUid(), chuFang);
        return res;
    }
    public Model_Response2 delete(String chuFangId) {
        apiChuFang = new APIChuFang();
        // The only call in this class that also passes Method.getToken().
        Model_Response2 res = apiChuFang.delete(Method.getUid(), Method.getToken(), chuFangId);
        return res;
    }

    private static class SingletonHolder {
        static final ChuFang_Instance INSTANCE = new ChuFang_Instance();
    }
}
