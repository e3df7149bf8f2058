/*
 * Feeds the assistance tree for one project and keeps it current. The constructor registers this
 * object as a listener on the plugin's shared registry and adds an auto-expand rule to the
 * provider; dispose removes both, so each instance must be disposed to stop receiving registry
 * events. Configuration events for this project toggle the provider's updating flag. Once an
 * update completes, the handler installs the new configuration, forgets which API nodes were
 * expanded and refreshes the viewer. A registry event reporting that the registry is no longer
 * empty also refreshes it.
 */
package com.velrator.cdt.synergy.devassist.provider;

import com.velrator.cdt.synergy.configurator.model.proxy.SwpConfigurationProxyManager;
import com.velrator.cdt.synergy.devassist.SynergyDevAssistPlugin;
import com.velrator.cdt.synergy.devassist.internal.ISynergyApiFuncNode;
import com.velrator.cdt.synergy.devassist.internal.ISynergyModuleNode;
import com.velrator.cdt.synergy.devassist.registry.ISynergyDevAssistRegistry;
import com.velrator.cdt.synergy.devassist.registry.SynergyDevAssistRegistryManager;
import com.velrator.developerassistance.provider.IDapAutoExpandConfig;
import com.velrator.developerassistance.provider.IDeveloperAssistanceProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class SynergyDapContentProvider extends AbstractSynergyDapContentProvider
		implements ISynergyDevAssistRegistry.ISynergyDevAssistRegistryListener {

	private final IDeveloperAssistanceProvider fProvider;
	private final SynergyDevAssistRegistryManager fRegistryManager;
	/**
	 * Concurrent key set of API-function nodes already auto-expanded, so each is expanded at most
	 * once until a completed configuration update clears it.
	 */
	private final Set<ISynergyApiFuncNode> fExpandedApiNodes = ConcurrentHashMap.newKeySet();
	private final IDapAutoExpandConfig fAutoExpandCfg = new IDapAutoExpandConfig() {
		@Override
		public List<Object> getChildrenToExpand(Object parent, List<Object> children) {
			// Under a module node, only API-function children that Set.add newly inserts are
			// returned. For example, children [f1, t, f2] with f1 already recorded and t not an
			// API node give [f2]. A parent of any other type expands nothing.
			if (parent instanceof ISynergyModuleNode) {
				return children.stream().filter(c -> c instanceof ISynergyApiFuncNode) //
						.map(c -> (ISynergyApiFuncNode) c) //
						.filter(fExpandedApiNodes::add) //
						.collect(Collectors.toCollection(ArrayList::new));
			}
			return Collections.emptyList();
		}
	};

	public SynergyDapContentProvider(IDeveloperAssistanceProvider provider) {
		super(provider);
		fProvider = provider;
		fRegistryManager = SynergyDevAssistPlugin.getRegistryManager();

		fRegistryManager.getRegistry().addListener(this);
		fProvider.addAutoExpandConfig(fAutoExpandCfg);
	}

	/**
	 * Events for other projects are ignored. The updating flag is true only for CONFIG_UPDATING
	 * and false for every other event type. Only CONFIG_UPDATED swaps the configuration and
	 * refreshes the tree.
	 */
	public void configurationChanged(SwpConfigurationProxyManager.ISwpConfigurationProxyEvent event) {
		if (event.getProject().equals(getProject())) {
			fProvider.setIsUpdating(event.getType() == SwpConfigurationProxyManager.EventType.CONFIG_UPDATING);
			if (event.getType() == SwpConfigurationProxyManager.EventType.CONFIG_UPDATED) {
				setSwpConfig(event.getConfiguration());
				// Clearing lets API nodes in the rebuilt tree be auto-expanded again.
				fExpandedApiNodes.clear();
				fProvider.updateViewer(false);
			}
		}
	}

	@Override
	public void registryChanged(ISynergyDevAssistRegistry.ISynergyDevAssistRegistryEvent event) {
		// Every other registry event type is ignored.
		if (event.getType() == ISynergyDevAssistRegistry.SynergyDevAssistRegistryEventType.NOT_EMPTY) {
			fProvider.updateViewer(true);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		fRegistryManager.getRegistry().removeListener(this);
		fProvider.removeAutoExpandConfig(fAutoExpandCfg);
	}
}
