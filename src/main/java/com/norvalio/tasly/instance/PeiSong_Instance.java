/*
 * Serves delivery entries through a shared instance; the entries are built locally, not requested.
 */
package com.norvalio.tasly.instance;

import com.norvalio.tasly.model.Model_PeiSong;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PeiSong_Instance {
    
    public static PeiSong_Instance getInstance() {
        return PeiSong_Instance.SingletonHolder.INSTANCE;
    }

    // Returns fixed sample delivery entries; the order id is not used.
    public List<Model_PeiSong> downInfo(String orderId) throws JSONException {

        ArrayList<Model_PeiSong> list = new ArrayList<Model_PeiSong>();

        // Creates 30 entries with the same sample fields; only the order id differs, set to the
        // loop index as text, from "0" to "29".
        for(int i=0; i<30; i++){
            Model_PeiSong model = new Model_PeiSong();
            model.setState("0");
            model.setAddress("示例路1号101");
            model.setName("测试用户");
            model.setPhone1("13000000000");
            model.setPhone2("13000000000");
            model.setOrderId(""+i);
            model.setPostal("123456");
            list.add(model);
        }
        return list;
    }
    
    /**
     * Created once, when getInstance is first called.
     */
    private static class SingletonHolder {
        static final PeiSong_Instance INSTANCE = new PeiSong_Instance();
    }
}
