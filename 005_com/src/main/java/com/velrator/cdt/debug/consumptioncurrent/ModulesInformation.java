/*
 * Holds one sample of per-module current readings as two parallel lists, where position i pairs a
 * module name with its current, plus a timestamp and a total; the getters return copies, so
 * callers cannot change the stored lists.
 */
package com.velrator.cdt.debug.consumptioncurrent;

import java.util.ArrayList;
import java.util.List;

public class ModulesInformation {
	private List<String> modulesName;

	private List<Float> modulesCurrent = new ArrayList<Float>();

	private double timestamp;

	private float totalCurrent;

	public ModulesInformation() {
		modulesName = new ArrayList<String>();
		totalCurrent=0f;
		timestamp=0f;
	}

	/**
	 * @return the modulesName
	 */
	public List<String> getModulesName() {
		return new ArrayList<String>(modulesName);
	}

	/**
	 * @return the modulesCurrents
	 */
	public List<Float> getModulesCurrents() {
		return new ArrayList<Float>(modulesCurrent);
	}

	/**
	 * Inserts into both lists at the same index and shifts later entries, keeping them aligned;
	 * index must be from 0 to the current size, or the first add throws IndexOutOfBoundsException.
	 */
	public void setModulesInfor(int index, String name, float current) {
		modulesCurrent.add(index, current);
		modulesName.add(index, name);
	}

	public double getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(double timestamp) {
		this.timestamp = timestamp;
	}

	public float getTotalCurrent() {
		return totalCurrent;
	}

	/**
	 * Stored as given; it is not computed from the module currents.
	 */
	public void setTotalCurrent(float totalCurrent) {
		this.totalCurrent = totalCurrent;
	}
}
