/* Stand-in for Eclipse CDT's managed build UI (org.eclipse.cdt.managedbuilder.ui.wizards): the
 * manager of the new project wizard's custom pages, here only as the store of page properties that
 * the pages hand to each other. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.ui.wizards;

import java.util.HashMap;
import java.util.Map;

public final class MBSCustomPageManager {
	private static final Map<String, Map<String, Object>> PAGE_PROPERTIES = new HashMap<>();

	private MBSCustomPageManager() {
	}

	/** Starts a new wizard session: forgets every page property. */
	public static synchronized void init() {
		PAGE_PROPERTIES.clear();
	}

	public static synchronized void addPageProperty(String pageId, String key, Object value) {
		PAGE_PROPERTIES.computeIfAbsent(pageId, id -> new HashMap<>()).put(key, value);
	}

	/** The value stored under the key for the page; null when none. */
	public static synchronized Object getPageProperty(String pageId, String key) {
		Map<String, Object> properties = PAGE_PROPERTIES.get(pageId);
		return properties == null ? null : properties.get(key);
	}
}
