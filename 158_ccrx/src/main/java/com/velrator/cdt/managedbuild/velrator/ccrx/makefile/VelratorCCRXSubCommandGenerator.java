/*
 * Adjusts makefile command generation for CCRX tools, building on the base sub-command generator.
 * For a linker tool, buildCommandAndSubCommand checks the stored configuration and may return the
 * command unchanged. In that case the base class never builds a sub-command file. For compiler
 * tools, splitOptionCommand rewrites the flag list so that each comma-separated value of three
 * list options becomes its own flag.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.makefile;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorMakeSubCommandGenerator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

@SuppressWarnings("restriction")
public class VelratorCCRXSubCommandGenerator extends VelratorMakeSubCommandGenerator {
	/**
	 * Set once by the constructor and read only by the linker check in buildCommandAndSubCommand.
	 */
	private IConfiguration configuration;

	/**
	 * Option prefixes whose comma-separated values splitOptionCommand splits into one flag per
	 * value.
	 */
	private static final String INCLUDE = "-include="; //$NON-NLS-1$
	private static final String PREINCLUDE = "-preinclude="; //$NON-NLS-1$
	private static final String IGNORE_FILES_MISRAC = "-ignore_files_misra="; //$NON-NLS-1$

	/**
	 * CCRX Sub Command Generator
	 * 
	 * @param configuration
	 */
	public VelratorCCRXSubCommandGenerator(IConfiguration configuration) {
		this.configuration = configuration;
	}

	@Override
	public String buildCommandAndSubCommand(ITool tool, int indexSegments, IPath topBuildDir, IPath targetFile,
			IProgressMonitor monitor, String command) throws BuildException {

		// The tool counts as a linker by its base id prefix; the early return happens only when
		// isNotSubCommandFile reports false for this configuration.
		if (tool.getBaseId().startsWith("com.velrator.cdt.managedbuild.velrator.ccrx.base.linker") //$NON-NLS-1$
				&& !CCRXApplicationCalculatorUtilities.isNotSubCommandFile(configuration)) {
			return command; // don't create the sub command file
		}

		return super.buildCommandAndSubCommand(tool, indexSegments, topBuildDir, targetFile, monitor, command);
	}

	@Override
	protected List<String> excludeSpecialCommand(ITool tool, List<String> flags, StringBuilder toolCommand) {
		return super.excludeSpecialCommand(tool, flags, toolCommand);
	}

	/**
	 * Expanded flags are gathered in a separate list and appended after the loop, because adding
	 * to flags mid-iteration would break the iterator; originals are dropped through
	 * Iterator.remove for the same reason. Expanded flags therefore move to the end, so
	 * [-cpu=rx600, -include=a,b] becomes [-cpu=rx600, -include=a, -include=b].
	 */
	protected void splitOptionCommand(ITool tool, List<String> flags) {
		List<String> strResults = new ArrayList<String>();
		if (tool.getBaseId().startsWith("com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler")) { //$NON-NLS-1$
			for (Iterator<String> iterator = flags.iterator(); iterator.hasNext();) {
				String flag = iterator.next();
				if (flag.startsWith(INCLUDE)) {
					strResults.addAll(calculateNewOptionCommand(INCLUDE, flag));
					iterator.remove();
				} else if (flag.startsWith(PREINCLUDE)) {
					strResults.addAll(calculateNewOptionCommand(PREINCLUDE, flag));
					iterator.remove();
				} else if (flag.startsWith(IGNORE_FILES_MISRAC)) {
					strResults.addAll(calculateNewOptionCommand(IGNORE_FILES_MISRAC, flag));
					iterator.remove();

				}
			}
			flags.addAll(strResults);
		} else {
			return;
		}
	}

	/**
	 * Strips the prefix, splits the remainder on commas and re-prefixes each piece; String.split
	 * keeps leading empty pieces but drops trailing ones, so "-include=a," yields only
	 * "-include=a".
	 */
	private List<String> calculateNewOptionCommand(String prefix, String flag) {
		List<String> strResults = new ArrayList<String>();
		String subStr = flag.substring(prefix.length(), flag.length());
		String comma = ","; //$NON-NLS-1$
		String[] splitFlags = subStr.split(comma);
		for (String splitFlag : splitFlags) {
			strResults.add(prefix + splitFlag);
		}
		return strResults;
	}

}
