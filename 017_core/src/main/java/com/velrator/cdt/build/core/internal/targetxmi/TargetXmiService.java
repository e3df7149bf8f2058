package com.velrator.cdt.build.core.internal.targetxmi;

import com.velrator.cdt.build.core.internal.RCBuildPluginUtils;
import com.velrator.cdt.devicesupport.api.IDynamicPGModelFileContribution;
import com.velrator.projgen.model.ITargetXmiService;
import com.velrator.projgen.model.LockedDevices;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;

import projgen.Container;
import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.Identifier;
import projgen.PinCountRXTC;
import projgen.PinCountRZTC;
import projgen.Target;

/**
 * Service class for target XMI files. This includes CpuType information and project options
 * (in the form of ProjectGeneratorSetting objects).
 */
@Component
@NonNullByDefault
public class TargetXmiService implements ITargetXmiService {

	/**
	 * Cached copies of the CPU types for each target
	 */
	private final Map<String, @Nullable EList<CpuType>> fCpuTypeCache;


	/**
	 * File extensions of PgModelXmiFileExtensions defined by the extension point
	 */
	private final Map<String, @Nullable List<PgModelXmiFileExtension>> fExtensions;


	/**
	 * Dynamic extensions of IDynamicPGModelFileContribution objects defined by the extension
	 * point. There can be only 1 per builder type.
	 */
	private final Map<String, @Nullable PgModelDynamicContributionExtension> fDynamicExtensions;


	public TargetXmiService() {
		fCpuTypeCache = new HashMap<>();
		fExtensions = new HashMap<>();
		fDynamicExtensions = new HashMap<>();
	}

	@SuppressWarnings("unused")
	@Activate
	private void init() {
		loadExtensions();
	}

	/**
	 * Load PgModelXmlFileExtension objects from the extension point
	 */
	private void loadExtensions() {
		// Every contribution to this extension point is read. Elements whose name matches neither
		// branch are ignored.
		IConfigurationElement[] elements = Platform.getExtensionRegistry()
				.getConfigurationElementsFor("com.velrator.cdt.devicesupport.api.builderDeviceSupport");
		for (IConfigurationElement ele : elements) {
			try {
				// One bad element is logged and skipped, so the rest still load. Several
				// pgModelXmiFile entries may share a target and are gathered into one list.
				if ("pgModelXmiFile".equals(ele.getName())) {
					PgModelXmiFileExtension ext = new PgModelXmiFileExtension(ele);

					List<PgModelXmiFileExtension> extns = fExtensions.get(ext.getTarget());
					if (extns == null) {
						extns = new ArrayList<>();
						fExtensions.put(ext.getTarget(), extns);
					}
					extns.add(ext);
				} else if ("pgModelDynamicContribution".equals(ele.getName())) {
					PgModelDynamicContributionExtension ext = new PgModelDynamicContributionExtension(ele);

					// The first dynamic contribution for a target wins, and later ones are only
					// logged. This keeps one entry per target, which loadTypesForToolchain depends
					// on.
					if (fDynamicExtensions.containsKey(ext.getTarget())) {
						RCBuildPluginUtils.logException("Duplicate target xmi extensions " + ext.getTarget(), null); //$NON-NLS-1$
					} else {
						fDynamicExtensions.put(ext.getTarget(), ext);
					}
				}
			} catch (CoreException e) {
				RCBuildPluginUtils.logException("Error loading target xmi extensions", e); //$NON-NLS-1$
			}
		}
	}

	private @Nullable Resource getResourceFromFile(File file) {
		// The resource is created and loaded here, so the locked-device filter runs on the
		// file's content.
		URI fileURI = URI.createFileURI(file.getAbsolutePath());
		Resource resource = new XMIResourceFactoryImpl().createResource(fileURI);
		if (resource != null) {
			try {
				resource.load(new HashMap<>());
			} catch (IOException e) {
				RCBuildPluginUtils.logException("Error loading target xmi from " + file, e); //$NON-NLS-1$
				return null;
			}
			LockedDevices.filterLockedDevices(resource, LockedDevices.getCodes());
		}
		return resource;
	}

	/**
	 * Create a resource from a file in another bundle
	 *
	 * @param bundleId the bundle ID
	 * @param file     the path to the file in the bundle
	 * @return a Resource object for the file, or null on error
	 */
	private @Nullable Resource getResourceFromBundleFile(String bundleId, String file) {
		// A platform plugin URI resolves the file inside the named bundle, for example
		// "/bundle.id/models/x.xmi". The true flag encodes the path.
		URI fileURI = URI.createPlatformPluginURI(String.format("/%s/%s", bundleId, file), true); //$NON-NLS-1$
		Resource resource = new XMIResourceFactoryImpl().createResource(fileURI);
		if (resource != null) {
			try {
				resource.load(new HashMap<>());
			} catch (IOException e) {
				RCBuildPluginUtils.logException("Error loading target xmi from " + bundleId, e); //$NON-NLS-1$
				// A load failure skips only this file, and the caller drops the null.
				return null;
			}
			// The filter runs after load, so locked devices never enter the cache.
			LockedDevices.filterLockedDevices(resource, LockedDevices.getCodes());
		}
		return resource;
	}

	/**
	 * Sort the cached CpuTypes for the given toolchain
	 *
	 * @param targetId The target to sort the cached cpuType for
	 */
	protected void sort(String targetId) {
		EList<CpuType> cpuTypes = fCpuTypeCache.get(targetId);
		if (cpuTypes != null) {
			sortCpuTypes(cpuTypes);
		}
	}

	/**
	 * Sort the cpu types
	 *
	 * @param cpuTypes
	 */
	private void sortCpuTypes(EList<CpuType> cpuTypes) {
		// Sorting happens in place on the cached lists. Copies taken later by getCpuTypesForTarget
		// therefore come out already ordered.
		ECollections.sort(cpuTypes, Comparator.comparing(Identifier::getShortName));

		for (CpuType cpuType : cpuTypes) {
			EList<Cpu> cpus = cpuType.getCpu();
			sortCpus(cpus);
		}
	}

	/**
	 * Sort the cpu objects
	 *
	 * @param cpus
	 */
	private void sortCpus(EList<Cpu> cpus) {
		ECollections.sort(cpus, Comparator.comparing(Identifier::getShortName));

		for (Cpu cpu : cpus) {
			EList<PinCountRXTC> cpuPinRXs = cpu.getPinCountRXTC();
			EList<PinCountRZTC> cpuPinRZs = cpu.getPinCountRZTC();
			sortCpuPins(cpuPinRXs, cpuPinRZs);
		}
	}

	/**
	 * Sort the cpu pins objects
	 *
	 * @param cpuPinRXs
	 * @param cpuPinRZs
	 */
	private void sortCpuPins(EList<PinCountRXTC> cpuPinRXs, EList<PinCountRZTC> cpuPinRZs) {
		// Pin counts are compared as numbers, so "100" comes after "64". If either value is not
		// numeric, both are compared by short name. When numeric and non-numeric entries are
		// mixed, this comparison may not be consistent.
		ECollections.sort(cpuPinRXs, (first, second) -> {
			try {
				return Integer.compare(Integer.parseUnsignedInt(first.getPinNumber()),
								Integer.parseUnsignedInt(second.getPinNumber()));
			} catch (NumberFormatException e) {
				// pin numbers not numeric, fall back to the short names
				return first.getShortName().compareTo(second.getShortName());
			}
		});

		for (PinCountRXTC cpuPinRX : cpuPinRXs) {
			EList<Device> rxDevices = cpuPinRX.getDevice();
			ECollections.sort(rxDevices, Comparator.comparing(Identifier::getShortName));
		}

		ECollections.sort(cpuPinRZs, (first, second) -> {
			try {
				return Integer.compare(Integer.parseUnsignedInt(first.getPinNumber()),
								Integer.parseUnsignedInt(second.getPinNumber()));
			} catch (NumberFormatException e) {
				// pin numbers not numeric, fall back to the short names
				return first.getShortName().compareTo(second.getShortName());
			}
		});

		for (PinCountRZTC cpuPinRZ : cpuPinRZs) {
			EList<Device> rzDevices = cpuPinRZ.getDevice();
			ECollections.sort(rzDevices, Comparator.comparing(Identifier::getShortName));
		}
	}

	/**
	 * Get resources from models contributed via file extensions in the extension point
	 *
	 * @param targetId target ID
	 * @return list of resources for the file extension models
	 * @throws CoreException on error
	 */
	private List<Resource> getFileExtensionResources(String targetId) throws CoreException {
		List<Resource> resources;
		// if no files extensions defined then return empty list
		List<PgModelXmiFileExtension> toLoad = fExtensions.get(targetId);
		// A target with no file contributions yields an empty list, so an empty CpuType list is
		// cached rather than an error.
		if (toLoad == null) {
			toLoad = new ArrayList<>();
		}
		// Sort in order of priority
		toLoad = new ArrayList<>(toLoad);
		// Lower priority values load first. The subtraction assumes the priorities are small
		// enough not to overflow.
		toLoad.sort((a1, a2) -> a1.getPriority() - a2.getPriority());

		resources = new ArrayList<>();
		for (PgModelXmiFileExtension extn : toLoad) {
			Bundle sourceBundle = Platform.getBundle(extn.getBundleId());
			if (sourceBundle == null) {
				// A missing bundle aborts the whole target, and nothing is cached. Because nothing
				// is cached, the next call to getCpuTypes tries again.
				throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.build.core", //$NON-NLS-1$
						MessageFormat.format("Error getting bundle {0}", extn.getBundleId()))); //$NON-NLS-1$
			}

			Resource res = getResourceFromBundleFile(extn.getBundleId(), extn.getFile());
			if (res != null) {
				resources.add(res);
			}
		}
		return resources;
	}

	/**
	 * Get resources from models contributed via a dynamic file extension in the extension point
	 *
	 * @param targetId target ID
	 * @return list of resources for the dynamic model extension models
	 * @throws CoreException on error
	 */
	private List<Resource> getDynamicExtensionResources(String targetId) throws CoreException {
		List<Resource> resources = new ArrayList<>();
		PgModelDynamicContributionExtension extn = fDynamicExtensions.get(targetId);
		IDynamicPGModelFileContribution contrib = extn != null ? extn.getContributionClass() : null;
		if (contrib != null) {
			for (File toLoad : contrib.getPgModelFiles(targetId)) {
				Resource res = getResourceFromFile(toLoad);
				if (res != null) {
					resources.add(res);
				}
			}
		}
		return resources;
	}

	/**
	 * Loads the CPU types for the given target into the cache
	 *
	 * @param targetId
	 *            the target to load for
	 * @throws CoreException
	 */
	private void loadTypesForToolchain(String targetId) throws CoreException {
		List<Resource> toLoad;

		// A dynamic contribution replaces the static files for this target; the two are never
		// combined.
		if (fDynamicExtensions.containsKey(targetId)) {
			toLoad = getDynamicExtensionResources(targetId);
		} else {
			toLoad = getFileExtensionResources(targetId);
		}

		List<Target> targets = new ArrayList<>();
		for (Resource res : toLoad) {
			// Only the first root object is read, and only if it is a Container. Targets for other
			// IDs in the same file are skipped.
			if (!res.getContents().isEmpty() && (res.getContents().get(0) instanceof Container)) {
				Container container = (Container) res.getContents().get(0);
				for (Target target : container.getTarget()) {
					if ((target != null) && targetId.equals(target.getTarget().toString())) {
						targets.add(target);
					}
				}
			}
		}
		loadFromTargets(targetId, targets);
		// Sorting must follow loadFromTargets, because sort reads the list that loadFromTargets
		// has just cached.
		sort(targetId);
	}

	/**
	 * Load CpuTypes from a list of Target objects
	 *
	 * @param targetId target ID
	 * @param targets list of target objects
	 */
	private void loadFromTargets(String targetId, List<Target> targets) {
		List<EList<CpuType>> cpuTypes = new ArrayList<>();
		for (Target target : targets) {
			cpuTypes.add(target.getCpuType());
		}
		fCpuTypeCache.put(targetId, TargetXmiMergeUtils.mergeCPUList(targetId, cpuTypes));
	}

	/**
	 * Gets the list of CpuTypes for a specific target
	 *
	 * @param targetId
	 * @return the list or null on error
	 */
	private synchronized @Nullable EList<CpuType> getCpuTypes(final String targetId) {
		// The cache is filled once per target under the lock. After a CoreException no entry is
		// put, so this returns null and a later call retries.
		if (!fCpuTypeCache.containsKey(targetId)) {
			try {
				loadTypesForToolchain(targetId);
			} catch (CoreException e) {
				RCBuildPluginUtils.logException("Error loading target xmi for " + targetId, e); //$NON-NLS-1$
			}
		}
		return fCpuTypeCache.get(targetId);
	}

	@Override
	public Collection<CpuType> getCpuTypesForTarget(String targetId) {
		@Nullable Collection<CpuType> cpuTypes = getCpuTypes(targetId);
		if (cpuTypes != null) {
			// Callers get a deep copy, so changes they make cannot alter the shared cache. A
			// failed load gives an empty list instead of null.
			cpuTypes = EcoreUtil.copyAll(cpuTypes);
		}
		if (cpuTypes == null) {
			cpuTypes = new BasicEList<>();
		}
		return cpuTypes;
	}

	public @Nullable Device findDevice(String targetId, String deviceName) {
		Collection<CpuType> found = getCpuTypesForTarget(targetId);

		Device dev = TargetXmiNavigationUtils.findFirstDevice(found, deviceName);
		if (dev == null) {
			return null;
		}
		return dev;
	}


}
