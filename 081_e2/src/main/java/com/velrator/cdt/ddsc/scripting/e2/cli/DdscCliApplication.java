/*
 * Runs as an Eclipse application that turns command-line arguments into a list of operations plus
 * one shared option map, then checks every operation, runs them in order and prints every non-OK
 * status. Action options create operations, and all other options go into the map. Each operation
 * receives that map through applyOptions before its checkOperational call, so checking must come
 * before running. Running stops at the first operation whose merged status reaches error. The exit
 * code is -1 for error severity and 0 otherwise, and usage text is printed when parsing fails or
 * help is requested.
 */
package com.velrator.cdt.ddsc.scripting.e2.cli;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

/**
 * DDSC command-line interface (CLI) of E2 Studio.
 */
public class DdscCliApplication implements IApplication {
    /**
     * Built once in the constructor and used both to parse arguments and to print usage, so a new
     * option must be added in createOptions to be accepted and listed.
     */
    private Options fValidOptions;
    /**
     * Holds one operation per action option, in the order the parser returns them; running follows
     * that order.
     */
    private List<IDdscCliOperation> fOperations;
    /**
     * Maps long option names to their values; flag options such as help or missingOnly map to
     * null, so their presence must be tested with containsKey rather than get.
     */
    private Map<String, String> fOptions;
    private boolean fShowUsage = false;

    /** Constructor */
    public DdscCliApplication() {
        fValidOptions = createOptions();
        fOperations = new ArrayList<>();
        fOptions = new HashMap<>();
    }

    /**
     * Creates the command-line options supported by E2 Studio DDSC CLI.
     *
     * @return the command-line options
     */
    private Options createOptions() {
        Options options = new Options();

        // Actions
        options.addOption(Option.builder().longOpt(DdscCliConstants.OPT_NAME_CHANGE_FSP_VERSION)
                .desc(Messages.DdscCliApplication_Option_Description_ChangeFspVersion).build());
        options.addOption(Option.builder().longOpt(DdscCliConstants.OPT_NAME_CHANGE_TOOLCHAIN_VERSION)
                .desc(Messages.DdscCliApplication_Option_Description_ChangeToolchainVersion).build());

        // Action arguments:
        // --projectName NAME
        // --deviceFamily ID
        options.addOption(Option.builder().longOpt(DdscCliConstants.OPT_NAME_PROJECT_NAME).hasArg().argName(DdscCliConstants.ARG_NAME_NAME)
                .desc(Messages.DdscCliApplication_Option_Description_ProjectName).build());
        options.addOption(Option.builder().longOpt(DdscCliConstants.OPT_NAME_DEVICE_FAMILY).hasArg().argName(DdscCliConstants.ARG_NAME_ID)
                .desc(Messages.DdscCliApplication_Option_Description_DeviceFamily).build());
        // --changeFspVersion
        options.addOption(Option.builder().longOpt(DdscCliConstants.OPT_NAME_FSP_VERSION).hasArg().argName(DdscCliConstants.ARG_NAME_VERSION)
                .desc(Messages.DdscCliApplication_Option_Description_FspVersion).build());
        // --changeToolchainVersion
        options.addOption(Option.builder().longOpt(DdscCliConstants.OPT_NAME_TOOLCHAIN_TYPE).hasArg().argName(DdscCliConstants.ARG_NAME_ID)
                .desc(Messages.DdscCliApplication_Option_Description_ToolchainType).build());
        options.addOption(Option.builder().longOpt(DdscCliConstants.OPT_NAME_TOOLCHAIN_VERSION).hasArg().argName(DdscCliConstants.ARG_NAME_VERSION)
                .desc(Messages.DdscCliApplication_Option_Description_ToolchainVersion).build());

        // Action options:
        // --missingOnly
        options.addOption(Option.builder().longOpt(DdscCliConstants.OPT_NAME_MISSING_ONLY)
                .desc(Messages.DdscCliApplication_Option_Description_MissingOnly).build());

        // --help
        options.addOption(Option.builder().longOpt(DdscCliConstants.OPT_NAME_HELP).desc(Messages.DdscCliApplication_Option_Description_Help).build());

        return options;
    }

    @Override
    public Object start(IApplicationContext context) throws Exception {
        IStatus status = processArgs();
        // With help given, operations are neither checked nor run; the status is then OK, so
        // printOutput prints nothing and only the usage text appears.
        if (status.isOK() && !fShowUsage) {
            status = checkOperations();
            if (status.isOK()) {
                status = runOperations();
            }
            // A failed check prints its error here without the usage text, which is printed only
            // when parsing fails or help is requested.
            printOutput(status);
        } else {
            printOutput(status);
            showUsage();
        }

        // Only error severity gives -1; a run whose statuses are all info or warning still returns
        // 0.
        return status.matches(IStatus.ERROR) ? -1 : 0;
    }

    @Override
    public void stop() {
        // Do nothing
    }

    /**
     * Process the application arguments as the Eclipse application.
     *
     * @return status of arguments processing
     */
    private IStatus processArgs() {
        try {
            CommandLineParser parser = new DefaultParser();
            // The arguments come from the platform after Eclipse has taken its own, so launcher
            // options such as -data never reach this parser.
            CommandLine commandLine = parser.parse(fValidOptions, Platform.getApplicationArgs());
            for (Option option : commandLine.getOptions()) {
                switch (option.getLongOpt()) {
                    case DdscCliConstants.OPT_NAME_CHANGE_FSP_VERSION:
                        fOperations.add(new DdscChangeFspVersionCliOperation());
                        break;
                    case DdscCliConstants.OPT_NAME_CHANGE_TOOLCHAIN_VERSION:
                        fOperations.add(new DdscChangeToolchainVersionCliOperation());
                        break;
                    default:
                        // Any non-action option is stored here, including help, which is why
                        // fShowUsage is read from this map afterwards.
                        fOptions.put(option.getLongOpt(), option.getValue());
                        break;
                }
            }
            fShowUsage = fOptions.containsKey(DdscCliConstants.OPT_NAME_HELP);
        } catch (ParseException e) {
            ILog.get().error("Error parsing application arguments", e); //$NON-NLS-1$
            return Status.error(e.getMessage(), e);
        }

        return Status.OK_STATUS;
    }

    /**
     * Checks the E2 Studio DDSC operations to execute.
     *
     * @return operations status
     */
    private IStatus checkOperations() {
        for (IDdscCliOperation operation : fOperations) {
            // Every operation receives the same map, so an option such as projectName applies to
            // all requested actions.
            operation.applyOptions(fOptions);
            IStatus status = operation.checkOperational();
            // Any non-OK status stops checking, including info or warning, and the operations
            // after it are never configured or checked.
            if (!status.isOK()) {
                return status;
            }
        }

        return Status.OK_STATUS;
    }

    /**
     * Runs the CLI operations.
     */
    private IStatus runOperations() {
        // A MultiStatus takes the highest severity of the statuses merged into it, so one error
        // child makes the whole run an error.
        MultiStatus status = new MultiStatus(DdscCliApplication.class, Status.OK, null);
        for (IDdscCliOperation operation : fOperations) {
            try {
                status.merge(operation.execute());
            } catch (RuntimeException e) {
                // reported as the operations' own errors are
                ILog.get().error("Error running the operation", e); //$NON-NLS-1$
                // A runtime exception becomes an error status, so it also ends the loop below and
                // produces exit code -1.
                status.merge(Status.error(e.toString(), e));
            }
            // Stops after the first operation that reports an error, so later operations do not
            // run; info and warning results let the loop continue.
            if (status.matches(IStatus.ERROR)) {
                break;
            }
        }

        return status;
    }

    /**
     * Shows usage of E2 Studio CLI to standard output.
     */
    private void showUsage() {
        HelpFormatter helpFormatter = new HelpFormatter();
        helpFormatter.setSyntaxPrefix(Messages.DdscCliApplication_Help_Usages);
        CharArrayWriter writer = new CharArrayWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        printWriter.println();
        // Only the file name of the launcher path is shown, with the literal PROGRAM used when the
        // eclipse.launcher property is unset.
        String programName = new File(System.getProperty("eclipse.launcher", "PROGRAM")).getName(); //$NON-NLS-1$ //$NON-NLS-2$
        // Formats the help at 74 columns, with one space before each option and three before its
        // description.
        helpFormatter.printHelp(printWriter, 74, String .format("%s -data <workspace> -application com.velrator.cdt.ddsc.cli [ OPTIONS ]", programName), null, fValidOptions, 1, 3, null); //$NON-NLS-1$
        printOutput(writer.toString());
    }

    /**
     * Prints the messages of a non-OK status to standard output.
     *
     * @param status status to print
     */
    private void printOutput(IStatus status) {
        // OK statuses print nothing; a MultiStatus is OK only when all its children are OK, so no
        // child message is lost here.
        if (!status.isOK()) {
            if (status.isMultiStatus()) {
                // Recursion flattens nested multi-statuses into one line per leaf, and the
                // multi-status's own message is not printed.
                for (IStatus childStatus : status.getChildren()) {
                    printOutput(childStatus);
                }
                return;
            }
            String prefix;
            switch (status.getSeverity()) {
                case IStatus.INFO:
                    prefix = Messages.DdscCliApplication_Message_Prefix_Info;
                    break;
                case IStatus.WARNING:
                    prefix = Messages.DdscCliApplication_Message_Prefix_Warning;
                    break;
                case IStatus.ERROR:
                    prefix = Messages.DdscCliApplication_Message_Prefix_Error;
                    break;
                default:
                    // Severities other than info, warning and error, such as cancel, are printed
                    // without a prefix.
                    prefix = ""; //$NON-NLS-1$
                    break;
            }
            printOutput(prefix + status.getMessage());
        }
    }

    /**
     * Prints a message to standard output.
     *
     * @param message message to print
     */
    private void printOutput(String message) {
        System.out.println(message);
    }
}
