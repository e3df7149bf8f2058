/* Stand-in for the maker's projgen EMF model (the project generator's device tree: targets, CPU types,
 * CPUs, pin counts, devices and their project generator settings), written in the style of EMF-generated
 * code with reflective feature delegation over the served EMF runtime. */
package projgen;

import org.eclipse.emf.ecore.EFactory;

/**
 * The <b>Factory</b> for the model. It provides a create method for each non-abstract class of the model.
 */
public interface ProjgenFactory extends EFactory {

	ProjgenFactory eINSTANCE = projgen.impl.ProjgenFactoryImpl.init();

	Identifier createIdentifier();

	Container createContainer();

	Target createTarget();

	CpuType createCpuType();

	Cpu createCpu();

	PinCount createPinCount();

	PinCountRXTC createPinCountRXTC();

	PinCountRZTC createPinCountRZTC();

	Velrator_Cpu createVelrator_Cpu();

	Velrator_RX_Cpu createVelrator_RX_Cpu();

	Velrator_RZ_Cpu createVelrator_RZ_Cpu();

	Device createDevice();

	ProjectGeneratorSetting createProjectGeneratorSetting();

	File createFile();

	DocFile createDocFile();

	BuilderOptions createBuilderOptions();

	ProjgenPackage getProjgenPackage();
}
