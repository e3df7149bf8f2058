/*
 * Replaces a hover on a TreeViewer's tree with a resizable DefaultInformationControl and hides it
 * again when the user scrolls, moves, resizes or types in the tree. The nested closer is given the
 * tree as its subject control. JFace calls the closer's start when the control is shown and its
 * stop when it is hidden, and start and stop add and remove the same set of listeners. Every
 * listener callback that does anything ends in hideInformationControl.
 */
package com.velrator.cdt.debug.ioview.dsf.ui.informationcontrol;

import org.eclipse.jface.internal.text.InformationControlReplacer;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.SWT;

/**
 * Takes over a hover of the IO register tree when it is enriched, and keeps it open until the tree
 * is scrolled, moved, resized or typed in.
 */
@SuppressWarnings("restriction")
public class StickyHoverManager extends InformationControlReplacer {

	public StickyHoverManager(TreeViewer treeViewer) {
		// The true argument makes the replacing control resizable.
		super(parent -> new DefaultInformationControl(parent, true));
		// The closer is set before install, which passes the tree to the closer as its subject
		// control; without that, fSubjectControl stays null and start adds no listeners.
		setCloser(new Closer());
		install(treeViewer.getTree());
	}

	/**
	 * Hides the sticky hover on the tree's scrolling, moving, resizing and key presses.
	 */
	private class Closer implements IInformationControlCloser, ControlListener, KeyListener, Listener {

		private Control fSubjectControl;

		@Override
		public void setSubjectControl(Control subject) {
			fSubjectControl = subject;
		}

		@Override
		public void setInformationControl(IInformationControl control) {
		}

		@Override
		public void start(Rectangle subjectArea) {
			if (fSubjectControl != null && !fSubjectControl.isDisposed()) {
				fSubjectControl.addControlListener(this);
				fSubjectControl.addKeyListener(this);
				fSubjectControl.addListener(SWT.MouseWheel, this);
				ScrollBar bar = ((org.eclipse.swt.widgets.Scrollable) fSubjectControl).getVerticalBar();
				if (bar != null) {
					// Dragging or clicking the vertical scroll bar arrives as a selection on the
					// bar, not as an event on the tree.
					bar.addListener(SWT.Selection, this);
				}
			}
		}

		@Override
		public void stop() {
			if (fSubjectControl != null && !fSubjectControl.isDisposed()) {
				fSubjectControl.removeControlListener(this);
				fSubjectControl.removeKeyListener(this);
				fSubjectControl.removeListener(SWT.MouseWheel, this);
				ScrollBar bar = ((org.eclipse.swt.widgets.Scrollable) fSubjectControl).getVerticalBar();
				if (bar != null) {
					bar.removeListener(SWT.Selection, this);
				}
			}
		}

		@Override
		public void controlMoved(ControlEvent e) {
			hideInformationControl();
		}

		@Override
		public void controlResized(ControlEvent e) {
			hideInformationControl();
		}

		@Override
		public void keyPressed(KeyEvent e) {
			hideInformationControl();
		}

		@Override
		public void keyReleased(KeyEvent e) {
		}

		@Override
		public void handleEvent(Event event) {
			// One handler serves both mouse-wheel events on the tree and selection events on its
			// scroll bar.
			hideInformationControl();
		}
	}
}
