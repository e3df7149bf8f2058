/*
 * Action that asks its memory usage view to take a snapshot of the usage detail; the localized
 * label, the tooltip and the plugin icon are set at construction.
 */
package com.velrator.cdt.debug.memoryusage.view.actions;

import com.velrator.cdt.debug.memoryusage.LocalMessages;
import com.velrator.cdt.debug.memoryusage.view.MemoryUsageView;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.wb.swt.ResourceManager;

public class ExportSnapshotAction extends Action {

	/** Memory Usage View */
	private MemoryUsageView targetView;

	/**
	 * Constructor
	 *
	 * @param view
	 *            Target view
	 */
	public ExportSnapshotAction(ViewPart view) {
		super(LocalMessages.MemoryUsage_outputSnapshot_button);
		setToolTipText(LocalMessages.MemoryUsage_outputSnapshot_tooltip);
		setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.build.memoryusage", "icons/outputSnapshot.png")); //$NON-NLS-1$ //$NON-NLS-2$
		// Casting a view that is not a MemoryUsageView fails with ClassCastException; a null view
		// leaves targetView null, so run does nothing.
		targetView = (MemoryUsageView) view;
	}

	@Override
	public void run() {
		if (targetView != null) {
			targetView.snapshotMemoryUsageDetail();
		}
	}
}
