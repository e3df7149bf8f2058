/*
 * Read-only view of one build setting: base id, type code and typed value.
 */
package com.velrator.cdt.managedbuild.core.projectgenerator;

public interface IPGBuildSetting<T>
{
	String getBaseId();
	int getType();
	T getValue();
}
