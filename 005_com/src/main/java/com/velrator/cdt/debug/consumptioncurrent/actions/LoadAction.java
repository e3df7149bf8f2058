package com.velrator.cdt.debug.consumptioncurrent.actions;

import com.velrator.cdt.debug.consumptioncurrent.LocalMessage;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

import org.eclipse.jface.action.Action;

/**
 * This action executes load data from a file.<br>
 */
public class LoadAction extends Action {
	/** Parent view of load action **/
	private ConsCurrentView parrentView;

	/**
	 * Constructor
	 * 
	 * @param view
	 *            Current Consumption View
	 */
	public LoadAction(ConsCurrentView view) {
		setText(LocalMessage.Toolbar_Load_Action);

		setToolTipText(LocalMessage.Toolbar_Load_Action);

		// The icon path is resolved by the view, relative to the plug-in.
		setImageDescriptor(ConsCurrentView.getImageDescriptor("icons/open.gif"));

		setEnabled(true);

		// The view is stored last; run() calls loadFile on it, so it must not be null.
		this.parrentView = view;
	}

	@Override
	public void run() {
		parrentView.loadFile();
	}
}
