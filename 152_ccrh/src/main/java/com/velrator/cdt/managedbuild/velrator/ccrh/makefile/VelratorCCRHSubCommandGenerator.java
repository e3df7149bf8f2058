/*
 * Adjusts CCRH flags before they become make subcommands. -Xmsg_lang= flags are reported as
 * unsupported. For the compiler, comma-separated include, preinclude and MISRA ignore-file options
 * are split into one flag per value.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.makefile;

import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorMakeSubCommandGenerator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.ITool;

public class VelratorCCRHSubCommandGenerator extends VelratorMakeSubCommandGenerator {

	private static final String I = "-I"; // $NON-NLS-N$
	private static final String PREINCLUDE = "-Xpreinclude="; // $NON-NLS-N$
	private static final String IGNORE_FILES_MISRAC = "-Xignore_files_misra=";

	@Override
	protected boolean notSupportSubcommand(String flag) {
		return flag.startsWith("-Xmsg_lang=");
	}

	@Override
	protected void splitOptionCommand(ITool tool, List<String> flags) {
		// Split comma-separated values of these options into one option per value
		List<String> strResults = new ArrayList<>();
		// Only tools whose base id starts with the compiler id are rewritten. Split flags are
		// removed in place and appended after the rest, so [-Ia,b, -O] becomes [-O, -Ia, -Ib].
		if (tool.getBaseId().startsWith("com.velrator.cdt.managedbuild.velrator.ccrh.base.compiler")) {
			for (Iterator<String> iterator = flags.iterator(); iterator.hasNext();) {
				String flag = iterator.next();
				if (flag.startsWith(I)) {
					strResults.addAll(calculateNewOptionCommand(I, flag));
					iterator.remove();
				} else if (flag.startsWith(PREINCLUDE)) {
					strResults.addAll(calculateNewOptionCommand(PREINCLUDE, flag));
					iterator.remove();
				} else if (flag.startsWith(IGNORE_FILES_MISRAC)){
					strResults.addAll(calculateNewOptionCommand(IGNORE_FILES_MISRAC, flag));
					iterator.remove();
				}
			}
			flags.addAll(strResults);
		}
	}

	private List<String> calculateNewOptionCommand(String prefix, String flag) {
		List<String> strResults = new ArrayList<>();
		String subStr = flag.substring(prefix.length(), flag.length());
		// String.split drops trailing empty values but keeps leading ones, so -I,a gives -I and
		// -Ia, while -Ia, gives only -Ia.
		String[] splitFlags = subStr.split(",");
		for (String temp : splitFlags) {
			strResults.add(prefix + temp);
		}
		return strResults;
	}
}
