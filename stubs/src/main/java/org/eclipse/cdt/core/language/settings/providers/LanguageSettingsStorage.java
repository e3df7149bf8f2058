/* Stand-in for Eclipse CDT's core (org.eclipse.cdt.core.language.settings.providers.LanguageSettingsStorage):
 * keeps one shared instance of each distinct list of setting entries. Only the members that are called. */
package org.eclipse.cdt.core.language.settings.providers;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.lang.ref.WeakReference;

import org.eclipse.cdt.core.settings.model.ICLanguageSettingEntry;

public class LanguageSettingsStorage {
	private static final Map<List<ICLanguageSettingEntry>, WeakReference<List<ICLanguageSettingEntry>>> POOL = new WeakHashMap<>();

	/** The pooled list equal to the given one (the given one, made unmodifiable, when none is pooled yet). */
	public static List<ICLanguageSettingEntry> getPooledList(List<ICLanguageSettingEntry> entries) {
		if (entries == null) {
			return null;
		}
		synchronized (POOL) {
			WeakReference<List<ICLanguageSettingEntry>> ref = POOL.get(entries);
			List<ICLanguageSettingEntry> pooled = ref == null ? null : ref.get();
			if (pooled == null) {
				pooled = Collections.unmodifiableList(entries);
				POOL.put(pooled, new WeakReference<>(pooled));
			}
			return pooled;
		}
	}
}
