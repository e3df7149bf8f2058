package com.velrator.cdt.managedbuild.velrator.ccrx.generator;

import com.velrator.cdt.managedbuild.core.rtos.IRtosVersionProvider;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * CCRXRTOSInstance
 */
@SuppressWarnings("restriction")
public class CCRXRTOSInstance implements IRTOSInstanceExtends
{
    /** Id of normal RTOS */
    public final static @NonNull String NORMAL_RTOS_ID = "com.velrator.e2s.rtos"; //$NON-NLS-1$

    /**
     * Fields start empty so getters never return null for them; the code assist tool and version
     * provider may stay null.
     */
    private @NonNull String rtosName = ""; //$NON-NLS-1$
    private @NonNull String rtosPath = ""; //$NON-NLS-1$
    private @NonNull String rtosVersion = ""; //$NON-NLS-1$
    private @NonNull String fId = ""; //$NON-NLS-1$
    private String fCodeAssistTool;
    private IRtosVersionProvider fVersionProvider;

    /**
     * Constructor.
     * 
     * @param rtosName
     *            Name of RTOS.
     * @param rtosVersion
     *            Version of RTOS.
     * @param rtosPath
     *            Path to RTOS.
     */
    public CCRXRTOSInstance(@NonNull String rtosName, @NonNull String rtosVersion, @NonNull String rtosPath)
    {
        this.rtosName = rtosName;
        this.rtosPath = rtosPath;
        this.rtosVersion = rtosVersion;
    }

    /**
     * Constructor.
     * 
     * @param rtosName
     *            Name of RTOS.
     * @param rtosVersion
     *            Version of RTOS.
     * @param rtosPath
     *            Path to RTOS.
     * @param fId
     *            Id of RTOS.
     */
    public CCRXRTOSInstance(@NonNull String rtosName, @NonNull String rtosVersion, @NonNull String rtosPath, @NonNull String fId)
    {
        this.rtosName = rtosName;
        this.rtosPath = rtosPath;
        this.rtosVersion = rtosVersion;
        this.fId = fId;
    }

    /**
     * Constructor.
     * 
     * @param rtosName
     *            Name of RTOS.
     * @param rtosVersion
     *            Version of RTOS.
     * @param rtosPath
     *            Path to RTOS.
     * @param fId
     *            Id of RTOS.
     * @param versionProvider
     *            IRtosVersionProvider
     */
    public CCRXRTOSInstance(@NonNull String rtosName, @NonNull String rtosVersion, @NonNull String rtosPath,
            @NonNull String fId, IRtosVersionProvider versionProvider)
    {
        this.rtosName = rtosName;
        this.rtosPath = rtosPath;
        this.rtosVersion = rtosVersion;
        this.fId = fId;
        this.fVersionProvider = versionProvider;
    }

    /**
     * Private constructor.
     * 
     * @param id
     *            Identifier of RTOS.
     * @param name
     *            Name of RTOS.
     * @param codeAssistTool
     *            Identifier of Code Assist Tool.
     * @param versionProvider
     *            Version provider
     */
    private CCRXRTOSInstance(@NonNull String id, @NonNull String name, String codeAssistTool,
            IRtosVersionProvider versionProvider)
    {
        // Only instances made by create use this constructor; the path and version stay empty
        // here.
        fId = id;
        rtosName = name;
        fCodeAssistTool = codeAssistTool;
        fVersionProvider = versionProvider;
    }

    /**
     * Constructor.
     */
    public CCRXRTOSInstance()
    {
    }

    @Override
    public String getName()
    {
        return rtosName;
    }

    @Override
    public String getPath()
    {
        return rtosPath;
    }

    @Override
    public String getVersion()
    {
        return rtosVersion;
    }

    @Override
    public @NonNull String getId()
    {
        return fId;
    }

    @Override
    public @Nullable IRtosVersionProvider getVersionProvider()
    {
        return fVersionProvider;
    }

    @Override
    public @Nullable String getCodeAssistToolId()
    {
        return fCodeAssistTool;
    }

    /**
     * Creates new instance.
     * 
     * @param configElement
     *            configElement.
     * @return the instance, or null if the element is not a CCRX RTOS
     * @throws CoreException
     *             if the extension cannot be loaded
     */
    public static CCRXRTOSInstance create(IConfigurationElement configElement) throws CoreException
    {
        // Returns null, not an exception, when the id is missing or the element is not declared
        // for the CCRX project type.
        String name = configElement.getAttribute("name");
        String id = configElement.getAttribute("id");
        // Check RTOS of CCRX type
        if (id != null && isCcrxRtos(configElement))
        {
            String codeAssistTool = configElement.getAttribute("codeAssistTool");
            // The version provider is created before the name and tool checks, so a bad provider
            // class throws CoreException even when the other attributes are missing.
            IRtosVersionProvider versionProvider = (IRtosVersionProvider) configElement.createExecutableExtension("versionProvider");
            if (name != null && codeAssistTool != null && versionProvider != null)
            {
                return new CCRXRTOSInstance(id, name, codeAssistTool, versionProvider);
            }
            else
            {
                // A CCRX RTOS without a name or code assist tool cannot be loaded, so an error is
                // thrown instead of a partial instance.
                throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.velrator.ccrx",
                        "Unable to load extension"));
            }
        }
        return null;
    }

    private static boolean isCcrxRtos(IConfigurationElement configElement)
    {
        // Any one projectType child with the CCRX type id is enough to accept the element.
        for (IConfigurationElement cfgEle : configElement.getChildren("projectType"))
        {
            String projectType = cfgEle.getAttribute("typeId");
            if (projectType != null && "com.velrator.cdt.managedbuild.velrator.ccrx.projectType".equals(projectType))
            {
                return true;
            }
        }
        return false;
    }
}
