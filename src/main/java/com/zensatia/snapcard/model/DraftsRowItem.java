/*
 * Holds a draft row's five values in public fields set by the constructor, which keeps the given
 * arrays rather than copies.
 */
package com.zensatia.snapcard.model;

/**
 * A draft row as DbAdapter reads it.
 */
public class DraftsRowItem {
    public String id, message, address;
    public byte[] pic, sign;

    public DraftsRowItem(String id, byte[] pic, byte[] sign, String message, String address) {
        this.id = id;
        this.pic = pic;
        this.sign = sign;
        this.message = message;
        this.address = address;
    }
}
