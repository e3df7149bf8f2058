/*
 * Supplies component settings and a function tree. For a component id, getComponentConfigurations
 * returns rows that pair a name item with a typed value item, an editable flag and a status
 * string; getFunctionTree returns nodes nesting through their children lists.
 */
package com.velrator.cdt.ddsc.r365.sdm.api.pincfg;

import java.util.List;

public interface IDdscSdmPinFunctionManager {

	/**
	 * The type tells whether the value is boolean, one of an enumeration, or free text.
	 */
	record DdscSdmValueItem(String id, String value, DdscSdmValuesType type) {
	}

	enum DdscSdmValuesType {
		BOOLEAN, ENUMERATION, TEXT
	}

	record DdscSdmTreeNode(String id, String name, List<DdscSdmTreeNode> children) {
	}

	record DdscSdmNameItem(String id, String name) {
	}

	record DdscSdmConfiguration(DdscSdmNameItem nameItem, DdscSdmValueItem valueItem, boolean isEditable, String status) {
	}

	List<DdscSdmConfiguration> getComponentConfigurations(String componentId);

	List<DdscSdmTreeNode> getFunctionTree();

}
