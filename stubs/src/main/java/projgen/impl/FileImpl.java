/* Stand-in for the maker's projgen EMF model (the project generator's device tree: targets, CPU types,
 * CPUs, pin counts, devices and their project generator settings), written in the style of EMF-generated
 * code with reflective feature delegation over the served EMF runtime. */
package projgen.impl;

import org.eclipse.emf.ecore.EClass;

import projgen.*;

/**
 * An implementation of the model object '<em><b>File</b></em>'.
 */
public class FileImpl extends IdentifierImpl implements File {

	protected FileImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return ProjgenPackage.Literals.FILE;
	}

	@Override
	public String getFilepath() {
		return (String)eGet(ProjgenPackage.Literals.FILE__FILEPATH, true);
	}

	@Override
	public String getDesc() {
		return (String)eGet(ProjgenPackage.Literals.FILE__DESC, true);
	}
}
