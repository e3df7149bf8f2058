package com.velrator.cdt.synergy.pagecommon.pages;

import com.velrator.cdt.synergy.pagecommon.settings.SynergyReportRecord;
import com.velrator.cdt.synergy.pagecommon.ui.SelectionProviderIntermediate;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.editor.FormEditor;
import org.w3c.dom.Document;

/**
 * Editor-side page lifecycle. Call initialize first, then openContent, then openPagesCompleted,
 * and dispose last.
 */
public interface IConfigurationPageSession extends IConfigurationPage {

	/**
	 * This should be the first call after object is created.
	 * <p>
	 * This is the time the object should connect to the required elements of the editor, but not read
	 * or write the editor content.
	 */
	void initialize(SelectionProviderIntermediate provider, IEditorPageSupport editorSupport, FormEditor parentEditor);

	/**
	 * Should be called at the time of initializing the UI for this page
	 */
	void openContent(Document xmlEditorData);

	/**
	 * For any deferred operation of loading content (e.g. triggering jobs).
	 *
	 */
	void openContentDeferred();

	/**
	 * Called once the page and contained editor parts have been created.
	 * This can be used by extended classes to set the initial content in the page.
	 */
	void openPagesCompleted();

	/**
	 * For any deferred operation for openPagesCompleted.
	 */
	void openPagesCompletedDeferred();

	/**
	 * This method can be used to control whether page can be hidden or not.
	 * @return false if this page should not be hidden.
	 */
	boolean canBeHidden();

	/**
	 * Writes page state into the editor XML. Problems are added as children of the given report
	 * record.
	 */
	void saveContent(Document xmlEditorData, SynergyReportRecord record);

	void applyChanges();

	/**
	 * This is a replacement for page activation/deactivation notifications that the page editor framework should provide.
	 * @param pageActivate
	 */
	void notifyPageActivated(boolean pageActivate);

	void notifyParentEditorClosed();

	IEditorPart getPageEditor();

	boolean isDirty();

	String getPageSummaryDescription ();

	/**
	 * The flag selects between the full status text and a shorter form.
	 */
	String getPageSummaryStatus (boolean bFullStatusRequired);

	/**
	 * Priority used to order page summaries.
	 */
	int getPageSummaryPriority ();

	/**
	 * Pass the focus request to main control; Typically called by an active page's Editor.
	 */
	void setFocus();

	/**
	 * Dispose of any resources allocated
	 */
	void dispose();

}
