/*
 * Declares adding options to an object and reading back its option list.
 */
package com.velrator.cdt.synergy.configurator.model.icu;

import java.util.List;

public interface IIcuOptionContainer {

	void addOption(IcuOption icuOption); 
	List<IcuOption> getOptions(); 

}
