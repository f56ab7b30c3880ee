/*
 * Offers a single shared access point for reading and writing the message list, with no network
 * requests.
 */
package com.norvalio.tasly.instance;

import com.norvalio.tasly.model.Model_Message;
import com.norvalio.tasly.model.response.Model_Response;
import com.norvalio.tasly.serializer.MessageXMLService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The messages live in MessageXMLService's cache; delete returns null, and so does cacheToModel
 * when the cache can't be read.
 */
public class Message_Instance {

    public static Message_Instance getInstance() {
        return Message_Instance.SingletonHolder.INSTANCE;
    }

    public List<Model_Message> cacheToModel() throws JSONException {
        return MessageXMLService.XMLToModel();
    }

    /**
     * Writes the list to the cache and hands back the same list object it was given.
     */
    public List<Model_Message> modelToCache(ArrayList<Model_Message> messages) throws JSONException {
        MessageXMLService.ModelToXML(messages);
        return messages;
    }

    public Model_Response delete() throws JSONException {
        return null;
    }

    /**
     * The holder class is loaded, and the instance created, on the first getInstance call.
     */
    private static class SingletonHolder {
        static final Message_Instance INSTANCE = new Message_Instance();
    }

}
