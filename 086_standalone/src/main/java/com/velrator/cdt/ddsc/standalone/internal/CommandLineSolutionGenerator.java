/*
 * Turns a map of command-line options into a solution-generation run. The constructor binds each
 * option name to a setter on the ISolutionGeneration and, for some options, to a supplier of
 * allowed values. run applies the options one by one. A "?" value on an option that has help
 * prints those values and ends the run without generating. Otherwise the settings are validated,
 * the solution is generated with console progress, and any failing status is printed to the error
 * stream.
 */
package com.velrator.cdt.ddsc.standalone.internal;

import com.velrator.cdt.ddsc.projectgen.helper.ISolutionGeneration;
import com.velrator.cdt.ddsc.projectgen.standalone.StandaloneDdscGenericProjectGenerator;
import com.velrator.cdt.ddsc.standalone.nonui.ConsoleProgressMonitor;
import com.velrator.cdt.ddsc.standalone.nonui.PrintStreamWrapper;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;

/**
 * Executes command line commands for supporting solution generation.
 */
class CommandLineSolutionGenerator {

    /**
     * Option name to setter. Keys are given without the leading "--"; any key missing here is
     * rejected in run.
     */
    private final Map<String, Consumer<String>> fActionMap = new HashMap<>();
    /**
     * Option name to the list shown when the option's value is "?". projectname and projectdir
     * have no entry, so a "?" for them is passed to their setter as an ordinary value.
     */
    private final Map<String, Supplier<List<String>>> fHelpActionMap = new HashMap<>();
    private final ISolutionGeneration fSolutionGeneration;
    private static final String HELP_TEXT = "?";

    CommandLineSolutionGenerator(final ISolutionGeneration solutionGeneration) {
        this.fSolutionGeneration = solutionGeneration;

        // Acts only as a known option, so its presence is not reported as an error; it sets
        // nothing.
        fActionMap.put("generatesolution", e -> {});
        fActionMap.put("projectname", solutionGeneration::solutionName);
        fActionMap.put("projectdir", solutionGeneration::solutionLocation);
        fActionMap.put("fspversion", solutionGeneration::fspVersion);
        // boardid and boardname both feed the same board setter, so a later entry overwrites an
        // earlier one.
        fActionMap.put("boardid", solutionGeneration::board);
        fActionMap.put("boardname", solutionGeneration::board);
        fActionMap.put("devicename", solutionGeneration::device);
        fActionMap.put("ideprojecttypeid", solutionGeneration::ideProjectTypeId);
        fActionMap.put("ideprojecttypename", solutionGeneration::ideProjectTypeName);
        fActionMap.put("templatefile", solutionGeneration::templateFile);
        fActionMap.put("templateid", solutionGeneration::templateId);
        fActionMap.put("toolchainname", solutionGeneration::toolchainName);
        fActionMap.put("toolchainid", solutionGeneration::toolchainId);

        fHelpActionMap.put("fspversion", solutionGeneration::getAvailableFspVersions);
        fHelpActionMap.put("boardid", solutionGeneration::getAvailableBoardIds);
        fHelpActionMap.put("boardname", solutionGeneration::getAvailableBoardNames);
        fHelpActionMap.put("devicename", solutionGeneration::getAvailableDeviceNames);
        fHelpActionMap.put("ideprojecttypeid", solutionGeneration::getAvailableIdeProjectTypeIds);
        fHelpActionMap.put("ideprojecttypename", solutionGeneration::getAvailableIdeProjectTypeNames);
        fHelpActionMap.put("templatefile", solutionGeneration::getAvailableTemplateFiles);
        fHelpActionMap.put("templateid", solutionGeneration::getAvailableTemplateIds);
        fHelpActionMap.put("toolchainname", solutionGeneration::getAvailableToolchainNames);
        fHelpActionMap.put("toolchainid", solutionGeneration::getAvailableToolchainIds);

        // Help for generatesolution lists every other option, sorted and prefixed, for example
        // "--boardid", "--boardname", "--devicename".
        List<String> allArgs = fActionMap.keySet().stream().filter(e -> !"generatesolution".equals(e)).map(e -> "--" + e).sorted().toList();
        fHelpActionMap.put("generatesolution", () -> allArgs);
    }

    /**
     * Processes the command line using command line options and arguments.
     * @param optionMap command line options and arguments.
     * @param connection standalone connection.
     * @return true if successful.
     */
    boolean run(final Map<String, String> optionMap, final StandaloneConnection connection) {
        try {
            for (Map.Entry<String, String> entry : optionMap.entrySet()) {
                // Help wins at once. Entries already applied stay applied, any later entries are
                // not looked at, and true is returned with no generation.
                if (HELP_TEXT.equals(entry.getValue()) && fHelpActionMap.containsKey(entry.getKey())) {
                    List<String> values = fHelpActionMap.get(entry.getKey()).get();
                    connection.getOutPrintStream().print(String.join("\n", values));
                    return true;
                }

                if (!fActionMap.containsKey(entry.getKey())) {
                    connection.getErrPrintStream().println(message(entry.getKey()));
                    return false;
                }

                fActionMap.get(entry.getKey()).accept(entry.getValue());
            }

            // Installs the standalone project factory before validation and generation, which come
            // next.
            StandaloneDdscGenericProjectGenerator.setfProjectFactory(StandaloneUtil::createStandaloneDDSCProject);

            IStatus status = fSolutionGeneration.validate();
            if (status.isOK()) {
                ConsoleProgressMonitor monitor = new ConsoleProgressMonitor(
                		Messages.StandaloneApplication_Solution_Generation,
                        new PrintStreamWrapper(connection.getOutPrintStream()));
                // Generation happens only when validation passes. A failing validation status goes
                // straight to the error output below.
                status = fSolutionGeneration.generate(monitor);
            }
            if (!status.isOK()) {
                showStatusError(connection, status);
                return false;
            }
            return true;
        } catch (IllegalArgumentException e) {
            // Catches the IllegalArgumentException that a setter or generation may throw. The
            // failure is logged, the same formatted message is printed, and the run reports false.
            ILog.get().error(message(e.getMessage()), e);
            connection.getErrPrintStream().println(message(e.getMessage()));
            return false;
        }
    }

    protected void showStatusError(final StandaloneConnection connection, final IStatus status) {
        // Prints only the direct children of a multi-status, one message per line; deeper nesting
        // is not walked.
        if (status.isMultiStatus()) {
            for (IStatus childStatus : status.getChildren()) {
                connection.getErrPrintStream().println(childStatus.getMessage());
            }
        } else {
            connection.getErrPrintStream().println(status.getMessage());
        }
    }

    private String message(final String arg) {
        return MessageFormat.format(Messages.StandaloneApplication_Solution_Generation_IllegalArgumentError, arg);
    }

}
