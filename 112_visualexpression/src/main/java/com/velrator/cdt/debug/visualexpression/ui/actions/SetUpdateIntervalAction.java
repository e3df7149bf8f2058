/*
 * Toolbar push button that opens the real-time update interval dialog; it needs no viewer,
 * selection or model.
 */
package com.velrator.cdt.debug.visualexpression.ui.actions;

import com.velrator.cdt.debug.realtimemanager.RealtimeManager;
import com.velrator.cdt.debug.visualexpression.utils.CommonUiUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;

public class SetUpdateIntervalAction extends Action {

	public static final String SET_UPDATE_INTERVAL_ACTION = "SetUpdateInterval"; //$NON-NLS-1$
	public static final String REQ_SET_UPDATE_INTERVAL_ACTION = "SetUpdateInterval"; //$NON-NLS-1$
	
	/**
	 * constructs new SetUpdateIntervalAction instance.
	 */
	public SetUpdateIntervalAction() {
		super(Messages.SetUpdateIntervalAction_Title, IAction.AS_PUSH_BUTTON);
		
		setId(SET_UPDATE_INTERVAL_ACTION);
		
		ImageDescriptor imagedescrip = CommonUiUtils.getPluginImage("icons/RealTimeRefreshIntervalOptionButton.gif"); //$NON-NLS-1$
		setImageDescriptor(imagedescrip);
		setToolTipText(Messages.SetUpdateIntervalAction_ToolTip);
	}

	/**
	 * returns true if action enabled
	 */
	@Override
	public boolean isEnabled() {
		// No session or selection check is made, unlike the diagram toggles, so the button can be
		// used at any time.
		return true;
	}

	@Override
	public void run() {
		// Delegates to the RealtimeManager singleton's popupIntervalDialog; this action keeps no
		// state of its own.
		RealtimeManager.getInstance().popupIntervalDialog();
	}
}
