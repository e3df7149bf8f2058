/*
 * Holds the type code and parent link that resource implementations share. getType is final, so
 * the type set at construction never changes, while setParent can replace the parent later.
 */
package com.velrator.cdt.synergy.project.resource.impl;

import com.velrator.cdt.synergy.project.resource.ISynergyResource;

/**
 *
 * Base class to implement user entries.
 *
 */
public abstract class AbstractSynergyResourceBase implements ISynergyResource {


	private int resourceType = 0;

	private ISynergyResource parent = null;


	protected AbstractSynergyResourceBase(int type) {
		resourceType = type;
	}

	protected AbstractSynergyResourceBase(int type, ISynergyResource parent) {
		resourceType = type;
		this.parent = parent;
	}


	@Override
	public final int getType() {
		return resourceType;
	}

	@Override
	public ISynergyResource getParent() {
		return parent;
	}

	public void setParent(ISynergyResource parent) {
		this.parent = parent;
	}


	/**
	 * Turns null into the empty string and returns any other input unchanged, so subclasses can
	 * pass back names without their own null checks.
	 */
	protected String getNonNullString(String s) {
		if (s != null) {
			return s;
		} else {
			return "";
		}
	}


}
