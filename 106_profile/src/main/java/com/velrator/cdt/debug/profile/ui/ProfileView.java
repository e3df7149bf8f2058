/*
 * An Eclipse view that shows per-function profiling results for the active DSF debug session. The
 * top table holds live results and a bottom table, revealed by a sash, holds results loaded from
 * an XML file; each row gives name, source file, path, start address, execution count, time and
 * average time. On a context change or when the analysis service becomes available, a job asks the
 * analysis interface whether profiling is supported on the first active core and caches the answer
 * per session in the ProfileModel singleton. When profiling is enabled and the target stops,
 * function symbols are read from the ELF binary, resolved to source files and sent to the analysis
 * server in batches of 100, and a GetFunctionsJob then fetches the results. The state of the
 * enable checkbox is stored in instance-scope preferences before workbench shutdown and when the
 * view is disposed.
 */
package com.velrator.cdt.debug.profile.ui;

import com.velrator.cdt.debug.adm.FunctionProfileData;
import com.velrator.cdt.debug.adm.IAnalysis;
import com.velrator.cdt.debug.adm.IFunctionProfileData;
import com.velrator.cdt.debug.adm.ITargetData;
import com.velrator.cdt.debug.adm.NotReadyException;
import com.velrator.cdt.debug.adm.NotSupportedException;
import com.velrator.cdt.debug.adm.TargetTimeoutException;
import com.velrator.cdt.debug.adm.TraceEOFException;
import com.velrator.cdt.debug.adm.services.IAdmAnalysisService;
import com.velrator.cdt.debug.adm.services.IAdmAnalysisService.IAdmAnalysisContext;
import com.velrator.cdt.debug.adm.services.IAdmTargetService;
import com.velrator.cdt.debug.profile.Activator;
import com.velrator.cdt.debug.profile.ProfileMessages;
import com.velrator.cdt.debug.profile.dialog.FilterProfileDialog;
import com.velrator.cdt.debug.profile.dialog.FindProfileObjectDialog;
import com.velrator.cdt.debug.profile.dialog.LoadProfileDialog;
import com.velrator.cdt.debug.profile.dialog.SaveProfileDialog;
import com.velrator.cdt.debug.profile.dsf.service.DSFProfileServicesManager;
import com.velrator.cdt.debug.profile.job.GetFunctionsJob;
import com.velrator.cdt.debug.profile.model.LoadedDataProfileModel;
import com.velrator.cdt.debug.profile.model.ProfileModel;
import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.model.FilterModel;
import com.velrator.cdt.debug.trace.ui.model.FilterObject;
import com.velrator.cdt.debug.trace.ui.model.FilterObject.FilterObjectType;
import com.velrator.cdt.dsf.gdb.service.GdbCommandMonitor.IAboutToResumeDMEvent;
import com.velrator.cdt.dsf.gdb.service.IMulticoreService;
import com.velrator.cdt.dsf.gdb.service.ITargetGroupDownloadDoneDMEvent;
import com.velrator.cdt.dsf.gdb.service.InfoLineAddressService;
import com.velrator.cdt.dsf.gdb.service.command.CLIInfoLineAddressInfo;
import com.velrator.cdt.dsf.ui.views.AbstractAdmViewPart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.cdt.core.IBinaryParser.IBinaryObject;
import org.eclipse.cdt.core.IBinaryParser.ISymbol;
import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IExitedDMEvent;
import org.eclipse.cdt.dsf.debug.service.IRunControl.ISuspendedDMEvent;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.service.DsfSession.SessionEndedListener;
import org.eclipse.cdt.dsf.service.DsfSession.SessionStartedListener;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.cdt.utils.elf.parser.GNUElfParser;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.texteditor.ITextEditor;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class ProfileView extends AbstractAdmViewPart<IAdmAnalysisContext> implements SessionStartedListener, SessionEndedListener {

	/**
	 * ID of the view
	 */
	public static final String ID = "com.velrator.cdt.debug.profile.views.ProfileView"; //$NON-NLS-1$
	
	/**
	 * Created once when the class loads and shared by the name cell of every row in both tables.
	 */
	private static final Image FUNCTION_IMAGE = Activator.getImageDescriptor("function_obj.gif").createImage();
	
	/**
	 * Function Name column index
	 */
	public static final int FUNCTION_NAME_COLUMN = 0;
	
	/**
	 * Function File Name column index
	 */
	public static final int FUNCTION_FILE_NAME_COLUMN = 1;
	
	/**
	 * Function File Path column index
	 */
	public static final int FUNCTION_FILE_PATH_COLUMN = 2;
	
	/**
	 * Function Start Address column index
	 */
	public static final int FUNCTION_START_ADDRESS_COLUMN = 3;

	/**
	 * Function execution count column index
	 */
	public static final int FUNCTION_EXECUTION_COUNT_COLUMN = 4;

	/**
	 * Function execution time column index
	 */
	public static final int FUNCTION_EXECUTION_TIME_COLUMN = 5;

	/**
	 * Function average execution time column index
	 */
	public static final int FUNCTION_AVERAGE_EXECUTION_TIME_COLUMN = 6;
	
	/**
	 * Parsed with Boolean.parseBoolean, so a missing or unreadable stored value leaves profiling
	 * unchecked.
	 */
	private static final String DEFAULT_ENABLE_ACTION = "false"; //$NON-NLS-1$
	/**
	 * Used both as the name of a child node under the plug-in's instance preferences and as the
	 * key inside that node.
	 */
	private static final String ENABLE_KEY = "ProfileEnabled"; //$NON-NLS-1$

    // core widgets
	private TableViewer functionProfileViewer;
	private Action enableAction;
	private Action resetAction;
	private Action findAction;
	private Action filterAction;
	private Action saveAction;
	private Action loadAction;
	private Action goToSourceAction;
	private Dialog filterDialog;
	private Dialog findDialog;
	private SashForm sashForm;
	private Label lbLoadedData;
	private Label lbCurrent;
	private TableViewer loadedFunctionProfileViewer;
	private Action viewLoadedDataAction;
	private List<String> columnNames;
	private FilterModel profileFilterModel;
	/**
	 * Table row index of the current selection, or -1 after clearData or an accepted filter
	 * dialog; exposed through getSelectedProfileNodeTableIndex.
	 */
	private int selectedProfileNodeTableIndex;
	/**
	 * Row last picked in the live table or by Go to Source; goToSource opens this node's file, so
	 * it must be set before a line number arrives.
	 */
	private FunctionProfileData selectedProfileNode;
	private TableItem selectedTableItem;
	private IPartService iPartService;
	/**
	 * Added to the window's part service in createPartControl and removed again in dispose.
	 */
	private ProfileViewPartListener2 profileViewPartListener2;
	/** The workbench listener which saves the enable state on shutdown. */
	private IWorkbenchListener workbenchListener;
	/**
	 * Only changed through setVisible and only read through isVisible.
	 */
	private boolean visible;
	/**
	 * Set to true when initialiseFunctionInfo starts reading the binary. The next
	 * profileDataAvailable then schedules only a GetFunctionsJob instead of reading the binary a
	 * second time, and resets the flag.
	 */
	private boolean doesGetFunctionsFromInitializingStep = false;

	/** Context id for Help system */
	public static final String HELP_CONTEXT = "com.velrator.cdt.debug.profile.profileContext"; //$NON-NLS-1$

	/**
	 * Accepts only a List as input and keeps a reference to it in functions; for any other input
	 * getElements returns null.
	 */
	class ViewContentProvider implements IStructuredContentProvider {
		List<IFunctionProfileData> functions;

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		public void dispose() {
		}

		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof List) {
				functions = (List<IFunctionProfileData>) inputElement;
				return functions.toArray();
			}
			return null;
		}

	}

	/**
	 * Text for each column comes from a FunctionProfileData row; rows of any other type show empty
	 * text and no image.
	 */
	class ViewLabelProvider extends LabelProvider implements
			ITableLabelProvider {

		public String getColumnText(Object obj, int columnIndex) {
			if (obj instanceof FunctionProfileData) {
				FunctionProfileData functionProfileData = (FunctionProfileData) obj;
				switch (columnIndex) {
				case FUNCTION_NAME_COLUMN:
					return functionProfileData.getName();
				case FUNCTION_FILE_NAME_COLUMN:
					return functionProfileData.getFileName();
				case FUNCTION_FILE_PATH_COLUMN:
					return functionProfileData.getPath();
				case FUNCTION_START_ADDRESS_COLUMN:
					// Upper-cased with a fixed English locale so the hex digits look the same
					// under any default locale, for example "0x8000abcd" becomes "0X8000ABCD".
					return functionProfileData.getStartAddress()
							.toUpperCase(Locale.ENGLISH);
				case FUNCTION_EXECUTION_COUNT_COLUMN:
					return String.valueOf(functionProfileData.getExecutionCount());
				case FUNCTION_EXECUTION_TIME_COLUMN:
					return String.valueOf(functionProfileData.getExecutionTime());
				case FUNCTION_AVERAGE_EXECUTION_TIME_COLUMN:
					return String.valueOf(functionProfileData.getAverageExecutionTime());					
				default:
					break;
				}
			}
			return ""; //$NON-NLS-1$
		}

		/**
		 * Only the function name column gets an icon; every other column index falls through to
		 * null.
		 */
		public Image getColumnImage(Object obj, int columnIndex) {
			if (obj instanceof FunctionProfileData) {
				switch (columnIndex) {
				case FUNCTION_NAME_COLUMN:
					return FUNCTION_IMAGE;
				case FUNCTION_FILE_NAME_COLUMN:
				case FUNCTION_FILE_PATH_COLUMN:
				case FUNCTION_START_ADDRESS_COLUMN:
				case FUNCTION_EXECUTION_COUNT_COLUMN:
				case FUNCTION_EXECUTION_TIME_COLUMN:
				case FUNCTION_AVERAGE_EXECUTION_TIME_COLUMN:
				default:
					break;
				}
			}
			return null;
		}

		public Image getImage(Object obj) {
			return PlatformUI.getWorkbench().getSharedImages().getImage(
					ISharedImages.IMG_OBJ_ELEMENT);
		}

	}

	/**
	 * The constructor.
	 */
	public ProfileView() {
		super(IAdmAnalysisContext.class);
		// Called only for its effect; the returned instance is not kept.
		DSFProfileServicesManager.getInstance();
		// Synchronized because it is written from DSF event handlers and read from UI runnables
		// and jobs.
		targetRunningMap = Collections.synchronizedMap(new HashMap<String, Boolean>());
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent) {
		// Registered first so that sessions starting while the view is open add this view as their
		// service event listener.
		DsfSession.addSessionStartedListener(this);
		DsfSession.addSessionEndedListener(this);

		// Two panes: the live profile on top and the loaded file below; the weights set later
		// decide whether the lower pane shows.
		sashForm = new SashForm(parent, SWT.FILL);
		sashForm.setLayout(new GridLayout(1, true));
		GridData sashFormgData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		sashForm.setLayoutData(sashFormgData);

		Composite cCurrProf = new Composite(sashForm, SWT.FILL | SWT.BORDER);
		GridLayout glCurrProf = new GridLayout(1, false);
		glCurrProf.horizontalSpacing = 0;
		glCurrProf.verticalSpacing = 0;
		glCurrProf.marginHeight = 0;
		glCurrProf.marginWidth = 0;
		cCurrProf.setLayout(glCurrProf);
		cCurrProf.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		this.lbCurrent = new Label(cCurrProf, SWT.FILL);
		GridData lbCurrentGridData = new GridData(SWT.FILL, SWT.NONE, false, false);
		lbCurrent.setLayoutData(lbCurrentGridData);
		lbCurrent.setText(""); //$NON-NLS-1$
		// Builds a bold copy of the label's font; a Font is an OS resource, so the dispose
		// listener below frees it together with the label.
		FontData[] fdCurr = lbCurrent.getFont().getFontData();
		final Font fontCurr = new Font(Display.getCurrent(), new FontData(
				fdCurr[0].getName(), fdCurr[0].getHeight(), SWT.BOLD));
		lbCurrent.setFont(fontCurr);
		lbCurrent.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				fontCurr.dispose();
			}
		});

		functionProfileViewer = new TableViewer(cCurrProf, SWT.MULTI
				| SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		functionProfileViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		functionProfileViewer.setContentProvider(new ViewContentProvider());
		functionProfileViewer.setLabelProvider(new ViewLabelProvider());
		functionProfileViewer.setSorter(new ProfileViewerSorter());
		createTableColumns(functionProfileViewer);

		Composite cLoadProf = new Composite(sashForm, SWT.FILL | SWT.BORDER);
		GridLayout glLoad = new GridLayout(1, false);
		glLoad.horizontalSpacing = 0;
		glLoad.verticalSpacing = 0;
		glLoad.marginHeight = 0;
		glLoad.marginWidth = 0;
		cLoadProf.setLayout(glLoad);
		cLoadProf.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		this.lbLoadedData = new Label(cLoadProf, SWT.FILL);
		lbLoadedData.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		lbLoadedData.setText("No File loaded"); //$NON-NLS-1$
		// Reads lbCurrent's font, which is already the bold copy, so both headings share face and
		// height; this second Font is freed by lbLoadedData's dispose listener.
		FontData[] fdLoad = lbCurrent.getFont().getFontData();
		final Font fontLoad = new Font(Display.getCurrent(), new FontData(
				fdLoad[0].getName(), fdLoad[0].getHeight(), SWT.BOLD));
		lbLoadedData.setFont(fontLoad);
		lbLoadedData.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				fontLoad.dispose();
			}
		});

		loadedFunctionProfileViewer = new TableViewer(cLoadProf, SWT.MULTI
				| SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		loadedFunctionProfileViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		loadedFunctionProfileViewer.setContentProvider(new ViewContentProvider());
		loadedFunctionProfileViewer.setLabelProvider(new ViewLabelProvider());
		loadedFunctionProfileViewer.setSorter(new ProfileViewerSorter());
		createTableColumns(loadedFunctionProfileViewer);

		// Get the content for the viewer, setInput will call getElements in the
		// contentProvider
		functionProfileViewer.setInput(ProfileModel.getInstance().getFunctionsExecuted(currentSessionId));
		functionProfileViewer.getTable().setHeaderVisible(true);
		functionProfileViewer.getTable().setLinesVisible(false);

		// Get the content for the viewer, setInput will call getElements in the
		// contentProvider
		loadedFunctionProfileViewer.setInput(LoadedDataProfileModel.getInstance().getLoadedFunctions());
		loadedFunctionProfileViewer.getTable().setHeaderVisible(true);
		loadedFunctionProfileViewer.getTable().setLinesVisible(false);

		// On each row click, Go to Source is enabled only when an analysis interface is reachable,
		// and the item, its FunctionProfileData and its row index are recorded for later actions.
		functionProfileViewer.getTable().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				goToSourceAction.setEnabled(getAnalysis() != null);
				selectedTableItem = (TableItem) event.item;
				selectedProfileNode = (FunctionProfileData) selectedTableItem.getData();
				selectedProfileNodeTableIndex = functionProfileViewer.getTable().getSelectionIndex();

			}
		});

		// Actions must exist before the menus and toolbar add them and before
		// getProfileEnabledPreference sets the checkbox, so this order matters.
		createActions(this);

		hookContextMenu();

		contributeToActionBars();

		// Starts empty; while it stays empty createProfileFilterDialogObjects builds default
		// filter objects from the column headers.
		profileFilterModel = new FilterModel();

		// Weights of 1 and 0 hide the loaded-data pane until viewLoadedDataAction is checked.
		sashForm.setWeights(new int[] { 1, 0 });

		IWorkbench iworkbench = PlatformUI.getWorkbench();
		IWorkbenchWindow iworkbenchwindow = iworkbench.getActiveWorkbenchWindow();
		// The window's part service delivers part events to ProfileViewPartListener2 for this
		// view.
		this.iPartService = iworkbenchwindow.getService(IPartService.class);
		this.profileViewPartListener2 = new ProfileViewPartListener2(this);
		this.iPartService.addPartListener(profileViewPartListener2);
		// Create the help context id for the viewer's control
		PlatformUI.getWorkbench().getHelpSystem().setHelp(sashForm, HELP_CONTEXT);

		// Before shutdown the enable state is written to preferences; returning true never vetoes
		// the shutdown.
		if (Activator.getDefault().getWorkbench()!=null) {
			workbenchListener = new IWorkbenchListener() {

				@Override
				public boolean preShutdown(IWorkbench workbench, boolean forced) {
					setProfileEnabledPreference();
					return true;
				}

				@Override
				public void postShutdown(IWorkbench workbench) {
				}
			};
			Activator.getDefault().getWorkbench().addWorkbenchListener(workbenchListener);
		}
		// Restores the checkbox before initialiseWithTargetInfo, which passes
		// enableAction.isChecked() on to the target.
		getProfileEnabledPreference();
		// The support check starts only when an analysis interface exists and the target is
		// stopped; otherwise the result actions and the checkbox stay disabled until a later
		// event.
		IAnalysis analysis = getAnalysisFromNonDSFThread();
		if (analysis != null && !isTargetRunning()) {
			initialiseWithTargetInfo(analysis, currentSessionId);
		} else {
			updateActions(false, currentSessionId);
			setEnableAction(false);
		}

		// The base class part of the setup runs after this view's own widgets and actions exist.
		super.createPartControl(parent);
		getSite().setSelectionProvider(new SelectionProvider());
	}
	/**
	 * Runs in an interactive-priority job so target queries stay off the UI thread. The first call
	 * for a session asks the target and caches the answer in ProfileModel; later calls use the
	 * cached answer and only refresh the message, the checkbox and the table.
	 */
	public void initialiseWithTargetInfo(final IAnalysis iAnalysis, final String sessionId) {
		Job isFeatureSupportedJob = new Job(TraceMessages.TraceView_Query_FeatureSupported_JobName) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					if (sessionId!=null && !ProfileModel.getInstance().isCheckedForFeatureSupported(sessionId)) {
						DsfServicesTracker fTracker = new DsfServicesTracker(Activator.getBundleContext(), sessionId);
						IAdmTargetService admTargetService = fTracker.getService(IAdmTargetService.class);
						// The core name defaults to "0" when there is no multicore service or no
						// active core; otherwise the first active core is used.
						String coreName = "0";
						IMulticoreService multicoreService = fTracker.getService(IMulticoreService.class);
						if (multicoreService!=null && multicoreService.getGDBActiveCores().length>0) {
							coreName = multicoreService.getGDBActiveCores()[0];
						}
						fTracker.dispose();
						// A null analysis interface is recorded as unsupported.
						boolean isProfileSupported  = (iAnalysis !=null && iAnalysis.isProfileSupported(coreName));
						ProfileModel.getInstance().setProfileSupported(isProfileSupported, sessionId);
						if (!isProfileSupported) {
							if (admTargetService!=null) {
								// The reason callback runs on an ImmediateExecutor, so it runs on
								// whichever thread completes the request; it stores the reason per
								// session and then shows it.
								admTargetService.getUnsupportedReason(ITargetData.DebugFeature.FT_PROFILE, null, new  DataRequestMonitor<String>(ImmediateExecutor.getInstance(), null) {
									@Override
									protected void handleCompleted() {
										ProfileModel.getInstance().setMessageUnsupported(getData(), sessionId);	
										displayMessage(ProfileModel.getInstance().getMessageUnsupported(sessionId));
									}
								});
							}
							// The reason request may finish after this line runs; its handler
							// then shows the reason that arrived.
							displayMessage(ProfileModel.getInstance().getMessageUnsupported(sessionId));							
						} else {
							// Order: enable the checkbox, clear the message, send the current
							// checked state to the target, then load function information, which
							// itself checks isProfilingEnabled.
							setEnableAction(true);
							displayMessage("");
							sendProfileEnableMessage(iAnalysis, enableAction.isChecked());
							initialiseFunctionInfo(iAnalysis, sessionId);
						}
						// Set only after both branches finish; if one of the caught exceptions is
						// thrown earlier the flag stays false and the next call repeats the
						// support check.
						ProfileModel.getInstance().setCheckedForFeatureSupported(true, sessionId);
					} else {
						// Cached path: the session was already checked, so only the message, the
						// checkbox and the table are refreshed.
						if (ProfileModel.getInstance().isProfileSupported(sessionId)) {
							displayMessage("");
							setEnableAction(true);
							if (isProfilingEnabled()) {
								// For cores /processes other than the current one, the profile data is updated now.
								Display.getDefault().asyncExec(new Runnable() {
									@Override
									public void run() {
										if (sessionId!=null && targetRunningMap.containsKey(sessionId) && targetRunningMap.get(sessionId)) {
											targetRunningMap.put(sessionId, false);
											profileDataAvailable(sessionId);
										} else {
											functionProfileViewer.setInput(ProfileModel.getInstance().getFunctionsExecuted(sessionId));
											updateActions(true, sessionId);
										}
									}
								});
							}

						} else {
							displayMessage(ProfileModel.getInstance().getMessageUnsupported(sessionId));
						}
					} 
				} catch (TraceEOFException e) {
					Activator.logError("TraceEOFException", e);
				} catch (NotSupportedException e) {
					Activator.logError("NotSupportedException", e);
				} catch (TargetTimeoutException e) {
					Activator.logError("TargetTimeoutException", e);
				} catch (NotReadyException e) {
					Activator.logError("NotReadyException", e);
				}
				// Always returns OK; the four checked exceptions are only logged.
				return Status.OK_STATUS;
			}
		};
		isFeatureSupportedJob.setPriority(Job.INTERACTIVE);
		isFeatureSupportedJob.schedule();
	}

	/**
	 * The most recently scheduled results job; cancelled and cleared on context change, resume and
	 * exit. It is assigned from jobs, the UI thread and the DSF executor.
	 */
	private Job getFunctionsJob;

	/**
	 * Called only from the support check once profiling is known to be supported. With profiling
	 * enabled, functions not yet sent trigger a binary read, which sends them and then schedules
	 * the results job; functions already sent lead straight to the results job.
	 */
	private void initialiseFunctionInfo(IAnalysis analysis,String sessionId ) {
		// This code is reached to determine whether the current program information has been sent to the server
		// For e.g, if debug is performed/checked for multiple times.
		if (ProfileModel.getInstance().isProfileSupported(sessionId)) {
			// With profiling unchecked nothing is fetched, but the checkbox is still enabled so
			// the user can turn profiling on.
			if (isProfilingEnabled()) {
				if (!ProfileModel.getInstance().getFunctionsSent(sessionId)) {
					// Mark that the functions are fetched during the initialization step.
					doesGetFunctionsFromInitializingStep = true;
					getFunctionsFromBinary(analysis, sessionId);
				} else {
					// Fetching functions from binary will no longer be needed. Only perform the get function in this case.
					getFunctionsJob = new GetFunctionsJob(ProfileMessages.ProfileView_Job_Name, this, analysis, sessionId);
					getFunctionsJob.schedule();
				}
			}
			setEnableAction(true);
		} else {
			setEnableAction(false);
		}
	}


	private void getProfileEnabledPreference() {
		Preferences preferences = InstanceScope.INSTANCE.getNode("com.velrator.cdt.debug.profile");
		Preferences profileEnabled = preferences.node(ENABLE_KEY);
		// The stored string defaults to "false", so the checkbox starts unchecked when no value
		// was ever saved.
		boolean isChecked = Boolean.parseBoolean(profileEnabled.get(ENABLE_KEY, DEFAULT_ENABLE_ACTION));
		enableAction.setChecked(isChecked);
	}

	private void setProfileEnabledPreference() {
		Preferences preferences = InstanceScope.INSTANCE.getNode("com.velrator.cdt.debug.profile");
		Preferences profileEnabled = preferences.node(ENABLE_KEY);
		profileEnabled.put(ENABLE_KEY, String.valueOf(enableAction.isChecked()));
		try {
			// Flushing the parent node also writes the child node; a BackingStoreException is only
			// printed, and the in-memory value stays set.
			preferences.flush();
		} catch (BackingStoreException e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Adds seven columns of width 100, in the order of the column index constants. columnNames is
	 * rebuilt on each call, but both viewers get the same headers, so it always ends with the
	 * seven titles. Clicking a header tells that viewer's sorter to sort by the column index and
	 * then refreshes the viewer.
	 */
	private void createTableColumns(final TableViewer tableViewer) {
		columnNames = new ArrayList<String>();

		TableColumn functionNameColumn = new TableColumn(tableViewer.getTable(), SWT.NONE);
		functionNameColumn.setWidth(100);
		functionNameColumn.setText(ProfileMessages.ProfileView_Function_Name_Column);

		functionNameColumn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				((ProfileViewerSorter) tableViewer.getSorter()).doSort(FUNCTION_NAME_COLUMN);
				tableViewer.refresh();
			}
		});
		// Headers are added in column index order, which createProfileFilterDialogObjects and
		// getType rely on when they match a header to its index.
		columnNames.add(functionNameColumn.getText());

		TableColumn fileNameColumn = new TableColumn(tableViewer.getTable(), SWT.NONE);
		fileNameColumn.setWidth(100);
		fileNameColumn.setText(ProfileMessages.ProfileView_File_Name_Column);

		fileNameColumn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				((ProfileViewerSorter) tableViewer.getSorter()).doSort(FUNCTION_FILE_NAME_COLUMN);
				tableViewer.refresh();
			}
		});
		columnNames.add(fileNameColumn.getText());

		TableColumn filePathColumn = new TableColumn(tableViewer.getTable(), SWT.NONE);
		filePathColumn.setWidth(100);
		filePathColumn.setText(ProfileMessages.ProfileView_File_Path_Column);

		filePathColumn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				((ProfileViewerSorter) tableViewer.getSorter()).doSort(FUNCTION_FILE_PATH_COLUMN);
				tableViewer.refresh();
			}
		});
		columnNames.add(filePathColumn.getText());

		TableColumn startAddressColumn = new TableColumn(tableViewer.getTable(), SWT.NONE);
		startAddressColumn.setWidth(100);
		startAddressColumn.setText(ProfileMessages.ProfileView_Start_Address_Column);

		startAddressColumn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				((ProfileViewerSorter) tableViewer.getSorter()).doSort(FUNCTION_START_ADDRESS_COLUMN);
				tableViewer.refresh();
			}
		});
		columnNames.add(startAddressColumn.getText());
		TableColumn executionCountColumn = new TableColumn(tableViewer.getTable(), SWT.NONE);
		executionCountColumn.setWidth(100);
		executionCountColumn.setText(ProfileMessages.ProfileView_Execution_Count_Column);

		executionCountColumn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				((ProfileViewerSorter) tableViewer.getSorter()).doSort(FUNCTION_EXECUTION_COUNT_COLUMN);
				tableViewer.refresh();
			}
		});
		columnNames.add(executionCountColumn.getText());
		TableColumn executionTimeColumn = new TableColumn(tableViewer.getTable(), SWT.NONE);
		executionTimeColumn.setWidth(100);
		executionTimeColumn.setText(ProfileMessages.ProfileView_Execution_Time_Column);

		executionTimeColumn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				((ProfileViewerSorter) tableViewer.getSorter()).doSort(FUNCTION_EXECUTION_TIME_COLUMN);
				tableViewer.refresh();
			}
		});
		columnNames.add(executionTimeColumn.getText());

		TableColumn averageExecutionTimeColumn = new TableColumn(tableViewer.getTable(), SWT.NONE);
		averageExecutionTimeColumn.setWidth(100);
		averageExecutionTimeColumn.setText(ProfileMessages.ProfileView_Average_Execution_Time_Column);

		averageExecutionTimeColumn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				((ProfileViewerSorter) tableViewer.getSorter()).doSort(FUNCTION_AVERAGE_EXECUTION_TIME_COLUMN);
				tableViewer.refresh();
			}
		});
		columnNames.add(averageExecutionTimeColumn.getText());
	}

	private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		// Remove-all-when-shown empties the menu before each opening, so fillContextMenu rebuilds
		// it every time.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		Menu functionViewContextMenu = menuMgr
				.createContextMenu(functionProfileViewer.getControl());
		functionProfileViewer.getControl().setMenu(functionViewContextMenu);
		// Registering the menu with the site lets other plug-ins contribute entries to it; only
		// the live table has a context menu.
		getSite().registerContextMenu(menuMgr, functionProfileViewer);
	}

	private void contributeToActionBars() {

		IActionBars bars = getViewSite().getActionBars();

		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}

	/**
	 * The view's pull-down menu holds the loaded-data toggle and Go to Source.
	 */
	private void fillLocalPullDown(IMenuManager manager) {
		manager.add(this.viewLoadedDataAction);
		manager.add(this.goToSourceAction);

	}

	private void fillContextMenu(IMenuManager manager) {
		manager.add(goToSourceAction);
	}

	/**
	 * Toolbar groups, separated in this order: reset; filter and find; save and load; enable.
	 */
	private void fillLocalToolBar(IToolBarManager manager) {

		manager.add(resetAction);
		manager.add(new Separator());

		manager.add(filterAction);
		manager.add(findAction);
		manager.add(new Separator());

		manager.add(saveAction);
		manager.add(loadAction);
		manager.add(new Separator());

		manager.add(enableAction);
	}

	/**
	 * Resolves an icon path relative to this plug-in's bundle.
	 */
	private ImageDescriptor getImageDescriptor(String id) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(
				"com.velrator.cdt.debug.profile",id);
	}

	/**
	 * The view is passed in so the anonymous actions can hand it to dialogs and to the services
	 * manager.
	 */
	private void createActions(final ProfileView profileView) {
		// Clears the stored values for the current session, refreshes the table asynchronously,
		// then asks the target to clear its functions with true. The binary read calls the same
		// method with false.
		resetAction = new Action() {
			public void run() {
				ProfileModel.getInstance().clearValues(currentSessionId);
				functionProfileViewer.getControl().getDisplay().asyncExec(new Runnable() {
					public void run() {
						functionProfileViewer.setInput(ProfileModel.getInstance().getFunctionsExecuted(currentSessionId));
					}
				});
				try {
					IAnalysis analysis = getAnalysisFromNonDSFThread();
					if (analysis != null) {
						// A timeout or not-ready target is only logged; the local table is already
						// cleared at this point.
						analysis.clearFunctions(true);
					}
				} catch (TargetTimeoutException e) {
					Activator.logError("TargetTimeout on reset ", e);
				} catch (NotReadyException e) {
					Activator.logError("NotReadyException on reset ", e);
				}

			}
		};
		resetAction.setText(ProfileMessages.ProfileView_ClearAction_Text);
		resetAction.setToolTipText(ProfileMessages.ProfileView_ClearAction_TooltipText);
		resetAction.setImageDescriptor(getImageDescriptor("icons/reset.gif"));
		// Reset, filter, find, save and Go to Source start disabled; updateActions enables them
		// once the session has executed functions.
		resetAction.setEnabled(false);

		filterAction = new Action() {
			public void run() {
				Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				List<FilterObject> filterObjects = createProfileFilterDialogObjects(profileFilterModel);
				filterDialog = new FilterProfileDialog(shell, filterObjects, profileView.getFunctionProfileViewer(), profileFilterModel);
				// An accepted filter changes which rows exist, so the stored selection index is
				// reset and the table is deselected.
				if (filterDialog.open() == Dialog.OK) {
					selectedProfileNodeTableIndex = -1;
					functionProfileViewer.getTable().deselectAll();
				}
			}
		};
		filterAction.setText(ProfileMessages.ProfileView_FilterAction_Text);
		filterAction.setToolTipText(ProfileMessages.ProfileView_FilterAction_TooltipText);
		filterAction.setImageDescriptor(getImageDescriptor("icons/filter.gif"));
		filterAction.setEnabled(false);

		findAction = new Action() {
			public void run() {
				Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				findDialog = new FindProfileObjectDialog(shell, profileView);
				if (findDialog.open() == Dialog.CANCEL) {
					return;
				}
			}
		};
		findAction.setText(ProfileMessages.ProfileView_FindAction_Text);
		findAction.setToolTipText(ProfileMessages.ProfileView_FindAction_TooltipText);
		findAction.setImageDescriptor(getImageDescriptor("icons/find.gif"));
		findAction.setEnabled(false);

		// The dialog receives the column headers and the session id; only *.xml files are offered.
		saveAction = new Action() {
			public void run() {
				Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				SaveProfileDialog saveDialog = new SaveProfileDialog(shell, columnNames, currentSessionId);
				saveDialog.setFilterExtensions(new String[] { "*.xml" });
				saveDialog.open();
			}
		};
		saveAction.setText(ProfileMessages.ProfileView_SaveAction_Text);
		saveAction.setToolTipText(ProfileMessages.ProfileView_SaveAction_TooltipText);
		saveAction.setImageDescriptor(getImageDescriptor("icons/save.gif"));
		saveAction.setEnabled(false);

		loadAction = new Action() {
			public void run() {
				Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				LoadProfileDialog loadDialog = new LoadProfileDialog(shell, profileView);
				loadDialog.setFilterExtensions(new String[] { "*.xml" });
				// A non-null result means a file was chosen. setChecked does not run an action, so
				// run is called explicitly to open the lower pane, and only if it is not already
				// open.
				if (loadDialog.open() != null) {
					// file was loaded
					if (!viewLoadedDataAction.isChecked()) {
						viewLoadedDataAction.setChecked(true);
						viewLoadedDataAction.run();
					}
				}
			}
		};
		loadAction.setText(ProfileMessages.ProfileView_LoadAction_Text);
		loadAction.setToolTipText(ProfileMessages.ProfileView_LoadAction_TooltipText);
		loadAction.setImageDescriptor(getImageDescriptor("icons/open.gif"));

		// Splits the sash evenly when checked and collapses the lower pane when unchecked.
		viewLoadedDataAction = new Action() {
			public void run() {
				if (viewLoadedDataAction.isChecked()) {
					sashForm.setWeights(new int[]{1,1});
				} else {
					sashForm.setWeights(new int[]{1,0});
				}
			}
		};
		viewLoadedDataAction.setText(ProfileMessages.ProfileView_ViewLoadedDataAction_Text);
		viewLoadedDataAction.setToolTipText(ProfileMessages.ProfileView_ViewLoadedDataAction_TooltipText);
		viewLoadedDataAction.setChecked(false);

		// Uses the first selected row. A row with an empty path, as from a symbol GDB could not
		// resolve, only gets an information dialog; otherwise the file lookup continues on the
		// session's DSF executor.
		goToSourceAction = new Action() {
			public void run() {
				ISelection selection =  functionProfileViewer.getSelection();
				if ((selection != null)&&(!selection.isEmpty())) {
					selectedProfileNode = (FunctionProfileData) ( (IStructuredSelection) selection).getFirstElement();
					if (selectedProfileNode.getPath().isEmpty()){
						MessageDialog.openInformation(
								functionProfileViewer.getTable().getShell(),
								"Info", ProfileMessages.Empty_Function_Profile_Path);
						return;
					}
					DsfExecutor exec = getExecutor();
					exec.execute(new Runnable(){
						public void run(){
							DSFProfileServicesManager.getInstance().getFile(selectedProfileNode, profileView, getSession());	
						}
					});
				}
			}
		};
		goToSourceAction.setText(ProfileMessages.ProfileView_GoToSourceAction_Text);
		goToSourceAction.setImageDescriptor(getImageDescriptor("icons/displaysource.gif"));
		goToSourceAction.setEnabled(false);

		// Check box action: running it sends the new checked state to the target when an analysis
		// interface is reachable.
		enableAction = new Action(ProfileMessages.ProfileView_EnableAction_Text, IAction.AS_CHECK_BOX) {
			public void run() {
				IAnalysis analysis = getAnalysisFromNonDSFThread();
				if (analysis != null) {
					sendProfileEnableMessage(analysis, enableAction.isChecked());
				}
			}
		};
		// Fires for every property change, not only the checked state. Calling setEnabled(false)
		// while unchecked therefore also clears the session's stored results and disables the
		// result actions.
		enableAction.addPropertyChangeListener(new IPropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent event) {
				if (!enableAction.isChecked()) {
					clearData(true, currentSessionId);
					updateActions(false, currentSessionId);
				}
			}
		});
		enableAction.setToolTipText(ProfileMessages.ProfileView_EnableAction_TooltipText);
		enableAction.setImageDescriptor(getImageDescriptor("icons/enable.gif"));
	}
	
	public void goToSource(final int lineNumber) {
		Display.getDefault().asyncExec( new Runnable() {
			public void run() {
				try {
					IWorkbenchWindow win = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					IWorkbenchPage page = win.getActivePage();
					IFile fileToBeOpened = selectedProfileNode.getFile();
					IEditorPart editorPart = IDE.openEditor( page, fileToBeOpened );
					ITextEditor editor =(ITextEditor)editorPart;
					IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
					if (document!=null) {
						IRegion lineInfo = null;
						try {
							lineInfo = document.getLineInformation(lineNumber-1);
						} catch (BadLocationException e) {
							Activator.logError("BadlocationException getting line information from document in Go to Source", e);
						}
						if (lineInfo!=null) {
							editor.selectAndReveal(lineInfo.getOffset(),0);	
						}
					}
				} catch (PartInitException e) {
					 e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The first time, one filter object is built per column with its type. After that the model's
	 * stored objects are reused by column index, keeping the user's earlier filter values. A
	 * non-empty model must hold at least as many objects as there are columns.
	 */
	private List<FilterObject> createProfileFilterDialogObjects(FilterModel profileFilterModel) {
		List<FilterObject> filterObjects = new ArrayList<FilterObject>();
		FilterObject filterObject; 
		for (int columnIndex = 0; columnIndex < columnNames.size(); columnIndex++) {
			if (!profileFilterModel.getFilterObjects().isEmpty()) {
				filterObject = profileFilterModel.getFilterObjects().get(columnIndex);
			} else {
				filterObject = new FilterObject(columnNames.get(columnIndex), columnIndex, getType(columnIndex));
			}
			filterObjects.add(filterObject);
		}
		return filterObjects;
	}

	/**
	 * Columns 0 to 2 filter as strings, the start address as hex, and the count and time columns
	 * as integers; any other index falls back to string.
	 */
	private FilterObjectType getType(int columnIndex) {
		switch (columnIndex) {
		case FUNCTION_NAME_COLUMN:
			return FilterObjectType.STRING;
		case FUNCTION_FILE_NAME_COLUMN:
			return FilterObjectType.STRING;
		case FUNCTION_FILE_PATH_COLUMN:
			return FilterObjectType.STRING;
		case FUNCTION_START_ADDRESS_COLUMN:
			return FilterObjectType.HEX;
		case FUNCTION_EXECUTION_COUNT_COLUMN:
			return FilterObjectType.INT;
		case FUNCTION_EXECUTION_TIME_COLUMN:
			return FilterObjectType.INT;
		case FUNCTION_AVERAGE_EXECUTION_TIME_COLUMN:
			return FilterObjectType.INT;		
		default:
			break;
		}
		return FilterObjectType.STRING;
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		functionProfileViewer.getControl().setFocus();
	}

	public Viewer getLoadedFunctionProfileViewer() {
		return this.loadedFunctionProfileViewer;
	}

	/**
	 * The checkbox state is the only switch for profiling; the other methods call this before
	 * fetching or clearing results.
	 */
	public boolean isProfilingEnabled() {
		return this.enableAction.isChecked();
	}

	/**
	 * Undoes the registrations made in createPartControl and sessionStarted, also saves the enable
	 * state, and empties the shared loaded-data model so a new view starts with no loaded file.
	 */
	public void dispose() {
		super.dispose();
		LoadedDataProfileModel.getInstance().clearFunctionDataMap();
		this.iPartService.removePartListener(profileViewPartListener2);
		if (workbenchListener != null && Activator.getDefault().getWorkbench() != null) {
			Activator.getDefault().getWorkbench().removeWorkbenchListener(workbenchListener);
			workbenchListener = null;
		}
		DsfSession.removeSessionStartedListener(this);
		DsfSession.removeSessionEndedListener(this);
		// The view removes itself from every active session, because sessionStarted may have added
		// it to any of them.
		for (DsfSession session : DsfSession.getActiveSessions()) {
			session.removeServiceEventListener(this);
		}
		setProfileEnabledPreference();
		getSite().setSelectionProvider(null);
	}

	public TableViewer getFunctionProfileViewer() {
		return functionProfileViewer;
	}

	/**
	 * Called with a row found elsewhere; selecting through the viewer keeps the stored row index
	 * in step with the table.
	 */
	public void selectProfileObjectFound(FunctionProfileData functionNode) {
		functionProfileViewer.setSelection(new StructuredSelection(functionNode));
		selectedProfileNodeTableIndex = functionProfileViewer.getTable().getSelectionIndex();
	}

	public int getSelectedProfileNodeTableIndex() {
		return this.selectedProfileNodeTableIndex;
	}

	/**
	 * The flag decides whether the session's stored results are dropped; the viewer is always
	 * emptied. The empty input is set asynchronously and skipped if the control was disposed by
	 * the time the runnable runs.
	 */
	public void clearData(boolean clearData, final String sessionId) {
		if (clearData) {
			ProfileModel.getInstance().clearFunctionsExecuted(sessionId);
		}
		goToSourceAction.setEnabled(false);
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				if ( !functionProfileViewer.getControl().isDisposed() ) {
					functionProfileViewer.setInput(new ArrayList<IFunctionProfileData>());
				}
			}
		});
		selectedProfileNodeTableIndex = -1;
	}

	/**
	 * The five result actions switch together and are enabled only when enable is true and the
	 * session has at least one executed function; load and the loaded-data toggle are never
	 * touched here.
	 */
	public void updateActions(boolean enable, String sessionId) {
		if (enable && !ProfileModel.getInstance().getFunctionsExecuted(sessionId).isEmpty()) {
			resetAction.setEnabled(true);
			filterAction.setEnabled(true);
			findAction.setEnabled(true);
			saveAction.setEnabled(true);
			goToSourceAction.setEnabled(true);
		} else {
			resetAction.setEnabled(false);
			filterAction.setEnabled(false);
			findAction.setEnabled(false);
			saveAction.setEnabled(false);
			goToSourceAction.setEnabled(false);
		}
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Guards against calls that arrive before createActions has built the action.
	 */
	public void setEnableAction(final boolean enable) {
		if (enableAction!=null) {
			enableAction.setEnabled(enable);
		}
	}

	/**
	 * Only a target timeout is caught and logged; a null analysis sends nothing.
	 */
	public void sendProfileEnableMessage(IAnalysis analysis, boolean enable) {
		try {
			if (analysis != null) {
				analysis.profileEnable(enable);
			}
		} catch (TargetTimeoutException e1) {
			Activator.logError("TimeoutException calling target.profileEnable()", e1);
		}
	}

	public void setLoadedDataTitle(String filename) {
		lbLoadedData.setText(filename);
	}

	/**
	 * The sash is the root of the view's widgets, so its state stands for the whole view.
	 */
	protected boolean isDisposed() {
		return this.sashForm.isDisposed();
	}
	/**
	 * The analysis context last received in contextChanged; null when the debug selection has
	 * none.
	 */
	private IAdmAnalysisContext context = null;
	/**
	 * Session of the current context, or null without one; all per-session model calls key on it.
	 */
	private String currentSessionId;
	/**
	 * True between an about-to-resume event and the next stop of that session; the entry is
	 * removed when the session ends.
	 */
	private Map<String, Boolean> targetRunningMap;

	/**
	 * Order: notify the services manager, cancel any results job, reset the UI for the old context
	 * without dropping its stored results, then adopt the new context and session and start the
	 * support check if the target is stopped. Without a context the message depends on whether any
	 * DSF session is active.
	 */
	@Override
	protected void contextChanged(IAdmAnalysisContext oldContext, IAdmAnalysisContext newContext) {
		DSFProfileServicesManager.getInstance().debugContextChanged(getDsfDMContext());
		cancelGetFunctionsJob();
		if (context != null) {
			disConnected(false, currentSessionId);
		}	       
		context = newContext;
		currentSessionId = getSession() != null ? getSession().getId() : null;
		// Registers the session with the model on every context change; the session id may be null
		// here.
		ProfileModel.getInstance().addSession(currentSessionId);
		if (context != null) {
			IAnalysis analysis = getAnalysis();
			if (analysis != null && !isTargetRunning()) {
				initialiseWithTargetInfo(analysis, currentSessionId);
			}
		} else {
			if (DsfSession.getActiveSessions().length > 0) {
				displayMessage(ProfileMessages.ProfileView_Unsupported_ContextChanged);
			} else {
				displayMessage("");
			}
		}
	}

	/*
	 * This method returns the bundleContext of the bundle, where the registered service is present
	 */
	protected BundleContext getBundleContext() {
		return Activator.getBundleContext();
	}
	
	/**
	 * Looks the service up through the base class's services tracker and asks it for the interface
	 * of the current context; null when there is no tracker or no service.
	 */
	public IAnalysis getAnalysis() {
		if (getServicesTracker() != null) {
			IAdmAnalysisService service = getServicesTracker().getService(IAdmAnalysisService.class);
			return (service != null) ? service.getInterface(context) : null;
		} else {
			return null;
		}
	}
	
	/**
	 * Same lookup as getAnalysis; callers off the DSF thread use this name.
	 */
	public IAnalysis getAnalysisFromNonDSFThread() {
		return getAnalysis();
	}


	// DSF Service Event Handlers

	@DsfServiceEventHandler
	public void handleEvent(final IAdmAnalysisService.IAdmAnalysisServiceAvailableEvent e) {
		// The event's context is matched by its string form against the current session id.
		if (isCurrentSession(e.getContext().toString())) {
			connected(currentSessionId);
		}
	}

	/**
	 * Runs only while the session has not been checked. The job only gets the analysis interface
	 * and calls initialiseWithTargetInfo, which schedules the actual check in its own job; a null
	 * interface is recorded as unsupported.
	 */
	private void connected(final String sessionId) {
		if (!ProfileModel.getInstance().isCheckedForFeatureSupported(sessionId)) {
			Job connectedJob = new Job("Connected Job") {

				@Override
				protected IStatus run(IProgressMonitor monitor) {
					IAnalysis analysis = getAnalysisFromNonDSFThread();
					initialiseWithTargetInfo(analysis, sessionId);
					return Status.OK_STATUS;
				}
			};
			connectedJob.schedule();
		}
	}

	@DsfServiceEventHandler
	public void handleEvent(final IAdmAnalysisService.IAdmAnalysisServiceNotAvailableEvent e) {
	}

	/**
	 * Always resets the actions, the checkbox and the message. With clearData and a supported
	 * session it also drops the results, marks the functions as not sent, tells the target to stop
	 * profiling and clears the checked flag so the next connect runs the support check again.
	 */
	private void disConnected(boolean clearData, final String sessionId) {
		updateActions(false, sessionId);
		setEnableAction(false);
		clearData(clearData, sessionId);
		if (clearData && ProfileModel.getInstance().isProfileSupported(sessionId)) {
			ProfileModel.getInstance().setFunctionsSent(false, sessionId);
			IAnalysis analysis = getAnalysisFromNonDSFThread();
			if (analysis != null) {
				sendProfileEnableMessage(analysis, false);
			}
			ProfileModel.getInstance().setCheckedForFeatureSupported(false, sessionId);
		}
		displayMessage("");
	}

	/**
	 * When profiling is on, results are hidden but kept in the model while the target runs. The
	 * checkbox is always disabled during the run and the session is marked running for the support
	 * check.
	 */
	@DsfServiceEventHandler
	public void handleEvent(final IAboutToResumeDMEvent e) {
		if (isProfilingEnabled()) {
			cancelGetFunctionsJob();
			clearData(false, currentSessionId);
			updateActions(false, currentSessionId);
		}
		setEnableAction(false);
		targetRunningMap.put(currentSessionId, true);
	}

	/**
	 * Cancels and forgets the current results job; later schedulers create a new one.
	 */
	private void cancelGetFunctionsJob() {
		if (getFunctionsJob != null) {
			getFunctionsJob.cancel();
			getFunctionsJob = null;
		}
	}

	/**
	 * Clears the functions in the model and on the target, then reads ELF symbols on the session's
	 * DSF executor. Every symbol of type FUNCTION with a size above zero is resolved to a source
	 * file. When all of them complete, the list is sent to the server and the results job is
	 * scheduled.
	 */
	protected void getFunctionsFromBinary(final IAnalysis analysis, final String sessionId ) {
		ProfileModel.getInstance().clearFunctions(sessionId);
        try {
        	// A timeout or not-ready target is only printed; the binary read still goes ahead.
        	analysis.clearFunctions(false);
        } catch (TargetTimeoutException e) {
            e.printStackTrace();
        } catch (NotReadyException e) {
            e.printStackTrace();
        }
		DsfExecutor executor = DsfSession.getSession(sessionId).getExecutor();
		executor.execute(new DsfRunnable() {
			@Override
			public void run() {
				
				// Without an InfoLineAddressService nothing is read, nothing is sent and no
				// results job is scheduled.
				InfoLineAddressService service = getServicesTracker().getService(InfoLineAddressService.class);
				if (service!=null) {
					ISymbol[] symbols = new ISymbol[0];
					IBinaryObject binaryObject = getElf(sessionId);
					if (binaryObject!=null) {
						symbols= binaryObject.getSymbols();
					}
					int count = 0;
					// Counts the resolved symbols. Calls to done() that happen before setDoneCount
					// are counted too, so setting the total after the loop works even though
					// symbols with a file name complete at once.
					CountingRequestMonitor crm = new CountingRequestMonitor(ImmediateExecutor.getInstance(), null){

						@Override
						public void handleCompleted() {
							sendFunctionsToServer(analysis, sessionId);
							getFunctionsJob = new GetFunctionsJob(ProfileMessages.ProfileView_Job_Name, ProfileView.this, analysis, sessionId);
							getFunctionsJob.schedule();
						}
						
					};
					for (ISymbol symbol :  symbols) {
						// Symbols of size zero are skipped, because the end address is computed as
						// start plus size minus one.
						if ((symbol.getType()==ISymbol.FUNCTION) && (symbol.getSize()>0)) {
							getFunctionInfo(crm, symbol, sessionId, service);
							count++;
						}
					}
					// With no qualifying symbols the count is 0 and the monitor completes at once,
					// so an empty list is still sent and the results job still runs.
					crm.setDoneCount(count);
				}
			}
		});
	}
	/**
	 * A symbol that carries a file name gives a row right away. Otherwise GDB is asked for the
	 * source line at the start address, and the row is built when the reply arrives. Each path
	 * calls rm.done() exactly once.
	 */
	private void getFunctionInfo(final RequestMonitor rm, final ISymbol symbol, final String sessionId,InfoLineAddressService service) {
		// The end address is the last byte of the function: start 0x1000 and size 0x20 give
		// 0x101f.
		if (symbol.getFilename()!= null && (!symbol.getFilename().isEmpty()))   {

			String sourceFilePath = symbol.getFilename().toOSString();
			String sourceFileName = symbol.getFilename().lastSegment();
			IFunctionProfileData functionProfileData = new FunctionProfileData(symbol.getName(), sourceFilePath, sourceFileName, symbol.getAddress().toHexAddressString(), symbol.getAddress().add(symbol.getSize() - 1).toHexAddressString());
			ProfileModel.getInstance().addFunction(functionProfileData, sessionId);
            rm.done();
            
		} else {
			// Overriding handleCompleted replaces the default handling that would finish the
			// parent, so rm.done() is called explicitly below.
			DataRequestMonitor<CLIInfoLineAddressInfo> drm  = new DataRequestMonitor<CLIInfoLineAddressInfo>(DsfSession.getSession(sessionId).getExecutor(), rm){
				
				@Override
				protected void handleCompleted() {
					CLIInfoLineAddressInfo info = getData();
					String sourceFilePath = "";
					String sourceFileName = "";
					// On failure or without a file name the row keeps an empty path and name; Go
					// to Source later rejects such rows.
					if (isSuccess() && info.getFileName()!=null){
			            	  IPath path = new Path(info.getFileName()).makeAbsolute();
			            	  sourceFilePath = path.toOSString();
			            	  sourceFileName = path.lastSegment();
					}
					String startAddress = symbol.getAddress().toHexAddressString();
					String endAddress = symbol.getAddress().add(symbol.getSize() - 1).toHexAddressString();
					IFunctionProfileData functionProfileData = new FunctionProfileData(symbol.getName(),
							sourceFilePath, sourceFileName, startAddress, endAddress);
					ProfileModel.getInstance().addFunction(functionProfileData, sessionId);
		            rm.done();
				}
				
			};
			// GDB is queried by the function's start address in hex.
			service.getInfoLineAddress(symbol.getAddress().toHexAddressString(), drm);
		}
	}

	/**
	 * Only stops in the current session that reach a live view are handled. Results are fetched in
	 * a short system job so the DSF thread is not blocked, and the session is marked stopped.
	 */
	@DsfServiceEventHandler
	public void handleEvent(ISuspendedDMEvent event) {
		String suspendedSessionId = event.getDMContext().getSessionId();
		if (!isDisposed() && isCurrentSession(suspendedSessionId) ) {
			Job profileData = new Job("Updating Profile functions") {
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					profileDataAvailable(currentSessionId);
					return Status.OK_STATUS;
				}
			};
			profileData.setPriority(Job.SHORT);
			profileData.setSystem(true);
			profileData.schedule();
			targetRunningMap.put(suspendedSessionId, false);
		}
	} 

	/**
	 * Enables the checkbox only when an analysis interface exists and the session supports
	 * profiling. When profiling is on and the functions are not sent, the binary is read, unless
	 * initialiseFunctionInfo already started that read, in which case only the results job is
	 * scheduled. The flag is reset either way.
	 */
	private void profileDataAvailable(final String sessionId) {
		IAnalysis analysis = getAnalysisFromNonDSFThread();
		if (analysis != null && ProfileModel.getInstance().isProfileSupported(sessionId)) {
			setEnableAction(true);
			if (isProfilingEnabled()) {
				// Fetch the function information directly from the binary if the functions have not been sent to the server.
				if (!ProfileModel.getInstance().getFunctionsSent(sessionId)) {
					if (!doesGetFunctionsFromInitializingStep ) {
						getFunctionsFromBinary(analysis, sessionId);
					} else {
						getFunctionsJob = new GetFunctionsJob(ProfileMessages.ProfileView_Job_Name, this, analysis, sessionId);
						getFunctionsJob.schedule();
					}
					doesGetFunctionsFromInitializingStep = false;
				} else {
					// Fetching functions from binary will no longer be needed. Only perform the get function in this case.
					getFunctionsJob = new GetFunctionsJob(ProfileMessages.ProfileView_Job_Name, this, analysis, sessionId);
					getFunctionsJob.schedule();
				}
			} 
		} else {
			setEnableAction(false);
		}
	}

	/**
	 * Sends the session's function list in slices of 100: for 250 functions the slices are
	 * [0,100), [100,200) and [200,250). The functions count as sent even when analysis is null;
	 * any exception is logged and leaves them marked unsent.
	 */
	private void sendFunctionsToServer(IAnalysis analysis, final String sessionId) {
		try {
			if (analysis != null) {
				List<IFunctionProfileData> tempMap;
				int size = 100;
				for (int index = 0; index < ProfileModel.getInstance().getFunctions(sessionId).size(); index+=size) {
					int startIndex = index;
					int endIndex = index + size;
					endIndex = Math.min(ProfileModel.getInstance().getFunctions(sessionId).size(), endIndex);
					tempMap = ProfileModel.getInstance().getTempData(startIndex, endIndex, sessionId);
					if (tempMap != null && !tempMap.isEmpty()) {
						analysis.setFunctions(tempMap);
					}
				}
			}
			// Reached only after every slice was sent without an exception.
			ProfileModel.getInstance().setFunctionsSent(true, sessionId);
		} catch (Exception e) {
			Activator.logError(e.getMessage(), e);
		}
	}

	/**
	 * After a new download the target has to receive the function list again, so the session is
	 * marked unsent.
	 */
	@DsfServiceEventHandler
	public void handleEvent(final ITargetGroupDownloadDoneDMEvent e) {
		ProfileModel.getInstance().setFunctionsSent(false, e.getDMContext().getSessionId());
	}
	/**
	 * Posted to the UI thread so jobs and DSF threads can call it; the check skips updates after
	 * the view is closed.
	 */
	private void displayMessage(final String message) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (lbCurrent != null && !lbCurrent.isDisposed()) {
					lbCurrent.setText(message);
					// Resizes the label to fit the new text.
					lbCurrent.pack();
				}
			}
		});
	}

	//DSF Service Event Listeners
	@Override
	public void sessionStarted(DsfSession session) {
		// Subscribes this view to the new session's service events and adds the session to the
		// model.
		if (session != null) {
			session.addServiceEventListener(this, null);
			ProfileModel.getInstance().addSession(session.getId());
		}
	}

	/**
	 * Mirrors sessionStarted and also drops the session's running flag.
	 */
	@Override
	public void sessionEnded(DsfSession session) {
		if (session != null) {
			session.removeServiceEventListener(this);
			ProfileModel.getInstance().removeSession(session.getId());
			targetRunningMap.remove(session.getId());
		}
	}

	/**
	 * A results job for an exited process is cancelled, but only when profiling is enabled.
	 */
	@DsfServiceEventHandler
	public void handleEvent(IExitedDMEvent event) {
		//Cancel update whenever we get exited event if we are in debugging.
		if (isProfilingEnabled()) {
			cancelGetFunctionsJob();
		}
	}

	public String getCurrentSessionId() {
		return currentSessionId;
	}

	/**
	 * False when either id is null, so events without a session never match.
	 */
	private boolean isCurrentSession(String sessionId) {
		if (currentSessionId != null && sessionId != null) {
			return currentSessionId.equals(sessionId);
		}
		return false;
	}
	
	/*
	 * This method checks if the current core or process is in the running state.
	 */
	public boolean isTargetRunning() {
		// Uses the part's debug context; a non-DSF context, no services, no data model context or
		// no execution context all count as not running. Otherwise running means the run control
		// does not report the context as suspended.
		IAdaptable debugContext = DebugUITools.getPartDebugContext(getSite());
		if (debugContext instanceof IDMVMContext) {
			IDMContext dmc = ((IDMVMContext)debugContext).getDMContext();
			
			// If no services available - skip.
			DsfServicesTracker dsfServices = getServicesTracker();
			if (dsfServices == null || dmc == null) {
				return false;
			}

			// Get current execution context
			IExecutionDMContext excCtx = DMContexts.getAncestorOfType(dmc, IExecutionDMContext.class);
			
			if (excCtx!=null) {
				IRunControl runControlService = dsfServices.getService(IRunControl.class);
				return (runControlService.isSuspended(excCtx)?false:true);
			}
		} 
		return false;
	}

	public IBinaryObject getElf(String sessionId) {
		// The session must still exist, and its launch must have a launch configuration.
		DsfSession session = DsfSession.getSession(sessionId);
		ILaunch launch = session.getModelAdapter(ILaunch.class);
		ILaunchConfiguration config = launch.getLaunchConfiguration();
		IBinaryObject binary = null;
		String symbolsFileName = null;
		try {
			// If the project-binary option is present and true, the program path of the
			// configuration is used; otherwise the symbols file attribute, with workbench
			// variables substituted, is used, and an empty attribute means no symbols file.
			if(config.hasAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols") &&
					config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols", true)) {
				IPath programFile = CDebugUtils.verifyProgramPath(config);
				if (programFile!=null) {
					symbolsFileName = programFile.toOSString();
				}
			} else {
				symbolsFileName = config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsFileName", "");
				if (symbolsFileName.length() > 0) {
					symbolsFileName = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(symbolsFileName);
				} else {
					symbolsFileName = null;
				}
			}
			if (symbolsFileName!=null) {
				// Each backslash is doubled, for example C:\a\b.elf becomes C:\\a\\b.elf, before
				// the path is built.
				symbolsFileName = symbolsFileName.replace("\\", "\\\\");
			}
			// The GNU ELF parser uses the configuration's tool paths, through GNUToolPathProvider,
			// to read the binary.
			GNUElfParser parser = new GNUElfParser();
			parser.setExtensionReference(new GNUToolPathProvider(config));
			IPath path = new Path(symbolsFileName);
			binary = (IBinaryObject)parser.getBinary(path);
		} catch (Exception e) {
			// Any failure while finding or parsing the file is logged and the method returns null.
			Activator.logError(e.getMessage(), e);
		}
		// Runs on every call, even on failure, so reading the binary always forces the function
		// list to be sent again.
		ProfileModel.getInstance().setFunctionsSent(false, sessionId);
		return binary;
	}
}
