/*
 * Supplies a tab title and the flag reported by isNscLocked.
 */
package com.velrator.cdt.ddsc.pagecommon.ui;

public interface IPropertyTabTitleProvider {
	public String getTitle();
	public boolean isNscLocked();
}
