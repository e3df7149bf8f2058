package com.velrator.cdt.ddsc.projectwizard.pages.projecttemplates.ui.epl;

import org.eclipse.swt.widgets.Composite;

/**
 * One entry of a ControlListViewer: a composite that shows one element and knows whether it is
 * selected. Subclasses build the content and show the selection state.
 *
 * @param <T> the type of the element shown
 */
public abstract class ControlListItem<T> extends Composite {

	private final T element;
	private boolean selected = false;

	public ControlListItem(final Composite parent, final int style, final T element) {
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

	public void setSelected(final boolean selected) {
		this.selected = selected;
	}

	/**
	 * Updates the item's content from its element.
	 */
	protected abstract void refresh();
}
