package com.velrator.cdt.managedbuild.velrator.ccrh.convertcsprojectobject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Cs Imported Tool Option
 */
public class CsImportedCommand
{
    /** converted CS setOption, can have more than one. */
    private final List<E2sSetOptionInfo> e2sSetOptionInfos;

    /** command pattern, pre-compiled */
    private final @NonNull Pattern commandPattern;

    /**
     * Constructor
     *
     * @param command
     *            command
     * @param isRegex
     *            isRegex
     * @param isCaseSensitive
     *            isCaseSensitive
     * @param e2sSetOptionInfos
     *            setOptionInfoList
     */
    public CsImportedCommand(String command, boolean isRegex, boolean isCaseSensitive,
            List<E2sSetOptionInfo> e2sSetOptionInfos)
    {
        super();

        // The list is copied so later changes to the caller's list do not alter this command's
        // options.
        this.e2sSetOptionInfos = new ArrayList<>(e2sSetOptionInfos);
        if (!isRegex)
        {
            // Without isRegex, the command text is quoted so characters such as '.' or '+' match
            // literally instead of as regex syntax.
            command = Pattern.quote(command);
        }

        // Compile the command pattern case sensitive or insensitive as requested
        Pattern tmpPattern = null;
        // Pattern.compile throws PatternSyntaxException on an invalid regex, so a bad entry fails
        // construction here.
        if (isCaseSensitive)
        {
            tmpPattern = Pattern.compile(command);
        }
        else
        {
            tmpPattern = Pattern.compile(command, Pattern.CASE_INSENSITIVE);
        }

        if (tmpPattern == null)
        {
            throw new IllegalArgumentException("commandPattern is null");
        }
        commandPattern = tmpPattern;
    }

    /**
     * @return e2sSetOptionInfos
     */
    public List<E2sSetOptionInfo> getE2sSetOptionInfos()
    {
        // A copy is returned so callers cannot add to or remove from this command's option list.
        return new ArrayList<>(e2sSetOptionInfos);
    }

    /**
     * @return commandPattern
     */
    public @NonNull Pattern getCommandPattern()
    {
        return commandPattern;
    }
}
