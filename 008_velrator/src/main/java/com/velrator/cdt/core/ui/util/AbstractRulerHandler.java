package com.velrator.cdt.core.ui.util;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.commons.eclipse.IOperationRunnable;
import com.velrator.commons.source.SourceLineLocation;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Abstract superclass for handlers which are executed on the vertical ruler of
 * a text editor.
 *
 * @param <R> the runner specialized for the concrete usage.
 */
@Deprecated(forRemoval = true)
public abstract class AbstractRulerHandler<R extends IOperationRunnable> extends AbstractHandler {

	/**
	 * Called by the framework with the current evaluation context; a runner is built only to
	 * decide enablement.
	 */
	@Override
	public void setEnabled(final Object evaluationContextObj) {
		try {
			R runner = getRunner(evaluationContextObj);
			setEnabledWithRunner(runner);
		} catch (CoreException cex) {
			// Identity comparison on the shared marker separates deliberate disablement from real
			// failures; other errors are logged and also disable the handler.
			if (cex.getCause() == DISABLEMENT_EXCEPTION) {
				setBaseEnabled(false);
			} else {
				setBaseEnabled(false);
				RCCorePlugin.logException(cex);
			}
		}
	}

	protected CoreException createError(final String error) {
		return RCCorePlugin.createErrorException(error);
	}

	/**
	 * The marker exception is attached as cause so setEnabled can recognize this result and
	 * disable the handler instead of logging.
	 */
	protected CoreException createDisablementResult(final String error) {
		return RCCorePlugin.createException(IStatus.ERROR, error, DISABLEMENT_EXCEPTION);
	}

	/**
	 * The {@link Throwable} indicating a disablement scenario.
	 */
	protected final static Exception DISABLEMENT_EXCEPTION = new Exception();

	/**
	 * For the given evaluationContext obtained, the active text editor is probed
	 * and the according {@link IVerticalRulerInfo} is used to create the
	 * appropriate runner.
	 *
	 * @param evaluationContextObj the context; its {@code activeEditor} variable
	 *                             is used.
	 *
	 * @return the runner.
	 *
	 * @throws CoreException if no evaluation context, text editor or ruler info is
	 *                       available, or if the runner cannot be created. A
	 *                       result of {@link #createDisablementResult(String)}
	 *                       disables the handler.
	 */
	protected R getRunner(final Object evaluationContextObj) throws CoreException {
		if (evaluationContextObj instanceof IEvaluationContext evaluationContext) {
			// Only an ITextEditor with a vertical ruler adapter can yield a runner; any other
			// context throws.
			Object active = evaluationContext.getVariable("activeEditor");
			if (active instanceof ITextEditor textEditor) {
				@Nullable
				IVerticalRulerInfo rulerInfo = textEditor.getAdapter(IVerticalRulerInfo.class);
				if (rulerInfo != null) {
					return createRunner(textEditor, rulerInfo);
				}
				// A missing ruler is reported as an error, not as disablement, so it gets logged
				// as well as disabling the handler.
				throw RCCorePlugin.createErrorException("No RulerInfo available");
			}
			throw createError("No text editor available");
		}
		throw createError("IEvaluationContext not available!");
	}

	/**
	 * Runner creator method for the current location. Returns the runner to do the
	 * work in {@link #setEnabledWithRunner(IOperationRunnable)} (in setEnabled) or
	 * {@link #execute(ExecutionEvent)} (handler is actually being executed).
	 *
	 * @param textEditor the editor
	 * @param rulerInfo  the not <code>null</code> rulerInfo
	 *
	 * @throws CoreException in error scenarios. If this method throws a result of
	 *                       {@link #createDisablementResult(String)} then the
	 *                       handler is disabled.
	 */
	protected abstract R createRunner(final ITextEditor textEditor, final IVerticalRulerInfo rulerInfo)
			throws CoreException;

	/**
	 * Updates the enablement based on the created runner.
	 * <p>
	 * The default implementation enables the handler.
	 *
	 * @param runner the created runner.
	 */
	protected void setEnabledWithRunner(final R runner) {
		setBaseEnabled(true);
	}

	/**
	 * Finds the file in which the given editor works.
	 *
	 * @param editor the given editor.
	 *
	 * @return the file within which this editor works. It may be <code>null</code>
	 *         if the editor is not based on a file.
	 */
	public static IFile findFileOfEditor(final IEditorPart editor) {
		return ResourceUtil.getFile(editor.getEditorInput());
	}

	/**
	 * Returns the {@link IResource} from the given {@link ITextEditor}.
	 *
	 * @param textEditor the non-<code>null</code> textEditor.
	 *
	 * @return the resource
	 *
	 * @throws CoreException if no {@link IResource} could be found.
	 */
	protected IResource getEditorFile(final ITextEditor textEditor) throws CoreException {
		IFile file = findFileOfEditor(textEditor);
		if (file == null) {
			throw RCCorePlugin.createErrorException("Editor not available");
		}
		return file;
	}

	/**
	 * Return a {@link SourceLineLocation} from the given editor and ruler.
	 *
	 * @param textEditor the editor
	 * @param rulerInfo  the info on the ruler
	 * @return the source line location
	 * @throws CoreException in case of an error (no resource available)
	 */
	protected SourceLineLocation getSourceLineLocation(final ITextEditor textEditor, final IVerticalRulerInfo rulerInfo)
			throws CoreException {
		IResource resource = getEditorFile(textEditor);
		// The ruler reports zero-based lines; one is added to give a one-based line, e.g. ruler
		// line 0 becomes line 1.
		int lineNo = rulerInfo.getLineOfLastMouseButtonActivity() + 1;
		return new SourceLineLocation(resource.getFullPath(), lineNo);
	}

	/**
	 * Creates the runner for the event's context and executes it.
	 *
	 * @param event the execution event
	 */
	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		try {
			// A disablement result thrown here still fails execution; its marker cause is passed
			// on in the ExecutionException.
			R runner = getRunner(event.getApplicationContext());
			runner.execute();
			return null;
		} catch (CoreException cex) {
			throw new ExecutionException(cex.getMessage(), cex.getCause());
		}
	}
}
