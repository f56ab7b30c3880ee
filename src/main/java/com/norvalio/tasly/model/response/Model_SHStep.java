package com.norvalio.tasly.model.response;

/**
 * One refused item of a review: its step number (1-9 personal details, 10-13 photos, 14-16
 * special-disease details, 17-23 prescription) and the reviewer's message.
 */
public class Model_SHStep {

    private String step = "";
    private String stepMsg = "";

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getStepMsg() {
        return stepMsg;
    }

    public void setStepMsg(String stepMsg) {
        this.stepMsg = stepMsg;
    }
}
