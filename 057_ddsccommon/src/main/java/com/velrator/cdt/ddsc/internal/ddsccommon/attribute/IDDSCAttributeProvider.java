/*
 * Declares four boolean checks that implementations answer for an untyped configuration object.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.attribute;

public interface IDDSCAttributeProvider {

	boolean hasProblem(Object configuration);

	boolean isNSC(Object configuration);

	boolean isFramework(Object configuration);

	boolean isCommon(Object configuration);

}
