package com.velrator.cdt.ddsc.scripting.generation;

import com.velrator.cdt.build.api.projectgen.IHeadlessProjectGenerator;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.external.toolchain.ToolchainUtils;
import com.velrator.cdt.ddsc.internal.projectgen.helper.ProjectGeneration;
import com.velrator.cdt.ddsc.internal.scripting.generation.ProjectGenUtils;
import com.velrator.cdt.ddsc.projectgen.helper.IProjectGeneration;
import com.velrator.cdt.ddsc.scripting.BundleUtils;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

@SuppressWarnings("restriction")
public class DDSCIntegrationServiceHeadlessProjectGenerator implements IHeadlessProjectGenerator {

	// strings for keys. the key/value pairs in a map passed to a factory can be anything, but for documentation, these are best defined and documented somewhere
	public static final String ATTRIB_FSP_VERSION = "fspVersion"; // mandatory
	public static final String ATTRIB_TEMPLATE = "template";
	public static final String ATTRIB_RTOS = "rtos";
	public static final String ATTRIB_RTOS_VERSION = "rtosVersion";
	public static final String ATTRIB_DEVICE_FAMILY = "deviceFamily"; // mandatory
	public static final String ATTRIB_CORE = "core";
	public static final String ATTRIB_PROJECT_TYPE = "projectType";
	public static final String ATTRIB_SECURE_BUNDLE_LOCATION = "secureBundleLocation";
	public static final String ATTRIB_IS_CPP = "isCpp"; // optional 
	public static final String ATTRIB_PRECEDING_PROJECT= "precedingProject"; //  Used if project has dependency on another project
	
	/**
	 * The set is private and mutable, so getSupportedModelAttributes hands out a copy;
	 * precedingProject is accepted by setModelValues but is not listed here.
	 */
	private static final @NonNull Set<@NonNull String> supportedAttributes = new HashSet<>(Set.of(ATTRIB_DEVICE_FAMILY, ATTRIB_FSP_VERSION, "board", "device", ATTRIB_CORE, ATTRIB_SECURE_BUNDLE_LOCATION,
			"toolchainType", "toolchainVersion", ATTRIB_PROJECT_TYPE, ATTRIB_RTOS, ATTRIB_RTOS_VERSION, ATTRIB_TEMPLATE, "debugger", ATTRIB_IS_CPP));

	// map of toolchainType to toolchain ID
	private static final Map<String, String> mapOfToolchainTypeToId = Map.of("Velrator_FSP_GCC", "gcc-arm-embedded", "Velrator_FSP_GCC_AARCH", "gcc-arm-a-profile-aarch64",
			"Velrator_FSP_IAR", "iar.arm.toolchain", "Velrator_FSP_AC", "com.arm.toolchain", "Velrator_FSP_GCCRX", "VELRATOR_GCC_RX", "Velrator_FSP_RXC",
			"Velrator_RXC", "Velrator_FSP_CCRH", "Velrator_CCRH");
	
	private final String projectName;
	private final boolean isLibraryProject;

	public DDSCIntegrationServiceHeadlessProjectGenerator(String projectName, boolean isLibraryProject) {
		// A null or empty name is rejected at construction, so setModelValues can always pass a
		// name.
		if (projectName == null || projectName.isEmpty()) {
			throw new IllegalArgumentException(projectName);
		}
		this.projectName = projectName;
		this.isLibraryProject = isLibraryProject;
	}

	@Override
	public @NonNull Set<@NonNull String> getSupportedModelAttributes() {
		// Return a fresh copy so callers cannot change the shared supported attribute set.
		return new HashSet<>(supportedAttributes);
	}

	@Override
	public @Nullable Set<@NonNull String> getPossibleModelAttributeValues(@NonNull String string) {
		// Unknown attributes give an empty set rather than null.
		if (!supportedAttributes.contains(string)) {
			return new HashSet<>();
		} else if ("toolchainType".equals(string)) {
			// Toolchain types do not depend on a device family, so they come straight from the
			// type-to-ID map keys.
			return toCheckedSet(mapOfToolchainTypeToId.keySet());
		} else {
			// Values are unioned across every device family, because FSP versions, boards and the
			// rest depend on the family.
			return DeviceFamilyContextManager.getInstance().getFamilies().stream()
					.map(familyId -> getPossibleModelAttributeValues(string, familyId)) // return Set<String>
					.reduce(new HashSet<String>(),  // add to set to accumulate
							(s, e) -> {
						s.addAll(e);
						return s;
					});
		}
	}

	/**
	 * Gets possible model attribute values for the specified device family context. (This is needed
	 * as there can be a "device family" AND an "FSP version", and possible values
	 * of the latter depend on the former)
	 * 
	 * @param string attribute to get values for
	 * @param familyContextId device family context ID
	 * @return the possible values, never null
	 */
	private Set<@NonNull String> getPossibleModelAttributeValues(String string, String familyContextId) {
		// The family list does not depend on the context, so it is returned before building a
		// ProjectGenUtils that could fail for a bad ID.
		if (ATTRIB_DEVICE_FAMILY.equals(string)) {
			return toCheckedSet(DeviceFamilyContextManager.getInstance().getFamilies());
		}
		
		final ProjectGenUtils projectGenUtils;
		try {
			// Any failure to build utilities for this family is logged and gives an empty set, so
			// one bad family does not break the union in the caller.
			projectGenUtils = new ProjectGenUtils(DeviceFamilyContextManager.getInstance().getFamilyContext(familyContextId));
		} catch (Exception e) {
			BundleUtils.logException("Invalid familyId: " + familyContextId, e);
			return new HashSet<>();
		}
		if (ATTRIB_FSP_VERSION.equals(string)) {
			return toCheckedSet(projectGenUtils.getAvailableFspVersions());
		}
		
		HashSet<String> entries = new HashSet<>();

		if ("toolchainVersion".equals(string)) { //$NON-NLS-1$
			ProjectGenUtils.getAvailableToolchainIds(isLibraryProject).forEach(
					t -> ProjectGenUtils.getAvailableToolchainVersionsForId(t).forEach(entries::add));

			// Arm and IAR versions are parsed from toolchain display names, so they are added
			// separately from the version lists per toolchain ID.
			entries.addAll(getArmCompilerToolChainVersions(isLibraryProject).keySet());
			entries.addAll(getIARCompilerToolChainVersions(isLibraryProject).keySet());
		} else if ("board".equals(string)) { //$NON-NLS-1$
			projectGenUtils.getAvailableFspVersions().forEach(
					fsp -> projectGenUtils.getAvailableBoards(fsp).forEach(board -> entries.add(board.getDisplay())));
		} else if ("device".equals(string)) { //$NON-NLS-1$
			projectGenUtils.getAvailableFspVersions().forEach(
					fsp -> projectGenUtils.getAvailableDevices(fsp).forEach(device -> entries.add(device.getShortName())));
		} else if ("rtos".equals(string)) { //$NON-NLS-1$
			projectGenUtils.getAvailableFspVersions().forEach(
					fsp -> projectGenUtils.getAvailableRtoses(fsp).forEach(rtos -> entries.add(rtos.getNonVersionedDisplay())));
		} else if ("rtosVersion".equals(string)) { //$NON-NLS-1$
			projectGenUtils.getAvailableFspVersions().forEach(
					fsp -> projectGenUtils.getAvailableRtoses(fsp).forEach(rtos -> entries.add(rtos.getVersion())));
		} else if ("template".equals(string)) { //$NON-NLS-1$
			projectGenUtils.getAvailableFspVersions().forEach(
					fsp -> projectGenUtils.getAvailableTemplates(fsp).forEach(entries::add));
		} else if ("debugger".equals(string)) { //$NON-NLS-1$
			ProjectGenUtils.getAvailableToolchainIds(isLibraryProject).forEach(
					t -> ProjectGenUtils.getAvailableDebuggerNames(t).forEach(entries::add));
		} else if ("core".equals(string)) { //$NON-NLS-1$
			// Core names are collected for every device of every FSP version, so this can call
			// getDeviceCoreNames many times.
			Set<String> fspVersions = projectGenUtils.getAvailableFspVersions();
			fspVersions.forEach(fsp -> projectGenUtils.getAvailableDevices(fsp).forEach(dev -> {
				projectGenUtils.getDeviceCoreNames(fsp, dev.getShortName()).forEach(entries::add);
			}));
		} else if ("projectType".equals(string)) { //$NON-NLS-1$
			ProjectGenUtils.getAvailableProjectTypes().forEach(entries::add);
		}
		return toCheckedSet(entries);
	}

	
	@Override
	public @NonNull IStatus validateModel(Map<String, String> model) {
		// deviceFamily and fspVersion are mandatory
		String deviceFamilyId = model.get(ATTRIB_DEVICE_FAMILY);
		String fspVersion = model.get(ATTRIB_FSP_VERSION);
		// Both keys are required before a ProjectGeneration can be built at all.
		if (deviceFamilyId == null || fspVersion == null) {
			return new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.scripting", "Device family and FSP version must be valid");
		}
		IStatus status = null;
        try {
		    IProjectGeneration pg = ProjectGeneration.forFsp(deviceFamilyId, fspVersion);
		    setModelValues(pg, model);
		    status = pg.validate();
        } catch (IllegalArgumentException e) {
        	 status = new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.scripting", "Error validating project generation options, invalid argument", e);
        }
		// A null result from validate is reported as an error, so this method never returns null.
		if (status == null) {
			status = new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.scripting", "Error validating project generation options");
		}
		return status;		
	}

	@Override
	public IStatus createProject(Map<String, String> model, @NonNull IProgressMonitor mon) {
		IStatus status = null;
		try {
			String deviceFamilyId = model.get(ATTRIB_DEVICE_FAMILY);
			String fspVersion = model.get(ATTRIB_FSP_VERSION);
			// If either mandatory key is missing, status stays null and the unspecified error
			// below is returned.
			if (deviceFamilyId != null && fspVersion != null) {
				IProjectGeneration pg = ProjectGeneration.forFsp(deviceFamilyId, fspVersion);
				setModelValues(pg, model);
				// validateModel builds its own ProjectGeneration; pg here is only used for
				// generation, and generation runs only after validation succeeds.
				status = validateModel(model);
				if (status.isOK()) {
					status = pg.generate(mon);
				}
			}
		} catch (IllegalArgumentException e) {
			status = new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.scripting", "Exception in project generation", e);
		}
		// Guarantees a non-null status when the mandatory keys were missing.
		if (status == null) {
			status = new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.scripting", "Error in project generation (unspecified)");
		}
		return status;
	}
	
	// create a set from a collection. Return the empty set if the collection is null. It is guaranteed that every element will be non-null.
	private static @NonNull Set<@NonNull String> toCheckedSet(Collection<String> elements){
		if (elements == null) {
			return new HashSet<>();
		}
		Set<@NonNull String> set = new HashSet<>();
		elements.forEach(e -> {
			if (e != null) {
				set.add(e);
			}
		});
		return set;
	}
	
	private String getToolchainId(Map<String, String> model) {
		String toolchainTypeOrId = model.get("toolchainType");
		if (toolchainTypeOrId == null) {
			return null;
		}

		// A toolchain type not in the map yields null, so no toolchain is set.
		String tcIdFromTcType = mapOfToolchainTypeToId.get(toolchainTypeOrId);

		// Arm and IAR IDs depend on the installed version, so they are resolved through the
		// version map instead of the fixed ID.
		if (tcIdFromTcType != null && tcIdFromTcType.startsWith(ARM_COMPILER_TOOLCHAIN_PREFIX)) {
			String toolChainVersion = model.get("toolchainVersion");
			return getArmCompilerToolchain(toolChainVersion, isLibraryProject);
		} else if (tcIdFromTcType != null && tcIdFromTcType.startsWith(IAR_COMPILER_TOOLCHAIN_PREFIX)) {
			String toolChainVersion = model.get("toolchainVersion");
			return getIARCompilerToolchain(toolChainVersion, isLibraryProject);
		} if (tcIdFromTcType != null) {
			return tcIdFromTcType;
		} else {
			// unknown toolchain type
			return null;
		}
	}
	
	// Returns the Arm compiler toolchain ID for the given version, or null if there is none
	private static String getArmCompilerToolchain(String toolChainVersion, boolean isLibraryProject) {
		
		Map<String, String> versions = getArmCompilerToolChainVersions(isLibraryProject);
		
		// Returns null when the version is absent or no installed toolchain has that version.
		if (toolChainVersion != null && versions.containsKey(toolChainVersion)) {
			return versions.get(toolChainVersion);
		}
		return null;
	}
	// Returns the IAR compiler toolchain ID for the given version, or null if there is none
	private static String getIARCompilerToolchain(String toolChainVersion, boolean isLibraryProject) {
		
		Map<String, String> versions = getIARCompilerToolChainVersions(isLibraryProject);
		
		if (toolChainVersion != null && versions.containsKey(toolChainVersion)) {
			return versions.get(toolChainVersion);
		}
		return null;
	}
	private static final String ARM_COMPILER_TOOLCHAIN_PREFIX = "com.arm.toolchain";
	private static final String IAR_COMPILER_TOOLCHAIN_PREFIX = "iar.arm.toolchain";
	
	private static Map<String, String> getArmCompilerToolChainVersions(boolean isLibraryProject) {
	    // Return a Map having version as key and toolchain ID as value.
		Map<String, String> toolchainVersions = new HashMap<>();
		Map<String, String> mapOfToolchainIdToName = ToolchainUtils.getAvailableToolchains(isLibraryProject);
		for (Entry<String, String> toolchainIdtoName : mapOfToolchainIdToName.entrySet()) {
			// Only IDs starting with the Arm prefix are considered; other toolchains are skipped.
			if (toolchainIdtoName.getKey().startsWith(ARM_COMPILER_TOOLCHAIN_PREFIX)) {

				String displayName = toolchainIdtoName.getValue();

				// the version is taken from after the last space of the display name
				int index = displayName.lastIndexOf(' ');
				// Names with no space, or a space only at index 0, are skipped. For "Arm Compiler
				// 6.18" the key is "6.18".
				if (index > 0) {
					// If two toolchains give the same version, the later one in map iteration
					// order replaces the earlier one.
					toolchainVersions.put(displayName.substring(index).trim(), toolchainIdtoName.getKey());
				}
			}
		}
		return toolchainVersions;
	}

	private static Map<String, String> getIARCompilerToolChainVersions(boolean isLibraryProject) {
		// Return a Map having version as key and toolchain ID as value.
		Map<String, String> toolchainVersions = new HashMap<>();
		Map<String, String> mapOfToolchainIdToName = ToolchainUtils.getAvailableToolchains(isLibraryProject);

		for (Entry<String, String> toolchainIdtoName : mapOfToolchainIdToName.entrySet()) {
			if (toolchainIdtoName.getKey().startsWith(IAR_COMPILER_TOOLCHAIN_PREFIX)) {

				String displayName = toolchainIdtoName.getValue();

				// the version is taken from the last parentheses of the display name
				int indexStart = displayName.lastIndexOf('(');
				int indexEnd = displayName.lastIndexOf(')');

				// Needs a non-empty text between the last '(' and last ')'. For "IAR EWARM
				// (9.30.1)" the key is "9.30.1"; "(x" or "()" are skipped.
				if (indexStart > 0 && indexEnd > 0 && indexEnd > indexStart + 1) {
					toolchainVersions.put(displayName.substring(indexStart + 1, indexEnd),
							toolchainIdtoName.getKey());
				}

			}
		}
		return toolchainVersions;
	}
	
	
	private void setModelValues(IProjectGeneration pg, Map<String, String> model) {
		// The project name is always set first; the constructor guarantees it is non-empty.
		pg.projectName(projectName);
		
		setValueIfPresent(pg, model, "board", pg::board);
		setValueIfPresent(pg, model, "device", pg::device);
		setValueIfPresent(pg, model, ATTRIB_CORE, pg::core);
		setValueIfPresent(pg, model, ATTRIB_SECURE_BUNDLE_LOCATION, pg::secureBundleLocation);
		
		// The toolchain is set only when both type and version keys are present and the ID
		// resolves.
		setToolchainValueIfPresent(pg, model, pg::toolchain);
		setValueIfPresent(pg, model, ATTRIB_PROJECT_TYPE, pg::projectType);
		setValueIfPresent(pg, model, ATTRIB_RTOS, pg::rtos);
		setValueIfPresent(pg, model, ATTRIB_RTOS_VERSION, pg::rtosVersion);
		setValueIfPresent(pg, model, ATTRIB_TEMPLATE, pg::template);
		setValueIfPresent(pg, model, "debugger", pg::debugger);
		// Any value other than a case-insensitive "true" sets cpp to false.
		setValueIfPresent(pg, model, ATTRIB_IS_CPP,value -> pg.cpp(Boolean.parseBoolean(value)));  
		setValueIfPresent(pg, model, ATTRIB_PRECEDING_PROJECT, pg::precedingProject);

	}
	
	private interface ISetAttributeFunction {
		/**
		 * Called to set an attribute value
		 * @param value value to set. Guaranteed non-null.
		 * @return the project generation instance being set
		 */
		IProjectGeneration setValue(String value);
	}
	
	private interface ISetAttributeFunction2 {
		/**
		 * Called to set an attribute value
		 * @param toolchainId value1 to set.  Guaranteed non-null.
		 * @param version value2 to set.  Guaranteed non-null.
		 * @return the project generation instance being set
		 */
		IProjectGeneration setValue(String toolchainId,String version); // will be nonnull pair
	}

	/** 
	 * Sets the value of the specified attribute to the specified string value if the map has a value for that string.
	 * If non existent, or empty, don't call a setter.
	 * @param pg project generation object to use
	 * @param model information to use
	 * @param attribute attribute to get value by in the model
	 * @param attributeFunction function which sets the attribute on the project generation object
	 */
	private void setValueIfPresent(IProjectGeneration pg, Map<String, String> model, String attribute, ISetAttributeFunction attributeFunction) {
		// Missing, null and empty values are all skipped, so an empty string never clears a
		// setting.
		if (model.containsKey(attribute)) {
			String value = model.get(attribute);
			if (value != null && !value.isEmpty()) {
				attributeFunction.setValue(value);
			}
		}
	}
	
	
	
	private void setToolchainValueIfPresent(IProjectGeneration pg, Map<String, String> model, ISetAttributeFunction2 attributeFunction) {
		// skip unless the model has both toolchain type and toolchain version
		if(model.containsKey("toolchainType") && model.containsKey("toolchainVersion")) {
			// TC id constructed from TCType and Tool Chain Version
			String toolchainId = getToolchainId(model);	
			if (toolchainId != null && !toolchainId.isEmpty()) {			
				// Always non-null here since containsKey passed, unless the map stored a null
				// value, which becomes "".
				String tcVersion = model.get("toolchainVersion"); tcVersion = tcVersion != null? tcVersion : "";
				attributeFunction.setValue(toolchainId, tcVersion);					
			}
		}		
	}
	
	private static final String ATTRIB_LOCATION = "location";
	private static final String ATTRIB_LOCATION_HAS_PROJECT_DIR = "hasProjectDir";
	/**
	 * From the model, get the URI location where the project will be created
	 * @param projectName name of the project
	 * @param model model, with attribute "location"
	 * @return URI as a string, where the project will be created
	 */
    private String getProjectLocationUri(String projectName, Map<String, String> model) {
	    String parentPath = model.get(ATTRIB_LOCATION);
        if (parentPath == null) {
    	    return null;
        }
        
	    // A missing hasProjectDir key counts as true; any value other than "true" (ignoring case)
	    // counts as false.
	    boolean hasProjectDir = !model.containsKey(ATTRIB_LOCATION_HAS_PROJECT_DIR) || Boolean.TRUE.equals(Boolean.valueOf(model.get(ATTRIB_LOCATION_HAS_PROJECT_DIR)));
    	
        IPath path = new Path(parentPath);
        File projectFolder = path.toFile();
        // The parent folder must already exist as a directory, otherwise null is returned.
        if (!projectFolder.exists() || !projectFolder.isDirectory()) {
	    	return null;
	    }
    	
    	if (hasProjectDir) {
			// append project name to parent path
    		path = path.append(projectName);
		}
		File projectLocation = path.toFile();
    	if (projectLocation != null) {
            // constructed from a local path; a URI also handles UNC paths
            return URIUtil.toUnencodedString(projectLocation.toURI());
        }
        return null;
    }
}
