/*
 * Collects device partition manager settings in a resizable title-area dialog and keeps them in a
 * DpmModel through JFace data binding, then shows or runs the resulting command through
 * DpmCommand. createDialogArea builds every widget, imports the saved settings XML from the bundle
 * state location if it exists, applies the launch arguments, and only then calls bindValues, so
 * widgets start from the final model values. bindValues ties each widget to a model bean property,
 * adds the validation status providers, and derives values such as the support file location,
 * executable path, voltage, speed and allowed connection types through one-way converter bindings.
 * Choosing a device family starts support-file extraction through a side effect.
 * createButtonsForButtonBar then links the Run and Show Command Line buttons to the combined
 * validation status; importing a file replaces the model and rebinds everything, and close exports
 * the settings and disposes the bindings and side effects.
 */
package com.velrator.cdt.ddsc.dpm.ui;

import com.velrator.cdt.ddsc.dpm.Action;
import com.velrator.cdt.ddsc.dpm.BundleUtils;
import com.velrator.cdt.ddsc.dpm.ConnectionSpeed;
import com.velrator.cdt.ddsc.dpm.ConnectionType;
import com.velrator.cdt.ddsc.dpm.DLMState;
import com.velrator.cdt.ddsc.dpm.DpmAction;
import com.velrator.cdt.ddsc.dpm.DpmCommand;
import com.velrator.cdt.ddsc.dpm.DpmMarshaller;
import com.velrator.cdt.ddsc.dpm.DpmModel;
import com.velrator.cdt.ddsc.dpm.EmulatorConnection;
import com.velrator.cdt.ddsc.dpm.EmulatorType;
import com.velrator.cdt.ddsc.dpm.VendorProbe;
import com.velrator.cdt.ddsc.dpm.Voltage;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.common.supportfiles.service.ISupportFilesService;
import com.velrator.common.utilities.CoreUtilities;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.databinding.AggregateValidationStatus;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.list.ComputedList;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.ObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.sideeffect.ISideEffect;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.databinding.dialog.TitleAreaDialogSupport;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.typed.ViewerProperties;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.PixelConverter;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.widgets.WidgetFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;

/**
 * DPM dialog.
 */
public class DpmDialog extends TitleAreaDialog
{
	// DPM related variables
	private static final String RPD_FILE_EXTENSION = "rpd"; //$NON-NLS-1$
	/**
	 * Help context ID. The constructor attaches it to the parent shell only when a workbench is
	 * running.
	 */
	private static final String DPM_HELP_CONTEXT = "com.velrator.cdt.ddsc.help.fspDpmHelpContext"; //$NON-NLS-1$
	/**
	 * Settings file name. createDialogArea reads this file from the bundle's state location and
	 * close writes it back there.
	 */
	private static final String DPMSETTINGS_FILENAME = "dpmsettings.xml"; //$NON-NLS-1$
	/**
	 * Base executable name. bindCliCommand appends ".exe" on Windows and places the name under the
	 * support file location, inside an "x64" folder for 64-bit vendor probes.
	 */
	private static final String DPM_PROCESS_NAME = "VelratorDevicePartitionManagerCmd"; //$NON-NLS-1$

	/**
	 * Message of the error status that extractSupportFiles throws when no support target is
	 * selected.
	 */
	private static final String SUPPORT_FILE_TARGET_FOUND = "Support target not found"; //$NON-NLS-1$

	private static final String BUNDLE_CONTEXT_NULL_ERROR = "BundleContext is missing for "; //$NON-NLS-1$
	/**
	 * Prefix of the error status thrown when extraction did not succeed; the target ID is appended
	 * to it.
	 */
	private static final String SUPPORT_FILES_EXTRACTION_ERROR = "Support files not extracted for "; //$NON-NLS-1$
	/**
	 * Used with find(), so a memory region value passes when it contains at least one digit
	 * anywhere. For example "64" and "a1" both match, and "" or "abc" do not.
	 */
	private static final Pattern NUMBER_PATTERN = Pattern.compile("[0-9]+"); //$NON-NLS-1$

	// Extension-point element names
	private static final String ATTR_FAMILY_DISPLAY_NAME = "familyDisplayName";
	/**
	 * Value of the "id" attribute that marks the familyElement child holding a comma-separated
	 * list of connection types for a device family; getconnectionTypeAttributeValue looks it up.
	 */
	private static final String ATTR_CONNECTION_TYPE = "connectionType";
	/**
	 * Optional icon descriptors for the Import and Export tool items. When one is absent, map
	 * yields nothing and the item gets a null image.
	 */
	private static final Optional<ImageDescriptor> IMPORT_IMAGE = ResourceLocator.imageDescriptorFromBundle(
			"com.velrator.cdt.ddsc.dpm.ui", "icons/import_wiz@2x.png");
	private static final Optional<ImageDescriptor> EXPORT_IMAGE = ResourceLocator.imageDescriptorFromBundle(
			"com.velrator.cdt.ddsc.dpm.ui", "icons/export_wiz@2x.png");
	/** number of RPD file names we save as history **/
	private static final int RPD_FILE_LIST_SIZE = 10;

	/** model that is the base of this dialog */
	private DpmModel dpmModel;
	/**
	 * Reads the settings XML into a new DpmModel and writes the current model back out.
	 */
	private DpmMarshaller dpmMarshaller;
	/** console text */
	private Text consoleText;
	// Emulator
	private ComboViewer emulatorComboViewer;
	// Connection Type
	private ComboViewer connectionTypeComboViewer;
	// Emulator Connection
	private ComboViewer emulatorConnectionComboViewer;
	// Target DLM State
	private ComboViewer targetStateComboViewer;
	// Code-Flash Secure
	private Text codeFlashSecureText;
	// Code-Flash NSC
	private Text codeFlashNscText;
	// Data-Flash Secure
	private Text dataFlashSecureText;
	// RAM Secure
	private Text sramSecureText;
	// RAM NSC
	private Text sramNscText;
	// SIP Flash Secure
	private Text sipFlashSecureText;
	/** Serial number text */
	private Text serialNoText;
	/** supply voltage combo viewer */
	private ComboViewer supplyVoltageComboViewer;
	/** supply voltage combo */
	private Combo supplyVoltageCombo;
	/** connection speed combo viewer */
	private ComboViewer connSpeedComboViewer;
	/** connection speed combo */
	private Combo connSpeedCombo;
	/** Class to process the DPM commands */
	private DpmCommand dpmCommand;

	/** Data binding context for this dialog */
	private DataBindingContext ctx;
	/** observable model of the actions checkbox */
	private IObservableList<DpmAction> dpmActionsObservable;
	/** selected file name */
	private String selectedFileName;

	/**
	 * Checkbox for each Action. createDialogArea fills it, and bindActions reads it for the
	 * selection and enablement bindings.
	 */
	private Map<Action, Button> actionButtonMap;
	/**
	 * Localized labels for enum values, filled once in the static block and read by the combo
	 * label providers.
	 */
	private static final Map<Action, String> actionButtonTextMap;
	private static final Map<ConnectionType, String> connectionTypeMap;
	private static final Map<EmulatorType, String> emulatorTypeMap;
	private static final Map<EmulatorConnection, String> emulatorConnectionMap;
	private static final Map<DLMState, String> dlmStateMap;

	/**
	 * Recreated by bindValidationStatus. The import handler disposes it before rebinding, so the
	 * title area only ever follows the current binding context.
	 */
	private TitleAreaDialogSupport titleAreaDialogSupport;
	/** connection type list */
	private ObservableList<ConnectionType> connTypeComboViewerContent;
	/** connection speed list */
	private ObservableList<ConnectionSpeed> connSpeedComboViewerContent;
	/**
	 * Makes a new GridData (fill horizontally, grab excess width) on each create() call, because
	 * SWT controls must not share one GridData instance.
	 */
	private GridDataFactory horizontalFillAndGrabGDFactory;

	/**
	 * Set by the extraction runnable and read after it returns to decide whether
	 * extractSupportFiles throws.
	 */
	private boolean supportFilesExtracted;
	// Device Family
	private ComboViewer deviceFamilyComboViewer;
	/**
	 * Pairs each memory-region model observable with its validator. A LinkedHashMap keeps
	 * insertion order, so MemRegionsValidationStatusProvider reports the first failing field in
	 * the order the fields were bound.
	 */
	private Map<IObservableValue<String>, IValidator<String>> memRegionValidatorMap;
	/**
	 * Project handed to setSbdMemRegions when no RPD file is loaded.
	 */
	private IDDSCProject ddscProject;
	/**
	 * Browse button, enabled only while the load-RPD checkbox is checked.
	 */
	private Button btnBrowseRpd;
	/** enable RPD file */
	private IObservableValue<Boolean> enableRpdSelectionObservable;
	/** check box enabling existing RPD file */
	private Button enableLoadRpdFileButton;
	/** Name of RPD settings file */
	private IObservableValue<String> rpdFileObservable;

	/** Command line launch arguments */
	private String[] args;

	/**
	 * Vendor probes keyed by the strings placed in the emulator combo. The label provider reads
	 * each probe's description and x64 flag from here.
	 */
	private Map<String, VendorProbe> vendorProbeMap;
	/** command line */
	private IObservableValue<String> cliObservable;
	/** Show Command Line button */
	private Button showCommandLineButton;
	/** Run button */
	private Button runButton;
	/**
	 * combo box containing list of RPD files to load
	 */
	private Combo rpdFileCombo;
	/**
	 * list of RPD file items that appear in the combo
	 */
	private List<String> rpdFileList = new ArrayList<>();
	/**
	 * Side effects created during binding. close disposes and clears them separately from the data
	 * binding context.
	 */
	private final Collection<ISideEffect> sideEffects = new ArrayList<>();
	/** DPM support target */
	private IObservableValue<String> dpmSupportFileTargetObservable;
	/** DPM support file location */
	private IObservableValue<String> supportFileLocationObservable;
	/** map of support file targets */
	private Map<String, IConfigurationElement> dpmSupportFileTargets;

	// static constructor to construct maps
	static
	{
		// An EnumMap iterates in enum declaration order. The label providers look up each combo
		// element here by its enum constant.
		actionButtonTextMap = new EnumMap<>(Action.class);
		actionButtonTextMap.put(Action.STATUS, Messages.Action_status);
		actionButtonTextMap.put(Action.DLM, Messages.Action_dlm);
		actionButtonTextMap.put(Action.INITIALIZE, Messages.Action_initialize);
		actionButtonTextMap.put(Action.BOUNDARY, Messages.Action_boundary);

		connectionTypeMap = new EnumMap<>(ConnectionType.class);
		connectionTypeMap.put(ConnectionType.SCI, Messages.ConnectionType_SCI);
		connectionTypeMap.put(ConnectionType.SWD, Messages.ConnectionType_SWD);
		connectionTypeMap.put(ConnectionType.FINE, Messages.ConnectionType_FINE);

		// No entry is made for EmulatorType.OTHER, because createDialogArea filters OTHER out of
		// the emulator combo and vendor probe strings take its place.
		emulatorTypeMap = new EnumMap<>(EmulatorType.class);
		emulatorTypeMap.put(EmulatorType.E2, Messages.EmulatorType_e2);
		emulatorTypeMap.put(EmulatorType.E2LITE, Messages.EmulatorType_e2lite);
		emulatorTypeMap.put(EmulatorType.JLINK, Messages.EmulatorType_jlink);
		emulatorTypeMap.put(EmulatorType.COMPORT, Messages.EmulatorType_comport);

		emulatorConnectionMap = new EnumMap<>(EmulatorConnection.class);
		emulatorConnectionMap.put(EmulatorConnection.IPADDR, Messages.EmulatorConnection_IpAddr);
		emulatorConnectionMap.put(EmulatorConnection.SERIAL, Messages.EmulatorConnection_Serial);
		emulatorConnectionMap.put(EmulatorConnection.SERIALIP, Messages.EmulatorConnection_SerialIp);

		dlmStateMap = new EnumMap<>(DLMState.class);
		dlmStateMap.put(DLMState.DPL, Messages.DlmState_DPL);
		dlmStateMap.put(DLMState.NSECSD, Messages.DlmState_NSECSD);
		dlmStateMap.put(DLMState.SSD, Messages.DlmState_SSD);
	}

	/**
	 * Constructor
	 * @param parentShell - parent shell
	 * @param ddscProject - project
	 * @param args - args
	 */
	public DpmDialog(Shell parentShell, IDDSCProject ddscProject, String[] args)
	{
		super(parentShell);
		this.ddscProject = ddscProject;
		// Cloned so that later changes to the caller's array do not affect initFromArgs, which
		// runs only later in createDialogArea.
		this.args = args.clone();
		// Default model. It is replaced wholesale by importModel when a saved settings file
		// exists, before any binding is set up.
		dpmModel = new DpmModel();
		dpmMarshaller = new DpmMarshaller();
		dpmCommand = new DpmCommand();
		// Shows the help toolbar. createHelpControl adds the import and export tool items to it.
		setHelpAvailable(true);
		// When running standalone without a workbench, the help context is not registered.
		if (PlatformUI.isWorkbenchRunning())
		{
			PlatformUI.getWorkbench().getHelpSystem().setHelp(parentShell, DPM_HELP_CONTEXT);
		}
	}

	/**
	 * creates a new shell, which does not appear until Shell.open() is invoked on it
	 * 
	 * @param newShell - parent shell
	 */
	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		// Sets the window title to the application name.
		newShell.setText(Messages.VelratorDpmApp_name);
	}

	/**
	 * Creates and returns the contents of this dialog (except for the button bar).
	 * <ul>
	 * <li>Titles/messages</li>
	 * <li>validation error messages</li>
	 * </ul>
	 */
	@Override
	public void create()
	{
		// super.create builds the dialog contents first. TitleAreaDialogSupport, attached during
		// button bar creation, can later replace this message with validation messages.
		super.create();
		// Set the message
		setMessage(Messages.DpmDialog_Message, IMessageProvider.INFORMATION);
	}

	/**
	 * sets the dialog size to be resizeable
	 */
	@Override
	protected boolean isResizable()
	{
		return true;
	}
	
	/**
	 * Creates the dialog area composite.
	 * 
	 * @param parent - Parent composite
	 */
	@Override
	protected Control createDialogArea(Composite parent)
	{
		// First add a composite the whole width of the dialog area
		// to hold the child component.
		Composite area = (Composite) super.createDialogArea(parent);
		// Holds the scrolled form and, under it, the right-aligned command button row, so the Run
		// buttons stay outside the scrolled area.
		Composite mainComposite = new Composite(area, SWT.NONE);
		mainComposite.setLayout(new GridLayout());
		mainComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		GridData horizontalFillAndGrabGD = new GridData();
		horizontalFillAndGrabGD.horizontalAlignment = SWT.FILL;
		horizontalFillAndGrabGD.grabExcessHorizontalSpace = true;

		// GridDataFactory to handle Horizontal and Grabbing params
		horizontalFillAndGrabGDFactory = GridDataFactory.createFrom(horizontalFillAndGrabGD);

		// Vertical scrolling only. setMinSize, called near the end, makes the scrollbar appear
		// once the dialog is shorter than the form.
		ScrolledComposite sc = new ScrolledComposite(mainComposite, SWT.V_SCROLL | SWT.BORDER);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		sc.setLayoutData(gridData);

		Composite container = new Composite(sc, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout containerGL = new GridLayout(2, false);
		container.setLayout(containerGL);
		Composite deviceFamilyComposite = new Composite(container, SWT.NONE);
		GridData deviceFamilyCompositeGD = new GridData();
		deviceFamilyCompositeGD.horizontalSpan = 2;
		deviceFamilyComposite.setLayoutData(deviceFamilyCompositeGD);
		GridLayout deviceFamilyCompositeGL = new GridLayout();
		deviceFamilyCompositeGL.numColumns = 2;
		deviceFamilyComposite.setLayout(deviceFamilyCompositeGL);
		Label deviceFamilyLabel = new Label(deviceFamilyComposite, SWT.NONE);
		deviceFamilyLabel.setLayoutData(horizontalFillAndGrabGDFactory.create());
		deviceFamilyLabel.setText(Messages.Device_Family_Lbl);
		// createComposite wraps the combo in a two-column composite, so the field takes half the
		// width beside its label.
		deviceFamilyComboViewer = new ComboViewer(createComposite(deviceFamilyComposite), SWT.READ_ONLY);
		Combo deviceFamilyCombo = deviceFamilyComboViewer.getCombo();
		deviceFamilyCombo.setLayoutData(horizontalFillAndGrabGDFactory.create());
		// Maps support target IDs to the extension configuration elements that hold each family's
		// display name and connection type list.
		dpmSupportFileTargets = dpmModel.getDpmSupportFileTargets();
		deviceFamilyComboViewer.setContentProvider(new ArrayContentProvider());
		deviceFamilyComboViewer.setLabelProvider(new LabelProvider()
		{
			@Override
			public String getText(Object element)
			{
				// Shows the element's familyDisplayName attribute, or falls back to the key's
				// default text when the attribute is missing.
				String familyDisplayValue = dpmSupportFileTargets.get(element).getAttribute(ATTR_FAMILY_DISPLAY_NAME);
				if (familyDisplayValue != null) 
				{
					return familyDisplayValue;
				}
				return super.getText(element);
			}
		});
		
		deviceFamilyComboViewer.setComparator(new ViewerComparator()
		{
			@Override
			public int compare(Viewer viewer, Object e1, Object e2)
			{
				// Sorts case-insensitively by display name when both entries have one; otherwise
				// uses the default ViewerComparator ordering by label.
				String familyDisplayValue1 = dpmSupportFileTargets.get(e1).getAttribute(ATTR_FAMILY_DISPLAY_NAME);
				String familyDisplayValue2 = dpmSupportFileTargets.get(e2).getAttribute(ATTR_FAMILY_DISPLAY_NAME);
				if ((familyDisplayValue1 != null) && (familyDisplayValue2 != null)) 
				{
					return familyDisplayValue1.compareToIgnoreCase(familyDisplayValue2);
				}
				return super.compare(viewer, e1, e2);
			}
		});
		// The input is the set of target IDs, so the selected value is a String that bindValues
		// binds to the model's dpmSupportFileTarget.
		deviceFamilyComboViewer.setInput(dpmSupportFileTargets.keySet());

		// Action Group
		Group actionGroup = new Group(container, SWT.NONE);
		GridLayout actionGroupGL = new GridLayout();
		actionGroupGL.numColumns = 2;
		actionGroup.setLayout(actionGroupGL);
		GridData actionGroupGD = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		actionGroup.setLayoutData(actionGroupGD);
		actionGroup.setText(Messages.Action_Lbl);
		actionButtonMap = new EnumMap<>(Action.class);
		// One checkbox per Action in declaration order, two per row. bindActions binds each one to
		// that action's selected flag.
		for (Action value : Action.values())
		{
			// Checkboxes for Actions
			Button dpmActionButton = new Button(actionGroup, SWT.CHECK);
			dpmActionButton.setText(actionButtonTextMap.get(value));
			dpmActionButton.setLayoutData(new GridData());
			actionButtonMap.put(value, dpmActionButton);
		}

		// Composite to Display the Fields
		Composite fieldComposite = new Composite(container, SWT.NONE);
		GridData fieldCompositeGD = new GridData();
		fieldCompositeGD.horizontalSpan = 2;
		fieldComposite.setLayoutData(fieldCompositeGD);
		GridLayout fieldCompositeGL = new GridLayout();
		fieldCompositeGL.numColumns = 2;
		fieldComposite.setLayout(fieldCompositeGL);

		// Combo for Emulator
		Label emulatorLabel = new Label(fieldComposite, SWT.NONE);
		emulatorLabel.setLayoutData(horizontalFillAndGrabGDFactory.create());
		emulatorLabel.setText(Messages.EmulatorType_Lbl);
		emulatorComboViewer = new ComboViewer(createComposite(fieldComposite), SWT.READ_ONLY);
		emulatorComboViewer.getCombo().setLayoutData(horizontalFillAndGrabGDFactory.create());
		emulatorComboViewer.setContentProvider(new ArrayContentProvider());
		emulatorComboViewer.setLabelProvider(new LabelProvider()
		{
			@Override
			public String getText(Object element)
			{
				// The emulator combo holds two kinds of element: EmulatorType constants, labelled
				// from emulatorTypeMap, and vendor probe key strings, labelled with the probe
				// description plus " (x64)" for 64-bit probes.
				if (element instanceof EmulatorType)
				{
					return emulatorTypeMap.get(element);
				}
				else if (element instanceof String)
				{
					VendorProbe selectedVendorProbe = vendorProbeMap.get(element);
					String description = selectedVendorProbe.getDescription();
					return selectedVendorProbe.isX64() ? description + " (x64)" : description; //$NON-NLS-1$
				}
				return super.getText(element);
			}
		});
		// Probe keys become combo entries. A selected key is stored as vendorProbeId while the
		// emulator type becomes OTHER, through the converters in bindValues.
		vendorProbeMap = dpmModel.getVendorProbes();
		List<String> descriptionList = vendorProbeMap.keySet().stream().toList();
		// Built-in types other than OTHER come first, followed by every vendor probe key.
		Object[] emulatorTypes = Stream.concat(Arrays.stream(EmulatorType.values()).filter(e -> e != EmulatorType.OTHER),
				Arrays.stream(descriptionList.toArray())).toArray();
		emulatorComboViewer.setInput(emulatorTypes);

		// Combo for Connection Type
		Label connectionTypeLabel = new Label(fieldComposite, SWT.NONE);
		connectionTypeLabel.setLayoutData(horizontalFillAndGrabGDFactory.create());
		connectionTypeLabel.setText(Messages.ConnectionType_Lbl);
		connectionTypeComboViewer = new ComboViewer(createComposite(fieldComposite), SWT.READ_ONLY);
		connectionTypeComboViewer.getCombo().setLayoutData(horizontalFillAndGrabGDFactory.create());
		// A list-based content provider lets the combo follow connTypeComboViewerContent, which
		// bindConnectionSettings overwrites with the computed list of allowed types.
		connectionTypeComboViewer.setContentProvider(new ObservableListContentProvider<>());
		connectionTypeComboViewer.setLabelProvider(new LabelProvider()
		{
			@Override
			public String getText(Object element)
			{
				if (element instanceof ConnectionType)
				{
					return connectionTypeMap.get(element);
				}
				return super.getText(element);
			}
		});

		// Starts with every ConnectionType. The list binding in bindConnectionSettings replaces
		// these with the allowed subset.
		connTypeComboViewerContent = new WritableList<>(
				new ArrayList<>(Arrays.asList(ConnectionType.values())), ConnectionType.class);
		connectionTypeComboViewer.setInput(connTypeComboViewerContent);

		// Combo for Emulator Connection
		Label emulatorConnLabel = new Label(fieldComposite, SWT.NONE);
		emulatorConnLabel.setLayoutData(horizontalFillAndGrabGDFactory.create());
		emulatorConnLabel.setText(Messages.EmulatorConnection_Lbl);
		emulatorConnectionComboViewer = new ComboViewer(createComposite(fieldComposite), SWT.READ_ONLY);
		emulatorConnectionComboViewer.getCombo().setLayoutData(horizontalFillAndGrabGDFactory.create());
		emulatorConnectionComboViewer.setContentProvider(new ArrayContentProvider());
		emulatorConnectionComboViewer.setLabelProvider(new LabelProvider()
		{
			@Override
			public String getText(Object element)
			{
				if (element instanceof EmulatorConnection)
				{
					return emulatorConnectionMap.get(element);
				}
				return super.getText(element);
			}
		});
		// The input is every EmulatorConnection constant. The combo is enabled only while a JLINK
		// emulator is selected.
		emulatorConnectionComboViewer.setInput(EmulatorConnection.values());

		// Serial Number
		Label serialNoLabel = new Label(fieldComposite, SWT.NONE);
		serialNoLabel.setLayoutData(horizontalFillAndGrabGDFactory.create());
		serialNoLabel.setText(Messages.SerialNo_Lbl);
		// For a COMPORT emulator, EmulatorNameValidationStatusProvider requires this field to be
		// non-blank.
		serialNoText = new Text(createComposite(fieldComposite), SWT.BORDER);
		serialNoText.setLayoutData(horizontalFillAndGrabGDFactory.create());

		// Combo for Supply Voltage
		Label supplyVoltageLabel = new Label(fieldComposite, SWT.NONE);
		supplyVoltageLabel.setLayoutData(horizontalFillAndGrabGDFactory.create());
		supplyVoltageLabel.setText(Messages.SupplyVoltage_Lbl);
		supplyVoltageComboViewer = new ComboViewer(createComposite(fieldComposite), SWT.READ_ONLY);
		supplyVoltageCombo = supplyVoltageComboViewer.getCombo();
		supplyVoltageComboViewer.getCombo().setLayoutData(horizontalFillAndGrabGDFactory.create());
		supplyVoltageComboViewer.setContentProvider(new ArrayContentProvider());
		supplyVoltageComboViewer.setLabelProvider(new LabelProvider()
		{
			@Override
			public String getText(Object element)
			{
				// A nonzero value is divided by 100.0, so a stored 330 would show as "3.3". A zero
				// value shows VOLTAGE_0's value formatted as an integer rather than "0.0".
				if (element instanceof Voltage voltage)
				{
					// voltage is stored in hundredths of a volt
					return voltage.getVoltage() != 0
							? Double.toString(voltage.getVoltage() / 100.0)
							: Integer.toString(Voltage.VOLTAGE_0.getVoltage());
				}
				return super.getText(element);
			}
		});
		supplyVoltageComboViewer.setInput(Voltage.values());

		// Combo for Connection Speed
		Label connSpeedLabel = new Label(fieldComposite, SWT.NONE);
		connSpeedLabel.setLayoutData(horizontalFillAndGrabGDFactory.create());
		connSpeedLabel.setText(Messages.ConnSpeed_Lbl);
		connSpeedComboViewer = new ComboViewer(createComposite(fieldComposite), SWT.READ_ONLY);
		connSpeedCombo = connSpeedComboViewer.getCombo();
		connSpeedCombo.setLayoutData(horizontalFillAndGrabGDFactory.create());
		// List-based content provider, so the speed combo follows connSpeedComboViewerContent as
		// bindConnectionSettings recomputes the allowed speeds.
		connSpeedComboViewer.setContentProvider(new ObservableListContentProvider<>());
		connSpeedComboViewer.setLabelProvider(new LabelProvider()
		{
			@Override
			public String getText(Object element)
			{
				if (element instanceof ConnectionSpeed connSpeed)
				{
					return connSpeed.getValue();
				}
				return super.getText(element);
			}
		});

		// Starts with every ConnectionSpeed until the computed list binding narrows it.
		connSpeedComboViewerContent = new WritableList<>(
				new ArrayList<>(Arrays.asList(ConnectionSpeed.values())), ConnectionSpeed.class);
		connSpeedComboViewer.setInput(connSpeedComboViewerContent);

		// Combo for Target State
		Label targetStateLabel = new Label(fieldComposite, SWT.NONE);
		targetStateLabel.setLayoutData(horizontalFillAndGrabGDFactory.create());
		targetStateLabel.setText(Messages.TargetDLMState_Lbl);
		// Unlike the other fields, this combo is not wrapped by createComposite and does not grab
		// extra width.
		targetStateComboViewer = new ComboViewer(fieldComposite, SWT.READ_ONLY);
		targetStateComboViewer.getCombo().setLayoutData(new GridData());
		targetStateComboViewer.setContentProvider(new ArrayContentProvider());
		targetStateComboViewer.setLabelProvider(new LabelProvider()
		{
			@Override
			public String getText(Object element)
			{
				if (element instanceof DLMState)
				{
					return dlmStateMap.get(element);
				}
				return super.getText(element);
			}
		});
		// Every DLMState is listed. The combo is enabled only while the DLM action is selected.
		targetStateComboViewer.setInput(Arrays.asList(DLMState.values()));

		// Memory Partition Group
		Group memoryPartitionGroup = new Group(container, SWT.NONE);
		memoryPartitionGroup.setLayoutData(horizontalFillAndGrabGDFactory.create());
		// Three equal columns. The RPD load row spans all three, and the partition fields
		// composite spans two.
		GridLayout memoryPartitionGroupGL = new GridLayout(3, true);
		memoryPartitionGroup.setLayout(memoryPartitionGroupGL);
		memoryPartitionGroup.setText(Messages.MemoryPartition_Grp);
		Composite loadRpdComposite = new Composite(memoryPartitionGroup, SWT.NONE);
		GridLayout loadRpdCompositeGL = new GridLayout(2, false);
		loadRpdCompositeGL.marginWidth = 0;
		loadRpdComposite.setLayout(loadRpdCompositeGL);
		GridData compositeGD = horizontalFillAndGrabGDFactory.create();
		compositeGD.horizontalSpan = 3;
		loadRpdComposite.setLayoutData(compositeGD);
		// checkbox for connecting to existing RPD file vs. project-specific config
		enableLoadRpdFileButton = new Button(loadRpdComposite, SWT.CHECK);
		GridData enableLoadRpdFileButtonGD = horizontalFillAndGrabGDFactory.create();
		enableLoadRpdFileButtonGD.horizontalSpan = 2;
		enableLoadRpdFileButton.setLayoutData(enableLoadRpdFileButtonGD);
		enableLoadRpdFileButton.setText(Messages.LoadRpdFile_Lbl);

		// observable for enable/disable RPD settings file
		enableRpdSelectionObservable = WidgetProperties.buttonSelection().observe(enableLoadRpdFileButton);

		// update DPM model with actual RPD memory ranges
		enableLoadRpdFileButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// When the box becomes checked and the model already has a file name, the memory
				// regions are reloaded from the combo's text. Unchecking leaves the model's
				// regions unchanged in this listener.
				String rpdFileValue = rpdFileObservable.getValue();
				if (enableRpdSelectionObservable.getValue() && rpdFileValue != null && !rpdFileValue.isEmpty())
				{
					dpmModel.setRpdMemRegions(rpdFileCombo.getText());
				}
			}
		});
		// Editable drop-down holding the RPD file history. bindValues binds its text to the
		// model's rpdFileName.
		rpdFileCombo = new Combo(loadRpdComposite, SWT.DROP_DOWN);
		rpdFileCombo.setLayoutData(horizontalFillAndGrabGDFactory.create());

		rpdFileCombo.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Picking an entry from the history reloads the memory regions from that file.
				dpmModel.setRpdMemRegions(rpdFileCombo.getText());
			}
		});

		btnBrowseRpd = new Button(loadRpdComposite, SWT.NONE);
		btnBrowseRpd.setLayoutData(new GridData());
		btnBrowseRpd.setText(Messages.DpmDialog_Browse);

		btnBrowseRpd.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Runs the file chooser, updates the history and loads the regions.
				handleRpdFileBtnBrowse();
			}
		});

		Composite partitionComposite = new Composite(memoryPartitionGroup, SWT.NONE);
		GridData partitionCompositeGD = horizontalFillAndGrabGDFactory.create();
		partitionCompositeGD.horizontalSpan = 2;
		partitionComposite.setLayoutData(partitionCompositeGD);
		GridLayout partitionCompositeGL = new GridLayout(2, true);
		partitionComposite.setLayout(partitionCompositeGL);

		Label codeFlashSecureLabel = new Label(partitionComposite, SWT.NONE);
		codeFlashSecureLabel.setLayoutData(new GridData());
		// Each partition label gets the KB unit suffix. MemRegionValidator uses the same labels,
		// without the suffix, as the start of its error messages.
		codeFlashSecureLabel.setText(Messages.CodeFlashSecure_Lbl + Messages.KB_Lbl);
		codeFlashSecureText = new Text(partitionComposite, SWT.BORDER);
		codeFlashSecureText.setLayoutData(horizontalFillAndGrabGDFactory.create());

		Label codeFlashNSCLabel = new Label(partitionComposite, SWT.NONE);
		codeFlashNSCLabel.setLayoutData(new GridData());
		codeFlashNSCLabel.setText(Messages.CodeFlashNSC_Lbl + Messages.KB_Lbl);
		codeFlashNscText = new Text(partitionComposite, SWT.BORDER);
		codeFlashNscText.setLayoutData(horizontalFillAndGrabGDFactory.create());

		Label dataFlashSecureLabel = new Label(partitionComposite, SWT.NONE);
		dataFlashSecureLabel.setLayoutData(horizontalFillAndGrabGDFactory.create());
		dataFlashSecureLabel.setText(Messages.DataFlashSecure_Lbl + Messages.KB_Lbl);
		dataFlashSecureText = new Text(partitionComposite, SWT.BORDER);
		dataFlashSecureText.setLayoutData(horizontalFillAndGrabGDFactory.create());

		Label sRAMSecureLabel = new Label(partitionComposite, SWT.NONE);
		sRAMSecureLabel.setLayoutData(horizontalFillAndGrabGDFactory.create());
		sRAMSecureLabel.setText(Messages.SRAMSecure_Lbl + Messages.KB_Lbl);
		sramSecureText = new Text(partitionComposite, SWT.BORDER);
		sramSecureText.setLayoutData(horizontalFillAndGrabGDFactory.create());

		Label sRAMNSCLabel = new Label(partitionComposite, SWT.NONE);
		sRAMNSCLabel.setLayoutData(horizontalFillAndGrabGDFactory.create());
		sRAMNSCLabel.setText(Messages.SRAMNSC_Lbl + Messages.KB_Lbl);
		sramNscText = new Text(partitionComposite, SWT.BORDER);
		sramNscText.setLayoutData(horizontalFillAndGrabGDFactory.create());

		Label sipFlashSecureLabel = new Label(partitionComposite, SWT.NONE);
		sipFlashSecureLabel.setLayoutData(horizontalFillAndGrabGDFactory.create());
		sipFlashSecureLabel.setText(Messages.SipFlashSecure_Lbl + Messages.KB_Lbl);
		sipFlashSecureText = new Text(partitionComposite, SWT.BORDER);
		sipFlashSecureText.setLayoutData(horizontalFillAndGrabGDFactory.create());

		// Composite for Console text and buttons
		Composite rtzConsoleComposite = new Composite(container, SWT.NONE);
		// rtzConsoleComposite supplies the font metrics for the console height hint of 20
		// character rows.
		rtzConsoleComposite.setLayout(new GridLayout());
		// The console is created in container, not in rtzConsoleComposite, and spans three columns
		// of the two-column grid.
		consoleText = new Text(container, SWT.READ_ONLY | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		GridData consoleTextGD = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		consoleText.setLayoutData(consoleTextGD);
		// Set the background color of the Text to white.
		consoleText.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		consoleTextGD.heightHint = new PixelConverter(rtzConsoleComposite).convertHeightInCharsToPixels(20);
		// After each change the caret moves to the last character, so newly added output scrolls
		// into view.
		consoleText.addListener(SWT.Modify, e -> consoleText.setSelection(consoleText.getCharCount()));
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = true;
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		// Aligns the command button row to the end (right) of mainComposite, below the scrolled
		// form.
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);

		Composite composite = WidgetFactory.composite(SWT.NONE).layout(layout).layoutData(data)
				.font(parent.getFont()).create(mainComposite);

		showCommandLineButton = new Button(composite, SWT.NONE);
		showCommandLineButton.setText(Messages.DpmDialog_Show_Command_Line);
		setButtonLayoutData(showCommandLineButton);
		showCommandLineButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Shows the executable path from cliObservable together with the arguments
				// DpmCommand builds from the current model.
				ShowCommandLineDialog dialog = new ShowCommandLineDialog(getShell(), cliObservable.getValue(),
						dpmCommand.getCommandArgs(dpmModel));
				dialog.open();
			}
		});

		runButton = new Button(composite, SWT.NONE);
		runButton.setText(Messages.Run_Lbl);
		setButtonLayoutData(runButton);
		runButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Runs the command with the current model and executable path.
				// bindValidationStatus enables this button only while no validation error exists.
				dpmCommand.runCommand(dpmModel, cliObservable.getValue());
			}
		});

		sc.setContent(container);
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);
		// The minimum size is computed once all children exist. The scrollbar range comes from
		// this preferred size.
		sc.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		// Create the context menu for the text view.
		Menu consoleTextContextMenu = new Menu(consoleText);

		// Console context menu: Select All, Copy, and Clear Console.
		MenuItem selectAllMenuItem = new MenuItem(consoleTextContextMenu, SWT.PUSH);
		selectAllMenuItem.setText(Messages.DpmDialog_SelectAll);
		selectAllMenuItem.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				consoleText.selectAll();
			}
		});

		MenuItem copyMenuItem = new MenuItem(consoleTextContextMenu, SWT.PUSH);
		copyMenuItem.setText(Messages.DpmDialog_Copy);
		copyMenuItem.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				consoleText.copy();
			}
		});

		MenuItem clearConsoleMenuItem = new MenuItem(consoleTextContextMenu, SWT.PUSH);
		clearConsoleMenuItem.setText(Messages.DpmDialog_Clear_Console);
		clearConsoleMenuItem.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				// Clearing goes through the model, and the two-way consoleContent binding then
				// empties the widget.
				dpmModel.setConsoleContent(""); //$NON-NLS-1$
			}
		});

		consoleText.setMenu(consoleTextContextMenu);

		// load setting file .xml file from the state dir of DPM bundle
		IPath dpmSettingsFilePath = new Path(
				Platform.getStateLocation(BundleUtils.getBundle()).toString() + "/" + DPMSETTINGS_FILENAME); //$NON-NLS-1$
		// Saved settings are imported before the launch arguments are applied, so arguments
		// override saved values. Both steps come before bindValues, so widgets start from the
		// resulting model.
		if (dpmSettingsFilePath.toFile().exists())
		{
			importModel(dpmSettingsFilePath.toString());
		}

		// initialize dpmModel from command line arguments (if included)
		dpmModel.initFromArgs(args);

		// set up the data binding contexts
		bindValues();

		// Must follow bindValues, because it reads enableRpdSelectionObservable and
		// rpdFileObservable, which bindValues creates.
		setMemRegions();
		return parent;
	}

	/**
	 *  Handle event when user clicks browse button for RPD File in dialog
	 */
	private void handleRpdFileBtnBrowse()
	{
		// The empty initial name sets no filter path. The chosen path, or null on cancel, is left
		// in selectedFileName.
		openSelectFileDialog(
				Messages.DpmBrowseRpdDialog_Title, SWT.OPEN, "", new String[] { "*." + RPD_FILE_EXTENSION }); //$NON-NLS-1$ //$NON-NLS-2$

		if (selectedFileName != null)
		{
			// avoid duplicate entries in the history
			if (rpdFileList.contains(selectedFileName))
			{
				rpdFileList.remove(selectedFileName);
			}
			// add new file at the top of the list
			rpdFileList.add(0, selectedFileName);
			// make the combo show no more then RPD_FILE_LIST_SIZE worth of items
			while (rpdFileList.size() > RPD_FILE_LIST_SIZE)
			{
				rpdFileList.remove(rpdFileList.size() - 1);
			}

			rpdFileCombo.setItems(rpdFileList.stream().toArray(String[]::new));
			rpdFileCombo.select(0);
		}

		// Runs even when the chooser was cancelled, in which case null is passed to
		// setRpdMemRegions.
		dpmModel.setRpdMemRegions(selectedFileName);
	}

	/**
	 * Creates a composite in which the combo and button needed to allow explicit references to files will be shown.
	 * 
	 * @param container - The parent composite
	 * @return The composite created
	 */
	private Composite createBrowseComposite(Composite container)
	{
		// Two-column composite with no side margin, spanning three columns of its parent grid.
		Composite composite = new Composite(container, SWT.NONE);
		GridLayout compGL = new GridLayout(2, false);
		compGL.marginWidth = 0;
		composite.setLayout(compGL);
		GridData compositeGD = horizontalFillAndGrabGDFactory.create();
		compositeGD.horizontalSpan = 3;
		composite.setLayoutData(compositeGD);
		return composite;
	}

	private Composite createComposite(Composite parentComposite)
	{
		// Each caller puts a single control in the first of two equal-width columns, so the field
		// takes half the row next to its label.
		Composite fieldContainer = new Composite(parentComposite, SWT.NONE);
		fieldContainer.setLayoutData(horizontalFillAndGrabGDFactory.create());
		GridLayout comboCompositeGL = GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(true).create();
		fieldContainer.setLayout(comboCompositeGL);
		return fieldContainer;
	}
	
	/**
	 * sets up the data binding contexts and data binds each UI component
	 */
	private void bindValues()
	{
		// create the data binding context
		ctx = new DataBindingContext();

		// Post-selection fires once keyboard navigation in the combo settles. The selected target
		// ID is bound in both directions to dpmSupportFileTarget.
		IViewerObservableValue<?> selectedDeviceFamily = ViewerProperties.singlePostSelection().observe(deviceFamilyComboViewer);
		dpmSupportFileTargetObservable = BeanProperties.value(DpmModel.class, "dpmSupportFileTarget", String.class).observe(dpmModel);
		ctx.bindValue(selectedDeviceFamily, dpmSupportFileTargetObservable);
		// ISideEffect.create runs the body once immediately and again whenever the target
		// observable changes, so support files are extracted for the initial and each newly
		// selected family. Failures are only logged.
		registerSideEffect(ISideEffect.create(dpmSupportFileTargetObservable::getValue, location ->
		{
			try
			{
				extractSupportFiles(dpmSupportFileTargetObservable);
			}
			catch (InvocationTargetException | CoreException e)
			{
				ILog.of(DpmDialog.class).error("Error extracting support files", e);
			}
			catch (InterruptedException e)
			{
				ILog.of(DpmDialog.class).warn("Thread " + Thread.currentThread().getName() + "interupted", e);
				// Restores the interrupt flag after logging, so callers up the stack can still see
				// the interruption.
				Thread.currentThread().interrupt();
			}
		}));
		supportFileLocationObservable = BeanProperties.value(DpmModel.class, "supportFileLocation", String.class).observe(dpmModel);
		// One-way binding: each target change sets supportFileLocation to the service's location
		// for that target with "DevicePartitionManager" appended. It is set to null when the
		// service has no location for the target. The converter reads the target observable
		// directly and ignores its input.
		ctx.bindValue(supportFileLocationObservable, dpmSupportFileTargetObservable, UpdateValueStrategy.never(),
				UpdateValueStrategy.<String, String> create(IConverter.create(String.class, String.class, supportFileLocation ->
				{
					String dpmSupportFileTarget = dpmSupportFileTargetObservable.getValue();
					IPath supportFilePath = dpmModel.getSupportFileService().getTargetLocation(dpmSupportFileTarget);
					return supportFilePath != null ? supportFilePath.append("DevicePartitionManager").toString() : null; //$NON-NLS-1$
				})));

		// Binds the action checkboxes and adds every validation status provider to the new
		// context.
		bindActions();

		IViewerObservableValue<?> selectedEmulatorType = ViewerProperties.singlePostSelection().observe(emulatorComboViewer);
		IObservableValue<EmulatorType> emulatorTypeObservableValue =
				BeanProperties.value(DpmModel.class, "emulatorType", EmulatorType.class).observe(dpmModel);
		IObservableValue<String> vendorProbeIdObservable = BeanProperties.value(DpmModel.class, "vendorProbeId", String.class).observe(dpmModel);
		// A probe key selection becomes vendorProbeId; a built-in EmulatorType selection becomes a
		// null vendorProbeId.
		IConverter<Object, String> vendorProbeTargetToModelConverter = IConverter.create(Object.class, String.class,
				emulator -> emulator instanceof String vendorProbe ? vendorProbe : null);
		ctx.bindValue(selectedEmulatorType, vendorProbeIdObservable, UpdateValueStrategy.create(vendorProbeTargetToModelConverter), null);
		// A probe string maps to EmulatorType.OTHER, a built-in type maps to itself, and any other
		// value, such as no selection, maps to null.
		IConverter<Object, EmulatorType> emulatorTargetToModelConverter = IConverter.create(Object.class, EmulatorType.class, emulator ->
		{
			if (emulator instanceof String)
			{
				return EmulatorType.OTHER;
			}
			else if (emulator instanceof EmulatorType emulatorType)
			{
				return emulatorType;
			}
			return null;
		});
		ctx.bindValue(selectedEmulatorType, emulatorTypeObservableValue,
				UpdateValueStrategy.create(emulatorTargetToModelConverter)
						.setAfterGetValidator(v -> {
					if (v instanceof EmulatorType emulatorType)
					{
						if (emulatorType == null || emulatorType.getId().isEmpty())
						{
							return ValidationStatus.error(Messages.DpmDialog_EmulatorType_ErrorMessage);
						}
					}
					else if (v instanceof String vendorProbe)
					{
						if (vendorProbe == null || vendorProbe.isEmpty())
						{
							return ValidationStatus.error(Messages.DpmDialog_EmulatorType_ErrorMessage);
						}
					}
					return ValidationStatus.ok();
				}),
				null);

		// Connection type, emulator connection, serial number, voltage and speed all depend on the
		// emulator selection and model emulator type passed here.
		bindConnectionSettings(selectedEmulatorType, emulatorTypeObservableValue);

		// Enable/Disable for Target DLM State Combo
		IObservableValue<Boolean> dlmStateChangedObservable = ComputedValue.create(() ->
		{
			// Reads the DLM action's selected flag inside the computation, so the DLM State combo
			// is enabled only while that action is checked.
			return BeanProperties.value(DpmAction.class, "selected", Boolean.class) //$NON-NLS-1$
					.observe(dpmModel.getDpmActions().get(Action.DLM)).getValue();
		});

		// Target DLM State
		// Combo
		IViewerObservableValue<?> selectedDLMState = ViewerProperties.singlePostSelection().observe(targetStateComboViewer);
		// ComboViewer
		IObservableValue<DLMState> dlmStateModelValue =
				BeanProperties.value(DpmModel.class, "targetDLMState", DLMState.class).observe(dpmModel);
		// Combo and ComboViewer
		ctx.bindValue(selectedDLMState, dlmStateModelValue);
		// One-way in effect: the combo's enabled state follows the computed value.
		ctx.bindValue(WidgetProperties.enabled().observe(targetStateComboViewer.getCombo()), dlmStateChangedObservable);

		// RPD File
		ctx.bindValue(WidgetProperties.enabled().observe(rpdFileCombo), enableRpdSelectionObservable);
		// The RPD combo and Browse button are enabled only while the load-RPD checkbox is checked.
		ctx.bindValue(WidgetProperties.enabled().observe(btnBrowseRpd), enableRpdSelectionObservable);

		// Needs supportFileLocationObservable, which is created above, so it must run after the
		// location binding.
		bindCliCommand(supportFileLocationObservable, emulatorTypeObservableValue, vendorProbeIdObservable);

		IObservableValue<Boolean> loadRpdWidgetValue = WidgetProperties.buttonSelection().observe(enableLoadRpdFileButton);
		IObservableValue<Boolean> loadRpdModelValue =
				BeanProperties.value(DpmModel.class, "loadRpd", Boolean.class).observe(dpmModel);
		// Two-way link between the checkbox and the model's loadRpd flag. This is how an imported
		// model restores the checkbox.
		ctx.bindValue(loadRpdWidgetValue, loadRpdModelValue);

		IObservableValue<String> rpdFileWidgetValue = WidgetProperties.comboSelection().observe(rpdFileCombo);
		rpdFileObservable = BeanProperties.value(DpmModel.class, "rpdFileName", String.class) //$NON-NLS-1$
				.observe(dpmModel);
		// Two-way link between the combo text and the model's rpdFileName.
		ctx.bindValue(rpdFileWidgetValue, rpdFileObservable);
		// Whenever the checkbox changes, rpdFileName is reset. A checked box keeps the current
		// name (for example "a.rpd"), while unchecking sets it to "", and the combo binding above
		// then mirrors that value.
		ctx.bindValue(rpdFileObservable, enableRpdSelectionObservable, UpdateValueStrategy.never(),
				UpdateValueStrategy.<Boolean, String> create(IConverter.create(Boolean.class, String.class, rpdFileName ->
				{
					return enableRpdSelectionObservable.getValue() && rpdFileObservable.getValue() != null ? rpdFileObservable.getValue() : "";
				})));

		// Creates the partition field bindings and their validators.
		bindMemRegions(dpmSupportFileTargetObservable);

		IObservableValue<String> consoleContentWidgetValue = WidgetProperties.text(SWT.Modify).observe(consoleText);
		IObservableValue<String> consoleContentObservable =
				BeanProperties.value(DpmModel.class, "consoleContent", String.class).observe(dpmModel);
		// Two-way link between the console text and the model's consoleContent.
		ctx.bindValue(consoleContentWidgetValue, consoleContentObservable);
	}

	private void bindActions()
	{
		// Copies the model's actions into a static observable list, which
		// ActionsValidationStatusProvider counts for selected entries.
		List<DpmAction> dpmActions = new ArrayList<>(dpmModel.getDpmActions().values());
		dpmActionsObservable = Observables.staticObservableList(dpmActions);

		TargetValidationStatusProvider targetValidationStatusProvider = new TargetValidationStatusProvider();
		ActionsValidationStatusProvider actionValidationStatusProvider = new ActionsValidationStatusProvider();
		RpdFileValidationStatusProvider rpdFileValidationStatusProvider = new RpdFileValidationStatusProvider();
		MemRegionsValidationStatusProvider memRegionsValidationStatusProvider = new MemRegionsValidationStatusProvider();
		EmulatorNameValidationStatusProvider emuNameValidationStatusProvider = new EmulatorNameValidationStatusProvider();

		// Five providers feed the aggregate status used by bindValidationStatus and
		// TitleAreaDialogSupport; the most severe status wins.
		ctx.addValidationStatusProvider(targetValidationStatusProvider);
		ctx.addValidationStatusProvider(actionValidationStatusProvider);
		ctx.addValidationStatusProvider(rpdFileValidationStatusProvider);
		ctx.addValidationStatusProvider(memRegionsValidationStatusProvider);
		ctx.addValidationStatusProvider(emuNameValidationStatusProvider);

		for (Action action : Action.values())
		{
			// checkboxes
			IObservableValue<Boolean> statusCheckBoxWidgetValue = WidgetProperties.buttonSelection().observe(actionButtonMap.get(action));
			IObservableValue<Boolean> statusActionModelValue =
					BeanProperties.value(DpmAction.class, "selected", Boolean.class).observe(dpmModel.getDpmActions().get(action)); //$NON-NLS-1$
			// Two-way link between each checkbox and its DpmAction's selected flag.
			ctx.bindValue(statusCheckBoxWidgetValue, statusActionModelValue);
		}

		// True while Initialize is unchecked. The three bindings below disable STATUS, BOUNDARY
		// and DLM as soon as Initialize is checked, without changing their checked state.
		IObservableValue<Boolean> actionNotInitializeObservable = ComputedValue.create(() ->
		{
			return ! BeanProperties.value(DpmAction.class, "selected", Boolean.class).observe(dpmModel.getDpmActions().get(Action.INITIALIZE)).getValue();
		});

		// STATUS, BOUNDARY, DLM are disabled when Initialize action is selected
		ctx.bindValue(WidgetProperties.enabled().observe(actionButtonMap.get(Action.STATUS)),
				actionNotInitializeObservable);
		ctx.bindValue(WidgetProperties.enabled().observe(actionButtonMap.get(Action.BOUNDARY)),
				actionNotInitializeObservable);
		ctx.bindValue(WidgetProperties.enabled().observe(actionButtonMap.get(Action.DLM)),
				actionNotInitializeObservable);
	}

	private void bindConnectionSettings(IViewerObservableValue<?> selectedEmulatorType, IObservableValue<EmulatorType> emulatorTypeObservableValue)
	{
		// Recomputed whenever the emulator or device family selection changes. SCI and SWD are
		// always offered. FINE is added when the family's connectionType list names it (trimmed,
		// case-insensitive) and the selection is E2 or E2LITE; for example "sci, fine" with E2
		// gives [SCI, SWD, FINE], and with JLINK gives [SCI, SWD].
		IObservableList<ConnectionType> connTypeObservableList = new ComputedList<>()
		{
			@Override
			protected List<ConnectionType> calculate()
			{
				Object currentEmulator = selectedEmulatorType.getValue();
				Object selectedDeviceFamilyKey = ViewerProperties.singlePostSelection().observe(deviceFamilyComboViewer).getValue();
				String connectionTypeAttributeValue = getconnectionTypeAttributeValue(selectedDeviceFamilyKey);
				List<ConnectionType> availableConnections = new ArrayList<>();
				availableConnections.add(ConnectionType.SCI);
				availableConnections.add(ConnectionType.SWD);
				String selectedEmulator =
						currentEmulator != null ? String.valueOf(currentEmulator).trim().toUpperCase(Locale.ENGLISH) : ""; //$NON-NLS-1$
				if (connectionTypeAttributeValue != null)
				{
					for (String connectionTypeValue : connectionTypeAttributeValue.split(","))
					{
						String connectionTypeName = connectionTypeValue.trim().toUpperCase(Locale.ENGLISH);

						boolean isConnectionFineSupported = EmulatorType.E2.name().equals(selectedEmulator)
								|| EmulatorType.E2LITE.name().equals(selectedEmulator);

						if (ConnectionType.FINE.name().equals(connectionTypeName) && isConnectionFineSupported)
						{
							availableConnections.add(ConnectionType.FINE);
						}
					}
					return availableConnections;
				}
				else
				{
					return availableConnections;
				}
			}
		};

		// Copies the computed list into the combo's writable list, so the choices follow each
		// change.
		ctx.bindList(connTypeComboViewerContent, connTypeObservableList);

		IViewerObservableValue<?> selectedConnType = ViewerProperties.singlePostSelection().observe(connectionTypeComboViewer);
		IObservableValue<ConnectionType> connTypeModelObservableValue =
				BeanProperties.value(DpmModel.class, "connectionType", ConnectionType.class).observe(dpmModel);

		// Connection Type
		ctx.bindValue(selectedConnType, connTypeModelObservableValue);

		// Emulator Connection
		IViewerObservableValue<?> selectedEmulatorConnection = ViewerProperties.singlePostSelection().observe(emulatorConnectionComboViewer);
		IObservableValue<EmulatorConnection> emulatorConnectionModelValue =
				BeanProperties.value(DpmModel.class, "emulatorConnection", EmulatorConnection.class).observe(dpmModel);
		// Two-way link between the emulator connection selection and the model's
		// emulatorConnection.
		ctx.bindValue(selectedEmulatorConnection, emulatorConnectionModelValue);

		// Enable/Disable for Emulator Connection Combo
		IObservableValue<Boolean> emulatorJlinkObservable = ComputedValue.create(() ->
		{
			// The Emulator Connection combo is enabled only when the selection is the JLINK
			// constant; vendor probes and other types disable it.
			return selectedEmulatorType.getValue() instanceof EmulatorType
					&& ((EmulatorType) selectedEmulatorType.getValue()).getId().equals(EmulatorType.JLINK.getId());
		});
		ctx.bindValue(WidgetProperties.enabled().observe(emulatorConnectionComboViewer.getCombo()), emulatorJlinkObservable);

		// Connection Type
		ctx.bindValue(connTypeModelObservableValue, emulatorTypeObservableValue,
				UpdateValueStrategy.never(),
				UpdateValueStrategy.<EmulatorType, ConnectionType> create(IConverter.create(EmulatorType.class, ConnectionType.class, emulatorType ->
				{
					boolean isConnectionFineSupported = EmulatorType.E2.name().equals(String.valueOf(emulatorType))
							|| EmulatorType.E2LITE.name().equals(String.valueOf(emulatorType));
					ConnectionType currentType = connTypeModelObservableValue.getValue();
					if (emulatorType != null && !isConnectionFineSupported && ConnectionType.FINE.equals(currentType))
					{
						return ConnectionType.SCI;
					}
					return currentType != null ? currentType : ConnectionType.SCI;
				})));

		IViewerObservableValue<?> selectedDeviceFamily = ViewerProperties.singlePostSelection().observe(deviceFamilyComboViewer);

		// Connection Type
		ctx.bindValue(connTypeModelObservableValue, selectedDeviceFamily,
				UpdateValueStrategy.never(),
				UpdateValueStrategy.<Object, ConnectionType> create(IConverter.create(Object.class, ConnectionType.class, selectedDeviceFamilyKey ->
				{
					String connectionTypeAttributeValue = getconnectionTypeAttributeValue(selectedDeviceFamilyKey);
					ConnectionType currentType = connTypeModelObservableValue.getValue();
					if (connectionTypeAttributeValue == null && ConnectionType.FINE.equals(currentType))
					{
						return ConnectionType.SCI;
					}
					return currentType != null ? currentType : ConnectionType.SCI;
				})));

		// Enable/Disable flag for connection speed combo box
		IObservableValue<Boolean> emulatorNotJlinkObservable = ComputedValue.create(() ->
		{
			return selectedEmulatorType.getValue() instanceof EmulatorType
					&& ! ((EmulatorType) selectedEmulatorType.getValue()).getId().equals(EmulatorType.JLINK.getId());
		});
		IObservableValue<String> widgetValue = WidgetProperties.text(SWT.Modify).observe(serialNoText);
		IObservableValue<String> modelValue =
				BeanProperties.value(DpmModel.class, "serialNo", String.class).observe(dpmModel);
		// Two-way link between the serial number text and the model's serialNo, updated on every
		// keystroke.
		ctx.bindValue(widgetValue, modelValue);

		// Supply Voltage
		IViewerObservableValue<Object> voltageWidgetObservableValue = ViewerProperties.singlePostSelection().observe(supplyVoltageComboViewer);
		IObservableValue<Voltage> voltageModelObservableValue =
				BeanProperties.value(DpmModel.class, "supplyVoltage", Voltage.class).observe(dpmModel);

		// Two-way link between the voltage selection and the model's supplyVoltage.
		ctx.bindValue(voltageWidgetObservableValue, voltageModelObservableValue);
		// J-Link and COMPORT Emulator: combo box set to 0
		// E2LITE Emulator: combo box set to 3.3V
		// E2 Emulator: combo box set to 3.3V
		ctx.bindValue(voltageModelObservableValue, emulatorTypeObservableValue, UpdateValueStrategy.never(), UpdateValueStrategy
				.<EmulatorType, Voltage> create(
						IConverter.create(EmulatorType.class, Voltage.class, emulatorType ->
						{
							switch (emulatorType)
							{
							case JLINK:
							case COMPORT:
								return Voltage.VOLTAGE_0;
							case E2LITE:
								return Voltage.VOLTAGE_3_3;
							case E2:
								return Voltage.VOLTAGE_3_3;
							default:
								return voltageModelObservableValue.getValue();
							}
						})));

		// The voltage combo is enabled for built-in types whose ID is neither JLINK's nor
		// COMPORT's; a probe selection disables it.
		IObservableValue<Boolean> emulatorSupportVoltageObservable = ComputedValue.create(() ->
		{
			return selectedEmulatorType.getValue() instanceof EmulatorType
					&& ! List.of(EmulatorType.JLINK.getId(), EmulatorType.COMPORT.getId())
					.contains(((EmulatorType) selectedEmulatorType.getValue()).getId());
		});
		ctx.bindValue(WidgetProperties.enabled().observe(supplyVoltageCombo), emulatorSupportVoltageObservable);

		IViewerObservableValue<Object> connSpeedWidgetObservableValue = ViewerProperties.singlePostSelection().observe(connSpeedComboViewer);
		IObservableValue<ConnectionSpeed> connSpeedModelObservableValue =
				BeanProperties.value(DpmModel.class, "baudRate", ConnectionSpeed.class).observe(dpmModel);

		// CONNSPEED_AUTO always comes first and is not repeated. For a built-in type other than
		// JLINK, the other speeds are filtered by isValidConnectionSpeed; otherwise only
		// CONNSPEED_9600 is kept. For example, JLINK gives [AUTO, 9600], and E2 with SWD gives
		// [AUTO, 1500000].
		IObservableList<ConnectionSpeed> connSpeedObservableList = new ComputedList<>()
		{
			@Override
			protected List<ConnectionSpeed> calculate()
			{
				return Stream
						.concat(Stream.of(ConnectionSpeed.CONNSPEED_AUTO),
								Arrays.stream(ConnectionSpeed.values())
										.filter(connSpeed -> !ConnectionSpeed.CONNSPEED_AUTO.equals(connSpeed)
												&& emulatorNotJlinkObservable.getValue()
														? isValidConnectionSpeed(connTypeModelObservableValue,
																connSpeed, emulatorTypeObservableValue)
														: ConnectionSpeed.CONNSPEED_9600.equals(connSpeed)))
						.collect(Collectors.toList());
			}
		};
		// Copies the computed speeds into the combo's writable list.
		ctx.bindList(connSpeedComboViewerContent, connSpeedObservableList);
		ctx.bindValue(connSpeedWidgetObservableValue, connSpeedModelObservableValue);
		// On each emulator type change, JLINK forces CONNSPEED_9600. Other types keep the current
		// speed, or CONNSPEED_AUTO when none is set.
		ctx.bindValue(connSpeedModelObservableValue, emulatorTypeObservableValue,
				UpdateValueStrategy.never(),
				UpdateValueStrategy.<EmulatorType, ConnectionSpeed> create(
						IConverter.create(EmulatorType.class, ConnectionSpeed.class, emulatorType ->
						{
							return EmulatorType.JLINK.equals(emulatorType) ? ConnectionSpeed.CONNSPEED_9600
									: getConnectionSpeed(connSpeedModelObservableValue);
						})));
		// The same rule is applied when the connection type changes, using the current model
		// emulator type.
		ctx.bindValue(connSpeedModelObservableValue, connTypeModelObservableValue,
				UpdateValueStrategy.never(),
				UpdateValueStrategy.<ConnectionType, ConnectionSpeed> create(
						IConverter.create(ConnectionType.class, ConnectionSpeed.class, connectionType ->
						{
							return EmulatorType.JLINK.equals(emulatorTypeObservableValue.getValue())
									? ConnectionSpeed.CONNSPEED_9600
									: getConnectionSpeed(connSpeedModelObservableValue);
						})));
		// The speed combo is editable only for built-in types other than JLINK.
		ctx.bindValue(WidgetProperties.enabled().observe(connSpeedCombo), emulatorNotJlinkObservable);
	}

	/**
	 * Three one-way bindings recompute the model's cliCommand, the executable path, whenever the
	 * emulator type, support location or vendor probe changes. The most recent update wins.
	 */
	private void bindCliCommand(IObservableValue<String> supportFileLocationObservable,
			IObservableValue<EmulatorType> emulatorTypeObservable, IObservableValue<String> vendorProbeIdObservable)
	{
		// command line
		cliObservable = BeanProperties.value(DpmModel.class, "cliCommand", String.class) //$NON-NLS-1$
				.observe(dpmModel);

		Map<String, VendorProbe> venderProbeMap = dpmModel.getVendorProbes();
		// The process name gets ".exe" only on Windows.
		String dpmProcessName = CoreUtilities.isWindows() ? DPM_PROCESS_NAME + ".exe" : DPM_PROCESS_NAME; //$NON-NLS-1$
		ctx.bindValue(cliObservable, emulatorTypeObservable, UpdateValueStrategy.never(), UpdateValueStrategy
				.<Object, String> create(IConverter.create(Object.class, String.class, emulatorType ->
				{
					// OTHER means a vendor probe is selected, so the probe-aware path is used,
					// which adds the "x64" folder for 64-bit probes.
					if (emulatorType instanceof EmulatorType && EmulatorType.OTHER == emulatorType)
					{
						return getSupportFileLocation(supportFileLocationObservable, vendorProbeIdObservable, venderProbeMap, dpmProcessName);
					}
					else
					{
						// For built-in emulators the path is
						// location/VelratorDevicePartitionManagerCmd, with .exe added on Windows.
						// This constructs a Path from the location, so the location must be
						// non-null at this point.
						return new Path(supportFileLocationObservable.getValue()).append(dpmProcessName).toOSString();
					}
				})));
		// A location change always uses the probe-aware path. For built-in emulators vendorProbeId
		// is null, so the result equals the plain location plus process name.
		ctx.bindValue(cliObservable, supportFileLocationObservable, UpdateValueStrategy.never(), UpdateValueStrategy
				.<Object, String> create(IConverter.create(Object.class, String.class, supportFileLoc ->
				{
					return getSupportFileLocation(supportFileLocationObservable, vendorProbeIdObservable, venderProbeMap, dpmProcessName);
				})));
		ctx.bindValue(cliObservable, vendorProbeIdObservable, UpdateValueStrategy.never(), UpdateValueStrategy
				.<Object, String> create(IConverter.create(Object.class, String.class, vendorProbeId ->
				{
					return getSupportFileLocation(supportFileLocationObservable, vendorProbeIdObservable, venderProbeMap, dpmProcessName);
				})));
	}

	private String getSupportFileLocation(IObservableValue<String> supportFileLocationObservable, IObservableValue<String> vendorProbeIdObservable,
			Map<String, VendorProbe> venderProbeMap, String dpmProcessName)
	{
		// With location L and a 64-bit probe the result is L/x64/<process>; otherwise it is
		// L/<process>, using OS-specific separators.
		String supportFileLocation = supportFileLocationObservable.getValue();
		VendorProbe vendorProbe = venderProbeMap.get(vendorProbeIdObservable.getValue());
		IPath supportFilePath = new Path(supportFileLocation);

		if (vendorProbe != null && vendorProbe.isX64())
		{
			return supportFilePath.append("x64").append(dpmProcessName).toOSString();
		}
		else
		{
			return supportFilePath.append(dpmProcessName).toOSString();
		}
	}

	private void bindMemRegions(IObservableValue<String> dpmSupportFileTargetObservable)
	{
		// Reads BOUNDARY's selected flag inside the computation, so it tracks that checkbox.
		IObservableValue<Boolean> boundaryCheckedObservable = ComputedValue.create(() ->
		{
			return BeanProperties.value(DpmAction.class, "selected", Boolean.class).observe(dpmModel.getDpmActions().get(Action.BOUNDARY)).getValue(); //$NON-NLS-1$
		});
		// Partition fields are editable only when no RPD file is used and BOUNDARY is checked. For
		// example, checking the load-RPD box disables them even with BOUNDARY on.
		IObservableValue<Boolean> isPartitionEnabled =
				ComputedValue.create(() -> ! enableRpdSelectionObservable.getValue() && boundaryCheckedObservable.getValue());
		// Code-Flash Secure
		memRegionValidatorMap = new LinkedHashMap<>();
		IObservableValue<String> widgetValue = WidgetProperties.text(SWT.Modify).observe(codeFlashSecureText);
		IObservableValue<String> modelValue =
				BeanProperties.value(DpmModel.class, "codeFlashSecure", String.class).observe(dpmModel);
		// Two-way link between each partition text field and its model property, updated on every
		// keystroke.
		ctx.bindValue(widgetValue, modelValue);
		ctx.bindValue(WidgetProperties.enabled().observe(codeFlashSecureText), isPartitionEnabled);
		// Each validator carries its field's label for the error message text.
		memRegionValidatorMap.put(modelValue, new MemRegionValidator(Messages.CodeFlashSecure_Lbl));

		// Code-Flash Non-Secure Callable
		widgetValue = WidgetProperties.text(SWT.Modify).observe(codeFlashNscText);
		modelValue = BeanProperties.value(DpmModel.class, "codeFlashNsc", String.class).observe(dpmModel); //$NON-NLS-1$
		ctx.bindValue(widgetValue, modelValue);
		ctx.bindValue(WidgetProperties.enabled().observe(codeFlashNscText), isPartitionEnabled);
		memRegionValidatorMap.put(modelValue, new MemRegionValidator(Messages.CodeFlashNSC_Lbl));

		// Data-Flash Secure
		widgetValue = WidgetProperties.text(SWT.Modify).observe(dataFlashSecureText);
		modelValue = BeanProperties.value(DpmModel.class, "dataFlashSecure", String.class).observe(dpmModel); //$NON-NLS-1$
		ctx.bindValue(widgetValue, modelValue);
		ctx.bindValue(WidgetProperties.enabled().observe(dataFlashSecureText), isPartitionEnabled);
		memRegionValidatorMap.put(modelValue, new MemRegionValidator(Messages.DataFlashSecure_Lbl));

		// SRAM Secure
		widgetValue = WidgetProperties.text(SWT.Modify).observe(sramSecureText);
		modelValue = BeanProperties.value(DpmModel.class, "sramSecure", String.class).observe(dpmModel); //$NON-NLS-1$
		ctx.bindValue(widgetValue, modelValue);
		ctx.bindValue(WidgetProperties.enabled().observe(sramSecureText), isPartitionEnabled);
		memRegionValidatorMap.put(modelValue, new MemRegionValidator(Messages.SRAMSecure_Lbl));

		// SRAM Non-Secure Callable
		widgetValue = WidgetProperties.text(SWT.Modify).observe(sramNscText);
		modelValue = BeanProperties.value(DpmModel.class, "sramNsc", String.class).observe(dpmModel); //$NON-NLS-1$
		ctx.bindValue(widgetValue, modelValue);
		ctx.bindValue(WidgetProperties.enabled().observe(sramNscText), isPartitionEnabled);
		memRegionValidatorMap.put(modelValue, new MemRegionValidator(Messages.SRAMNSC_Lbl));

		// SIP Flash Secure
		widgetValue = WidgetProperties.text(SWT.Modify).observe(sipFlashSecureText);
		modelValue = BeanProperties.value(DpmModel.class, "sipFlashSecure", String.class).observe(dpmModel); //$NON-NLS-1$
		ctx.bindValue(widgetValue, modelValue);
		ctx.bindValue(WidgetProperties.enabled().observe(sipFlashSecureText), isPartitionEnabled);
		memRegionValidatorMap.put(modelValue, new MemRegionValidator(Messages.SipFlashSecure_Lbl));

	}

	/**
	 * register side effects, which are separately disposed on dialog close
	 * @param sideEffect - side effect to dispose
	 */
	private void registerSideEffect(ISideEffect sideEffect)
	{
		// Kept so close can dispose it; the data binding context does not own side effects.
		sideEffects.add(sideEffect);
	}

	/**
	 * get connection speed
	 * @param connSpeedObservableValue - Observable value for connection speed
	 * @return connection speed
	 */
	private ConnectionSpeed getConnectionSpeed(IObservableValue<ConnectionSpeed> connSpeedObservableValue)
	{
		ConnectionSpeed connectionSpeed = connSpeedObservableValue.getValue();
		// A missing speed defaults to CONNSPEED_AUTO.
		return connectionSpeed != null ? connectionSpeed :ConnectionSpeed.CONNSPEED_AUTO;
	}

	/**
	 * check if the current connection speed is valid, depending on selected connection type and emulator
	 * @param connTypeModelObservableValue - connection type
	 * @param connSpeed - connection speed
	 * @param emulatorTypeObservableValue - emulator type
	 * @return true if this is a valid connection speed
	 */
	private boolean isValidConnectionSpeed(IObservableValue<ConnectionType> connTypeModelObservableValue,
			ConnectionSpeed connSpeed, IObservableValue<EmulatorType> emulatorTypeObservableValue)
	{
		ConnectionType connectionType = connTypeModelObservableValue.getValue();
		EmulatorType emulatorType = emulatorTypeObservableValue.getValue();
		// SCI with a built-in emulator other than COMPORT accepts speeds up to that emulator's
		// maximum, compared as parsed numbers. If the maximum were "115200", "9600" would pass and
		// "1500000" would not.
		if (ConnectionType.SCI.equals(connectionType) && ! EmulatorType.OTHER.equals(emulatorType)
				&& ! EmulatorType.COMPORT.equals(emulatorType))
		{
			if (Long.parseLong(connSpeed.getValue()) <= Long.parseLong(emulatorType.getMaxConnSpeed().getValue()))
			{
				return true;
			}
			return false;
		}
		else if (ConnectionType.SWD.equals(connectionType))
		{
			return ConnectionSpeed.CONNSPEED_1500000.equals(connSpeed);
		}
		else
		{
			return false;
		}
	}

	/**
	 * set RPD/SBD mem region from either RPD load or auto-populate mechanism.
	 */
	private void setMemRegions()
	{
		// With the load-RPD box checked, regions come from the RPD file name in the model;
		// otherwise they come from the project.
		if (enableRpdSelectionObservable.getValue())
		{
			dpmModel.setRpdMemRegions(rpdFileObservable.getValue());
		}
		else
		{
			dpmModel.setSbdMemRegions(ddscProject);
		}
	}

	/**
	 * open dialog to allow user to select a file location
	 * @param title            the dialog title
	 * @param type             type of dialog - open or save
	 * @param fileName         intial file name
	 * @param filterExtensions file extensions the filter allows
	 */
	private void openSelectFileDialog(String title, int type, String fileName, String[] filterExtensions)
	{
		FileDialog dialog = new FileDialog(getShell(), type);
		dialog.setText(title);
		dialog.setFilterExtensions(filterExtensions);

		// The trimmed name is stored first but always overwritten by the dialog result. Callers
		// read selectedFileName instead of a return value, and it is null when the user cancels.
		fileName = fileName.trim();
		selectedFileName = fileName;
		int lastSeparatorIndex = fileName.lastIndexOf(File.separator);
		// A directory part, when present, becomes the dialog's starting folder. All shown callers
		// pass "", so no folder is set.
		if (lastSeparatorIndex != -1)
		{
			String dirName = fileName.substring(0, lastSeparatorIndex);
			dialog.setFilterPath(dirName);
		}
		selectedFileName = dialog.open();
	}

	/**
	 * Manually extract the device specific DPM support files by running the ISupportFilesService.
	 * @param dpmSupportFileTargetObservable - DPM support target
	 * @throws CoreException core exception
	 * @throws InvocationTargetException - invocation target exception
	 * @throws InterruptedException - interrupted exception
	 */
	private void extractSupportFiles(IObservableValue<String> dpmSupportFileTargetObservable)
			throws CoreException, InvocationTargetException, InterruptedException
	{
		String dpmSupportFileTarget = dpmSupportFileTargetObservable.getValue();
		// Without a target there is nothing to extract; the side effect catches this exception and
		// logs it.
		if (dpmSupportFileTarget == null)
		{
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.dpm.ui", SUPPORT_FILE_TARGET_FOUND)); //$NON-NLS-1$
		}

		// Records success or failure in supportFilesExtracted instead of throwing, and calls
		// monitor.done on both paths.
		IRunnableWithProgress extractSupportFilesRunnable = monitor ->
		{
			monitor.subTask("Extracting device partition manager support files"); //$NON-NLS-1$
			try
			{
				ISupportFilesService srv = dpmModel.getSupportFileService();
				srv.extractTarget(dpmSupportFileTarget, false, monitor);
			}
			catch (CoreException e)
			{
				ILog.of(DpmDialog.class).error("Unable to extract device partition manager support files " + dpmSupportFileTarget, e);//$NON-NLS-1$
				monitor.done();
				supportFilesExtracted = false;
				return;
			}
			monitor.done();
			supportFilesExtracted = true;
			// Extract Support Files Successfully
		};

		// The workbench progress service shows a busy cursor. Standalone runs use a cancelable
		// progress dialog whose runnable runs in a separate thread (fork true).
		if (PlatformUI.isWorkbenchRunning())
		{
			// use the progress service from the workbench
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(extractSupportFilesRunnable);
		}
		else
		{
			new ProgressMonitorDialog(getShell()).run(true, true, extractSupportFilesRunnable);
		}

		// Checked after the runnable has finished, turning a logged extraction failure into a
		// CoreException for the caller.
		if (!supportFilesExtracted)
		{
			throw new CoreException(
					new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.dpm.ui", SUPPORT_FILES_EXTRACTION_ERROR + dpmSupportFileTarget)); //$NON-NLS-1$
		}
	}

	/**
	 * creates the Close button
	 * @param parent - parent composite
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		// Only a Close button is created. Validation binding happens here because the Run and Show
		// Command Line buttons already exist, created in createDialogArea before the button bar.
		createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, false);
		bindValidationStatus();
	}

	/**
	 * what to do when buttons are pressed
	 * @param buttonId - ID of button pressed
	 */
	@Override
	protected void buttonPressed(int buttonId)
	{
		// Close the dialog
		if (buttonId == IDialogConstants.CLOSE_ID)
		{
			// close() also saves the settings to the state location.
			close();
		}
		else
		{
			super.buttonPressed(buttonId);
		}
	}

	/**
	 * Creates the help bar and adds Import & Export buttons.
	 * @param parent - parent composite
	 */
	@Override
	protected Control createHelpControl(Composite parent)
	{
		// Import and Export items are added only when the help control is a toolbar. The local
		// resource manager frees their images when the toolbar is disposed.
		Control control = super.createHelpControl(parent);
		if (control instanceof ToolBar)
		{
			ToolBar toolBar = (ToolBar) control;
			ToolItem importButton = new ToolItem(toolBar, SWT.PUSH);
			ResourceManager resourceManager = new LocalResourceManager(JFaceResources.getResources(), control);
			Image importImage = IMPORT_IMAGE.map(resourceManager::create).orElse(null);
			importButton.setImage(importImage);
			importButton.setToolTipText(com.velrator.cdt.ddsc.dpm.ui.Messages.Import_Lbl);

			importButton.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					// After a file is chosen, the model is replaced. The old binding context and
					// title area support are disposed, then both are rebuilt against the new model
					// so the widgets show its values.
					openSelectFileDialog(
							com.velrator.cdt.ddsc.dpm.ui.Messages.Import_Lbl, SWT.OPEN, "",
							new String[] { "*.xml" });
					if (selectedFileName != null)
					{
						importModel(selectedFileName);
						if (dpmModel != null)
						{
							// delete old DPM context
							ctx.dispose();

							// delete old validation status provider
							titleAreaDialogSupport.dispose();

							bindValues();
							bindValidationStatus();
						}
					}
				}
			});

			ToolItem exportButton = new ToolItem(toolBar, SWT.PUSH);
			Image exportImage = EXPORT_IMAGE.map(resourceManager::create).orElse(null);
			exportButton.setImage(exportImage);
			exportButton.setToolTipText(com.velrator.cdt.ddsc.dpm.ui.Messages.Export_Lbl);

			exportButton.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					// Save dialog limited to *.xml; nothing is written if the user cancels.
					openSelectFileDialog(
							com.velrator.cdt.ddsc.dpm.ui.Messages.Export_Lbl,
							SWT.SAVE, "", new String[] { "*.xml" });
					if (selectedFileName != null)
					{
						exportModel(selectedFileName);
					}
				}
			});
		}
		return control;
	}

	/**
	 * bind the run control button to the validation status
	 */
	private void bindValidationStatus()
	{
		// Shows the most severe validation message in the title area.
		titleAreaDialogSupport = TitleAreaDialogSupport.create(this, ctx);

		AggregateValidationStatus validationStatus = new AggregateValidationStatus(ctx, AggregateValidationStatus.MAX_SEVERITY);

		// True while the worst status is below ERROR, so warnings such as the RPD file warnings
		// leave Run and Show Command Line enabled.
		IObservableValue<Boolean> isValidStatusValue =
				ComputedValue.create(() -> validationStatus.getValue().getSeverity() < IStatus.ERROR);
		ISWTObservableValue<Boolean> runButtonEnabledObservable = WidgetProperties.enabled().observe(runButton);
		ISWTObservableValue<Boolean> cliButtonEnabledObservable = WidgetProperties.enabled().observe(showCommandLineButton);
		ctx.bindValue(cliButtonEnabledObservable, isValidStatusValue);
		ctx.bindValue(runButtonEnabledObservable, isValidStatusValue);
	}

	/**
	 * close the dialog
	 */
	@Override
	public boolean close()
	{
		// export .xml file on close to the state dir of DPM bundle
		exportModel(Platform.getStateLocation(BundleUtils.getBundle()).append(DPMSETTINGS_FILENAME).toString());
		// disposing data binding context
		ctx.dispose();
		// disposing side effects
		sideEffects.forEach(ISideEffect::dispose);
		// Clearing prevents the same side effects from being disposed a second time.
		sideEffects.clear();
		return super.close();
	}

	/**
	 * imports .xml settings file designated by selectedFileName
	 * 
	 * @param selectedFileName - settings file name and path
	 */
	private void importModel(String selectedFileName)
	{
		BusyIndicator.showWhile(Display.getDefault(), new Runnable()
		{
			@Override
			public void run()
			{
				// Replaces the whole model with the imported one. The history is taken from it
				// only when it has entries, and the combo items are refreshed from it.
				dpmModel = dpmMarshaller.importXML(selectedFileName);
				if (dpmModel.getRpdFileList() != null && !dpmModel.getRpdFileList().isEmpty())
				{
					rpdFileList = dpmModel.getRpdFileList();
					rpdFileCombo.setItems(rpdFileList.stream().toArray(String[]::new));
				}
			}
		});
	}

	/**
	 * exports .xml file with the data contained in selectedFileName
	 * 
	 * @param selectedFileName - the path and file name of the .xml file to export
	 */
	private void exportModel(String selectedFileName)
	{
		BusyIndicator.showWhile(Display.getDefault(), new Runnable()
		{
			@Override
			public void run()
			{
				// The history is stored in the model only when it has entries; an empty history
				// leaves the model's existing list unchanged.
				if (rpdFileList != null && !rpdFileList.isEmpty())
				{
					dpmModel.setRpdFileList(rpdFileList);
				}
				dpmMarshaller.exportXML(selectedFileName, dpmModel);
			}
		});
	}

	/**
	 * Reads connection type attribute from support target.
	 * @param selectedDeviceFamilyKey - selected device family
	 * @return connection type
	 */
	private String getconnectionTypeAttributeValue(Object selectedDeviceFamilyKey)
	{
		// Returns the "value" of the first familyElement child whose id is connectionType. It
		// returns null for no selection, an unknown key, or a family without that child.
		if (selectedDeviceFamilyKey != null && dpmSupportFileTargets.containsKey(selectedDeviceFamilyKey))
		{ 
			IConfigurationElement clientElement = dpmSupportFileTargets.get(selectedDeviceFamilyKey);

			if (clientElement != null)
			{
				for (IConfigurationElement familyElement : clientElement.getChildren("familyElement")) //$NON-NLS-1$
				{
					if (ATTR_CONNECTION_TYPE.equals(familyElement.getAttribute("id"))) //$NON-NLS-1$
					{
						return familyElement.getAttribute("value"); //$NON-NLS-1$
					}
				}
			}
		}
		return null;
	}

	/**
	 * Target Validation Status Provider
	 *
	 */
	private class TargetValidationStatusProvider extends ValidationStatusProvider
	{
		@Override
		public IObservableValue<IStatus> getValidationStatus()
		{
			// validate support file location
			String dpmSupportFileTarget = dpmSupportFileTargetObservable.getValue();
			String supportFileLocation = supportFileLocationObservable.getValue();
			String familyDisplayValue = dpmSupportFileTargets.get(dpmSupportFileTarget).getAttribute(ATTR_FAMILY_DISPLAY_NAME);
					
			return ComputedValue.create(() ->
			{
				if (supportFileLocation != null && new File(supportFileLocation).exists())
				{
					return ValidationStatus.ok();
				}
				else
				{
					return ValidationStatus
							.error(MessageFormat.format(Messages.DpmDialog_SupportFileLocation_ErrorMessage, familyDisplayValue));
				}
			});
		}

		@Override
		public IObservableList<IObservable> getTargets()
		{
			return Observables.emptyObservableList();
		}

		@Override
		public IObservableList<IObservable> getModels()
		{
			return Observables.emptyObservableList();
		}
	}

	/**
	 * Action validation status provider.
	 *
	 */
	private class ActionsValidationStatusProvider extends ValidationStatusProvider
	{
		private final IObservableList<IObservable> targets;

		private ActionsValidationStatusProvider()
		{
			// The actions list is exposed as this provider's target.
			targets = Observables.staticObservableList(Arrays.asList(new IObservable[] { dpmActionsObservable }));
		}

		@Override
		public IObservableValue<IStatus> getValidationStatus()
		{
			return ComputedValue.create(() ->
			{
				// At least one action must be selected. With none selected, the error blocks Run.
				long selCount = dpmActionsObservable.stream().filter(dpmAction -> dpmAction.isSelected()).count();
				if (selCount > 0)
				{
					return ValidationStatus.ok();
				}
				else
				{
					return ValidationStatus.error(Messages.DpmDialog_Action_ErrorMessage);
				}
			});
		}

		@Override
		public IObservableList<IObservable> getModels()
		{
			return Observables.emptyObservableList();
		}

		@Override
		public IObservableList<IObservable> getTargets()
		{
			return Observables.unmodifiableObservableList(targets);
		}
	}

	/**
	 * RPD File validation status provider.
	 *
	 */
	private class RpdFileValidationStatusProvider extends ValidationStatusProvider
	{
		@Override
		public IObservableValue<IStatus> getValidationStatus()
		{
			// When the load-RPD box is checked, the file must exist and have the rpd extension. A
			// non-empty bad name gives a warning that includes it, and an empty name gives a
			// generic warning; both are warnings, not errors. Unchecked always passes.
			String rpdFileName = rpdFileObservable.getValue();
			return ComputedValue.create(() ->
			{
				if (enableRpdSelectionObservable.getValue())
				{
					IStatus rpdFileErrorValidationStatus = rpdFileName != null && !rpdFileName.isEmpty()
							? ValidationStatus.warning(MessageFormat.format(Messages.DpmDialog_RpdFile_Does_Not_Exist_ErrorMessage, rpdFileName))
							: ValidationStatus.warning(Messages.DpmDialog_RpdFile_ErrorMessage);
					return rpdFileName != null && new File(rpdFileName).exists()
							&& RPD_FILE_EXTENSION.equals(new Path(rpdFileName).getFileExtension()) ? ValidationStatus.ok()
									: rpdFileErrorValidationStatus;
				}
				else
				{
					return ValidationStatus.ok();
				}
			});
		}

		@Override
		public IObservableList<IObservable> getTargets()
		{
			return Observables.emptyObservableList();
		}

		@Override
		public IObservableList<IObservable> getModels()
		{
			return Observables.emptyObservableList();
		}
	}

	/**
	 * memory region validation status provider.
	 *
	 */
	private class MemRegionsValidationStatusProvider extends ValidationStatusProvider
	{
		@Override
		public IObservableValue<IStatus> getValidationStatus()
		{
			return ComputedValue.create(this::validateMemRegions);
		}

		@Override
		public IObservableList<IObservable> getTargets()
		{
			return Observables.emptyObservableList();
		}

		@Override
		public IObservableList<IObservable> getModels()
		{
			return Observables.emptyObservableList();
		}

		private IStatus validateMemRegions()
		{
			for (Map.Entry<IObservableValue<String>, IValidator<String>> entry : memRegionValidatorMap.entrySet())
			{
				// Returns the first non-OK status in binding order, starting with Code-Flash
				// Secure, or OK when every field passes.
				IStatus validationStatus = entry.getValue().validate(entry.getKey().getValue());
				if (! validationStatus.equals(ValidationStatus.ok()))
				{
					return validationStatus;
				}
			}
			return ValidationStatus.ok();
		}
	}

	/**
	 * memory region validation.
	 *
	 */
	private class MemRegionValidator implements IValidator<String>
	{
		private String memRegionLabel;

		public MemRegionValidator(String memRegionLabel)
		{
			this.memRegionLabel = memRegionLabel;
		}

		@Override
		public IStatus validate(String value)
		{
			// Applies only while BOUNDARY is selected and INITIALIZE is not. For example, an empty
			// field then fails with its label followed by the region error message, and any other
			// combination of actions passes.
			if (dpmModel.getDpmActions().get(Action.BOUNDARY).isSelected()
					&& ! dpmModel.getDpmActions().get(Action.INITIALIZE).isSelected())
			{
				return value != null && !value.isEmpty() && NUMBER_PATTERN.matcher(value).find()
						? ValidationStatus.ok()
						: ValidationStatus.error(memRegionLabel + Messages.MemRegion_Error_Msg);
			}
			else
			{
				// No need validate
				return ValidationStatus.ok();
			}
		}
	}

	/**
	 * Emulator name validation.
	 *
	 */
	private class EmulatorNameValidationStatusProvider extends ValidationStatusProvider
	{
		@Override
		public IObservableValue<IStatus> getValidationStatus()
		{
			IViewerObservableValue<?> selectedEmulatorType = ViewerProperties.singlePostSelection().observe(emulatorComboViewer);
			return ComputedValue.create(() ->
			{
				// A COMPORT selection needs a non-blank serial number, read directly from the text
				// widget; other emulators always pass.
				if (EmulatorType.COMPORT.equals(selectedEmulatorType.getValue())
						&& (serialNoText.getText() == null || serialNoText.getText().isBlank()))
				{
					return ValidationStatus.error(Messages.DpmDialog_ComPortName_ErrorMessage);
				}
				else
				{
					return ValidationStatus.ok();
				}
			});
		}

		@Override
		public IObservableList<IObservable> getTargets()
		{
			return Observables.emptyObservableList();
		}

		@Override
		public IObservableList<IObservable> getModels()
		{
			return Observables.emptyObservableList();
		}
	}
}
