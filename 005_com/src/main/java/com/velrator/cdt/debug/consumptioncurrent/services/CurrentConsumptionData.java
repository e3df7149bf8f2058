/*
 * Holds one current-consumption sample, a timestamp plus per-module readings, behind the
 * ICurrentConsumption interface. getTime reports negative times as zero. getData returns a new
 * list each call, while getModules returns the stored list itself.
 */
package com.velrator.cdt.debug.consumptioncurrent.services;

import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.ICurrentConsumption;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.IModuleCurrentConsumption;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class CurrentConsumptionData implements ICurrentConsumption {
	private BigInteger time;
	private List<IModuleCurrentConsumption> modules;
	
	@Override
	public BigInteger getTime() {
	    // A negative time is reported as 0
		if (time.longValue() < 0) {
			return new BigInteger("0");
		}
		else {	
			return time;
		}
	}
	public void setTime(BigInteger time) {
		this.time = time;
	}
	

	public void setModules(ArrayList<IModuleCurrentConsumption> modules) {
		this.modules = modules;
	}
	public  CurrentConsumptionData(BigInteger time, List<IModuleCurrentConsumption> modules)	{
		this.time = time;
		this.modules = modules;
	}
	
	public List<IModuleCurrentConsumption> getModules() {
		return modules;
	}
	@Override
	public List<IModuleCurrentConsumption> getData() {
		List<IModuleCurrentConsumption> data = new ArrayList<IModuleCurrentConsumption>();
		// Callers can change the copy without affecting modules; the element objects are still
		// shared.
		data.addAll(modules);
		return data;
	}

	public void print() {
		System.out.println("time=" + time.toString());
		// The null and empty checks guard only the module loop; time is printed without a null
		// check.
		if (modules != null && modules.size() > 0)
		{
			for(IModuleCurrentConsumption d : modules) {
				System.out.println("module=" + d.getModuleId() + ", current=" + Float.toString(d.getCurrentConsumption()));
			}
		}
		
	}
}
