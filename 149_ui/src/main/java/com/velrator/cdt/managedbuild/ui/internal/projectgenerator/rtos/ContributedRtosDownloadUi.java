/*
 * Stands in for an RTOS download dialog contributed through an extension and binds it to an RTOS
 * id read from the configuration element. create rejects elements without an rtosId by returning
 * null. The contributed class is only instantiated on the first open call.
 */
package com.velrator.cdt.managedbuild.ui.internal.projectgenerator.rtos;

import com.velrator.cdt.managedbuild.ui.internal.RCMbUiPluginUtils;
import com.velrator.cdt.managedbuild.ui.projectgenerator.rtos.IRtosDownloadUi;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.swt.widgets.Shell;

/**
 * Provides a wrapper for an extension point implementing the {@link IRtosDownloadUi} interface
 */
public class ContributedRtosDownloadUi implements IRtosDownloadUi {

	private @NonNull String fRtosId;


	private @NonNull IConfigurationElement fConfigElement;

	private IRtosDownloadUi fRtosDownloadUi;

	private ContributedRtosDownloadUi (@NonNull String id, @NonNull IConfigurationElement configElement) {
		fRtosId = id;
		fConfigElement = configElement;
	}

	private @Nullable IRtosDownloadUi getDownloadUi() {
		// Created lazily; if creation throws, the error is logged, the field stays null and the
		// next call tries again.
		if (fRtosDownloadUi == null){
			try {
				fRtosDownloadUi = (IRtosDownloadUi) fConfigElement.createExecutableExtension("class"); //$NON-NLS-1$
			} catch (CoreException e) {
				RCMbUiPluginUtils.logException("Error getting RTOS download UI", e); //$NON-NLS-1$
			}
		}

		return fRtosDownloadUi;
	}

	@Override
	public boolean open(@NonNull Shell shell, @NonNull String device) {
		IRtosDownloadUi ui = getDownloadUi();
		if (ui != null) {
			return ui.open(shell, device);
		}
		// False when the contributed class could not be created.
		return false;
	}

	public @NonNull String getRtosId() {
		return fRtosId;
	}


	public static ContributedRtosDownloadUi create(IConfigurationElement configElement) throws CoreException {
		String rtosId = configElement.getAttribute("rtosId"); //$NON-NLS-1$
		if (rtosId != null) {
			return new ContributedRtosDownloadUi(rtosId, configElement);
		}
		// Elements with no rtosId yield null, which callers must check.
		return null;
	}

}
