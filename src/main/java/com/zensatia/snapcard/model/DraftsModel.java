/*
 * A plain holder for one draft's values; the setters store the caller's byte arrays themselves, so
 * later changes to those arrays show through the getters.
 */
package com.zensatia.snapcard.model;

/**
 * One saved draft: its row id, the card and signature pictures, the message and the address.
 */
public class DraftsModel {
    /**
     * An int here, while DraftsRowItem keeps the id as a string.
     */
    int imageId;
    byte[] mainImage, signImage;
    String message, address;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public byte[] getMainImage() {
        return mainImage;
    }

    public void setMainImage(byte[] mainImage) {
        this.mainImage = mainImage;
    }

    public byte[] getSignImage() {
        return signImage;
    }

    public void setSignImage(byte[] signImage) {
        this.signImage = signImage;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
