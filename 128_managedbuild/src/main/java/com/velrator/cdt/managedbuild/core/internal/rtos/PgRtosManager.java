package com.velrator.cdt.managedbuild.core.internal.rtos;

import com.velrator.cdt.managedbuild.core.internal.utils.RMBuildPluginUtils;
import com.velrator.cdt.managedbuild.core.rtos.IRtosInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class PgRtosManager {
	private Map<String, ContributedRtosInstance> fRtosExtensions = new HashMap<String, ContributedRtosInstance>();
	private static @Nullable PgRtosManager fInstance;
	
	/**
	 * Obtain singleton instance of manager
	 * @return PgRtosManager
	 */
	public synchronized static PgRtosManager getInstance () {
		// Synchronized lazy creation, so the extension registry is read once per JVM. Extensions
		// installed later are not seen.
		if (fInstance == null) {
			fInstance = new PgRtosManager();
		}
		PgRtosManager ext = fInstance;
		Assert.isNotNull(ext);
		return ext;
	}
	
	/**
	 * Private constructor
	 */
	private PgRtosManager() {
		initalise();
	}
	

	
	/**
	 * Create a collection of contributed RTOS instances
	 */
	private void initalise() {
		Map<String, ContributedRtosInstance> loadedExtension = new HashMap<String, ContributedRtosInstance>();

		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint extension = registry.getExtensionPoint("com.velrator.cdt.managedbuild.core", "pgRtos"); //$NON-NLS-1$ //$NON-NLS-2$
		if (extension != null) {
			final IExtension[] extensions = extension.getExtensions();
			for (IExtension ext : extensions) {
				for(final IConfigurationElement configElement : ext.getConfigurationElements())
				{
					if ("rtos".equals(configElement.getName())) { //$NON-NLS-1$
						ContributedRtosInstance extn = null;
						try { 
							// A bad contribution is logged and skipped, so one broken extension
							// does not stop the others from loading.
							extn = ContributedRtosInstance.create(configElement);
						} catch (CoreException e) {
							RMBuildPluginUtils.logException("Error loading toolchain detector from plugin", e); //$NON-NLS-1$
						}
						// Entries with the same id overwrite each other, and the one loaded last
						// wins.
						if (extn != null) loadedExtension.put(extn.getId(), extn);
					}
				}
			}
		}
		// The map is built locally and assigned in one step, so readers never see a partly filled
		// map.
		fRtosExtensions = loadedExtension;
	}
	
	/**
	 * Get an RTOS instance for associated ID. Note that the ID may not exist,
	 * in which case null is returned.
	 * @param id - ID associated to RTOS
	 * @return IRtosInstance or null if id does not match
	 */
	public  @Nullable IRtosInstance getRtosInstance (String id) {
		return fRtosExtensions.get(id);
	}
	
	/**
	 * Get all the instances (as IRtosInstances) which match a particular project type.
	 * @param projectType - project type
	 * @return array of RTOSes.
	 */
	public @NonNull IRtosInstance[] getRtosInstancesForProject (String projectType) {
		List<IRtosInstance> matching = new ArrayList<IRtosInstance>();
		
		for (ContributedRtosInstance instance : fRtosExtensions.values()) {
			// Matching is exact string equality against each instance's typeId set.
			if (instance.getProjectTypes().contains(projectType)) {
				matching.add(instance);
			}
		}
		// The result order follows HashMap iteration order, which is not stable.
		@NonNull IRtosInstance[] toReturn = matching.toArray(new IRtosInstance[]{});
		if (toReturn != null) {
			return toReturn;
		}
		return new IRtosInstance[]{};
	}
}
