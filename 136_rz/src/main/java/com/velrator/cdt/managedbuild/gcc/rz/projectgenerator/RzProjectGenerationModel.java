/*
 * Holds the RZ project choices as a JAXB root element. These are CPU options, library generator
 * options, peripheral checkboxes and flags selecting older option ids, alongside the device,
 * endianness and project type the model also provides. Every field is a plain value set and read
 * through accessors without checks. RzPGBuildSettingsCalculator reads the CPU, stack limit,
 * library and old-family values when it builds configuration settings.
 */
package com.velrator.cdt.managedbuild.gcc.rz.projectgenerator;

import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.core.projectgenerator.IManagedBuildLibraryProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.rz.management.FloatingABI;
import com.velrator.cdt.managedbuild.gcc.rz.management.Fpu;
import com.velrator.cdt.managedbuild.gcc.rz.management.IManagedBuildCpuRzProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.rz.management.IManagedBuildPeripheralRzProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.rz.management.InstructionSet;

import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement
public class RzProjectGenerationModel extends AbstractManagedBuildProjectGenerationModel
		implements IManagedBuildCpuRzProjectGenerationModel, IManagedBuildLibraryProjectGenerationModel, IManagedBuildPeripheralRzProjectGenerationModel {

	/**
	 * Passed unchanged as the warnStack option value for new projects.
	 */
	private String stackLimit;
	/**
	 * Its value becomes the instruction set option, except for RZ/T devices with project type cm3,
	 * which get Thumb.
	 */
	private InstructionSet insSet;
	/**
	 * Read with getValue() for every new project, so it must be set before settings are
	 * calculated.
	 */
	private Fpu targetFpu;
	/**
	 * Read with getValue() for new projects, except on devices whose builder name contains M3,
	 * which get the soft float ABI instead.
	 */
	private FloatingABI fltABI;
	/**
	 * Becomes the thumb option for new projects unless the device name contains M3, which forces
	 * thumb off.
	 */
	private boolean interWorking;

	/* Library settings */
	private boolean optimized;
	/**
	 * Chooses the projectBuilt library type over preBuilt, but only when the library generator is
	 * installed.
	 */
	private boolean pbuild;
	private boolean ctype;
	private boolean math;
	private boolean stdio;
	private boolean stdlib;
	private boolean string;

	private static String deviceGroup;

	/*
	 * Peripheral Checkboxes
	 */
	private boolean rtc0;
	private boolean rtc1;
	private boolean usb0;
	private boolean usb1;

	/*
	 * Whether the old family option id is used
	 */
	private boolean isOldFamilyUsed = false;

	/*
	 * Whether the old architecture option id is used
	 */
	private boolean isOldArchitectureUsed = false;

	/**
	 * A no-argument constructor, as JAXB needs for unmarshalling.
	 */
	public RzProjectGenerationModel() {
		super();
	}

	/**
	 * The settings calculator writes big endian only when getEndian() gives a string equal to BIG.
	 */
	public RzProjectGenerationModel(IManagedBuildProjectGenerationModel.@NonNull Endian defaultEndian) {
		super(defaultEndian);
	}

	public void setWarnStack(String limit) {
		this.stackLimit = limit;
	}
	public String getLimit() {
		return stackLimit;
	}

	@Override
	public InstructionSet getInstructionSet() {
		return insSet;
	}

	@Override
	public void setInstructionSet(InstructionSet instruction) {
		this.insSet = instruction;
	}

	@Override
	public boolean getInterWorking() {
		return interWorking;
	}

	@Override
	public void setInterWorking(boolean value) {
		this.interWorking = value;
	}

	@Override
	public Fpu getFpu() {
		return targetFpu;
	}

	@Override
	public void setTargetFpu(Fpu value) {
		this.targetFpu = value;
	}

	@Override
	public FloatingABI getFloatingABI() {
		return fltABI;
	}

	@Override
	public void setFloatingABI(FloatingABI value) {
		this.fltABI = value;
	}

	/**
	 * Read by setLibgen to choose the optimized library, and by the nostdinc decision for both C
	 * and C++ projects.
	 */
	public boolean getLibrarySourceOptimized() {
		return optimized;
	}

	public void setLibrarySourceOptimized (boolean value) {
		this.optimized = value;
	}

	public boolean getLibraryTypePBuild() {
		return pbuild;
	}

	public void setLibraryTypePBuild (boolean value) {
		this.pbuild = value;
	}

	public boolean getCType() {
		return ctype;
	}

	public void setCType(boolean value) {
		this.ctype = value;
	}

	public boolean getMath() {
		return math;
	}

	public void setMath(boolean value) {
		this.math = value;
	}

	public boolean getStdio() {
		return stdio;
	}

	public void setStdio(boolean value) {
		this.stdio = value;
	}

	public boolean getStdlib() {
		return stdlib;
	}

	public void setStdlib(boolean value) {
		this.stdlib = value;
	}

	public boolean getString() {
		return string;
	}

	public void setString(boolean value) {
		this.string = value;
	}

	@Override
	public void setDeviceGroup(String group) {
		deviceGroup = group;
	}

	public static String getGroup() {
		return deviceGroup;
	}

	@Override
	public void setRtc0(boolean value) {
		this.rtc0 = value;
	}

	@Override
	public boolean getRtc0() {
		return rtc0;
	}

	@Override
	public void setRtc1(boolean value) {
		this.rtc1 = value;
	}

	@Override
	public boolean getRtc1() {
		return rtc1;
	}

	@Override
	public void setUsb0(boolean value) {
		this.usb0 = value;
	}

	@Override
	public boolean getUsb0() {
		return usb0;
	}

	@Override
	public void setUsb1(boolean value) {
		this.usb1 = value;
	}

	@Override
	public boolean getUsb1() {
		return usb1;
	}

	/**
	 * When true the family value goes to the older GNU ARM option id instead of the RZ-specific
	 * one; it defaults to false.
	 */
	public boolean isOldFamilyUsed() {
		return isOldFamilyUsed;
	}

	public void setOldFamilyUsed(boolean isOldFamilyUsed) {
		this.isOldFamilyUsed = isOldFamilyUsed;
	}

	public boolean isOldArchitectureUsed() {
		return isOldArchitectureUsed;
	}

	public void setOldArchitectureUsed(boolean isOldArchitectureUsed) {
		this.isOldArchitectureUsed = isOldArchitectureUsed;
	}

}
