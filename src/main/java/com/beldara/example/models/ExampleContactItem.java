/*
 * Holds one contact's display data for the list adapters. The constructor sets every field except
 * selected, which starts false until setSelected is called. getItemForIndex and getItemForIndex11
 * both return the nickname. getItemForIndex1 returns the same string as getArray, which the
 * adapters pass to the image loader.
 */
package com.beldara.example.models;

import com.beldara.widget.ContactItemInterface;

public class ExampleContactItem implements ContactItemInterface {

    private String fullName;
    private String nickName;
    private String companyname;
    private String contactId;
    private boolean colorStatus;
    private String array;
    private boolean selected;

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The argument order is nickname, full name, array, company, ID, color flag. This differs from
     * the field order, so swapping the first two strings makes the nickname view show the full
     * name.
     */
    public ExampleContactItem(String nickName, String fullName, String array, String companyname, String ID,boolean cs) {
        this.nickName = nickName;
        this.array = array;
        this.companyname =companyname;
        this.contactId = ID;
        this.setColorStatus(cs);
        this.setFullName(fullName);
    }

    @Override
    public String getcontactID() {
        return contactId;
    }

    public void setcontactID(String contactid) {
        this.contactId = contactid;
    }

    /**
     * The adapters put this value in the nickname view.
     */
    @Override
    public String getItemForIndex() {
        return nickName;
    }

    public String getItemForIndex11() {
        return nickName;
    }
    public String getItemForIndex1() {
        return array;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public String getFullName() {
        return fullName;
    }

    public String getCompanyname() {
        return companyname;
    }
    public String getArray() {
        return array;
    }
    public void setArray(String array) {
        this.array = array;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
    /**
     * This overloads getCompanyname with a String parameter: it assigns companyname and returns
     * nothing.
     */
    public void getCompanyname(String companyname) {
        this.companyname= companyname;
    }

    @Override
    public boolean isColorStatus() {
        return colorStatus;
    }

    public void setColorStatus(boolean colorStatus) {
        this.colorStatus = colorStatus;
    }
}
