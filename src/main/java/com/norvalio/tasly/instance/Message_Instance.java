package com.norvalio.tasly.instance;

import com.norvalio.tasly.model.Model_Message;
import com.norvalio.tasly.model.response.Model_Response;

import java.util.List;

import org.json.JSONException;

/**
 * Each method returns null, so callers receive no list or response and must handle null.
 */
public class Message_Instance {

    public static Message_Instance getInstance() {
        return Message_Instance.SingletonHolder.INSTANCE;
    }

    /*
    * TODO: Add cache data service.
    * */
    public List<Model_Message> cacheToModel() throws JSONException {
        return null;
    }

    public List<Model_Message> modelToCache() throws JSONException {
        return null;
    }

    public Model_Response delete() throws JSONException {
        return null;
    }

    /**
     * The holder class creates the instance on the first getInstance call.
     */
    private static class SingletonHolder {
        static final Message_Instance INSTANCE = new Message_Instance();
    }

}
