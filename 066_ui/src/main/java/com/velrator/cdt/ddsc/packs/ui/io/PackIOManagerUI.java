package com.velrator.cdt.ddsc.packs.ui.io;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.cdt.ddsc.packs.ui.BundleUtils;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * UI side of the pack manager of one device family: reads and parses the packs while a progress
 * dialog shows the user what is going on.
 */
public class PackIOManagerUI {

	private final IDeviceFamilyContext familyContext;

	public PackIOManagerUI(IDeviceFamilyContext familyContext) {
		this.familyContext = familyContext;
	}

	/**
	 * Forces the packs of the family to be read again, synchronously, under a progress dialog that
	 * cannot be cancelled. A failure is logged; the pack manager then holds what it could read.
	 */
	public void forcePacksInitialisationWithProgress() {
		IPackIOManager packManager = PackIOManagerFactory.getInstance().getPackManager(familyContext);
		Display display = Display.getCurrent();
		Shell shell = (display != null) ? display.getActiveShell() : null;
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
		dialog.setCancelable(false);
		try {
			dialog.run(true, false, monitor -> {
				try {
					packManager.forcePacksInitialisation(monitor);
				} finally {
					monitor.done();
				}
			});
		} catch (Exception e) {
			BundleUtils.logException(e);
		}
	}
}
