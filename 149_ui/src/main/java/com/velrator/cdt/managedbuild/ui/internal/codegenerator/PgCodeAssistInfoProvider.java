/*
 * Answers whether a device series, and optionally one device of it, is supported by the code
 * assist tool registered under a fixed extension id. The series name is matched to an enum
 * constant, whose project type fragments are tested against each project type the tool reports.
 * The two-argument form also asks the tool to validate the device for each matching project type.
 */
package com.velrator.cdt.managedbuild.ui.internal.codegenerator;

import com.velrator.cdt.build.core.codeassist.CodeAssistToolManager;
import com.velrator.cdt.build.core.codeassist.ICodeAssistToolExtension;
import com.velrator.cdt.core.ui.devicesupport.info.IPgCodeGeneratorInfoProvider;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.MbsCodeAssistProjectType;

import java.util.HashMap;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class PgCodeAssistInfoProvider implements IPgCodeGeneratorInfoProvider {
	private enum DeviceSeries {
		RL78("com.velrator.cdt.managedbuild.gcc.rl78", "com.velrator.cdt.managedbuild.velrator.ccrl"), //$NON-NLS-1$//$NON-NLS-2$
		RX("com.velrator.cdt.managedbuild.gcc.rx", "com.velrator.cdt.managedbuild.velrator.ccrx"), //$NON-NLS-1$//$NON-NLS-2$
		RZ("com.velrator.cdt.managedbuild.gcc.rz"), //$NON-NLS-1$
		/**
		 * Has no fragments, so it matches no project type, and both queries for this series return
		 * false.
		 */
		SYNERGY;

		private final @NonNull String[] lookupProjectType;

		DeviceSeries(@NonNull String... lookupProjectType) {
			this.lookupProjectType = lookupProjectType;
		}

		public boolean isSupported(String projectType) {
			for (String lookup : lookupProjectType) {
				// Uses a substring test, so a fragment also matches any longer project type id
				// that contains it.
				if (projectType.contains(lookup)) {
					return true;
				}
			}
			return false;
		}

		public static @Nullable DeviceSeries findDevice(String deviceSeries) {
			for (DeviceSeries item : values()) {
				// Exact, case-sensitive match on the constant name. For example "RX" finds RX, but
				// "rx" yields null.
				if (item.name().equals(deviceSeries)) {
					return item;
				}
			}
			return null;
		}
	}

	private static final @NonNull String CG_EXTENSION_ID = "com.velrator.cg.tool"; //$NON-NLS-1$

	/*
	 * (non-Javadoc)
	 * @see com.velrator.cdt.core.ui.devicesupport.info.IPgCodeGeneratorInfoProvider#isSupported(java.lang.String)
	 */
	@Override
	public boolean isSupported(String deviceSeries) {
		DeviceSeries series = DeviceSeries.findDevice(deviceSeries);
		if (series == null) {
			return false;
		}
		// If no tool is registered under the id, the series counts as unsupported.
		ICodeAssistToolExtension toolExcention = CodeAssistToolManager.getInstance().getTool(CG_EXTENSION_ID);
		if (toolExcention != null) {
			for (String projectType : toolExcention.getProjectTypes()) {
				if (series.isSupported(projectType)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean isSupported(@NonNull String deviceSeries, @NonNull String deviceName) {
		DeviceSeries series = DeviceSeries.findDevice(deviceSeries);
		if (series == null) {
			return false;
		}
		ICodeAssistToolExtension toolExcention = CodeAssistToolManager.getInstance().getTool(CG_EXTENSION_ID);
		if (toolExcention != null) {
			for (String projectType : toolExcention.getProjectTypes()) {
				if (series.isSupported(projectType)) {
					// Each matching project type is checked in turn with an empty option map. The
					// first one whose status severity is anything other than ERROR (OK, INFO,
					// WARNING or CANCEL) gives true.
					IStatus status = toolExcention.isSupported(new MbsCodeAssistProjectType(projectType), deviceName,
							new HashMap<>());
					if (status.getSeverity() != IStatus.ERROR) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
