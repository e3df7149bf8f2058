/*
 * JAXB-serializable option model for Assp project generation. It keeps library flags, the
 * toolchain type and an IAR-selection flag. Many accessors required by the GCC-oriented interfaces
 * throw UnsupportedOperationException unconditionally: warn-stack, instruction set, interworking,
 * FPU, float ABI, math, stdio and stdlib. Any caller reaching them with this model fails. Of the
 * library options, only optimized, pbuild, ctype and string hold values, as plain fields
 * defaulting to false. The device group is static, so it is shared by every instance.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator;

import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.core.projectgenerator.IManagedBuildLibraryProjectGenerationModel;
import com.velrator.cdt.managedbuild.re.management.IManagedBuildCpuAsspProjectGenerationModel;
import com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi.FloatingABIGcc;
import com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi.FpuTypeGcc;
import com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi.InstructionSetGcc;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;

import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement
public class AsspProjectGenerationModel extends AbstractManagedBuildProjectGenerationModel
    implements IManagedBuildCpuAsspProjectGenerationModel, IManagedBuildLibraryProjectGenerationModel {
      
  private boolean optimized;
  private boolean pbuild;
  private boolean ctype;
  private boolean string;

  /**
   * Static, so setDeviceGroup on any instance overwrites the value seen by all of them through
   * getGroup; it stays null until first set, and the last write wins.
   */
  private static String deviceGroup;

  /**
   * Stays null until setToolchainType is called.
   */
  private IToolchainType tcType;
  /**
   * Defaults to false until setIsIarToolchainSelected is called.
   */
  private boolean fIsIarToolchainSelected;
  
  public AsspProjectGenerationModel() {
    super();
  }

  public AsspProjectGenerationModel(IManagedBuildProjectGenerationModel.@NonNull Endian defaultEndian) {
    super(defaultEndian);
  }

  public void setWarnStack(String limit) {
    // The warn-stack limit is not supported here; both this setter and getLimit throw on every
    // call.
    throw new UnsupportedOperationException("Error; value not supported.");
  }

  public String getLimit() {
    throw new UnsupportedOperationException("Error; value not supported.");
  }
  
  @Override
  public InstructionSetGcc getInstructionSet() {
    // This getter and the interworking, FPU and float ABI accessors below all throw, whatever
    // arguments are given.
    throw new UnsupportedOperationException("Error; value not supported.");
  }
  
  @Override
  public void setInstructionSet(InstructionSetGcc instruction) {
    throw new UnsupportedOperationException("Error; value not supported.");
  }
  
  @Override
  public boolean getInterWorking() {
    throw new UnsupportedOperationException("Error; value not supported.");
  }

  @Override
  public void setInterWorking(boolean value) {
    throw new UnsupportedOperationException("Error; value not supported.");
  }
  
  @Override
  public FpuTypeGcc getFpu() {
    throw new UnsupportedOperationException("Error; value not supported.");
  }
  
  @Override
  public void setTargetFpu(FpuTypeGcc value) {
    throw new UnsupportedOperationException("Error; value not supported.");
  }
  
  @Override
  public FloatingABIGcc getFloatingABI() {
    throw new UnsupportedOperationException("Error; value not supported.");
  }
  
  @Override
  public void setFloatingABI(FloatingABIGcc value) {
    throw new UnsupportedOperationException("Error; value not supported.");
  }
  
  /**
   * @return source is optimized flag
   */
  public boolean getLibrarySourceOptimized() {
    return optimized;
  }

  /**
   * @param value source is optimized flag value
   */
  public void setLibrarySourceOptimized(boolean value) {
    optimized = value;
  }
  
  /**
   * @return pbuild flag
   */
  public boolean getLibraryTypePBuild() {
    return pbuild;
  }

  /**
   * @param value pbuild flag value
   */
  public void setLibraryTypePBuild(boolean value) {
    pbuild = value;
  }
  
  /**
   * @return ctype flag
   */
  public boolean getCType() {
    return ctype;
  }

  /**
   * @param value ctype flag value
   */
  public void setCType(boolean value) {
    // Unlike ctype and string, the math, stdio and stdlib flags below are not stored; their
    // getters and setters throw.
    ctype =  value;
  }

  public boolean getMath() {
    throw new UnsupportedOperationException("Error; value not supported.");
  }
  
  public void setMath(boolean value) {
    throw new UnsupportedOperationException("Error; value not supported.");
  }
  
  public boolean getStdio() {
    throw new UnsupportedOperationException("Error; value not supported.");
  }
  
  public void setStdio(boolean value) {
    throw new UnsupportedOperationException("Error; value not supported.");
  }
  
  public boolean getStdlib() {
    throw new UnsupportedOperationException("Error; value not supported.");
  }
  
  public void setStdlib(boolean value) {
    throw new UnsupportedOperationException("Error; value not supported.");
  }
  
  /**
   * @return string flag
   */
  public boolean getString() {
    return string;
  }

  /**
   * @param value string flag value
   */
  public void setString(boolean value) {
    string = value;
  }
  
  @Override
  public void setDeviceGroup(String group) {
    // An instance method that writes the shared static field, so setting the group on one model
    // changes it for every model.
    deviceGroup = group;
  }
  
  /**
   * @return to get device group
   */
  public static String getGroup() {
    return deviceGroup;
  }
  
  @Override
  public IToolchainType getToolchainType() {
    return this.tcType;
  }

  @Override
  public void setToolchainType(IToolchainType value) {
    this.tcType = value;
  }
  
  @Override
  public boolean isIarToolchainSelected() {
    return fIsIarToolchainSelected;
  }

  @Override
  public void setIsIarToolchainSelected(boolean value) {
    fIsIarToolchainSelected = value;
  }
  
}
