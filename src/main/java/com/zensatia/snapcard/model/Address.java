/*
 * Holds one address's fields as plain strings behind getters and setters; no setter validates or
 * converts its value, and a field never set stays null.
 */
package com.zensatia.snapcard.model;

/**
 * One of the user's postal addresses, as the server lists it.
 */
public class Address {
    /**
     * PO is a string, like id, so leading zeros and letters survive.
     */
    String id, name, line1, city, state, PO;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPO() {
        return PO;
    }

    public void setPO(String PO) {
        this.PO = PO;
    }
}
