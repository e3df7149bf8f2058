/*
 * Holds the RL78 LLVM project choices that drive generation, on top of the common managed-build
 * model, as boolean flags with getters and setters. The build settings calculator reads them when
 * creating a new project, and the JAXB annotations mark fields for XML binding. It also finds the
 * CPU group name above a device in the target model tree.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.llvm.core.projectgenerator.IManagedBuildLlvmLibraryProjectGenerationModel;
import com.velrator.cdt.managedbuild.llvm.rl78.management.IManagedBuildCpuLlvmRL78ProjectGenerationModel;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jdt.annotation.NonNull;

import projgen.CpuType;

@XmlRootElement
public class RL78LlvmProjectGenerationModel extends AbstractManagedBuildProjectGenerationModel
        implements IManagedBuildCpuLlvmRL78ProjectGenerationModel, IManagedBuildLlvmLibraryProjectGenerationModel {

  private boolean m64Double;

  /**
   * Feeds both the stack-size warning and the readelf stack option.
   */
  @XmlElement
  private boolean stackLimit;

  /**
   * Becomes the value of the MDA-disable option for new projects.
   */
  @XmlElement
  private boolean codeGeneration;

  @XmlElement
  private boolean newlib;

  /**
   * True selects the project-built library type, false the pre-built one.
   */
  @XmlElement
  private boolean pbuild;

  public RL78LlvmProjectGenerationModel() {
  }

  public RL78LlvmProjectGenerationModel(IManagedBuildProjectGenerationModel.@NonNull Endian defaultEndian) {
    super(defaultEndian);
  }

  @Override
  public void set64Double(boolean b) {
    this.m64Double = b;
  }

  @Override
  public boolean get64Double() {
    return this.m64Double;
  }

  public boolean getLibraryTypePBuild() {
    return this.pbuild;
  }

  public void setLibraryTypePBuild(boolean b) {
    this.pbuild = b;
  }

  @Override
  public boolean getWarnStack() {
    return this.stackLimit;
  }

  @Override
  public void setWarnStack(boolean b) {
    this.stackLimit = b;
  }

  @Override
  public boolean getCodeGeneration() {
    return this.codeGeneration;
  }

  @Override
  public void setCodeGeneration(boolean b) {
    this.codeGeneration = b;
  }

  public boolean getLibrarySourceNewlib() {
    return this.newlib;
  }

  public void setLibrarySourceNewlib(boolean b) {
    this.newlib = b;
  }

  /**
   * Gets group information from device
   *
   * @param xmiPGDevice device whose containers are searched
   * @return short name of the first enclosing CPU type that has one, or an empty string
   */
  public String getGroupFromDevice(XmiPGDevice xmiPGDevice) {
    // Starts from the device's container, not the device itself, and climbs to the root, passing
    // over any CpuType whose short name is empty. For example, if the device sits in an unnamed
    // CpuType inside one named "X", the first is skipped and "X" is returned. With no named
    // CpuType above, the empty string is returned. The device object must be an EObject.
    String group = "";
    Object device = xmiPGDevice.getXmiDevice();
    while (((EObject) device).eContainer() != null) {
      device = ((EObject) device).eContainer();
      if (device instanceof CpuType) {
        group = ((CpuType) device).getShortName();
        if (!group.isEmpty()) {
          break;
        }
      }
    }
    return group;
  }
}
