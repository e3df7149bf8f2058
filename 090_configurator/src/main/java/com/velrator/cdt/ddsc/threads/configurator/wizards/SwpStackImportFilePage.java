/*
 * Wizard page where the user picks an XML configuration fragment, sees which stacks in it fit the
 * current selection, and imports the checked ones. Every edit of the path combo runs validate,
 * which parses the file, checks its root element and fills the check-box table with the result of
 * readStacks; the number of checked rows then decides page completion. finish parses the file
 * again, collects the module ids of checked rows and passes them to importStacks. The selection
 * given to the constructor decides both which stacks are offered and where they are imported.
 */
package com.velrator.cdt.ddsc.threads.configurator.wizards;

import com.velrator.cdt.ddsc.internal.configurator.model.threads.AbstractSwpModuleContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpInterface;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.cdt.ddsc.threads.configurator.Activator;
import com.velrator.cdt.ddsc.threads.configurator.internal.pages.SwpInterfacePropertySource;
import com.velrator.cdt.ddsc.threads.configurator.internal.pages.SwpModuleStackViewer;
import com.velrator.cdt.ddsc.threads.configurator.internal.pages.SwpPropertySource;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * SR Stack Import Wizard page to retrieve import source name and options
 */
public class SwpStackImportFilePage extends AbstractHistoryMaintainingWizardPage implements Listener {
	/**
	 * Dialog-settings key holding the list of source paths used before.
	 */
	private static final String STORE_SOURCE_NAMES_ID = "SwpStackImportFilePage.STORE_SOURCE_NAMES_ID"; //$NON-NLS-1$
	
	private final static String DEFAULT_MESSAGE =
			"Import stacks from a configuration fragment on the local file system."; //$NON-NLS-1$
	/**
	 * Root element name a parsed file must have to count as a fragment.
	 */
	private final static String DOCUMENT_ELEMENT_NAME = "raConfiguration"; //$NON-NLS-1$
	private final static String PAGE_TITLE = "Stack Import"; //$NON-NLS-1$
	private final static String CONFIG_ELEMENT_NAME = "raModuleConfiguration"; //$NON-NLS-1$
	private final static String MODULE_ELEMENT_NAME = "module"; //$NON-NLS-1$
	private final static String CONTEXT_ELEMENT_NAME = "context"; //$NON-NLS-1$
	private final static String STACK_ELEMENT_NAME = "stack"; //$NON-NLS-1$
	private final static String PROPERTY_ELEMENT_NAME = "property"; //$NON-NLS-1$
	private final static String ID_ATTRIBUTE_NAME = "id"; //$NON-NLS-1$
	private final static String VALUE_ATTRIBUTE_NAME = "value"; //$NON-NLS-1$
	/**
	 * Attribute of a stack element that holds the id of the module element it refers to.
	 */
	private final static String MODULE_ATTRIBUTE_NAME = "module"; //$NON-NLS-1$
	/**
	 * Images are created once when the class loads and shared by every row; readStacks picks one
	 * per factory.
	 */
	private final static Image MODULE_IMAGE =
		Activator.getImageDescriptor("icons/module_icon.gif").createImage(); //$NON-NLS-1$
	private final static Image FRAMEWORK_MODULE_IMAGE =
		Activator.getImageDescriptor("icons/module_sf_icon.gif").createImage(); //$NON-NLS-1$
	/**
	 * Overlay variants draw the common decoration in the top-right corner of the base icon.
	 */
	private final static Image COMMON_MODULE_IMAGE =
		new DecorationOverlayIcon(MODULE_IMAGE, Activator.getImageDescriptor("icons/common_co.gif"), //$NON-NLS-1$
			IDecoration.TOP_RIGHT).createImage();
	private final static Image COMMON_FRAMEWORK_MODULE_IMAGE =
		new DecorationOverlayIcon(FRAMEWORK_MODULE_IMAGE, Activator.getImageDescriptor("icons/common_co.gif"), //$NON-NLS-1$
			IDecoration.TOP_RIGHT).createImage();

	private Combo fSourceCombo;
	private Button fIncludeCommonProperties;
	private TableViewer fStacksViewer;
	private ISelection fSelection;
	/**
	 * Set once in the constructor; true when the first selected element is an interface property
	 * source, in which case exactly one stack may be chosen.
	 */
	private boolean fSelectionIsInterface;
	
	/**
	 * Text and icon for one table row, stored as the value in the map built by readStacks.
	 */
	private class ModuleLabel {
		private String fText;
		private Image fImage;
		
		ModuleLabel(String text, Image image) {
			fText = text;
			fImage = image;
		}
		
		public String getText() {
			return fText;
		}
		
		public Image getImage() {
			return fImage;
		}
	}
	
	/**
	 * The viewer input must be the Map from readStacks, so each row, and each TableItem's data, is
	 * a Map.Entry whose key is a module id.
	 */
	private class StacksContentProvider implements IStructuredContentProvider {
		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
		
		@Override
		public void dispose() {
		}
		
		@Override
		public Object[] getElements(Object inputElement) {
			return ((Map<?, ?>)inputElement).entrySet().toArray();
		}
	}

	/**
	 * Reads the ModuleLabel held as the value of each Map.Entry row.
	 */
	private class StacksLabelProvider extends LabelProvider {
		@SuppressWarnings("rawtypes")
		@Override
		public String getText(Object element) {
			return ((ModuleLabel)((Map.Entry)element).getValue()).getText();
		}
		
		@SuppressWarnings("rawtypes")
		@Override
		public Image getImage(Object element) {
			return ((ModuleLabel)((Map.Entry)element).getValue()).getImage();
		}
	}

	/**
	 * Construct a new SR stack import wizard page to retrieve import options
	 * 
	 * @param pageName
	 *            the name of the page
	 * @param selection
	 *            the current structured selection
	 */
	protected SwpStackImportFilePage(String pageName, ISelection selection) {
		super(pageName);
		setTitle(PAGE_TITLE);
		setMessage(DEFAULT_MESSAGE);
		fSelection = selection;
		// Only a structured selection is inspected; for any other selection the flag stays false,
		// and any positive number of checked stacks completes the page.
		if (fSelection instanceof IStructuredSelection) {
			Object structuredSelection =
				((IStructuredSelection)fSelection).getFirstElement();
			fSelectionIsInterface =
				(structuredSelection instanceof SwpInterfacePropertySource);
		}
	}

	@Override
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Three columns: label, path combo and Browse button; the table below spans two of them
		// and the Select All and Deselect All buttons sit in the third.
		layout.numColumns = 3;
		composite.setLayout(layout);

		Label label = new Label(composite, SWT.NONE);
		label.setText(Messages.SwpStackImportFilePage_SourceFromFile);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

		fSourceCombo = new Combo(composite, SWT.DROP_DOWN | SWT.BORDER);
		GridData sourceComboLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// A zero width hint makes the combo take its width from the grabbed space, not from the
		// length of a long path.
		sourceComboLayoutData.widthHint = 0;
		fSourceCombo.setLayoutData(sourceComboLayoutData);
		// Typing a path and picking a history entry both re-run validate through handleEvent.
		fSourceCombo.addListener(SWT.Modify, this);
		fSourceCombo.addListener(SWT.Selection, this);
		
		Button browseButton = new Button(composite, SWT.PUSH);
		browseButton.setText(Messages.SwpStackImportFilePage_SourceBrowse);
		browseButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		setPushButtonWidthHint(browseButton);
		browseButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doBrowse();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		Label stacksLabel = new Label(composite, SWT.NONE);
		stacksLabel.setText(Messages.SwpStackImportFilePage_Stacks);
		stacksLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 3, 1));

		fStacksViewer = new TableViewer(composite,
			SWT.BORDER | SWT.CHECK);
		GridData stacksViewerLayout = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 3);
		// Tall enough to show four rows.
		stacksViewerLayout.heightHint = fStacksViewer.getTable().getItemHeight() * 4;
		fStacksViewer.getTable().setLayoutData(stacksViewerLayout);
		fStacksViewer.setContentProvider(new StacksContentProvider());
		fStacksViewer.setLabelProvider(new StacksLabelProvider());
		fStacksViewer.getTable().addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Only check-box toggles change completion; plain row selection is ignored.
				if (event.detail == SWT.CHECK) {
					handleStacksCheckedChange();
				}
			}
		});
		
		Button stacksSelectAll = new Button(composite, SWT.PUSH);
		stacksSelectAll.setText(Messages.SwpStackImportFilePage_Stacks_SelectAll);
		stacksSelectAll.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		setPushButtonWidthHint(stacksSelectAll);
		stacksSelectAll.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				for (TableItem item : fStacksViewer.getTable().getItems()) {
					item.setChecked(true);
				}
				// Checks set in code fire no selection event, so completion is recomputed
				// explicitly.
				handleStacksCheckedChange();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		Button stacksDeselectAll = new Button(composite, SWT.PUSH);
		stacksDeselectAll.setText(Messages.SwpStackImportFilePage_Stacks_DeselectAll);
		stacksDeselectAll.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		setPushButtonWidthHint(stacksDeselectAll);
		stacksDeselectAll.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				for (TableItem item : fStacksViewer.getTable().getItems()) {
					item.setChecked(false);
				}
				// Recompute completion after unchecking in code, as for Select All.
				handleStacksCheckedChange();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		Group optionsGroup = new Group(composite, SWT.NONE);
		optionsGroup.setText(Messages.SwpStackImportFilePage_Group_Options);
		optionsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1));
		optionsGroup.setLayout(new GridLayout());
		
		fIncludeCommonProperties = new Button(optionsGroup, SWT.CHECK);
		fIncludeCommonProperties.setText(Messages.SwpStackImportFilePage_IncludeCommonProperties);
		fIncludeCommonProperties.setLayoutData(new GridData());
		
		// Restoring sets the combo text, which fires Modify, so a remembered file is validated and
		// listed before the page is shown.
		restoreWidgetValues();

		setControl(composite);
	}
	
	/**
	 * The loop counts every checked item. The "== 1" test for an interface selection is true
	 * only when exactly one item is checked.
	 */
	private void handleStacksCheckedChange() {
		int nChecked = 0;
		for (TableItem item : fStacksViewer.getTable().getItems()) {
			if (item.getChecked()) {
				nChecked++;
			}
		}
		// Without an interface selection any number of checks above zero completes the page, and
		// zero never does.
		setPageComplete(fSelectionIsInterface ? (nChecked == 1) : (nChecked > 0));
	}

	/**
	 * Update and persist (locally) dialog controls
	 */
	public boolean finish() {
		// History is stored first, so the chosen path is remembered whatever the import does.
		saveWidgetValues();
		
		Set<String> stacks = new HashSet<String>();
        for (TableItem item : fStacksViewer.getTable().getItems()) {
            if (item.getChecked()) {
                @SuppressWarnings({ "rawtypes", "unchecked" })
				Map.Entry<String, ModuleLabel> stackEntry =
					(Map.Entry<String, ModuleLabel>)item.getData();
                stacks.add(stackEntry.getKey());
            }
        }
		// The file is parsed again here instead of reusing the document from validate, so the
		// import uses the file's contents at finish time.
		Document document = getDDSCConfigurationDocument(new File(fSourceCombo.getText()));
		importStacks(document, stacks);
		
		return true;
	}

	@Override
	public void handleEvent(Event e) {
		// Receives both Modify and Selection events from the source combo.
		validate();
	}
	
	private void validate() {		
		String fileName = fSourceCombo.getText();
		File file = new File(fileName);
		// A path that is not an existing file, including an empty one, clears the error so partial
		// typing shows no message, but it still empties the table and leaves the page incomplete.
		if (file.isFile()) {
			if (file.canRead()) {
				Document document = getDDSCConfigurationDocument(file);
				if (document != null) {
					setPageComplete(false);	// Incomplete until stacks are selected
					// readStacks filters by the current selection, so a valid fragment can still
					// produce an empty map.
					Map<String, ModuleLabel> stacksMap = readStacks(document);
					fStacksViewer.setInput(stacksMap);
					// With an empty map there is nothing to check, so the page stays incomplete
					// and the error stays visible.
					if (stacksMap.isEmpty()) {
						setErrorMessage(Messages.SwpStackImportFilePage_Error_FileContainsNoApplicableStacks);
					} else {
						setErrorMessage(null);
					}
				} else {
					setErrorMessage(Messages.SwpStackImportFilePage_Error_FileNotConfigFragment);
					setPageComplete(false);
					fStacksViewer.setInput(null);
				}
			} else {
				setErrorMessage(Messages.SwpStackImportFilePage_Error_FileNotReadable);
				setPageComplete(false);
				fStacksViewer.setInput(null);
			}
		} else {
			setErrorMessage(null);
			setPageComplete(false);
			fStacksViewer.setInput(null);
		}
	}
	
	/**
	 * Returns the parsed document only when parsing succeeds and the root element is
	 * raConfiguration; any parser configuration, parse or I/O failure, and any other root, give
	 * null.
	 */
	private static Document getDDSCConfigurationDocument(File file) {
		Document document = null;
		try {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			documentBuilderFactory.setNamespaceAware(true);
			// Keep external entities and DTDs out of the parse
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			documentBuilderFactory.setXIncludeAware(false);
			documentBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			// Fatal parse errors still surface as SAXException and so give null.
			documentBuilder.setErrorHandler(null);
			document = documentBuilder.parse(file);
		} catch (ParserConfigurationException e) {
			return null;
		} catch (SAXException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
		if ((document != null) && (document.getDocumentElement() != null)) {
			// getNodeName is the qualified name, so a root element written with a namespace prefix
			// does not match.
			if (document.getDocumentElement().getNodeName().equals(DOCUMENT_ELEMENT_NAME)) {
				return document;
			}
		}
		return null;
	}
	
	// Prompt the user to select a different fragment file
	private void doBrowse() {
		// SHEET asks for a sheet-style dialog attached to the wizard shell on platforms that
		// support it.
		FileDialog dialog = new FileDialog(getContainer().getShell(), SWT.OPEN | SWT.SHEET);
		dialog.setText(Messages.SwpStackImportFilePage_FileDlg_ImportFromFile);
		String[] FILTER_STARS = new String[]{"*.xml", "*.*"}; //$NON-NLS-1$ //$NON-NLS-2$
		dialog.setFilterExtensions(FILTER_STARS);
		String[] FILTER_NAMES = new String[] { Messages.SwpStackImportFilePage_FileDlg_FilterFragmentFiles,
		    Messages.SwpStackImportFilePage_FileDlg_FilterAllFiles };
		dialog.setFilterNames(FILTER_NAMES); 
		// Starts the dialog at the path already in the combo.
		dialog.setFileName(fSourceCombo.getText());
		
		String fileName = dialog.open();
		// Cancel returns null and leaves the combo unchanged.
		if (fileName != null) {
			// The old error is cleared first; setting the text fires Modify, so validate then sets
			// the message that fits the new file.
			setErrorMessage(null);
			fSourceCombo.setText(fileName);
		}
	}
	
	private void saveWidgetValues() {
		IDialogSettings settings = getDialogSettings();
		if(settings != null) {
			String[] previousFiles = settings.getArray(STORE_SOURCE_NAMES_ID);
			if (previousFiles == null) {
				previousFiles = new String[0];
			}
			// addToHistory merges the current path into the stored list before it is written back
			// under the same key.
			previousFiles = addToHistory(previousFiles, fSourceCombo.getText());
			settings.put(STORE_SOURCE_NAMES_ID, previousFiles);
		}
	}
	
	private void restoreWidgetValues() {
		IDialogSettings settings = getDialogSettings();
		if(settings != null) {
			String[] previousFiles = settings.getArray(STORE_SOURCE_NAMES_ID);	
			if (previousFiles == null) {
				return;
			}
			// The first stored entry becomes the current path, and every stored entry is offered
			// in the drop-down.
			fSourceCombo.setText(previousFiles[0]);	
			for(int i = 0; i < previousFiles.length; i++) {
				fSourceCombo.add(previousFiles[i]);
			}
		}
	}
	
	/**
	 * Sends the import to a target chosen from the first selected element. For an interface
	 * property source it imports into the module owning that source's container and passes the
	 * interface instance id. For a StructuredViewer it imports into the viewer's input with no
	 * instance id. Any other element imports nothing.
	 */
	private void importStacks(Document document, Set<String> stacks) {
		if (fSelection instanceof IStructuredSelection) {
			Object structuredSelection =
				((IStructuredSelection)fSelection).getFirstElement();
			if (structuredSelection instanceof SwpInterfacePropertySource) {
				// Import into selected interface property viewer
				SwpInterfacePropertySource interfaceSource =
					((SwpInterfacePropertySource)structuredSelection);
				SwpPropertySource propertySource = (SwpPropertySource)interfaceSource.getData();
				AbstractSwpModuleContainer thread =
					((SwpModuleReference)propertySource.getContainer()).getModule();
				SwpConfiguration rootConfiguration = (SwpConfiguration)(thread.getRoot());
   				rootConfiguration.importStacks(document, thread, stacks,
					interfaceSource.getInterface().getInstanceId(), fIncludeCommonProperties.getSelection());
				// Runs after importStacks, so listeners on the interface source see the imported
				// state.
				rootConfiguration.notifyPropertyChange(interfaceSource);
   			} else if (structuredSelection instanceof StructuredViewer) {
   				// Import into selected thread module stack viewer
   				StructuredViewer viewer = (StructuredViewer)structuredSelection;
   				AbstractSwpModuleContainer thread = (AbstractSwpModuleContainer)(viewer.getInput());
   				SwpConfiguration rootConfiguration = (SwpConfiguration)(thread.getRoot());
   				rootConfiguration.importStacks(document, thread, stacks, null, fIncludeCommonProperties.getSelection());
   				// Only a SwpModuleStackViewer is told about the import; other viewers get no
   				// callback.
   				if (viewer instanceof SwpModuleStackViewer) {
   					((SwpModuleStackViewer)viewer).stackImported();
   				}
   			}
		}
	}
	
	/**
	 * Builds the rows offered for import. A module id qualifies when a stack element under a
	 * context of the same raModuleConfiguration names it, a module element with that id exists,
	 * and a module factory of the root configuration has the id's prefix. When an interface is
	 * selected, the factory must also provide that interface.
	 */
	private Map<String, ModuleLabel> readStacks(Document document) {
		SwpConfiguration rootConfiguration = null;
		SwpInterface providedInterface = null;
		AbstractSwpModuleContainer thread = null;
		if (fSelection instanceof IStructuredSelection) {
			Object structuredSelection =
				((IStructuredSelection)fSelection).getFirstElement();
			if (structuredSelection instanceof SwpInterfacePropertySource) {
				SwpInterfacePropertySource interfaceSource =
					((SwpInterfacePropertySource)structuredSelection);
				providedInterface = interfaceSource.getInterface();
				SwpPropertySource propertySource = (SwpPropertySource)interfaceSource.getData();
				thread = ((SwpModuleReference)propertySource.getContainer()).getModule();
   			} else if (structuredSelection instanceof StructuredViewer) {
   				StructuredViewer viewer = (StructuredViewer)structuredSelection;
   				thread = (SwpThread)(viewer.getInput());
   			}
   			// If the first element is neither kind, thread is null and no stacks are offered.
   			if (thread != null) {
   				rootConfiguration = (SwpConfiguration)(thread.getRoot());
   			}
		}
		
		Map<String, ModuleLabel> moduleMap = new HashMap<String, ModuleLabel>();
		
		// Without a root configuration no factory can match, so the map stays empty.
		if (rootConfiguration != null) {
			Element element = document.getDocumentElement();
			NodeList childNodes = element.getChildNodes();
			// Only direct children are examined at each level, from raConfiguration down to
			// raModuleConfiguration, context and stack.
			for (int i = 0; i < childNodes.getLength(); i++) {
				Node configElement = childNodes.item(i);
				if (configElement.getNodeName().equals(CONFIG_ELEMENT_NAME)) {
					// Module ids referenced by every context in this configuration; the linked set
					// drops duplicates.
					Set<String> stacks = new LinkedHashSet<String>();
					NodeList configChildNodes = configElement.getChildNodes();
					for (int j = 0; j < configChildNodes.getLength(); j++) {
						Node threadElement = configChildNodes.item(j);
						if (threadElement.getNodeName().equals(CONTEXT_ELEMENT_NAME)) {
							NodeList threadChildNodes = threadElement.getChildNodes();
							for (int k = 0; k < threadChildNodes.getLength(); k++) {
								Node stackElement = threadChildNodes.item(k);
								if (stackElement.getNodeName().equals(STACK_ELEMENT_NAME)) {
									if (stackElement.hasAttributes()) {
										stacks.add(stackElement.getAttributes()
												.getNamedItem(MODULE_ATTRIBUTE_NAME).getNodeValue());
									}
								}
							}
						}
					}
					// Second pass over the same children turns each referenced module element into
					// a labelled row.
					for (int l = 0; l < configChildNodes.getLength(); l++) {
						Node moduleElement = configChildNodes.item(l);
						if (moduleElement.getNodeName().equals(MODULE_ELEMENT_NAME)) {
							if (moduleElement.hasAttributes()) {
								Node idAttribute =
									moduleElement.getAttributes()
										.getNamedItem(ID_ATTRIBUTE_NAME);
								if (idAttribute != null) {
									String id = idAttribute.getNodeValue();
									if (stacks.contains(id)) {
										// Example: id "fw.uart.3" gives factory id "fw.uart",
										// since everything from the last dot on is dropped.
										String factoryId = id.substring(0, id.lastIndexOf('.'));
										for (SwpModuleFactory factory : rootConfiguration.getModuleFactories()) {
											if (factory.getId().equals(factoryId)) {
												// With an interface selected, a factory that does
												// not provide it is skipped and the search goes on;
												// otherwise the first factory with the id is used
												// and the break ends the search.
												if ((providedInterface != null) && 
														!factory.getProvidedInterfaces()
															.contains(providedInterface.getId())) {
													continue;
												}
												// The factory's display text is a template in which
												// each module property replaces ${id} with its
												// value, e.g. "Stack on ${ch}" with id="ch"
												// value="2" becomes "Stack on 2".
												String display = factory.getDisplay();
												NodeList moduleChildNodes = moduleElement.getChildNodes();
												for (int m = 0; m < moduleChildNodes.getLength(); m++) {
													Node propertyElement = moduleChildNodes.item(m);
													if (propertyElement.getNodeName().equals(PROPERTY_ELEMENT_NAME)) {
														if (propertyElement.hasAttributes()) {
															Node nameAttribute =
																propertyElement.getAttributes()
																	.getNamedItem(ID_ATTRIBUTE_NAME);
															Node valueAttribute =
																propertyElement.getAttributes()
																	.getNamedItem(VALUE_ATTRIBUTE_NAME);
															// quoteReplacement keeps any dollar sign or
															// backslash in the value literal in the result.
															display = display.replaceAll(
																"\\$\\{" +  //$NON-NLS-1$
																	nameAttribute.getNodeValue() + "\\}", //$NON-NLS-1$
																	Matcher.quoteReplacement(
																		valueAttribute.getNodeValue()));
														}
													}
												}
												// Framework factories get the framework icon and
												// others the plain module icon; a common maximum
												// above zero picks the variant with the common
												// overlay.
												if (factory.isFramework()) {
													// Rows are keyed by module id, so a later module
													// element with the same id replaces the earlier row.
													moduleMap.put(id, new ModuleLabel(display,
														(factory.getCommonMax() > 0) ?
															COMMON_FRAMEWORK_MODULE_IMAGE :
															FRAMEWORK_MODULE_IMAGE));
												} else {
													moduleMap.put(id, new ModuleLabel(display,
														(factory.getCommonMax() > 0) ?
															COMMON_MODULE_IMAGE :
															MODULE_IMAGE));
												}
												break;
											}
										}
									}
								}
							}
						}
					}
				}
			}
 		}	
					
		// HashMap order decides the table row order, which is therefore unspecified.
		return moduleMap;
	}
}
