/*
 * Child node that carries a code template, returned by getTemplate.
 */
package com.velrator.cdt.synergy.devassist.internal;

import com.velrator.cdt.synergy.devassist.codetemplate.ICodeTemplate;

public interface ISynergyCodeTemplateNode extends ISynergyChildNode {

	public ICodeTemplate getTemplate();
}
