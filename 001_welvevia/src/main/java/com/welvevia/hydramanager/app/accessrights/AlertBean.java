/*
 * Mutable holder for one alert entry: an id, a type, an alert state, a status flag and a parent
 * flag. The three constants name alert states, but setAlertState accepts any int.
 */
package com.welvevia.hydramanager.app.accessrights;

public class AlertBean {

    public static final int NO_ALERT = 0;
    public static final int HALF_ALERT = 1;
    public static final int FULL_ALERT = 2;

    private int miId;
    private int miType;
    private int miAlertState;
    private boolean mbStatus;
    private boolean mbParentStatus;

    /**
     * Sets id 0 and status false, which the field defaults already give. Type, parent flag and
     * alert state keep their defaults, and the default alert state of 0 equals NO_ALERT.
     */
    public AlertBean(){

        miId = 0;
        mbStatus = false;
    }

    public AlertBean(int piId, boolean pbStatus){

        miId = piId;
        mbStatus = pbStatus;
    }

    public int getId(){

        return miId;
    }

    public int getType(){

        return miType;
    }

    public boolean getStatus(){

        return mbStatus;
    }

    public void setId(int piId){

        miId = piId;
    }

    public void setType(int piType){

        miType = piType;
    }

    public void setStatus(boolean pbStatus){

        mbStatus = pbStatus;
    }



    public boolean isParent() {
        return mbParentStatus;
    }



    public void setParentStatus(boolean pbParentStatus) {
        this.mbParentStatus = pbParentStatus;
    }



    public int getAlertState() {
        return miAlertState;
    }



    public void setAlertState(int piAlertState) {
        this.miAlertState = piAlertState;
    }

}
