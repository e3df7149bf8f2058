package com.velrator.cdt.ddsc.project.idegeneric.internal.buildinfo;

import com.velrator.cdt.ddsc.devicefamilycontext.constants.DeviceFamilyConstants;

import org.eclipse.core.runtime.Path;

/**
 * Names shared by the build information files (gpdsc, ipcf) that sort project folders into groups.
 */
public final class BuildInfoConstants {

	private BuildInfoConstants() {
		// constants only
	}

	/**
	 * The group that a project source folder is listed under.
	 */
	public enum Group {
		/** The user's own sources ("src"). */
		PROGRAM_ENTRY("Program Entry"), //$NON-NLS-1$
		/** The family's component folder, e.g. "ra". */
		COMPONENTS("Components"), //$NON-NLS-1$
		/** The family's configuration folder, e.g. "ra_cfg". */
		BUILD_CONFIGURATION("Build Configuration"), //$NON-NLS-1$
		/** The family's generated folder, e.g. "ra_gen". */
		GENERATED_DATA("Generated Data"), //$NON-NLS-1$
		/** Any other source folder. */
		OTHER("Other Sources"); //$NON-NLS-1$

		private static final String PROGRAM_ENTRY_FOLDER = "src"; //$NON-NLS-1$

		private final String fGroupName;

		Group(String groupName) {
			fGroupName = groupName;
		}

		public String getGroupName() {
			return fGroupName;
		}

		@Override
		public String toString() {
			return fGroupName;
		}

		/**
		 * The group of a project-relative source folder, from its first segment.
		 */
		public static Group fromPath(String path, DeviceFamilyConstants constants) {
			String[] segments = new Path(path).segments();
			String top = segments.length == 0 ? "" : segments[0]; //$NON-NLS-1$
			if (PROGRAM_ENTRY_FOLDER.equals(top)) {
				return PROGRAM_ENTRY;
			}
			if (top.equals(constants.getComponentFolderName())) {
				return COMPONENTS;
			}
			if (top.equals(constants.getConfigFolderName())) {
				return BUILD_CONFIGURATION;
			}
			if (top.equals(constants.getGeneratedFolderName())) {
				return GENERATED_DATA;
			}
			return OTHER;
		}
	}
}
