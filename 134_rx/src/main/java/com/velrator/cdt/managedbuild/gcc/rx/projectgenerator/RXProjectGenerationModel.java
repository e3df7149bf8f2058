/*
 * Holds the RX-specific options collected for generating a GCC RX project, on top of the common
 * managed-build model. These are a stack warning limit, CPU switches for FPU instructions, 64-bit
 * doubles and AS100, library header selections, and library build flags. The fields are plain
 * values with paired getters and setters and no validation. Most are marked @XmlElement so JAXB
 * binds them directly from the fields.
 */
package com.velrator.cdt.managedbuild.gcc.rx.projectgenerator;

import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.core.projectgenerator.IManagedBuildLibraryProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.rx.management.IManagedBuildCpuRXProjectGenerationModel;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

/**
 * This class provides data that is specific to RX project generation.
 */
@XmlRootElement
public class RXProjectGenerationModel extends AbstractManagedBuildProjectGenerationModel
	implements IManagedBuildCpuRXProjectGenerationModel, 
		IManagedBuildLibraryProjectGenerationModel {

	/* RX specific switches */
	@XmlElement
	private String stackLimit;
	private boolean fpu;
	private boolean m64Double;
	private boolean as100;
	/**
	 * ctype, math, stdio, stdlib and string are independent on/off flags; nothing here enforces
	 * any relation among them.
	 */
	@XmlElement
	private boolean ctype;
	@XmlElement
	private boolean math;
	@XmlElement
	private boolean stdio;
	@XmlElement
	private boolean stdlib;
	@XmlElement
	private boolean string;

	/* RX library specific options */
	@XmlElement
	private boolean optimized; // library source optimized
	@XmlElement
	private boolean pbuild;

	public RXProjectGenerationModel() {
	}

	/**
	 * Forwards the default byte order to the common model.
	 */
	public RXProjectGenerationModel(IManagedBuildProjectGenerationModel.@NonNull Endian defaultEndian) {
		super(defaultEndian);
	}

	/**
	 * setWarnStack and getLimit write and read the same stackLimit field; the text is kept exactly
	 * as given with no parsing, so null or empty stays as is.
	 */
	public void setWarnStack(String limit) {
		this.stackLimit = limit;
	}
	
	public String getLimit() {
		return this.stackLimit;
	}


	@Override
	public boolean getFpuInstructions() {
		return this.fpu;
	}

	@Override
	public void setFpuInstructions(boolean value) {
		this.fpu = value;
	}

	@Override
	public boolean getAs100() {
		return this.as100;
	}

	@Override
	public void setAs100(boolean value) {
		this.as100 = value;
	}

	@Override
	public boolean get64Double() {
		return this.m64Double;
	}

	@Override
	public void set64Double(boolean value) {
		this.m64Double = value;
	}

	public boolean getCType() {
		return this.ctype;
	}

	public void setCType(boolean value) {
		this.ctype = value;
	}

	public boolean getMath() {
		return this.math;
	}

	public void setMath(boolean value) {
		this.math = value;
	}

	public boolean getStdio() {
		return this.stdio;
	}

	public void setStdio(boolean value) {
		this.stdio = value;
	}

	public boolean getStdlib() {
		return this.stdlib;
	}

	public void setStdlib(boolean value) {
		this.stdlib = value;
	}

	public boolean getString() {
		return this.string;
	}

	public void setString(boolean value) {
		this.string = value;
	}

	public boolean getLibrarySourceOptimized() {
		return this.optimized;
	}

	public void setLibrarySourceOptimized(boolean value) {
		this.optimized = value;
	}

	public boolean getLibraryTypePBuild() {
		return this.pbuild;
	}

	public void setLibraryTypePBuild(boolean value) {
		this.pbuild = value;
	}
}
