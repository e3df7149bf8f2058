/*
 * Selects code templates for one module, with fAll choosing which appliesTo overload decides a
 * match. With no module, every template passes and the FSP version check is skipped.
 */
package com.velrator.cdt.ddsc.devassist.registry;

import com.velrator.cdt.ddsc.devassist.codetemplate.IDDSCCodeTemplate;
import com.velrator.cdt.ddsc.devassist.proxy.ISwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;

public class CodeTemplateFilterModule extends AbstractFilterModule<IDDSCCodeTemplate> implements IDDSCCodeTemplateFilter {

	private final boolean fAll;

	public CodeTemplateFilterModule(ISwpConfiguration swpConfig, SwpModule module, final boolean all) {
		super(swpConfig, module);
		this.fAll = all;
	}

	@Override
	public boolean fspVersionIsSignificant() {
		return getModuleId() != null;
	}

	@Override
	protected boolean test2(final IDDSCCodeTemplate codeTemplate) {
		if ((getModuleId() != null && !templateAppliesToModule(codeTemplate))) {
			return false;
		}
		return true;
	}

	private boolean templateAppliesToModule(final IDDSCCodeTemplate codeTemplate) {
		// When fAll is true, the one-argument appliesTo is called; when false, the two-argument
		// form is called with a null function.
		return this.fAll ? codeTemplate.appliesTo(getModuleId()) :
				codeTemplate.appliesTo(getModuleId(), null);
	}

}
