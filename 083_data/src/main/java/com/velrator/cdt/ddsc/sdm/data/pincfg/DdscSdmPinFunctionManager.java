/*
 * Converts data from a pin-configurator function manager into SDM value objects; the manager is
 * created once from the given key and configuration name. Each query asks the manager afresh and
 * copies the results into new configuration records or a node tree, so callers never see the
 * manager's own record types.
 */
package com.velrator.cdt.ddsc.sdm.data.pincfg;

import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinFunctionManager;
import com.velrator.tools.pinconfigurator.api.internal.PinFunctionManager;
import com.velrator.tools.pinconfigurator.api.internal.PinRecordFactory;

import java.util.List;

public class DdscSdmPinFunctionManager implements IDdscSdmPinFunctionManager{
	
	private PinFunctionManager fManager;

	public DdscSdmPinFunctionManager(Object key, String cfgName) {
		fManager = new PinFunctionManager(key, cfgName);
	}

	public List<DdscSdmConfiguration> getComponentConfigurations(String componentId) {
		// Each record's name and value items become SDM items, with the value type mapped by
		// convertValuesType. The returned list is unmodifiable.
		return fManager.getComponentConfigurations(componentId).stream().map(config -> {
			PinRecordFactory.NameItem nameItem = config.nameItem();
			PinRecordFactory.ValueItem valueItem = config.valueItem();
			
			return new DdscSdmConfiguration(
					new DdscSdmNameItem(nameItem.id(), nameItem.name()),
					new DdscSdmValueItem(valueItem.id(), valueItem.value(), convertValuesType(valueItem.type())),
					config.isEditable(),
					config.status()
			);
		}).toList();
	}
	
	private DdscSdmValuesType convertValuesType(PinRecordFactory.ValuesType type) {
		// Any type other than BOOLEAN or ENUMERATION falls back to TEXT.
		return switch (type) {
			case BOOLEAN -> DdscSdmValuesType.BOOLEAN;
			case ENUMERATION -> DdscSdmValuesType.ENUMERATION;
			default -> DdscSdmValuesType.TEXT;
		};
	}

	public List<DdscSdmTreeNode> getFunctionTree() {
		return fManager.getFunctionTree().stream().map(this::wrapTreeNode).toList();
	}
	
	private DdscSdmTreeNode wrapTreeNode(PinRecordFactory.TreeNode treeNode) {
		// Children are converted first through recursion, so a leaf gets an empty list.
		List<DdscSdmTreeNode> children = treeNode.children().stream().map(this::wrapTreeNode).toList();
		return new DdscSdmTreeNode(treeNode.id(),treeNode.name(), children);
	}
}
