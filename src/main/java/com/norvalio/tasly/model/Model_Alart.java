/*
 * Holds one alarm entry as mutable fields with getters and setters, plus a toString for logging;
 * nothing here checks or links the values.
 */
package com.norvalio.tasly.model;

public class Model_Alart {
    /**
     * None of the fields has an initializer, so id, alarmDate and text stay null until set,
     * isRepeat starts at 0 and both booleans start at false.
     */
    private String id;
    private int isRepeat;
    private boolean isSnooze;
    private String alarmDate;
    private String text;
    private boolean istoday;

    @Override
    public String toString() {
        // For a fresh instance this reads id='null', isRepeat=0, isSnooze=false, alarmDate='null',
        // text='null', istoday=false, because a null field prints as the text null inside the
        // quotes.
        return "Model_Alart{" +
                "id='" + id + '\'' +
                ", isRepeat=" + isRepeat +
                ", isSnooze=" + isSnooze +
                ", alarmDate='" + alarmDate + '\'' +
                ", text='" + text + '\'' +
                ", istoday=" + istoday +
                '}';
    }

    /**
     * The getter takes the field's own name, isSnooze, with no get prefix, and setSnooze writes
     * that field.
     */
    public boolean isSnooze() {
        return isSnooze;
    }

    public void setSnooze(boolean snooze) {
        isSnooze = snooze;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsRepeat() {
        return isRepeat;
    }

    public void setIsRepeat(int isRepeat) {
        this.isRepeat = isRepeat;
    }

    public String getAlarmDate() {
        return alarmDate;
    }

    public void setAlarmDate(String alarmDate) {
        this.alarmDate = alarmDate;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean istoday() {
        return istoday;
    }

    public void setIstoday(boolean istoday) {
        this.istoday = istoday;
    }
}
