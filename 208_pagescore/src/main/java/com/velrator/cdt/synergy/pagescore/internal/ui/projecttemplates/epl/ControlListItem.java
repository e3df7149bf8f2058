package com.velrator.cdt.synergy.pagescore.internal.ui.projecttemplates.epl;

import org.eclipse.swt.widgets.Composite;

/**
 * One entry of a ControlListViewer: a composite that shows one element and knows whether it is
 * selected. Subclasses build the content and paint the selection state.
 *
 * @param <T> the type of the element shown
 */
public abstract class ControlListItem<T> extends Composite {

	private final T element;
	private boolean selected = false;

	public ControlListItem(Composite parent, int style, T element) {
		super(parent, style);
		this.element = element;
	}

	/**
	 * The element this item shows.
	 */
	@Override
	public T getData() {
		return element;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Updates the item's content from its element.
	 */
	protected abstract void refresh();

	/**
	 * Paints the item for its selection state; index is its position in the list. Items that show
	 * their state otherwise (in setSelected) paint nothing here.
	 */
	public void updateColors(int index) {
	}
}
