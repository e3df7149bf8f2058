/*
 * Shows the debugged target's IO registers in two tabbed trees: one lists every register, and one
 * lists only the nodes the user has marked as selected. Both trees read the same IoRegisterModel.
 * When contextChanged gets a new memory context, it builds a command cache on the session
 * executor, works out the core, asks IoRegisterTargetManager for the matching model and passes it
 * to both viewers through updateDisplay. Resumed and suspended events decide whether the model may
 * read the target, and they clear the trees so the lazy rows ask for their values again. The
 * toolbar, view menu, context menus, drag and drop, and the find box with its history all act on
 * whichever tab is current, as told by the tab index. The constructor registers the listeners and
 * models, and dispose removes them.
 */
package com.velrator.cdt.debug.ioview.dsf.ui;

import com.velrator.cdt.debug.ioview.dsf.Activator;
import com.velrator.cdt.debug.ioview.dsf.action.CopyAction;
import com.velrator.cdt.debug.ioview.dsf.action.FindNextAction;
import com.velrator.cdt.debug.ioview.dsf.action.FindPreviousAction;
import com.velrator.cdt.debug.ioview.dsf.action.ShowAccessColumnAction;
import com.velrator.cdt.debug.ioview.dsf.action.ShowValueBinColumnAction;
import com.velrator.cdt.debug.ioview.dsf.model.CopyModel;
import com.velrator.cdt.debug.ioview.dsf.model.FindHistoryModel;
import com.velrator.cdt.debug.ioview.dsf.model.FindResultModel;
import com.velrator.cdt.debug.ioview.dsf.model.IORegisterModelNode;
import com.velrator.cdt.debug.ioview.dsf.model.IoRegisterModel;
import com.velrator.cdt.debug.ioview.dsf.model.IoRegisterTargetManager;
import com.velrator.cdt.debug.ioview.dsf.model.ModuleNode;
import com.velrator.cdt.debug.ioview.dsf.ui.informationcontrol.TreeViewerInformationPresenter;
import com.velrator.cdt.debug.ioview.dsf.utils.PrintIoRegisters;
import com.velrator.cdt.debug.ioview.dsf.utils.XmlIoMap;
import com.velrator.cdt.dsf.gdb.service.IMulticoreService;
import com.velrator.cdt.dsf.ui.views.AbstractDsfViewPart;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;

import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IMemory;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.command.BufferedCommandControl;
import org.eclipse.cdt.dsf.debug.service.command.CommandCache;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ControlContribution;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.AbstractReusableInformationControlCreator;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.ResourceManager;
import org.osgi.framework.BundleContext;

/**
 * Observes three sources: the active model as a java.util.Observer, the find-history model and the
 * target manager through property changes, and the ending of any DSF session. The IMemoryDMContext
 * type argument matches the class passed to super and the parameter type of contextChanged.
 */
public class IoRegisterView extends AbstractDsfViewPart<IMemory.IMemoryDMContext>
		implements Observer, PropertyChangeListener, DsfSession.SessionEndedListener{
	/**
	 * Column indices in the order createPartControl creates the columns: Name 0, Value 1, ValueBin
	 * 2, Address 3, Access 4, Description 5. Reordering the columns means changing these indices
	 * as well.
	 */
	private static final int LOCATION_OF_VALUE_BIN_COLUMN = 2;
	private static final int LOCATION_OF_ACCESS_COLUMN = 4;
	private static final int LOCATION_OF_DESCRIPTION_COLUMN = 5;
	/**
	 * Number of space characters whose rendered width becomes the width of a visible description
	 * column.
	 */
	private static final int WIDTH_OF_DESCRIPTION_COLUMN = 100;
	// Extra width added to the width of a column's header text.
	private static final int PADDING_WIDTH = 15;
	/**
	 * Appended to the plugin id to form the single id under which both tree context menus are
	 * registered.
	 */
	private static final String IO_REGISTER_CONTEXT_MENU_ID = "#IoRegisterContextMenu";
	/**
	 * Model for the current context, or null when there is none. It is assigned on the session
	 * executor thread inside contextChanged and read by UI code and actions.
	 */
	private IoRegisterModel activeModel;
	/**
	 * A new cache is built on every accepted context change and passed to the new model as its
	 * command cache.
	 */
	private CommandCache fCommandCache;
	/**
	 * Last memory context accepted by contextChanged. It is compared with incoming contexts to
	 * skip repeats, and dispose uses it to find the session to detach from.
	 */
	private IMemory.IMemoryDMContext dmContext;
	/**
	 * Creates the hover controls used by both tree viewers' information presenters. The true flag
	 * asks DefaultInformationControl for a resizable hover.
	 */
	private static class DefaultInformationControlCreator extends AbstractReusableInformationControlCreator {
		/*
		 * @see org.eclipse.jface.text.AbstractReusableInformationControlCreator#doCreateInformationControl(org.eclipse.swt.widgets.Shell)
		 */
		@Override
		public IInformationControl doCreateInformationControl(Shell shell) {
			return new DefaultInformationControl(shell, true);
		}
	}
	public static final String ID = "com.velrator.cdt.debug.ioview.dsf.ui.IoRegisterView"; //$NON-NLS-1$
	public static final String HELP_CONTEXT="com.velrator.cdt.debug.ioview.dsf.viewContext";
	/**
	 * Property names given to both viewers, matching the first five columns in the order they are
	 * created.
	 */
	private static final String[] COLUMN_PROPERTIES = { "Name", "Value", "ValueBin", "Address", "Access" };
	/**
	 * The Selected Registers tab is the second one created, so it has index 1; any other index is
	 * treated as the All Registers tab. getFindResultModel, setFindResultModel, getIORegsList and
	 * selectResult compare against the literal 1, which is the same value.
	 */
	public static final int SELECTED_REGISTER_TAB_INDEX = 1;

	private CTabFolder tabFolder;
	private CTabItem tbtmAllRegisters;
	private Tree allRegistersTree;
	private TreeViewer allRegistersTreeViewer;
	private TreeColumn allRegTrclmnName;
	private TreeViewerColumn allRegViewerClmnName;
	private TreeColumn allRegTrclmnAddress;
	private TreeColumn allRegTrclmnValueBin;
	private TreeViewerColumn allRegViewerClmnAddress;
	private TreeViewerColumn allRegViewerClmnValueBin;
	private TreeColumn allRegTrclmnValue;
	private TreeViewerColumn allRegViewerClmnValue;
	private TreeColumn allRegTrclmnAccess;
	private TreeViewerColumn allRegViewerClmnAccess;
	private Action collapseAllAction;
	private Action expandAllAction;
	private Action refreshAllAction;
	private CTabItem tbtmSelectedRegisters;
	private Action selectRegistersAction;
	private Tree selectedRegistersTree;
	private TreeViewer selectedRegistersTreeViewer;
	private TreeColumn selectRegTrclmnName;
	private TreeViewerColumn selectRegTrViewClmnName;
	private TreeColumn selectRegTrclmnAddress;
	private TreeViewerColumn selectRegTrViewClmnAddress;
	private TreeColumn selectRegTrclmnValue;
	private TreeViewerColumn selectRegTrViewClmnValue;
	private TreeColumn selectRegTrclmnAccess;
	private TreeViewerColumn selectRegTrViewClmnAccess;
	private Action findAction;
	private Action saveAction;
	private Action copyAction;
	private Action printAction;
	private DragSource dragSource;
	private DropTarget dropTarget;
	private Action removeSelectionAction;
	private Action addSelectionAction;
	private Action lockUpdateAction;
	/**
	 * Set by the suspended and resumed handlers and by contextChanged. Together with the lock
	 * checkbox it decides whether the model may update and whether save and print are enabled.
	 */
	private boolean sessionSuspended;
	private Action collapseOtherAction;
	private TreeColumn selectRegTrclmnValueBin;
	private TreeViewerColumn selectRegTrViewClmnValueBin;
	private IContributionItem findContributionItem;
	private Combo findTextbox;
	private FindNextAction findNextAction;
	private FindPreviousAction findPreviousAction;
	private TreeViewerColumn allRegViewerClmnDescription;
	private TreeColumn allRegTrclmnDescription;
	private TreeViewerColumn selectRegTrViewClmnDescription;
	private TreeColumn selectRegTrclmnDescription;
	private Action showValueBinColumn;
	private Action showAccessColumn;
	/**
	 * One find result per tab; getFindResultModel picks between the two fields according to the
	 * current tab.
	 */
	private FindResultModel findAllRegsResultModel;
	private FindResultModel findSelectedRegsModel;
	private FindHistoryModel historyModel;
	/**
	 * Maps each memory context to the core index string chosen for it. The whole map is handed to
	 * IoRegisterTargetManager after every put, so earlier contexts stay recorded.
	 */
	private HashMap<IDMContext,String> coreMap;

	/**
	 * Registers with the history model, the target manager and the session-ended notifications;
	 * dispose undoes all three registrations. The two find results and the history model are built
	 * here, before any controls exist.
	 */
	public IoRegisterView() {
		super(IMemory.IMemoryDMContext.class);
		setTitleImage(ResourceManager.getPluginImage("com.velrator.cdt.debug.ioview.dsf", "icons/IO_RegisterView.gif.ico"));
		sessionSuspended = false;
		findAllRegsResultModel = new FindResultModel();
		findSelectedRegsModel = new FindResultModel();
		historyModel = new FindHistoryModel();
		historyModel.addPropertyChangeListener(this);
		IoRegisterTargetManager.getInstance().addPropertyChangeListener(this);
		DsfSession.addSessionEndedListener(this);

	}
	@Override
	public void dispose() {
		// dmContext is only set after a context was accepted, so a view that never had a context
		// skips the session cleanup.
		if (dmContext != null) {
			DsfSession oldSession = DsfSession.getSession(dmContext.getSessionId());
			// Saves the find history into the session being left, so a later loadHistoryList for
			// that session can restore it.
			historyModel.saveHistoryList(oldSession);

			// The service event listener is removed through the session executor, as every other
			// listener removal in this class is done.
			oldSession.getExecutor().execute(new DsfRunnable() {
				@Override
				public void run() {
					oldSession.removeServiceEventListener(IoRegisterView.this);
				}
			});
		}

		historyModel.removePropertyChangeListener(this);
		IoRegisterTargetManager.getInstance().removePropertyChangeListener(this);
		DsfSession.removeSessionEndedListener(this);
		// Clears the selection provider installed at the end of createPartControl before the base
		// class disposes the part.
		getSite().setSelectionProvider(null);
		super.dispose();
	}
	/**
	 * Builds the two tabs, each holding a virtual tree viewer with six columns. It then installs
	 * the hovers and drag and drop, creates the actions and toolbar and menus, and starts with
	 * everything disabled until a context brings a model. createActions must run before
	 * initializeToolBar and initializeMenu, because both add the action fields.
	 */
	@Override
	public void createPartControl(Composite parent) {
		// Created here rather than in a field initializer, so contextChanged relies on this method
		// having run before it puts entries.
		coreMap = new HashMap<>();
		tabFolder = new CTabFolder(parent, SWT.BOTTOM);
		tabFolder.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				do_tabFolder_widgetSelected(e);
			}
		});
		tbtmAllRegisters = new CTabItem(tabFolder, SWT.NONE);
		tbtmAllRegisters.setText(IoViewMessages.IoRegisterView_tbtmAllRegistersItem_text);

		// SWT.VIRTUAL lets the lazy content provider fill rows on demand. For that reason,
		// clearAll(true) elsewhere is enough to make visible rows request fresh values.
		allRegistersTreeViewer = new TreeViewer(tabFolder, SWT.MULTI | SWT.FULL_SELECTION | SWT.VIRTUAL);
		allRegistersTreeViewer.setColumnProperties(COLUMN_PROPERTIES);
		// Hash lookup speeds up finding the tree item for an element, which setSelection,
		// refresh(element) and replace in selectResult depend on.
		allRegistersTreeViewer.setUseHashlookup(true);
		allRegistersTree = allRegistersTreeViewer.getTree();
		allRegistersTree.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				do_registersTree_widgetSelected(e);
			}
		});
		allRegistersTree.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {

			}
			@Override
			public void keyPressed(KeyEvent event) {
				 // MOD1 is Ctrl on most platforms and Command on macOS. The copy action is run
				 // directly from the key handler.
				 if (((event.stateMask & SWT.MOD1) != 0) && (event.keyCode == ('c')))  copyAction.run();
			}
		});
		tbtmAllRegisters.setControl( allRegistersTree );
		allRegistersTree.setLinesVisible(true);
		allRegistersTree.setHeaderVisible(true);

		allRegViewerClmnName = new TreeViewerColumn(allRegistersTreeViewer, SWT.NONE);
		allRegTrclmnName = allRegViewerClmnName.getColumn();
		allRegTrclmnName.setWidth(182);
		allRegTrclmnName.setText(IoViewMessages.IoRegisterView_allRegTrclmnName_text);

		allRegViewerClmnValue = new TreeViewerColumn(allRegistersTreeViewer, SWT.NONE);
		// The hex Value column and the binary ValueBin column both get editing support for
		// changing register contents.
		allRegViewerClmnValue.setEditingSupport(new IoRegisterHexContentEditingSupport(allRegistersTreeViewer));
		allRegTrclmnValue = allRegViewerClmnValue.getColumn();
		allRegTrclmnValue.setWidth(114);
		allRegTrclmnValue.setText(IoViewMessages.IoRegisterView_allRegTrclmnValue_text);

		allRegViewerClmnValueBin = new TreeViewerColumn(allRegistersTreeViewer, SWT.NONE);
		allRegViewerClmnValueBin.setEditingSupport(new IoRegisterBinContentEditingSupport(allRegistersTreeViewer));
		allRegTrclmnValueBin = allRegViewerClmnValueBin.getColumn();
		allRegTrclmnValueBin.setAlignment(SWT.RIGHT);
		// Starts hidden: a width of 0 and no resizing, so the user cannot drag it open.
		// displayValueBinColumn treats a width of 0 as hidden when it toggles the column.
		allRegTrclmnValueBin.setWidth(0);
		allRegTrclmnValueBin.setResizable(false);
		allRegTrclmnValueBin.setText(IoViewMessages.IoRegisterView_allRegTrclmnValueBin_text);

		allRegViewerClmnAddress = new TreeViewerColumn(allRegistersTreeViewer, SWT.NONE);
		allRegTrclmnAddress = allRegViewerClmnAddress.getColumn();
		allRegTrclmnAddress.setWidth(118);
		allRegTrclmnAddress.setText(IoViewMessages.IoRegisterView_allRegTrclmnAddress_text);

		allRegViewerClmnAccess = new TreeViewerColumn(allRegistersTreeViewer, SWT.NONE);
		allRegTrclmnAccess = allRegViewerClmnAccess.getColumn();
		// Hidden the same way as ValueBin; displayAccessColumn toggles it by checking for a width
		// of 0.
		allRegTrclmnAccess.setWidth(0);
		allRegTrclmnAccess.setResizable(false);
		allRegTrclmnAccess.setText(IoViewMessages.IoRegisterView_allRegTrclmnAccess_text);

		allRegViewerClmnDescription = new TreeViewerColumn(allRegistersTreeViewer, SWT.NONE);
		allRegTrclmnDescription = allRegViewerClmnDescription.getColumn();
		allRegTrclmnDescription.setText(IoViewMessages.IoRegisterView_allRegTrclmnDescription_text);
		// The description column's width is set asynchronously from the manager's stored
		// preference, so it takes effect after this method returns.
		displayAllRegDescriptionColumn(IoRegisterTargetManager.getInstance().isDescriptionColumnDisplayed());

		allRegistersTreeViewer.setContentProvider(new IoRegisterLazyContentProvider());
		allRegistersTreeViewer.setLabelProvider(new IoRegisterLabelProvider(allRegistersTreeViewer));

		tbtmSelectedRegisters = new CTabItem(tabFolder, SWT.NONE);
		tbtmSelectedRegisters.setText(IoViewMessages.IoRegisterView_tbtmSelectedRegisters_text);

		// Built the same way as the all-registers viewer, with the same column order, so the
		// LOCATION constants index both trees.
		selectedRegistersTreeViewer = new TreeViewer(tabFolder, SWT.MULTI | SWT.FULL_SELECTION | SWT.VIRTUAL);
		selectedRegistersTreeViewer.setUseHashlookup(true);
		selectedRegistersTreeViewer.setColumnProperties(COLUMN_PROPERTIES);
		selectedRegistersTree = selectedRegistersTreeViewer.getTree();
		selectedRegistersTree.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				do_registersTree_widgetSelected(e);
			}
		});
		selectedRegistersTree.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {
			}
			@Override
			public void keyPressed(KeyEvent event) {
				 if (((event.stateMask & SWT.MOD1) != 0) && (event.keyCode == ('c')))  copyAction.run();
			}
		});
		selectedRegistersTree.setLinesVisible(true);
		selectedRegistersTree.setHeaderVisible(true);
		tbtmSelectedRegisters.setControl( selectedRegistersTree );

		selectRegTrViewClmnName = new TreeViewerColumn(selectedRegistersTreeViewer, SWT.NONE);
		selectRegTrclmnName = selectRegTrViewClmnName.getColumn();
		selectRegTrclmnName.setWidth(182);
		// The column headers reuse the all-registers message strings.
		selectRegTrclmnName.setText(IoViewMessages.IoRegisterView_allRegTrclmnName_text);

		selectRegTrViewClmnValue = new TreeViewerColumn(selectedRegistersTreeViewer, SWT.NONE);
		selectRegTrViewClmnValue.setEditingSupport(new IoRegisterHexContentEditingSupport(selectedRegistersTreeViewer));
		selectRegTrclmnValue = selectRegTrViewClmnValue.getColumn();
		selectRegTrclmnValue.setWidth(114);
		selectRegTrclmnValue.setText(IoViewMessages.IoRegisterView_allRegTrclmnValue_text);

		selectRegTrViewClmnValueBin = new TreeViewerColumn(selectedRegistersTreeViewer, SWT.NONE);
		selectRegTrViewClmnValueBin.setEditingSupport(new IoRegisterBinContentEditingSupport(selectedRegistersTreeViewer));
		selectRegTrclmnValueBin = selectRegTrViewClmnValueBin.getColumn();
		selectRegTrclmnValueBin.setAlignment(SWT.RIGHT);
		selectRegTrclmnValueBin.setWidth(0);
		selectRegTrclmnValueBin.setResizable(false);
		selectRegTrclmnValueBin.setText(IoViewMessages.IoRegisterView_allRegTrclmnValueBin_text);

		selectRegTrViewClmnAddress = new TreeViewerColumn(selectedRegistersTreeViewer, SWT.NONE);
		selectRegTrclmnAddress = selectRegTrViewClmnAddress.getColumn();
		selectRegTrclmnAddress.setWidth(118);
		selectRegTrclmnAddress.setText(IoViewMessages.IoRegisterView_allRegTrclmnAddress_text);

		selectRegTrViewClmnAccess = new TreeViewerColumn(selectedRegistersTreeViewer, SWT.NONE);
		selectRegTrclmnAccess = selectRegTrViewClmnAccess.getColumn();
		selectRegTrclmnAccess.setWidth(0);
		selectRegTrclmnAccess.setResizable(false);
		selectRegTrclmnAccess.setText(IoViewMessages.IoRegisterView_allRegTrclmnAccess_text);

		selectRegTrViewClmnDescription = new TreeViewerColumn(selectedRegistersTreeViewer, SWT.NONE);
		selectRegTrclmnDescription = selectRegTrViewClmnDescription.getColumn();
		selectRegTrclmnDescription.setText(IoViewMessages.IoRegisterView_allRegTrclmnDescription_text);
		displaySelectRegDescriptionColumn(IoRegisterTargetManager.getInstance().isDescriptionColumnDisplayed());

		selectedRegistersTreeViewer.setLabelProvider(new IoRegisterLabelProvider(selectedRegistersTreeViewer));
		// doSaveAction casts the content providers of both viewers to
		// IoRegisterLazyContentProvider.
		selectedRegistersTreeViewer.setContentProvider(new SelectedIoRegisterLazyContentProvider());

		// Installs hover presenters on both viewers, each with its own creator.
		installInformationPresenters();
		setupDragAndDrop();

		createActions();
		initializeToolBar();
		initializeMenu();

		// Everything stays disabled until updateDisplay is called with a model present.
		setEnabled(false);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(tabFolder, HELP_CONTEXT);

		super.createPartControl(parent);
		// The site's selection provider is replaced after the base setup; dispose sets it back to
		// null.
		getSite().setSelectionProvider(new SelectionProvider());
	}
	private void installInformationPresenters(){
		TreeViewerInformationPresenter allRegPresenter =
				new TreeViewerInformationPresenter(new DefaultInformationControlCreator());
		allRegPresenter.install(allRegistersTreeViewer);

		TreeViewerInformationPresenter selectedRegPresenter =
				new TreeViewerInformationPresenter(new DefaultInformationControlCreator());
		selectedRegPresenter.install(selectedRegistersTreeViewer);
	}
	/**
	 * Builds the find box's focus listener. While the box has focus, a key listener runs find next
	 * on Enter and find previous on Shift+Enter. The listener is added on focus gain and removed
	 * on focus loss, so it is never attached twice.
	 */
	private FocusListener focusListener() {
		return new FocusListener() {
			// True while Shift is held: set on Shift press, cleared on Shift release and on every
			// focus gain.
			private boolean isPrevious;

			private KeyListener keyListener = new KeyListener() {

				@Override
				public void keyReleased(KeyEvent e) {
					if (e.keyCode == SWT.SHIFT) {
						isPrevious = false;
					}
				}

				@Override
				public void keyPressed(KeyEvent e) {
					// Keys are ignored unless both find actions are enabled, which the modify
					// listener ties to the box holding non-blank text.
					if (findNextAction.isEnabled() && findPreviousAction.isEnabled()) {
						if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
							if (isPrevious) {
								findPreviousAction.run();
							} else {
								findNextAction.run();
							}
						} else if (e.keyCode == SWT.SHIFT) {
							isPrevious = true;
						}
					}
				}
			};

			@Override
			public void focusLost(FocusEvent arg0) {
				findTextbox.removeKeyListener(keyListener);
			}

			@Override
			public void focusGained(FocusEvent arg0) {
				isPrevious = false;
				findTextbox.addKeyListener(keyListener);
				// Deferred until the focus event has been handled. It then reapplies the combo's
				// current selection range, but only when the text is not blank.
				findTextbox.getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						if (!findTextbox.getText().isBlank()) {
							findTextbox.setSelection(findTextbox.getSelection());
						}
					}
				});
			}
		};
	}
	/**
	 * Defines the toolbar item that holds the find combo. createControl only runs when the toolbar
	 * builds its controls, so findTextbox stays null until then, which is why several methods
	 * check it for null.
	 */
	private void createFindTextBox() {
		String textboxID = "com.velrator.cdt.debug.ioview.dsf.findTextBox";

		findContributionItem = new ControlContribution(textboxID) {
			@Override
			protected Control createControl(Composite parent) {
				Composite baseComposite = new Composite(parent, SWT.NONE);
				baseComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
				// A two-column grid with no margins or spacing keeps the combo flush inside the
				// toolbar.
				final GridLayout baseCompositeGridLayout = new GridLayout(2, false);
				baseCompositeGridLayout.marginHeight = 0;
				baseCompositeGridLayout.marginWidth = 0;
				baseCompositeGridLayout.horizontalSpacing = 0;
				baseComposite.setLayout(baseCompositeGridLayout);

				// The drop-down lists the saved search keywords from the history model.
				findTextbox = new Combo(baseComposite, SWT.DROP_DOWN);
				if(findTextbox != null)
					findTextbox.setItems(historyModel.getHistoryArray());
				GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
				// Keeps the combo at least 100 pixels wide while letting it grow horizontally.
				gridData.minimumWidth = 100;
				findTextbox.setLayoutData(gridData);
				findTextbox.addModifyListener(new ModifyListener() {
					@Override
					public void modifyText(ModifyEvent arg0) {
						if(findTextbox != null) {
							// Find next and find previous are enabled only while the text is not
							// blank.
							findNextAction.setEnabled(!findTextbox.getText().isBlank());
							findPreviousAction.setEnabled(!findTextbox.getText().isBlank());
						}
					}
				});
				findTextbox.addFocusListener(focusListener());
				// The box is usable only when a model exists and has at least one node.
				findTextbox.setEnabled(activeModel != null && !activeModel.getAllNodes().isEmpty());
				return baseComposite;
			}
		};
	}

	/**
	 * Creates every action. Most of them act on the viewer of the current tab, chosen by comparing
	 * the tab index with SELECTED_REGISTER_TAB_INDEX.
	 */
	private void createActions() {
		findNextAction = new FindNextAction(this);
		findPreviousAction = new FindPreviousAction(this);
		showValueBinColumn = new ShowValueBinColumnAction(this);
		showAccessColumn = new ShowAccessColumnAction(this);
		copyAction = new CopyAction();
		collapseAllAction = new Action(IoViewMessages.IoRegisterView_collapseAllAction_text) {
			@Override
			public void run() {
				int tabType = tabFolder.getSelectionIndex();
				TreeViewer activeViewer = null;
				if (tabType == SELECTED_REGISTER_TAB_INDEX) {
					activeViewer = selectedRegistersTreeViewer;
				} else {
					activeViewer = allRegistersTreeViewer;
				}
				// Redraw is turned off during the bulk collapse so the tree repaints once instead
				// of once per item.
				activeViewer.getTree().setRedraw(false);
				activeViewer.collapseAll();
				activeViewer.getTree().setRedraw(true);
			}
		};
		collapseAllAction.setToolTipText(IoViewMessages.IoRegisterView_collapseAllAction_toolTipText);
		collapseAllAction.setActionDefinitionId(IoViewMessages.IoRegisterView_collapseAllAction_id);
		collapseAllAction.setId(IoViewMessages.IoRegisterView_collapseAllAction_id);
		collapseAllAction.setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.debug.ioview.dsf", "icons/collapseall.gif"));
		expandAllAction = new Action(IoViewMessages.IoRegisterView_action_text) {
			@Override
			public void run() {
				int tabType = tabFolder.getSelectionIndex();
				TreeViewer activeViewer = null;
				if (tabType == SELECTED_REGISTER_TAB_INDEX) {
					activeViewer = selectedRegistersTreeViewer;
				} else {
					activeViewer = allRegistersTreeViewer;
				}
				activeViewer.getTree().setRedraw(false);
				// Level 2 expands the top-level items so their direct children show; it does not
				// expand every level.
				activeViewer.expandToLevel(2);
				activeViewer.getTree().setRedraw(true);
			}
		};
		expandAllAction.setToolTipText(IoViewMessages.IoRegisterView_expandAllAction_toolTipText);
		expandAllAction.setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.debug.ioview.dsf", "icons/expandall.gif"));
		expandAllAction.setActionDefinitionId(IoViewMessages.IoRegisterView_expandAllAction_id);
		expandAllAction.setId(IoViewMessages.IoRegisterView_expandAllAction_id);
		refreshAllAction = new Action(IoViewMessages.IoRegisterView_refreshAllAction_text) {
			@Override
			public void run() {
				// Marks the model's data stale and clears every virtual row of the all tree, so
				// rows request values again. The selected tree gets a full refresh.
				activeModel.markAsStale();
				allRegistersTreeViewer.getTree().clearAll(true);
				selectedRegistersTreeViewer.refresh();
			}
		};
		refreshAllAction.setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.debug.ioview.dsf", "icons/IO_Refresh.gif"));
		refreshAllAction.setEnabled(true);
		selectRegistersAction = new Action(IoViewMessages.IoRegisterView_action_text_1) {
			@Override
			public void run() {
				RegisterSelectionDialog dlg = new RegisterSelectionDialog(
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), activeModel);
				// The dialog is given the model. After it closes, both trees are reloaded so their
				// rows match the model's selected states.
				dlg.open();
				allRegistersTreeViewer.getTree().clearAll(true);
				selectedRegistersTreeViewer.refresh();
			}
		};
		selectRegistersAction.setToolTipText(IoViewMessages.IoRegisterView_action_toolTipText);
		selectRegistersAction.setId(IoViewMessages.IoRegisterView_action_id);
		selectRegistersAction.setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.debug.ioview.dsf", "icons/IO_Manage_Favorites.gif"));
		findAction = new Action(IoViewMessages.IoRegisterView_findAction_text) {
			@Override
			public void run() {
				TreeViewer activeViewer;
				if (tabFolder.getSelectionIndex() == SELECTED_REGISTER_TAB_INDEX) {
					activeViewer = selectedRegistersTreeViewer;
				} else {
					activeViewer = allRegistersTreeViewer;
				}
				// The find dialog searches the viewer of the current tab.
				FindDialog dlg = new FindDialog(activeViewer,
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
				dlg.open();
			}
		};
		findAction.setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.debug.ioview.dsf", "icons/IO_Find.gif"));
		findAction.setId(IoViewMessages.IoRegisterView_findAction_id);
		saveAction = new Action(IoViewMessages.IoRegisterView_saveAction_text) {
			@Override
			public void run() {
				doSaveAction();
			}
		};
		saveAction.setToolTipText(IoViewMessages.IoRegisterView_saveAction_toolTipText);
		saveAction.setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.debug.ioview.dsf", "icons/IO_Save.gif"));
		printAction = new Action(IoViewMessages.IoRegisterView_printAction_text) {
			@Override
			public void run() {
				doPrintAction();
			}
		};
		printAction.setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.debug.ioview.dsf", "icons/IO_Print.gif"));
		// Unmarks every highlighted node in the current tab, then clears that viewer's selection.
		// It recomputes action enablement and resets the selected tab's find result, because that
		// tab's contents changed. Any exception, such as a cast failure on an unexpected element,
		// shows an error dialog, and both trees are reloaded either way.
		removeSelectionAction = new Action(IoViewMessages.IoRegisterView_removeSelectionAction_text) {
			@Override
			public void run() {
				try {
					int tabType = tabFolder.getSelectionIndex();
					TreeViewer activeViewer = null;
					if (tabType == SELECTED_REGISTER_TAB_INDEX) {
						activeViewer = selectedRegistersTreeViewer;
					} else {
						activeViewer = allRegistersTreeViewer;
					}
					IStructuredSelection selection = (IStructuredSelection) activeViewer.getSelection();
					Iterator<?> iterat = selection.iterator();
					while (iterat.hasNext()) {
						IORegisterModelNode result = (IORegisterModelNode) iterat.next();
						result.setSelectedState(false);
					}
					activeViewer.setSelection(null);
					refreshTreeSelections();
					findSelectedRegsModel.resetFindResult();
					findSelectedRegsModel.setSelectedRegChanged(false);
					findSelectedRegsModel.setResultBelowSelectedNode(null);
				} catch (Exception e) {
					MessageDialog.openError(tabFolder.getShell(), "Unable to Remove Selection",
							"Unable to Remove Selection.  Please try again use the selection dialog.");
				}
				allRegistersTreeViewer.getTree().clearAll(true);
				selectedRegistersTreeViewer.refresh();
			}
		};
		removeSelectionAction.setEnabled(false);
		removeSelectionAction.setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.debug.ioview.dsf", "icons/IO_Remove_Favorites.gif"));
		// Marks every highlighted node as selected, leaving the viewer's selection in place.
		// refreshTreeSelections enables this action only on the all-registers tab, and the find
		// state of the selected tab is reset as in remove.
		addSelectionAction = new Action(IoViewMessages.IoRegisterView_action_text_2) {
			@Override
			public void run() {
				try {
					int tabType = tabFolder.getSelectionIndex();
					TreeViewer activeViewer = null;
					if (tabType == SELECTED_REGISTER_TAB_INDEX) {
						activeViewer = selectedRegistersTreeViewer;
					} else {
						activeViewer = allRegistersTreeViewer;
					}
					IStructuredSelection selection = (IStructuredSelection) activeViewer.getSelection();
					Iterator<?> iterat = selection.iterator();
					while (iterat.hasNext()) {
						IORegisterModelNode result = (IORegisterModelNode) iterat.next();
						result.setSelectedState(true);
					}
					refreshTreeSelections();
					findSelectedRegsModel.resetFindResult();
					findSelectedRegsModel.setSelectedRegChanged(false);
					findSelectedRegsModel.setResultBelowSelectedNode(null);
				} catch (Exception e) {
					MessageDialog.openError(tabFolder.getShell(), "Unable to Remove Selection",
							"Unable to Remove Selection.  Please try again use the selection dialog.");
				}
				allRegistersTreeViewer.getTree().clearAll(true);
				selectedRegistersTreeViewer.refresh();
			}
		};
		addSelectionAction.setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.debug.ioview.dsf", "icons/IO_Show_Favorites.gif"));
		addSelectionAction.setEnabled(false);
		// A checkbox action whose checked state has already been toggled when run is called.
		// Updating is allowed only when the box is unchecked and the target is suspended. For
		// example, checking the box while suspended gives !true && true = false, so the model
		// stops updating and save and print are disabled.
		lockUpdateAction = new Action(IoViewMessages.IoRegisterView_lockUpdateAction_text, IAction.AS_CHECK_BOX) {
			@Override
			public void run() {
				boolean newUpdateState = !isChecked();
				newUpdateState = newUpdateState && sessionSuspended;
				activeModel.setCanUpdate(newUpdateState);
				saveAction.setEnabled(newUpdateState);
				printAction.setEnabled(newUpdateState);
				if (newUpdateState) {
					int tabType = tabFolder.getSelectionIndex();
					TreeViewer activeViewer = null;
					if (tabType == SELECTED_REGISTER_TAB_INDEX) {
						// Only the current tab reloads here. The other tab reloads when the user
						// switches to it, through do_tabFolder_widgetSelected.
						activeViewer = selectedRegistersTreeViewer;
						activeViewer.refresh();
					} else {
						activeViewer = allRegistersTreeViewer;
						activeViewer.getTree().clearAll(true);
					}
				}
			}
		};
		lockUpdateAction.setEnabled(false);
		lockUpdateAction.setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.debug.ioview.dsf", "icons/IO_Lock_Refresh.gif"));
		// Collapses everything except the one selected element. It remembers whether that element
		// was expanded, collapses all, selects it again, and re-expands it one level if it had
		// been open. refreshTreeSelections enables this only when exactly one element is selected.
		collapseOtherAction = new Action(IoViewMessages.IoRegisterView_collapseOtherAction_text) {
			@Override
			public void run() {
				int tabType = tabFolder.getSelectionIndex();
				TreeViewer activeViewer = null;
				if (tabType == SELECTED_REGISTER_TAB_INDEX) {
					activeViewer = selectedRegistersTreeViewer;
				} else {
					activeViewer = allRegistersTreeViewer;
				}
				Object selectedElement = ((IStructuredSelection) activeViewer.getSelection()).getFirstElement();
				boolean currentlyExpanded = activeViewer.getExpandedState(selectedElement);
				activeViewer.getTree().setRedraw(false);
				activeViewer.collapseAll();
				activeViewer.setSelection(new StructuredSelection(selectedElement));
				if (currentlyExpanded) {
					activeViewer.expandToLevel(selectedElement, 1);
				}
				activeViewer.getTree().setRedraw(true);
			}
		};
		collapseOtherAction.setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.debug.ioview.dsf", "icons/collapseall.gif"));
	}

	/**
	 * Order here is the order on the toolbar. The find box contribution is created here, after the
	 * find actions it enables and runs already exist.
	 */
	private void initializeToolBar() {
		IToolBarManager toolbarManager = getViewSite().getActionBars().getToolBarManager();
		createFindTextBox();
		toolbarManager.add(findContributionItem);
		toolbarManager.add(findNextAction);
		toolbarManager.add(findPreviousAction);
		toolbarManager.add(expandAllAction);
		toolbarManager.add(collapseAllAction);
		toolbarManager.add(refreshAllAction);
		toolbarManager.add(lockUpdateAction);
		toolbarManager.add(selectRegistersAction);
		toolbarManager.add(findAction);
		toolbarManager.add(printAction);
		toolbarManager.add(saveAction);
		toolbarManager.add(copyAction);
	}

	/**
	 * Fills the view menu, then gives each tree its own context menu. The context menus are
	 * emptied and rebuilt by fillContextMenu every time they are shown.
	 */
	private void initializeMenu() {
		IMenuManager menuManager = getViewSite().getActionBars().getMenuManager();
		menuManager.add(refreshAllAction);
		menuManager.add(lockUpdateAction);
		menuManager.add(new Separator());
		menuManager.add(expandAllAction);
		menuManager.add(collapseAllAction);
		menuManager.add(selectRegistersAction);
		menuManager.add(new Separator());
		menuManager.add(findAction);
		menuManager.add(printAction);
		menuManager.add(saveAction);
		menuManager.add(copyAction);

		MenuManager allCtxMenuManager = new MenuManager();
		allCtxMenuManager.setRemoveAllWhenShown(true);
		allCtxMenuManager.addMenuListener(this::fillContextMenu);
		Menu allRegContextMenu = allCtxMenuManager.createContextMenu(allRegistersTreeViewer.getControl());
		allRegistersTreeViewer.getControl().setMenu(allRegContextMenu);
		// Registering the menu with the site under this id lets other plugins contribute items,
		// which land in the "additions" group that fillContextMenu adds last.
		getSite().registerContextMenu("com.velrator.cdt.debug.ioview.dsf" + IO_REGISTER_CONTEXT_MENU_ID, allCtxMenuManager, allRegistersTreeViewer);

		MenuManager selCtxMenuManager = new MenuManager();
		selCtxMenuManager.setRemoveAllWhenShown(true);
		selCtxMenuManager.addMenuListener(this::fillContextMenu);
		Menu selRegContextMenu = selCtxMenuManager.createContextMenu(selectedRegistersTreeViewer.getControl());
		selectedRegistersTreeViewer.getControl().setMenu(selRegContextMenu);
		getSite().registerContextMenu("com.velrator.cdt.debug.ioview.dsf" + IO_REGISTER_CONTEXT_MENU_ID, selCtxMenuManager, selectedRegistersTreeViewer);
	}

	private void fillContextMenu(IMenuManager manager) {
		manager.add(addSelectionAction);
		manager.add(removeSelectionAction);
		manager.add(collapseOtherAction);
		manager.add(new Separator());
		manager.add(refreshAllAction);
		manager.add(lockUpdateAction);
		manager.add(expandAllAction);
		manager.add(collapseAllAction);
		manager.add(new Separator());
		manager.add(findAction);
		manager.add(selectRegistersAction);
		manager.add(printAction);
		manager.add(saveAction);
		manager.add(copyAction);
		manager.add(new Separator());
		manager.add(showValueBinColumn);
		manager.add(showAccessColumn);
		manager.add(new Separator("additions"));
	}

	/**
	 * Drags start only from the all-registers tree and carry text. Drops are accepted on the tab
	 * folder and succeed only on the Selected Registers tab, where each dragged path is looked up
	 * in the model and the node it names is marked as selected.
	 */
	private void setupDragAndDrop() {
		dragSource = new DragSource(allRegistersTree, DND.DROP_COPY);
		Transfer[] transfer = new Transfer[] { TextTransfer.getInstance() };
		dragSource.setTransfer(transfer);
		dragSource.addDragListener(new DragSourceAdapter() {
			@Override
			public void dragStart(DragSourceEvent event) {
				IStructuredSelection selection = (IStructuredSelection) allRegistersTreeViewer.getSelection();
				IORegisterModelNode firstElement = (IORegisterModelNode) selection.getFirstElement();

				// Only allow "text" as the drag data
				// This is redundant as we constrain the transfer type
				// with setTransfer above.
				if (firstElement != null && TextTransfer.getInstance().isSupportedType(event.dataType)) {
					// This name-plus-address text is replaced in dragSetData, which sends the full
					// paths instead.
					event.data = firstElement.getName() + " " + firstElement.getAddress();
				}
				// The drag is cancelled when nothing is selected.
				event.doit = (firstElement != null);
			}

			@Override
			public void dragSetData(DragSourceEvent event) {
				IStructuredSelection selection = (IStructuredSelection) allRegistersTreeViewer.getSelection();
				Iterator<?> itera = selection.iterator();
				StringBuilder build = new StringBuilder();
				while (itera.hasNext()) {
					ArrayList<String> path = new ArrayList<>();
					IORegisterModelNode firstElement = (IORegisterModelNode) itera.next();
					path.add(firstElement.getName());
					IORegisterModelNode parentElement = firstElement.getParent();
					while (parentElement != null) {
						path.add(parentElement.getName());
						parentElement = parentElement.getParent();
					}

					StringBuilder pathBuilder = new StringBuilder();
					for (int i = path.size() - 1; i >= 0; i--) {
						pathBuilder.append(path.get(i));
						if (i != 0)
							pathBuilder.append("/");
					}
					build.append(pathBuilder.toString());
					build.append(';');
				}

				event.data = build.toString();
			}
		});

		// The drop target is the whole tab folder; dragOver allows a copy only while the pointer
		// is over a tab item.
		dropTarget = new DropTarget(tabFolder, DND.DROP_COPY);
		dropTarget.setDropTargetEffect(new TabFolderDropTargetEffectData(tabFolder));
		dropTarget.setTransfer(transfer);
		dropTarget.addDropListener(new DropTargetAdapter() {
			@Override
			public void dragOver(DropTargetEvent event) {
				if (event.item == null) {
					event.detail = DND.DROP_NONE;
				} else {
					event.detail = DND.DROP_COPY;
				}
			}

			@Override
			public void drop(DropTargetEvent event) {
				// A drop with no data is refused outright.
				if (event.data == null) {
					event.detail = DND.DROP_NONE;
					return;
				}

				CTabItem tabItem = (CTabItem) event.item;

				if (tabItem == null) {
					return;
				}

				if (tabItem.equals(tbtmAllRegisters)) {
					MessageDialog.openError(tabFolder.getShell(), "Invalid Drop Target",
							"Invalid drop target. Please drop the item in 'Selected Registers' tab.");
					return;
				}

				try {
					// String.split drops the trailing empty string, so "A/B;C;" yields the paths
					// "A/B" and "C".
					String[] selected = ((String) event.data).split(";");
					IoRegisterLazyContentProvider contentProvider = (IoRegisterLazyContentProvider) allRegistersTreeViewer.getContentProvider();
					for (String select : selected) {
						String[] path = select.split("/");
						boolean error = false;
						// The first segment is matched among root nodes, and each later segment
						// among the children of the single node matched so far. For
						// "Serial/UART0/CTL", exactly one root must match Serial and exactly one
						// of its children UART0, before CTL is looked up. Zero or several matches
						// at any step stop the walk with an error.
						ArrayList<IORegisterModelNode> matchingNodes = contentProvider.findRootNodeMatchingName(path[0]);
						for (int pathIndex = 1; pathIndex < path.length && !error; pathIndex++) {
							if (matchingNodes.size() == 1) {
								IORegisterModelNode matchedNode = matchingNodes.get(0);
								matchingNodes.clear();
								matchedNode.findChildNodesMatchingName(path[pathIndex], true, matchingNodes);
							} else {
								error = true;
								MessageDialog.openError(tabFolder.getShell(), "Unable to Select",
										"Unable to select register or group. Please try again use the selection dialog.");
							}
						}
						// The final check also covers single-segment paths, which never enter the
						// loop. A second dialog is only shown if the loop did not already report
						// an error.
						if (matchingNodes.size() == 1) {
							IORegisterModelNode matchedNode = matchingNodes.get(0);
							matchedNode.setSelectedState(true);
							selectedRegistersTreeViewer.refresh();
							allRegistersTreeViewer.getTree().clearAll(true);
						} else if(!error){
							error = true;
							MessageDialog.openError(tabFolder.getShell(), "Unable to Select",
									"Unable to select register or group. Please try again use the selection dialog.");
						}
					}
				} catch (Exception e) {
					// Failures while resolving paths are logged, not shown to the user.
					Activator.logError(e.getMessage());
				}
			}

		});
	}

	@Override
	public void setFocus() {
		// Guards against calls before createPartControl or after the folder is disposed.
		if (!(tabFolder == null || tabFolder.isDisposed())) {
			tabFolder.setFocus();
		}
	}

	/**
	 * Collects the expanded elements of the current viewer, keeping only ModuleNode instances; the
	 * print action prints these groups.
	 */
	private ArrayList<IORegisterModelNode> getExpandedGroups() {
		ArrayList<IORegisterModelNode> returnList = new ArrayList<>();
		int tabType = tabFolder.getSelectionIndex();
		TreeViewer activeViewer = null;
		if (tabType == SELECTED_REGISTER_TAB_INDEX) {
			activeViewer = selectedRegistersTreeViewer;
		} else {
			activeViewer = allRegistersTreeViewer;
		}
		Object[] expanded = activeViewer.getExpandedElements();
		for (Object o : expanded) {
			if (o instanceof ModuleNode) {
				returnList.add((IORegisterModelNode) o);
			}
		}
		return returnList;
	}

	/**
	 * Warns and returns when no group is expanded. Otherwise it asks for confirmation, because
	 * printing reads every register in the expanded groups, and then lets PrintIoRegisters print
	 * them with the active model.
	 */
	protected void doPrintAction() {
		PrintIoRegisters print = new PrintIoRegisters();
		ArrayList<IORegisterModelNode> toPrint = getExpandedGroups();
		if (toPrint.size() < 1) {
			MessageDialog.openWarning(tabFolder.getShell(), "Unable to print", "No expanded groups");
		} else {
			boolean printAllowed = MessageDialog.openQuestion(allRegistersTreeViewer.getControl().getShell(),
					"Print", "All IO Registers  in expanded groups will need to be read during print.\nDo you still wish to continue?");
			if (printAllowed) {
				print.menuPrint(tabFolder.getShell(), toPrint, activeModel);
			}
		}
	}

	/**
	 * Picks a file, then refreshes stale data for every node of the current tab in a background
	 * Job, and writes the file on a separate thread once all reads have completed. The format
	 * follows the file suffix: .html, then .txt, otherwise XML. The confirmation text differs
	 * between the all tab (index 0) and the selected tab.
	 */
	protected void doSaveAction() {
		FileDialog fileDialog = new FileDialog(allRegistersTreeViewer.getControl().getShell(), SWT.SAVE | SWT.CENTER);
		fileDialog.setText("Save As");
		fileDialog.setFilterExtensions(new String[] { "*.xml", "*.html", "*.txt" });
		String selectedFile = fileDialog.open();
		if (selectedFile != null) {
			int tabType = tabFolder.getSelectionIndex();

			IoRegisterLazyContentProvider activeProvider = null;
			boolean saveAllowed = true;
			if (tabType == 0) {
				activeProvider = (IoRegisterLazyContentProvider) allRegistersTreeViewer.getContentProvider();
				saveAllowed = MessageDialog.openQuestion(allRegistersTreeViewer.getControl().getShell(),
						"Save", "All IO Registers will need to be read during save.\nDo you still wish to continue?");
			}
			if (tabType == SELECTED_REGISTER_TAB_INDEX) {
				activeProvider = (IoRegisterLazyContentProvider) selectedRegistersTreeViewer.getContentProvider();
				saveAllowed = MessageDialog.openQuestion(allRegistersTreeViewer.getControl().getShell(),
						"Save", "All Selected IO Registers will need to be read during save.\nDo you still wish to continue?");
			}
			if (saveAllowed) {
				// The node list is captured now, so the writer thread saves exactly the nodes
				// whose data the Job refreshed.
				ArrayList<IORegisterModelNode> toSave = activeProvider.getNodes();
				// Writing happens off the UI thread and off the Job thread. The thread is started
				// only from handleCompleted, and not at all if the progress monitor was cancelled.
				Thread saveThread = new Thread(new Runnable() {
					@Override
					public void run() {
						XmlIoMap saveAsXmlFile = new XmlIoMap(toSave);
						try {
							if (selectedFile.endsWith(".html")) {
								saveAsXmlFile.saveHtmlFile(selectedFile);
							} else if (selectedFile.endsWith(".txt")) {
								saveAsXmlFile.saveTxtFile(selectedFile);
							} else {
								saveAsXmlFile.saveFile(selectedFile);
							}
						} catch (IOException e) {
							// The error dialog must be opened on the display thread, so the
							// failure is posted back with asyncExec.
							Display.getDefault().asyncExec(new Runnable() {
								@Override
								public void run() {
									MessageDialog.openError(tabFolder.getShell(), "Save Error",
											"Unable to write Io Registers File");
								}
							});
						}
					}
				});
				// Any other exception escaping the writer thread is reported the same way, with a
				// separate message.
				saveThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
					@Override
					public void uncaughtException(Thread t, Throwable e) {
						Display.getDefault().asyncExec(new Runnable() {
							@Override
							public void run() {
								MessageDialog.openError(tabFolder.getShell(), "Save Error",
														"Unable to save Io Registers File");
							}
						});
					}
				});

				Job savingRegister = new Job("Saving Register") {
					@Override
					protected IStatus run(IProgressMonitor progressMonitor) {
						// The Job's run method blocks on this latch until either handleCompleted
						// or the cancellation path counts it down, so the Job does not finish
						// before the reads do.
						CountDownLatch count = new CountDownLatch(1);
						RequestMonitorWithProgress rwWithProgress = new RequestMonitorWithProgress(ImmediateExecutor.getInstance(),
																								   progressMonitor);

						// A CountingRequestMonitor completes once setDoneCount(n) has been called
						// and n child completions have arrived. With three nodes, each
						// updateStaleData call must complete mon once; after setDoneCount(3) and
						// the third completion, handleCompleted starts the writer.
						// ImmediateExecutor runs that callback on whichever thread finished last.
						CountingRequestMonitor mon = new CountingRequestMonitor(ImmediateExecutor.getInstance(), rwWithProgress) {
							@Override
							public void handleCompleted() {
								if (!progressMonitor.isCanceled()) {
									saveThread.start();
								}
								rwWithProgress.done();
								count.countDown();
							}
						};
						for (IORegisterModelNode n : toSave) {
							if (!progressMonitor.isCanceled()) {
								n.updateStaleData(activeModel.getCommandCache(), activeModel.getDmContext(), mon);
							}
						}

						// The done count is set only after every request has been issued. When
						// cancelled, progress is ended and the latch released directly instead.
						if (!progressMonitor.isCanceled()) {
							mon.setDoneCount(toSave.size());
						} else {
							rwWithProgress.done();
							count.countDown();
						}
						try{
							count.await();
						}catch(Exception e) {
							Activator.logError(e.getMessage(), e);
						}
						// Reports a cancellation to the job framework when the user cancelled;
						// otherwise OK.
						return progressMonitor.isCanceled() ? Status.CANCEL_STATUS : Status.OK_STATUS;
					}
				};
				savingRegister.schedule();
			}
		}
	}

	/**
	 * When the target resumes, the model may no longer read memory and its data is marked stale.
	 * Both trees are cleared on the UI thread so they stop showing old values, and save and print
	 * are disabled.
	 */
	@DsfServiceEventHandler
	public void handleEvent(IRunControl.IResumedDMEvent event) {
		sessionSuspended = false;
		if (activeModel != null) {
			activeModel.setCanUpdate(false);
			activeModel.markAsStale();
		}
		if (!allRegistersTreeViewer.getTree().isDisposed()) {
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					allRegistersTreeViewer.getTree().setRedraw(false);
					allRegistersTreeViewer.getTree().clearAll(true);
					allRegistersTreeViewer.getTree().setRedraw(true);
					selectedRegistersTreeViewer.getTree().setRedraw(false);
					selectedRegistersTreeViewer.getTree().clearAll(true);
					selectedRegistersTreeViewer.getTree().setRedraw(true);

					saveAction.setEnabled(false);
					printAction.setEnabled(false);
				}
			});
		} else {
			// Once the view's tree is disposed, the view detaches itself from the event's session
			// through that session's executor.
			DsfSession oldSession = DsfSession.getSession(event.getDMContext().getSessionId());
			if (oldSession != null) {
				oldSession.getExecutor().execute(new DsfRunnable() {
					@Override
					public void run() {
						oldSession.removeServiceEventListener(IoRegisterView.this);
					}
				});
			}
		}
	}

	/**
	 * When the target suspends, the model may read again unless updates are locked. Both trees are
	 * cleared so visible rows fetch fresh values, and save and print follow the lock checkbox.
	 */
	@DsfServiceEventHandler
	public void handleEvent(IRunControl.ISuspendedDMEvent event) {
		sessionSuspended = true;
		if (activeModel != null) {
			activeModel.setCanUpdate(!lockUpdateAction.isChecked() && sessionSuspended);
		}
		if (!allRegistersTreeViewer.getTree().isDisposed()) {
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					allRegistersTreeViewer.getTree().setRedraw(false);
					allRegistersTreeViewer.getTree().clearAll(true);
					allRegistersTreeViewer.getTree().setRedraw(true);
					selectedRegistersTreeViewer.getTree().setRedraw(false);
					selectedRegistersTreeViewer.getTree().clearAll(true);
					selectedRegistersTreeViewer.getTree().setRedraw(true);
					saveAction.setEnabled(!lockUpdateAction.isChecked());
					printAction.setEnabled(!lockUpdateAction.isChecked());
				}
			});
		} else {
			DsfSession oldSession = DsfSession.getSession(event.getDMContext().getSessionId());
			oldSession.getExecutor().execute(new DsfRunnable() {
				@Override
				public void run() {
					oldSession.removeServiceEventListener(IoRegisterView.this);
				}
			});
		}
	}
	/**
	 * For a new, different context it loads that session's find history and detaches the previous
	 * model. Then, on the session executor, it builds a command cache, works out the core, fetches
	 * the model and reads the suspended state, before posting a display update. A null context
	 * clears the find text, detaches the model and disables the view.
	 */
	@Override
	protected void contextChanged(IMemory.IMemoryDMContext oldContext, IMemory.IMemoryDMContext newContext) {
		if (newContext != null) {
			DsfSession newSession = DsfSession.getSession(newContext.getSessionId());
			// A repeat of the current context is ignored, so the cache and model are not rebuilt
			// for it.
			if (!(newContext.equals(dmContext))) {
				historyModel.loadHistoryList(newSession);
				// The old model stops updating, is marked stale and is unobserved before the new
				// context replaces it.
				if (dmContext != null && activeModel != null) {
					activeModel.setCanUpdate(false);
					activeModel.markAsStale();
					activeModel.deleteObserver(IoRegisterView.this);
				}
				dmContext = newContext;
				if (newSession != null) {
					// The tracker is captured on this thread so the executor runnable can look up
					// services with it.
					DsfServicesTracker fServicesTracker = getServicesTracker();
					newSession.getExecutor().execute(new DsfRunnable() {
						@Override
						public void run() {

							ICommandControlService commandControl = fServicesTracker
									.getService(ICommandControlService.class);

							BufferedCommandControl bufferedCommandControl = new BufferedCommandControl(commandControl,
									newSession.getExecutor(), 2);
							fCommandCache = new CommandCache(newSession, bufferedCommandControl);
							// Marks the command-control context available so the cache accepts
							// commands sent for it.
							fCommandCache.setContextAvailable(commandControl.getContext(), true);
							try {
								IRunControl runControl = fServicesTracker.getService(IRunControl.class);
								IRunControl.IExecutionDMContext exContext = DMContexts
										.getAncestorOfType(dmContext, IRunControl.IExecutionDMContext.class);
								IMIContainerDMContext mICtxCurrent = DMContexts
										.getAncestorOfType(exContext, IMIContainerDMContext.class);

								// number following the 'i' in the group id
								String sourceGroupId = mICtxCurrent.getGroupId();
								// Takes the digits after the first 'i' in the group id, so "i2"
								// gives 2. Without an 'i', indexOf returns -1 and the whole id is
								// parsed.
								int sourceThreadId = Integer.parseInt(sourceGroupId.substring(sourceGroupId.indexOf("i") + 1));

								/*
								* activeCoresIndex will return the index of GDBSelectedCores based on SMPCores list
								* e.g. SMPCores = [0,1,2,3,4,5]
								* GDBSelectedCores = [0,3]
								* activeCoresIndex = [0,3]
								*/
								IMulticoreService multicoreService = fServicesTracker.getService(IMulticoreService.class);
								String[] activeCores = multicoreService.getGDBActiveCores();
								String[] allCores = multicoreService.getDeviceCores();
								// For each active core, its position in the device core list. With
								// active ["2","5"] and device ["0","1","2","3","4","5"], the
								// result is [2,5]. A name with no match leaves its slot at the int
								// default of 0.
								int[] activeCoresIndex = new int[activeCores.length];
								for (int i = 0; i < activeCores.length; i++) {
									for(int j=0;j<allCores.length;j++) {
										if (activeCores[i].equals(allCores[j])) {
											activeCoresIndex[i]= j;
											break;
										}
									}
								}
								String selectedCore = "";

								ILaunchConfiguration launchConfig = newSession.getModelAdapter(ILaunch.class).getLaunchConfiguration();
								ILaunch launch = newSession.getModelAdapter(ILaunch.class);

								// The single-core branch is taken when the manager's device check
								// for this launch configuration holds and the device reports
								// exactly one core.
								boolean isRH850DeviceSingleCore = IoRegisterTargetManager.getInstance().isRH850Device(launchConfig) && (allCores.length == 1);
								// Multicore
								if (!(isRH850DeviceSingleCore) && (activeCoresIndex != null) && (activeCoresIndex.length > 0)) {
									// The parsed number is a 1-based position in the active-core
									// list. With activeCoresIndex [0,3] and group "i2",
									// selectedCoreId is 3 and selectedCore is "3".
									int selectedCoreId = activeCoresIndex[sourceThreadId-1];
									IoRegisterTargetManager.getInstance().setSelectedCoresIndex(selectedCoreId);
									selectedCore = Integer.toString(selectedCoreId);
									if (dmContext != null) {
										// Records the core for this context and gives the manager
										// the whole updated map.
										coreMap.put(dmContext, selectedCore);
										IoRegisterTargetManager.getInstance().setCoreMap(coreMap);
									}
									// core 0 provides the main launch configuration
									if (selectedCoreId == 0) {
										IoRegisterTargetManager.getInstance().setMainConfiguration(launch.getLaunchConfiguration());
									}
								} else {
									// Single core
									IoRegisterTargetManager.getInstance().setMainConfiguration(launch.getLaunchConfiguration());
								}

								// The model is looked up by context and core string; on the
								// single-core path, selectedCore keeps its initial value.
								activeModel = IoRegisterTargetManager.getInstance().getModel(dmContext, selectedCore);
								if (activeModel != null) {
									// Observing the model lets update() reload both trees whenever
									// the model notifies.
									activeModel.addObserver(IoRegisterView.this);
									activeModel.setDmContext(dmContext);
									activeModel.setCommandCache(fCommandCache);
								}
								if (exContext != null) {
									// The initial suspended state is read directly from run
									// control instead of waiting for the next run-control event.
									sessionSuspended = runControl.isSuspended(exContext);
									if (activeModel != null) {
										activeModel.setCanUpdate(sessionSuspended && !lockUpdateAction.isChecked());
									}
								}
								// Viewer input and enablement must change on the display thread;
								// the tab is also reset to All Registers.
								Display.getDefault().asyncExec(new Runnable() {
									@Override
									public void run() {
										updateDisplay(activeModel != null);
										tabFolder.setSelection(0);
									}
								});
								// The all-tab find state is reset on the executor thread while the
								// display update is still queued.
								findAllRegsResultModel.resetFindResult();
								findAllRegsResultModel.setSelectedRegChanged(false);
								findAllRegsResultModel.setResultBelowSelectedNode(null);
							} catch (FileNotFoundException e) {
								// Only a missing IO map file is caught here, and it is logged.
								Activator.logError("Unable to load IO Map: " + e.getLocalizedMessage());
							}
						}
					});
				}
			}
		} else {
			// The find box may not have been created yet, hence the null check.
			if(findTextbox!=null) {
				findTextbox.setText("");
			}
			dmContext = null;
			if (activeModel != null) {
				activeModel.deleteObserver(this);
			}
			activeModel = null;
			updateDisplay(false);
		}
	}

	@Override
	protected BundleContext getBundleContext() {
		return Activator.getBundleContext();
	}

	@Override
	protected boolean isDisposed() {
		// The view counts as disposed once its tab folder is.
		return tabFolder.isDisposed();
	}

	/**
	 * Re-posts itself to the display thread when called from another thread, by comparing thread
	 * ids. On the display thread it gives both viewers the current model, which may be null, as
	 * input and refreshes them. Enablement is applied only inside the selected viewer's branch.
	 */
	protected void updateDisplay(boolean enabled) {
		if (Thread.currentThread().getId() != Display.getDefault().getThread().getId()) {
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					updateDisplay(enabled);
				}
			});
		} else {
			if(!allRegistersTreeViewer.getControl().isDisposed()) {
				allRegistersTreeViewer.setInput(activeModel);
				allRegistersTreeViewer.refresh();
			}
			if(!selectedRegistersTreeViewer.getControl().isDisposed()) {
				selectedRegistersTreeViewer.setInput(activeModel);
				selectedRegistersTreeViewer.refresh();
				setEnabled(enabled);
			}
		}
	}


	/**
	 * Reloads the tree of the tab just shown, recomputes action enablement for that tab, and
	 * resets that tab's find result, since getFindResultModel now follows the new tab.
	 */
	protected void do_tabFolder_widgetSelected(SelectionEvent e) {
		if (e.item == tbtmAllRegisters) {
			allRegistersTreeViewer.getTree().clearAll(true);
		} else if (e.item == tbtmSelectedRegisters) {
			selectedRegistersTreeViewer.refresh();
		}
		refreshTreeSelections();
		getFindResultModel().resetFindResult(); // when tab items is change, reset the result but still find keyword
												// from text box
	}

	/**
	 * Master switch for the controls. Find next and find previous also need non-blank text, and
	 * save and print also need a suspended target with updates not locked. For example, enabled
	 * and suspended but locked leaves save and print disabled.
	 */
	private void setEnabled(boolean isEnabled) {
		if(findTextbox != null) {
			findTextbox.setEnabled(isEnabled);
			findNextAction.setEnabled(isEnabled && !findTextbox.getText().isBlank());
			findPreviousAction.setEnabled(isEnabled && !findTextbox.getText().isBlank());
		}
		collapseAllAction.setEnabled(isEnabled);
		expandAllAction.setEnabled(isEnabled);
		refreshAllAction.setEnabled(isEnabled);
		selectRegistersAction.setEnabled(isEnabled);
		findAction.setEnabled(isEnabled);
		saveAction.setEnabled(isEnabled && sessionSuspended && !lockUpdateAction.isChecked());
		printAction.setEnabled(isEnabled && sessionSuspended && !lockUpdateAction.isChecked());
		allRegistersTreeViewer.getTree().setEnabled(isEnabled);
		selectedRegistersTreeViewer.getTree().setEnabled(isEnabled);
		lockUpdateAction.setEnabled(isEnabled);
		refreshTreeSelections();

	}

	/**
	 * Derives the enablement of copy, add, remove and collapse-other from the current viewer's
	 * selection, and hands the selected tree items to CopyModel for copying.
	 */
	private void refreshTreeSelections() {
		int tabType = tabFolder.getSelectionIndex();
		TreeViewer activeViewer = null;
		if (tabType == SELECTED_REGISTER_TAB_INDEX) {
			activeViewer = selectedRegistersTreeViewer;
		} else {
			activeViewer = allRegistersTreeViewer;
		}
		if (activeViewer != null) {
			IStructuredSelection selection = (IStructuredSelection) activeViewer.getSelection();
			copyAction.setEnabled(!selection.isEmpty());
			CopyModel.getInstance().setSelectedTreeItems(activeViewer.getTree().getSelection());
			IORegisterModelNode item = (IORegisterModelNode) selection.getFirstElement();
			if (item != null) {
				// A node already selected counts toward remove; a node with only some selected
				// children counts toward both; any other node counts toward add. Highlighting one
				// selected register and one group with a selected child therefore enables both
				// remove and, on the all tab, add.
				boolean anySelected = false;
				boolean anyDeselected = false;
				Iterator<?> it = selection.iterator();
				while (it.hasNext()) {
					item = (IORegisterModelNode) it.next();
					if(item.isSelected()) {
						anySelected = true;
					} else if(item.hasSelectedChildNodes()) {
						anySelected = true;
						anyDeselected = true;
					} else {
						anyDeselected = true;
					}
				}
				// Adding is offered only on the all-registers tab.
				addSelectionAction.setEnabled(anyDeselected && activeViewer.equals(allRegistersTreeViewer));
				removeSelectionAction.setEnabled(anySelected);
				collapseOtherAction.setEnabled(selection.size() == 1);
			} else {
				addSelectionAction.setEnabled(false);
				removeSelectionAction.setEnabled(false);
				collapseOtherAction.setEnabled(false);
				// With nothing highlighted, the current tab's find result is reset and no longer
				// treated as a changed selection.
				getFindResultModel().setSelectedRegChanged(false);
				getFindResultModel().resetFindResult();
			}
		}
	}

	/**
	 * Marks the current find result as having a changed selected register, then clears the flag
	 * when more than one node is highlighted. An empty selection is cleared too, by
	 * refreshTreeSelections, so the flag ends up true only for exactly one node.
	 */
	protected void do_registersTree_widgetSelected(SelectionEvent e) {
		int tabType = tabFolder.getSelectionIndex();
		TreeViewer activeViewer = null;
		if (tabType == SELECTED_REGISTER_TAB_INDEX) {
			activeViewer = selectedRegistersTreeViewer;
		} else {
			activeViewer = allRegistersTreeViewer;
		}
		IStructuredSelection selection = (IStructuredSelection) activeViewer.getSelection();
		getFindResultModel().setSelectedRegChanged(true);
		if (selection.size() > 1) {
			getFindResultModel().setSelectedRegChanged(false);
		}
		refreshTreeSelections();
	}
	/**
	 * Model notifications may arrive off the UI thread, so the reload is posted with asyncExec. A
	 * notification from any observable other than the active model, such as a previous model, just
	 * detaches this view from it.
	 */
	@Override
	public void update(Observable o, Object arg) {
		if (o == activeModel) {
			getSite().getShell().getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					allRegistersTreeViewer.getTree().clearAll(true);
					selectedRegistersTreeViewer.refresh();
				}
			});
		} else {
			o.deleteObserver(this);
		}
	}
	/**
	 * Index 1 is the Selected Registers tab.
	 */
	public FindResultModel getFindResultModel() {
		return (tabFolder.getSelectionIndex() == 1) ? findSelectedRegsModel : findAllRegsResultModel;
	}
	public FindHistoryModel getHistoryModel() {
		return historyModel;
	}
	/**
	 * Replaces the find result of the current tab only.
	 */
	public void setFindResultModel(FindResultModel findResultModel) {
		if (tabFolder.getSelectionIndex() == 1) {
			this.findSelectedRegsModel = findResultModel;
		} else {
			this.findAllRegsResultModel = findResultModel;
		}
	}

	/**
	 * Supplies the nodes to search: the selected modules on the selected tab, otherwise all nodes.
	 */
	public List<IORegisterModelNode> getIORegsList() {
		if (activeModel == null || activeModel.getAllNodes().isEmpty())
			return new ArrayList<>(); // empty list when no registers are loaded
		else if (this.tabFolder.getSelectionIndex() == 1)
			return activeModel.getSelectedModules();
		else
			return activeModel.getAllNodes();
	}

	/**
	 * Makes a search result visible in a virtual tree. It walks from the result up to its root,
	 * and at each level asks for the node's index among its parent's children (selected children
	 * only on tab 1) or among the roots. It then calls replace so the lazy viewer creates the item
	 * at that index, refreshes, and finally selects the result.
	 */
	public void selectResult(IORegisterModelNode result) {
		int tabType = tabFolder.getSelectionIndex();
		TreeViewer activeViewer = null;
		if (tabType == 1) {
			activeViewer = selectedRegistersTreeViewer;
		} else {
			activeViewer = allRegistersTreeViewer;
		}

		for (IORegisterModelNode currentNode = result; currentNode != null; currentNode = currentNode.getParent()) {
			IORegisterModelNode parentNode = currentNode.getParent();
			int index = 0;
			if (parentNode == null) {
				if (tabType == 1) {
					SelectedIoRegisterLazyContentProvider contentProvider = (SelectedIoRegisterLazyContentProvider) activeViewer
							.getContentProvider();
					index = contentProvider.getIndexInSelectedModules(currentNode);
				} else {
					index = activeModel.getIndexOfModule(currentNode);
				}
				// A root node is placed under the viewer input, which is the model itself.
				activeViewer.replace(activeModel, index, currentNode);
			}
			else {
				if (tabType == 1) {
					index = currentNode.getParent().getIndexOfSelectedChildNode(currentNode);
				}
				else {
					index = currentNode.getParent().getIndexOfChildNode(currentNode);
				}
				activeViewer.replace(parentNode, index, currentNode);
			}
			activeViewer.refresh(currentNode);
		}
		activeViewer.refresh();
		activeViewer.setSelection(new StructuredSelection(result));
	}

	public String getKeyword() {
		// Surrounding whitespace is trimmed; findTextbox must already exist.
		return findTextbox.getText().trim();
	}
	public CTabFolder getTabFolder() {
		return tabFolder;
	}
	public TreeViewer getAllRegistersTreeViewer() {
		return allRegistersTreeViewer;
	}
	public TreeViewer getSelectedRegistersTreeViewer() {
		return selectedRegistersTreeViewer;
	}
	public IoRegisterModel getActiveModel() {
		return activeModel;
	}
	/**
	 * Returns the node only when exactly one is highlighted in the current tab; otherwise null.
	 */
	public IORegisterModelNode getSelectedNode() {
		int tabType = tabFolder.getSelectionIndex();
		TreeViewer activeViewer = null;
		if (tabType == SELECTED_REGISTER_TAB_INDEX) {
			activeViewer = selectedRegistersTreeViewer;
		} else {
			activeViewer = allRegistersTreeViewer;
		}
		IStructuredSelection selection = (IStructuredSelection) activeViewer.getSelection();
		IORegisterModelNode selectedNode = null;
		if (selection.size() == 1) {
			selectedNode = (IORegisterModelNode) selection.getFirstElement();
		}
		return selectedNode;
	}
	/**
	 * HISTORY_CHANGED reloads the combo items and shows the first history entry. HISTORY_LOADED
	 * reloads them and clears the text. DISPLAY_DESCRIPTION_COLUMN shows or hides the description
	 * column in both trees and tells CopyModel.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String propertyName = evt.getPropertyName();
		if (propertyName.equals("HISTORY_CHANGED")) {
			findTextbox.setItems(historyModel.getHistoryArray());
			findTextbox.setText(historyModel.getHistory().get(0)); // select the first item in list
		} else if (propertyName.equals("HISTORY_LOADED")) {
			if (findTextbox != null) {
				findTextbox.setItems(historyModel.getHistoryArray());
				findTextbox.setText("");
			}
		} else if (propertyName.equals("DISPLAY_DESCRIPTION_COLUMN")) {
			boolean isDisplay = (boolean) evt.getNewValue();
			displayAllRegDescriptionColumn(isDisplay);
			displaySelectRegDescriptionColumn(isDisplay);
			CopyModel.getInstance().setDesColumnVisible(isDisplay);
		}
	}
	/**
	 * Posted to the display thread, so callers on other threads can use it. A visible column gets
	 * the width of 100 spaces as measured by a GC on the display; a hidden one gets width 0 and
	 * cannot be resized. The GC is disposed right after measuring, and the viewers are refreshed
	 * afterwards.
	 */
	private void displayAllRegDescriptionColumn(boolean isDisplay) {
		Display.getDefault().asyncExec(() -> {
			TreeColumn allRegDescriptionColumn = allRegistersTreeViewer.getTree().getColumns()[LOCATION_OF_DESCRIPTION_COLUMN];
			GC gc = new GC(allRegDescriptionColumn.getDisplay());
			int width = isDisplay ? gc.textExtent(" ".repeat(WIDTH_OF_DESCRIPTION_COLUMN)).x : 0;
			gc.dispose();
			allRegDescriptionColumn.setWidth(width);
			allRegDescriptionColumn.setResizable(isDisplay);
			updateDisplay(activeModel != null);
		});
	}
	/**
	 * Same as the all-registers version, applied to the description column of the selected tree.
	 */
	private void displaySelectRegDescriptionColumn(boolean isDisplay) {
		Display.getDefault().asyncExec(() -> {
			TreeColumn selectRegDescriptionColumn = selectedRegistersTreeViewer.getTree().getColumns()[LOCATION_OF_DESCRIPTION_COLUMN];
			GC gc = new GC(selectRegDescriptionColumn.getDisplay());
			int width = isDisplay ? gc.textExtent(" ".repeat(WIDTH_OF_DESCRIPTION_COLUMN)).x : 0;
			gc.dispose();
			selectRegDescriptionColumn.setWidth(width);
			selectRegDescriptionColumn.setResizable(isDisplay);
			updateDisplay(activeModel != null);
		});
	}

	/**
	 * Toggles the ValueBin column in the given viewer only: a width of 0 means hidden, so the
	 * column is shown, and any other width hides it. The shown width is the header text width
	 * measured with the tree's GC plus PADDING_WIDTH; a 40-pixel header gives 55. The action icon
	 * and CopyModel follow the new state.
	 */
	public void displayValueBinColumn(TreeViewer activeViewer, String symbolicName, String checkIconPath, String uncheckIconPath) {
		TreeColumn allRegValueBinColumn = activeViewer.getTree().getColumns()[LOCATION_OF_VALUE_BIN_COLUMN];
		boolean isDisplay = (allRegValueBinColumn.getWidth() == 0);
		GC gc = new GC(allRegValueBinColumn.getParent());
		int width = isDisplay ? gc.textExtent(allRegValueBinColumn.getText()).x + PADDING_WIDTH : 0;
		gc.dispose();
		String imagePath = isDisplay ? checkIconPath : uncheckIconPath;
		allRegValueBinColumn.setWidth(width);
		allRegValueBinColumn.setResizable(isDisplay);
		showValueBinColumn.setImageDescriptor(ResourceManager.getPluginImageDescriptor(symbolicName, imagePath));
		CopyModel.getInstance().setBinColumnVisible(isDisplay);
	}
	/**
	 * Toggles the Access column, index 4, of the given viewer the same way, updating the action
	 * icon and CopyModel.
	 */
	public void displayAccessColumn(TreeViewer activeViewer, String symbolicName, String checkIconPath, String uncheckIconPath) {
		TreeColumn allRegAccessColumn = activeViewer.getTree().getColumns()[LOCATION_OF_ACCESS_COLUMN];
		boolean isDisplay = (allRegAccessColumn.getWidth() == 0);
		GC gc = new GC(allRegAccessColumn.getParent());
		int width = isDisplay ? gc.textExtent(allRegAccessColumn.getText()).x + PADDING_WIDTH : 0;
		gc.dispose();
		String imagePath = isDisplay ? checkIconPath : uncheckIconPath;
		allRegAccessColumn.setWidth(width);
		allRegAccessColumn.setResizable(isDisplay);
		showAccessColumn.setImageDescriptor(ResourceManager.getPluginImageDescriptor(symbolicName, imagePath));
		CopyModel.getInstance().setAccessColumnVisible(isDisplay);
	}
	/**
	 * Called for every DSF session that ends, not only the current one, and saves the find history
	 * into that session.
	 */
	@Override
	public void sessionEnded(DsfSession session) {
		historyModel.saveHistoryList(session);
	}
}
