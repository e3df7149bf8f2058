package com.velrator.cdt.debug.trace.ui.model;

import org.eclipse.swt.widgets.Composite;

/**
 * Composite for editing filter values; the hooks do nothing by default
 *
 */
public class FilterComposite extends Composite {

	/**
	 * @param parent
	 * @param style
	 */
	public FilterComposite(final Composite parent, final int style) {
		super(parent, style);
	}

	/**
	 * Subclasses override these hooks; the base class does nothing.
	 */
	public void clearFields() {
		// no-op by default
	}

	public void setFilterValues() {
		// no-op by default
	}

	public void enable() {
		// no-op by default
	}

	public void disable() {
		// no-op by default
	}
}
