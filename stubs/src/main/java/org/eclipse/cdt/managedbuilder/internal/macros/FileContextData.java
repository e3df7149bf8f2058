/* Stand-in for Eclipse CDT's managed build macros (org.eclipse.cdt.managedbuilder.internal.macros):
 * the file context of one build step: input and output paths, the option and the tool holding it. */
package org.eclipse.cdt.managedbuilder.internal.macros;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.managedbuilder.macros.IOptionContextData;
import org.eclipse.core.runtime.IPath;

public class FileContextData implements IFileContextData {

	private final IPath inputFileLocation;
	private final IPath outputFileLocation;
	private final IOptionContextData optionContextData;

	public FileContextData(IPath inputFileLocation, IPath outputFileLocation, IOption option, IBuildObject tool) {
		this.inputFileLocation = inputFileLocation;
		this.outputFileLocation = outputFileLocation;
		this.optionContextData = new IOptionContextData() {
			@Override
			public IOption getOption() {
				return option;
			}

			@Override
			public IBuildObject getParent() {
				return tool;
			}
		};
	}

	@Override
	public IPath getInputFileLocation() {
		return inputFileLocation;
	}

	@Override
	public IPath getOutputFileLocation() {
		return outputFileLocation;
	}

	@Override
	public IOptionContextData getOptionContextData() {
		return optionContextData;
	}
}
