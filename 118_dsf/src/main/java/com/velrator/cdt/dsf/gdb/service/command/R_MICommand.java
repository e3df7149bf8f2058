package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.MICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;

/**
 * Base for commands whose text must not carry the caller's thread or frame.
 */
public class R_MICommand<V extends MIInfo> extends MICommand<V> {

    /**
     * Constructor for a command with no parameter. This is only a convenience.
     */
    public R_MICommand(IDMContext ctx, String operation) {
        super(ctx, operation);
    }

    /**
     * Constructor for a command with parameters. This is only a convenience.
     */
    public R_MICommand(IDMContext ctx, String operation, String[] params) {
        super(ctx, operation, params);
    }

    /**
     * Constructor for a command with parameters and options.
     */
    public R_MICommand(IDMContext ctx, String operation, String[] options, String[] params) {
        super(ctx, operation, options, params);
    }

    /**
     * Construct the whole command with all its parameters and options.
     * This version ignores the given threadId and stack frame level and passes
     * null and 0, respectively, to the super implementation.
     */
    @Override
    public String constructCommand(String threadId, int frameId)  {
        // The arguments are dropped, so every command built here looks the same whatever context
        // it runs in.
        return super.constructCommand(null, 0);
    }

}
