/*
 * Read-only description of a target device: its name, command strings, series and family, and
 * typed lookups of extra attributes with caller-supplied defaults.
 */
package com.velrator.hardwaredebug.launch.device;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.ui.IMemento;

public interface IVelratorBasicTargetDevice {
	String getDeviceName();
	String getInitCmd();
	String getServerParam();
	String getRunCmd();
	boolean hasExtraAttribute(String attrName);
	String getAttribute(String attrName, String defaultAttr) throws Exception;
	boolean getAttribute(String attrName, boolean defaultAttr) throws Exception;
	int getAttribute(String attrName, int defaultAttr) throws Exception;
	float getAttribute(String attrName, float defaultAttr) throws Exception;
	IMemento getXmlAttribute(String attrName) throws Exception;
	String getSeries();
	String getFamily();
	String getSupportFileTarget();
	/**
	 * The default implementation returns null, so implementers need override this only when they
	 * have an IO file name.
	 */
	public default @Nullable String getIOFileName() {return null; }
}
