/*
 * Shows a memory block as a waveform in the Eclipse memory view, with its settings held in a
 * properties dialog and saved on the block's persistable debug element. init restores any stored
 * settings and marks the rendering configured when they load. createControl then builds a page
 * book that shows either the waveform control or a page with a single properties button.
 * Confirming the dialog saves the settings, starts a background fetch and switches to the waveform
 * page, while fPending stops a second fetch from starting until it is cleared.
 */
package com.velrator.cdt.debug.waveform.memory;

import com.velrator.cdt.debug.waveform.Messages;
import com.velrator.cdt.debug.waveform.WaveformPlugin;
import com.velrator.cdt.debug.waveform.dialogs.WaveformPropertiesDialog;
import com.velrator.common.debug.ui.memory.IAsyncMemoryRendering;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.internal.ui.memory.IPersistableDebugElement;
import org.eclipse.debug.ui.memory.AbstractMemoryRendering;
import org.eclipse.debug.ui.memory.IMemoryRenderingContainer;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.PageBook;

public class WaveformRendering extends AbstractMemoryRendering implements IAsyncMemoryRendering {
	/**
	 * Keys under which settings are stored per memory block through IPersistableDebugElement. The
	 * first four must all be supported and present for stored settings to load; the user-size flag
	 * and the min and max are optional extras.
	 */
	private static final String PREF_RENDERING_DATA_SIZE_BY_MODEL = "com.velrator.cdt.debug.waveform.memory.renderingdatasize"; //$NON-NLS-1$
	private static final String PREF_RENDERING_CHANNEL_BY_MODEL = "com.velrator.cdt.debug.waveform.memory.renderingchannel"; //$NON-NLS-1$
	private static final String PREF_RENDERING_BUFFER_BY_MODEL = "com.velrator.cdt.debug.waveform.memory.renderingbuffer"; //$NON-NLS-1$
	private static final String PREF_RENDERING_YLENGTH_SIZE_BY_MODEL = "com.velrator.cdt.debug.waveform.memory.renderingylengthsize"; //$NON-NLS-1$
	private static final String PREF_RENDERING_USER_SPECIFIED_SIZE = "com.velrator.cdt.debug.waveform.memory.isuserspecifiedsize"; //$NON-NLS-1$
	private static final String PREF_RENDERING_MIN = "com.velrator.cdt.debug.waveform.memory.renderingmin"; //$NON-NLS-1$
	private static final String PREF_RENDERING_MAX = "com.velrator.cdt.debug.waveform.memory.renderingmax"; //$NON-NLS-1$
	WaveformRenderingControl fControl;
	Composite fFormatComposite;

	private WaveformPropertiesDialog wfProperties;
	/**
	 * True once settings exist, either restored in init, supplied through
	 * setWaveformPropertiesDialog, or confirmed in the dialog; it decides which page createControl
	 * shows first and what getControl returns.
	 */
	private boolean fConfigured = false;
	private PageBook fPageBook;
	/**
	 * Set when updateWaveform starts a fetch thread; within this class only setPending clears it,
	 * so further updateWaveform calls start no thread until then.
	 */
	private boolean fPending = false;

	public WaveformRendering(String renderingId) {
		super(renderingId);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.debug.ui.memory.IMemoryRendering#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public Control createControl(Composite parent) {
		fPageBook = new PageBook(parent, SWT.NONE);
		// The control gets the fConfigured value as it stands now, so init must run before
		// createControl for restored settings to take effect.
		fControl = new WaveformRenderingControl(fPageBook, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL, this, fConfigured);
		fFormatComposite = new Composite(fPageBook, SWT.NONE);
		fFormatComposite.setLayout(new GridLayout(1, false));
		Button formatButton = new Button(fFormatComposite, SWT.NONE);
		formatButton.setText(Messages.Waveform_Property_Button_Text);
		formatButton.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		formatButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Only an OK close saves and applies the settings; cancelling leaves the rendering
				// on the button page.
				if (wfProperties.open() == IDialogConstants.OK_ID) {
					setProperty();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		// With no stored settings the user first sees only the properties button page.
		fPageBook.showPage(fConfigured ? fControl : fFormatComposite);
		return fPageBook;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.debug.ui.memory.IMemoryRendering#dispose()
	 */
	@Override
	public void dispose() {
		wfProperties = null;
		if (fControl != null) {
			fControl.dispose();
		}
		if (fPageBook != null) {
			fPageBook.dispose();
		}
		if (fFormatComposite != null) {
			fFormatComposite.dispose();
		}
		super.dispose();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.debug.ui.memory.IMemoryRendering#getControl()
	 */
	@Override
	public Control getControl() {
		// Unconfigured renderings expose the page book so that the button page stays reachable.
		if (fConfigured && fControl != null) {
			return fControl;
		}
		return fPageBook;
	}

	/**
	 * Set Property
	 */
	public void setProperty() {
		// The flag is set before the update, so updateWaveform's refresh switches to the waveform
		// page straight after the settings are saved.
		fConfigured = true;
		setDefaultProperty();
		updateWaveform();
	}

	public void setWaveformPropertiesDialog(
			WaveformPropertiesDialog wfPropertiesDialog) {
		wfProperties = wfPropertiesDialog;
		// Marks the rendering configured without writing anything to the debug element.
		fConfigured = true;
	}

	public WaveformPropertiesDialog getWaveformPropertiesDialog() {
		return wfProperties;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.debug.ui.memory.AbstractMemoryRendering#init(org.eclipse.debug.ui.memory.IMemoryRenderingContainer, org.eclipse.debug.core.model.IMemoryBlock)
	 */
	@Override
	public void init(IMemoryRenderingContainer container, IMemoryBlock block) {
		super.init(container, block);
		// Whichever branch runs, wfProperties is non-null after init, which setDefaultProperty and
		// the button listener rely on.
		wfProperties = getDefaultProperty();
		if (wfProperties == null) {
			wfProperties = new WaveformPropertiesDialog(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell());
		} else {
			fConfigured = true;
		}
	}

	/**
	 * Fetches the waveform content in a background thread unless a fetch is
	 * already pending, then shows the waveform if configured.
	 */
	public void updateWaveform() {
		if (!fPending) {
			fPending = true;
			// The fetch runs off the calling thread. The fControl null check covers a fetch
			// started before createControl.
			new Thread(new Runnable() {
				public void run() {
					if (fControl != null) {
						fControl.fetchContent();
					}
				}
			}).start();
		}
		// The waveform page is shown at once, whether or not the fetch has finished.
		if (fConfigured) {
			refresh();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.velrator.common.debug.ui.memory.IAsyncMemoryRendering#hasPendingUpdates()
	 */
	public boolean hasPendingUpdates() {
		return fPending;
	}

	void refresh() {
		if (fControl != null && !fControl.isDisposed()) {
			fPageBook.showPage(fControl);
		}
	}

	private WaveformPropertiesDialog getDefaultProperty() {
		
		IPersistableDebugElement elmt = getMemoryBlock()
				.getAdapter(IPersistableDebugElement.class);
		
		// Any missing adapter or unsupported core key means there are no stored settings, and init
		// then creates an empty dialog.
		if (elmt == null 
				|| !elmt.supportsProperty(this,PREF_RENDERING_DATA_SIZE_BY_MODEL)
				|| !elmt.supportsProperty(this,PREF_RENDERING_CHANNEL_BY_MODEL)
				|| !elmt.supportsProperty(this,PREF_RENDERING_BUFFER_BY_MODEL)
				|| !elmt.supportsProperty(this,PREF_RENDERING_YLENGTH_SIZE_BY_MODEL) ) {
			return null;
		}
		try {			
			Object dataSize = elmt.getProperty(this,PREF_RENDERING_DATA_SIZE_BY_MODEL);	
			Object channel = elmt.getProperty(this,PREF_RENDERING_CHANNEL_BY_MODEL);	
			Object buffer = elmt.getProperty(this,PREF_RENDERING_BUFFER_BY_MODEL);	
			Object ysize = elmt.getProperty(this,PREF_RENDERING_YLENGTH_SIZE_BY_MODEL);
			Object isUserSpecifedSize= elmt.getProperty(this,PREF_RENDERING_USER_SPECIFIED_SIZE);
			Object min = elmt.getProperty(this,PREF_RENDERING_MIN);
			Object max = elmt.getProperty(this,PREF_RENDERING_MAX);
			// A core value that is absent or not an Integer also counts as no stored settings. For
			// example, a channel stored as a String returns null here.
			if (dataSize == null 
					|| channel == null
					|| buffer == null
					|| ysize == null
					|| !(dataSize instanceof Integer)
					|| !(channel instanceof Integer)
					|| !(buffer instanceof Integer)
					|| !(ysize instanceof Integer)) {
				return null;
			}
			wfProperties = new WaveformPropertiesDialog(PlatformUI
				.getWorkbench().getActiveWorkbenchWindow().getShell());
			wfProperties.setDataSize((Integer)dataSize);
			wfProperties.setDataChannel((Integer)channel);
			wfProperties.setBufferSize((Integer)buffer);
			wfProperties.setYlengthSize((Integer)ysize);
			// Min and max are applied only as a pair, so a stored min without a max is ignored.
			if (min != null && max != null && min instanceof Integer 
					&& max instanceof Integer)
			{
				wfProperties.setMinValue((Integer)min);
				wfProperties.setMaxValue((Integer)max);
			}
			if (isUserSpecifedSize != null){
				// The flag is parsed from its text, so a Boolean true or the string "TRUE" gives
				// true and any other value gives false.
				wfProperties.setIsUserSpecifiedSize(Boolean.valueOf(isUserSpecifedSize.toString()));
			}			
			
			return wfProperties;

		} catch (CoreException e) {
			return null;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		} catch (SecurityException e) {
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * Save property by model 
	 */
	 public void setDefaultProperty() {
		 
		IPersistableDebugElement elmt = getMemoryBlock()
				.getAdapter(IPersistableDebugElement.class);
		if (elmt == null){
			return;
		}
		
		// The core keys are written only when all four are supported. The optional group below is
		// checked on its own, so one group can be saved without the other.
		if (elmt.supportsProperty(this,PREF_RENDERING_DATA_SIZE_BY_MODEL)
				&& elmt.supportsProperty(this,PREF_RENDERING_CHANNEL_BY_MODEL)
				&& elmt.supportsProperty(this,PREF_RENDERING_BUFFER_BY_MODEL)
				&& elmt.supportsProperty(this,PREF_RENDERING_YLENGTH_SIZE_BY_MODEL)) {
			try {						
				elmt.setProperty(this,PREF_RENDERING_DATA_SIZE_BY_MODEL,new Integer(wfProperties.getDataSize()));
				elmt.setProperty(this,PREF_RENDERING_CHANNEL_BY_MODEL, new Integer(wfProperties.getDataChannel()));
				elmt.setProperty(this,PREF_RENDERING_BUFFER_BY_MODEL,new Integer(wfProperties.getBufferSize()));
				elmt.setProperty(this,PREF_RENDERING_YLENGTH_SIZE_BY_MODEL,wfProperties.getYlengthSize());
	
			} catch (CoreException e) {
				e.printStackTrace();
			}
		} 
		if (elmt.supportsProperty(this,PREF_RENDERING_USER_SPECIFIED_SIZE) && 
				elmt.supportsProperty(this, PREF_RENDERING_MIN) && 
				elmt.supportsProperty(this, PREF_RENDERING_MAX)){
			try {
				elmt.setProperty(this,PREF_RENDERING_USER_SPECIFIED_SIZE,wfProperties.isUserSpecifiedSize());
				Integer min = wfProperties.getMinValue();
				Integer max = wfProperties.getMaxValue();
				// A null min or max leaves the earlier stored pair unchanged.
				if (min != null && max != null) {
					elmt.setProperty(this,PREF_RENDERING_MIN, min);
					elmt.setProperty(this,PREF_RENDERING_MAX, max);
				}
			} catch (CoreException e) {
				WaveformPlugin.logError(e.getMessage(), e);
			}
		}
	}

	@Override
	public void becomesHidden() {
		// Stop Audio 
		if (fControl != null && !fControl.isDisposed()){
			// Playback is stopped before the view hides the rendering, so audio does not keep
			// running for a hidden page.
			fControl.forceStopPlayer();
		}
		super.becomesHidden();
	}

	public void setPending(boolean pending) {
		fPending = pending;		
	}

	public boolean getPending() {
		return fPending;
	}
}
