/* Stand-in for Eclipse CDT's org.eclipse.cdt.utils.DefaultGnuToolFactory: takes the tool paths from the
 * extension's data ("c++filt", "objdump"), else the tool prefix plus the tool name. Only the members that are called. */
package org.eclipse.cdt.utils;

import java.io.IOException;

import org.eclipse.cdt.core.ICExtension;
import org.eclipse.cdt.core.settings.model.ICConfigExtensionReference;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class DefaultGnuToolFactory implements IGnuToolFactory {
	protected ICExtension fExtension;

	public DefaultGnuToolFactory(ICExtension ext) {
		fExtension = ext;
	}

	@Override
	public CPPFilt getCPPFilt() {
		IPath path = getToolPath("c++filt"); //$NON-NLS-1$
		try {
			return new CPPFilt(path.toOSString(), new String[0], getEnvironment());
		} catch (IOException e) {
			ILog.of(DefaultGnuToolFactory.class).error("Cannot start " + path, e); //$NON-NLS-1$
			return null;
		}
	}

	@Override
	public Objdump getObjdump(IPath path) {
		IPath objdump = getToolPath("objdump"); //$NON-NLS-1$
		return objdump.isEmpty() ? null
				: new Objdump(objdump.toOSString(), new String[] { "-C", "-x", "-S" }, path.toOSString(), getEnvironment()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** The prefix of the tool names (e.g. "arm-none-eabi-"): the tool paths this stand-in reads are whole, so none. */
	protected String getToolPrefix() {
		return ""; //$NON-NLS-1$
	}

	/** The environment the tools run with: that of this program, as NAME=value entries. */
	protected String[] getEnvironment() {
		return System.getenv().entrySet().stream().map(e -> e.getKey() + '=' + e.getValue()).toArray(String[]::new);
	}

	private IPath getToolPath(String tool) {
		ICConfigExtensionReference ref = fExtension.getConfigExtensionReference();
		String value = ref == null ? null : ref.getExtensionData(tool);
		if (value == null || value.isEmpty()) {
			value = getToolPrefix() + tool;
		}
		return new Path(value);
	}
}
