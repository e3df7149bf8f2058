/*
 * Applies data-driven tool settings to a list of commands for one tool type. Only settings whose
 * comma-separated type list names that tool take part. Their options are applied in turn: disabled
 * ones remove matching commands, and enabled ones add their command.
 */
package com.velrator.cdt.ddsc.internal.project.build;

import com.velrator.cdt.ddsc.internal.ddsccommon.core.toolsettings.DdscToolOption2;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.toolsettings.DdscToolSettings2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class DataDrivenToolchainSettingsProcessor
{
    public static final String TOOLTYPE_C_COMPILER = "cCompiler"; //$NON-NLS-1$
    public static final String TOOLTYPE_CPP_COMPILER = "cppCompiler"; //$NON-NLS-1$
    public static final String TOOLTYPE_ASSEMBLER = "assembler"; //$NON-NLS-1$
    public static final String TOOLTYPE_LINKER = "linker"; //$NON-NLS-1$
    
    private final List <DdscToolSettings2> fToolSettings;
    

    public DataDrivenToolchainSettingsProcessor(List <DdscToolSettings2> toolSettings)
    {
        // The settings are snapshotted at construction, so later changes to the caller's list have
        // no effect here.
        this.fToolSettings = List.copyOf (toolSettings);
    }
    
    public List<String> applySettings(List<String> input, String toolType)
    {
        List<String> commands = new ArrayList<> (input);

        for(DdscToolSettings2 settings : fToolSettings)
        {
            // Types are compared exactly, with no trimming. In "cCompiler, linker" the second
            // entry is " linker" and never equals "linker".
            String[] toolTypes = settings.getToolType ().split (","); //$NON-NLS-1$
            if(Arrays.stream (toolTypes).anyMatch (toolType::equals))
            {
                for(DdscToolOption2 option : settings.getOptions2 ())
                {
                    // Each option sees the result of the earlier ones, so an add followed by a
                    // matching removal leaves the command out.
                    applyOption (commands, option);
                }
            }
        }
        
        return commands;
    }

    private void applyOption(List<String> commands, DdscToolOption2 option)
    {
        String command = option.getCommand ();
        
        if(!option.getEnablement ())
        {
            // a disabled option's command is a pattern for the commands to remove
            Pattern pattern = Pattern.compile (command);
            Iterator<String> iterator = commands.iterator ();
            while(iterator.hasNext ())
            {
                if(pattern.matcher (iterator.next ()).matches ())
                    iterator.remove ();
            }
        }
        else
        {
            // An exact duplicate is not added twice, and a new command always goes at the end of
            // the list.
            if(commands.stream ().noneMatch (command::equals))
                commands.add (command);
        }
    }

}
