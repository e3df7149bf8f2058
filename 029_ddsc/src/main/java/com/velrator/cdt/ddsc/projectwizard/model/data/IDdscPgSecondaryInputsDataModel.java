/*
 * Exposes the observable list of predefined project templates offered as choices, read and set
 * through one getter/setter pair.
 */
package com.velrator.cdt.ddsc.projectwizard.model.data;

import com.velrator.cdt.ddsc.internal.projectgen.template.PredefinedProjectTemplate;

import org.eclipse.core.databinding.observable.list.IObservableList;

public interface IDdscPgSecondaryInputsDataModel {
	IObservableList<PredefinedProjectTemplate> getTemplates();
	void setTemplates(IObservableList<PredefinedProjectTemplate> templates);
}
