/*
 * Row data the contact adapters read: color flag, selection, index text, ID, name.
 */
package com.beldara.widget;

public interface ContactItemInterface {
	public boolean isColorStatus();
	public boolean isSelected();
	public String getItemForIndex();
	public String getcontactID();
	public String getFullName();
}
