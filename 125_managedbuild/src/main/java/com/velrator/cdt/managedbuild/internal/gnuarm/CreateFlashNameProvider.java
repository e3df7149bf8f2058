package com.velrator.cdt.managedbuild.internal.gnuarm;

import com.velrator.cdt.managedbuild.gnuarm.Option;

import org.eclipse.cdt.managedbuilder.core.IManagedOutputNameProvider;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Names the cross create flash tool's image by its output file format: Intel HEX ".hex",
 * Motorola S-record ".srec", raw binary ".bin".
 */
public class CreateFlashNameProvider implements IManagedOutputNameProvider {

	private static final String CHOICE = Option.OPTION_PREFIX + ".createflash.choice"; //$NON-NLS-1$

	@Override
	public IPath[] getOutputNames(ITool tool, IPath[] primaryInputNames) {
		IOption option = tool.getOptionBySuperClassId(CHOICE);
		String value = option == null ? null : (String) option.getValue();
		String ext = "hex"; //$NON-NLS-1$
		if ((CHOICE + ".srec").equals(value)) { //$NON-NLS-1$
			ext = "srec"; //$NON-NLS-1$
		} else if ((CHOICE + ".binary").equals(value)) { //$NON-NLS-1$
			ext = "bin"; //$NON-NLS-1$
		}
		return new IPath[] { new Path("${BuildArtifactFileBaseName}." + ext) }; //$NON-NLS-1$
	}
}
