/*
 * A child tree node that exposes the code template it shows.
 */
package com.velrator.cdt.ddsc.devassist.internal;

import com.velrator.cdt.ddsc.devassist.codetemplate.ICodeTemplate;

public interface IDDSCCodeTemplateNode extends IDDSCChildNode {

	ICodeTemplate getTemplate();

}
