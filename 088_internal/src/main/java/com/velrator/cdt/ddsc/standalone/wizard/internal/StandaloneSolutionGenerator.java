/*
 * Builds a standalone solution from the chain of projects held in the wizard model. generate loads
 * configuration settings from the last project in the chain, makes sure the solution folder
 * exists, and runs a solution generator whose memory partitions come from the selected Smart
 * Bundle file when that file exists. Before generate runs, a callback is registered through
 * postGenerationActions. It copies the first project's compiler type to the solution, points the
 * first project at the solution bundle path, and generates content for every project in chain
 * order. It then marks the solution as done and creates the IDE project files.
 */
package com.velrator.cdt.ddsc.standalone.wizard.internal;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.contentgen.projectsettings.IToolchainSettingsContributor;
import com.velrator.cdt.ddsc.contentgen.projectsettings.ToolchainSettingsContributorFactory;
import com.velrator.cdt.ddsc.internal.contentgen.builder.DDSCProjectBuilder;
import com.velrator.cdt.ddsc.internal.contentgen.bundle.DDSCInterlockBundleReader;
import com.velrator.cdt.ddsc.internal.project.idegeneric.GenericIdeProjectGenerator;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IdeProjectGenSettings;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;
import com.velrator.cdt.ddsc.projectgen.standalone.DdscSolutionGeneratorForStandalone;

import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.tools.templates.core.IGenerator;
import org.w3c.dom.Document;

/**
 * IGenerator implementation for standalone DDSC solution wizard
 *
 */
public class StandaloneSolutionGenerator implements IGenerator {

  /**
   * Folder under the solution location that holds the solution bundle file.
   */
  private static final String BUNDLE_BUILD_OUTPUT_FOLDER = "build";
  private StandaloneNewSolutionProjectModel model;
  private StandaloneDDSCProject solutionProject;

  /**
   * Constructor
   *
   * @param solutionProject   the solution project
   * @param model             the project model with the selected settings
   */
  public StandaloneSolutionGenerator(StandaloneDDSCProject solutionProject,
      StandaloneNewSolutionProjectModel model) {
    this.solutionProject = solutionProject;
    this.model = model;
  }

  @Override
  public void generate(IProgressMonitor monitor) throws CoreException {

    var confSettings = new ConfigurationSettings();
    // The project list must not be empty; with three projects, the one at index 2 supplies the
    // settings.
    confSettings.load(model.getProjectList().get(model.getProjectList().size() - 1));
    solutionProject.getLocation().toFile().mkdirs(); // to make sure the location exists

    // Generate the solution bundle
    var solutionGenerator = new DdscSolutionGeneratorForStandalone(solutionProject,
        model.getProjectList(),
        model.getProjectType().getDefaultBuildOutputFolder(), confSettings) {
      // use the memory partitions from the selected Smart Bundle if it exists
      protected void initializeMemoryPartitions(IDDSCProject solutionProject,
          ConfigurationSettings confSettings, Document solutionDoc) throws CoreException {
        // Overrides the inherited partition setup. If the model's Smart Bundle file exists,
        // partitions are read from it through a bundle reader that try-with-resources closes.
        // Otherwise the inherited behaviour based on the configuration settings runs.
        var path = Path.fromOSString(model.getFinalSmartBundleLocation());
        if (path.toFile().exists()) {
          try (var sbdReader = new DDSCInterlockBundleReader(path)) {
            initializeMemoryPartitions(sbdReader, solutionDoc);
          } catch (IOException e) {
            // IOException is not allowed through this signature, so read failures are wrapped in
            // an error status.
            throw new CoreException(Status.error("Error reading Smart Bundle", e));
          }
        } else {
          super.initializeMemoryPartitions(solutionProject, confSettings, solutionDoc);
        }
      };
    };
    solutionGenerator.postGenerationActions(() -> {
      var bundlePath = getSolutionBundlePath(solutionProject);
      // set the bundle path of the new solution to the first project in the chain
      var firstProject = model.getProjectList().get(0);
      // we also carry over the compiler type from the first project to the solution project
      solutionProject.setCompilerType(firstProject.getCompilerType());

      // This must run before the loop below, because generateContent reads each project's secure
      // bundle path when it builds.
      firstProject.setSecureBundlePath(bundlePath);

      // Projects are generated in chain order, each one separately, using the same monitor.
      for (var ddscProject : model.getProjectList()) {
        generateContent(ddscProject, monitor);
      }
      // tell the project we're finished generating
      solutionProject.doneGeneration();
      // The stream casts each project so that the list matches the IDDSCProject element type the
      // settings expect.
      var ideProjectGenSettings = new IdeProjectGenSettings(solutionProject, null)
          .withProjectChain(model.getProjectList().stream().<IDDSCProject>map(StandaloneDDSCProject.class::cast)
              .toList());

      var generator = new GenericIdeProjectGenerator(model.getProjectType(), ideProjectGenSettings);
      generator.generate(monitor);
      return null;
    });
    solutionGenerator.generate(monitor);
  }

  /**
   * Builds the bundle file path. For example, a solution named sol at /work/sol gives
   * /work/sol/build/sol.sbd.
   */
  public static IPath getSolutionBundlePath(StandaloneDDSCProject solutionProject) {
    return solutionProject.getLocation().append(BUNDLE_BUILD_OUTPUT_FOLDER)
        .append(solutionProject.getName()).addFileExtension("sbd");
  }

  /**
   * Loads the project's own settings and applies them through the toolchain contributor chosen for
   * its device family. It then builds the project content into the project location, using the
   * secure bundle path set on that project.
   */
  public static void generateContent(StandaloneDDSCProject ddscProject, IProgressMonitor monitor)
      throws CoreException {
    var settings = new ConfigurationSettings();
    settings.load(ddscProject);
    // The contributor must be looked up per project because each project carries its own device
    // family context.
    IToolchainSettingsContributor toolchainSettingsContributor =
        ToolchainSettingsContributorFactory.getInstance()
            .getToolchainSettingsContributor(ddscProject.getDeviceFamilyContext());
    // apply the settings to the project and session
    toolchainSettingsContributor.applyToolchainSettings(ddscProject, settings);
    var builder = new DDSCProjectBuilder();
    builder.generateContent(ddscProject, ddscProject.getLocation(),
        ddscProject.getSecureBundlePath(null), monitor);
  }
}
