/* Stand-in for the maker's pin configurator API (com.velrator.tools.pinconfigurator.api.IEditorInfoProvider): what a pin configurator instance asks about the editor that hosts it. Only the members that are called. */
package com.velrator.tools.pinconfigurator.api;

public interface IEditorInfoProvider {
	boolean isMultiPageEditor();

	String getParentPageId();

	String getActivePageId();
}
