/*
 * Reads and writes the Model_Alart list through AlarmXMLService from a singleton, and also holds
 * one Model_Alart in a static slot.
 */
package com.norvalio.tasly.instance;

import com.norvalio.tasly.model.Model_Alart;
import com.norvalio.tasly.serializer.AlarmXMLService;

import java.util.ArrayList;

public class Alarm_Instance {
    private ArrayList<Model_Alart> alarts;

    /**
     * Static, so setAlart and getAlart share one value apart from the singleton; it stays null
     * until setAlart runs.
     */
    private static Model_Alart alart;
    public static void setAlart(Model_Alart alart_temp){
        alart=alart_temp;
    }
    public static Model_Alart getAlart(){
        return alart;
    }

    public static Alarm_Instance getInstance() {
        return Alarm_Instance.SingletonHolder.INSTANCE;
    }

    /**
     * Returns true whatever ModelToXML does.
     */
    public boolean modelToCache(ArrayList<Model_Alart> list) {
        AlarmXMLService.ModelToXML(list);
        return true;
    }

    public ArrayList<Model_Alart> cacheToModel() {
        // Also keeps the read list in alarts.
        alarts = AlarmXMLService.XMLToModel();
        return alarts;
    }

    private static class SingletonHolder {
        static final Alarm_Instance INSTANCE = new Alarm_Instance();
    }
}
