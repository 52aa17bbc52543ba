/*
 * Holds one vehicle's integer id and five string details. There is no constructor with arguments,
 * so add() fills all six fields at once. Until add() is called, the getters return 0 for the id
 * and null for the rest.
 */
package com.renrovia.model;

public class VehicleItem {
    private int vId;
    private String vType;
    private String vMake;
    private String vModel;
    private String vRegNum;
    private String vDOP;

    /**
     * Overwrites every field, so calling it again replaces the whole vehicle rather than adding a
     * second one.
     */
    public void add(int pVId, String pVType, String pVMake, String pVModel, String pVRegnum, String pVDOP) {
        this.vId = pVId;
        this.vType = pVType;
        this.vMake = pVMake;
        this.vModel = pVModel;
        this.vRegNum = pVRegnum;
        this.vDOP = pVDOP;
    }

    public int getvId() {
        return vId;
    }

    public String getvType() {
        return vType;
    }

    public String getvMake() {
        return vMake;
    }

    public String getvModel() {
        return vModel;
    }

    public String getvRegNum() {
        return vRegNum;
    }

    public String getvDOP() {
        return vDOP;
    }
}
