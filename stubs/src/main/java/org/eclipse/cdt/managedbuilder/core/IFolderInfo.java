/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core): the settings of one
 * folder of a configuration. */
package org.eclipse.cdt.managedbuilder.core;

public interface IFolderInfo extends IResourceInfo {

	/** The tools that take part in the build of this folder: those of the configuration. */
	default ITool[] getFilteredTools() {
		return getParent() == null ? new ITool[0] : getParent().getFilteredTools();
	}

	/** The folder's tools that are, or derive from, the tool with the id. */
	default ITool[] getToolsBySuperClassId(String toolId) {
		return getParent() == null ? new ITool[0] : getParent().getToolsBySuperClassId(toolId);
	}

	/** The first tool of the configuration that takes files with the extension; null if none. */
	default ITool getToolFromInputExtension(String extension) {
		IConfiguration cfg = getParent();
		if (cfg != null) {
			for (ITool tool : cfg.getFilteredTools()) {
				if (tool.buildsFileType(extension)) {
					return tool;
				}
			}
		}
		return null;
	}
}
