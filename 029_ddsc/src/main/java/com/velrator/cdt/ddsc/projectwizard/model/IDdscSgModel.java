/*
 * Adds the lists of choices a solution-generation model offers: boards, devices, templates and
 * their capabilities, IDE project types, toolchains and debuggers. It builds on the generation and
 * parameter contracts it extends.
 */
package com.velrator.cdt.ddsc.projectwizard.model;

import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.internal.projectgen.helper.IGdbServerContribution;
import com.velrator.cdt.ddsc.internal.projectgen.helper.ISolutionGenerationParameters;
import com.velrator.cdt.ddsc.projectgen.helper.ISolutionGeneration;
import com.velrator.cdt.ddsc.projectgen.solution.template.SolutionTemplate;

import java.util.List;
import java.util.Map;

import projgen.CpuType;

public interface IDdscSgModel extends ISolutionGeneration, ISolutionGenerationParameters {

  List<BspBoard> getAvailableBoards();

  List<CpuType> getAvailableDevices();

  List<SolutionTemplate> getAvailableTemplates();

  List<String> getAvailableTemplatesCapabilities();

  List<IIdeProjectType> getAvailableIdeProjectTypes();

  Map<String, String> getAvailableToolchains();

  List<IGdbServerContribution> getAvailableDebuggers();

  /**
   * In AbstractDdscSgModel this refreshes toolchains and then their versions.
   */
  void updateToolchainAvailability();

}
