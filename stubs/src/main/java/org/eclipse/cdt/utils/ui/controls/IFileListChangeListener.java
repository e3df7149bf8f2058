/* Stand-in for Eclipse CDT's UI controls (org.eclipse.cdt.utils.ui.controls.IFileListChangeListener):
 * told the list's items before and after each change. */
package org.eclipse.cdt.utils.ui.controls;

public interface IFileListChangeListener {

	void fileListChanged(FileListControl fileList, String[] oldValue, String[] newValue);
}
