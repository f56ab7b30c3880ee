/*
 * Singleton for Model_LittleTip items. getLittleTips fetches them through downInfo, which asks
 * APILittleTip with a fixed date and caches a non-empty reply via setLittleTips. An empty reply is
 * filled from LittleTipXMLService, and the request is retried with "0" if the list is still empty.
 * getLittleTipById searches only the in-memory littleTips, so it finds nothing until getLittleTips
 * or setLittleTips has filled that field.
 */
package com.norvalio.tasly.instance;

import com.norvalio.tasly.model.Model_LittleTip;
import com.norvalio.tasly.model.response.Response_LittleTip_Info;
import com.norvalio.tasly.request.APILittleTip;
import com.norvalio.tasly.serializer.LittleTipXMLService;

import java.util.ArrayList;

public class LittleTip_Instance {

    private ArrayList<Model_LittleTip> littleTips = null;

    /** 网络请求Service */
    APILittleTip apiLittleTip = null;

    /** 临时 */
    ArrayList<Model_LittleTip> list = null;

    public ArrayList<Model_LittleTip> getLittleTips() {
        // This downInfo returns the list itself rather than the response, and the null check
        // covers a reply with no list.
        littleTips = downInfo();
        if (littleTips == null) {
            littleTips = cacheToModel();
        }
        return littleTips;
    }

    /**
     * Writes through: the field and the XML cache are replaced together.
     */
    public void setLittleTips(ArrayList<Model_LittleTip> littleTips) {
        this.littleTips = littleTips;
        modelToCache(this.littleTips);
    }

    public static LittleTip_Instance getInstance() {
        return LittleTip_Instance.SingletonHolder.INSTANCE;
    }

    public ArrayList<Model_LittleTip> cacheToModel() {
        return LittleTipXMLService.XMLToModel();
    }

    public boolean modelToCache(ArrayList<Model_LittleTip> littleTips) {
        LittleTipXMLService.ModelToXML(littleTips);
        return true;
    }

    public ArrayList<Model_LittleTip> downInfo() {
        apiLittleTip = new APILittleTip();
        // The first query uses a fixed date string as its argument.
        Response_LittleTip_Info info = apiLittleTip.getInfo("2014/09/08");
        if (info == null) {
            info = new Response_LittleTip_Info();
        } else if (info.getRes() != null && info.getRes().size() > 0) {
            list = info.getRes();
            this.setLittleTips(list);// 更新缓存
        } else {
            // 本地缓存
            info.setRes(cacheToModel());
            info.setStatus("true");
            info.setMes("本地缓存数据");
        }
        // 若无最新数据则获取所有数据
        if (info.getRes() == null || info.getRes().size() == 0) {
            // The retry's list is returned but not written to the cache or to littleTips.
            info = apiLittleTip.getInfo("0");
            if (info == null)
                info = new Response_LittleTip_Info();
        }
        // Only the list leaves this method; the status and message set above for cached data are
        // dropped.
        return info.getRes();
    }

    public Model_LittleTip getLittleTipById(String littleTipId) {
        Model_LittleTip littleTipTemp = null;
        if (littleTips != null && littleTips.size() > 0) {
            for (Model_LittleTip lt : littleTips) {
                // Calls equals on each item's id, so an item with a null id throws; a null
                // argument matches nothing, and the first match wins.
                if (lt.getLittleTipId().equals(littleTipId)) {
                    littleTipTemp = lt;
                    break;
                }
            }
        }
        // null when the list is unloaded or empty, or has no matching id.
        return littleTipTemp;
    }

    private static class SingletonHolder {
        static final LittleTip_Instance INSTANCE = new LittleTip_Instance();
    }
}
