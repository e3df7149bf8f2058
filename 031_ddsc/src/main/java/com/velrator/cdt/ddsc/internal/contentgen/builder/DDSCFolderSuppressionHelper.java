/*
 * Finds source folders whose compiler warnings should be suppressed. It takes the parent folders
 * of the non-include files of the selected components and splits them into companion-pack folders
 * and FSP pack folders. For each companion folder, it then walks up the path to the highest
 * ancestor that is not a prefix of any FSP folder. That ancestor is the folder to suppress. The
 * two static helpers test whether a path is a prefix of, or has a prefix in, a list.
 */
package com.velrator.cdt.ddsc.internal.contentgen.builder;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleFileDetails;
import com.velrator.cdt.ddsc.packs.utils.FSPPackUtils;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * DDSC Folder Suppression Helper
 */
public class DDSCFolderSuppressionHelper
{

    private IDeviceFamilyContext fFamilyContext;

    private FSPPackUtils fFspUtil;

    public DDSCFolderSuppressionHelper(IDeviceFamilyContext deviceFamilyContext)
    {
        this.fFamilyContext = deviceFamilyContext;
        this.fFspUtil = new FSPPackUtils(fFamilyContext);
    }

    /**
     * An empty component list yields an empty set.
     */
    public Set<IPath> getProjectFoldersForWarningSuppression(List<IModuleDetails> selectedComponents)
    {
        Set<IPath> foldersFSP = new HashSet<>();
        Set<IPath> foldersCompanion = new HashSet<>();

        for (IModuleDetails component : selectedComponents)
        {
            getGroupedSourceFoldersFromComponent(component, foldersFSP, foldersCompanion);
        }

        return getProjectFoldersForWarningSuppression(foldersFSP, foldersCompanion);
    }

    /**
     * Worked example: companion a/b/c, FSP {a/x}. a/b/c and a/b are not prefixes of a/x, so
     * lastSubPath becomes a/b. Then a is a prefix, the loop stops, and a/b is added. With no FSP
     * overlap, the walk ends at the first segment, here a.
     */
    public Set<IPath> getProjectFoldersForWarningSuppression(Set<IPath> foldersFSP, Set<IPath> foldersCompanion)
    {
        Set<IPath> suppressedPaths = new HashSet<>();

        for (IPath folderCompanion : foldersCompanion)
        {
            // Check for this companion folder of the parentmost folder prefix of this path that
            // is not a prefix of an FSP (EP or Velrator) folder;
            // this is a 'possible' folder to suppress.

            IPath lastSubPath = null;
            IPath subPath = folderCompanion;
            boolean matched = false;

            // Stopping at zero segments keeps the empty path from being tested, since it would be
            // a prefix of every FSP folder.
            while ((subPath.segmentCount() > 0) && (!matched))
            {

                for (IPath folderFSP : foldersFSP)
                {
                    if (subPath.isPrefixOf(folderFSP))
                    {
                        matched = true;
                        break;
                    }
                }

                if (!matched)
                {
                    lastSubPath = subPath;
                    subPath = subPath.removeLastSegments(1);
                }
            }

            // Stays null when the companion folder itself equals or is a prefix of an FSP folder,
            // so nothing is suppressed for it.
            if (lastSubPath != null)
            {
                suppressedPaths.add(lastSubPath);
            }
        }

        return suppressedPaths;
    }

    /**
     * An equal path counts as an ancestor here, since isPrefixOf accepts it; an empty list returns
     * false.
     */
    public static boolean isAncestorOfAnyPaths(IPath path, List<IPath> paths)
    {
        for (IPath pathNext : paths)
        {
            if (path.isPrefixOf(pathNext))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Same test with the roles swapped, so an equal path also counts as a descendant.
     */
    public static boolean isDescendantOfAnyPaths(IPath path, List<IPath> paths)
    {
        for (IPath pathNext : paths)
        {
            if (pathNext.isPrefixOf(path))
            {
                return true;
            }
        }
        return false;
    }

    private void getGroupedSourceFoldersFromComponent(IModuleDetails component, Set<IPath> foldersFSP,
        Set<IPath> foldersCompanion)
    {
        // Pack type is decided per component, so all of its folders go into one of the two sets.
        boolean isCompanionPack = fFspUtil.isFSPCompanionPack(component.getParentPackName());

        for (ModuleFileDetails fileDetails : component.getFiles())
        {
            // Include files are skipped, so only source folders are considered.
            if (!fileDetails.isInclude())
            {
                IPath pathFile = new Path(fileDetails.getFilePathName());

                // A bare file name has no parent folder and is skipped.
                if (pathFile.segmentCount() > 1)
                {
                    if (isCompanionPack)
                    {
                        // Companion pack folder
                        foldersCompanion.add(pathFile.removeLastSegments(1));
                    }
                    else
                    {
                        // FSP (EP or Velrator) pack folder.
                        foldersFSP.add(pathFile.removeLastSegments(1));
                    }
                }
            }
        }
    }

}
