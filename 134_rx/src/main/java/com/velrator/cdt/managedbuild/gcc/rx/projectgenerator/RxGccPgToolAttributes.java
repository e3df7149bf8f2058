/*
 * Reads RX core features from the device-database tool attributes. The hasDsp, hasFpu, hasDpFpu,
 * hasTfu and hasRegisterBank flags each default to false when absent. The cpuType is read as a
 * String with no default supplied.
 */
package com.velrator.cdt.managedbuild.gcc.rx.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.devicedb.AbstractPgToolAttributes;

import org.eclipse.jdt.annotation.NonNull;

public class RxGccPgToolAttributes extends AbstractPgToolAttributes {

	protected RxGccPgToolAttributes() {
		super();
	}
	
	public @NonNull Boolean getHasDsp() {
		return getProperty("hasDsp", Boolean.valueOf(false));
	}

	public @NonNull Boolean getHasFpu() {
		return getProperty("hasFpu", Boolean.valueOf(false));
	}
	
	public @NonNull Boolean getHasDpFpu() {
		return getProperty("hasDpFpu", Boolean.valueOf(false));
	}
	
	public @NonNull Boolean getHasTfu() {
		return getProperty("hasTfu", Boolean.valueOf(false));
	}

	public @NonNull Boolean getHasRegisterBank() {
		return getProperty("hasRegisterBank", Boolean.valueOf(false));
	}

	public String getCpuType() {
		return getProperty("cpuType", String.class);
	}
}
