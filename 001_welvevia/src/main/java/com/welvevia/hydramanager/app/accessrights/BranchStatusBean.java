/*
 * Carries one tree node's edit status together with its alert settings. All fields are
 * package-visible as well as exposed through accessors. Neither constructor sets alertState,
 * showAlert, nodeType or studioNumber, so those stay at their defaults until a setter runs.
 */
package com.welvevia.hydramanager.app.accessrights;

import com.welvevia.hydramanager.domain.BranchEditStatus;
import com.welvevia.hydramanager.domain.TREE_RESOURCE_TYPE;

/* Value object holding the edit and alert state of a branch node.
 */
public class BranchStatusBean {

    /**
     * Stays -1 when the no-argument or three-argument constructor is used.
     */
    int branchNum = -1;

    /**
     * Stays -1 when the no-argument constructor is used and setNodeId is never called.
     */
    int nodeId = -1;

    BranchEditStatus editStatus;

    boolean tainted;

    int alertState;

    boolean showAlert;

    TREE_RESOURCE_TYPE nodeType;

    int studioNumber;

    public BranchStatusBean() {
    }

    public BranchStatusBean(int nodeId, BranchEditStatus editStatus, boolean tainted) {
        super();

        this.nodeId = nodeId;

        this.editStatus = editStatus;

        this.tainted = tainted;
    }

    public BranchStatusBean(int branchNum, int nodeId, BranchEditStatus editStatus, boolean tainted) {
        super();

        this.branchNum = branchNum;

        this.nodeId = nodeId;

        this.editStatus = editStatus;

        this.tainted = tainted;
    }

    /**
     * True only for BranchEditStatus.ALL. Any other status, or a null one, gives false.
     */
    public boolean isChecked() {

        return editStatus == BranchEditStatus.ALL;
    }

    public int getNodeId() {

        return nodeId;
    }

    public void setNodeId(int nodeId) {

        this.nodeId = nodeId;
    }

    public BranchEditStatus getEditStatus() {

        return editStatus;
    }

    public void setEditStatus(BranchEditStatus editStatus) {

        this.editStatus = editStatus;
    }

    public boolean isTainted() {

        return tainted;
    }

    public void setTainted(boolean tainted) {

        this.tainted = tainted;
    }



    public int getBranchNum() {
        return branchNum;
    }



    public void setBranchNum(int branchNum) {
        this.branchNum = branchNum;
    }



    public int getAlertState() {
        return alertState;
    }



    public void setAlertState(int piAlertState) {
        this.alertState = piAlertState;
    }



    public TREE_RESOURCE_TYPE getNodeType() {
        return nodeType;
    }



    public void setNodeType(TREE_RESOURCE_TYPE nodeType) {
        this.nodeType = nodeType;
    }



    public boolean isShowAlert() {
        return showAlert;
    }



    public void setShowAlert(boolean showAlert) {
        this.showAlert = showAlert;
    }



    public int getStudioNumber() {
        return studioNumber;
    }



    public void setStudioNumber(int studioNumber) {
        this.studioNumber = studioNumber;
    }

    /**
     * The text includes every field except studioNumber.
     */
    @Override
    public String toString() {
        return "BranchStatusBean [branchNum=" + branchNum + ", nodeId=" + nodeId
                + ", editStatus=" + editStatus + ", tainted=" + tainted + ", showAlert="
                + showAlert + ", alertState=" + alertState
                + ", nodeType=" + nodeType + "]";
    }



}
