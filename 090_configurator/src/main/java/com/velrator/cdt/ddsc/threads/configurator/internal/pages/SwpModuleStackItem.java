package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

/**
 * Layout entry for the module stack: a data object with a fixed width and a selection flag. Only
 * the selection can change after construction.
 */
public class SwpModuleStackItem {

	// The data object associated with the item
	private Object fData;

	// The width of the item
	private int fWidth;

	// Whether the component is selected
	private boolean fSelected;

	// Whether the component is collapsable
	private boolean fCollapsable;

	public SwpModuleStackItem(Object data, int width, boolean collapsable) {
		fData = data;
		fWidth = width;
		fSelected = false;
		fCollapsable = collapsable;
	}

	// Returns the data object associated with this item
	public Object getData() {
		return fData;
	}

	// Returns the width of this item
	public int getWidth() {
		return fWidth;
	}

	// Returns whether the item is currently selected
	public boolean isSelected() {
		return fSelected;
	}

	// Sets whether this item is currently selected
	public void setSelected(boolean selected) {
		fSelected = selected;
	}

	// Returns whether this item is collapsable
	public boolean isCollapsable() {
		return fCollapsable;
	}

}
