/*
 * Holds the RISC-V CPU, ABI and library choices used during project generation as plain fields,
 * each with a getter and setter. Every field is marked @XmlElement, so JAXB reads and writes them
 * as child elements of the root element declared on the class. The build-settings calculator reads
 * arch, abi and the mulDiv, atomic, sfp, dfp and pbuild flags to fill in toolchain options.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.projectgenerator;

import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.llvm.core.projectgenerator.IManagedBuildLlvmLibraryProjectGenerationModel;
import com.velrator.cdt.managedbuild.llvm.riscvmcu.management.Architecture;
import com.velrator.cdt.managedbuild.llvm.riscvmcu.management.FloatingABI;
import com.velrator.cdt.managedbuild.llvm.riscvmcu.management.IManagedBuildCpuLlvmRiscVProjectGenerationModel;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement
public class RiscVLlvmProjectGenerationModel extends AbstractManagedBuildProjectGenerationModel
        implements IManagedBuildCpuLlvmRiscVProjectGenerationModel, IManagedBuildLlvmLibraryProjectGenerationModel {

    /**
     * Stays null until setArch is called, yet the settings calculator dereferences it whenever a
     * device is present.
     */
    @XmlElement
    private Architecture arch;

    @XmlElement
    private boolean mulDiv;

    @XmlElement
    private boolean atomic;

    @XmlElement
    private boolean sfp;

    @XmlElement
    private boolean dfp;

    /**
     * Like every boolean field here, it defaults to false when never set or absent from the XML.
     */
    @XmlElement
    private boolean newlib;

    /**
     * When true the library type becomes projectBuilt, and when false it becomes preBuilt.
     */
    @XmlElement
    private boolean pbuild;

    /**
     * Stays null until setFloatingABI is called, yet the settings calculator dereferences it for
     * new projects.
     */
    @XmlElement
    private FloatingABI abi;

    /**
     * Default constructor
     */
    public RiscVLlvmProjectGenerationModel() {
    }

    /**
     * Endian constructor.
     *
     * @param endianness
     */
    public RiscVLlvmProjectGenerationModel(IManagedBuildProjectGenerationModel.@NonNull Endian endianness) {
        // The endianness is handed to the superclass; this class keeps no copy of it.
        super(endianness);
    }
    
    public boolean getLibraryTypePBuild() {
        return pbuild;
    }

    public void setLibraryTypePBuild(boolean value) {
        this.pbuild = value;
    }

    public boolean getLibrarySourceNewlib() {
        return newlib;
    }

    public void setLibrarySourceNewlib(boolean value) {
        this.newlib = value;
    }

    @Override
    public Architecture getArch() {
        return arch;
    }

    @Override
    public void setArch(Architecture value) {
        this.arch = value;
    }

    @Override
    public boolean getMulDiv() {
        return mulDiv;
    }

    @Override
    public void setMulDiv(boolean value) {
        this.mulDiv = value;
    }

    @Override
    public boolean getAtomicInstructions() {
        return atomic;
    }

    @Override
    public void setAtomicInstructions(boolean value) {
        this.atomic = value;
    }

    @Override
    public boolean getSFP() {
        return sfp;
    }

    @Override
    public void setSFP(boolean value) {
        this.sfp = value;
    }

    @Override
    public boolean getDFP() {
        return dfp;
    }

    @Override
    public void setDFP(boolean value) {
        this.dfp = value;
    }

    @Override
    public FloatingABI getFloatingABI() {
        return abi;
    }

    @Override
    public void setFloatingABI(FloatingABI value) {
        this.abi = value;
    }

}
