/*
 * Holds the observable list of predefined project templates; the setter stores the given list
 * itself, and the getter returns null until it is set.
 */
package com.velrator.cdt.ddsc.internal.projectwizard.model.data;

import com.velrator.cdt.ddsc.internal.projectgen.template.PredefinedProjectTemplate;
import com.velrator.cdt.ddsc.projectwizard.model.data.IDdscPgSecondaryInputsDataModel;

import org.eclipse.core.databinding.observable.list.IObservableList;

public class DdscPgSecondaryInputsDataModel implements IDdscPgSecondaryInputsDataModel {

	private IObservableList<PredefinedProjectTemplate> templates;

	@Override
	public IObservableList<PredefinedProjectTemplate> getTemplates() {
		return templates;
	}

	@Override
	public void setTemplates(IObservableList<PredefinedProjectTemplate> templates) {
		this.templates = templates;
	}

}
