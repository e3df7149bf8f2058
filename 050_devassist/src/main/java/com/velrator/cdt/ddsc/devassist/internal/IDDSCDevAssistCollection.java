/*
 * Read access to dev-assist content: API descriptions, code templates and calculations. isEmpty
 * reports whether all three lists are empty.
 */
package com.velrator.cdt.ddsc.devassist.internal;

import com.velrator.cdt.ddsc.devassist.apidescription.IDDSCApiDescription;
import com.velrator.cdt.ddsc.devassist.calculation.IDDSCPeriphCalculation;
import com.velrator.cdt.ddsc.devassist.codetemplate.IDDSCCodeTemplate;

import java.util.List;

public interface IDDSCDevAssistCollection {

	List<IDDSCApiDescription> getApis();
	List<IDDSCCodeTemplate> getCodeTemplates();
	List<IDDSCPeriphCalculation> getCalculations();

	boolean isEmpty();
}
