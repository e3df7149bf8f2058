/*
 * Content provider that ties the DevAssist tree to the device family registry and to project
 * configuration events. The constructor registers it as a registry listener and adds an
 * auto-expand rule; dispose removes both. The rule remembers which API function nodes it has
 * already expanded, so each one is auto-expanded only once per configuration. A configuration
 * update for this project installs the new configuration, clears that memory and refreshes the
 * viewer.
 */
package com.velrator.cdt.ddsc.devassist.provider;

import com.velrator.cdt.ddsc.devassist.DDSCDevAssistPlugin;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCApiFuncNode;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCModuleNode;
import com.velrator.cdt.ddsc.devassist.proxy.SwpConfigurationProxyManager;
import com.velrator.cdt.ddsc.devassist.registry.DDSCDevAssistRegistryManager;
import com.velrator.cdt.ddsc.devassist.registry.IDDSCDevAssistRegistry;
import com.velrator.developerassistance.provider.IDapAutoExpandConfig;
import com.velrator.developerassistance.provider.IDeveloperAssistanceProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Content provider   
 *  
 *
 */
public class DDSCDapContentProvider extends AbstractDDSCDapContentProvider
		implements IDDSCDevAssistRegistry.IDDSCDevAssistRegistryListener  {

	private final IDeveloperAssistanceProvider fProvider;
	private final DDSCDevAssistRegistryManager fRegistryManager;
	// keep track of expanded nodes
	private final Set<IDDSCApiFuncNode> fExpandedApiNodes = ConcurrentHashMap.newKeySet();

	/**
	 * Invoked by the DevAssist provider with a node and its children; it returns the children that
	 * should be expanded.
	 */
	private final IDapAutoExpandConfig fAutoExpandCfg = new IDapAutoExpandConfig() {
		@Override
		public List<Object> getChildrenToExpand(Object obj, List<Object> list) {
			// Set.add returns true only for new nodes, so it doubles as the filter. Children
			// [apiA, apiB, template] yield [apiA, apiB] the first time and an empty list
			// afterwards.
			if (obj instanceof IDDSCModuleNode) {
				// Auto expand only the API nodes that have not been expanded yet
				return list.stream()
						.filter(o -> o instanceof IDDSCApiFuncNode)
						.map(o -> (IDDSCApiFuncNode)o)
						.filter(fExpandedApiNodes::add)
						.collect(Collectors.toCollection(ArrayList::new));
			}
			return Collections.emptyList();
		}
	};

	/**
	 * Creates a new content provider instance.
	 * 
	 * @param provider 
	 *            the {@link IDeveloperAssistanceProvider} to use to interact with the
	 *            DeveloperAssistance framework.
	 */
	public DDSCDapContentProvider(IDeveloperAssistanceProvider provider) {
		super(provider);
		fProvider = provider;
		// check registry
		fRegistryManager = DDSCDevAssistPlugin.getRegistryManager();
		// The registry is looked up by fDeviceFamilyId, and dispose must look it up the same way
		// to remove this same listener.
		fRegistryManager.getRegistry(fDeviceFamilyId).addListener(this);
		fProvider.addAutoExpandConfig(fAutoExpandCfg);
	}

	@Override
	public void configurationChanged(SwpConfigurationProxyManager.ISwpConfigurationProxyEvent event) {
		// Events for other projects are ignored.
		if (event.getProject().equals(getProject())) {
			// The updating flag is true only for CONFIG_UPDATING; any other event type for this
			// project sets it back to false.
			fProvider.setIsUpdating(event.getType() == SwpConfigurationProxyManager.EventType.CONFIG_UPDATING);
			if (event.getType() == SwpConfigurationProxyManager.EventType.CONFIG_UPDATED) {
				setSwpConfig(event.getConfiguration());
				// Cleared after the new configuration is set, so API nodes under modules
				// auto-expand again in the refreshed tree.
				fExpandedApiNodes.clear();
				fProvider.updateViewer(false);
			}
		}
	}

	@Override
	public void registryChanged(IDDSCDevAssistRegistry.IDDSCDevAssistRegistryEvent event) {
		if (event.getType() == IDDSCDevAssistRegistry.DDSCDevAssistRegistryEventType.NOT_EMPTY) {
			fProvider.updateViewer(true);
		}

	}

	@Override
	public void dispose() {
		super.dispose();
		fRegistryManager.getRegistry(fDeviceFamilyId).removeListener(this);
		fProvider.removeAutoExpandConfig(fAutoExpandCfg);
	}
}
