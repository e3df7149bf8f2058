package com.velrator.common.selectionmanager;

import org.eclipse.core.resources.IResource;

/**
 * Resource active selection change listener
 * 
 */
public interface IResourceSelectionListener {
	/**
	 * @param resource - new selected resource, may be null
	 * @param devname - device name to which the new selected resource belongs to, may be null
	 */
	public void resourceSelectionChanged(IResource resource, String devname);
}
