package com.velrator.cdt.dialogsdk.ui.project;

import com.velrator.cdt.dialogsdk.ui.wizard.DialogSDKProjectImportPage;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * ProjectContentProvider gives the project tree of the Dialog SDK project import page its
 * elements: the projects found under the chosen path, as a flat list.
 */
public class ProjectContentProvider implements ITreeContentProvider {

    // DialogSDKProjectImportPage holds the projects found
    private DialogSDKProjectImportPage dialogSDKProjectImportPage;

    /**
     * @param dialogSDKProjectImportPage the page whose projects are listed
     */
    public ProjectContentProvider(DialogSDKProjectImportPage dialogSDKProjectImportPage) {
        this.dialogSDKProjectImportPage = dialogSDKProjectImportPage;
    }

    @Override
    public Object[] getElements(Object inputElement) {
        return dialogSDKProjectImportPage.getProjects();
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        return new Object[0];
    }

    @Override
    public Object getParent(Object element) {
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        return false;
    }
}
