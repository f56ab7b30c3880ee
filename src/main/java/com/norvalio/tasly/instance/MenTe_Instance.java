/*
 * Keeps one shared treatment model, preferring the server copy and falling back to the local XML
 * cache. getMenTe always calls downInfo, which requests the model for the current uid. A usable
 * reply is stored through setMenTe, which also writes the cache, while an empty reply is filled
 * from the cache. If that still leaves no model, a second request is made with a different date
 * argument.
 */
package com.norvalio.tasly.instance;

import com.norvalio.tasly.model.Model_MenTe;
import com.norvalio.tasly.model.response.Model_Response2;
import com.norvalio.tasly.model.response.Response_MentTe_Info;
import com.norvalio.tasly.request.APIMenTe;
import com.norvalio.tasly.serializer.MenTeXMLService;
import com.norvalio.tasly.tool.Method;

import java.util.List;

public class MenTe_Instance {

    private Model_MenTe menTe;
    private APIMenTe apiMenTe;

    /**
     * Every call makes a network request; the cache is read here only when downInfo returns null.
     */
    public Model_MenTe getMenTe() {
        menTe = downInfo();
        if (menTe == null) {
            menTe = cacheToModel();
        }

        return menTe;
    }

    public void setMenTe(Model_MenTe menTe) {
        this.menTe = menTe;
        modelToCache(this.menTe);
    }

    private static class SingletonHolder {
        static final MenTe_Instance INSTANCE = new MenTe_Instance();
    }

    public static MenTe_Instance getInstance() {
        return MenTe_Instance.SingletonHolder.INSTANCE;
    }

    public Model_MenTe downInfo() {

        apiMenTe = new APIMenTe();

        Response_MentTe_Info response = apiMenTe.getInfoByUid(Method.getUid(), "2015/04/03");

        // A null reply becomes an empty response; a model is kept and cached only when its time
        // string is non-empty, otherwise the cache fills the reply.
        if (response == null) {
            response = new Response_MentTe_Info();
        } else if (response.getRes() != null && !response.getRes().getTime().isEmpty()) {
            setMenTe(response.getRes());
            modelToCache(response.getRes());
        } else {    //读取缓存
            response.setRes(cacheToModel());
            response.setStatus("true");
            response.setMes("本地缓存数据");
        }

        if (response.getRes() == null) {
            response = apiMenTe.getInfoByUid(Method.getUid(), "1900-09-09");
            if (response == null) {
                response = new Response_MentTe_Info();
            }
        }

        return response.getRes();
    }

    public Boolean modelToCache(Model_MenTe menTe) {
        MenTeXMLService.ModelToXML(menTe);
        return true;
    }

    /**
     * Only the first cached model is used; a null or empty list gives null.
     */
    public Model_MenTe cacheToModel() {
        List<Model_MenTe> menTeList = MenTeXMLService.XMLToModel();
        if (menTeList != null && menTeList.size() > 0) {
            return menTeList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Sends the model for the current uid; neither the stored field nor the cache changes.
     */
    public Model_Response2 update(Model_MenTe menTe) {
        apiMenTe = new APIMenTe();
        Model_Response2 response =apiMenTe.update(Method.getUid(), menTe);
        return response;
    }
}
