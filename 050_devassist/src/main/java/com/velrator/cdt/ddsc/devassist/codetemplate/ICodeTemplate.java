/*
 * An adaptable snippet with display text, content, and an optional group defaulting to empty.
 */
package com.velrator.cdt.ddsc.devassist.codetemplate;

import org.eclipse.core.runtime.IAdaptable;

public interface ICodeTemplate extends IAdaptable {

	String getDisplay();
	String getContent();
	
	default String getGroup() {
		return ""; //$NON-NLS-1$
	}
}
