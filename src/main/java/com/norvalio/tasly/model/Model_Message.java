/*
 * Bean for one message; all seven string fields default to "". MessageFragment reads only title
 * and info, as the two lines of each row.
 */
package com.norvalio.tasly.model;

/**
 * A message of the messages tab.
 */
public class Model_Message {

    private String messageId = "";
    private String title = "";
    /**
     * info fills the second text line of a message row.
     */
    private String info = "";
    /**
     * image, type, state and time are carried but not read by MessageFragment.
     */
    private String image = "";
    private String type = "";
    private String state = "";
    private String time = "";

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
