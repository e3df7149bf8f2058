package com.velrator.cdt.ddsc.pagecommon.pages;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.DDSCReportRecord;
import com.velrator.cdt.ddsc.pagecommon.ui.SelectionProviderIntermediate;

import java.util.Map;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.editor.FormEditor;
import org.w3c.dom.Document;

/**
 * Editor-side page lifecycle. Call initialize first, then openContent (and openSecureContent),
 * then openPagesCompleted, and dispose last.
 */
public interface IConfigurationPageSession extends IConfigurationPage {

	/**
	 * This should be the first call after object is created: the page connects to the editor, but
	 * does not read or write the editor content yet.
	 */
	void initialize(SelectionProviderIntermediate provider, IEditorPageSupport editorSupport, FormEditor parentEditor);

	/**
	 * Should be called at the time of initializing the UI for this page
	 */
	void openContent(Document xmlEditorData);

	/**
	 * Hands the page the secure and core fragments of the configuration and the zone assignments.
	 * Pages that keep nothing in those fragments ignore them.
	 */
	default void openSecureContent(Document secureFragment, Document coreFragment, ICmsisZoneAssignments azone) {
		// pages without secure content ignore it
	}

	/**
	 * For any deferred operation of loading content (e.g. triggering jobs).
	 */
	void openContentDeferred();

	/**
	 * Called once the page and contained editor parts have been created.
	 */
	void openPagesCompleted();

	/**
	 * For any deferred operation for openPagesCompleted.
	 */
	void openPagesCompletedDeferred();

	/**
	 * @return false if this page should not be hidden.
	 */
	boolean canBeHidden();

	/**
	 * Writes page state into the configuration document and its secure and core fragments.
	 * Problems are added as children of the given report record.
	 */
	void saveContent(Document xmlEditorData, Document secureFragment, Document coreFragment, DDSCReportRecord record);

	void applyChanges();

	/**
	 * Tells the page the board of the configuration changed to the one with the given label.
	 */
	default void setBoard(String boardLabel) {
		// pages that show nothing board specific ignore it
	}

	/**
	 * Page activation/deactivation notification from the hosting editor.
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

	/**
	 * Selects the element that the given properties name (for example a configuration, module and
	 * property id); a page with nothing to select ignores the call.
	 */
	default void setSelection(Map<String, Object> selectionProperties) {
	}

}
