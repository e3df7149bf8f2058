/* Stand-in for the maker's projgen EMF model (the project generator's device tree: targets, CPU types,
 * CPUs, pin counts, devices and their project generator settings), written in the style of EMF-generated
 * code with reflective feature delegation over the served EMF runtime. */
package projgen.impl;

import org.eclipse.emf.ecore.EClass;

import projgen.*;

/**
 * An implementation of the model object '<em><b>DocFile</b></em>'.
 */
public class DocFileImpl extends IdentifierImpl implements DocFile {

	protected DocFileImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return ProjgenPackage.Literals.DOC_FILE;
	}

	@Override
	public String getFilepath() {
		return (String)eGet(ProjgenPackage.Literals.DOC_FILE__FILEPATH, true);
	}
}
