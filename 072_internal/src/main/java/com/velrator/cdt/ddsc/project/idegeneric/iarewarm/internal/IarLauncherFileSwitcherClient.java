/*
 * Rewrites the pre-build and post-build commands in an IAR .ewp project file so that they call the
 * launcher batch files. When project content is updated, it records whether the launcher files
 * were missing, then runs the superclass handling. If all launcher files are present afterwards,
 * it parses the .ewp with JAXB and visits the settings of every configuration. Only BUILDACTION
 * settings are changed, in one of two layouts chosen by archive version. The result is written
 * back only when its text differs from the file on disk.
 */
package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal;

import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.DdscLauncherFileConnectionClient;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.BuildActions;
import com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.Data;
import com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.ObjectFactory;
import com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.Project;
import com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.Settings;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.glassfish.jaxb.runtime.v2.ContextFactory;

/**
 * Launcher file client for IAR projects. After the launcher batch files have been created, the pre and post build
 * commands in the IAR project file are updated to use them.
 */
public class IarLauncherFileSwitcherClient extends DdscLauncherFileConnectionClient {

    /**
     * Marker text for V3 commands: a V3 pre-build or post-build string is replaced only when it
     * contains this.
     */
    private static final String RASC_EXE = "RASC_EXE_PATH"; //$NON-NLS-1$
    /**
     * Output file names in V4 build actions serve two purposes: finding one in an action's outputs
     * marks the action as already converted, and the same name is written as the output when
     * converting.
     */
    private static final String PRE_BUILD_OUTPUT_NAME = "$BUILD_FILES_DIR$/$TARGET_BNAME$.rasc"; //$NON-NLS-1$
    private static final String POST_BUILD_OUTPUT_NAME = "$TARGET_BPATH$.sbd"; //$NON-NLS-1$
    /**
     * Values of a BUILDACTION setting's archive version that select the V3 or V4 layout; settings
     * with any other value are left unchanged.
     */
    private static final int ARCHIVE_VERSION_V3 = 1;
    private static final int ARCHIVE_VERSION_V4 = 2;

    /**
     * Creates the JAXB element objects for the new dependency lists, output lists and file
     * entries.
     */
    private final ObjectFactory fObjectFactory = new ObjectFactory();

    @Override
    public void projectContentUpdated(IDDSCProject project, boolean isGenerateConnectionFilesEnabled) {
        // Resolves to <project location>/<project name>.ewp, so a project named "blinky" maps to
        // blinky.ewp in its folder.
        File projectFile = project.getLocation().append(project.getName()).addFileExtension("ewp").toFile(); //$NON-NLS-1$

        // Only handle IAR projects
        if (isFileExist(project, projectFile.getName())) {
            // Captured before the superclass call, so this is true only when at least one batch
            // file was absent beforehand. If both already existed, the .ewp is not touched, even
            // if the superclass rewrites them.
            boolean updateProjectFile = !isFileExist(project, "rasc_launcher.bat") || !isFileExist(project, "rasc_version.bat"); //$NON-NLS-1$  //$NON-NLS-2$
            // Must run between the before and after checks, because the after checks on the next
            // line look at what this call left on disk.
            super.projectContentUpdated(project, isGenerateConnectionFilesEnabled);
            // The rewrite needs all three files afterwards, including rasc_version.txt, which is
            // not part of the before check.
            if (updateProjectFile && isFileExist(project, "rasc_launcher.bat") && isFileExist(project, "rasc_version.txt") //$NON-NLS-1$  //$NON-NLS-2$
                    && isFileExist(project, "rasc_version.bat")) { //$NON-NLS-1$
                updateProjectFile(projectFile, project);
            }
        }
    }

    /**
     * Checks if file exists in project folder.
     */
    private boolean isFileExist(IDDSCProject project, String fileName) {
        // Resolves the name against the project location; File.exists is also true for a directory
        // with that name.
        return project.getLocation().append(fileName).toFile().exists();
    }

    /**
     * Updates IAR related fields
     */
    private void updateProjectFile(File projectFile, IDDSCProject project) {
        try {
            // The raw text is kept only for the comparison after marshalling.
            String projectContent = Files.readString(projectFile.toPath());

            // The context is built for Project alone and is used for both reading and writing the
            // file.
            JAXBContext jaxbContext = ContextFactory.createContext(new Class[] { Project.class }, null);
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            Object xmlRoot = unmarshaller.unmarshal(projectFile);

            // If the root element is not a Project, nothing is changed or written.
            if (xmlRoot instanceof Project xmlProject) {
                List<Project.Configuration> configs = xmlProject.getConfiguration();

                for (Project.Configuration config : configs) {
                    List<Settings> settings = config.getSettings();

                    for (Settings setting : settings) {
                        updatePrePostBuildCommand(setting, project);
                    }
                }

                Marshaller marshaller = jaxbContext.createMarshaller();
                // With formatted output, any textual difference from the original, including
                // whitespace, counts as a change on the comparison below.
                marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                marshaller.marshal(xmlProject, os);
                if (!os.toString().equals(projectContent)) {
                    // REPLACE_EXISTING is needed because the target is the existing project file.
                    Files.copy(new ByteArrayInputStream(os.toByteArray()), projectFile.toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
                }

            }
        } catch (IOException e) {
            // Failures are only logged and never passed to the caller; project content handling
            // continues.
            BundleUtils.log("Error saving project settings", e); //$NON-NLS-1$
        } catch (JAXBException e) {
            BundleUtils.log("Error creating jaxb context", e); //$NON-NLS-1$
        }
    }

    /**
     * Updates pre and post build command for the settings
     */
    private void updatePrePostBuildCommand(Settings setting, IDDSCProject project) {
        // Settings with any other name pass through marshalling unchanged.
        if (("BUILDACTION").equals(setting.getName().value())) { //$NON-NLS-1$
            Data data = setting.getData();
            // This list is read before the version check but is used only by the V4 branch.
            List<BuildActions> buildActions = data.getBuildActions();

            if (setting.getArchiveVersion() == ARCHIVE_VERSION_V3) {
                //IAR v3
                updateBuildCommandForIarV3(data, project);
            } else if (setting.getArchiveVersion() == ARCHIVE_VERSION_V4) {
                //IAR v4
                for (BuildActions buildAct : buildActions) {
                    List<BuildActions.BuildAction> actions = buildAct.getBuildAction();
                    updateBuildCommandForIarV4(actions, project);
                }
            }
        }
    }

    /**
     * Updates build command for IAR V3
     */
    private void updateBuildCommandForIarV3(Data data, IDDSCProject project) {
        // V3 keeps each command as a single string on the data element, rather than as a list of
        // actions.
        String postBuild = data.getPostbuild();
        String preBuild = data.getPrebuild();

        // A null or user-written command without RASC_EXE_PATH is kept; only a command that
        // mentions the marker is swapped for the generated one.
        if (postBuild != null && postBuild.contains(RASC_EXE)) {
            data.setPostbuild(IarEwarmEwpGeneratorFactoryV3.getPostBuildCommand(project));
        }
        if (preBuild != null && preBuild.contains(RASC_EXE)) {
            data.setPrebuild(AbstractIarEwarmEwpGeneratorFactory.getPreBuildCommand());
        }
    }

    /**
     * Updates build command for IAR V4
     */
    private void updateBuildCommandForIarV4(List<BuildActions.BuildAction> buildActions, IDDSCProject project) {
        for (BuildActions.BuildAction buildAction : buildActions) {
            // A pre-compile action is treated as already converted when its outputs list the .rasc
            // file. Otherwise its command line is replaced, and its dependencies and outputs are
            // replaced with new lists rather than added to. The next run then finds the output and
            // skips it.
            if ("preCompile".equals(buildAction.getBuildSequence())) { //$NON-NLS-1$
                if (!outputsContains(buildAction, PRE_BUILD_OUTPUT_NAME)) {
                    buildAction.setCmdline(AbstractIarEwarmEwpGeneratorFactory.getPreBuildCommand());
                    buildAction.setDependencies(fObjectFactory.createBuildActionsBuildActionDependencies());
                    buildAction.getDependencies().getFile().add(
                            createFile(CommonProjectUtils.getProjectConfigurationFileName()));
                    buildAction.setOutputs(fObjectFactory.createBuildActionsBuildActionOutputs());
                    buildAction.getOutputs().getFile().add(createFile(PRE_BUILD_OUTPUT_NAME));
                }
            } else {
                // Post-link actions follow the same rule, keyed on the .sbd output and depending
                // on $TARGET_PATH$. Actions with any other sequence are left alone.
                if ("postLink".equals(buildAction.getBuildSequence())) { //$NON-NLS-1$

                    if (!outputsContains(buildAction, POST_BUILD_OUTPUT_NAME)) {
                        buildAction.setCmdline(IarEwarmEwpGeneratorFactoryV4.getPostBuildCommand(project));
                        buildAction.setDependencies(fObjectFactory.createBuildActionsBuildActionDependencies());
                        buildAction.getDependencies().getFile().add(createFile("$TARGET_PATH$")); //$NON-NLS-1$
                        buildAction.setOutputs(fObjectFactory.createBuildActionsBuildActionOutputs());
                        buildAction.getOutputs().getFile().add(createFile(POST_BUILD_OUTPUT_NAME));
                    }
                }
            }
        }
    }

    /**
     * Compares exact file names. A missing outputs element becomes an empty list, so the result is
     * false and the action gets converted.
     */
    private boolean outputsContains(BuildActions.BuildAction buildAction, String content) {

        return Optional.ofNullable(buildAction.getOutputs()).map(BuildActions.BuildAction.Outputs::getFile)
                .orElse(Collections.emptyList()).stream()
                .map(com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.File::getName)
                .anyMatch(content::equals);

    }

    /**
     * Builds a JAXB ewp File element, not a java.io.File, which is why the type is written out in
     * full.
     */
    private com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.File createFile(String name) {
        com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.File file = fObjectFactory.createFile();
        file.setName(name);
        return file;
    }

}
