/* Stand-in for Eclipse CDT's GCC core build (org.eclipse.cdt.build.gcc.core.GCCToolChain): a GCC
 * tool chain at a path, for an architecture, with its build environment and properties. Only the
 * members that are called. */
package org.eclipse.cdt.build.gcc.core;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.build.IToolChain;
import org.eclipse.cdt.core.build.IToolChainProvider;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;

public class GCCToolChain implements IToolChain {
	private final IToolChainProvider provider;
	private final Path path;
	private final String arch;
	private final IEnvironmentVariable[] envVars;
	private final Map<String, String> properties = new HashMap<>();

	public GCCToolChain(IToolChainProvider provider, Path pathToToolChain, String arch,
			IEnvironmentVariable[] envVars) {
		this.provider = provider;
		this.path = pathToToolChain;
		this.arch = arch;
		this.envVars = envVars == null ? new IEnvironmentVariable[0] : envVars;
		properties.put("os", org.eclipse.core.runtime.Platform.getOS()); //$NON-NLS-1$
		properties.put("arch", arch); //$NON-NLS-1$
	}

	public IToolChainProvider getProvider() {
		return provider;
	}

	public Path getPath() {
		return path;
	}

	/** The id: the compiler's file name, or the architecture when there is no compiler path. */
	@Override
	public String getId() {
		return path != null && path.getFileName() != null ? path.getFileName().toString() : "gcc-" + arch; //$NON-NLS-1$
	}

	@Override
	public String getName() {
		return getId();
	}

	@Override
	public IEnvironmentVariable getVariable(String name) {
		for (IEnvironmentVariable var : envVars) {
			if (var.getName().equals(name)) {
				return var;
			}
		}
		return null;
	}

	@Override
	public String getProperty(String key) {
		return properties.get(key);
	}

	@Override
	public void setProperty(String key, String value) {
		properties.put(key, value);
	}

	public List<String> getBinaryParserIds() {
		return List.of("org.eclipse.cdt.core.ELF"); //$NON-NLS-1$
	}
}
