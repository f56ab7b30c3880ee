/*
 * Bean for one tip; all seven string fields default to "". KnowledgeFragment reads only title and
 * content, as the two lines of each row.
 */
package com.norvalio.tasly.model;

/**
 * A health tip of the knowledge list.
 */
public class Model_LittleTip {

    private String littleTipId = "";
    private String title = "";
    /**
     * content becomes the second text line of the knowledge list row.
     */
    private String content = "";
    /**
     * image, type, state and time are kept but not read by KnowledgeFragment.
     */
    private String image = "";
    private String type = "";
    private String state = "";
    private String time = "";

    public String getLittleTipId() {
        return littleTipId;
    }

    public void setLittleTipId(String littleTipId) {
        this.littleTipId = littleTipId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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
