/*
 * Builds a lazily created singleton that maps root external toolchain IDs to a project type for
 * each artefact kind. It scans every defined CDT project type with an executable or static library
 * artefact. For each configuration it climbs the toolchain superclass chain to a root, and keeps
 * that root only if it is not internal and ExternalToolchainSettingsManager has settings for it.
 * init then wraps each collected ID in an IarToolchainType, and getToolchainIds and getTypeById
 * answer queries from these two maps.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator.iar;

import com.velrator.cdt.managedbuild.re.projectgenerator.iar.internal.IarToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.buildproperties.IBuildPropertyValue;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

public class ExternalManagedBuildToolchainManager {

    /**
     * Created and initialised once inside the synchronized getInstance.
     */
    private static ExternalManagedBuildToolchainManager fInstance = null;

    /**
     * Toolchain IDs that are left out of the map even when settings exist for them.
     */
    private static final Set<String> INTERNAL_TOOLCHAIN_IDS = new HashSet<String>();
    static {
        INTERNAL_TOOLCHAIN_IDS.add( "ilg.gnuarmeclipse.managedbuild.cross.toolchain.base" );
    }

    /**
     * Root toolchain ID to artefact kind to project type; a later project type replaces an earlier
     * one for the same kind.
     */
    private Map<String, Map<BuildArtefactType, IProjectType>> fToolchainMap;
    /**
     * Filled once in init from the keys of fToolchainMap, so it holds the same IDs.
     */
    private Map<String, IToolchainType> fSupportedTcTypes ;

    public synchronized
    static
    ExternalManagedBuildToolchainManager
    getInstance()
    {
        // Because getInstance is synchronized, a second caller waits until init finishes and never
        // sees a half-built map.
        if ( fInstance == null ) {
            fInstance = new ExternalManagedBuildToolchainManager();
            fInstance.init();
        }
        return fInstance;
    }

    private IToolChain getRootToolchain( IToolChain toolchain,
                                         ExternalToolchainSettingsManager settingsManager )
    {
        // Recursion stops at the first toolchain that is abstract, has no superclass, or has
        // settings. Example: a concrete A without settings whose superclass B is abstract returns
        // B.
        if (    !toolchain.isAbstract()
             && toolchain.getSuperClass() != null
             && settingsManager.getToolchainSettings( toolchain.getId() ) == null )
        {
            return getRootToolchain( toolchain.getSuperClass(), settingsManager );
        }
        return toolchain;
    }

    private  void  init()
    {
        fToolchainMap = new HashMap<String, Map<BuildArtefactType, IProjectType>>();

        // Only EXECUTABLE and STATIC_LIBRARY project types feed the map; shared library and
        // unknown kinds are skipped.
        for (final IProjectType projectType: ManagedBuildManager.getDefinedProjectTypes()  )
        {
            IBuildPropertyValue artefactTypeVal = projectType.getBuildArtefactType();
            if ( artefactTypeVal != null ) {
                BuildArtefactType artefactType = getArtefactType( artefactTypeVal.getId() );
                if (    artefactType == BuildArtefactType.EXECUTABLE
                     || artefactType == BuildArtefactType.STATIC_LIBRARY )
                {
                    addExternalToolchains( projectType, artefactType );
                }
            }
        }

        // convert external toolchain IDs to toolchain types
        fSupportedTcTypes = new HashMap<String, IToolchainType>();

        // all external toolchain IDs
        Set<String> externalToolchainIds = fToolchainMap.keySet();

        for (String toolchainId : externalToolchainIds) {
            // The ID may not resolve to an extension toolchain, in which case the type is built
            // with a null name.
            IToolChain toolchain = ManagedBuildManager.getExtensionToolChain(toolchainId);
            String name = toolchain == null ? null : toolchain.getName(); 
            IToolchainType itct = new IarToolchainType(name, toolchainId);
            fSupportedTcTypes.put( toolchainId, itct);
        }
    }

    /**
     * Adds toolchain IDs from the given project type to the toolchain map.
     * The toolchain IDs are obtained from all configurations of the given project
     * type - they map to the given (artefact) build type,
     *
     * @param projectType The project type for which the toolchain IDs should be added to the
     *                    toolchain map, see {@link #fToolchainMap}.
     *
     * @param artefactType The toolchain IDs are stored in {@link #fToolchainMap} with this
     *                     artefact build type.
     */
    private void
    addExternalToolchains( IProjectType projectType, BuildArtefactType artefactType )
    {
        ExternalToolchainSettingsManager settingsManager =
                ExternalToolchainSettingsManager.getInstance();

        for ( IConfiguration config : projectType.getConfigurations() )
        {
            IToolChain toolchain = config.getToolChain();
            String rootToolchainId
                = getRootToolchain( toolchain, settingsManager ).getId();
            // The settings check is still needed, because the climb can stop at an abstract
            // toolchain or at one with no superclass, and either may lack settings.
            if (    !INTERNAL_TOOLCHAIN_IDS.contains( rootToolchainId )
                 && settingsManager.getToolchainSettings( rootToolchainId ) != null )
            {
                Map<BuildArtefactType, IProjectType> projTypeMap = fToolchainMap.get( rootToolchainId );
                if ( projTypeMap == null ) {
                    projTypeMap = new EnumMap<BuildArtefactType, IProjectType>( BuildArtefactType.class );
                    fToolchainMap.put( rootToolchainId, projTypeMap );
                }
                // Overwrites any project type stored earlier for this root and kind.
                projTypeMap.put( artefactType, projectType );
            }
        }
    }

    public
    String
    getToolchainName( String toolchainId )
    {
        IToolChain toolchain = ManagedBuildManager.getExtensionToolChain( toolchainId );
        return toolchain == null ? null : toolchain.getName();
    }

    /**
     * @param isLibraryProject
     *            - if <code>true</code> only external toolchain IDs for build
     *            artefact type <em>static library</em> are returned. Otherwise all
     *            external toolchain IDs for build artefact type <em>executable</em>
     *            are returned.
     */
    public
    Set<String>
    getToolchainIds( boolean isLibraryProject )
    {
        // Returns a new set on each call; an empty result means no root has that artefact kind.
        Set<String> ids = new HashSet<String>();
        for ( Map.Entry< String, Map<BuildArtefactType, IProjectType> > entry : fToolchainMap.entrySet() )
        {
            // A library request matches STATIC_LIBRARY entries, and any other request matches
            // EXECUTABLE entries.
            if ( entry.getValue().containsKey( getArtefactFromIsLibrary( isLibraryProject ) )) {
                ids.add( entry.getKey() );
            }
        }
        return ids;
    }

    private
    static
    BuildArtefactType
    getArtefactFromIsLibrary( boolean isLibraryProject )
    {
        return isLibraryProject
                ? BuildArtefactType.STATIC_LIBRARY : BuildArtefactType.EXECUTABLE;
    }

    public
    static
    BuildArtefactType
    getArtefactType( String artefactId )
    {
        // Null becomes UNKNOWN instead of failing on the contains calls below.
        if ( artefactId == null ) {
            return BuildArtefactType.UNKNOWN;
        }
        // the artefact type is guessed from substrings of the artefact ID
        else if ( artefactId.contains(".exe") ) {
            return BuildArtefactType.EXECUTABLE;
        }
        else {
            // Locale.ENGLISH keeps lowercasing free of locale rules such as the Turkish dotless i.
            String artefactIdLower = artefactId.toLowerCase( Locale.ENGLISH );
            if ( artefactIdLower.contains( "lib" ) ) {
                // Example: "x.sharedLib" gives SHARED_LIBRARY and "x.staticLib" gives
                // STATIC_LIBRARY; an ID without "lib" in any case falls through to UNKNOWN.
                if ( artefactIdLower.contains( "shared" ) ) {
                    return BuildArtefactType.SHARED_LIBRARY;
                }
                else {
                    return BuildArtefactType.STATIC_LIBRARY;
                }
            }
            else return BuildArtefactType.UNKNOWN;
        }
    }

    public
    IToolchainType
    getTypeById( String typeId )
    {
        // Unknown or null type IDs give null; fSupportedTcTypes exists only after init.
        if ( fSupportedTcTypes.get( typeId ) != null ) {
            return fSupportedTcTypes.get( typeId );
        }
        return null;
    }
}
