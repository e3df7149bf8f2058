package com.velrator.cdt.ddsc.projectwizard.pages;

import com.velrator.cdt.ddsc.projectwizard.model.IDdscPgModel;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Wizard page that is given the project model and reports whether it is active.
 */
public interface IDdscWizardPage
{
    /**
     * Must be set before the page is shown, and is never null.
     */
    void setModel(@NonNull IDdscPgModel model);

    /**
     * An observable, so the wizard can react when a page becomes active or inactive.
     */
    IObservableValue<Boolean> isActive();
}
