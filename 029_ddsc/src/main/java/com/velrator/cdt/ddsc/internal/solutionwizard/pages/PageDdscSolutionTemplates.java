/*
 * Wizard page where the user picks a package version, board, device, solution template, IDE
 * project type, debugger and toolchain for a new solution. Each widget writes its choice into the
 * shared model and calls updateButtons, so isPageComplete re-runs the model's validation. The
 * model reports changes as named property events, and propertyChange turns them back into widget
 * inputs and selections. Templates are shown as a tree built by splitting each display string on
 * "|" and filtered by capability checkboxes. The page registers with the model in createControl
 * and unregisters in dispose.
 */
package com.velrator.cdt.ddsc.internal.solutionwizard.pages;

import com.velrator.cdt.core.common.RZCPUSeriesTreeContentProvider;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.projectgen.solution.template.SolutionTemplate;
import com.velrator.cdt.ddsc.projectwizard.Messages;
import com.velrator.cdt.ddsc.projectwizard.model.IDdscSgModel;
import com.velrator.cdt.ddsc.projectwizard.pages.AbstractDdscSolutionWizardPage;
import com.velrator.cdt.ddsc.projectwizard.pages.ui.boards.BoardSelectionControl;
import com.velrator.cdt.ddsc.projectwizard.pages.ui.devices.DevicesTextMenu;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.PixelConverter;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormText;

import projgen.Identifier;

@SuppressWarnings( "restriction" )
public class PageDdscSolutionTemplates extends AbstractDdscSolutionWizardPage implements PropertyChangeListener {

	/**
	 * Only the length of this text matters: its 30 characters are converted to pixels to set the
	 * board control's minimum width.
	 */
	private static final String LONGEST_BOARD_NAME = "Custom User Board (Any Device)";

	/**
	 * These wrapper tags are compared in lower case against the trimmed board description; a
	 * description wrapped in either pair is parsed as FormText markup, and anything else is shown
	 * as plain text.
	 */
	private static final String FORM_OPEN = "<form>";
	private static final String FORM_CLOSE = "</form>";
	private static final String HTML_OPEN = "<HTML>";
	private static final String HTML_CLOSE = "</HTML>";

	/**
	 * Dialog-settings key under which the chosen IDE project type id is kept from one wizard run
	 * to the next.
	 */
	private static final String ATTR_SELECTED_IDE = "SELECTED_IDE";


	private ComboViewer fFspVersionCombo;
	private BoardSelectionControl fBoardSelectionControl;
	private FormText fBoardDescriptionText;
	private DevicesTextMenu fDeviceSelectionControl;
	private TreeViewer fSolutionTreeViewer;
	private CapabilitySelectionComposite fCapabilitySelectionControl;
	private ComboViewer fIdeProjectTypeCombo;
	private ComboViewer fDebuggerCombo;
	private ComboViewer fToolchainCombo;
	private ComboViewer fToolchainVersionCombo;

	private String fHelpContextId;
	/**
	 * When false, no debugger group or toolchain-management link is created, so fDebuggerCombo
	 * stays null and the handlers in propertyChange check for that.
	 */
	private boolean fIsIde;

	/**
	 * Maps a template file name to its leaf node in the current tree so a template chosen in the
	 * model can be selected in the viewer. The content provider clears and refills it on every
	 * rebuild, so it only holds templates that pass the current capability filter.
	 */
	private Map<String, TemplateNode> fTemplateNodes;


	/**
	 * Node of the template tree. Category nodes hold no template; a node reached by a template's
	 * full display path holds that template. A node can hold a template and also have children.
	 * Children live in a TreeMap, so siblings are listed in name order.
	 */
	private class TemplateNode {

		private String fName;
		private TemplateNode fParent;
		private Map<String, TemplateNode> fChildren;

		private SolutionTemplate fTemplate;


		public TemplateNode( String name, TemplateNode parent ) {

			fName = name;
			fParent = parent;
			fChildren = new TreeMap<>();
		}


		/**
		 * Walks one path segment per call, creating missing children, and stores the template at
		 * the end of the path. For "Examples|Blinky", the root gets child "Examples", that gets
		 * child "Blinky", and "Blinky" takes the template and is registered in fTemplateNodes. If
		 * two templates share a path, the later one replaces the template held by that node, and
		 * both file names map to the same node.
		 */
		public void addNode( List<String> branches, SolutionTemplate template ) {

			if (!branches.isEmpty()) {
				String currentBranchName = branches.get( 0 );
				// subList is a view, so each level passes on the rest of the path without copying
				// it.
				fChildren.computeIfAbsent( currentBranchName, name -> new TemplateNode( name, this ) ).addNode( branches.subList( 1, branches.size() ), template );
			} else {
				fTemplate = template;
				fTemplateNodes.put( fTemplate.getTemplateFileName(), this );
			}
		}

		public SolutionTemplate getTemplate( ) {

			return fTemplate;
		}

		public String getName( ) {

			return fName;
		}

		public TemplateNode getParent( ) {

			return fParent;
		}

		public List<TemplateNode> getChildren( ) {

			// Returns a snapshot in name order, so callers cannot change the child map.
			return List.copyOf( fChildren.values() );
		}

		public String getVersion( ) {

			return fTemplate != null ? fTemplate.getVersion() : null;
		}

		public String getDescription( ) {

			return fTemplate != null ? fTemplate.getDescription() : null;
		}

		/**
		 * Category nodes compare by name and template nodes by template file name, and a category
		 * node never equals a template node. The tree is rebuilt with new node objects on every
		 * refresh, so the viewer relies on this equality to match a node passed to setSelection
		 * with the item shown.
		 */
		@Override
		public boolean equals( Object object ) {

			if (object instanceof TemplateNode) {
				TemplateNode other = (TemplateNode) object;

				if (fTemplate == null && other.fTemplate == null) {
					return fName.equals( other.fName );
				} else if (fTemplate != null && other.fTemplate != null) {
					return fTemplate.getTemplateFileName().equals( other.fTemplate.getTemplateFileName() );
				}
			}

			return false;
		}

		@Override
		public int hashCode( ) {

			return fTemplate != null ? fTemplate.getId().hashCode() : fName.hashCode();
		}
	}


	/**
	 * Builds a new template tree from the model's template list each time the viewer asks for its
	 * root elements.
	 */
	private class TemplateTreeContentProvider implements ITreeContentProvider {

		@Override
		public Object[] getElements( Object inputElement ) {

			// Clearing first keeps nodes from an earlier input or filter out of the lookup map.
			fTemplateNodes.clear();

			TemplateNode root = new TemplateNode( "", null );

			if (inputElement instanceof List<?>) {
				List<?> input = (List<?>) inputElement;

				// Reads the checkboxes at rebuild time, so refreshing the viewer after a checkbox
				// change applies the new filter.
				List<String> selectedCapabilities = fCapabilitySelectionControl.getSelectedCapabilities();

				for (Object object : input) {
					if (object instanceof SolutionTemplate) {
						SolutionTemplate template = (SolutionTemplate) object;

						// Add only if selected capabilities are a subset of template capabilities
						if (selectedCapabilities.isEmpty() || template.getProvidedCapabilities().containsAll( selectedCapabilities )) {
							// The regex escapes the pipe so it splits on a literal "|". Trailing
							// empty segments are dropped by String.split, and an empty display
							// string yields one child named "".
							root.addNode( List.of( template.getDisplay().split( "\\|" ) ), template );
						}
					}
				}
			}

			// The root itself is never shown; its children are the top-level rows.
			return getChildren( root );
		}

		@Override
		public Object[] getChildren( Object parentElement ) {

			if (parentElement instanceof TemplateNode) {
				TemplateNode templateNode = (TemplateNode) parentElement;
				return templateNode.getChildren().toArray( s -> new TemplateNode[s] );
			}
			return new Object[0];
		}

		@Override
		public Object getParent( Object element ) {

			return element instanceof TemplateNode ? ((TemplateNode) element).getParent() : null;
		}

		@Override
		public boolean hasChildren( Object element ) {

			// Leaves report no children, so the tree shows no expander for them.
			if (element instanceof TemplateNode && !((TemplateNode) element).getChildren().isEmpty()) { return true; }
			return false;
		}
	}


	/**
	 * Single row of checkboxes, one per capability, inside a horizontal scroller. A change to any
	 * checkbox is re-sent as an SWT.Selection event on this composite.
	 */
	private class CapabilitySelectionComposite extends Composite {


		private Composite fCapabilitiesComposite;


		public CapabilitySelectionComposite( Composite parent, int style ) {

			super( parent, style );

			setLayout( GridLayoutFactory.fillDefaults().create() );

			ScrolledComposite scrolledComposite = new ScrolledComposite( this, SWT.H_SCROLL );
			scrolledComposite.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, false ) );
			scrolledComposite.setExpandHorizontal( true );
			scrolledComposite.setExpandVertical( true );
			// Recomputing the minimum size on resize lets the horizontal scrollbar appear once the
			// checkboxes are wider than the visible area.
			scrolledComposite.addControlListener( ControlListener.controlResizedAdapter( event -> {
				scrolledComposite.setMinSize( fCapabilitiesComposite.computeSize( SWT.DEFAULT, SWT.DEFAULT ) );
			} ) );
			fCapabilitiesComposite = new Composite( scrolledComposite, SWT.NONE );
			RowLayout capabilitiesCompositeLayout = new RowLayout();
			capabilitiesCompositeLayout.wrap = false;
			fCapabilitiesComposite.setLayout( capabilitiesCompositeLayout );
			scrolledComposite.setContent( fCapabilitiesComposite );
		}

		/**
		 * Old checkboxes are disposed, so all new checkboxes start unchecked and any earlier
		 * filter is lost.
		 */
		public void setInput( List<String> capabilities ) {

			for (Control control : fCapabilitiesComposite.getChildren()) {
				control.dispose();
			}

			for (String capability : capabilities) {
				Button capabilityCheckbox = new Button( fCapabilitiesComposite, SWT.CHECK );
				capabilityCheckbox.setText( capability );
				capabilityCheckbox.addListener( SWT.Selection, event -> {
					// Re-firing on the composite lets the page listen in one place instead of on
					// each checkbox.
					notifyListeners( SWT.Selection, new Event() );
				} );
			}

			// New children need a layout pass before they show.
			fCapabilitiesComposite.requestLayout();
		}

		/**
		 * Returns the labels of the checked boxes in display order. An empty list means no filter
		 * is applied.
		 */
		public List<String> getSelectedCapabilities( ) {

			List<String> selectedCapabilities = new ArrayList<>();

			for (Control control : fCapabilitiesComposite.getChildren()) {
				if (control instanceof Button) {
					Button capabilityCheckbox = (Button) control;
					if (capabilityCheckbox.getSelection()) {
						selectedCapabilities.add( capabilityCheckbox.getText() );
					}
				}
			}

			return selectedCapabilities;
		}
	}


	public PageDdscSolutionTemplates( final String wizardName, String helpContextId, boolean isIde ) {

		super( wizardName, Messages.PageDdscSolutionTemplates_PageName );

		fHelpContextId = helpContextId;
		fIsIde = isIde;
		// Created here so the map exists before the first input reaches the content provider.
		fTemplateNodes = new HashMap<>();
	}


	/**
	 * Groups go into a two-column grid in this order: the device and template groups each span
	 * both columns, then the IDE project type and debugger share a row, then the toolchain group
	 * follows. The model listener is added only after every widget exists, so events never find
	 * null fields.
	 */
	@Override
	public void createControl( Composite parent ) {

		Composite container = new Composite( parent, SWT.NONE );
		container.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
		container.setLayout( new GridLayout( 2, true ) );

		createDeviceSelectionGroup( container );
		createSolutionSelectionGroup( container );
		createIdeProjectTypeSelectionGroup( container );
		createDebuggerSelectionGroup( container );
		createToolchainSelectionGroup( container );

		setControl( container );

		getModel().addPropertyChangelistener( this );

		// The help system is only reachable while a workbench runs.
		if (PlatformUI.isWorkbenchRunning()) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp( getControl(), fHelpContextId );
		}
	}

	/**
	 * Device and board choices are made here: package version, board and device. The board
	 * description group is placed in the group's second column.
	 */
	private void createDeviceSelectionGroup( Composite parent ) {

		Group deviceSelectionGroup = new Group( parent, SWT.NONE );
		deviceSelectionGroup.setText( Messages.PageDdscProjectDeviceTools_DeviceSelection );
		deviceSelectionGroup.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 2, 1 ) );
		deviceSelectionGroup.setLayout( new GridLayout( 2, true ) );

		Composite deviceSelectionComposite = new Composite( deviceSelectionGroup, SWT.NONE );
		deviceSelectionComposite.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
		deviceSelectionComposite.setLayout( new GridLayout( 2, false ) );

		Label fspVersionLabel = new Label( deviceSelectionComposite, SWT.NONE );
		fspVersionLabel.setText( Messages.PageDdscSolutionTemplates_FspVersion );
		fspVersionLabel.setLayoutData( new GridData( SWT.LEFT, SWT.CENTER, false, false ) );
		fFspVersionCombo = new ComboViewer( deviceSelectionComposite, SWT.READ_ONLY );
		fFspVersionCombo.getControl().setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false ) );
		fFspVersionCombo.setContentProvider( ArrayContentProvider.getInstance() );
		fFspVersionCombo.setLabelProvider( new LabelProvider() );
		fFspVersionCombo.addSelectionChangedListener( event -> {
			Object firstElement;
			if (((firstElement = event.getStructuredSelection().getFirstElement()) instanceof String)) {
				String fspVersion = (String) firstElement;
				getModel().fspVersion( fspVersion );
			}
			// Runs even when the selection is empty or not a String, so validation is repeated on
			// every change.
			getContainer().updateButtons();
		} );

		Label boardLabel = new Label( deviceSelectionComposite, SWT.NONE );
		boardLabel.setText( Messages.PageDdscSolutionTemplates_Board );
		boardLabel.setLayoutData( new GridData( SWT.LEFT, SWT.CENTER, false, false ) );
		fBoardSelectionControl = new BoardSelectionControl( deviceSelectionComposite, SWT.NONE );
		// The hint is the pixel width of 30 average characters plus the control's trim. For
		// example, at 7 pixels per character that is 210 pixels plus trim.
		fBoardSelectionControl.setLayoutData( GridDataFactory.createFrom( new GridData( SWT.FILL, SWT.CENTER, true, false ) ) // Set grab width
				.hint( fBoardSelectionControl.computeTrim( 0, 0, new PixelConverter( fBoardSelectionControl ).convertWidthInCharsToPixels( LONGEST_BOARD_NAME.length() ), 0 ).width, SWT.DEFAULT ) // Limit minimum width
				.create() );
		fBoardSelectionControl.addSelectionChangedListener( event -> {
			Object firstElement;
			if (((firstElement = event.getStructuredSelection().getFirstElement()) instanceof BspBoard)) {
				BspBoard board = (BspBoard) firstElement;
				getModel().board( board.getId() );
			}
			getContainer().updateButtons();
		} );

		Label deviceLabel = new Label( deviceSelectionComposite, SWT.NONE );
		deviceLabel.setText( Messages.PageDdscSolutionTemplates_Device );
		deviceLabel.setLayoutData( new GridData( SWT.LEFT, SWT.CENTER, false, false ) );
		fDeviceSelectionControl = new DevicesTextMenu( deviceSelectionComposite, SWT.NONE );
		fDeviceSelectionControl.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false ) );
		fDeviceSelectionControl.setContentProvider( new RZCPUSeriesTreeContentProvider() );
		// Forcing doit on tab traversal lets Tab move focus out of the device text field instead
		// of staying inside it.
		fDeviceSelectionControl.getTextViewer().getTextWidget().addTraverseListener( e -> {
			if (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS) e.doit = true;
		} );
		fDeviceSelectionControl.setLabelProvider( new LabelProvider() {

			@Override
			public String getText( Object element ) {

				return element instanceof Identifier ? ((Identifier) element).getShortName() : null;
			}
		} );
		// Keeps the board control's button as wide as the device menu button, so the two rows line
		// up.
		fDeviceSelectionControl.getMenuButton().addListener( SWT.Resize, event -> {
			fBoardSelectionControl.setButtonWidthHint( fDeviceSelectionControl.getMenuButton().getSize().x );
		} );
		// Only Identifier values are written to the model, as their short names.
		fDeviceSelectionControl.addSelectionListener( SelectionListener.widgetSelectedAdapter( event -> {
			Object value;
			if ((value = fDeviceSelectionControl.getValue()) instanceof Identifier) {
				Identifier identifier = (Identifier) value;
				getModel().device( identifier.getShortName() );
			}
			getContainer().updateButtons();
		} ) );

		createBoardDescriptionGroup( deviceSelectionGroup );
	}

	private void createBoardDescriptionGroup( Composite parent ) {

		Group boardDescriptionGroup = new Group( parent, SWT.NONE );
		boardDescriptionGroup.setText( Messages.PageDdscProjectDeviceTools_BoardDescription );
		boardDescriptionGroup.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
		boardDescriptionGroup.setLayout( new GridLayout( 1, false ) );

		ScrolledComposite boardDescriptionComposite = new ScrolledComposite( boardDescriptionGroup, SWT.H_SCROLL | SWT.V_SCROLL );
		boardDescriptionComposite.setExpandHorizontal( true );
		boardDescriptionComposite.setExpandVertical( true );
		// Sizing the content at the current client width lets the wrapped FormText report its real
		// height, so a vertical scrollbar appears only when the text is taller than the view. The
		// disposed check covers resize events that arrive during teardown.
		boardDescriptionComposite.addControlListener( ControlListener.controlResizedAdapter( e -> {
			if (!boardDescriptionComposite.isDisposed()) {
				boardDescriptionComposite.setMinSize( boardDescriptionComposite.getContent().computeSize( boardDescriptionComposite.getClientArea().width, SWT.DEFAULT ) );
			}
		} ) );
		boardDescriptionComposite.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
		boardDescriptionComposite.setLayout( new GridLayout( 1, false ) );

		fBoardDescriptionText = new FormText( boardDescriptionComposite, SWT.NO_FOCUS | SWT.READ_ONLY | SWT.WRAP );
		boardDescriptionComposite.setContent( fBoardDescriptionText );
		fBoardDescriptionText.addHyperlinkListener( new HyperlinkAdapter() {

			@Override
			public void linkActivated( HyperlinkEvent event ) {

				Object href;
				// URI.create rejects bad syntax and toURL rejects relative or unknown-scheme
				// links. Those failures, and a browser that cannot open, are only logged.
				if ((href = event.getHref()) instanceof String) {
					String hrefText = (String) href;
					try {
						PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL( URI.create( hrefText ).toURL() );
					} catch (PartInitException | MalformedURLException | IllegalArgumentException e) {
						ILog.get().error( "Error opening board link", e );
					}
				}
			}
		} );
		fBoardDescriptionText.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );

		// This is a second listener on the board control. It runs on the same selection events as
		// the one that updates the model and only refreshes the description.
		fBoardSelectionControl.addSelectionChangedListener( event -> {
			Object firstElement;
			if (((firstElement = event.getStructuredSelection().getFirstElement()) instanceof BspBoard)) {
				BspBoard board = (BspBoard) firstElement;
				setBoardDescription( board );
			}
		} );
	}

	/**
	 * A null description is shown as empty. For example, "<form><p>Kit</p></form>" is parsed as
	 * markup with whitespace normalized, while "Evaluation kit" is shown as plain text. URLs are
	 * turned into links in both cases.
	 */
	private void setBoardDescription( BspBoard board ) {

		String description = board.getDescription();
		description = description != null ? description.trim() : "";
		boolean parseTags = (description.startsWith( FORM_OPEN.toLowerCase( Locale.getDefault() ) ) && description.endsWith( FORM_CLOSE.toLowerCase( Locale.getDefault() ) ))
				|| (description.startsWith( HTML_OPEN.toLowerCase( Locale.getDefault() ) ) && description.endsWith( HTML_CLOSE.toLowerCase( Locale.getDefault() ) ));
		fBoardDescriptionText.setWhitespaceNormalized( parseTags );
		fBoardDescriptionText.setText( description, parseTags, true );
		fBoardDescriptionText.requestLayout();
	}

	private void createSolutionSelectionGroup( Composite parent ) {

		Group solutionSelectionGroup = new Group( parent, SWT.NONE );
		solutionSelectionGroup.setText( Messages.PageDdscSolutionTemplates_TemplateSelection );
		// Must set heightHint from solutionSelectionGroup.computeSize and solutionTree.getItemHeight
		GridData solutionSelectionGroupLayoutData = new GridData( SWT.FILL, SWT.FILL, true, true, 2, 1 );
		solutionSelectionGroup.setLayoutData( solutionSelectionGroupLayoutData );
		solutionSelectionGroup.setLayout( new GridLayout( 1, false ) );

		PatternFilter substringPatternFilter = new PatternFilter();
		// The leading wildcard lets the filter match anywhere in a name, for example "link"
		// matching "Blinky".
		substringPatternFilter.setIncludeLeadingWildcard( true );
		FilteredTree solutionFilteredTree = new FilteredTree( solutionSelectionGroup, SWT.SINGLE | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER, substringPatternFilter, true, true );
		fSolutionTreeViewer = solutionFilteredTree.getViewer();
		ColumnViewerToolTipSupport.enableFor( fSolutionTreeViewer );
		fSolutionTreeViewer.setContentProvider( new TemplateTreeContentProvider() );
		// The filtered tree matches its filter text against this label. Category nodes return null
		// here, so they never match on their own name and stay visible only through matching
		// descendants.
		fSolutionTreeViewer.setLabelProvider( new LabelProvider() {

			@Override
			public String getText( Object element ) {

				return element instanceof TemplateNode && ((TemplateNode) element).getTemplate() != null ? ((TemplateNode) element).getName() : null;
			}
		} );
		// Selecting a category node or clearing the selection sets the model's template file to
		// null, so no template stays chosen.
		fSolutionTreeViewer.addSelectionChangedListener( event -> {
			IDdscSgModel model = getModel();
			String templateFileName;
			Object firstElement;
			if ((firstElement = fSolutionTreeViewer.getStructuredSelection().getFirstElement()) instanceof TemplateNode && ((TemplateNode) firstElement).getTemplate() != null) {
				TemplateNode node = (TemplateNode) firstElement;
				templateFileName = node.getTemplate().getTemplateFileName();
			} else {
				templateFileName = null;
			}
			model.templateFile( templateFileName );
			getContainer().updateButtons();
		} );

		Tree solutionTree = fSolutionTreeViewer.getTree();
		solutionTree.setHeaderVisible( true );
		solutionTree.setLinesVisible( true );

		// TreeColumnLayout splits the width by the weights set below, 2:1:3 for name, version and
		// description. For example, 600 pixels gives 200, 100 and 300.
		TreeColumnLayout solutionSelectionLayout = new TreeColumnLayout();
		solutionTree.getParent().setLayout( solutionSelectionLayout );

		TreeViewerColumn nameColumn = new TreeViewerColumn( fSolutionTreeViewer, SWT.NONE );
		nameColumn.getColumn().setText( Messages.PageDdscSolutionTemplates_TemplateName );
		nameColumn.setLabelProvider( new ColumnLabelProvider() {

			@Override
			public String getText( Object element ) {

				return element instanceof TemplateNode ? ((TemplateNode) element).getName() : null;
			}

			@Override
			public String getToolTipText( Object element ) {

				return getText( element );
			}
		} );
		solutionSelectionLayout.setColumnData( nameColumn.getColumn(), new ColumnWeightData( 2 ) );

		TreeViewerColumn versionColumn = new TreeViewerColumn( fSolutionTreeViewer, SWT.NONE );
		versionColumn.getColumn().setText( Messages.PageDdscSolutionTemplates_TemplateVersion );
		versionColumn.setLabelProvider( new ColumnLabelProvider() {

			@Override
			public String getText( Object element ) {

				return element instanceof TemplateNode ? ((TemplateNode) element).getVersion() : null;
			}

			@Override
			public String getToolTipText( Object element ) {

				return getText( element );
			}
		} );
		solutionSelectionLayout.setColumnData( versionColumn.getColumn(), new ColumnWeightData( 1 ) );

		TreeViewerColumn descriptionColumn = new TreeViewerColumn( fSolutionTreeViewer, SWT.NONE );
		descriptionColumn.getColumn().setText( Messages.PageDdscSolutionTemplates_TemplateDescription );
		descriptionColumn.setLabelProvider( new ColumnLabelProvider() {

			@Override
			public String getText( Object element ) {

				return element instanceof TemplateNode ? ((TemplateNode) element).getDescription() : null;
			}

			@Override
			public String getToolTipText( Object element ) {

				return getText( element );
			}
		} );
		solutionSelectionLayout.setColumnData( descriptionColumn.getColumn(), new ColumnWeightData( 3 ) );

		Composite filtersComposite = new Composite( solutionSelectionGroup, SWT.NONE );
		filtersComposite.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false ) );
		filtersComposite.setLayout( GridLayoutFactory.fillDefaults().numColumns( 2 ).create() );

		Label filtersLabel = new Label( filtersComposite, SWT.NONE );
		filtersLabel.setText( Messages.PageDdscSolutionTemplates_TemplateFilters );
		filtersLabel.setLayoutData( new GridData( SWT.LEFT, SWT.TOP, false, false ) );
		fCapabilitySelectionControl = new CapabilitySelectionComposite( filtersComposite, SWT.NONE );
		fCapabilitySelectionControl.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false ) );
		// The refresh calls getElements again, which rebuilds the tree and fTemplateNodes under
		// the new filter.
		fCapabilitySelectionControl.addListener( SWT.Selection, event -> {
			fSolutionTreeViewer.refresh();
		} );

		// Measured after all children exist, so the hint covers the filter row plus room for five
		// tree rows. For example, a natural height of 120 pixels with 20-pixel items gives 220.
		solutionSelectionGroupLayoutData.heightHint = solutionSelectionGroup.computeSize( SWT.DEFAULT, SWT.DEFAULT).y + (solutionTree.getItemHeight() * 5);
	}

	private void createIdeProjectTypeSelectionGroup( Composite parent ) {

		Group ideProjectTypeSelectionGroup = new Group( parent, SWT.NONE );
		ideProjectTypeSelectionGroup.setText( Messages.PageDdscProjectDeviceTools_IdeProjectType );
		ideProjectTypeSelectionGroup.setLayoutData( new GridData( SWT.FILL, SWT.TOP, true, false ) );
		ideProjectTypeSelectionGroup.setLayout( new GridLayout( 1, false ) );

		fIdeProjectTypeCombo = new ComboViewer( ideProjectTypeSelectionGroup, SWT.READ_ONLY );
		fIdeProjectTypeCombo.getControl().setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false ) );
		fIdeProjectTypeCombo.setContentProvider( ArrayContentProvider.getInstance() );
		fIdeProjectTypeCombo.setLabelProvider( new LabelProvider() {

			@Override
			public String getText( Object element ) {

				return element instanceof IIdeProjectType ? ((IIdeProjectType) element).getName() : null;
			}
		} );
		fIdeProjectTypeCombo.addSelectionChangedListener( event -> {
			Object firstElement;
			if (((firstElement = event.getStructuredSelection().getFirstElement()) instanceof IIdeProjectType)) {
				IIdeProjectType ideProjectType = (IIdeProjectType) firstElement;
				getModel().ideProjectTypeId( ideProjectType.getId() );
			}
			getContainer().updateButtons();
		} );
	}

	/**
	 * Outside IDE mode, an empty label fills the second grid cell so the toolchain group still
	 * starts on a new row instead of sitting beside the IDE project type group.
	 */
	private void createDebuggerSelectionGroup( Composite parent ) {

		if (fIsIde) {
			Group debuggerSelectionGroup = new Group( parent, SWT.NONE );
			debuggerSelectionGroup.setText( Messages.PageDdscSolutionTemplates_Debugger );
			debuggerSelectionGroup.setLayoutData( new GridData( SWT.FILL, SWT.TOP, true, false ) );
			debuggerSelectionGroup.setLayout( new GridLayout( 1, false ) );

			fDebuggerCombo = new ComboViewer( debuggerSelectionGroup, SWT.READ_ONLY );
			fDebuggerCombo.getControl().setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false ) );
			fDebuggerCombo.setContentProvider( ArrayContentProvider.getInstance() );
			fDebuggerCombo.setLabelProvider( new LabelProvider() {

				@Override
				public String getText( Object element ) {

					return element instanceof GDBServerContribution ? ((GDBServerContribution) element).getServerName() : null;
				}
			} );
			fDebuggerCombo.addSelectionChangedListener( event -> {
				Object firstElement;
				if (((firstElement = event.getStructuredSelection().getFirstElement()) instanceof GDBServerContribution)) {
					GDBServerContribution debugger = (GDBServerContribution) firstElement;
					getModel().debuggerId( debugger.getServerId() );
				}
				getContainer().updateButtons();
			} );
		} else {
			new Label( parent, SWT.NONE );
		}
	}

	/**
	 * The toolchain name combo spans both columns. The version combo and, in IDE mode, the
	 * management link share the next row.
	 */
	private void createToolchainSelectionGroup( Composite parent ) {

		Group toolchainSelectionGroup = new Group( parent, SWT.NONE );
		toolchainSelectionGroup.setText( Messages.PageDdscSolutionTemplates_Toolchains );
		toolchainSelectionGroup.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, false ) );
		toolchainSelectionGroup.setLayout( new GridLayout( 2, true ) );

		fToolchainCombo = new ComboViewer( toolchainSelectionGroup, SWT.READ_ONLY );
		fToolchainCombo.getControl().setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 2, 1 ) );
		fToolchainCombo.setContentProvider( ArrayContentProvider.getInstance() );
		fToolchainCombo.setLabelProvider( new LabelProvider() );
		fToolchainCombo.addSelectionChangedListener( event -> {
			Object firstElement;
			if (((firstElement = event.getStructuredSelection().getFirstElement()) instanceof String)) {
				String toolchainName = (String) firstElement;
				getModel().toolchainName( toolchainName );
			}
			getContainer().updateButtons();
		} );

		fToolchainVersionCombo = new ComboViewer( toolchainSelectionGroup, SWT.READ_ONLY );
		fToolchainVersionCombo.getControl().setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false ) );
		fToolchainVersionCombo.setContentProvider( ArrayContentProvider.getInstance() );
		fToolchainVersionCombo.setLabelProvider( new LabelProvider() );
		fToolchainVersionCombo.addSelectionChangedListener( event -> {
			Object firstElement;
			if (((firstElement = event.getStructuredSelection().getFirstElement()) instanceof String)) {
				String toolchainVersion = (String) firstElement;
				getModel().toolchainVersion( toolchainVersion );
			}
			getContainer().updateButtons();
		} );

		if (fIsIde) {
			Link manageToolchainsLink = new Link( toolchainSelectionGroup, SWT.NONE );
			manageToolchainsLink.setText( Messages.PageDdscSolutionTemplates_ToolchainsLink );
			manageToolchainsLink.setLayoutData( new GridData( SWT.RIGHT, SWT.CENTER, false, false ) );
			manageToolchainsLink.addListener( SWT.Selection, event -> {
				// Open TMuPreferencePage
				PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn( null, "com.velrator.toolchain.management.preferences.TmuPreferencePage", new String[] { }, null );
				// Blocking makes the availability update below run only after the preference
				// dialog closes.
				dialog.setBlockOnOpen( true );
				dialog.open();
				// Toolchains available may have changed, update them
				getModel().updateToolchainAvailability();
				getContainer().updateButtons();
			} );
		}
	}

	/**
	 * SELECTED_* events move the model's current choice into a widget, and AVAILABLE_* events
	 * replace a widget's input. Unknown property names are ignored.
	 */
	@Override
	public void propertyChange( PropertyChangeEvent event ) {

		switch (event.getPropertyName()) {
		case "MODEL_INITIALIZED": {
			// Loading is deferred to the UI thread. restoreSettings runs after loadFromModel, so a
			// stored IDE project type replaces the first-entry default.
			getShell().getDisplay().asyncExec( () -> {
				loadFromModel();
				restoreSettings();
			} );
			break;
		}

		case "SELECTED_BOARD": {
			// A board id that no available board has leaves the widgets and description unchanged.
			BspBoard board = getModel().getAvailableBoards().stream().filter( b -> b.getId().equals( getModel().boardId() ) ).findFirst().orElse( null );
			if (board != null) {
				fBoardSelectionControl.setSelection( new StructuredSelection( board ) );
				setBoardDescription( board );
			}
			break;
		}
		case "AVAILABLE_BOARDS": {
			fBoardSelectionControl.setInput( getModel().getAvailableBoards() );
			break;
		}
		case "SELECTED_DEVICE": {
			fDeviceSelectionControl.setValue( fDeviceSelectionControl.findDevice( getModel().deviceName() ), false );
			break;
		}
		case "AVAILABLE_DEVICES": {
			fDeviceSelectionControl.setInputDevices( getModel().getAvailableDevices() );
			break;
		}

		case "SELECTED_TEMPLATE": {
			// Returns null when the template is filtered out or the tree has not been built yet,
			// and the selection then stays as it is. Passing true reveals the node, expanding its
			// parents.
			TemplateNode templateNode = fTemplateNodes.get( getModel().templateFile() );
			if (templateNode != null) {
				fSolutionTreeViewer.setSelection( new StructuredSelection( templateNode ), true );
			}
			break;
		}
		case "AVAILABLE_TEMPLATES": {
			fSolutionTreeViewer.setInput( getModel().getAvailableTemplates() );
			break;
		}

		case "SELECTED_DEBUGGER": {
			// Null outside IDE mode, where no debugger combo exists.
			if (fDebuggerCombo != null) {
				// Each available debugger is adapted to GDBServerContribution, and the first one
				// whose server id matches the model is selected.
				GDBServerContribution debugger = getModel().getAvailableDebuggers().stream().filter( d -> d.getServerId().equals( getModel().debuggerId() ) ).map( e -> e.getAdapter( GDBServerContribution.class ) ).findFirst().orElse( null );
				if (debugger != null) {
					fDebuggerCombo.setSelection( new StructuredSelection( debugger ) );
				}
			}
			break;
		}
		case "AVAILABLE_DEBUGGERS": {
			if (fDebuggerCombo != null) {
				fDebuggerCombo.setInput( getModel().getAvailableDebuggers().stream().map( e -> e.getAdapter( GDBServerContribution.class ) ).toList() );
			}
			break;
		}

		case "SELECTED_TOOLCHAIN": {
			// Selects the entry that getAvailableToolchains maps the model's toolchain id to.
			fToolchainCombo.setSelection( new StructuredSelection( getModel().getAvailableToolchains().get( getModel().toolchainId() ) ) );
			break;
		}
		case "AVAILABLE_TOOLCHAINS": {
			fToolchainCombo.setInput( getModel().getAvailableToolchainNames() );
			break;
		}

		case "SELECTED_TOOLCHAIN_VERSION": {
			fToolchainVersionCombo.setSelection( new StructuredSelection( getModel().toolchainVersion() ) );
			break;
		}
		case "AVAILABLE_TOOLCHAIN_VERSIONS": {
			fToolchainVersionCombo.setInput( getModel().getAvailableToolchainVersions() );
			break;
		}
		}
	}

	/**
	 * Sets the package-version and IDE project type lists and preselects the first entry of each.
	 * Those selections pass through the combos' listeners into the model. The capability filters
	 * are rebuilt unchecked.
	 */
	private void loadFromModel( ) {

		List<String> fspVersions = getModel().getAvailableFspVersions();
		fFspVersionCombo.setInput( fspVersions );
		if (!fspVersions.isEmpty()) {
			fFspVersionCombo.setSelection( new StructuredSelection( fspVersions.get( 0 ) ) );
		}
		fCapabilitySelectionControl.setInput( getModel().getAvailableTemplatesCapabilities() );
		List<IIdeProjectType> ideProjectTypes = getModel().getAvailableIdeProjectTypes();
		fIdeProjectTypeCombo.setInput( ideProjectTypes );
		if (!ideProjectTypes.isEmpty()) {
			fIdeProjectTypeCombo.setSelection( new StructuredSelection( ideProjectTypes.get( 0 ) ) );
		}
	}

	/**
	 * Only the IDE project type is remembered between runs.
	 */
	@Override
	public void saveSettings( ) {

		IDialogSettings dialogSettings = getDialogSettings();

		if (dialogSettings != null) {
			dialogSettings.put( ATTR_SELECTED_IDE, getModel().ideProjectTypeId() );
		}
	}

	/**
	 * A stored id is applied only if that IDE project type is still available. Otherwise the
	 * default from loadFromModel stays.
	 */
	private void restoreSettings( ) {

		IDialogSettings dialogSettings = getDialogSettings();

		if (dialogSettings != null) {
			String selectedIdeProjectType = dialogSettings.get( ATTR_SELECTED_IDE );
			if (selectedIdeProjectType != null) {
				IIdeProjectType ideProjectType = getModel().getAvailableIdeProjectTypes().stream().filter( ide -> ide.getId().equals( selectedIdeProjectType ) ).findFirst().orElse( null );
				if (ideProjectType != null) {
					fIdeProjectTypeCombo.setSelection( new StructuredSelection( ideProjectType ) );
				}
			}
		}
	}

	/**
	 * Validates the model on every call and shows the result as the page message. Warnings still
	 * allow completion. Errors, or a page not yet opened according to the superclass flag, do not.
	 */
	@Override
	public boolean isPageComplete( ) {

		IStatus status = getModel().validate();

		setMessage( status );

		return fOpened && !status.matches( IStatus.ERROR );
	}

	/**
	 * Unregistering stops the model from calling into this page's disposed widgets.
	 */
	@Override
	public void dispose( ) {

		if (getModel() != null) {
			getModel().removePropertyChangelistener( this );
		}

		super.dispose();
	}
}
