/*
 * Binds the inherited solution-generation base to the IDdscSgModel contract. Most getters forward
 * to the superclass, so their lists come from the state the base builds for the given family.
 */
package com.velrator.cdt.ddsc.projectwizard.model;

import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.internal.projectgen.helper.AbstractSolutionGeneration;
import com.velrator.cdt.ddsc.internal.projectgen.helper.IGdbServerContribution;
import com.velrator.cdt.ddsc.projectgen.solution.template.SolutionTemplate;

import java.util.List;
import java.util.Map;

import projgen.CpuType;

public abstract class AbstractDdscSgModel extends AbstractSolutionGeneration implements IDdscSgModel {

  /**
   * The family id and IDE flag go to the base unchanged.
   */
  protected AbstractDdscSgModel(String familyId, boolean isIde) {
    super(familyId, isIde);
  }

  @Override
  public List<BspBoard> getAvailableBoards() {
    return super.getAvailableBoards();
  }

  @Override
  public List<CpuType> getAvailableDevices() {
    return super.getAvailableDevices();
  }

  @Override
  public List<SolutionTemplate> getAvailableTemplates() {
    return super.getAvailableTemplates();
  }

  @Override
  public List<String> getAvailableTemplatesCapabilities() {
    // Reads capabilities straight from the base's template model field, since no superclass getter
    // is used here.
    return fSolutionTemplateModel.getProvidedCapabilities();
  }

  @Override
  public List<IGdbServerContribution> getAvailableDebuggers() {
    return super.getAvailableDebuggers();
  }

  @Override
  public List<IIdeProjectType> getAvailableIdeProjectTypes() {
    return super.getAvailableIdeProjectTypes();
  }

  @Override
  public Map<String, String> getAvailableToolchains() {
    return super.getAvailableToolchains();
  }

  @Override
  public void updateToolchainAvailability() {
    // Refreshes the toolchain list first and then its version data, so one call updates both.
    refreshToolchains();
    refreshToolchainVersions();
  }

}
