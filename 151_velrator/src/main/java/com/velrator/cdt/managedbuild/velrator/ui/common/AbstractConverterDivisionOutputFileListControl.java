package com.velrator.cdt.managedbuild.velrator.ui.common;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.utils.ui.controls.FileListControl;
import org.eclipse.swt.widgets.Composite;

/**
 * The file list of the converter's division-output option: a file list control whose changes are
 * reported to division output listeners with the items before and after the change.
 */
public abstract class AbstractConverterDivisionOutputFileListControl extends FileListControl {

	private final List<IFileDivisonOutputListChangeListener> divisionListeners = new ArrayList<>();

	protected AbstractConverterDivisionOutputFileListControl(Composite parent, String compTitle, int type) {
		super(parent, compTitle, type);
		super.addChangeListener((fileList, oldValue, newValue) -> {
			for (IFileDivisonOutputListChangeListener listener : new ArrayList<>(divisionListeners)) {
				listener.fileListChanged(oldValue, newValue);
			}
		});
	}

	public void addChangeListener(IFileDivisonOutputListChangeListener listener) {
		divisionListeners.add(listener);
	}
}
