package com.velrator.cdt.ddsc.devassist.parser;

import com.velrator.cdt.ddsc.devassist.internal.IDDSCDevAssistCollection;

import org.eclipse.core.runtime.IStatus;

/**
 * An interface interrogating the result of a parse of an SWP configuration.
 *
 */
public interface IDevAssistParseResult extends IDDSCDevAssistCollection {

	/**
	 * Returns an internal parsing status.
	 * @return The internal parsing status.
	 */
	IStatus getStatus();

}
