/* Stand-in for the maker's projgen EMF model (the project generator's device tree: targets, CPU types,
 * CPUs, pin counts, devices and their project generator settings), written in the style of EMF-generated
 * code with reflective feature delegation over the served EMF runtime. */
package projgen.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

import projgen.*;

/**
 * An implementation of the model object '<em><b>CpuType</b></em>'.
 */
public class CpuTypeImpl extends IdentifierImpl implements CpuType {

	protected CpuTypeImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return ProjgenPackage.Literals.CPU_TYPE;
	}

	@Override
	@SuppressWarnings("unchecked")
	public EList<BuilderOptions> getBuilderOptions() {
		return (EList<BuilderOptions>)eGet(ProjgenPackage.Literals.I_HOLDS_PG_OPTIONS__BUILDER_OPTIONS, true);
	}

	@Override
	public String getCompilerCpuType() {
		return (String)eGet(ProjgenPackage.Literals.CPU_TYPE__COMPILER_CPU_TYPE, true);
	}

	@Override
	public boolean isIsUsedInPG() {
		return (Boolean)eGet(ProjgenPackage.Literals.CPU_TYPE__IS_USED_IN_PG, true);
	}

	@Override
	@SuppressWarnings("unchecked")
	public EList<Cpu> getCpu() {
		return (EList<Cpu>)eGet(ProjgenPackage.Literals.CPU_TYPE__CPU, true);
	}

	@Override
	@SuppressWarnings("unchecked")
	public EList<PinCount> getPinCount() {
		return (EList<PinCount>)eGet(ProjgenPackage.Literals.CPU_TYPE__PIN_COUNT, true);
	}

	@Override
	@SuppressWarnings("unchecked")
	public EList<Velrator_Cpu> getVelrator_Cpu() {
		return (EList<Velrator_Cpu>)eGet(ProjgenPackage.Literals.CPU_TYPE__VELRATOR_CPU, true);
	}

	@Override
	@SuppressWarnings("unchecked")
	public EList<Velrator_RX_Cpu> getVelrator_RX_Cpu() {
		return (EList<Velrator_RX_Cpu>)eGet(ProjgenPackage.Literals.CPU_TYPE__VELRATOR_RX_CPU, true);
	}

	@Override
	@SuppressWarnings("unchecked")
	public EList<Velrator_RZ_Cpu> getVelrator_RZ_Cpu() {
		return (EList<Velrator_RZ_Cpu>)eGet(ProjgenPackage.Literals.CPU_TYPE__VELRATOR_RZ_CPU, true);
	}

	@Override
	public int eBaseStructuralFeatureID(int derivedFeatureID, Class<?> baseClass) {
		if (baseClass == IHoldsPGOptions.class) {
			switch (derivedFeatureID) {
				case ProjgenPackage.CPU_TYPE__BUILDER_OPTIONS: return ProjgenPackage.I_HOLDS_PG_OPTIONS__BUILDER_OPTIONS;
				default: return -1;
			}
		}
		return super.eBaseStructuralFeatureID(derivedFeatureID, baseClass);
	}

	@Override
	public int eDerivedStructuralFeatureID(int baseFeatureID, Class<?> baseClass) {
		if (baseClass == IHoldsPGOptions.class) {
			switch (baseFeatureID) {
				case ProjgenPackage.I_HOLDS_PG_OPTIONS__BUILDER_OPTIONS: return ProjgenPackage.CPU_TYPE__BUILDER_OPTIONS;
				default: return -1;
			}
		}
		return super.eDerivedStructuralFeatureID(baseFeatureID, baseClass);
	}
}
