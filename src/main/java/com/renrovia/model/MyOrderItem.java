/*
 * Holds one order's details as strings plus an integer id, all supplied at once through the single
 * constructor. The id is fixed once built, and only service name, date-time, vname and created-at
 * can be changed later through setters. Status, bill, instructions, service center and both
 * building values keep their constructor values, since they have getters but no setters.
 */
package com.renrovia.model;

public class MyOrderItem {
    /**
     * Final and set only in the constructor, so an item keeps the same order id for its whole
     * life.
     */
    private final int orderId;
    private String serviceName;
    private String dateTime;
    private String vname;
    private String createdAt;
    private String instructions;
    private String bill;
    private String status;
    private String serviceCenter;
    private String pickAdBuilding;
    private String dropAdBuilding;


    public String getPickAdBuilding() {
        return pickAdBuilding;
    }

    public String getDropAdBuilding() {
        return dropAdBuilding;
    }

    public String getBill() {
        return bill;
    }

    public String getServiceCenter() {
        return serviceCenter;
    }

    public String getInstructions() {
        return instructions;
    }

    /**
     * The parameters are not in field order: service name comes before the order id, and bill
     * comes before instructions. Most arguments are Strings, so callers must keep this order,
     * because the compiler will not catch two strings that are swapped.
     */
    public MyOrderItem(String pServiceName, int pOrderId, String pDateTime,
                       String pVname, String pCreatedAt, String pBill, String pInstructions,
                       String pStatus,String  pServiceCenter, String  pickAdBuilding, String dropAdBuilding) {
        this.orderId = pOrderId;
        this.serviceName = pServiceName;
        this.dateTime = pDateTime;
        this.vname = pVname;
        this.createdAt = pCreatedAt;
        this.instructions = pInstructions;
        this.bill = pBill;
        this.status = pStatus;
        this.serviceCenter = pServiceCenter;
        this.pickAdBuilding = pickAdBuilding;
        this.dropAdBuilding = dropAdBuilding;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getDateTime() {
        return  dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * This is the only accessor for status, and it returns the value given to the constructor.
     */
    public String getStauts() {
        return status;
    }

}
