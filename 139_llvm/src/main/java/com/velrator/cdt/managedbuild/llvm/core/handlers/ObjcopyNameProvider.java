package com.velrator.cdt.managedbuild.llvm.core.handlers;

import org.eclipse.cdt.managedbuilder.core.IManagedOutputNameProvider;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * A name provider for objcopy tool processing. In the case of file conversion, the output needs to
 * be given an extension of the resulting conversion.
 *
 */
public class ObjcopyNameProvider implements IManagedOutputNameProvider {

	// Choices from option.objcopy.general.outformat
	private static final String CHOICE_IHEX = "intelHex"; //$NON-NLS-1$
	private static final String CHOICE_SREC = "srec"; //$NON-NLS-1$
	private static final String CHOICE_SYMBOLSREC = "symbolsrec"; //$NON-NLS-1$
	private static final String CHOICE_BINARY = "binary"; //$NON-NLS-1$

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.managedbuilder.core.IManagedOutputNameProvider#getOutputNames(org.eclipse.cdt.managedbuilder.core.ITool, org.eclipse.core.runtime.IPath[])
	 */
	@Override
	public IPath[] getOutputNames(ITool tool, IPath[] primaryInputNames) {
		// Choice of extensions for the binary file depends on selected options
		String value = null;
		// An unmatched or missing output format gives an artifact named with the "unknown"
		// extension.
		String ext = "unknown"; //$NON-NLS-1$
		IOption option = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.objcopy.general.outformat"); //$NON-NLS-1$
		if (option != null) {
			value = (String)option.getValue();
		}
		if (value != null) {
			// The value is an enum id, so only its last dotted part is matched; "symbolsrec" is
			// tested after "srec" but cannot match ".srec", as it needs a dot before "srec".
			if (value.endsWith("." + CHOICE_IHEX)) { //$NON-NLS-1$
				ext = "hex"; //$NON-NLS-1$
			} else if (value.endsWith("." + CHOICE_SREC)) { //$NON-NLS-1$
				ext = "srec"; //$NON-NLS-1$
			} else if (value.endsWith("." + CHOICE_SYMBOLSREC)) { //$NON-NLS-1$
				ext = "symbolsrec"; //$NON-NLS-1$
			} else if (value.endsWith("." + CHOICE_BINARY)) { //$NON-NLS-1$
				ext = "bin"; //$NON-NLS-1$
			}
		}
		IPath[] iPath = new IPath[1];
		// Always exactly one output, e.g. base name "app" with the Intel hex choice gives
		// "app.hex".
		iPath[0] = new Path("${BuildArtifactFileBaseName}." + ext); //$NON-NLS-1$
		return iPath;
	}

}
