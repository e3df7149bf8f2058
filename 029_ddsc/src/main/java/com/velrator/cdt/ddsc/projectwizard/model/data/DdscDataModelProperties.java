package com.velrator.cdt.ddsc.projectwizard.model.data;

import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.internal.projectgen.template.PredefinedProjectTemplate;
import com.velrator.cdt.ddsc.pagescore.utils.ProjectOptionsHelper;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

/**
 * Properties of {@link IDdscDataModel} as compile-time constants, to allow IDs
 * to be validated. Also provides mapping of properties to configuration
 * settings.
 */
public class DdscDataModelProperties {
	/** Enum of all properties in {@link IDdscDataModel} */
	public enum Property {
		/**
		 * Each constant pairs a property name string with the Java type its value must have.
		 * Renaming a name string changes the key that listeners and observables see, so names must
		 * stay unique across the enum.
		 */
		PROJECT_TZ_TYPE("projectTzType", IDdscDataModel.ProjectTzType.class), //$NON-NLS-1$
		LIBRARY_ARTIFACT("libraryArtifact", Boolean.class), //$NON-NLS-1$
		EXE_USING_RA_LIB("exeUsingRaLib", Boolean.class), //$NON-NLS-1$
		PROJECT_NAME("projectName", String.class), //$NON-NLS-1$
		PROJECT_LOCATION("projectLocation", String.class), //$NON-NLS-1$
		IDE_PROJECT_TYPE("ideProjectType", IIdeProjectType.class), //$NON-NLS-1$
		TOOLCHAIN_NAME("toolchainName", String.class), //$NON-NLS-1$
		TOOLCHAIN_ID("toolchainId", String.class), //$NON-NLS-1$
		TOOLCHAIN_VER("toolchainVersion", String.class), //$NON-NLS-1$
		DEBUGGER("debugger", String.class), //$NON-NLS-1$
		FSP_VERSION("fspVersion", String.class), //$NON-NLS-1$
		TARGET_DEVICE("targetDevice", String.class), //$NON-NLS-1$
		DEVICE_COMMAND("targetDeviceCommand", String.class), //$NON-NLS-1$
		DEVICE_ARCH("targetArchitecture", String.class), //$NON-NLS-1$
		DEVICE_CPU_FAMILY("targetCpuFamily", String.class), //$NON-NLS-1$
		TARGET_CPU_TYPE("targetCpuType", String.class), //$NON-NLS-1$
		TARGET_PIN_COUNT("targetPinCount", String.class), //$NON-NLS-1$
		BOARD_ID("boardId", String.class), //$NON-NLS-1$
		CORE_ID("coreId", String.class), //$NON-NLS-1$
		ZONES_OBJECT("zonesObject", DdscPgZoneList.class), //$NON-NLS-1$
		BSP_KEY("bspKey", String.class), //$NON-NLS-1$
		RTOS("rtos", String.class), //$NON-NLS-1$
		RTOS_OBJECT("rtosObject", ProjectOptionsHelper.RtosOption.class), //$NON-NLS-1$
		CPP("cpp", Boolean.class), //$NON-NLS-1$
		PIN_CONFIG_NAME("pinConfigName", String.class), //$NON-NLS-1$
		LINKER_SCRIPT("linkerScript", String.class), //$NON-NLS-1$
		USE_RA_FORMATTER("useRaCodeFormatter", Boolean.class), //$NON-NLS-1$
		PROJECT_TEMPLATE("projectTemplate", PredefinedProjectTemplate.class), //$NON-NLS-1$
		SECURE_PROJECT("secureProject", IProject.class), //$NON-NLS-1$
		SECURE_BUNDLE_LOCATION("secureBundleLocation", IPath.class), //$NON-NLS-1$
		SECURE_BUNDLE_VARIABLE_LOCATION("secureBundleVariableLocation", String.class), //$NON-NLS-1$
		SECURE_REF_IS_PROJECT("secureRefIsProject", Boolean.class), //$NON-NLS-1$
		SECURE_REF_IS_BUNDLE("secureRefIsBundle", Boolean.class), //$NON-NLS-1$
		SUB_CORE_SECURE_STARTSTATE("subCoreSecureStartState", Boolean.class); //$NON-NLS-1$

		/**
		 * Bound once in the constructor and never reassigned, so a constant's name and type are
		 * fixed for the life of the JVM.
		 */
		private final String propName;
		private final Class<?> propType;

		private Property(final String propName, final Class<?> propType) {
			this.propName = propName;
			this.propType = propType;
		}
		
		/** Name of the property */
		public String propName() {
			return propName;
		}
		
		/** {@link Class} of the properties type */
		public Class<?> propType() {
			return propType;
		}
	}

	/** Map from {@link IDdscDataModel} properties to configuration settings */
	// the only real way to know what configuration setting a property equates to is to look at where it is mapped-to
	// in the project template
	private static final Map<Property, String> PROJ_SETTINGS_MAP;
	static {
		// EnumMap keys are iterated in declaration order, whatever order the puts below are in.
		// ZONES_OBJECT and EXE_USING_RA_LIB have no entry, so getConfigSettingKey returns null for
		// them.
		final Map<Property, String> map = new EnumMap<>(Property.class);
		// Keys wrapped in '#' and bare keys are both used as setting names. Each string must match
		// the setting it is mapped to in the project template, or the value is not applied there.
		map.put(Property.PROJECT_TZ_TYPE, "#TrustZoneSecurity#"); //$NON-NLS-1$
		map.put(Property.LIBRARY_ARTIFACT, "isLibraryProject"); //$NON-NLS-1$
		map.put(Property.PROJECT_NAME, "projectName"); //$NON-NLS-1$
		map.put(Property.PROJECT_LOCATION, "locationURI"); //$NON-NLS-1$
		map.put(Property.TOOLCHAIN_NAME, "ToolchainType"); //$NON-NLS-1$
		map.put(Property.TOOLCHAIN_ID, "#SELECTED_TOOLCHAIN#"); //$NON-NLS-1$
		map.put(Property.TOOLCHAIN_VER, "#ToolchainVersion#"); //$NON-NLS-1$
		map.put(Property.DEBUGGER, "#Debugger#"); //$NON-NLS-1$
		map.put(Property.FSP_VERSION, "#FSPVersion#"); //$NON-NLS-1$
		map.put(Property.TARGET_DEVICE, "#TargetName#"); //$NON-NLS-1$
		map.put(Property.DEVICE_COMMAND, "#DeviceCommand#"); //$NON-NLS-1$
		map.put(Property.DEVICE_ARCH, "#TargetARCHITECTURE#"); //$NON-NLS-1$
		map.put(Property.DEVICE_CPU_FAMILY, "CPU"); //$NON-NLS-1$
		map.put(Property.TARGET_CPU_TYPE, "CPUType"); //$NON-NLS-1$
		map.put(Property.TARGET_PIN_COUNT, "pincount"); //$NON-NLS-1$
		map.put(Property.BOARD_ID, "#Board#"); //$NON-NLS-1$
		map.put(Property.CORE_ID, "Core"); //$NON-NLS-1$
		map.put(Property.BSP_KEY, "#BSPKey#"); //$NON-NLS-1$
		map.put(Property.RTOS, "#RTOS#"); //$NON-NLS-1$
		map.put(Property.RTOS_OBJECT, "#RTOS_OBJ#"); //$NON-NLS-1$
		map.put(Property.CPP, "#isCppProject#"); //$NON-NLS-1$
		map.put(Property.PIN_CONFIG_NAME, "#pinconfiguration#"); //$NON-NLS-1$
		map.put(Property.LINKER_SCRIPT, "#DefaultLinkerScript#"); //$NON-NLS-1$
		map.put(Property.USE_RA_FORMATTER, "#UseDDSCFormatter#"); //$NON-NLS-1$
		map.put(Property.PROJECT_TEMPLATE, "#PredefinedProjectTemplate#"); //$NON-NLS-1$
		map.put(Property.SECURE_PROJECT, "secureProjectName"); //$NON-NLS-1$
		map.put(Property.SECURE_BUNDLE_LOCATION, "secureBundleLocation"); //$NON-NLS-1$
		map.put(Property.SECURE_BUNDLE_VARIABLE_LOCATION, "secureBundleVariableLocation"); //$NON-NLS-1$
		map.put(Property.SECURE_REF_IS_PROJECT, "secureRefIsProject"); //$NON-NLS-1$
		map.put(Property.SECURE_REF_IS_BUNDLE, "secureRefIsBundle"); //$NON-NLS-1$
		map.put(Property.IDE_PROJECT_TYPE, "ideProjectType"); //$NON-NLS-1$
		map.put(Property.SUB_CORE_SECURE_STARTSTATE, "subCoreSecureStartState"); //$NON-NLS-1$
		// The map is wrapped as unmodifiable so callers cannot add or replace mappings after class
		// initialisation.
		PROJ_SETTINGS_MAP = Collections.unmodifiableMap(map);
	}

	private DdscDataModelProperties() {
		// non-instantiable
	}

	/**
	 * Returns null for any property with no mapping, so callers must handle null before using the
	 * key.
	 */
	public static String getConfigSettingKey(final Property property) {
		return PROJ_SETTINGS_MAP.get(property);
	}
}
