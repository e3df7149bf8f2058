package com.velrator.cdt.ddsc.pagecommon.properties.epl;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Gives access to the rows of a {@link SwpPropertySheetPage}: the tree the page shows its entries in, and the
 * selection of a row by the id of its property.
 */
public class SwpPropertySheetViewer {

	private final Tree tree;

	/**
	 * @param tree the tree of the property sheet page
	 */
	public SwpPropertySheetViewer(Tree tree) {
		this.tree = tree;
	}

	/**
	 * @return the tree of the property sheet page
	 */
	public Control getControl() {
		return tree;
	}

	/**
	 * Selects and shows the row of the property with the given id, expanding the categories and entries on the
	 * way. Nothing happens when no row shows that property.
	 *
	 * @param propertyId the id of the property to select
	 * @return true if the row was found
	 */
	public boolean setSelectedPropertyId(Object propertyId) {
		if (tree == null || tree.isDisposed()) {
			return false;
		}
		TreeItem item = findItem(tree.getItems(), propertyId);
		if (item == null) {
			return false;
		}
		tree.setSelection(item);
		tree.showItem(item);
		// The page updates its status line and actions on selection events only.
		Event event = new Event();
		event.item = item;
		tree.notifyListeners(SWT.Selection, event);
		return true;
	}

	private TreeItem findItem(TreeItem[] items, Object propertyId) {
		for (TreeItem item : items) {
			Object data = item.getData();
			if (data instanceof PropertySheetEntry && ((PropertySheetEntry) data).hasPropertyId(propertyId)) {
				return item;
			}
		}
		for (TreeItem item : items) {
			if (item.getItemCount() == 0) {
				continue;
			}
			boolean wasExpanded = item.getExpanded();
			if (!wasExpanded) {
				// Children of a collapsed row are created by the page when it hears of the expansion.
				Event event = new Event();
				event.item = item;
				tree.notifyListeners(SWT.Expand, event);
				item.setExpanded(true);
			}
			TreeItem found = findItem(item.getItems(), propertyId);
			if (found != null) {
				return found;
			}
			if (!wasExpanded) {
				item.setExpanded(false);
			}
		}
		return null;
	}
}
