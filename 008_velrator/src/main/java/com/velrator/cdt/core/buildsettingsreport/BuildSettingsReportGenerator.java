/*
 * Builds a plain-text report of each configuration of a CDT managed-build project and can save it
 * as UTF-8. getSettingsReport adds a fixed series of headed sections for each configuration
 * through the add* helpers. Each row is a key indented by addSpaces and padded to
 * LEFT_ALIGN_CHARS, then " = value". A helper that lacks its data adds the section name to the
 * static errorList and marks its own heading " (Incomplete)". addError lists those names at the
 * end of the block, and the list is cleared per configuration. Tool options come from a
 * ToolListElement tree built by createElements and walked by printToolSettings, and linker
 * sections come from an EMF file in the project folder.
 */
package com.velrator.cdt.core.buildsettingsreport;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.linkerSection.model.LinkerSection.Address;
import com.velrator.linkerSection.model.LinkerSection.Content;
import com.velrator.linkerSection.model.LinkerSection.FixedAddress;
import com.velrator.linkerSection.model.LinkerSection.Keyword;
import com.velrator.linkerSection.model.LinkerSection.Label;
import com.velrator.linkerSection.model.LinkerSection.MemoryRegion;
import com.velrator.linkerSection.model.LinkerSection.ReferencedLabelAddress;
import com.velrator.linkerSection.model.LinkerSection.ReferencedSectionAddress;
import com.velrator.linkerSection.model.LinkerSection.ReferencedVariableAddress;
import com.velrator.linkerSection.model.LinkerSection.Section;
import com.velrator.linkerSection.model.LinkerSection.SectionContainer;
import com.velrator.linkerSection.model.LinkerSection.Variable;
import com.velrator.linkerSection.model.LinkerSection.WildCardExpression;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.ErrorParserManager;
import org.eclipse.cdt.core.cdtvariables.CdtVariableException;
import org.eclipse.cdt.core.cdtvariables.ICdtVariable;
import org.eclipse.cdt.core.envvar.IContributedEnvironment;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.settings.model.ICConfigExtensionReference;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IOptionCategory;
import org.eclipse.cdt.managedbuilder.core.IOptionCategoryApplicability;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.ui.properties.ToolListElement;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * All members are static; the only state kept between calls is errorList, which every call shares.
 */
public class BuildSettingsReportGenerator {
	private static final int MAX_SPACING = 20;
	/**
	 * Width that the "%-90s" format pads the key column to, so " = " starts at column 91 for any
	 * key of up to 90 characters; a longer key is not cut and pushes its " = " further right.
	 */
	private static final int LEFT_ALIGN_CHARS = 90;
	/**
	 * Longest run of characters, before wrapping, that splitIntoLines allows in an option name;
	 * the 20 spaces of OPTION_VALUE_SPACING indent plus these 70 characters add up to the
	 * 90-character key column.
	 */
	private static final int MAX_KEY = 70;
	/**
	 * Indent levels passed to addSpaces, each level being four spaces, so CLEAN_COMMAND_SPACING
	 * gives 4 spaces and OPTION_VALUE_SPACING gives 20.
	 */
	private static final int CLEAN_COMMAND_SPACING = 1;
	private static final int TOOLCHAIN_NAME_SPACING = 1;
	private static final int GENERAL_TOOLS_SPACING = 2;
	private static final int GENERAL_TOOLS_VALUE_SPACING = 3;
	private static final int OPTION_CATEGORY_SPACING = 4;
	private static final int OPTION_VALUE_SPACING = 5;
	private static final int ERROR_CONTENT_SPACING = 2;

	/**
	 * Spliced in just before the final newline of a section heading, turning "        Build
	 * settings\n" into "        Build settings (Incomplete)\n".
	 */
	private static final String INCOMPLETE_STRING = " (Incomplete)";
	/**
	 * Used both as the error parser heading text and as its errorList entry, so the contains check
	 * in addErrorParsers matches exactly the entry it added.
	 */
	private static final String ERROR_PARSERS = "Error Parsers";
	/**
	 * Names of the sections found incomplete in the configuration being reported;
	 * getSettingsReport clears it at the start of each configuration and addError prints it. Being
	 * static, it is one list for all callers.
	 */
	private static List<String> errorList = new ArrayList<String>();

	/**
	 * The output stream is opened before the report is built, which creates or truncates the file;
	 * if getSettingsReport then throws a CoreException the file stays empty. Try-with-resources
	 * closes the writer, flushing its buffer, on every path.
	 */
	public static void saveToFile(IProject project, File fileToSave) throws IOException, CoreException {
		// The text is encoded as UTF-8 whatever the platform default charset is.
		try (Writer writer = new BufferedWriter(
				new OutputStreamWriter(new FileOutputStream(fileToSave), "utf-8"))) {
			writer.write(getSettingsReport(project));
		}
	}

	/**
	 * Returns an empty string when the project has no managed build info. Each configuration block
	 * is assembled in its own builder and appended to the full report at the end of its loop pass,
	 * so the section order in the output is the order of the calls below.
	 */
	public static String getSettingsReport(IProject project) throws CoreException {
		StringBuilder fullReport = new StringBuilder();

		IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
		if (build != null) {
			IConfiguration[] configs = build.getManagedProject().getConfigurations();
			for (IConfiguration config : configs) {
				// clear error list
				errorList.clear();

				// report segment for the current configuration
				StringBuilder report = new StringBuilder();

				// Add configuration name
				report.append(String.format("%s\n", config.getName())); //$NON-NLS-1$

				/* Template :
				 *
				 * CONFIGURATION-NAME
				 *
				 * Clean command                                                              = rm -rf
				 */
				// Table : = (Clean command)
				report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", //$NON-NLS-1$ //$NON-NLS-2$
						addSpaces(CLEAN_COMMAND_SPACING, "Clean command"), config.getCleanCommand())); //$NON-NLS-1$
				// Table Segment seperator
				report.append("\n"); //$NON-NLS-1$

				IToolChain toolchain = config.getToolChain();

				// Add toolchain name (Toolchain name)
				report.append(String.format("%s\n", addSpaces(TOOLCHAIN_NAME_SPACING, toolchain.getName()))); //$NON-NLS-1$

				// Table Segment seperator
				report.append("\n"); //$NON-NLS-1$

				// Add Build settings
				report.append(addSpaces(GENERAL_TOOLS_SPACING, "Build settings\n")); //$NON-NLS-1$
				// Each helper that may mark its section incomplete runs right after its heading is
				// appended, because it inserts at report.length() - 1, which is the heading's
				// newline only while nothing else has been appended.
				addBuildSettings(report, toolchain);

				// Table Segment seperator
				report.append("\n"); //$NON-NLS-1$

				//Add Build Behaviour
				report.append(addSpaces(GENERAL_TOOLS_SPACING, "Build Behaviour\n")); //$NON-NLS-1$
				addBuildBehaviour(report, toolchain);

				// Table Segment seperator
				report.append("\n"); //$NON-NLS-1$

				// Add Build variables
				report.append(addSpaces(GENERAL_TOOLS_SPACING, "Build variables\n")); //$NON-NLS-1$
				addBuildVarilables(report, config);
				// Table Segment seperator
				report.append("\n"); //$NON-NLS-1$

				//Add Environment variables
				report.append(addSpaces(GENERAL_TOOLS_SPACING, "Environment variables\n")); //$NON-NLS-1$
				addEnvironmentVarilables(report, config);

				// Table Segment seperator
				report.append("\n"); //$NON-NLS-1$

				// Add settings
				report.append(addSpaces(GENERAL_TOOLS_SPACING, "Settings\n")); //$NON-NLS-1$
				addToolsSettings(report, config);

				// Table Segment seperator
				report.append("\n"); //$NON-NLS-1$

				// Add Linker Sections
				report.append(addSpaces(GENERAL_TOOLS_SPACING, "Linker Sections\n")); //$NON-NLS-1$
				// Any CoreException from this or the other throwing helpers ends the whole report,
				// not just this configuration's block.
				addLinkerSectionsSettings(report, config);

				// Table Segment seperator
				report.append("\n"); //$NON-NLS-1$

				// Add Build Step
				report.append(addSpaces(GENERAL_TOOLS_SPACING, "Build Steps\n")); //$NON-NLS-1$
				addBuildStepsSettings(report, config);

				// Table Segment seperator
				report.append("\n"); //$NON-NLS-1$

				// Add Build Artifacts
				report.append(addSpaces(GENERAL_TOOLS_SPACING, "Build Artifact\n")); //$NON-NLS-1$
				addBuildArtifact(report, config);

				// Table Segment seperator
				report.append("\n"); //$NON-NLS-1$

				report.append(addSpaces(GENERAL_TOOLS_SPACING, "Binary Parsers\n")); //$NON-NLS-1$
				// Binary parsers are looked up for the project, not for the configuration, so
				// every configuration block lists the same entries.
				addBinaryParsers(report, project);

				// Table Segment seperator
				report.append("\n"); //$NON-NLS-1$

				// Add Error Parsers
				report.append(addSpaces(GENERAL_TOOLS_SPACING, ERROR_PARSERS
						+ "\n")); //$NON-NLS-1$
				// The builder is passed separately; when it is null the section is marked
				// incomplete and no parsers are listed.
				addErrorParsers(report, toolchain.getBuilder(), config);

				// Table Segment seperator
				report.append("\n"); //$NON-NLS-1$

				// The local resources section, heading included, appears only when the
				// configuration has at least one resource configuration.
				if (config.getResourceConfigurations().length > 0) {
					// Add Resource Configs
					report.append(addSpaces(GENERAL_TOOLS_SPACING, "Local resources configurations\n")); //$NON-NLS-1$
					addLocalResourceConfiguration(report, config.getResourceConfigurations());
					// Table Segment seperator
					report.append("\n"); //$NON-NLS-1$
				}

				// Writes the Errors block only if some helper above recorded an incomplete section
				// for this configuration.
				addError(report);
				// Table Segment seperator
				report.append("\n"); //$NON-NLS-1$

				// combine report with full report at the end of each configuration loop
				fullReport.append(report);

			}
		}

		// Rows are built with "\n" throughout and converted once here, so on Windows every
		// newline, including any inside a value, becomes "\r\n".
		return fullReport.toString().replace("\n", System.lineSeparator()); //$NON-NLS-1$
	}

	/**
	 * Pre-build and post-build commands are printed at the same indent as the section heading, not
	 * one level deeper; a null step prints as "null" through %s.
	 */
	private static void addBuildStepsSettings(StringBuilder report, IConfiguration config) {
		report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", //$NON-NLS-1$ //$NON-NLS-2$
				addSpaces(GENERAL_TOOLS_SPACING, "Pre-build command"), //$NON-NLS-1$
				config.getPrebuildStep()));
		report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", //$NON-NLS-1$ //$NON-NLS-2$
				addSpaces(GENERAL_TOOLS_SPACING, "Post-build command"), //$NON-NLS-1$
				config.getPostbuildStep()));
	}


	/**
	 * Builds the ToolListElement tree for the configuration and prints it straight away; the tree
	 * is not kept afterwards.
	 */
	private static void addToolsSettings(StringBuilder report, IConfiguration config) throws CoreException {

		ToolListElement[] tles = createElements(config);
		printToolSettings(report, tles, config);
	}

	/**
	 * Used for resource configurations only. Sorts the given array in place by base id, then
	 * prints each tool's name at level 3 and its command, flags, command line pattern and options.
	 * The indent argument sets the key indent of those rows.
	 */
	private static void addTools(StringBuilder report, ITool[] tools, int indent) throws CoreException {
		Arrays.sort(tools, Comparator.comparing(IBuildObject::getBaseId));
		for (ITool tool : tools) {
			report.append(String.format("%s\n", addSpaces(GENERAL_TOOLS_VALUE_SPACING, tool.getName()))); //$NON-NLS-1$
			report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", //$NON-NLS-1$ //$NON-NLS-2$
					addSpaces(indent, "Command"), tool.getToolCommand())); //$NON-NLS-1$
			try {
				// Flags are computed against empty input and output paths, so no particular file
				// is supplied when they are built.
				report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", //$NON-NLS-1$ //$NON-NLS-2$
						addSpaces(indent, "All options"), tool.getToolCommandFlagsString(new Path(""), new Path("")))); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (BuildException e1) {
				// A BuildException is wrapped so that the whole report fails with a CoreException
				// naming the tool.
				throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.core.ui", "Unable to get tool command flags for " + tool.getName(), e1)); //$NON-NLS-1$ //$NON-NLS-2$
			}
			report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", //$NON-NLS-1$ //$NON-NLS-2$
					addSpaces(indent, "Command line pattern"), tool.getCommandLinePattern())); //$NON-NLS-1$
			report.append(String.format("%s", addSpaces(indent, "Options"))); //$NON-NLS-1$ //$NON-NLS-2$
			IOption options[] = tool.getOptions();
			// Options are listed flat here, in base id order, without the category grouping used
			// by the configuration-level Settings section.
			addOptions(report, MAX_KEY, options);

			report.append("\n"); //$NON-NLS-1$
		}
	}

	/**
	 * Uses the same row layout as printOption but takes its wrap width from the caller, and sorts
	 * the options in place by base id. Only the first wrapped line of a name carries " = value";
	 * later lines hold the rest of the name alone. An option whose name is null or empty yields no
	 * lines and so prints nothing.
	 */
	private static void addOptions(StringBuilder report, int max, IOption[] options) throws CoreException {
		Arrays.sort(options, Comparator.comparing(IBuildObject::getBaseId));
		for (IOption option : options) {
			try {
				String[] optionName = splitIntoLines(option.getName(), max);

				for (int i = 0; i < optionName.length; i++) {
					if (i == 0) {
						// Enumerated options show the display name of the selected entry rather
						// than what getSelectedEnum returns; other types print getValue() through
						// %s, so a list appears in its toString form and null as "null".
						if (option.getValueType() == IOption.ENUMERATED) {
							// @formatter:off
							report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", //$NON-NLS-1$ //$NON-NLS-2$
									addSpaces(OPTION_VALUE_SPACING, optionName[i]), option.getEnumName(option.getSelectedEnum())));
							// @formatter:on
						} else {
							// @formatter:off
							report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", //$NON-NLS-1$ //$NON-NLS-2$
									addSpaces(OPTION_VALUE_SPACING, optionName[i]), option.getValue()));
							// @formatter:on
						}
					} else {
						// Continuation lines of a wrapped name carry no value, keeping the value
						// on the first line only.
						report.append(String.format("%s\n", addSpaces(OPTION_VALUE_SPACING, optionName[i]))); //$NON-NLS-1$
					}
				}
			} catch (BuildException e) {
				throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.core.ui", "Unable to get option information for " + option.getName(), e)); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	/**
	 * Walks the top-level elements in the order createElements made them: toolchain categories
	 * first, then visible tools. A tool element gets a header with name, command, flags and
	 * command line pattern, followed by its categories. The first toolchain-held element is
	 * preceded by a single "Toolchain options" label, and printedToolchainLabel keeps later ones
	 * from repeating it.
	 */
	private static void printToolSettings(StringBuilder report, ToolListElement[] tles, IConfiguration config)
			throws CoreException {
		boolean printedToolchainLabel = false;
		for (ToolListElement tle : tles) {
			ITool tool = tle.getTool();
			// Toolchain category elements carry no tool, so they skip the tool header.
			if (tool != null) {
				//@formatter:off
				// TEMPLATE :
				//GCC Assembler
				// Command                                                                           = ${COMMAND}
				// All options                                                                       = ${COMMAND_FLAGS}
				// Command line pattern                                                              = <command> <flags> <output-flag> <output> <input-resources>
				//@formatter:on
				report.append(String.format("%s\n", addSpaces(GENERAL_TOOLS_VALUE_SPACING, tool.getName()))); //$NON-NLS-1$
				report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", //$NON-NLS-1$ //$NON-NLS-2$
						addSpaces(OPTION_VALUE_SPACING, "Command"), tool.getToolCommand())); //$NON-NLS-1$
				try {
					report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", //$NON-NLS-1$ //$NON-NLS-2$
							addSpaces(OPTION_VALUE_SPACING, "All options"), //$NON-NLS-1$
							tool.getToolCommandFlagsString(new Path(""), new Path("")))); //$NON-NLS-1$ //$NON-NLS-2$
				} catch (BuildException e) {
					throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.core.ui", "Unable to get tool command flags for " + tool.getName(), e)); //$NON-NLS-1$ //$NON-NLS-2$
				}
				report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", //$NON-NLS-1$ //$NON-NLS-2$
						addSpaces(OPTION_VALUE_SPACING, "Command line pattern"), tool.getCommandLinePattern())); //$NON-NLS-1$
			}
			IHoldsOptions holder = tle.getHoldOptions();
			if (holder instanceof IToolChain && !printedToolchainLabel) {
				report.append(String.format("%s\n", addSpaces(GENERAL_TOOLS_VALUE_SPACING, "Toolchain options"))); //$NON-NLS-1$ //$NON-NLS-2$
				printedToolchainLabel = true;
			}

			// An element with children hands on only those children, so its own category heading
			// is not printed from here; a leaf is wrapped in a one-element array so that
			// printChildren prints its own category.
			ToolListElement[] tleChildren = tle.getChildElements();
			if (tleChildren != null && tleChildren.length > 0) {
				printChildren(report, tleChildren, config);
			} else {
				printChildren(report, new ToolListElement[] { tle }, config);
			}
		}
	}

	/**
	 * Depth-first and pre-order: each element's category and options are printed before those of
	 * its children, so nesting in the tree shows up as order in the report, not as extra
	 * indentation, since every category heading uses level 4.
	 */
	private static void printChildren(StringBuilder report, ToolListElement[] tles, IConfiguration config)
			throws CoreException {
		for (ToolListElement tle : tles) {

			ToolListElement[] childTles = tle.getChildElements();
			if (childTles != null && childTles.length > 0) {
				printCat(report, tle, config);
				printChildren(report, childTles, config);
			} else {
				printCat(report, tle, config);
			}
		}
	}

	/**
	 * Prints one category heading at level 4 followed by its options, unless the category's
	 * applicability calculator reports it hidden; with no calculator the category is always shown.
	 * Nothing is printed when no category can be resolved.
	 */
	private static void printCat(StringBuilder report, ToolListElement parentElement, IConfiguration config)
			throws CoreException {

		String optionCatName = ""; //$NON-NLS-1$
		IOptionCategory parent = parentElement.getOptionCategory();
		Object holdOptions = parentElement.getHoldOptions();
		IOptionCategoryApplicability applicabilityCalculator = null;

		// An element built from a tool alone has no category; the tool's top category is used
		// instead and the tool becomes the options holder.
		if (parent == null) {
			// The tree is displaying the root
			parent = parentElement.getTool().getTopOptionCategory();
			holdOptions = parentElement.getTool();
		}
		IOptionCategory optionCat = parent;
		if (optionCat != null) {

			optionCatName = optionCat.getName();
			applicabilityCalculator = optionCat.getApplicabilityCalculator();
			if (applicabilityCalculator != null) {
				if (applicabilityCalculator.isOptionCategoryVisible(config, (IHoldsOptions) holdOptions, parent)) {
					report.append(String.format("%s\n", addSpaces(OPTION_CATEGORY_SPACING, optionCatName))); //$NON-NLS-1$
					printOptions(report, parentElement, config);
				}
			} else {
				report.append(String.format("%s\n", addSpaces(OPTION_CATEGORY_SPACING, optionCatName))); //$NON-NLS-1$
				printOptions(report, parentElement, config);
			}

		}
	}

	/**
	 * Resolves category and holder the same way printCat does, then asks the category for its
	 * option rows, each holding the holder at index 0 and the option at index 1. An option is
	 * printed when its applicability calculator is absent or reports it visible.
	 */
	private static void printOptions(StringBuilder report, ToolListElement parentElement, IConfiguration config)
			throws CoreException {

		IOptionCategory parent = parentElement.getOptionCategory();
		Object holdOptions = parentElement.getHoldOptions();

		if (parent == null) {
			// The tree is displaying the root
			parent = parentElement.getTool().getTopOptionCategory();
			holdOptions = parentElement.getTool();
		}

		if (parent != null) {
			for (Object[] optionRow : parent.getOptions(config, (IHoldsOptions) holdOptions)) {
				IHoldsOptions holder = (IHoldsOptions) optionRow[0];
				// A row with a null holder ends the walk for this category, so no rows after it
				// are printed.
				if (holder == null)
					return;
				IOption option = (IOption) optionRow[1];
				IOptionApplicability optionApplicabilityCalculator = option.getApplicabilityCalculator();
				if (optionApplicabilityCalculator == null
						|| optionApplicabilityCalculator.isOptionVisible(config, holder, option)) {
					printOption(report, option);
				}
			}
		}
	}

	/**
	 * Prints one option with its name wrapped at MAX_KEY characters. For example, a 75-character
	 * name made of short words wraps into two lines: the first carries " = value" and the second
	 * holds the rest of the name with no value.
	 */
	private static void printOption(StringBuilder report, IOption option) throws CoreException {
		try {

			String[] optionName = splitIntoLines(option.getName(), MAX_KEY);

			for (int i = 0; i < optionName.length; i++) {
				if (i == 0) {
					if (option.getValueType() == IOption.ENUMERATED) {
						// @formatter:off
						report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", //$NON-NLS-1$ //$NON-NLS-2$
								addSpaces(OPTION_VALUE_SPACING, optionName[i]), option.getEnumName(option.getSelectedEnum())));
						// @formatter:on
					} else {
						// @formatter:off
						report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", //$NON-NLS-1$ //$NON-NLS-2$
								addSpaces(OPTION_VALUE_SPACING, optionName[i]), option.getValue()));
						// @formatter:on
					}
				} else {
					report.append(String.format("%s\n", addSpaces(OPTION_VALUE_SPACING, optionName[i]))); //$NON-NLS-1$
				}
			}
		} catch (BuildException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.core.ui", "Unable to get option information for " + option.getName(), e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Builds the top-level elements: first one per child category of the toolchain, with the
	 * toolchain as holder, then one per filtered tool that is not hidden. Each element gets its
	 * subtree right away. A null configuration yields an empty array.
	 */
	private static ToolListElement[] createElements(IConfiguration config) {

		List<ToolListElement> elementList = new ArrayList<>();
		if (config != null) {
			IToolChain toolChain = config.getToolChain();

			IOptionCategory toolChainCategories[] = toolChain.getChildCategories();
			for (IOptionCategory element : toolChainCategories) {
				ToolListElement e = new ToolListElement(null, toolChain, element);
				elementList.add(e);
				// Toolchain categories are expanded through the overload without a configuration,
				// so their applicability calculators are asked with a null configuration.
				createChildElements(e);
			}

			ITool filteredTools[] = config.getFilteredTools();

			for (ITool filteredTool : filteredTools) {
				// A hidden tool is left out together with all of its categories.
				if (!filteredTool.isHidden()) {
					ToolListElement e = new ToolListElement(filteredTool);
					elementList.add(e);
					createChildElements(e, config);
				}
			}
		}
		return elementList.toArray(new ToolListElement[elementList.size()]);
	}

	/**
	 * Expands the subtree without a configuration context by passing null as the configuration.
	 */
	private static void createChildElements(ToolListElement parentElement) {
		createChildElements(parentElement, null);
	}

	/**
	 *
	 * @param parentElement
	 * @param config
	 *            - the usage context
	 */
	private static void createChildElements(ToolListElement parentElement, IConfiguration config) {
		// Recursively attaches child-category elements below parentElement. A child whose
		// category's applicability calculator reports it hidden is not attached and its subtree is
		// never built; a child whose category has no calculator is always kept.
		IOptionCategory parent = parentElement.getOptionCategory();
		Object holdOptions = parentElement.getHoldOptions();

		IOptionCategoryApplicability applicabilityCalculator = null;

		// For a tool element, the tool's top category supplies the children and the tool becomes
		// the holder passed down to every descendant.
		if (parent == null) {
			// The tree is displaying the root
			parent = parentElement.getTool().getTopOptionCategory();
			holdOptions = parentElement.getTool();
		}

		IOptionCategory[] cats = parent.getChildCategories();

		for (IOptionCategory cat : cats) {
			// The element is created before the visibility check because the check reads the
			// calculator from the new element's category; a rejected element is simply dropped.
			ToolListElement e = new ToolListElement(parentElement, (IHoldsOptions) holdOptions, cat);
			applicabilityCalculator = e.getOptionCategory().getApplicabilityCalculator();
			if (applicabilityCalculator != null) {
				if (applicabilityCalculator.isOptionCategoryVisible(config, (IHoldsOptions) holdOptions, parent)) {
					parentElement.addChildElement(e);
					createChildElements(e, config);
				}
			} else {
				parentElement.addChildElement(e);
				createChildElements(e, config);
			}

		}
	}

	/**
	 * Needs both a toolchain and a builder. Without them, the heading appended just before this
	 * call is marked incomplete and no rows are written.
	 */
	private static void addBuildSettings(StringBuilder report, IToolChain toolchain) {
		if (toolchain != null && toolchain.getBuilder() != null) {
			//@formatter:off
			report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n",					//$NON-NLS-1$
					addSpaces(GENERAL_TOOLS_VALUE_SPACING, "Builder"), toolchain.getBuilder().getName())); //$NON-NLS-1$
			report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n",					//$NON-NLS-1$
					addSpaces(GENERAL_TOOLS_VALUE_SPACING, "Use default build command"), toolchain.getBuilder().isDefaultBuildCmd())); //$NON-NLS-1$
			// Command and arguments share one row joined by a single space; for example, "make"
			// with "-j4" gives "make -j4".
			report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s %s\n",					//$NON-NLS-1$
					addSpaces(GENERAL_TOOLS_VALUE_SPACING, "Build command"), toolchain.getBuilder().getCommand(),toolchain.getBuilder().getArguments())); //$NON-NLS-1$
			report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n",					//$NON-NLS-1$
					addSpaces(GENERAL_TOOLS_VALUE_SPACING, "Generate Makefiles automatically"), toolchain.getBuilder().isManagedBuildOn())); //$NON-NLS-1$
			report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n",					//$NON-NLS-1$
					addSpaces(GENERAL_TOOLS_VALUE_SPACING, "Expand Env. Varilable Refs in Makefiles"), toolchain.getBuilder().canKeepEnvironmentVariablesInBuildfile())); //$NON-NLS-1$
			report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", //$NON-NLS-1$
					addSpaces(GENERAL_TOOLS_VALUE_SPACING, "Build directory"), toolchain.getBuilder().getBuildPath()));		//$NON-NLS-1$
			//@formatter:on
		} else {
			errorList.add("Build settings"); //$NON-NLS-1$
			// Inserting at length - 1 places the marker before the heading's trailing newline,
			// which holds because nothing has been appended since the heading.
			report.insert(report.length() - 1, INCOMPLETE_STRING);
		}
	}

	private static void addBuildBehaviour(StringBuilder report, IToolChain toolchain) {
		//@formatter:off
		//TEMPLATE
		//Build Behaviour:
		// Stop on first build error                                                          = true
		// Enable parallel build                                                              = false
		// Build on resource save (Auto build)                                                = true
		// Build on resource save (Auto build) target                                         = all
		// Build (Increment build)                                                            = true
		// Build (Increment build) target                                                     = all
		// Clean                                                                              = true
		// Clean target                                                                       = clean
		//@formatter:on
		if (toolchain != null && toolchain.getBuilder() != null) {
			// Same builder requirement and incomplete handling as addBuildSettings, with one row
			// per builder behaviour flag or target.
			report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n",					//$NON-NLS-1$
					addSpaces(GENERAL_TOOLS_VALUE_SPACING, "Stop on first build error"), toolchain.getBuilder().isStopOnError())); //$NON-NLS-1$
			report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n",					//$NON-NLS-1$
					addSpaces(GENERAL_TOOLS_VALUE_SPACING, "Enable parallel build"), toolchain.getBuilder().isParallelBuildOn())); //$NON-NLS-1$
			// The job count is formatted with %d, so the value must be an integer, unlike the %s
			// rows around it.
			report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %d\n",					//$NON-NLS-1$
					addSpaces(GENERAL_TOOLS_VALUE_SPACING, "No of jobs for parallel build"), toolchain.getBuilder().getParallelizationNum())); //$NON-NLS-1$
			report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n",					//$NON-NLS-1$
					addSpaces(GENERAL_TOOLS_VALUE_SPACING, "Build on resource save (Auto build)"), toolchain.getBuilder().isAutoBuildEnable())); //$NON-NLS-1$
			report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n",					//$NON-NLS-1$
					addSpaces(GENERAL_TOOLS_VALUE_SPACING, "Build on resource save (Auto build) target"), toolchain.getBuilder().getAutoBuildTarget()));	//$NON-NLS-1$
			report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n",					//$NON-NLS-1$
					addSpaces(GENERAL_TOOLS_VALUE_SPACING, "Build (Increment build)"), toolchain.getBuilder().isIncrementalBuildEnabled()));		//$NON-NLS-1$
			report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n",					//$NON-NLS-1$
					addSpaces(GENERAL_TOOLS_VALUE_SPACING, "Build (Increment build) target"), toolchain.getBuilder().getIncrementalBuildTarget()));	//$NON-NLS-1$
			report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n",					//$NON-NLS-1$
					addSpaces(GENERAL_TOOLS_VALUE_SPACING, "Clean"), toolchain.getBuilder().isCleanBuildEnabled())); //$NON-NLS-1$
			report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n",					//$NON-NLS-1$
					addSpaces(GENERAL_TOOLS_VALUE_SPACING, "Clean target"), toolchain.getBuilder().getCleanBuildTarget())); //$NON-NLS-1$
		} else {
			errorList.add("Build Behaviour"); //$NON-NLS-1$
			report.insert(report.length() - 1, INCOMPLETE_STRING);
		}
	}

	/**
	 * Lists the user-defined build variables of the configuration's description, sorted by name,
	 * treating a null result as none. Each row is name = value padded to 10 characters, then the
	 * type name. For example, FOO with text "bar" gives "= bar" plus 7 pad spaces and one
	 * separator before VALUE_TEXT. A list-typed variable produces one row per entry, each
	 * repeating the name.
	 */
	private static void addBuildVarilables(StringBuilder report, IConfiguration config) throws CoreException {
		ICConfigurationDescription cfgd = ManagedBuildManager.getDescriptionForConfiguration(config);
		ICdtVariable[] variables = CCorePlugin.getUserVarSupplier().getMacros(cfgd);
		variables = variables == null ? new ICdtVariable[0] : variables;
		Arrays.sort(variables, Comparator.comparing(ICdtVariable::getName));

		for (ICdtVariable userDefinedBuild : variables) {
			boolean isList = false;
			String type = null;
			// Maps the value type constant to its name and marks list types; an unknown type
			// leaves type null, which prints as "null", and is treated as a single value.
			switch (userDefinedBuild.getValueType()) {
				case ICdtVariable.VALUE_TEXT:
					type = "VALUE_TEXT"; //$NON-NLS-1$;
					break;
				case ICdtVariable.VALUE_TEXT_LIST:
					type = "VALUE_TEXT_LIST"; //$NON-NLS-1$
					isList = true;
					break;
				case ICdtVariable.VALUE_PATH_FILE:
					type = "VALUE_PATH_FILE"; //$NON-NLS-1$
					break;
				case ICdtVariable.VALUE_PATH_FILE_LIST:
					type = "VALUE_PATH_FILE_LIST"; //$NON-NLS-1$
					isList = true;
					break;
				case ICdtVariable.VALUE_PATH_DIR:
					type = "VALUE_PATH_DIR"; //$NON-NLS-1$
					break;
				case ICdtVariable.VALUE_PATH_DIR_LIST:
					type = "VALUE_PATH_DIR_LIST"; //$NON-NLS-1$
					isList = true;
					break;
				case ICdtVariable.VALUE_PATH_ANY:
					type = "VALUE_PATH_ANY"; //$NON-NLS-1$
					break;
				case ICdtVariable.VALUE_PATH_ANY_LIST:
					type = "VALUE_PATH_ANY_LIST"; //$NON-NLS-1$
					isList = true;
					break;
				default:
					break;
			}
			try {
				if(isList) {
					for (String entry : userDefinedBuild.getStringListValue()) {
						// @formatter:off
						report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %-10s %s\n", //$NON-NLS-1$ //$NON-NLS-2$
								addSpaces(GENERAL_TOOLS_VALUE_SPACING, userDefinedBuild.getName()), entry, type));
						// @formatter:on
					}
				} else {
					// @formatter:off
					report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %-10s %s\n", //$NON-NLS-1$ //$NON-NLS-2$
							addSpaces(GENERAL_TOOLS_VALUE_SPACING, userDefinedBuild.getName()), userDefinedBuild.getStringValue(), type));
					// @formatter:on
				}

			} catch (CdtVariableException e) {
				// A failure to read any variable's value aborts the whole report through a wrapped
				// CoreException.
				throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.core.ui", "Unable to get user defined build varilable information", e)); //$NON-NLS-1$ //$NON-NLS-2$
			}

		}
	}

	/**
	 * Lists the contributed build environment variables of the configuration's description, sorted
	 * in place by name, one name = value row each.
	 */
	private static void addEnvironmentVarilables(StringBuilder report, IConfiguration config) {
		ICConfigurationDescription cfgd = ManagedBuildManager.getDescriptionForConfiguration(config);
		IContributedEnvironment environment = CCorePlugin.getDefault().getBuildEnvironmentManager()
				.getContributedEnvironment();

		IEnvironmentVariable[] envs = environment.getVariables(cfgd);

		Arrays.sort(envs, Comparator.comparing(IEnvironmentVariable::getName));

		for (IEnvironmentVariable env : envs) {
			// @formatter:off
			report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", addSpaces(GENERAL_TOOLS_VALUE_SPACING, env.getName()), env.getValue())); //$NON-NLS-1$ //$NON-NLS-2$
			// @formatter:on
		}
	}

	/**
	 * Only a missing artifact type marks this section incomplete. The name, extension and output
	 * prefix rows are printed either way, after the marker has already been spliced into the
	 * heading.
	 */
	private static void addBuildArtifact(StringBuilder report, IConfiguration config) {
		if (config.getBuildArtefactType() != null) {
			report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", //$NON-NLS-1$ //$NON-NLS-2$
					addSpaces(GENERAL_TOOLS_SPACING, "Artifact Type"), config.getBuildArtefactType().getName())); //$NON-NLS-1$
		} else {
			errorList.add("Build Artifact"); //$NON-NLS-1$
			report.insert(report.length() - 1, INCOMPLETE_STRING);
		}
		report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", //$NON-NLS-1$ //$NON-NLS-2$
				addSpaces(GENERAL_TOOLS_SPACING, "Artifact Name"), config.getArtifactName())); //$NON-NLS-1$
		report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", //$NON-NLS-1$//$NON-NLS-2$
				addSpaces(GENERAL_TOOLS_SPACING, "Artifact Extension"), config.getArtifactExtension())); //$NON-NLS-1$
		// The output prefix is requested with an empty extension argument.
		report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", //$NON-NLS-1$ //$NON-NLS-2$
				addSpaces(GENERAL_TOOLS_SPACING, "Output prefix"), config.getOutputPrefix(""))); //$NON-NLS-1$
	}

	/**
	 * Word-wraps input on spaces into lines of about maxCharInLine characters, each word followed
	 * by one space. For example, "alpha beta gamma" with a limit of 10 works out as follows: alpha
	 * sets lineLen to 6; beta fits because 6 + 4 is not over 10, giving 11; gamma does not fit.
	 * The result is "alpha beta " and "gamma ". Null or empty input gives an empty array, and
	 * input of only spaces gives one empty string.
	 */
	private static String[] splitIntoLines(String input, int maxCharInLine) {
		if (input == null || input.isEmpty())
			return new String[0];
		StringTokenizer tok = new StringTokenizer(input, " "); //$NON-NLS-1$
		StringBuilder output = new StringBuilder(input.length());
		int lineLen = 0;
		while (tok.hasMoreTokens()) {
			String word = tok.nextToken();
			// A word longer than the limit is cut to fill the rest of the current line and
			// continues on fresh lines. With lineLen 0 and a limit of 10, a 25-character word
			// gives two 10-character chunks and a 5-character remainder that the code below
			// places.
			while (word.length() > maxCharInLine) {
				output.append(word.substring(0, maxCharInLine - lineLen) + "\n"); //$NON-NLS-1$
				word = word.substring(maxCharInLine - lineLen);
				lineLen = 0;
			}

			if (lineLen + word.length() > maxCharInLine) {
				output.append("\n"); //$NON-NLS-1$
				lineLen = 0;
			}
			output.append(word + " "); //$NON-NLS-1$

			// The trailing space is counted, so the fit test above measures from where the next
			// word would actually start.
			lineLen += word.length() + 1;
		}
		// Splitting drops trailing empty strings, so no empty last line is returned.
		return output.toString().split("\n"); //$NON-NLS-1$
	}

	/**
	 * Lists the display name of each error parser id used by the configuration, in list order. An
	 * id with no registered parser prints a blank indented line and marks the section incomplete,
	 * only once thanks to the contains check.
	 */
	private static void addErrorParsers(StringBuilder report, IBuilder builder, IConfiguration config) {
		if (builder == null) {
			errorList.add(ERROR_PARSERS);
			report.insert(report.length() - 1, INCOMPLETE_STRING);
			return;
		}
		String[] items = config.getErrorParserList();
		// Rows are gathered separately and appended after the loop, so each insert at
		// report.length() - 1 still lands in the heading rather than in a parser row.
		StringBuilder errorParser = new StringBuilder();

		for (String item : items) {
			String data = ""; //$NON-NLS-1$
			if (ErrorParserManager.getErrorParserCopy(item) != null)
				data = ErrorParserManager.getErrorParserCopy(item).getName();
			else if (!errorList.contains(ERROR_PARSERS)) {
				errorList.add(ERROR_PARSERS);
				report.insert(report.length() - 1, INCOMPLETE_STRING);
			}
			errorParser.append(String.format("%s\n", addSpaces(GENERAL_TOOLS_VALUE_SPACING, data))); //$NON-NLS-1$
		}

		report.append(errorParser);

	}

	/**
	 * Lists the project's default binary parser extension ids, sorted by id. A CoreException is
	 * logged and leaves the section empty without adding it to errorList, so it does not appear
	 * under Errors.
	 */
	private static void addBinaryParsers(StringBuilder report, IProject project) {
		try {
			ICConfigExtensionReference[] items = CCorePlugin.getDefault().getDefaultBinaryParserExtensions(project);

			Arrays.sort(items, Comparator.comparing(ICConfigExtensionReference::getID));

			for (ICConfigExtensionReference ref : items) {
				// @formatter:off
				report.append(String.format("%s\n", addSpaces(GENERAL_TOOLS_VALUE_SPACING, ref.getID()))); //$NON-NLS-1$
				// @formatter:on
			}
		} catch (CoreException e) {
			RCCorePlugin.logException("Unable to get binary parser extensions information", e); //$NON-NLS-1$
			return;
		}

	}

	/**
	 * Reads the linker section model saved for this configuration and prints its target, memory
	 * regions and sections. With no managed project or owner the section is marked incomplete. A
	 * missing file leaves the section empty without any mark, while a file that loads with no
	 * contents aborts the whole report with a CoreException.
	 */
	private static void addLinkerSectionsSettings(StringBuilder report, IConfiguration config) throws CoreException {
		if (config.getManagedProject() == null || config.getManagedProject().getOwner() == null) {
			errorList.add("Linker Sections"); //$NON-NLS-1$
			report.insert(report.length() - 1, INCOMPLETE_STRING);
			return;
		}
		// The owner is cast to IProject to locate the file; the file name is derived in
		// getProjectLinkerFilePath.
		String linkerFilePath = getProjectLinkerFilePath((IProject) config.getManagedProject().getOwner(),
				config);
		ResourceSetImpl resourceSet = new ResourceSetImpl();

		if (!new File(linkerFilePath).exists())
			return;

		// Loading on demand through an EMF ResourceSet parses the file; the first root object is
		// then taken to be the SectionContainer.
		Resource resource = resourceSet.getResource(URI.createFileURI(linkerFilePath), true);
		if (resource.getContents().isEmpty()) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.core.ui", "Unable to load linker section data in path " + linkerFilePath)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		SectionContainer sectionContainer = (SectionContainer) resource.getContents().get(0);
		// @formatter:off
		report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", addSpaces(GENERAL_TOOLS_VALUE_SPACING, "Target"), sectionContainer.getTargets().getName())); //$NON-NLS-1$ //$NON-NLS-2$
		report.append("\n"); //$NON-NLS-1$
		// @formatter:on

		if (!sectionContainer.getDefinedRegionsList().isEmpty()) {
			report.append(String.format("%s\n\n", addSpaces(GENERAL_TOOLS_VALUE_SPACING, "Memory regons"))); //$NON-NLS-1$
			// DefinedRegionsList handler
			for (MemoryRegion region : sectionContainer.getDefinedRegionsList()) {
				// Each region begins with a blank line and its name at level 4, followed by Start
				// Address and End Address blocks from getAddressInfo.
				report.append(String.format("\n%s\n", addSpaces(OPTION_CATEGORY_SPACING, region.getName()))); //$NON-NLS-1$
				// Start Address
				report.append(addSpaces(OPTION_CATEGORY_SPACING, "Start Address\n")); //$NON-NLS-1$
				// getAddressInfo return can be Fixed Address Info, ReferencedVariable Info, Referenced Section Info or Referenced Label Info
				report.append(getAddressInfo(region.getStartAddress(), OPTION_CATEGORY_SPACING));
				report.append("\n"); //$NON-NLS-1$
				// End Address
				report.append(addSpaces(OPTION_CATEGORY_SPACING, "End Address\n")); //$NON-NLS-1$
				// getAddressInfo return can be Fixed Address Info, ReferencedVariable Info, Referenced Section Info or Referenced Label Info
				report.append(getAddressInfo(region.getEndAddress(), OPTION_CATEGORY_SPACING));
				report.append("\n"); //$NON-NLS-1$
			}
			report.append("\n"); //$NON-NLS-1$
		}

		if (!sectionContainer.getSections().isEmpty()) {
			report.append(String.format("%s\n\n", addSpaces(GENERAL_TOOLS_VALUE_SPACING, "Sections"))); //$NON-NLS-1$
			// Sections Handler
			for (Section section : sectionContainer.getSections()) {
				report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", addSpaces(OPTION_CATEGORY_SPACING, "Name"), section.getName())); //$NON-NLS-1$ //$NON-NLS-2$
				report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", addSpaces(OPTION_CATEGORY_SPACING, "Keep"), section.isIsKeep())); //$NON-NLS-1$ //$NON-NLS-2$
				report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", addSpaces(OPTION_CATEGORY_SPACING, "No Load"), section.isIsNoLoad())); //$NON-NLS-1$ //$NON-NLS-2$
				// Section and reserved-memory addresses are optional and are checked for null
				// before printing, unlike region addresses.
				if (section.getSectionAddress() != null) {
					// SectionAddressRef handler
					report.append(addSpaces(OPTION_CATEGORY_SPACING, "Section Address\n")); //$NON-NLS-1$
					// getAddressInfo return can be Fixed Address Info, ReferencedVariable Info, Referenced Section Info or Referenced Label Info
					report.append(getAddressInfo(section.getSectionAddress(), OPTION_CATEGORY_SPACING));
					report.append("\n"); //$NON-NLS-1$
				}
				if (section.getReservedMemAddress() != null) {
					// ReservedMemAddressRef Handler
					report.append(addSpaces(OPTION_CATEGORY_SPACING, "Reserved Mem Address\n")); //$NON-NLS-1$
					// getAddressInfo return can be Fixed Address Info, ReferencedVariable Info, Referenced Section Info or Referenced Label Info
					report.append(getAddressInfo(section.getReservedMemAddress(), OPTION_CATEGORY_SPACING));
					report.append("\n"); //$NON-NLS-1$
				}

				if (!section.getContents().isEmpty()) {
					// Each content item becomes a block from getContentInfo followed by a blank
					// line, with one more blank line after the section's last item.
					for (Content contents : section.getContents()) {
						// Section Contents Handler
						report.append(getContentInfo(contents, OPTION_CATEGORY_SPACING)); // can return Variable Handler[formatted Name,Value], Label Handler [formatted Lhs, Rhs], WildCardExpression Handler [formatted Files(File.getFilePath), Keyword Handler [formatted Text],
						report.append("\n"); //$NON-NLS-1$
					}
					report.append("\n"); //$NON-NLS-1$

				}
			}
		}

	}

	/**
	 * Describes one section content item: a type row with the runtime class's simple name, then
	 * rows for the fields of the recognised subtype; any other subtype gets the type row alone.
	 * The files of a wildcard expression are listed one per line, one level deeper (4 more
	 * spaces).
	 */
	private static String getContentInfo(Content content, int indent) {
		StringBuilder contentDetails = new StringBuilder();
		contentDetails.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", addSpaces(indent, "type"), content.getClass().getSimpleName())); //$NON-NLS-1$ //$NON-NLS-2$
		if (content instanceof Keyword) {
			Keyword cont = (Keyword) content;
			contentDetails.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", addSpaces(indent, "text"), cont.getText())); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (content instanceof Label) {
			Label cont = (Label) content;
			contentDetails.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", addSpaces(indent, "Lhs"), cont.getLhs())); //$NON-NLS-1$ //$NON-NLS-2$
			contentDetails.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", addSpaces(indent, "Rhs"), cont.getRhs())); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (content instanceof Variable) {
			Variable cont = (Variable) content;
			contentDetails.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", addSpaces(indent, "Variable name"), cont.getVarName())); //$NON-NLS-1$ //$NON-NLS-2$
			contentDetails.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", addSpaces(indent, "Variable Value"), cont.getVarValue())); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (content instanceof WildCardExpression) {
			WildCardExpression cont = (WildCardExpression) content;
			contentDetails.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", addSpaces(indent, "Name"), cont.getName())); //$NON-NLS-1$ //$NON-NLS-2$
			contentDetails.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", addSpaces(indent, "Specific Section"), cont.isSpecificSection())); //$NON-NLS-1$ //$NON-NLS-2$
			contentDetails.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", addSpaces(indent, "From Specific Files"), cont.isFromSpecificFiles())); //$NON-NLS-1$ //$NON-NLS-2$
			if (!cont.getFiles().isEmpty()) {
				contentDetails.append(String.format("%s\n", addSpaces(indent, "Files"))); //$NON-NLS-1$ //$NON-NLS-2$
				for (com.velrator.linkerSection.model.LinkerSection.File file : cont.getFiles()) {
					contentDetails.append(String.format("%s\n", addSpaces(indent + 1, file.getFilePath()))); //$NON-NLS-1$
				}
			}
		}

		return contentDetails.toString();
	}

	/**
	 * Describes an address the same way: a type row with the runtime class's simple name, then
	 * either the fixed address string or, for a reference, the URI fragment that EcoreUtil gives
	 * the referenced model object, which identifies it within its resource. Other address kinds
	 * get only the type row.
	 */
	private static String getAddressInfo(Address address, int indent) {
		StringBuilder addressDetails = new StringBuilder();

		addressDetails.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", addSpaces(indent, "Type"), address.getClass().getSimpleName())); //$NON-NLS-1$ //$NON-NLS-2$
		if (address instanceof FixedAddress) {
			FixedAddress cont = (FixedAddress) address;
			addressDetails.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", addSpaces(indent, "Fixed Address"), cont.getFixedAddressString())); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (address instanceof ReferencedLabelAddress) {
			ReferencedLabelAddress cont = (ReferencedLabelAddress) address;
			addressDetails.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", addSpaces(indent, "Referenced Label"), EcoreUtil.getURI(cont.getLabel()).fragment())); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (address instanceof ReferencedSectionAddress) {
			ReferencedSectionAddress cont = (ReferencedSectionAddress) address;
			addressDetails.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", addSpaces(indent, "Referenced Section"), //$NON-NLS-1$ //$NON-NLS-2$
					EcoreUtil.getURI(cont.getReferencedSection()).fragment()));
		} else if (address instanceof ReferencedVariableAddress) {
			ReferencedVariableAddress cont = (ReferencedVariableAddress) address;
			addressDetails
			.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", addSpaces(indent, "Referenced Variable"), EcoreUtil.getURI(cont.getVariable()).fragment())); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return addressDetails.toString();
	}

	/**
	 * Builds the project location, a separator, ".", the configuration name with spaces removed,
	 * then "linker". For example, configuration "Debug Build" in /work/app gives
	 * /work/app/.DebugBuildlinker on a system whose separator is '/'.
	 */
	private static String getProjectLinkerFilePath(IProject project, IConfiguration config) {
		String projectLocationPath = project.getLocation().toOSString();
		return projectLocationPath + File.separator + "." + config.getName().replace(" ", "") + "linker"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Sorts the resource configurations in place by base id. For each one it prints name = path
	 * and the excluded flag, then its tools through addTools with key indent level 3.
	 */
	private static void addLocalResourceConfiguration(StringBuilder report,
			IResourceConfiguration[] resourceConfigurations) throws CoreException {
		Arrays.sort(resourceConfigurations, Comparator.comparing(IBuildObject::getBaseId));
		for (IResourceConfiguration resourceConfiguration : resourceConfigurations) {
			// @formatter:off
			report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", addSpaces(GENERAL_TOOLS_VALUE_SPACING, resourceConfiguration.getName()), resourceConfiguration.getPath())); //$NON-NLS-1$ //$NON-NLS-2$
			report.append(String.format("%-" + LEFT_ALIGN_CHARS + "s = %s\n", addSpaces(GENERAL_TOOLS_VALUE_SPACING, "Is excluded"), resourceConfiguration.isExcluded())); //$NON-NLS-1$ //$NON-NLS-2$
			report.append(addSpaces(GENERAL_TOOLS_VALUE_SPACING, "Tools")); //$NON-NLS-1$
			addTools(report, resourceConfiguration.getTools(), GENERAL_TOOLS_VALUE_SPACING);
			// @formatter:on
		}
	}





	/**
	 * Prefixes data with four spaces per level, so level 2 gives 8 spaces and level 0 or below
	 * leaves data unchanged. A heading passed with its own "\n" keeps that newline at the end.
	 */
	private static String addSpaces(int numberOfTabs, String data) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < numberOfTabs * 4; i++) {
			sb.append(" "); //$NON-NLS-1$
		}
		sb.append(data);
		return sb.toString();
	}

	/**
	 * Writes "Errors:" at level 1 and one line per recorded section at level 2, such as "
	 * Build Artifact (Incomplete)", then a blank line. The list is only read here; it is cleared
	 * when the next configuration starts.
	 */
	private static void addError(StringBuilder report) {
		if (errorList.isEmpty())
			return;
		report.append(addSpaces(TOOLCHAIN_NAME_SPACING, "Errors:\n")); //$NON-NLS-1$
		for (String error : errorList) {
			report.append(addSpaces(ERROR_CONTENT_SPACING, String.format("%s (Incomplete)\n", error))); //$NON-NLS-1$
		}
		report.append("\n"); //$NON-NLS-1$
	}

}
