/*
 * Converter wizard pages save their collected settings into a conversion data model.
 */
package com.velrator.cdt.managedbuild.llvm.core.projectconversion;

import org.eclipse.jdt.annotation.NonNull;

public interface ILlvmConverterWizardPage<T extends ILlvmConversionDataModel> {

    public void saveSettings(@NonNull T model);

}
