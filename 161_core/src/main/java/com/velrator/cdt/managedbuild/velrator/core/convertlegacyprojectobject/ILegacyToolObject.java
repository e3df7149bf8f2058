/*
 * Read-only view of a legacy tool: its name and its option collection.
 */
package com.velrator.cdt.managedbuild.velrator.core.convertlegacyprojectobject;

public interface ILegacyToolObject<T> {
	
	public String getToolName();
	
	public T getNormalValueList();

}
