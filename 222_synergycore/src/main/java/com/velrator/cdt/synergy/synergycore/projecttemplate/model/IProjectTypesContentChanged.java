/*
 * Callback interface whose one method is handed a list of predefined project templates.
 */
package com.velrator.cdt.synergy.synergycore.projecttemplate.model;

import java.util.List;

public interface IProjectTypesContentChanged {

	public void contentChanged(List<PredefinedProjectTemplate> changedTemplates);
}
