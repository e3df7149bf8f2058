/*
 * Callbacks for a changed filter selection and for edited search text.
 */
package com.velrator.cdt.ddsc.module.selection.internal.ui;

public interface IModulesUserFilterListener {
	public void filterChanged (String filterName, Object filterData);
	public void searchTextChanged (String searchText);
}
