/* Stand-in for the maker's smart demo component (com.velrator.e2studio.common.ui.smartdemo): it drives
 * the workbench through guided demos. That UI automation engine is not part of this repository;
 * here each call returns a step that records the view or editor action. */
package com.velrator.e2studio.common.ui.smartdemo.views;

import com.velrator.e2studio.common.ui.smartdemo.DemoStep;
import com.velrator.e2studio.common.ui.smartdemo.IDemoStep;

public final class ViewHandler {
	private ViewHandler() {
	}

	public static IDemoStep selectEditor(String title, int delay) {
		return new DemoStep("selectEditor", title, delay); //-NLS-1$
	}

	public static IDemoStep selectTabbedPageInMultiPageEditor(String tabName, int delay) {
		return new DemoStep("selectTabbedPageInMultiPageEditor", tabName, delay); //-NLS-1$
	}

	public static IDemoStep selectTabbedPropertyItem(String tabName, int delay) {
		return new DemoStep("selectTabbedPropertyItem", tabName, delay); //-NLS-1$
	}

	public static IDemoStep selectTreeItemTextEditor(String viewId, String itemName, String value, int delay) {
		return new DemoStep("selectTreeItemTextEditor", viewId, itemName, value, delay); //-NLS-1$
	}

	public static IDemoStep selectTreeItemComboEditor(String viewId, String itemName, int value, int delay) {
		return new DemoStep("selectTreeItemComboEditor", viewId, itemName, value, delay); //-NLS-1$
	}
}
