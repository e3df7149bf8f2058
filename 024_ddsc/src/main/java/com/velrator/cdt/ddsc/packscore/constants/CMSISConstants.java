/*
 * Gathers the string names used when reading pack description (pdsc) XML: section elements,
 * component, file and condition attributes, file categories and file attributes. It also provides
 * arrays of these codes paired index by index with display descriptions from the internal Messages
 * class. The getter methods build a new array on each call. The array fields are single shared
 * instances created when the class loads.
 */
package com.velrator.cdt.ddsc.packscore.constants;

import com.velrator.cdt.ddsc.internal.packscore.constants.Messages;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CMSISConstants {

	/**
	 * Extension without a leading dot.
	 */
	public static final String PACK_EXTENSION_PDSC = "pdsc";

	public static final String PACK_SUPPORTED_SCHEMA_VERSION = "1.7.2";

	/* Pack services section names */
	public static final String PACK_PACKAGE_SECTION = "package";
	/**
	 * Names of the elements and sections that make up a pack description.
	 */
	public static final String PACK_VENDOR_SECTION = "vendor";
	public static final String PACK_NAME_SECTION = "name";
	public static final String PACK_DESCRIPTION_SECTION = "description";
	public static final String PACK_URL_SECTION = "url";
	public static final String PACK_SUPPORT_SECTION = "supportContact";
	public static final String PACK_LICENSE_SECTION = "license";
	public static final String PACK_RELEASES_SECTION = "releases";
	public static final String PACK_RELEASE_SECTION = "release";
	/**
	 * Names the version attribute of a release element.
	 */
	public static final String PACK_RELEASE_ATTRIB_VERSION = "version";
	/**
	 * Element and attribute names for the conditions section. The accept, require and deny
	 * children hold the actual attribute tests.
	 */
	public static final String PACK_CONDITIONS_SECTION = "conditions";
	public static final String PACK_CONDITION_SECTION = "condition";
	public static final String PACK_CONDITION_ATTRIB_ID = "id";
	public static final String PACK_CONDITION_DESCRIPTION_SECTION = "description";
	public static final String PACK_CONDITION_ACCEPT_SECTION = "accept";
	public static final String PACK_CONDITION_REQUIRE_SECTION = "require";
	public static final String PACK_CONDITION_DENY_SECTION = "deny";
	public static final String PACK_COMPONENTS_SECTION = "components";
	public static final String PACK_COMPONENT_SECTION = "component";
	/**
	 * Component-identifying attribute keys. ConditionsUtils matches these to split condition
	 * attributes and to order the parts of a display name.
	 */
	public static final String PACK_COMPONENT_ATTRIB_VENDOR = "Cvendor";
	public static final String PACK_COMPONENT_ATTRIB_CLASS = "Cclass";
	public static final String PACK_COMPONENT_ATTRIB_GROUP = "Cgroup";
	public static final String PACK_COMPONENT_ATTRIB_SUBGROUP = "Csub";
	public static final String PACK_COMPONENT_ATTRIB_VARIANT = "Cvariant";
	public static final String PACK_COMPONENT_ATTRIB_VERSION = "Cversion";
	public static final String PACK_COMPONENT_ATTRIB_APIVERSION = "Capiversion";
	/**
	 * Attribute on a component that holds the id of a condition.
	 */
	public static final String PACK_COMPONENT_ATTRIB_CONDITION = "condition";
	public static final String PACK_COMPONENT_DESCRIP_SECTION = "description";
	public static final String PACK_COMPONENT_FILES_SECTION = "files";
	public static final String PACK_COMPONENT_FILE_SECTION = "file";
	/**
	 * Attribute names read from a component's file element.
	 */
	public static final String PACK_COMPONENT_FILE_ATTRIB_CATEGORY = "category";
	public static final String PACK_COMPONENT_FILE_ATTRIB_NAME = "name";
	public static final String PACK_COMPONENT_FILE_ATTRIB_VERSION = "version";
	public static final String PACK_COMPONENT_FILE_ATTRIB_CONDITION = "condition";
	public static final String PACK_COMPONENT_FILE_ATTRIB_ATTR = "attr";
	public static final String PACK_COMPONENT_FILE_ATTRIB_SELECT = "select";
	public static final String PACK_COMPONENT_FILE_ATTRIB_SOURCE = "src";
	/**
	 * Attribute keys allowed in condition tests. The C-prefixed ones hold the same strings as the
	 * matching PACK_COMPONENT_ATTRIB constants, so a key equals either constant.
	 */
	public static final String PACK_CONDITION_TYPE_DFAMILY = "Dfamily";
	public static final String PACK_CONDITION_TYPE_DSUBFAMILY = "DsubFamily";
	public static final String PACK_CONDITION_TYPE_DVARIANT = "Dvariant";
	public static final String PACK_CONDITION_TYPE_DVENDOR = "Dvendor";
	public static final String PACK_CONDITION_TYPE_DNAME = "Dname";
	public static final String PACK_CONDITION_TYPE_DCORE = "Dcore";
	public static final String PACK_CONDITION_TYPE_DFPU = "Dfpu";
	public static final String PACK_CONDITION_TYPE_DMPU = "Dmpu";
	public static final String PACK_CONDITION_TYPE_DENDIAN = "Dendian";
	public static final String PACK_CONDITION_TYPE_CVENDOR = "Cvendor";
	public static final String PACK_CONDITION_TYPE_CCLASS = "Cclass";
	public static final String PACK_CONDITION_TYPE_CGROUP = "Cgroup";
	public static final String PACK_CONDITION_TYPE_CSUBGROUP = "Csub";
	public static final String PACK_CONDITION_TYPE_CVARIANT = "Cvariant";
	public static final String PACK_CONDITION_TYPE_CVERSION = "Cversion";
	public static final String PACK_CONDITION_TYPE_CAPIVERSION = "Capiversion";
	public static final String PACK_CONDITION_TYPE_TCOMPILER = "Tcompiler";
	public static final String PACK_CONDITION_TYPE_PNAME = "Pname";
	public static final String PACK_CONDITION_TYPE_DTZ = "Dtz";
	public static final String PACK_CONDITION_TYPE_DDSP = "Ddsp";
	public static final String PACK_CONDITION_TYPE_DSECURE = "Dsecure";
	
	/**
	 * Key for a test that refers to another condition; its description entry is AnotherCondition.
	 */
	public static final String PACK_CONDITION_TYPE_CONDITION = "condition";

	/**
	 * Same strings as the PACK_CONDITION_*_SECTION constants for accept, require and deny.
	 */
	public static final String ACCEPT = "accept";
	public static final String REQUIRE = "require";
	public static final String DENY = "deny";

	/**
	 * Values a file's category attribute may take, listed in full in FILE_CATEGORIES_ALL.
	 */
	public static final String FILE_CATEGORY_SOURCE = "source";
	public static final String FILE_CATEGORY_SOURCE_C = "sourceC";
	public static final String FILE_CATEGORY_SOURCE_CPP = "sourceCpp";
	public static final String FILE_CATEGORY_SOURCE_ASM = "sourceAsm";
	public static final String FILE_CATEGORY_HEADER = "header";
	public static final String FILE_CATEGORY_INCLUDE = "include";
	public static final String FILE_CATEGORY_LIBRARY = "library";
	public static final String FILE_CATEGORY_OBJECT = "object";
	public static final String FILE_CATEGORY_DOC = "doc";
	public static final String FILE_CATEGORY_LINKERSCRIPT = "linkerScript";
	public static final String FILE_CATEGORY_UTILITY = "utility";
	public static final String FILE_CATEGORY_IMAGE = "image";
	public static final String FILE_CATEGORY_OTHER = "other";
	public static final String FILE_CATEGORY_PREINCLUDEGL = "preIncludeGlobal";
	public static final String FILE_CATEGORY_PREINCLUDELOC = "preIncludeLocal";
	public static final String FILE_CATEGORY_GEN_SOURCE = "genSource";
	public static final String FILE_CATEGORY_GEN_HEADER = "genHeader";
	public static final String FILE_CATEGORY_GEN_PARAMS = "genParams";
	public static final String FILE_CATEGORY_GEN_ASSET = "genAsset";

	/**
	 * Returns 22 condition keys in a fixed order. Entry i matches entry i of
	 * getConditionCategoriesAllDescriptions, so a new category must be added at the same position
	 * in both methods.
	 */
	public static final String[] getConditionCategoriesAll() {
		return new String[] { PACK_CONDITION_TYPE_DVENDOR, PACK_CONDITION_TYPE_DFAMILY, PACK_CONDITION_TYPE_DSUBFAMILY, PACK_CONDITION_TYPE_DCORE, PACK_CONDITION_TYPE_DNAME, PACK_CONDITION_TYPE_DVARIANT, PACK_CONDITION_TYPE_DFPU,
				PACK_CONDITION_TYPE_DMPU, PACK_CONDITION_TYPE_DENDIAN, PACK_CONDITION_TYPE_DTZ, PACK_CONDITION_TYPE_DSECURE, PACK_CONDITION_TYPE_DDSP, PACK_CONDITION_TYPE_TCOMPILER, PACK_CONDITION_TYPE_CVENDOR,
				PACK_CONDITION_TYPE_CCLASS, PACK_CONDITION_TYPE_CGROUP, PACK_CONDITION_TYPE_CSUBGROUP, PACK_CONDITION_TYPE_CVARIANT, PACK_CONDITION_TYPE_CVERSION, PACK_CONDITION_TYPE_CAPIVERSION, PACK_CONDITION_TYPE_PNAME,
				PACK_CONDITION_TYPE_CONDITION };
	}

	/**
	 * Reads the message fields on every call, so each call returns a new array. Its 22 entries
	 * follow the order of getConditionCategoriesAll, from device vendor through to another
	 * condition.
	 */
	public static final String[] getConditionCategoriesAllDescriptions() {
		return new String[] { Messages.CMSISConstants_ConditionCategory_DeviceVendor,
				Messages.CMSISConstants_ConditionCategory_DeviceFamily,
				Messages.CMSISConstants_ConditionCategory_DeviceSubFamily,
				Messages.CMSISConstants_ConditionCategory_DeviceCore,
				Messages.CMSISConstants_ConditionCategory_DeviceName,
				Messages.CMSISConstants_ConditionCategory_DeviceVariant,
				Messages.CMSISConstants_ConditionCategory_DeviceFPU,
				Messages.CMSISConstants_ConditionCategory_DeviceMPU,
				Messages.CMSISConstants_ConditionCategory_DeviceEndian,
				Messages.CMSISConstants_ConditionCategory_DeviceTrustZone,
				Messages.CMSISConstants_ConditionCategory_DeviceSecureMode,
				Messages.CMSISConstants_ConditionCategory_DeviceDSP,
				Messages.CMSISConstants_ConditionCategory_CompilerType,
				Messages.CMSISConstants_ConditionCategory_ComponentVendor,
				Messages.CMSISConstants_ConditionCategory_ComponentClass,
				Messages.CMSISConstants_ConditionCategory_ComponentGroup,
				Messages.CMSISConstants_ConditionCategory_ComponentSubGroup,
				Messages.CMSISConstants_ConditionCategory_ComponentVariant,
				Messages.CMSISConstants_ConditionCategory_ComponentVersion,
				Messages.CMSISConstants_ConditionCategory_ComponentAPIVersion,
				Messages.CMSISConstants_ConditionCategory_ProcessorInstance,
				Messages.CMSISConstants_ConditionCategory_AnotherCondition };
	}
	
	/**
	 * The three condition section kinds in the order accept, require, deny.
	 */
	public static final String[] getConditionTypes() {
		return new String[] { PACK_CONDITION_ACCEPT_SECTION, PACK_CONDITION_REQUIRE_SECTION, PACK_CONDITION_DENY_SECTION };
	}

	/**
	 * Builds the strings from the enum constants' toString values in declaration order. The list
	 * is used only to size the returned array.
	 */
	public static final String[] getConditionDeviceCoreValues() {
		List<String> values = new ArrayList<String>();
		for (ConditionsEnum.DCoreEnum core : Arrays.asList(ConditionsEnum.DCoreEnum.values())) {
			values.add(core.toString());
		}
		return values.toArray(new String[values.size()]);
	}

	/**
	 * Same pattern as getConditionDeviceCoreValues, applied to the FPU enum.
	 */
	public static final String[] getConditionFPUValues() {
		List<String> values = new ArrayList<String>();
		for (ConditionsEnum.DFPUEnum core : Arrays.asList(ConditionsEnum.DFPUEnum.values())) {
			values.add(core.toString());
		}
		return values.toArray(new String[values.size()]);
	}

	/**
	 * Same pattern, applied to the MPU enum.
	 */
	public static final String[] getConditionMPUValues() {
		List<String> values = new ArrayList<String>();
		for (ConditionsEnum.DMPUEnum core : Arrays.asList(ConditionsEnum.DMPUEnum.values())) {
			values.add(core.toString());
		}
		return values.toArray(new String[values.size()]);
	}

	/**
	 * Same pattern, applied to the endian enum.
	 */
	public static final String[] getConditionEndianValues() {
		List<String> values = new ArrayList<String>();
		for (ConditionsEnum.DEndianEnum core : Arrays.asList(ConditionsEnum.DEndianEnum.values())) {
			values.add(core.toString());
		}
		return values.toArray(new String[values.size()]);
	}

	/**
	 *
	 * @return List of supported DTZ enum values
	 */
	public static final String[] getConditionDTZEnumValues() {
		// Each returned entry is the toString of one DTZEnum constant, in declaration order.
		List<String> values = new ArrayList<String>();
		for (ConditionsEnum.DTZEnum core : Arrays.asList(ConditionsEnum.DTZEnum.values())) {
			values.add(core.toString());
		}
		return values.toArray(new String[values.size()]);
	}

	/**
	 * @return List of supported Dsecure values
	 */
	public static final String[] getConditionDsecureValues() {
		// Each returned entry is the toString of one DSecureEnum constant, in declaration order.
		List<String> values = new ArrayList<String>();
		for (ConditionsEnum.DSecureEnum core : Arrays.asList(ConditionsEnum.DSecureEnum.values())) {
			values.add(core.toString());
		}
		return values.toArray(new String[values.size()]);
	}

	/**
	 * @return List of supported Ddsp values
	 */
	public static final String[] getConditionDdspValues() {
		// Each returned entry is the toString of one DDSPEnum constant, in declaration order.
		List<String> values = new ArrayList<String>();
		for (ConditionsEnum.DDSPEnum core : Arrays.asList(ConditionsEnum.DDSPEnum.values())) {
			values.add(core.toString());
		}
		return values.toArray(new String[values.size()]);
	}

	/**
	 * Each returned entry is the toString of one compiler type constant, in declaration order.
	 */
	public static final String[] getConditionTCompilerValues() {
		List<String> values = new ArrayList<String>();
		for (ConditionsEnum.DCompilerType core : Arrays.asList(ConditionsEnum.DCompilerType.values())) {
			values.add(core.toString());
		}
		return values.toArray(new String[values.size()]);
	}

	/**
	 * Lists all 19 file categories. It is parallel to FILE_CATEGORIES_ALL_DESCRIPTIONS, so index 0
	 * is "source" and index 18 is "genAsset" in both arrays.
	 */
	public static final String[] FILE_CATEGORIES_ALL = new String[] { FILE_CATEGORY_SOURCE, FILE_CATEGORY_SOURCE_C, FILE_CATEGORY_SOURCE_CPP, FILE_CATEGORY_SOURCE_ASM, FILE_CATEGORY_HEADER, FILE_CATEGORY_INCLUDE,
			FILE_CATEGORY_LIBRARY, FILE_CATEGORY_OBJECT, FILE_CATEGORY_DOC, FILE_CATEGORY_LINKERSCRIPT, FILE_CATEGORY_UTILITY, FILE_CATEGORY_IMAGE, FILE_CATEGORY_OTHER, FILE_CATEGORY_PREINCLUDEGL, FILE_CATEGORY_PREINCLUDELOC,
			FILE_CATEGORY_GEN_SOURCE, FILE_CATEGORY_GEN_HEADER, FILE_CATEGORY_GEN_PARAMS, FILE_CATEGORY_GEN_ASSET };

	/**
	 * Built once when this class loads, from Messages values that are already filled in, since
	 * referencing Messages loads it first. Its 19 entries follow the order of FILE_CATEGORIES_ALL.
	 */
	public static final String[] FILE_CATEGORIES_ALL_DESCRIPTIONS = new String[] { Messages.CMSISConstants_FileCategory_Source, Messages.CMSISConstants_FileCategory_CSource, Messages.CMSISConstants_FileCategory_CppSource,
			Messages.CMSISConstants_FileCategory_AsmSource, Messages.CMSISConstants_FileCategory_Header, Messages.CMSISConstants_FileCategory_IncludePath, Messages.CMSISConstants_FileCategory_Library,
			Messages.CMSISConstants_FileCategory_Object, Messages.CMSISConstants_FileCategory_Document, Messages.CMSISConstants_FileCategory_LinkerScript, Messages.CMSISConstants_FileCategory_UtilityTool,
			Messages.CMSISConstants_FileCategory_Image, Messages.CMSISConstants_FileCategory_Other, Messages.CMSISConstants_FileCategory_PreIncludeGlobal, Messages.CMSISConstants_FileCategory_PreIncludeLocal,
			Messages.CMSISConstants_FileCategory_GenSource, Messages.CMSISConstants_FileCategory_GenHeader, Messages.CMSISConstants_FileCategory_GenParams, Messages.CMSISConstants_FileCategory_GenAssist };

	/**
	 * The four categories that hold compilable source, a subset of FILE_CATEGORIES_ALL.
	 */
	public static final String[] FILE_CATERGORIES_SOURCE = new String[] { FILE_CATEGORY_SOURCE, FILE_CATEGORY_SOURCE_C, FILE_CATEGORY_SOURCE_CPP, FILE_CATEGORY_SOURCE_ASM };

	/**
	 * Not included in FILE_SPECIAL_ATTRIBUTES, which lists only config and template.
	 */
	public static final String FILE_ATTRIBUTES_NONE = "none";

	public static final String FILE_ATTRIBUTES_CONFIG = "config";

	public static final String FILE_ATTRIBUTES_TEMPLATE = "template";

	/**
	 * Two entries, parallel to FILE_SPECIAL_ATTRIBUTES_DESCRIPTIONS: index 0 is config and index 1
	 * is template.
	 */
	public static final String[] FILE_SPECIAL_ATTRIBUTES = new String[] { FILE_ATTRIBUTES_CONFIG, FILE_ATTRIBUTES_TEMPLATE };

	/**
	 * These are literal strings, not values from the Messages bundle.
	 */
	public static final String[] FILE_SPECIAL_ATTRIBUTES_DESCRIPTIONS = new String[] { "A configuration file", "A source code template file. This file is expected to be edited by the user" };

}
