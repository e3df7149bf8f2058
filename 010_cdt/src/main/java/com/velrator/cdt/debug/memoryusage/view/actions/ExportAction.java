/*
 * Action that, when run, asks the memory usage view given at construction to export its usage
 * detail; the label, tooltip and icon are set once in the constructor.
 */
package com.velrator.cdt.debug.memoryusage.view.actions;

import com.velrator.cdt.debug.memoryusage.LocalMessages;
import com.velrator.cdt.debug.memoryusage.view.MemoryUsageView;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.wb.swt.ResourceManager;

public class ExportAction extends Action {

	/** Target Memory Usage View */
	private MemoryUsageView targetView;

	/**
	 * Constructor
	 *
	 * @param view
	 *            Memory Usage View
	 */
	public ExportAction(ViewPart view) {
		super(LocalMessages.Button_Export);
		setToolTipText(LocalMessages.MemoryUsage_Export_Tooltip);
		setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.build.memoryusage", "icons/export.png")); //$NON-NLS-1$ //$NON-NLS-2$
		// A view that is not a MemoryUsageView throws ClassCastException here; a null view is kept
		// as null, and run then does nothing.
		targetView = (MemoryUsageView) view;
	}

	/**
	 * Export Memory Usage Detail
	 */
	@Override
	public void run() {
		if (targetView != null) {
			targetView.exportMemoryUsageDetail();
		}
	}
}
