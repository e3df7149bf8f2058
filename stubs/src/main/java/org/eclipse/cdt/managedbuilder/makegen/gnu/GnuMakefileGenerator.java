/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.makegen.gnu.GnuMakefileGenerator):
 * the makefile generator of the builders that name it. It writes the configuration's build folder
 * (named as the configuration): subdir.mk with one rule per source file that the configuration's
 * source entries include (made by the tool whose input type takes its extension, with the flags of
 * its options and the line of its command line generator), and the makefile, whose target is the
 * artifact, made by the tool whose output has the artifact's extension from the build variables of
 * its input types (each variable collects the outputs of the tools whose output type names it).
 * After the artifact, the makefile's all
 * target builds the tool chain's secondary outputs: each by the enabled tool of that output type
 * that takes the target tool's outputs, from the artifact. Build macros are resolved in the lines.
 * Dependency files are not written. When no source gets a rule, it writes nothing and answers an
 * INFO status of code 1 (INFO), which the builder takes for "nothing to build", as 161's generator answers. */
package org.eclipse.cdt.managedbuilder.makegen.gnu;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.settings.model.util.CDataUtil;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IInputType;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedOutputNameProvider;
import org.eclipse.cdt.managedbuilder.core.IOutputType;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.macros.BuildMacroException;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.cdt.managedbuilder.makegen.IManagedBuilderMakefileGenerator2;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

public class GnuMakefileGenerator implements IManagedBuilderMakefileGenerator2 {

	private static final String PLUGIN_ID = "org.eclipse.cdt.managedbuilder.core"; //$NON-NLS-1$

	private IProject project;
	private IConfiguration config;

	@Override
	public void initialize(IProject project, IManagedBuildInfo info, IProgressMonitor monitor) {
		this.project = project;
		this.config = info.getDefaultConfiguration();
	}

	@Override
	public void initialize(int buildKind, IConfiguration cfg, IBuilder builder, IProgressMonitor monitor) {
		this.config = cfg;
		this.project = cfg.getOwner().getProject();
	}

	@Override
	public MultiStatus generateMakefiles(IResourceDelta delta) throws CoreException {
		return regenerateMakefiles();
	}

	@Override
	public MultiStatus regenerateMakefiles() throws CoreException {
		MultiStatus status = new MultiStatus(PLUGIN_ID, IStatus.OK, "", null); //$NON-NLS-1$
		IFolder buildDir = project.getFolder(config.getName());
		ITool target = targetTool();
		Map<String, List<String>> variables = new LinkedHashMap<>();
		StringBuilder rules = new StringBuilder();
		List<String> outputFolders = new ArrayList<>();
		try {
			for (IFile source : sources()) {
				ITool tool = sourceTool(source.getFileExtension(), target);
				if (tool == null) {
					continue;
				}
				IPath relative = source.getProjectRelativePath();
				String output = relative.removeFileExtension()
						.addFileExtension(tool.getOutputExtension(source.getFileExtension())).toString();
				String input = "../" + relative; //$NON-NLS-1$
				String line = commandLine(tool, source.getLocation(), buildDir.getLocation().append(output), output,
						new String[] { input });
				rules.append(output).append(": ").append(input).append('\n') //$NON-NLS-1$
						.append("\t@echo 'Building file: $<'\n\t").append(line).append("\n\n"); //$NON-NLS-1$ //$NON-NLS-2$
				addToVariable(variables, tool.getPrimaryOutputType(), output);
				String folder = relative.removeLastSegments(1).toString();
				if (!folder.isEmpty() && !outputFolders.contains(folder)) {
					outputFolders.add(folder);
				}
			}
			if (rules.length() == 0) { // no source to build: no makefile, and the builder runs no make
				MultiStatus nothing = new MultiStatus(PLUGIN_ID, IStatus.INFO, "", null); //$NON-NLS-1$
				nothing.add(new Status(IStatus.INFO, PLUGIN_ID, IStatus.INFO, "Nothing to build for project " + project.getName(), null)); //$NON-NLS-1$
				return nothing;
			}
			String artifact = null;
			StringBuilder targetRule = new StringBuilder();
			StringBuilder secondaryOutputs = new StringBuilder();
			if (target != null) {
				List<String> inputs = new ArrayList<>();
				for (IInputType type : target.getInputTypes()) {
					if (type.getBuildVariable() != null && !type.getBuildVariable().isEmpty()) {
						variables.putIfAbsent(type.getBuildVariable(), new ArrayList<>());
						inputs.add("$(" + type.getBuildVariable() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				for (ITool tool : config.getFilteredTools()) {
					if (tool != target && tool.isEnabled() && tool.getInputTypes().length == 0
							&& tool.getPrimaryOutputType() != null
							&& variables.containsKey(tool.getPrimaryOutputType().getBuildVariable())) {
						for (String name : outputNames(tool, new IPath[0])) {
							name = resolve(name);
							addToVariable(variables, tool.getPrimaryOutputType(), name);
							rules.append(name).append(":\n\t").append(commandLine(tool, null, //$NON-NLS-1$
									buildDir.getLocation().append(name), name, new String[0])).append("\n\n"); //$NON-NLS-1$
						}
					}
				}
				String[] names = outputNames(target, new IPath[] { new Path(config.getArtifactName()) });
				artifact = resolve(names.length > 0 ? names[0]
						: config.getArtifactName() + "." + config.getArtifactExtension()); //$NON-NLS-1$
				targetRule.append(artifact).append(": ").append(String.join(" ", inputs)).append('\n') //$NON-NLS-1$ //$NON-NLS-2$
						.append("\t@echo 'Building target: $@'\n\t") //$NON-NLS-1$
						.append(commandLine(target, null, buildDir.getLocation().append(artifact), artifact,
								inputs.toArray(new String[0])))
						.append("\n\n"); //$NON-NLS-1$
				for (IOutputType type : config.getToolChain().getSecondaryOutputs()) {
					for (ITool tool : config.getFilteredTools()) {
						if (tool.isEnabled() && java.util.Arrays.asList(tool.getOutputTypes()).contains(type)
								&& tool.buildsFileType(new Path(artifact).getFileExtension())) {
							String[] outputs = outputNames(tool, new IPath[] { new Path(artifact) });
							String output = resolve(outputs.length > 0 ? outputs[0]
									: new Path(artifact).removeFileExtension().addFileExtension(type.getOutputExtensions(tool)[0]).toString());
							secondaryOutputs.append(' ').append(output);
							targetRule.append(output).append(": ").append(artifact).append("\n\t") //$NON-NLS-1$ //$NON-NLS-2$
									.append(commandLine(tool, null, buildDir.getLocation().append(output), output,
											new String[] { artifact }))
									.append("\n\n"); //$NON-NLS-1$
						}
					}
				}
			}
			StringBuilder makefile = new StringBuilder("# Generated for configuration ").append(config.getName()) //$NON-NLS-1$
					.append("\n\n"); //$NON-NLS-1$
			for (Map.Entry<String, List<String>> variable : variables.entrySet()) {
				makefile.append(variable.getKey()).append(" :=").append(variable.getValue().isEmpty() ? "" : " ") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						.append(String.join(" ", variable.getValue())).append('\n'); //$NON-NLS-1$
			}
			makefile.append("\n-include subdir.mk\n\nall: ").append(artifact == null ? "" : artifact).append(secondaryOutputs) //$NON-NLS-1$ //$NON-NLS-2$
					.append("\n\n") //$NON-NLS-1$
					.append(targetRule).append("clean:\n\t-rm -f ").append(String.join(" ", all(variables))) //$NON-NLS-1$ //$NON-NLS-2$
					.append(artifact == null ? "" : " " + artifact).append(secondaryOutputs) //$NON-NLS-1$ //$NON-NLS-2$
					.append("\n\n.PHONY: all clean\n"); //$NON-NLS-1$
			if (!buildDir.exists()) {
				buildDir.create(true, true, null);
			}
			for (String folder : outputFolders) {
				mkdirs(buildDir.getFolder(folder));
			}
			write(buildDir.getFile("subdir.mk"), rules.toString()); //$NON-NLS-1$
			write(buildDir.getFile("makefile"), makefile.toString()); //$NON-NLS-1$
		} catch (BuildException | BuildMacroException e) {
			status.add(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
		}
		return status;
	}

	/**
	 * The tool that the tool chain names as its target tool (by its id or one it derives from); else
	 * the one whose output is of the artifact's extension (the configuration's, else that of the
	 * configuration it was made from); else the one whose outputs no tool takes.
	 */
	private ITool targetTool() {
		String ids = config.getToolChain().getTargetToolIds();
		for (ITool tool : ids == null ? new ITool[0] : config.getFilteredTools()) {
			for (ITool base = tool; base != null; base = base.getSuperClass()) {
				if (java.util.Arrays.asList(ids.split(";")).contains(base.getId())) { //$NON-NLS-1$
					return tool;
				}
			}
		}
		for (IConfiguration cfg = config; cfg != null; cfg = cfg.getParent()) {
			for (ITool tool : config.getFilteredTools()) {
				if (tool.isEnabled()
						&& java.util.Arrays.asList(tool.getAllOutputExtensions()).contains(cfg.getArtifactExtension())) {
					return tool;
				}
			}
		}
		return config.calculateTargetTool();
	}

	/** The enabled tool (other than the target) that takes files with the extension. */
	private ITool sourceTool(String extension, ITool target) {
		for (ITool tool : config.getFilteredTools()) {
			if (tool != target && tool.isEnabled() && extension != null && tool.buildsFileType(extension)) {
				return tool;
			}
		}
		return null;
	}

	/**
	 * The project's files that the configuration's source entries include (not excluded, nor in an
	 * excluded folder), outside the configurations' build folders and hidden folders.
	 */
	private List<IFile> sources() throws CoreException {
		List<String> buildFolders = new ArrayList<>();
		for (IConfiguration cfg : config.getManagedProject().getConfigurations()) {
			buildFolders.add(cfg.getName());
		}
		List<IFile> files = new ArrayList<>();
		project.accept(resource -> {
			if (resource.getType() == IResource.FILE) {
				if (!CDataUtil.isExcluded(resource.getProjectRelativePath(), config.getSourceEntries())) {
					files.add((IFile) resource);
				}
				return false;
			}
			return resource.getType() == IResource.PROJECT || !(resource.getName().startsWith(".") //$NON-NLS-1$
					|| resource.getParent() == project && buildFolders.contains(resource.getName()));
		});
		return files;
	}

	/** The names its output type's name provider gives; none when it has no provider. */
	private static String[] outputNames(ITool tool, IPath[] inputs) {
		IOutputType type = tool.getPrimaryOutputType();
		IManagedOutputNameProvider provider = type == null ? null : type.getNameProvider();
		IPath[] names = provider == null ? null : provider.getOutputNames(tool, inputs);
		List<String> result = new ArrayList<>();
		if (names != null) {
			for (IPath name : names) {
				if (!name.isEmpty()) {
					result.add(name.toString());
				}
			}
		}
		return result.toArray(new String[0]);
	}

	/** The tool's command line for the output from the inputs, its build macros resolved. */
	private String commandLine(ITool tool, IPath inputLocation, IPath outputLocation, String output, String[] inputs)
			throws BuildException, BuildMacroException {
		return resolve(tool.getCommandLineGenerator().generateCommandLineInfo(tool, tool.getToolCommand(),
				tool.getToolCommandFlags(inputLocation, outputLocation), tool.getOutputFlag(), tool.getOutputPrefix(),
				output, inputs, tool.getCommandLinePattern()).getCommandLine());
	}

	/** The text with the configuration's build macros resolved. */
	private String resolve(String text) throws BuildMacroException {
		return ManagedBuildManager.getBuildMacroProvider().resolveValueToMakefileFormat(text, "", " ", //$NON-NLS-1$ //$NON-NLS-2$
				IBuildMacroProvider.CONTEXT_CONFIGURATION, config);
	}

	private static void addToVariable(Map<String, List<String>> variables, IOutputType type, String output) {
		String variable = type == null || type.getBuildVariable() == null || type.getBuildVariable().isEmpty() ? "OBJS" //$NON-NLS-1$
				: type.getBuildVariable();
		variables.computeIfAbsent(variable, v -> new ArrayList<>()).add(output);
	}

	private static List<String> all(Map<String, List<String>> variables) {
		List<String> all = new ArrayList<>();
		variables.values().forEach(all::addAll);
		return all;
	}

	private static void mkdirs(IFolder folder) throws CoreException {
		if (!folder.exists()) {
			if (folder.getParent() instanceof IFolder) {
				mkdirs((IFolder) folder.getParent());
			}
			folder.create(true, true, null);
		}
	}

	private static void write(IFile file, String text) throws CoreException {
		ByteArrayInputStream content = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
		if (file.exists()) {
			file.setContents(content, true, false, null);
		} else {
			file.create(content, true, null);
		}
	}
}
