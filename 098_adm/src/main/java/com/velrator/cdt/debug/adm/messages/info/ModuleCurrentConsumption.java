/*
 * Pairs a module identifier with its current reading as a float; both are set once in the
 * constructor and only read afterwards.
 */
package com.velrator.cdt.debug.adm.messages.info;

import com.velrator.cdt.debug.adm.ITargetData;

public class ModuleCurrentConsumption implements ITargetData.IModuleCurrentConsumption {

	public ModuleCurrentConsumption(String moduleId, float currentConsumption) {
		super();
		this.moduleId = moduleId;
		this.currentConsumption = currentConsumption;
	}

	@Override
	public String getModuleId() {
		return moduleId;
	}

	@Override
	public float getCurrentConsumption() {
		return currentConsumption;
	}
	
	private String  moduleId = "";
	private float	currentConsumption = 0;
}
