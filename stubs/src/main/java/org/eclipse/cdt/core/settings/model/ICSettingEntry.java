/* Stand-in for Eclipse CDT's settings model (org.eclipse.cdt.core.settings.model.ICSettingEntry): one language setting (include path, macro ...) with its flags. Only the members that are called. */
package org.eclipse.cdt.core.settings.model;

public interface ICSettingEntry {
	// flags
	int BUILTIN = 1;
	int READONLY = 1 << 1;
	int LOCAL = 1 << 2;
	int VALUE_WORKSPACE_PATH = 1 << 3;
	int RESOLVED = 1 << 4;
	int UNDEFINED = 1 << 5;
	int FRAMEWORKS_MAC = 1 << 6;

	// kinds
	int INCLUDE_PATH = 1;
	int MACRO = 1 << 1;
	int INCLUDE_FILE = 1 << 4;
	int SOURCE_PATH = 1 << 6;

	int getKind();

	String getName();

	String getValue();

	int getFlags();
}
