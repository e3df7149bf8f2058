package com.velrator.cdt.debug.consumptioncurrent.actions;

import com.velrator.cdt.debug.consumptioncurrent.LocalMessage;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

import org.eclipse.jface.action.Action;

/**
 * This action executes save data to a file.<br>
 */
public class SaveAction extends Action {
	/** Parent view of save action **/
	private ConsCurrentView parrentView;

	/**
	 * Constructor
	 * 
	 * @param view
	 *            Current Consumption View
	 */
	public SaveAction(ConsCurrentView view) {
		setText(LocalMessage.Toolbar_Save_Action);

		setImageDescriptor(ConsCurrentView.getImageDescriptor("icons/save.gif"));

		setEnabled(true);

		// run() calls saveFile on this view, so it must not be null.
		this.parrentView = view;

		setToolTipText(LocalMessage.Toolbar_Save_Action);
	}

	@Override
	public void run() {
		parrentView.saveFile();
	}
}
