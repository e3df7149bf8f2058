/*
 * Turns one configured option into command-line arguments: the format string is filled in with the
 * given values using String.format, and the result is split on ";" so that one option can stand
 * for several arguments. The option's type decides whether values are formatted as text or used as
 * an on/off switch.
 */
package com.velrator.cdt.ddsc.internal.project.build;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

public class BuildCommandOption implements IBuildCommandOption
{
    private String id;
    private String commandFormat;
    private Type type;

    public BuildCommandOption(String id, String commandFormat, Type type)
    {
        this.id = id;
        this.commandFormat = commandFormat;
        this.type = type;
    }
    
    public BuildCommandOption(String id, String commandFormat)
    {
        this(id, commandFormat, Type.STRING);
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public String getCommandFormat()
    {
        return commandFormat;
    }

    @Override
    public List <String> getCommandList(Object... args)
    {
        if (Type.STRING == type)
        {
            // With no values, the format itself is the command, split on ";". For example, "-a;-b"
            // gives ["-a", "-b"].
            if (args.length == 0)
                return Arrays.asList(getCommandFormat().split(";")); //$NON-NLS-1$            
            
            // Each value is formatted separately and the pieces are flattened in value order. For
            // example, format "-D%s" with values "X" and "Y" gives ["-DX", "-DY"].
            return Arrays.stream (args).map (arg -> String.format (getCommandFormat (), arg)).map(string -> string.split(";")).flatMap(ss -> Stream.of(ss)).toList(); //$NON-NLS-1$
        }
        else if (Type.BOOLEAN == type)
        {
           // A BOOLEAN option emits only for exactly one value whose text parses as true, ignoring
           // case. A false value, extra values or no value give an empty list.
           if (1 == args.length
               && Boolean.parseBoolean (args[0].toString ()))
               return Arrays.asList(String.format (getCommandFormat (), args[0]).split(";")); //$NON-NLS-1$        
        }

        return Collections.emptyList ();
    }

}
