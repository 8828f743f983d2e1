package com.dravator.basic.dao.model.response.main;

/**
 * The site's settings of the personal centre.
 */
public class PersonalCenterConfig {

    private int invitationCode;

    public PersonalCenterConfig(int invitationCode) {
        this.invitationCode = invitationCode;
    }

    /** 1 when new users are asked to invite friends. */
    public int getInvitationCode() {
        return invitationCode;
    }
}
