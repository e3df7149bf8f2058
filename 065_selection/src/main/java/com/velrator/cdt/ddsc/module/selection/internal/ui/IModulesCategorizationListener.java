/*
 * Callback that receives the newly chosen sort category when the categorization changes.
 */
package com.velrator.cdt.ddsc.module.selection.internal.ui;

public interface IModulesCategorizationListener {
	public void sortCategoryChanged (Object viewSortMode);
}
