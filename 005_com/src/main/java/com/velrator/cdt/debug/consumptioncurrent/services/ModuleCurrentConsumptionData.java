/*
 * Holds one module's identifier and its current reading as a mutable pair; the constructor sets
 * both and the setters replace them. The class implements IModuleCurrentConsumption, the element
 * type of CurrentConsumptionData's module lists.
 */
package com.velrator.cdt.debug.consumptioncurrent.services;

import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.IModuleCurrentConsumption;

public class ModuleCurrentConsumptionData implements IModuleCurrentConsumption {

	private String moduleID;
	private float currentConsumption;

	public void setModuleID(String moduleID) {
		this.moduleID = moduleID;
	}

	public void setCurrentConsumption(float currentConsumption) {
		this.currentConsumption = currentConsumption;
	}
	
	public ModuleCurrentConsumptionData(String moduleId, float currentConsumption)	{
		moduleID = moduleId;
		this.currentConsumption = currentConsumption;
	}
	
	@Override
	public String getModuleId() {
		return moduleID;
	}

	@Override
	public float getCurrentConsumption() {
		return currentConsumption;
	}

}
