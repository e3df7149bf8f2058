/* Stand-in for Eclipse CDT's model (org.eclipse.cdt.core.model.CoreModelUtil): helpers of the C model. Only the members that are called. */
package org.eclipse.cdt.core.model;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.IBinaryParser;
import org.eclipse.cdt.core.settings.model.ICConfigExtensionReference;
import org.eclipse.core.runtime.CoreException;

public class CoreModelUtil {
	/** The binary parser that the reference names by id. */
	public static IBinaryParser getBinaryParser(ICConfigExtensionReference ref) throws CoreException {
		return CCorePlugin.getDefault().getBinaryParser(ref.getID());
	}

	/** Binary parser ids set per configuration id (held in memory). */
	private static final java.util.Map<String, String[]> BINARY_PARSER_IDS = new java.util.concurrent.ConcurrentHashMap<>();

	/** The binary parser ids of the first configuration that has some set; empty when none has. */
	public static String[] getBinaryParserIds(org.eclipse.cdt.core.settings.model.ICConfigurationDescription[] cfgs) {
		for (org.eclipse.cdt.core.settings.model.ICConfigurationDescription cfg : cfgs) {
			String[] ids = BINARY_PARSER_IDS.get(cfg.getId());
			if (ids != null) {
				return ids.clone();
			}
		}
		return new String[0];
	}

	/** Sets the binary parser ids of each configuration. */
	public static void setBinaryParserIds(org.eclipse.cdt.core.settings.model.ICConfigurationDescription[] cfgs, String[] ids) {
		for (org.eclipse.cdt.core.settings.model.ICConfigurationDescription cfg : cfgs) {
			BINARY_PARSER_IDS.put(cfg.getId(), ids.clone());
		}
	}
}
