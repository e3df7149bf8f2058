/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core): one setting of a
 * tool or tool chain, with its value type and value. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

public interface IOption extends IBuildObject {

	// Value types. The list kinds from INCLUDE_PATH on are string lists with a meaning.
	int BOOLEAN = 0;
	int ENUMERATED = 1;
	int STRING = 2;
	int STRING_LIST = 3;
	int INCLUDE_PATH = 4;
	int PREPROCESSOR_SYMBOLS = 5;
	int LIBRARIES = 6;
	int OBJECTS = 7;
	int INCLUDE_FILES = 8;
	int LIBRARY_PATHS = 9;
	int LIBRARY_FILES = 10;
	int MACRO_FILES = 11;
	int TREE = 12;
	int UNDEF_INCLUDE_PATH = -INCLUDE_PATH;
	int UNDEF_PREPROCESSOR_SYMBOLS = -PREPROCESSOR_SYMBOLS;
	int UNDEF_INCLUDE_FILES = -INCLUDE_FILES;
	int UNDEF_LIBRARY_PATHS = -LIBRARY_PATHS;
	int UNDEF_LIBRARY_FILES = -LIBRARY_FILES;
	int UNDEF_MACRO_FILES = -MACRO_FILES;

	/** What the option's field editor browses for (the browseType attribute). */
	int BROWSE_NONE = 0;
	int BROWSE_FILE = 1;
	int BROWSE_DIR = 2;

	/** One of the value type constants above. */
	int getValueType() throws BuildException;

	/** The value: a Boolean, a String, or for list types a list of strings. */
	Object getValue();

	/** The tool or tool chain that holds the option. */
	IHoldsOptions getOptionHolder();

	/** The id of the enumerated value with the name. */
	default String getId(String name) throws BuildException {
		return getEnumeratedId(name);
	}


	/** BOOLEAN, ENUMERATED, STRING or STRING_LIST: the list kinds all give STRING_LIST. */
	int getBasicValueType() throws BuildException;

	boolean getBooleanValue() throws BuildException;

	String getStringValue() throws BuildException;

	/** The id of the selected value of an enumerated option. */
	String getSelectedEnum() throws BuildException;

	/** The value of an option of any string list kind. */
	String[] getBasicStringListValue() throws BuildException;

	/** The value of an option of the STRING_LIST value type. */
	String[] getStringListValue() throws BuildException;

	String[] getIncludePaths() throws BuildException;

	String[] getDefinedSymbols() throws BuildException;

	String[] getLibraries() throws BuildException;

	String[] getUserObjects() throws BuildException;

	String[] getLibraryPaths() throws BuildException;

	/** The names of the values an enumerated option can take. */
	String[] getApplicableValues();

	/** The id of the enumerated value with the given name; null if none. */
	String getEnumeratedId(String name) throws BuildException;

	/** The option this one derives from; null if none. */
	IOption getSuperClass();

	void setValueType(int type);

	void setCommand(String command);

	/** The category (settings page group) of the option; null if none. */
	IOptionCategory getCategory();

	/** The command line text of the enumerated value with the given id; empty if none. */
	String getEnumCommand(String id) throws BuildException;

	/** The name of the enumerated value with the given id; empty if none. */
	String getEnumName(String id) throws BuildException;

	/** The command (flag) written before the option's value; empty when none is set. */
	String getCommand();

	/** The command of the enumerated value with the given id. */
	default String getCommand(String id) throws BuildException {
		return getEnumCommand(id);
	}

	/** The command written for a boolean option that is off; empty when none is set. */
	String getCommandFalse();

	/** The calculator deciding whether the option is shown, enabled and used; null when none. */
	IOptionApplicability getApplicabilityCalculator();

	void setValue(boolean value) throws BuildException;

	void setValue(String value) throws BuildException;

	void setValue(String[] value) throws BuildException;

	/** The value the option has before anything is set; here the value it holds. */
	default Object getDefaultValue() {
		return getValue();
	}

	/** The generator that makes the option's command; null when the option names none. */
	default IOptionCommandGenerator getCommandGenerator() {
		return null;
	}

	/** Sets the value the option has before anything is set; kept by options that hold one. */
	default void setDefaultValue(Object value) {
	}

	/** The handler called on the option's events; the default handler when the option names none. */
	default IManagedOptionValueHandler getValueHandler() {
		return ManagedOptionValueHandler.getManagedOptionValueHandler();
	}

	/** The id of the field editor (of the buildDefinitionsUI extension) that shows the option; null when it names none. */
	default String getFieldEditorId() {
		return null;
	}

	/** The extra argument handed to the field editor; null when the option names none. */
	default String getFieldEditorExtraArgument() {
		return null;
	}

	/** Sets the extra argument handed to the field editor; kept by options that hold one. */
	default void setFieldEditorExtraArgument(String extraArgument) {
	}

	/** True for an option of a build definition (not of a project's own configuration). */
	default boolean isExtensionElement() {
		return false;
	}

	/** What the option's field editor browses for: BROWSE_NONE, BROWSE_FILE or BROWSE_DIR. */
	default int getBrowseType() {
		return BROWSE_NONE;
	}

	/** The option's tool tip text (the tip attribute); null when it has none. */
	default String getToolTip() {
		return null;
	}

	/** The help context id of the option (the contextId attribute); empty when it has none. */
	default String getContextId() {
		return ""; //$NON-NLS-1$
	}

	/** The extra argument handed to the value handler; null when the option names none. */
	default String getValueHandlerExtraArgument() {
		return null;
	}
}
