/*
 * Declares one getter for the title string of a property tab.
 */
package com.velrator.cdt.synergy.pagecommon.ui;

public interface IPropertyTabTitleProvider {
	public String getTitle();
}
