package com.velrator.cdt.ddsc.devassist.registry;

import com.velrator.cdt.ddsc.devassist.apidescription.IApiDescription;
import com.velrator.cdt.ddsc.devassist.codetemplate.ICodeTemplate;
import com.velrator.tools.periph.calculator.provider.ICalculatorMode;

import java.util.List;

/**
 * Access to Developer Assistance data: API descriptions, code templates and calculations.
 * Each get operation selects the data using the filter given by the client.
 */
public interface IDevAssistRegistry<T extends IApiDescription, V extends ICodeTemplate, W extends ICalculatorMode, A extends IApiDescriptionFilter<T>, C extends ICodeTemplateFilter<V>, D extends ICalculatorModeFilter<W>> {

	/**
	 * Get all API Descriptions from all sources of Developer Assistance mechanism
	 * that match the filter.
	 * @param filter filter to select data with
	 * @return list of all matching {@link T}
	 */
	List<T> getApiDescriptions(A filter);
	
	/**
	 * Get all code templates from all sources of Developer Assistance mechanism
	 * that match the filter.
	 * @param filter filter to select data with
	 * @return list of all matching {@link V}
	 */
	List<V> getCodeTemplates(C filter);
	
	/**
	 * Get all {@link ICalculatorMode} that match the filter.
	 * @param filter filter to select data with
	 * @return list of all matching {@link W}
	 */
	List<W> getCalculations(D filter);
	
	/**
	 * Method to obtain init state of Dev Assist. Use in combination with {@link IDDSCDevAssistRegistry.IDDSCDevAssistRegistryListener}
	 */
	boolean isEmpty();
}
