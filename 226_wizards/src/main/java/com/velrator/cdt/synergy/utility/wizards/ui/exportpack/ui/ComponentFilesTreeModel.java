package com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui;

import com.velrator.cdt.synergy.packs.model.ModuleDetails;
import com.velrator.cdt.synergy.packs.model.ModuleFileDetails;
import com.velrator.cdt.synergy.utility.wizards.ui.common.FilesTreeModel;
import com.velrator.cdt.synergy.utility.wizards.ui.common.TreeModelNode;

import java.util.List;

/**
 * This model class manages data being displayed in the trees for module files and include directories.
 */
public class ComponentFilesTreeModel extends FilesTreeModel {
    /**
     * Class constructor.
     */
    public ComponentFilesTreeModel(TreeModelNode root) {
        super(root);
    }

    /**
     * Creates ComponentFilesTreeModel object representing the entire tree for the module files data.
     */
    public static ComponentFilesTreeModel getFilesTreeModel(ModuleDetails module) {
        // Root of the tree
        ComponentFilesTreeModel treeModel = new ComponentFilesTreeModel(new TreeModelNode(null, module.getDisplayString()));

        // Convert module files into the tree
        convertFileDetailsToTree(treeModel, module.getFiles());

        // Convert library files into the tree
        convertLibrariesToTree(treeModel, module.getLibraryFiles());

        // Module files and library files hang off the same root, so one tree shows sources and
        // libraries together.
        return treeModel;
    }

    /**
     * Creates ComponentFilesTreeModel object representing the entire tree for module include files.
     */
    public static ComponentFilesTreeModel getIncludesTreeModel(ModuleDetails module) {
        // Root of the tree
        ComponentFilesTreeModel treeModel = new ComponentFilesTreeModel(new TreeModelNode(null, module.getDisplayString()));

        // Convert module includes into the tree
        convertIncludesToTree(treeModel, module.getSourceIncludeDirectories());

        return treeModel;
    }

    /**
     * Converts module files into the tree model.
     */
    private static void convertFileDetailsToTree(ComponentFilesTreeModel parentTree, List<ModuleFileDetails> moduleFiles) {
        // A null or empty list adds nothing, leaving the tree with only its root, labelled with
        // the module's display string.
        if ((moduleFiles == null) || (moduleFiles.isEmpty() == true)) {
            return;
        }

        for (ModuleFileDetails moduleFile : moduleFiles) {
            // Each file is inserted under the root with its details as node data, which the label
            // provider and sorter read back as ModuleFileDetails.
            parentTree.addPathInternal(moduleFile.getFilePathName(), parentTree.getTreeRoot(), moduleFile);
        }
    }

    /**
     * Converts library files into the tree model.
     */
    private static void convertLibrariesToTree(ComponentFilesTreeModel parentTree, List<ModuleFileDetails> moduleFiles) {
        if ((moduleFiles == null) || (moduleFiles.isEmpty() == true)) {
            return;
        }

        for (ModuleFileDetails moduleFile : moduleFiles) {
            parentTree.addPathInternal(moduleFile.getFilePathName(), parentTree.getTreeRoot(), moduleFile);
        }
    }

    /**
     * Converts source includes into the tree model.
     */
    private static void convertIncludesToTree(ComponentFilesTreeModel parentTree, List<ModuleFileDetails> moduleFiles) {
        if ((moduleFiles == null) || (moduleFiles.isEmpty() == true)) {
            return;
        }

        for (ModuleFileDetails moduleFile : moduleFiles) {
            // Include entries go through addFileNameInternal rather than the addPathInternal used
            // for the files tree.
            parentTree.addFileNameInternal(moduleFile.getFilePathName(), parentTree.getTreeRoot(), moduleFile);
        }
    }
}
