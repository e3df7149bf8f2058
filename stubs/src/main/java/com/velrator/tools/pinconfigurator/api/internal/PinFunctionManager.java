/* Stand-in for the maker's pin configurator engine (com.velrator.tools.pinconfigurator.api.internal.PinFunctionManager): the functions view of one pin configuration of the instance held under a key. The engine reads no pin mapping, so it knows no function tree; a component's configurations are the configSetting elements of the named pincfg whose id is the component id or starts with it and a dot, each a text value. */
package com.velrator.tools.pinconfigurator.api.internal;

import java.util.Collections;
import java.util.List;

import com.velrator.tools.pinconfigurator.api.PinConfiguratorFacade;
import com.velrator.tools.pinconfigurator.api.internal.PinRecordFactory.Configuration;
import com.velrator.tools.pinconfigurator.api.internal.PinRecordFactory.NameItem;
import com.velrator.tools.pinconfigurator.api.internal.PinRecordFactory.TreeNode;
import com.velrator.tools.pinconfigurator.api.internal.PinRecordFactory.ValueItem;
import com.velrator.tools.pinconfigurator.api.internal.PinRecordFactory.ValuesType;

public class PinFunctionManager {

	private final Object key;
	private final String cfgName;

	public PinFunctionManager(Object key, String cfgName) {
		this.key = key;
		this.cfgName = cfgName;
	}

	public List<Configuration> getComponentConfigurations(String componentId) {
		return PinConfiguratorFacade.getPinInfoProvider(key).getPinSettingInfo(cfgName).stream()
				.filter(row -> {
					String id = row.getFieldValue("id"); //$NON-NLS-1$
					return id.equals(componentId) || id.startsWith(componentId + '.');
				})
				.map(row -> new Configuration(new NameItem(row.getFieldValue("id"), row.getFieldValue("id")), //$NON-NLS-1$ //$NON-NLS-2$
						new ValueItem(row.getFieldValue("id"), row.getFieldValue("value"), ValuesType.TEXT), true, "")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.toList();
	}

	public List<TreeNode> getFunctionTree() {
		return Collections.emptyList();
	}
}
