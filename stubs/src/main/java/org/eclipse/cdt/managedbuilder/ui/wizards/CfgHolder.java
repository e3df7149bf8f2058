/* Stand-in for Eclipse CDT's managed build UI (org.eclipse.cdt.managedbuilder.ui.wizards.CfgHolder):
 * holds a project type's configuration while a new project's configurations are chosen. Only the
 * members that are called. */
package org.eclipse.cdt.managedbuilder.ui.wizards;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;

public class CfgHolder {
	private final IConfiguration configuration;

	public CfgHolder(IConfiguration configuration) {
		this.configuration = configuration;
	}

	/** The holder of a configuration built with the tool-chain. */
	public CfgHolder(org.eclipse.cdt.managedbuilder.core.IToolChain tc, IConfiguration configuration) {
		this(configuration);
	}

	public IConfiguration getConfiguration() {
		return configuration;
	}

	public String getName() {
		return configuration.getName();
	}

	public static CfgHolder[] cfgs2items(IConfiguration[] cfgs) {
		CfgHolder[] items = new CfgHolder[cfgs.length];
		for (int i = 0; i < cfgs.length; i++) {
			items[i] = new CfgHolder(cfgs[i]);
		}
		return items;
	}

	/** One holder per configuration id, the first kept. */
	public static CfgHolder[] unique(CfgHolder[] its) {
		Map<String, CfgHolder> byId = new LinkedHashMap<>();
		for (CfgHolder it : its) {
			byId.putIfAbsent(it.getConfiguration().getId(), it);
		}
		return byId.values().toArray(new CfgHolder[0]);
	}

	/** Debug configurations first, then release ones, then the others, each in their order. */
	public static CfgHolder[] reorder(CfgHolder[] its) {
		List<CfgHolder> debug = new ArrayList<>();
		List<CfgHolder> release = new ArrayList<>();
		List<CfgHolder> other = new ArrayList<>();
		for (CfgHolder it : its) {
			String name = String.valueOf(it.getConfiguration().getName()).toLowerCase();
			(name.contains("debug") ? debug : name.contains("release") ? release : other).add(it); //$NON-NLS-1$ //$NON-NLS-2$
		}
		debug.addAll(release);
		debug.addAll(other);
		return debug.toArray(new CfgHolder[0]);
	}
}
