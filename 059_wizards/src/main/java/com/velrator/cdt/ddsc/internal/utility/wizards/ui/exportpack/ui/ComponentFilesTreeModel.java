package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui;

import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleFileDetails;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.FilesTreeModel;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.TreeModelNode;

import java.util.List;

/**
 * Component Files Tree Model.
 */
public class ComponentFilesTreeModel extends FilesTreeModel {
    
    public ComponentFilesTreeModel(TreeModelNode root) {
        super(root);
    }
    
    /**
     * Get the module details tree model.
     * @param module Module details to be put in a tree model.
     * @return Tree model to represent the module parameter.
     */
    public static ComponentFilesTreeModel getFilesTreeModel(ModuleDetails module) {
        // The root node has no parent and is labelled with the module display string; it is never
        // shown, as the content provider lists only its children.
        ComponentFilesTreeModel treeModel = new ComponentFilesTreeModel(new TreeModelNode(null, module.getDisplayString()) );
        
        // 1. convert module files to tree items
        convertFileDetailsToTree(treeModel, module.getFiles());
        
        // 2. convert libraries to tree items
        convertLibrariesToTree(treeModel, module.getLibraryFiles());
        
        return treeModel;
    }
    
    /**
     * Get the Module Include directories tree model.
     * @param module Module details to be put in a tree model.
     * @return Tree model to represent the module parameter.
     */
    public static ComponentFilesTreeModel getIncludesTreeModel(ModuleDetails module) {
        ComponentFilesTreeModel treeModel = new ComponentFilesTreeModel(new TreeModelNode(null, module.getDisplayString()));
        // convert include files list to tree items
        convertIncludesToTree(treeModel, module.getSourceIncludeDirectories());
        
        return treeModel;
    }
    
    
    /**
     * Both file and library lists are laid out by their path, so they can share folders under the
     * same root.
     */
    private static void convertFileDetailsToTree(ComponentFilesTreeModel parentTree, List<ModuleFileDetails> moduleFiles) {
        if (moduleFiles == null || moduleFiles.isEmpty()) {
            return;
        }
        
        for (ModuleFileDetails moduleFile : moduleFiles) {
            parentTree.addPathInternal(moduleFile.getFilePathName(), parentTree.getTreeRoot(), moduleFile);
        }
    }
    
    private static void convertLibrariesToTree(ComponentFilesTreeModel parentTree, List<ModuleFileDetails> moduleFiles) {
        if (moduleFiles == null || moduleFiles.isEmpty()) {
            return;
        }
        
        for (ModuleFileDetails moduleFile : moduleFiles) {
            parentTree.addPathInternal(moduleFile.getFilePathName(), parentTree.getTreeRoot(), moduleFile);
            
        }
    }
    
    private static void convertIncludesToTree(ComponentFilesTreeModel parentTree, List<ModuleFileDetails> moduleFiles) {
        
        if (moduleFiles == null || moduleFiles.isEmpty()) {
            return;
        }
        
        for (ModuleFileDetails moduleFile : moduleFiles) {
            // Includes are added by file name rather than split into a path of folders, giving a
            // flat list under the root.
            parentTree.addFileNameInternal(moduleFile.getFilePathName(), parentTree.getTreeRoot(), moduleFile);
            
        }
    }

}
