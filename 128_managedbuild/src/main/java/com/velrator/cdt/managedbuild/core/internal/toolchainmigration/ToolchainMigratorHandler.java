/*
 * Runs each toolchain version migrator contributed through an extension point whose toolchainId
 * attribute matches the one given at construction, passing it the configuration and the old and
 * new toolchain instances. The constructor captures these arguments; execute then walks the
 * registry, instantiates each contribution and hands matching ones to a SafeRunner, so a migrator
 * that throws is logged without stopping the rest.
 */
package com.velrator.cdt.managedbuild.core.internal.toolchainmigration;

import com.velrator.cdt.managedbuild.core.internal.utils.RMBuildPluginUtils;
import com.velrator.cdt.managedbuild.core.toolchain.IToolchainVersionMigrator;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import org.eclipse.cdt.dsf.concurrent.ReflectionSequence;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.SafeRunner;

/**
 * Handles the process of running the any IToolchainVersionMigrators, forwarding the 
 * arguments passed in on the constructor.
 * 
 *
 */
public class ToolchainMigratorHandler {

	private static final String ITOOLCHAIN_MIGRATOR_ID = "com.velrator.cdt.managedbuild.core.toolchainVersionMigrator";
	private static final String ATTRIB_TOOLCHAIN_ID = "toolchainId";

	private IConfiguration config;
	private IToolchainInstance oldInstance;
	private IToolchainInstance newInstance;
	private String toolchainId;
	
	/**
	 * Leaves the old instance null, so migrators receive null as the previous toolchain.
	 */
	public ToolchainMigratorHandler(IConfiguration config,
			IToolchainInstance newInstance, String toolchainId) {
		this(config, null, newInstance, toolchainId);
	}

	public ToolchainMigratorHandler(IConfiguration config,
			IToolchainInstance oldInstance, IToolchainInstance newInstance,
			String toolchainId) {
		this.config = config;
		this.oldInstance = oldInstance;
		this.newInstance = newInstance;
		this.toolchainId = toolchainId;
	}
	
	/**
	 * Every contribution's class is instantiated before its toolchainId is compared, and
	 * toolchainId must be non-null or equals throws. A CoreException from any element is logged
	 * and rethrown, ending the loop for the elements after it.
	 */
	@ReflectionSequence.Execute
	public void execute(IExtensionRegistry registry) throws CoreException {
		IConfigurationElement[] configurationElements = registry
				.getConfigurationElementsFor(ITOOLCHAIN_MIGRATOR_ID);
		try {
			for (IConfigurationElement configurationElement : configurationElements) {
				Object o = configurationElement
						.createExecutableExtension("class");
				if (o instanceof IToolchainVersionMigrator) {
					if (toolchainId.equals(configurationElement
							.getAttribute(ATTRIB_TOOLCHAIN_ID))) {
						executeExtension(o);
					}
				}
			}
		} catch (CoreException ex) {
			RMBuildPluginUtils.logException(
					"Error evaluating extensions for toolchain migration", ex);
			throw ex;
		}

	}

	/**
	 * Exceptions thrown by the migrator reach handleException and are logged, so execute continues
	 * with the next contribution.
	 */
	private void executeExtension(final Object o) {
		ISafeRunnable runnable = new ISafeRunnable() {
			public void handleException(Throwable e) {
				RMBuildPluginUtils.logException(e.getMessage(), new Exception(e));
			}

			public void run() throws Exception {
				((IToolchainVersionMigrator) o)
						.performToolchainVersionMigration(config, oldInstance,
								newInstance);
			}
		};
		SafeRunner.run(runnable);
	}
}
