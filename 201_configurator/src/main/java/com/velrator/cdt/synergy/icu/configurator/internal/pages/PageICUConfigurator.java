/*
 * Hosts the ICU page of a configuration editor. It builds an IcuConfiguration from the board and
 * component settings, loads it from the project document plus any imported fragments, and shows it
 * as an editable tree of interrupt groups and nodes. The calls must come in order:
 * setConfigurationSettingsProvider and initialize first, then openContent and openContentDeferred,
 * and finally createContents, which needs the loaded model. Each edit in the tree changes the
 * model in place, marks the page dirty and republishes the model under the icuConfig setting.
 * Property change events keep the model and tree in step with board and component changes made
 * elsewhere.
 */
package com.velrator.cdt.synergy.icu.configurator.internal.pages;

import com.velrator.cdt.synergy.configurator.model.icu.IIcuGroupContainer;
import com.velrator.cdt.synergy.configurator.model.icu.IcuConfiguration;
import com.velrator.cdt.synergy.configurator.model.icu.IcuGroup;
import com.velrator.cdt.synergy.configurator.model.icu.IcuMode;
import com.velrator.cdt.synergy.configurator.model.icu.IcuNode;
import com.velrator.cdt.synergy.configurator.model.icu.IcuOption;
import com.velrator.cdt.synergy.configurator.model.utils.ReversedListIterator;
import com.velrator.cdt.synergy.icu.configurator.Activator;
import com.velrator.cdt.synergy.pagecommon.pages.IConfigurationPageSession;
import com.velrator.cdt.synergy.pagecommon.pages.IEditorPageSupport;
import com.velrator.cdt.synergy.pagecommon.pages.IWizardPageSupport;
import com.velrator.cdt.synergy.pagecommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.synergy.pagecommon.settings.SynergyReportRecord;
import com.velrator.cdt.synergy.pagecommon.ui.SelectionProviderIntermediate;
import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;
import com.velrator.cdt.synergy.pagecommon.utils.CommonUiUtils;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.w3c.dom.Document;

public class PageICUConfigurator implements IConfigurationPageSession {

	private static final int SUMMARY_PAGE_ORDER_PRIORITY = 0;
	private static final String pageId = "ICUConfigurator";
	private static final String pageName = "ICU";
	private static final String pageDescription = "Configure your ICU settings.";
	private static final String pageIdPreceding = "MessagingConfigurator";
	private static final String pageSummaryDescription = "  + Allows configuration of interrupts";
	private IConfigurationSettingsProvider fSettingsProvider = null;

	private TreeViewer fIcuViewer;

	private FormEditor parentEditor = null;
	private IEditorPageSupport fParentCallback = null;
	private IWizardPageSupport wizardPageCallback = null;
	/**
	 * Read by isDirty and changed through setDirty, so the parent editor is told of each change.
	 */
	boolean isDirty = false;

	/**
	 * Null until openContentDeferred runs; several handlers check it so they can run before the
	 * content is opened.
	 */
	private IcuConfiguration fConfig;
	private Document fDocument;

	/**
	 * Fragments that arrive before the model exists; openContentDeferred loads them after the main
	 * document, in arrival order.
	 */
	private List<Document> fImportFragments = new ArrayList<>();

	@Override
	public boolean canFlipToNextPage() {
		return true;
	}

	public void validate() {

	}

	@Override
	public void setConfigurationSettingsProvider(IConfigurationSettingsProvider settingsProvider) {
		this.fSettingsProvider = settingsProvider;
	}

	@Override
	public void setConfigurationPageSupport(IWizardPageSupport wizardPageSupport) {
		this.wizardPageCallback = wizardPageSupport;
	}

	@Override
	public void initialize(SelectionProviderIntermediate selectionProvider, IEditorPageSupport parentCallback,
			FormEditor parentEditor) {
		fParentCallback = parentCallback;
		this.parentEditor = parentEditor;
	}

	/**
	 * Builds a fresh model from the current settings. The components are passed to init only when
	 * that setting exists, and the board is selected after that step in both cases.
	 */
	private IcuConfiguration createIcuConfig() {
		String boardName = ((String) fSettingsProvider.getSetting("#Board#"));
		@SuppressWarnings("unchecked")
		List<AvailableSynergyComponent> components = ((List<AvailableSynergyComponent>) fSettingsProvider
				.getSetting("#AvailableSynergyComponents#"));
		IcuConfiguration config = new IcuConfiguration();
		if (components != null) {
			config.init(components);
		}
		config.selectBoard(boardName);
		return config;
	}

	@Override
	public void openContent(Document document) {
		// Only keeps the document; parsing is left to openContentDeferred.
		fDocument = document;
	}

	@Override
	public void openContentDeferred() {
		fConfig = createIcuConfig();
		fConfig.load(fDocument);
		for (Document fragment : fImportFragments) {
			fConfig.load(fragment);
		}
		// Publishes the loaded model so that other readers of the icuConfig setting see it.
		fSettingsProvider.putSetting("icuConfig", fConfig);
	}

	@Override
	public void openPagesCompleted() {

	}

	@Override
	public void openPagesCompletedDeferred() {

	}

	@Override
	public boolean canBeHidden() {
		// In effect, the page can be hidden when the SSP version is 1.2.0 or higher (see
		// haveIcuConfiguration).
		return !haveIcuConfiguration();
	}

	@Override
	public void saveContent(Document document, SynergyReportRecord report) {
		fConfig.save(document);
		// Clearing the flag after the model is written also notifies the parent editor.
		setDirty(false);
	}

	@Override
	public Control createContents(Composite parent) {
		// Requires openContentDeferred to have run: fConfig is republished here, and its selected
		// board becomes the tree input further down.
		fSettingsProvider.putSetting("icuConfig", fConfig);
		parent.setLayout(new FillLayout());

		Composite wrapper = CommonUiUtils.createAdaptedComposite(getToolkit(), parent, SWT.NONE);
		GridLayout wrapperLayout = new GridLayout();
		wrapperLayout.marginWidth = 0;
		wrapperLayout.marginHeight = 0;
		wrapper.setLayout(wrapperLayout);

		Composite composite = CommonUiUtils.createAdaptedComposite(getToolkit(), wrapper, SWT.NONE);
		TreeColumnLayout treeColumnLayout = new TreeColumnLayout();
		composite.setLayout(treeColumnLayout);
		// Zero size hints with grab on both axes keep the tree's preferred size from enlarging the
		// wrapper, so the tree takes only the space the grid gives it.
		GridData compositeData = new GridData(SWT.FILL, SWT.FILL, true, true);
		compositeData.widthHint = 0;
		compositeData.heightHint = 0;
		composite.setLayoutData(compositeData);

		fIcuViewer = new TreeViewer(composite, SWT.FULL_SELECTION);
		fIcuViewer.getTree().setLinesVisible(true);
		fIcuViewer.getTree().setHeaderVisible(true);

		TreeViewerColumn keyColumn = new TreeViewerColumn(fIcuViewer, SWT.LEFT);
		keyColumn.getColumn().setText("Interrupt");
		// Weights of 3:1:1 give the Interrupt column three fifths of the width and the other two
		// columns one fifth each.
		treeColumnLayout.setColumnData(keyColumn.getColumn(), new ColumnWeightData(3));

		TreeViewerColumn valueColumn = new TreeViewerColumn(fIcuViewer, SWT.LEFT);
		valueColumn.getColumn().setText("Priority");
		treeColumnLayout.setColumnData(valueColumn.getColumn(), new ColumnWeightData(1));

		TreeViewerColumn modeColumn = new TreeViewerColumn(fIcuViewer, SWT.LEFT);
		modeColumn.getColumn().setText("Mode");
		treeColumnLayout.setColumnData(modeColumn.getColumn(), new ColumnWeightData(1));

		valueColumn.setEditingSupport(new EditingSupport(fIcuViewer) {

			// One combo editor is created lazily and shared by all rows; getValue replaces its
			// items for each element.
			ComboBoxCellEditor fEditor = null;

			@Override
			protected CellEditor getCellEditor(Object element) {
				if (fEditor == null) {
					// Starts with a single empty item; getValue fills in the real options.
					fEditor = new ComboBoxCellEditor((Composite) fIcuViewer.getControl(), new String[] { new String() },
							SWT.DROP_DOWN | SWT.READ_ONLY);
				}
				return fEditor;
			}

			@Override
			protected boolean canEdit(Object element) {
				return ((element instanceof IcuNode));
			}

			// Lists the node's options in list order and returns the index of the current
			// selection, falling back to 0 if no option equals it. For example, options Low, Mid
			// and High with Mid selected give the items [Low, Mid, High] and index 1.
			@Override
			protected Object getValue(Object element) {
				IcuNode node = (IcuNode) element;
				String[] items = new String[node.getOptions().size()];
				int index = 0;
				int selectionIndex = 0;
				for (IcuOption option : node.getOptions()) {
					items[index] = option.getDisplay();
					if (option.equals(node.getSelection())) {
						selectionIndex = index;
					}
					index++;
				}
				fEditor.setItems(items);
				return selectionIndex;
			}

			@Override
			protected void setValue(Object element, Object value) {
				IcuNode node = (IcuNode) element;
				// The combo returns an index into the items built in getValue, which follow
				// getOptions order, so index 2 maps back to the third option.
				node.selectOption(node.getOptions().get(((Integer) value).intValue()));
				// Refreshes only this row's labels, because the model was already changed in
				// place.
				fIcuViewer.update(node, null);
				setDirty(true);
				fSettingsProvider.putSetting("icuConfig", fConfig);
			}

		});

		modeColumn.setEditingSupport(new EditingSupport(fIcuViewer) {

			ComboBoxCellEditor fEditor = null;

			@Override
			protected CellEditor getCellEditor(Object element) {
				if (fEditor == null) {
					fEditor = new ComboBoxCellEditor((Composite) fIcuViewer.getControl(), new String[] { new String() },
							SWT.DROP_DOWN | SWT.READ_ONLY);
				}
				return fEditor;
			}

			@Override
			protected boolean canEdit(Object element) {
				// Nodes with an empty mode list cannot be edited in this column.
				return (element instanceof IcuNode && !((IcuNode) element).getModes().isEmpty());
			}

			@Override
			protected Object getValue(Object element) {
				// Uses the same index mapping as the priority editor, over getModes and the node's
				// current mode, with 0 as the fallback.
				IcuNode node = (IcuNode) element;
				String[] items = new String[node.getModes().size()];
				int index = 0;
				int modeIndex = 0;
				for (IcuMode mode : node.getModes()) {
					items[index] = mode.getDisplay();
					if (mode.equals(node.getMode())) {
						modeIndex = index;
					}
					index++;
				}
				fEditor.setItems(items);
				return modeIndex;
			}

			@Override
			protected void setValue(Object element, Object value) {
				IcuNode node = (IcuNode) element;
				node.selectMode(node.getModes().get(((Integer) value).intValue()));
				fIcuViewer.update(node, null);
				setDirty(true);
				fSettingsProvider.putSetting("icuConfig", fConfig);
			}

		});

		fIcuViewer.setContentProvider(new IcuContentProvider());
		fIcuViewer.setLabelProvider(new IcuLabelProvider());
		// The tree root is the selected board; expansion then opens the groups that hold
		// non-default choices.
		fIcuViewer.setInput(fConfig.getSelectedBoard());
		expandNonDefaultGroupContainers();
		return wrapper;
	}

	@Override
	public void generateProjectContent(ISynergyProject project, Document configDoc) {
		try {
			Path headerPath = new Path("synergy_cfg/ssp_cfg/bsp/bsp_irq_cfg.h");
			fConfig.exportHeaderFile(headerPath, project);
		} catch (IOException e) {
			// An I/O failure is only logged, so project generation goes on without the header.
			Activator.logException(e);
		}
	}

	@Override
	public void propertyChangeNotication(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("#Board#")) {
			if (evt.getNewValue() instanceof String) {
				String board = (String) evt.getNewValue();
				// A board change is applied only once both the model and the tree exist.
				if ((fConfig != null) && (fIcuViewer != null)) {
					fConfig.selectBoard(board);
					updateIcuViewer();
				}
			}
		} else if (evt.getPropertyName().equals("#AvailableSynergyComponents#")) {
			if (evt.getNewValue() instanceof List) {
				@SuppressWarnings("unchecked")
				List<AvailableSynergyComponent> components = (List<AvailableSynergyComponent>) evt.getNewValue();
				if (fConfig != null) {
					// A true result from setModules marks the page dirty; the model is updated
					// even when no tree exists yet.
					if (fConfig.setModules(components)) {
						setDirty(true);
					}
					// The tree is refreshed later on the UI thread; updateIcuViewer repeats the
					// null checks because the viewer may still not exist by then.
					Display.getDefault().asyncExec(new Runnable() {

						public void run() {
							updateIcuViewer();
						}
					});
				}
			}
		} else if (evt.getPropertyName().equals("icuNodeUpdate")) {
			if (fIcuViewer != null) {
				// Relabels the single element carried as the event's new value.
				fIcuViewer.update(evt.getNewValue(), null);
			}
		} else if ((evt.getPropertyName().equals("ImportConfigurationFragment"))
				&& ((evt.getNewValue() instanceof Document))) {
			importConfigurationFragment((Document) evt.getNewValue());
		}
	}

	/**
	 * Resetting the input rebuilds the tree from the current board, so the expansion is recomputed
	 * afterwards.
	 */
	private void updateIcuViewer() {
		if ((fIcuViewer != null) && (fConfig != null)) {
			fIcuViewer.setInput(fConfig.getSelectedBoard());
			expandNonDefaultGroupContainers();
		}
	}

	@Override
	public String getPageId() {
		return pageId;
	}

	@Override
	public String getPageName() {
		return pageName;
	}

	@Override
	public String getPageShortName() {
		return getPageName();
	}

	@Override
	public String getPageDescription() {
		return pageDescription;
	}

	@Override
	public String getPageIdPreceding() {
		return pageIdPreceding;
	}

	@Override
	public ImageDescriptor getIcon() {
		return null;
	}

	@Override
	public void setFocus() {
		if (fIcuViewer != null) {
			if (fIcuViewer.getControl() != null) {
				fIcuViewer.getControl().setFocus();
			}
		}
	}

	@Override
	public void notifyPageActivated(boolean pageActivated) {
		if (pageActivated) {
			setFocus();
		}
	}

	@Override
	public IEditorPart getPageEditor() {
		return null;
	}

	@Override
	public String getPageSummaryDescription() {
		return pageSummaryDescription;
	}

	@Override
	public int getPageSummaryPriority() {
		return 0;
	}

	@Override
	public int getMessageType() {
		return 0;
	}

	@Override
	public String getPageSummaryStatus(boolean forWizard) {
		return null;
	}

	@Override
	public boolean isDirty() {
		return isDirty;
	}

	/**
	 * Requires initialize to have supplied the parent callback, which is notified on every call,
	 * even when the flag does not change.
	 */
	protected void setDirty(boolean dirty) {
		isDirty = dirty;
		fParentCallback.notifyDirtyChanged(this);
	}

	protected FormToolkit getToolkit() {
		if (parentEditor != null) {
			return parentEditor.getToolkit();
		}
		return null;
	}

	@Override
	public void applyChanges() {
		// All changes are already applied immediately
	}

	@Override
	public String getMessage() {
		return null;
	}

	@Override
	public void notifyParentEditorClosed() {

	}

	@Override
	public void dispose() {
	}

	@Override
	public Image getPageImage() {
		return null;
	}

	/**
	 * Before openContentDeferred, the fragment is queued; after it, the fragment is loaded
	 * straight into the live model.
	 */
	private void importConfigurationFragment(Document document) {
		if (fConfig == null) {
			fImportFragments.add(document);
		} else {
			fConfig.load(document);
		}
	}

	/**
	 * Walks the group tree depth first and returns whether this container should be expanded. That
	 * is true when any child group is expanded, or, for a group, when one of its own nodes has a
	 * non-default selection. Containers that qualify are added after their descendants, so the
	 * list runs innermost first. For example, board > A > B with a changed node in B gives [B, A,
	 * board].
	 */
	private boolean findNonDefaultGroups(IIcuGroupContainer container, List<IIcuGroupContainer> groups) {
		boolean expanded = false;
		if (container != null) {
			for (IcuGroup group : container.getGroups()) {
				if (findNonDefaultGroups(group, groups) == true) {
					expanded = true;
				}
			}
			// A container already opened by a child group skips scanning its own nodes.
			if (!expanded && container instanceof IcuGroup) {
				for (IcuNode node : ((IcuGroup) container).getNodes()) {
					if (!node.hasDefaultSelection()) {
						expanded = true;
						break;
					}
				}
			}
			if (expanded) {
				groups.add(container);
			}
		}
		return expanded;
	}

	private void expandNonDefaultGroupContainers() {
		List<IIcuGroupContainer> groups = new ArrayList<IIcuGroupContainer>();
		// Containers that are not groups, such as a board root, can only be added through their
		// child groups.
		findNonDefaultGroups((IIcuGroupContainer) fIcuViewer.getInput(), groups);
		// Reversing the post-order list expands the outer containers before the groups inside
		// them, e.g. board, then A, then B.
		ReversedListIterator<IIcuGroupContainer> containerIterator = new ReversedListIterator<IIcuGroupContainer>(
				groups);
		for (IIcuGroupContainer group : containerIterator) {
			fIcuViewer.setExpandedState(group, true);
		}
	}

	/**
	 * Returns false from SSP version 1.2.0 upwards and true below it. For example, version 1.1.0
	 * yields true, so canBeHidden reports that the page cannot be hidden.
	 */
	private boolean haveIcuConfiguration() {
		SynergyVersion versionMinNoIcu = SynergyVersion.getValidatedVersion("1.2.0");
		SynergyVersion version = SynergyVersion
				.getValidatedVersion(fSettingsProvider.getSettingString("#SSPVersion#"));
		if (SynergyVersion.isVersionEqualOrHigher(version, versionMinNoIcu)) {
			return false;
		} else {
			return true;
		}
	}
}
