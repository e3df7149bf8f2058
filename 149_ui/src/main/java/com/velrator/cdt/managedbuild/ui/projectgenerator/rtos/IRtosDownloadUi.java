package com.velrator.cdt.managedbuild.ui.projectgenerator.rtos;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.swt.widgets.Shell;

/**
 * Allows UI components to trigger the download of an RTOS
 *
 */
public interface IRtosDownloadUi {
	/**
	 * Triggers the download of an RTOS for a given RTOS selection
	 * @param shell The parent shell
	 * @param rtosId The RTOS ID
	 * @return true if a supported RTOS was selected and it has been downloaded or provisioned.
	 */
	public boolean open(@NonNull Shell shell, @NonNull final String rtosId);
}
