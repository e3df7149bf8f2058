package com.velrator.cdt.managedbuild.gcc.core.handlers;

import org.eclipse.cdt.managedbuilder.core.IManagedOutputNameProvider;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Generates the artifact extension based on the selected objformat
 *
 */
public class ObjcopyNameProvider implements IManagedOutputNameProvider {

	@Override
	public IPath[] getOutputNames(ITool tool, IPath[] primaryInputNames) {

		// Stays null when the tool has no outformat option, which yields the "unknown" extension.
		String value = null;

		// get the objcopy target format option
		IOption option = tool
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.objcopy.general.outformat");

		if (option != null) {
			value = (String) option.getValue();
		}

		String ext = "unknown"; // $NON-NLS-1$

		// Only the suffix of the format value is checked, so any value ending in ".srec" maps to
		// "mot"; unmatched values keep "unknown".
		if (value != null) {
			if (value.endsWith(".srec")) { //$NON-NLS-1$
				ext = "mot"; //$NON-NLS-1$
			} else if (value.endsWith(".symbolsrec")) { //$NON-NLS-1$
				ext = "symbolsrec"; //$NON-NLS-1$
			} else if (value.endsWith(".binary")) { //$NON-NLS-1$
				ext = "bin"; //$NON-NLS-1$
			} else if (value.endsWith(".iHex")) { //$NON-NLS-1$
				ext = "ihex"; //$NON-NLS-1$
			}
		}
		// Override the default extension with the objcopy one
		return new IPath[] { new Path("${BuildArtifactFileBaseName}." + ext) }; //$NON-NLS-1$
	}
}
