/*
 * Value holder for one listed contact: id, display name, phone number and section marking, of
 * which only the marking can change after construction.
 */
package com.quanodor.liveanimecalltheme.models;

/**
 * One row of the contact list. sectionType 0 marks the first contact of a section, 1 the rest.
 */
public class Contact {
    private String contactId;
    private String name;
    /**
     * Kept as given, spaces included, as in "555 123".
     */
    private String number;
    private int sectionType;

    public Contact(String contactId, String name, String number, int sectionType) {
        this.contactId = contactId;
        this.name = name;
        this.number = number;
        this.sectionType = sectionType;
    }

    public String getContactId() {
        return contactId;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public int getSectionType() {
        return sectionType;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }
}
