package com.velrator.cdt.ddsc.pagecommon.properties.epl;

import org.eclipse.jface.action.Action;

/**
 * The base class of the actions that work on a {@link SwpPropertySheetViewer}.
 */
public abstract class PropertySheetAction extends Action {

	/** The viewer this action works in. */
	protected SwpPropertySheetViewer viewer;

	/**
	 * @param viewer the viewer in which this action works
	 * @param text the text of the action
	 */
	protected PropertySheetAction(SwpPropertySheetViewer viewer, String text) {
		super(text);
		this.viewer = viewer;
	}

	/**
	 * @return the viewer this action works in
	 */
	public SwpPropertySheetViewer getPropertySheet() {
		return viewer;
	}
}
