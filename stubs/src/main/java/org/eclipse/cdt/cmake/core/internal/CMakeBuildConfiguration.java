/* Stand-in for Eclipse CDT's CMake build (org.eclipse.cdt.cmake.core.internal.CMakeBuildConfiguration): a CMake build: build() runs "cmake -S <project> -B <build folder>" with the extra arguments of its CMake settings, then "cmake --build", writing their output to the console. The settings are kept as a property of the configuration. Only the members that are called. */
package org.eclipse.cdt.cmake.core.internal;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.cmake.core.ICMakeToolChainFile;
import org.eclipse.cdt.cmake.core.properties.ICMakeProperties;
import org.eclipse.cdt.cmake.core.properties.ICMakePropertiesController;
import org.eclipse.cdt.core.ConsoleOutputStream;
import org.eclipse.cdt.core.build.CBuildConfiguration;
import org.eclipse.cdt.core.build.IToolChain;
import org.eclipse.cdt.core.resources.IConsole;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;

public class CMakeBuildConfiguration extends CBuildConfiguration {
	private static final String EXTRA_ARGUMENTS = "cmake.extraArguments"; //$NON-NLS-1$

	private final ICMakePropertiesController propertiesController = new ICMakePropertiesController() {
		@Override
		public ICMakeProperties load() {
			String stored = getProperty(EXTRA_ARGUMENTS);
			List<String> args = stored == null || stored.isEmpty() ? new ArrayList<>()
					: new ArrayList<>(Arrays.asList(stored.split("\\n"))); //$NON-NLS-1$
			return new ICMakeProperties() {
				private List<String> extra = args;

				@Override
				public List<String> getExtraArguments() {
					return extra;
				}

				@Override
				public void setExtraArguments(List<String> extraArguments) {
					extra = new ArrayList<>(extraArguments);
				}
			};
		}

		@Override
		public void save(ICMakeProperties properties) {
			setProperty(EXTRA_ARGUMENTS, String.join("\n", properties.getExtraArguments())); //$NON-NLS-1$
		}
	};

	public CMakeBuildConfiguration(IBuildConfiguration config, String name) throws CoreException {
		super(config, name);
	}

	public CMakeBuildConfiguration(IBuildConfiguration config, String name, IToolChain toolChain,
			ICMakeToolChainFile toolChainFile, String launchMode) throws CoreException {
		// The tool chain file and launch mode go only to the superclass call here, so the tool
		// chain file is dropped; CDT's own CMake build configuration keeps that file and passes it
		// to cmake as CMAKE_TOOLCHAIN_FILE.
		super(config, name, toolChain, launchMode);
	}

	@Override
	public IProject[] build(int kind, Map<String, String> args, IConsole console, IProgressMonitor monitor)
			throws CoreException {
		IProject project = getProject();
		String buildDir = getBuildContainer().getLocation().toOSString();
		List<String> configure = new ArrayList<>(List.of("cmake", "-S", project.getLocation().toOSString(), "-B", buildDir)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		try {
			configure.addAll(propertiesController.load().getExtraArguments());
			run(configure, console);
			run(List.of("cmake", "--build", buildDir), console); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (IOException e) {
			throw new CoreException(Status.error("CMake build failed", e)); //$NON-NLS-1$
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new CoreException(Status.CANCEL_STATUS);
		}
		project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
		return new IProject[] { project };
	}

	private void run(List<String> command, IConsole console) throws IOException, InterruptedException, CoreException {
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
		setBuildEnvironment(builder.environment());
		Process process = builder.start();
		ConsoleOutputStream out = console == null ? null : console.getOutputStream();
		try (InputStream in = process.getInputStream()) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				if (out != null) {
					out.write(buffer, 0, n);
				}
			}
		}
		if (process.waitFor() != 0) {
			throw new CoreException(Status.error(String.join(" ", command) + " failed")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter == ICMakePropertiesController.class) {
			return adapter.cast(propertiesController);
		}
		return super.getAdapter(adapter);
	}
}
