package com.brinevik.mobile.biz.h5.contacts;

/**
 * The contact picked in ContactsActivity, or its delete choice (calllback equal to the delete
 * function), for the caller whose hash it carries.
 */
public class ContactClickEvent {

    public int hashCode;
    public String calllback;
    public Contact model;

    public ContactClickEvent(int hashCode, String calllback, Contact model) {
        this.hashCode = hashCode;
        this.calllback = calllback;
        this.model = model;
    }

    public static class Contact {
        public String name;
        public String number;

        public Contact(String name, String number) {
            this.name = name;
            this.number = number;
        }
    }
}
