/*
 * Plain holder for one saved address: add sets every field at once, and the getters return the
 * fields unchanged. Until add is called, the strings are null and adid and pincode are zero.
 */
package com.renrovia.model;

public class AddressItem {
    private int adid;
    private String adname;
    private String building;
    private String area;
    private String city;
    /**
     * Stored as an int, so a leading zero in a pincode is not kept.
     */
    private int pincode;

    /**
     * Fills all six fields, in the column order of the address table.
     */
    public void add(int pAdid, String pAdname, String pBuilding, String pArea, String pCity, int pPincode) {
        this.adid = pAdid;
        this.adname = pAdname;
        this.building = pBuilding;
        this.area = pArea;
        this.city = pCity;
        this.pincode = pPincode;
    }

    public int getAdid() {
        return adid;
    }

    public String getAdname() {
        return adname;
    }

    public String getBuilding() {
        return building;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public int getPincode() {
        return pincode;
    }
}
