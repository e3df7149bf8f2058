package com.velrator.cdt.synergy.devassist.codetemplate;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Adaptable so that callers can get other views of the template, for example an Eclipse Template.
 */
public interface ICodeTemplate extends IAdaptable {

	/**
	 * Returns the template's display string, to be used e.g. in
	 * selection lists / pick lists / menus, dependent on the
	 * template type (e.g. snippet or comment).
	 * @return the display string of the template
	 */
	public String getDisplay();

	/**
	 * Returns the template's content
	 * @return the template and its required imports
	 */
	public String getContent();
}
