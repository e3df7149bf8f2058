/*
 * Code generation support detail for a device, with a null series and family plus a code generator
 * name. As a leaf node it reports zero children and returns null from getChildNodes.
 */
package com.velrator.cdt.core.ui.devicesupport.model;

import com.velrator.cdt.core.ui.devicesupport.api.IDeviceSupportModelNode;

public class CodeGenDeviceSupportDetails extends AbstractDeviceSupportDetails {

	private String cgName;

	public CodeGenDeviceSupportDetails(String name, String cgName) {
		super(name, null, null);
		this.cgName = cgName;
	}

	@Override
	public int getType() {
		return IDeviceSupportDetail.TYPE_CODE_GENERATION;
	}

	public String getCodeGenName() {
		return cgName;
	}

	@Override
	public int getChildNodeCount() {
		return 0;
	}

	@Override
	public IDeviceSupportModelNode[] getChildNodes() {
		return null;
	}

}
