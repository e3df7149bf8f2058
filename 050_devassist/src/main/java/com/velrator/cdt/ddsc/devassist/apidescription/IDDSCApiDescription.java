/*
 * An API description that also carries a module id and a min/max version range.
 */
package com.velrator.cdt.ddsc.devassist.apidescription;

public interface IDDSCApiDescription extends IApiDescription, IFspVersionRange {

	String getModuleId();
}
