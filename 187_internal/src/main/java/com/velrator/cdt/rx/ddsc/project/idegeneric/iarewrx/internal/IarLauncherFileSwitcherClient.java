/*
 * Reacts to DDSC project content updates for IAR projects: after the base client runs, if launcher
 * files that were missing before are now present, it rewrites the project's .ewp so its build
 * actions call them. updateProjectFile reads the file, unmarshals it with JAXB and passes each
 * settings group to updatePrePostBuildCommand. It writes the file back only when the formatted XML
 * differs from the original text. For archive version 1 it replaces a prebuild string that
 * mentions RASC_EXE_PATH. For version 2 it rewrites preCompile and postLink actions whose outputs
 * lack the expected file, setting command, dependencies and outputs together.
 */
package com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal;

import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.DdscLauncherFileConnectionClient;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.BuildActions;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.Data;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.ObjectFactory;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.Project;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.Settings;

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

import org.eclipse.core.runtime.ILog;
import org.glassfish.jaxb.runtime.v2.ContextFactory;

/**
 *
 * Iar specific launcher file switcher client.
 *
 */
@SuppressWarnings("restriction")
public class IarLauncherFileSwitcherClient extends DdscLauncherFileConnectionClient
{
    /**
     * Marker searched for in a version-1 prebuild string; its presence marks the command for
     * replacement.
     */
    private static final String RASC_EXE = "RASC_EXE_PATH"; //$NON-NLS-1$
    /**
     * Doubles as a marker: a preCompile action that already lists this output is treated as up to
     * date and left alone.
     */
    private static final String PRE_BUILD_OUTPUT_NAME = "$BUILD_FILES_DIR$/$TARGET_BNAME$.rasc"; //$NON-NLS-1$
    /**
     * Same role for postLink actions: an action already listing this output is skipped.
     */
    private static final String POST_BUILD_OUTPUT_NAME = "$TARGET_BPATH$.sbd"; //$NON-NLS-1$
    /**
     * Archive versions of the BUILDACTION group that select the update path; any other value
     * leaves the group untouched.
     */
    private static final int ARCHIVE_VERSION_V3 = 1;
    private static final int ARCHIVE_VERSION_V4 = 2;
    private final ObjectFactory fObjectFactory = new ObjectFactory();

    @Override
    public void projectContentUpdated(IDDSCProject project, boolean isGenerateConnectionFilesEnabled)
    {
        // The .ewp is expected directly in the project location as <location>/<name>.ewp, which is
        // why isFileExist can rebuild the path from the bare file name.
        File projectFile = project.getLocation().append(project.getName()).addFileExtension("ewp").toFile(); //$NON-NLS-1$
        if (!isFileExist(project, projectFile.getName()))
        {
            /*
             * if ewp file does not exist, do nothing.
             */
            return;
        }

        /*
         * remember whether rasc_launcher.bat or rasc_version.bat was missing before the update.
         */
        boolean bCurrentModifyProjectFile =
            !(isFileExist(project, "rasc_launcher.bat") //$NON-NLS-1$
                && isFileExist(project, "rasc_version.bat")); //$NON-NLS-1$

        // Whatever the base client creates here is what the second group of existence checks sees.
        super.projectContentUpdated(project, isGenerateConnectionFilesEnabled);

        if (bCurrentModifyProjectFile
            && isFileExist(project, "rasc_launcher.bat") //$NON-NLS-1$
            && isFileExist(project, "rasc_version.txt") //$NON-NLS-1$
            && isFileExist(project, "rasc_version.bat")) //$NON-NLS-1$
        {
            /*
             * the launcher files are now present, so switch the ewp build commands to use them.
             */
            updateProjectFile(projectFile, project);
        }
    }

    private boolean isFileExist(IDDSCProject project, String fileName)
    {
        return project.getLocation().append(fileName).toFile().exists();
    }

    private void updateProjectFile(File projectFile, IDDSCProject project)
    {
        try
        {
            // The raw text is kept only to compare against the re-marshalled output.
            String projectContent = Files.readString(projectFile.toPath());
            // One context bound to Project serves both unmarshalling and marshalling, so the round
            // trip uses the same binding; it is created anew on each call.
            JAXBContext jaxbContext =
                ContextFactory.createContext(new Class[] { Project.class }, null);
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            // Unmarshals from the file itself, so the file is read twice: once as text and once as
            // XML.
            Object xmlRoot = unmarshaller.unmarshal(projectFile);
            // Any other root type leaves the file untouched without logging.
            if (xmlRoot instanceof Project)
            {
                Project xmlProject = (Project)xmlRoot;
                List<Project.Configuration> configs = xmlProject.getConfiguration();
                for(Project.Configuration config : configs)
                {
                    List<Settings> settings = config.getSettings();
                    for (Settings setting : settings)
                    {
                        updatePrePostBuildCommand(setting, project);
                    }
                }

                Marshaller marshaller = jaxbContext.createMarshaller();
                marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                marshaller.marshal(xmlProject, os);
                // The comparison is textual. An ewp whose formatting differs from JAXB's formatted
                // output is rewritten even when no build action changed. An unchanged result is
                // not written.
                if (!os.toString().equals(projectContent))
                {
                    // Overwrites the ewp in place.
                    Files.copy(new ByteArrayInputStream(os.toByteArray()), projectFile.toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        catch (IOException e)
        {
            // Errors are logged and not rethrown, so the content update that triggered this still
            // completes.
            ILog.get().error("Error saving project settings", e); //$NON-NLS-1$
        }
        catch (JAXBException e)
        {
            ILog.get().error("Error creating jaxb context", e); //$NON-NLS-1$
        }
    }

    private void updatePrePostBuildCommand(Settings setting, IDDSCProject project)
    {
        // Compares the enum's XML value to the group name; all other settings groups pass through
        // unchanged.
        if ("BUILDACTION".equals(setting.getName().value())) //$NON-NLS-1$
        {
            Data data = setting.getData();
            List<BuildActions> buildActions = data.getBuildActions();
            // Example: an archive version of 1 takes the single prebuild string path, 2 takes the
            // per-action path, and 3 does nothing.
            if (setting.getArchiveVersion() == ARCHIVE_VERSION_V3)
            {
                updateBuildCommandForIarV3(data);
            }
            else if (setting.getArchiveVersion() == ARCHIVE_VERSION_V4)
            {
                for(BuildActions buildAct : buildActions)
                {
                    List<BuildActions.BuildAction> actions = buildAct.getBuildAction();
                    updateBuildCommandForIarV4(actions, project);
                }
            }
        }
    }

    private void updateBuildCommandForIarV3(Data data)
    {

        String preBuild = data.getPrebuild();
        // A null prebuild, or one without the marker, is kept as it is.
        if (preBuild != null && preBuild.contains(RASC_EXE))
        {
            data.setPrebuild(AbstractIarEwrxEwpGeneratorFactory.getPreBuildCommand());
        }
    }

    private void updateBuildCommandForIarV4(List<BuildActions.BuildAction> buildActions, IDDSCProject project)
    {
        for (BuildActions.BuildAction buildAction : buildActions)
        {
            if ("preCompile".equals(buildAction.getBuildSequence())) //$NON-NLS-1$
            {
                // This guard keeps the method idempotent: after the rewrite the outputs contain
                // the marker name, so later runs skip the action.
                if (!outputsContains(buildAction, PRE_BUILD_OUTPUT_NAME))
                {
                    buildAction.setCmdline(AbstractIarEwrxEwpGeneratorFactory.getPreBuildCommand());
                    // Dependencies and outputs are replaced with fresh containers, dropping any
                    // earlier entries, and each then gets exactly one file.
                    buildAction.setDependencies(fObjectFactory.createBuildActionsBuildActionDependencies());
                    buildAction.getDependencies().getFile().add(createFile(CommonProjectUtils.getProjectConfigurationFileName()));
                    buildAction.setOutputs(fObjectFactory.createBuildActionsBuildActionOutputs());
                    buildAction.getOutputs().getFile().add(createFile(PRE_BUILD_OUTPUT_NAME));
                }
            } else if ("postLink".equals(buildAction.getBuildSequence()) && !outputsContains(buildAction, POST_BUILD_OUTPUT_NAME)) //$NON-NLS-1$
            {
                // For postLink, the dependency is the link target and the output is the .sbd file
                // derived from the target path.
                buildAction.setCmdline(IarEwrxEwpGeneratorFactoryV5.getPostBuildCommand(project));
                buildAction.setDependencies(fObjectFactory.createBuildActionsBuildActionDependencies());
                buildAction.getDependencies().getFile().add(createFile("$TARGET_PATH$")); //$NON-NLS-1$
                buildAction.setOutputs(fObjectFactory.createBuildActionsBuildActionOutputs());
                buildAction.getOutputs().getFile().add(createFile(POST_BUILD_OUTPUT_NAME));
            }
        }
    }

    private boolean outputsContains(BuildActions.BuildAction buildAction, String content)
    {
        // Missing outputs count as an empty list, so an action without outputs always gets
        // rewritten.
        return Optional.ofNullable(buildAction.getOutputs())
            .map(BuildActions.BuildAction.Outputs::getFile)
            .orElse(Collections.emptyList())
            .stream()
            .map(com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.File::getName)
            .anyMatch(content::equals);
    }

    /**
     * Written fully qualified because java.io.File is also imported in this class.
     */
    private com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.File createFile(String name)
    {
        com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.File file = fObjectFactory.createFile();
        file.setName(name);
        return file;
    }
}
