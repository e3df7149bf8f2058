/*
 * Holds a command line split around an option file. Ordinary fields come from the wrapped info,
 * while the file name, contents and tool command line are stored as given. The generator in this
 * package passes the output name plus ".in", the pattern part after ${COMMAND} as contents, and
 * the command followed by @"name" as the tool line.
 */
package com.velrator.cdt.managedbuild.core;

import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo;

public class ManagedCommandLineInfoWithFile implements IManagedCommandLineInfoWithFile {

    /**
     * Unsplit info from the default generator; every inherited getter forwards here, so
     * getCommandLine still gives the full single command.
     */
    private IManagedCommandLineInfo base;

    private String optionFileName;
    private String optionFileContents;
    private String toolCommandLine;

    public ManagedCommandLineInfoWithFile(
            IManagedCommandLineInfo base,
            String optionFileName,
            String optionFileContents,
            String toolCommandLine)
    {
        this.base = base;
        this.optionFileName = optionFileName;
        this.optionFileContents = optionFileContents;
        this.toolCommandLine = toolCommandLine;
    }

    @Override
    public String getCommandLine() {
        return base.getCommandLine();
    }

    @Override
    public String getCommandLinePattern() {
        return base.getCommandLinePattern();
    }

    @Override
    public String getCommandName() {
        return base.getCommandName();
    }

    @Override
    public String getFlags() {
        return base.getFlags();
    }

    @Override
    public String getInputs() {
        return base.getInputs();
    }

    @Override
    public String getOutput() {
        return base.getOutput();
    }

    @Override
    public String getOutputFlag() {
        return base.getOutputFlag();
    }

    @Override
    public String getOutputPrefix() {
        return base.getOutputPrefix();
    }

    /**
     * Always true; the generator builds this class only when the pattern contains ${COMMAND}.
     */
    @Override
    public boolean supportsOptionsFile() {
        return true;
    }

    @Override
    public String getOptionFileName() {
        return optionFileName;
    }

    @Override
    public String getOptionFileContents() {
        return optionFileContents;
    }

    @Override
    public String getToolCommandLine() {
        return toolCommandLine;
    }

}
