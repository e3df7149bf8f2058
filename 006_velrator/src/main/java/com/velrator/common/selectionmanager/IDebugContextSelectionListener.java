package com.velrator.common.selectionmanager;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

/**
 * Debug context active selection change listener
 * 
 */
public interface IDebugContextSelectionListener {
	/**
	 * @param dmc - new selected debug context, may be null
	 * @param devname - device name to which the new selected debug context belongs to, may be null
	 */
	public void debugContextSelectionChanged(IDMContext dmc, String devname);
}
