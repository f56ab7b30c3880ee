/*
 * Singleton that fetches Model_BloodSuger records through static APIBloodSuger calls and mirrors
 * them into an XML cache via BloodSugerXMLService. It also forwards add, delete and change to the
 * server. getBloodSuger always goes to the network through downInfo and writes whatever list came
 * back to the cache. It falls back to reading the cache only when that list is null. downInfo
 * replaces the cache with a non-empty reply and fills an empty one from the cache, then repeats
 * the "0" request if the list is still empty.
 */
package com.norvalio.tasly.instance;

import com.norvalio.tasly.model.Model_BloodSuger;
import com.norvalio.tasly.model.response.Model_Response2;
import com.norvalio.tasly.model.response.Response_BloodSuger_Add;
import com.norvalio.tasly.model.response.Response_BloodSuger_InfoByUid;
import com.norvalio.tasly.request.APIBloodSuger;
import com.norvalio.tasly.serializer.BloodSugerXMLService;

import java.util.ArrayList;
import java.util.List;

public class BloodSuger_Instance {

    private List<Model_BloodSuger> bloodSugers;

    /** 网络请求Service */
    APIBloodSuger apiBloodSuger=null;
    /** 临时 */
    List<Model_BloodSuger> list=null;

    public List<Model_BloodSuger> getBloodSuger() {
    // downInfo never returns null, but the null check below handles a reply whose list is null.
    bloodSugers=downInfo().getRes();
        // Runs on every path before the null check; for a non-null list the else branch writes the
        // same list to the cache again.
        setBloodSuger(bloodSugers);
        if (bloodSugers == null) {
            bloodSugers = cacheToModel();
        }
        else{
            setBloodSuger(bloodSugers);
        }
        return bloodSugers;
    }

    public void setBloodSuger(List<Model_BloodSuger> bloodSugers) {
        this.bloodSugers = bloodSugers;
        modelToCache(this.bloodSugers);

    }

    public static BloodSuger_Instance getInstance() {
        return BloodSuger_Instance.SingletonHolder.INSTANCE;
    }

    /**
     * Returns false whatever ModelToXML does; setBloodSuger ignores the result.
     */
    public boolean modelToCache(List<Model_BloodSuger> sugerlist) {
      BloodSugerXMLService.ModelToXML(sugerlist);
        return false;
    }

    public ArrayList<Model_BloodSuger> cacheToModel() {
        return BloodSugerXMLService.XMLToModel();
    }

    public Response_BloodSuger_InfoByUid downInfo() {
        apiBloodSuger = new APIBloodSuger();
        // Static call with "0" as its only argument; no uid is passed, unlike the address and
        // ChuFang requests.
        Response_BloodSuger_InfoByUid info = APIBloodSuger.getInfo("0");
        if (info == null) {
            info = new Response_BloodSuger_InfoByUid();
        } else if (info.getRes() != null && info.getRes().size() > 0) {
            list = info.getRes();
            this.setBloodSuger(list);// 更新缓存
        } else {
            // 本地缓存
            info.setRes(cacheToModel());
            info.setMes("缓存数据");
            info.setState("true");
        }
        // 若无最新数据则获取所有数据
        if (info.getRes() == null || info.getRes().size() == 0) {
            // The retry uses the same "0" argument as the first request, and its reply is returned
            // without being cached.
            info = APIBloodSuger.getInfo("0");
            if (info == null)
                info = new Response_BloodSuger_InfoByUid();
        }
        return info;
    }

    /**
     * Each write goes straight to the server; the in-memory list and cache change only on a later
     * downInfo.
     */
    public Response_BloodSuger_Add add(Model_BloodSuger bloodSuger) {
        apiBloodSuger = new APIBloodSuger();
        Response_BloodSuger_Add add = APIBloodSuger.add(bloodSuger);
        return add;
    }

    public Model_Response2 delete(String bloodSugerId) {
        apiBloodSuger = new APIBloodSuger();
        Model_Response2 res = APIBloodSuger.delete(bloodSugerId);
        return res;
    }

    public Model_Response2 change(Model_BloodSuger model_bloodSuger) {
        apiBloodSuger = new APIBloodSuger();
        Model_Response2 res = APIBloodSuger.change(model_bloodSuger);
        return res;
        }
    private static class SingletonHolder {
        static final BloodSuger_Instance INSTANCE = new BloodSuger_Instance();
    }
}
