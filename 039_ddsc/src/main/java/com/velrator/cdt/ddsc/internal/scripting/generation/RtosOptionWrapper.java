package com.velrator.cdt.ddsc.internal.scripting.generation;

import com.velrator.cdt.ddsc.pagescore.utils.ProjectOptionsHelper;
import com.velrator.cdt.ddsc.scripting.generation.IRtos;

/***
 * Wrapper of the current implementation of FSP Rtos option classes,
 * exposing a limited set of features for customers
*/
public class RtosOptionWrapper implements IRtos {
	private final ProjectOptionsHelper.RtosOption rtosOption;
	
	/**
	 * Rejects null at construction, so getId and getDisplay never need their own null check.
	 */
	public RtosOptionWrapper(final ProjectOptionsHelper.RtosOption rtosOption) {
		if(rtosOption == null) throw new IllegalArgumentException("Null rtosOption parameter");
		this.rtosOption = rtosOption;
	}
	
	@Override
	public String getId() {
		return rtosOption.getId();
	}

	@Override
	public String getDisplay() {
		return rtosOption.getDisplay();
	}

	/**
	 * Gives internal code the wrapped option, for example for APIs that take the helper's own
	 * RtosOption type.
	 */
	public ProjectOptionsHelper.RtosOption getRtosOption() {
		return rtosOption;
	}

	@Override
	public String toString() {
		return getDisplay();
	}
}
