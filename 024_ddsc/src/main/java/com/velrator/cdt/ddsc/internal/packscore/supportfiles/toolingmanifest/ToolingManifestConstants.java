/*
 * String names for the toolingSupport.xml file, its root element, and the elements and attributes
 * of each entry kind, shared by the manifest writer and the entry readers.
 */
package com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest;

/**
 * Static properties for the toolingSupport.xml structure
 */
public class ToolingManifestConstants {

	/**
	 * Full File URI of toolingSupport.xsd
	 */
	public static final String TOOLING_SUPPORT_MANIFEST_SCHEMA_URL = "platform:/plugin/com.velrator.cdt.ddsc.packs/schemas/toolingSupport.xsd"; //$NON-NLS-1$

	public static final String TOOLING_SUPPORT_MANIFEST_FILENAME = "toolingSupport.xml"; //$NON-NLS-1$

	public static final String ELEMENT_NAME_MANIFEST_ROOT = "toolingSupport"; //$NON-NLS-1$
	public static final String ATTRIBUTE_NAME_FAMILY = "family"; //$NON-NLS-1$
	public static final String ATTRIBUTE_NAME_PLATFORM = "platform"; //$NON-NLS-1$
	public static final String ATTRIBUTE_NAME_SCHEMAVERSION = "schemaVersion"; //$NON-NLS-1$

	public static final String ELEMENT_NAME_FILE = "file"; //$NON-NLS-1$
	public static final String ATTRIBUTE_NAME_FILE_DESCRIPTION = "description"; //$NON-NLS-1$
	public static final String ATTRIBUTE_NAME_FILE_VERSION = "version"; //$NON-NLS-1$
	/**
	 * The file element stores its destination base path in the supportType attribute and the
	 * supplementary part in destpath; removeSupportFileTypeEntries matches against the base value.
	 */
	public static final String ATTRIBUTE_NAME_FILE_DESTPATH_BASE = "supportType"; //$NON-NLS-1$
	public static final String ATTRIBUTE_NAME_FILE_DESTPATH_SUPPL = "destpath"; //$NON-NLS-1$

	public static final String ELEMENT_NAME_PLATFORM_COMPANIONS = "platformCompanions"; //$NON-NLS-1$
	/**
	 * Each companion is a component element inside platformCompanions, with its platform type in
	 * type and its identifier in id.
	 */
	public static final String ELEMENT_NAME_PLATFORM_COMPANION = "component"; //$NON-NLS-1$
	public static final String ATTRIBUTE_NAME_COMPANION_ID = "id"; //$NON-NLS-1$
	public static final String ATTRIBUTE_NAME_COMPANION_TYPE = "type"; //$NON-NLS-1$

	/**
	 * Restricted toolchains are toolchain elements grouped under platformRestrictions.
	 */
	public static final String ELEMENT_NAME_PLATFORM_RESTRICTIONS = "platformRestrictions"; //$NON-NLS-1$
	public static final String ELEMENT_NAME_RESTRICTED_TOOLCHAIN = "toolchain"; //$NON-NLS-1$
	public static final String ATTRIBUTE_NAME_TOOLCHAIN_ID = "id"; //$NON-NLS-1$

	/**
	 * A platformMigrate block holds migrationComponent, migrationContent and migrationSubstitution
	 * children; substitutions carry contains and replace, and content entries name their element
	 * and the substitutionId they use.
	 */
	public static final String ELEMENT_NAME_PLATFORM_MIGRATE = "platformMigrate"; //$NON-NLS-1$
	public static final String ELEMENT_MIGRATE_COMPONENT = "migrationComponent"; //$NON-NLS-1$
	public static final String ELEMENT_MIGRATE_CONTENT = "migrationContent"; //$NON-NLS-1$
	public static final String ELEMENT_MIGRATE_SUBSTITUTION = "migrationSubstitution"; //$NON-NLS-1$
	public static final String ATTRIBUTE_MIGRATE_SEARCH_CONTAINS = "contains"; //$NON-NLS-1$
	public static final String ATTRIBUTE_MIGRATE_SEARCH_REPLACE = "replace"; //$NON-NLS-1$
	public static final String ATTRIBUTE_MIGRATE_ELEMENT_NAME = "element"; //$NON-NLS-1$
	public static final String ATTRIBUTE_MIGRATE_ELEMENT_SUBSTITUTION = "substitutionId"; //$NON-NLS-1$

	/**
	 * Attributes of migrationComponent; minFspVersion is the only one the reader treats as
	 * optional.
	 */
	public static final String ATTRIBUTE_MIGRATE_COMPONENT_KEYORIGINAL = "keyOriginal"; //$NON-NLS-1$
	public static final String ATTRIBUTE_MIGRATE_COMPONENT_KEYNEW = "keyNew"; //$NON-NLS-1$
	public static final String ATTRIBUTE_MIGRATE_COMPONENT_PLATFORM = "platformType"; //$NON-NLS-1$
	public static final String ATTRIBUTE_MIGRATE_COMPONENT_MINFSP = "minFspVersion"; //$NON-NLS-1$

	/**
	 * Several id attributes share the same name, so companion, toolchain and generic id lookups
	 * resolve to identical attribute strings.
	 */
	public static final String ATTRIBUTE_NAME_ID = "id"; //$NON-NLS-1$

	/**
	 * Default for unset string fields in the migration entry classes, so their getters return
	 * empty rather than null.
	 */
	public static final String EMPTY_STRING = ""; //$NON-NLS-1$

	private ToolingManifestConstants() {
		//prevents instantiation
	}
}
