package com.norvalio.tasly.instance;

import com.norvalio.tasly.model.response.Model_SHStep;
import com.norvalio.tasly.model.response.Model_SHStep_GetSHState;
import com.norvalio.tasly.sharedpreferences.SharedPreferencesManager;
import com.norvalio.tasly.tool.Address;

import java.util.ArrayList;

public class SHState_Instance {

    private Model_SHStep_GetSHState shState;

    public boolean gerentupianxinxi = false;
    public boolean mentebingzhong = false;
    public boolean gerenjibenxinxi = false;
    public boolean chufangxinxi = false;

    private static class SingletonHolder {
        static final SHState_Instance INSTANCE = new SHState_Instance();
    }

    public static SHState_Instance getInstance() {
        return SHState_Instance.SingletonHolder.INSTANCE;
    }

    public Model_SHStep_GetSHState getShState() {
        return shState;
    }

    /**
     * All four flags are cleared first, so they reflect only this state. A null shState only clears
     * them; its list must not be null, and each step must parse as an integer. Steps "3" and "15" set gerenjibenxinxi
     * and mentebingzhong only.
     */
    public void setShState(Model_SHStep_GetSHState shState) {
        this.shState = shState;
        gerentupianxinxi = false;
        mentebingzhong = false;
        gerenjibenxinxi = false;
        chufangxinxi = false;
        if (shState == null) {
            return;
        }

        // Steps 1-9, 10-13, 14-16 and above 16 each mark one section. Each refused step's message
        // is kept under its number in the SHstate preferences, which the screens read per field.
        ArrayList<Model_SHStep> statelist = shState.getFlagMsg();
        for (int i = 1; i <= 23; i++) {
            SharedPreferencesManager.getInstance().save(Address.ADDRESS_SHSTATE, String.valueOf(i), "");
        }
        for(Model_SHStep model_shStep : statelist){
            SharedPreferencesManager.getInstance().save(Address.ADDRESS_SHSTATE, model_shStep.getStep(), model_shStep.getStepMsg());
            if(Integer.parseInt(model_shStep.getStep())<=9){
                gerenjibenxinxi = true;
            }else if((Integer.parseInt(model_shStep.getStep())>9) && (Integer.parseInt(model_shStep.getStep())<=13)){
                gerentupianxinxi = true;
            }else if((Integer.parseInt(model_shStep.getStep())>13) && (Integer.parseInt(model_shStep.getStep())<=16)){
                mentebingzhong = true;
            }else{
                chufangxinxi = true;
            }
        }
    }

}
