/* Stand-in for the maker's projgen EMF model (the project generator's device tree: targets, CPU types,
 * CPUs, pin counts, devices and their project generator settings), written in the style of EMF-generated
 * code with reflective feature delegation over the served EMF runtime. */
package projgen.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

import projgen.*;

/**
 * An implementation of the model object '<em><b>Cpu</b></em>'.
 */
public class CpuImpl extends IdentifierImpl implements Cpu {

	protected CpuImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return ProjgenPackage.Literals.CPU;
	}

	@Override
	@SuppressWarnings("unchecked")
	public EList<BuilderOptions> getBuilderOptions() {
		return (EList<BuilderOptions>)eGet(ProjgenPackage.Literals.I_HOLDS_PG_OPTIONS__BUILDER_OPTIONS, true);
	}

	@Override
	public String getCompilerCpuType() {
		return (String)eGet(ProjgenPackage.Literals.CPU__COMPILER_CPU_TYPE, true);
	}

	@Override
	@SuppressWarnings("unchecked")
	public EList<Device> getDevice() {
		return (EList<Device>)eGet(ProjgenPackage.Literals.CPU__DEVICE, true);
	}

	@Override
	@SuppressWarnings("unchecked")
	public EList<PinCountRXTC> getPinCountRXTC() {
		return (EList<PinCountRXTC>)eGet(ProjgenPackage.Literals.CPU__PIN_COUNT_RXTC, true);
	}

	@Override
	@SuppressWarnings("unchecked")
	public EList<PinCountRZTC> getPinCountRZTC() {
		return (EList<PinCountRZTC>)eGet(ProjgenPackage.Literals.CPU__PIN_COUNT_RZTC, true);
	}

	@Override
	@SuppressWarnings("unchecked")
	public EList<File> getFile() {
		return (EList<File>)eGet(ProjgenPackage.Literals.CPU__FILE, true);
	}

	@Override
	@SuppressWarnings("unchecked")
	public EList<DocFile> getDocFile() {
		return (EList<DocFile>)eGet(ProjgenPackage.Literals.CPU__DOC_FILE, true);
	}

	@Override
	@SuppressWarnings("unchecked")
	public EList<ProjectGeneratorSetting> getProjectGeneratorSettings() {
		return (EList<ProjectGeneratorSetting>)eGet(ProjgenPackage.Literals.CPU__PROJECT_GENERATOR_SETTINGS, true);
	}

	@Override
	public int eBaseStructuralFeatureID(int derivedFeatureID, Class<?> baseClass) {
		if (baseClass == IHoldsPGOptions.class) {
			switch (derivedFeatureID) {
				case ProjgenPackage.CPU__BUILDER_OPTIONS: return ProjgenPackage.I_HOLDS_PG_OPTIONS__BUILDER_OPTIONS;
				default: return -1;
			}
		}
		return super.eBaseStructuralFeatureID(derivedFeatureID, baseClass);
	}

	@Override
	public int eDerivedStructuralFeatureID(int baseFeatureID, Class<?> baseClass) {
		if (baseClass == IHoldsPGOptions.class) {
			switch (baseFeatureID) {
				case ProjgenPackage.I_HOLDS_PG_OPTIONS__BUILDER_OPTIONS: return ProjgenPackage.CPU__BUILDER_OPTIONS;
				default: return -1;
			}
		}
		return super.eDerivedStructuralFeatureID(baseFeatureID, baseClass);
	}
}
