/*
 * Holder for the fields read from both sides of one ID card, filled through its setters and kept
 * by IdCardCache. The setters store values as given, with no validation or parsing.
 */
package com.brinevik.mbank.sdk.cache;

/**
 * The last ID card scanned: back side (authority, validity, image) and front side.
 */
public class IdCardVo {

    private String authority;
    /**
     * The validity dates stay as plain text in whatever form the caller passes; nothing here
     * parses or compares them, so their format is set entirely by the caller.
     */
    private String idCardEffectDate;
    private String idCardExpireDate;
    /**
     * The image fields are strings as well; what encoding they hold is decided by the caller.
     */
    private String idCardBackImage;
    private String name;
    private String gender;
    private String birthDay;
    private String nation;
    private String address;
    private String idCardNumber;
    private String idCardFrontImage;

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public void setIdCardEffectDate(String idCardEffectDate) {
        this.idCardEffectDate = idCardEffectDate;
    }

    public void setIdCardExpireDate(String idCardExpireDate) {
        this.idCardExpireDate = idCardExpireDate;
    }

    public void setIdCardBackImage(String idCardBackImage) {
        this.idCardBackImage = idCardBackImage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    public void setIdCardFrontImage(String idCardFrontImage) {
        this.idCardFrontImage = idCardFrontImage;
    }
}
