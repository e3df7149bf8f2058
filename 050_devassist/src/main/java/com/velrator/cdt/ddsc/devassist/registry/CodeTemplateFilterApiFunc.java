/*
 * Selects code templates that apply to a given module and function, and combines that check with
 * the inherited FSP version range check.
 */
package com.velrator.cdt.ddsc.devassist.registry;

import com.velrator.cdt.ddsc.devassist.apidescription.IFunction;
import com.velrator.cdt.ddsc.devassist.codetemplate.IDDSCCodeTemplate;
import com.velrator.cdt.ddsc.devassist.proxy.ISwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;

public class CodeTemplateFilterApiFunc extends AbstractFilterModule<IDDSCCodeTemplate>
		implements IDDSCCodeTemplateFilter {

	private final IFunction fFunc;

	public CodeTemplateFilterApiFunc(ISwpConfiguration swpConfig, SwpModule module, IFunction func) {
		super(swpConfig, module);
		this.fFunc = func;
	}

	@Override
	protected boolean test2(IDDSCCodeTemplate codeTemplate) {
		// Unlike the module-only filters, a missing module id or function rejects every template
		// instead of letting it pass.
		if (getModuleId() == null || this.fFunc == null ||
				!codeTemplate.appliesTo(getModuleId(), this.fFunc)) {
			return false;
		}
		return true;
	}

	@Override
	public boolean fspVersionIsSignificant() {
		return true;
	}

}
