package com.velrator.cdt.build.core.internal.utils;

import com.velrator.cdt.build.core.internal.RCBuildPluginUtils;
import com.velrator.projgen.model.ITargetXmiService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

import projgen.BuilderOptions;
import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.IHoldsPGOptions;
import projgen.ProjectGeneratorSetting;

/**
 * Target XMI helper class, containing static methods
 */
public class TargetXmiHelper {

	/**
	 * Path from staging area to the 'Other Targets' directory
	 */
	private static final String OTHER_TARGETS_PATH = "internal/projectgen/OtherTargets/"; //$NON-NLS-1$


	/**
	 * No constructor required for util class
	 */
	private TargetXmiHelper() {
		// No op
	}


	/**
	 * Provides a list of project types which are supported by the provided device
	 *
	 */
	public static List<ProjectGeneratorSetting> getProjectTypesForDevice(Device dev) {
		ArrayList<ProjectGeneratorSetting> projectTypes = new ArrayList<>();
		// Add project types defined in device
		projectTypes.addAll(dev.getOverridingProjectGeneratorSettings());
		// Add project types defined in the containing CPU
		Cpu cpu = getCpuObjForObj(dev);
		if (cpu != null) {
			projectTypes.addAll(cpu.getProjectGeneratorSettings());
		}
		return projectTypes;
	}

	/**
	 * @param obj The EObject to find the Cpu for
	 * @return The Cpu object that this EObject is contained in, or null
	 */
	public static @Nullable Cpu getCpuObjForObj(EObject obj) {
		// This walks up the containment chain. It returns null for a device that is not contained
		// in a Cpu, such as a detached copy.
		if (obj instanceof Cpu) {
			return (Cpu) obj;
		} else if (obj.eContainer() != null) {
			return getCpuObjForObj(obj.eContainer());
		}
		return null;
	}

	/**
	 * Fetch the CPU types from the target XMI
	 *
	 * @param toolchain
	 *            The current toolchain
	 * @return the CPU types, or an empty collection if the service isn't available
	 */
	public static Collection<CpuType> fetchCPUObject(@NonNull String toolchain) {
		ITargetXmiService srv = RCBuildPluginUtils.getService(ITargetXmiService.class);
		if (srv != null) {
			return srv.getCpuTypesForTarget(toolchain);
		}
		return new ArrayList<>();
	}

	/**
	 * @param options List of BuilderOptions
	 * @param map     Map to add options to, key is tool name and option name
	 */
	private static void collectBuilderOptions(EList<BuilderOptions> options, Map<String, BuilderOptions> map) {
		for (BuilderOptions option : options) {
			String key = option.getToolName() + "." + option.getOptionName(); //$NON-NLS-1$
			// The first match wins. Because the walk starts at the device, the closest container's
			// value takes precedence.
			if (!map.containsKey(key)) {
				// Only add if not already present. The first result found is used.
				map.put(key, option);
			}
		}
	}

	/**
	 * @param obj The object to collect builder options for
	 * @param map Map to add options to, key is tool name and option name
	 */
	private static void collectBuilderOptions(EObject obj, Map<String, BuilderOptions> map) {
		// Options are collected from the object itself and then from each of its containers up to
		// the root, so the nearest value is kept.
		if (obj instanceof IHoldsPGOptions) {
			collectBuilderOptions(((IHoldsPGOptions) obj).getBuilderOptions(), map);
		}
		if (obj.eContainer() != null) {
			collectBuilderOptions(obj.eContainer(), map);
		}
	}

	/**
	 * Collects the builder options of the device and its containers, keyed by tool name and option name
	 */
	public static @NonNull Map<String, BuilderOptions> getBuilderOptionsMapForDevice(Device dev) {
		Map<String, BuilderOptions> optionsMap = new HashMap<>();
		collectBuilderOptions(dev, optionsMap);
		return optionsMap;
	}

	/**
	 * Collects the builder options of the device and its containers, then those of the
	 * matching project type, keyed by tool name and option name
	 */
	public static @NonNull Map<String, BuilderOptions> getBuilderOptionsMapForDevice(Device dev,
			@NonNull String projectType) {
		Map<String, BuilderOptions> optionsMap = new HashMap<>();
		collectBuilderOptions(dev, optionsMap);
		// The project type options are added last. They only fill keys that the device chain has
		// not already set, so device and container values take precedence.
		for (ProjectGeneratorSetting settings : getProjectTypesForDevice(dev)) {
			if (projectType.equals(settings.getShortName())) {
				collectBuilderOptions(settings.getBuilderOptions(), optionsMap);
			}
		}
		return optionsMap;
	}



}
