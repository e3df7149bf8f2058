/*
 * Holds localized UI strings for the import wizard and conversion, filled in by Eclipse NLS when
 * the class is first loaded. Each public static String field receives the value whose key in the
 * properties bundle equals the field's name. Renaming a field without renaming its key, or the
 * reverse, breaks that string.
 */
package com.velrator.cdt.projectconverter.ccrx.gnurx.importwizard;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
  /**
   * Base name of the properties bundle. NLS turns the dots into slashes and appends .properties,
   * so this resolves to
   * com/velrator/cdt/projectconverter/ccrx/gnurx/importwizard/messages.properties on the class
   * path.
   */
  private static final String BUNDLE_NAME = "com.velrator.cdt.projectconverter.ccrx.gnurx.importwizard.messages"; //$NON-NLS-1$

  /**
   * Only the static fields are meant to be read, so the constructor is private and no instance is
   * created.
   */
  private Messages() {
  }

  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

	/**
	 * The fields are left non-final because NLS assigns them by reflection while the static
	 * initializer runs.
	 */
	public static String NOLINKED_RESOURCES;

	public static String BUSY_MESSAGE;

	public static String LINKER_SECTION_MAPPING;

	public static String PROJECT_REFRESH;

	public static String LINKED_RESOURCE;

	public static String RENAME;

	public static String SOURCECONVERSION;

	public static String PROJECT_RENAME;

	public static String SOURCE_FILE_CONVERSION;

	public static String MODEL_INITIALIZATION;

	public static String OPTION_MAP_CREATION;

	public static String PROJECT_CONVERSION;

	public static String LINKERSECTION_PARSING;

	public static String GNURX_OPTION_SETTINGS;

	public static String CUSTOM_TOOL_MAPPING;

	public static String LINKER_SCRIPT_MAPPING;

	public static String CONVERSION_SUCCEEDED;

	public static String CONVERSION_FAILED;

	public static String MODELINITIALIZE;

	public static String PROJECTCONVERSION;

	public static String OPTIONSETTINGS;

	public static String CUSTOMTOOLMAPPING;
	public static String LINKERSCRIPTSETTINGS;

	public static String LOGGING;
	public static String INITIALIZE;

	public static String HEADING_DECORATE_START;

	public static String HEADING_DECORATE_END;

	public static String HEADING_DECORATE_END1;

	public static String CONVERSION_FAIL;

	public static String WARNING_MSG;

	public static String INTERNAL_ERROR;

	public static String ERROR_OCCURRED_DURING_OPERATION;

	public static String IMPORT_PROBLEMS;

	public static String QUESTION;

	public static String PROJECT_EXISTS_DO_YOU_WISH_TO_OVERWRITE;

	public static String CCRX_COLUMN;

	public static String GNURX_COLUMN;

	public static String COLUMN_PROPERTY;

	public static String PROJECT_NAME;

	public static String BROWSE;

	/**
	 * Read by CCRXImportConvertWizard.init as the wizard window title.
	 */
	public static String TITLE;

	public static String DESCRIPTION;

	/**
	 * Field names are used exactly as written; the bundle key must match each one letter for
	 * letter.
	 */
	public static String CRATING;

	public static String SELECT_ROOT;

	public static String PROCESSING;

	public static String PROBLEMS;

	public static String SEARCH;

	public static String ALREADY_EXIST;

	public static String TOOL_GROUP;

	public static String PRAGMA_ENDIAN;

	public static String PRAGMA_INTERRUPT;

	public static String SELECT_PROJECT;

	public static String INFO_PROBLEM;

	public static String CONVERSION_GROUP;

	public static String SELECT_CCRX_PROJECT_DIRECTORY;

	public static String NOT_CCRX_PROJECT_MESSAGE;

	public static String NOT_CCRX_PROJECT_MESSAGE1;

	public static String VERSION_NOT_SUPPORTED_MESSAGE;

	public static String INVALID_E2STUDIO_PROJECT_DIRECTOY_MESSAGE;

	public static String FILE_DOES_NOT_EXISTS_MESSAGE;

	public static String DEVICE;

	public static String TOOLCHAIN_VERSION;

	public static String ACTIVE_CONFIGURATION;

	public static String NO_GNURX_TOOLCHAIN;

	public static String GNURX_EXCLUDE_SETTINGS;

	public static String EXCLUDEFILES;

	public static String CONVERSION_FAIL1;

	public static String VIRTUAL_RESOURCE;

	public static String LEGACY_PROJECT;

}
