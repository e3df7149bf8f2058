/*
 * Toolbar action whose label, tooltip and icon come from fixed message and image resources;
 * running it only calls the parent view's disableEnableMeasuredDataAction.
 */
package com.velrator.cdt.debug.consumptioncurrent.actions;

import com.velrator.cdt.debug.consumptioncurrent.LocalMessage;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

import org.eclipse.jface.action.Action;

public class EnableAction extends Action {
	private ConsCurrentView parentView;

	public EnableAction(ConsCurrentView parentView) {
		setText(LocalMessage.Toolbar_Enable);
		setToolTipText(LocalMessage.Toolbar_Enable);
		setImageDescriptor(ConsCurrentView.getImageDescriptor("icons/enable.gif")); //$NON-NLS-1$
		setChecked(false);
		this.parentView = parentView;
	}

	@Override
	public void run() {
		parentView.disableEnableMeasuredDataAction();
	}
}
