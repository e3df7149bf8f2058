/*
 * Turns line-level coverage data into workspace markers of three custom types (covered, uncovered,
 * branched) on a source file, and clears them again. Most entry points first walk a project or the
 * workspace root with MyResourceVisitor, which writes any resource with the wanted name into the
 * shared sourceFile field. Markers are then read, deleted and created on that field, except in
 * markFileOnce2, which uses the file passed in. parse rebuilds all markers from a text report,
 * markFileOnce and markFileOnce2 rebuild them from line lists, and markFile changes one line. The
 * static methods remove all three types from one file, a set of resources, or the whole workspace.
 */
package com.velrator.cdt.debug.coverage.parsing;

import com.velrator.cdt.debug.coverage.CoveragePlugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Collator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.MarkerUtilities;

public class LineCoverageParser implements IParser {
	
	/**
	 * Target of marker work, set by MyResourceVisitor.visit. parse resets it to null before
	 * searching, so null afterwards means no match; the mark methods search without resetting it,
	 * so an earlier value stays if nothing matches.
	 */
	private IFile sourceFile = null;
	
	/**
	 * Each report line must split into exactly three fields: execution count, line number, and a
	 * third field that is ignored. The source is found by rewriting the report's name with the
	 * regex in LineCoverageParser_5 and searching only fFile's project.
	 */
	@Override
	public void parse(IFile fFile) {
		BufferedReader in = null;
		String execCount = null;
		String line = null;
		String lineNum = null;
		
		sourceFile = null;
		IProject project = fFile.getProject();
		// replaceAll treats LineCoverageParser_5 as a regular expression and LineCoverageParser_6
		// as a replacement string, in which $ and backslash are special.
		String sourceFileName  = fFile.getName().replaceAll(Messages.LineCoverageParser_5, Messages.LineCoverageParser_6);
		try{
			project.accept(new MyResourceVisitor(sourceFileName));
		} catch (CoreException e1) {
			CoveragePlugin.logException(e1);
		}
		// With no file of that name in the project, the report is not read and no markers change.
		if(sourceFile == null)
			return;
		// Old markers are cleared before any are added, so parsing the same report twice leaves
		// one set, not two.
		deleteMarkers(sourceFile);
		try {
			in = new BufferedReader(new InputStreamReader(fFile.getContents()));
			while ((line = in.readLine()) != null) 
			{
				// Splits on the regex in LineCoverageParser_8. String.split drops trailing empty
				// fields, and a third field that contains the separator yields extra pieces, so
				// such lines fail the length check and are skipped silently.
				String s[] = line.split(Messages.LineCoverageParser_8);
				if(s.length==3)
				{
					execCount = s[0].trim();
					lineNum = s[1].trim();
					// The count is compared with two fixed strings from Messages. A match gives an
					// uncovered or a branched marker with a fixed message; any other count gives a
					// covered marker whose message is the count itself.
					if(execCount.equals(Messages.LineCoverageParser_9))
					{
						Map attributes = new HashMap();
						MarkerUtilities.setMessage(attributes, Messages.LineCoverageParser_10);
						// A non-numeric line number throws here. The catch sits outside the loop,
						// so reading stops and markers already made for earlier lines remain.
						MarkerUtilities.setLineNumber(attributes, Integer.parseInt(lineNum));
						MarkerUtilities.createMarker(sourceFile, attributes, "com.velrator.cdt.debug.coverage.lineUnCoverMarker");
					}
					else if(execCount.equals(Messages.LineCoverageParser_11))
					{
						Map attributes = new HashMap();
						MarkerUtilities.setMessage(attributes, Messages.LineCoverageParser_12);
						MarkerUtilities.setLineNumber(attributes, Integer.parseInt(lineNum));
						MarkerUtilities.createMarker(sourceFile, attributes, "com.velrator.cdt.debug.coverage.lineBranchedMarker");
					}
					else
					{
						Map attributes = new HashMap();
						MarkerUtilities.setMessage(attributes, execCount);
						MarkerUtilities.setLineNumber(attributes, Integer.parseInt(lineNum));
						MarkerUtilities.createMarker(sourceFile, attributes, "com.velrator.cdt.debug.coverage.lineCoverMarker");
					}
				}
					
			}
		} catch (NumberFormatException e) {
			CoveragePlugin.logException(e);
		} catch (IOException e) {
			CoveragePlugin.logException(e);
		} catch (CoreException e) {
			CoveragePlugin.logException(e);
		} finally {
			// Closes the reader on every path, including after a caught exception.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					CoveragePlugin.logException(e);
				}
			}
		}
	}
	
	/**
	 * Stores its match in the outer sourceFile field rather than holding it, so the caller reads
	 * sourceFile once accept returns.
	 */
	private class MyResourceVisitor implements IResourceVisitor{

		private String sourceFileName = null;

		private MyResourceVisitor (String FileName)
		{
			sourceFileName = FileName;
		}

		public IFile getResource()
		{
			return sourceFile;
		}

		/**
		 * Exact, case-sensitive name match on resources of any kind. Returning false only skips
		 * the match's children and the walk carries on, so when several files share the name, the
		 * last one visited is kept.
		 */
		public boolean visit(IResource resource) throws CoreException {
			if( resource.getName().equals( sourceFileName ) ) {		
				sourceFile = (IFile) resource;
				return false;
			}

			return true;
		}
	}

	public void markFileOnce2(Map<Integer, String> linkeMarkerInfo,
			String key,
			IFile binaryFileName) {
		/**
		 * 各登録ファイルごとにラインマーカを1度だけ付加する。
		 */
		Iterator<Map.Entry<Integer, String>> linkeMarkerInfoInterator;
		IFile fName = binaryFileName;
		IContainer container = ResourcesPlugin.getWorkspace().getRoot();

		String sourceFileName = fName.getName();


		try{
			container.accept(new MyResourceVisitor(sourceFileName));
		} catch (CoreException e1) {
			e1.printStackTrace();
		}

		try{
			IMarker[] markerBranch = binaryFileName.findMarkers("com.velrator.cdt.debug.coverage.lineBranchedMarker", true, IResource.DEPTH_ZERO);				
			for(int i=0; i < markerBranch.length;i++)
			{
				// Each delete has its own try, so one failing marker is logged and the rest are
				// still removed.
				if(markerBranch[i].exists())
				{
					try {
						markerBranch[i].delete();
					} catch (Exception e) {
						CoveragePlugin.logException(e);
					}
				}
			}
			IMarker[] markerUncover = binaryFileName.findMarkers("com.velrator.cdt.debug.coverage.lineUnCoverMarker", true, IResource.DEPTH_ZERO);				
			for(int i=0; i < markerUncover.length;i++)
			{
				if(markerUncover[i].exists())
				{
					try {
						markerUncover[i].delete();
					} catch (Exception e) {
						CoveragePlugin.logException(e);
					}
				}
			}
			IMarker[] markerCover = binaryFileName.findMarkers("com.velrator.cdt.debug.coverage.lineCoverMarker", true, IResource.DEPTH_ZERO);				
			for(int i=0; i < markerCover.length;i++)
			{
				if(markerCover[i].exists())
				{
					try {
						markerCover[i].delete();
					} catch (Exception e) {
						CoveragePlugin.logException(e);
					}
				}
			}

			// Markers are created in the map's iteration order; because keys are unique, each line
			// gets at most one new marker here.
			linkeMarkerInfoInterator = linkeMarkerInfo.entrySet().iterator();
			while (linkeMarkerInfoInterator.hasNext()) {

				Map.Entry<Integer, String> markerInfo = linkeMarkerInfoInterator.next();

				if("com.velrator.cdt.debug.coverage.lineCoverMarker".equals(markerInfo.getValue()))
				{

					Map<String, Object> attributes = new HashMap<String, Object>();
					MarkerUtilities.setMessage (attributes, Messages.LineCoverageParser_14);
					MarkerUtilities.setLineNumber(attributes, markerInfo.getKey());
					MarkerUtilities.createMarker(binaryFileName, attributes, "com.velrator.cdt.debug.coverage.lineCoverMarker");
				}
				else if("com.velrator.cdt.debug.coverage.lineUnCoverMarker".equals(markerInfo.getValue()))
				{
					Map<String, Object> attributes = new HashMap<String, Object>();
					MarkerUtilities.setMessage (attributes, Messages.LineCoverageParser_16);
					MarkerUtilities.setLineNumber(attributes, markerInfo.getKey());
					MarkerUtilities.createMarker(binaryFileName, attributes, "com.velrator.cdt.debug.coverage.lineUnCoverMarker");
				}
				else if("com.velrator.cdt.debug.coverage.lineBranchedMarker".equals(markerInfo.getValue()))
				{
					Map<String, Object> attributes = new HashMap<String, Object>();
					MarkerUtilities.setMessage (attributes, Messages.LineCoverageParser_18);
					MarkerUtilities.setLineNumber(attributes, markerInfo.getKey());
					MarkerUtilities.createMarker(binaryFileName, attributes, "com.velrator.cdt.debug.coverage.lineBranchedMarker");	
				}
				else
				{
					// With assertions off, an entry with any other value is skipped without a
					// message.
					assert false : "Unknown Marker";
				}
			}
		} catch (NumberFormatException e) {
			CoveragePlugin.logException(e);
		} catch (CoreException e) {
			CoveragePlugin.logException(e);
		}
	}

	/**
	 * Searches the project of binaryFileName and works on sourceFile. Only branched and uncovered
	 * markers are removed first; covered markers stay and new ones are added beside them.
	 * markerNames[k] gives the kind for line lineNo[k], so markerNames must be at least as long as
	 * lineNo.
	 */
	public void markFileOnce(Integer[] lineNo, String key, String[] markerNames, IFile binaryFileName) {
		/**
		 * 各登録ファイルごとにラインマーカを1度だけ付加する。
		 */
		IFile fName = binaryFileName;
		IProject project = fName.getProject();
		String sourceFileName = fName.getName();
		try{
			project.accept(new MyResourceVisitor(sourceFileName));
		} catch (CoreException e1) {
			e1.printStackTrace();
		}

		try{
			IMarker[] markerBranch = sourceFile.findMarkers("com.velrator.cdt.debug.coverage.lineBranchedMarker", true, IResource.DEPTH_ZERO);				
			for(int i=0; i < markerBranch.length;i++)
			{
				if(markerBranch[i].exists())
				{
					try {
						markerBranch[i].delete();
					} catch (Exception e) {
						CoveragePlugin.logException(e);
					}
				}
			}
			IMarker[] markerUncover = sourceFile.findMarkers("com.velrator.cdt.debug.coverage.lineUnCoverMarker", true, IResource.DEPTH_ZERO);				
			for(int i=0; i < markerUncover.length;i++)
			{
				if(markerUncover[i].exists())
				{
					try {
						markerUncover[i].delete();
					} catch (Exception e) {
						CoveragePlugin.logException(e);
					}
				}
			}

			for (int k = 0; k < lineNo.length; k++) {
				Locale.getDefault().getLanguage();
				// A Collator at PRIMARY strength ignores case and accent differences, so a name
				// that differs from a Messages string only in those ways still matches.
				Collator jaCollator = Collator.getInstance(Locale.getDefault());
				jaCollator.setStrength(Collator.PRIMARY);

				// LineCoverageParser_14 selects covered, _16 uncovered and _18 branched, the same
				// pairing markFile uses.
				if (jaCollator.compare(markerNames[k],Messages.LineCoverageParser_14)==0) {
					Map attributes = new HashMap();
					MarkerUtilities.setMessage(attributes, Messages.LineCoverageParser_14);
					MarkerUtilities.setLineNumber(attributes, lineNo[k]);
					MarkerUtilities.createMarker(sourceFile, attributes, "com.velrator.cdt.debug.coverage.lineCoverMarker");
				} else if (jaCollator.compare(markerNames[k],Messages.LineCoverageParser_16)==0){
					Map attributes = new HashMap();
					MarkerUtilities.setMessage (attributes, Messages.LineCoverageParser_16);
					MarkerUtilities.setLineNumber(attributes, lineNo[k]);
					MarkerUtilities.createMarker(sourceFile, attributes, "com.velrator.cdt.debug.coverage.lineUnCoverMarker");
				} else if (jaCollator.compare(markerNames[k], Messages.LineCoverageParser_18)==0){
					Map attributes = new HashMap();
					MarkerUtilities.setMessage (attributes, Messages.LineCoverageParser_18);
					MarkerUtilities.setLineNumber(attributes, lineNo[k]);
					MarkerUtilities.createMarker(sourceFile, attributes, "com.velrator.cdt.debug.coverage.lineBranchedMarker");
				} else {
					assert false : "Unknown Marker";
				}
			}	
		} catch (NumberFormatException e) {
			CoveragePlugin.logException(e);
		} catch (CoreException e) {
			CoveragePlugin.logException(e);

		}
	}	


	/**
	 * Sets the marker kind on line lineNumber of the file found by name in file's project. It runs
	 * only when the active page's active editor is a text editor. It then counts the lines of file
	 * until it reaches lineNumber, so a number below 1 or past the end changes nothing.
	 */
	public void markFile(int lineNumber, String key, String mark, IFile file) {
		int markerLineNumber = lineNumber;
		int line = 0;
		String markerType = mark;
		IFile fName = file;
		IProject project = fName.getProject();
		String sourceFileName = fName.getName();
		try{
			project.accept(new MyResourceVisitor(sourceFileName));
		} catch (CoreException e1) {
			e1.printStackTrace();
		}
		Locale.getDefault().getLanguage();
		Collator jaCollator = Collator.getInstance(Locale.getDefault());
		jaCollator.setStrength(Collator.PRIMARY);
		win = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = win.getActivePage();
		IEditorPart editorPart = page.getActiveEditor();
		if(editorPart instanceof ITextEditor) {
			ITextEditor textEditor = (ITextEditor) editorPart;
			IDocumentProvider docProvider = textEditor.getDocumentProvider();
			docProvider.getDocument(editorPart.getEditorInput());
			BufferedReader in = null;
			try {
				in = new BufferedReader(new InputStreamReader(file.getContents()));
				while ( in.readLine()!=null ){
					line++;
					if (line==markerLineNumber) {
						// Covered wins: any branched and uncovered markers on this line are
						// removed before the covered one is added.
						if (jaCollator.compare(markerType, Messages.LineCoverageParser_14)==0) {
							IMarker[] markerBranch = sourceFile.findMarkers("com.velrator.cdt.debug.coverage.lineBranchedMarker", true, IResource.DEPTH_ZERO);				
							for(int i=0; i < markerBranch.length;i++)
							{
								if(markerBranch[i].exists())
								{
									int lnNumber = MarkerUtilities.getLineNumber(markerBranch[i]);
									if(line==lnNumber)
									{
										try {
											 markerBranch[i].delete();
										} catch (CoreException e) {
											CoveragePlugin.logException(e);
										}
									}
								}
							}
							IMarker[] markerUncover = sourceFile.findMarkers("com.velrator.cdt.debug.coverage.lineUnCoverMarker", true, IResource.DEPTH_ZERO);				
							for(int i=0; i < markerUncover.length;i++)
							{
								if(markerUncover[i].exists())
								{
									int lnNumber = MarkerUtilities.getLineNumber(markerUncover[i]);
									if(line==lnNumber)
									{
										try {
											markerUncover[i].delete();
										} catch (CoreException e) {
											CoveragePlugin.logException(e);
										}
									}
								}
							}

							Map attributes = new HashMap();
							MarkerUtilities.setMessage (attributes, Messages.LineCoverageParser_14);
							MarkerUtilities.setLineNumber(attributes, markerLineNumber);
							MarkerUtilities.createMarker(sourceFile, attributes, "com.velrator.cdt.debug.coverage.lineCoverMarker");
						}
						else if (jaCollator.compare(markerType,Messages.LineCoverageParser_16)==0){
							
							// Uncovered never replaces covered. If a covered marker is already on
							// this line the method returns, and the finally block still closes the
							// reader.
							IMarker[] markerCover = sourceFile.findMarkers("com.velrator.cdt.debug.coverage.lineCoverMarker", true, IResource.DEPTH_ZERO);				
							for(int i=0; i < markerCover.length;i++)
							{
								if(markerCover[i].exists())
								{
									int lnNumber = MarkerUtilities.getLineNumber(markerCover[i]);
									if(line==lnNumber)
									{
										return;
									}
								}
							}
							// Any uncovered marker already on the line is removed first, so
							// repeating the call keeps a single one.
							IMarker[] markerUncover = sourceFile.findMarkers("com.velrator.cdt.debug.coverage.lineUnCoverMarker", true, IResource.DEPTH_ZERO);				
							for(int i=0; i < markerUncover.length;i++)
							{
								if(markerUncover[i].exists())
								{
									int lnNumber = MarkerUtilities.getLineNumber(markerUncover[i]);
									if(line==lnNumber)
									{
										try {
											markerUncover[i].delete();
										} catch (CoreException e) {
											CoveragePlugin.logException(e);
										}
									}
								}
							}


							Map attributes = new HashMap();
							MarkerUtilities.setMessage (attributes, Messages.LineCoverageParser_16);
							MarkerUtilities.setLineNumber(attributes, markerLineNumber);
							MarkerUtilities.createMarker(sourceFile, attributes, "com.velrator.cdt.debug.coverage.lineUnCoverMarker");
						}
						else if (jaCollator.compare(markerType, Messages.LineCoverageParser_18)==0){
							// Branched is added only if the line has neither a covered nor a
							// branched marker; uncovered markers on the line are left in place.
							IMarker[] markerCover = sourceFile.findMarkers("com.velrator.cdt.debug.coverage.lineCoverMarker", true, IResource.DEPTH_ZERO);				
							for(int i=0; i < markerCover.length;i++)
							{
								if(markerCover[i].exists())
								{
									int lnNumber = MarkerUtilities.getLineNumber(markerCover[i]);
									if(line==lnNumber)
									{
										return;
									}
								}
							}
							IMarker[] markerUncover = sourceFile.findMarkers("com.velrator.cdt.debug.coverage.lineBranchedMarker", true, IResource.DEPTH_ZERO);				
							for(int i=0; i < markerUncover.length;i++)
							{
								if(markerUncover[i].exists())
								{
									int lnNumber = MarkerUtilities.getLineNumber(markerUncover[i]);
									if(line==lnNumber)
									{
										return;
									}
								}
							}
							Map attributes = new HashMap();
							MarkerUtilities.setMessage (attributes, Messages.LineCoverageParser_18);
							MarkerUtilities.setLineNumber(attributes, markerLineNumber);
							MarkerUtilities.createMarker(sourceFile, attributes, "com.velrator.cdt.debug.coverage.lineBranchedMarker");	
						}
					}
				}
			} catch (NumberFormatException e) {
				CoveragePlugin.logException(e);
			} catch (CoreException e) {
				CoveragePlugin.logException(e);

			} catch (IOException e) {
				CoveragePlugin.logException(e);

			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						CoveragePlugin.logException(e);
					}
				}
			}
		}
	}

	/**
	 * Removes all three types, including subtypes, from this file only. A CoreException is
	 * swallowed, so callers cannot tell whether removal failed.
	 */
	static public void deleteMarkers(IFile textFile) {
		try {
			textFile.deleteMarkers("com.velrator.cdt.debug.coverage.lineCoverMarker",true,IResource.DEPTH_ZERO);
			textFile.deleteMarkers("com.velrator.cdt.debug.coverage.lineUnCoverMarker",true,IResource.DEPTH_ZERO);
			textFile.deleteMarkers("com.velrator.cdt.debug.coverage.lineBranchedMarker",true,IResource.DEPTH_ZERO);
		} catch (CoreException ce) {
		}
	}

	/**
	 * Removes the three types from each resource and everything below it. The first CoreException
	 * ends the loop, and later resources keep their markers.
	 */
	static public void deleteMarkersFromProject(IResource[] params) {

		/**
		 * プロジェクト内の登録ファイルのラインマーカを削除する。
		 */
		try {		
			for(int j =0 ; j < params.length; j++){
				params[j].deleteMarkers("com.velrator.cdt.debug.coverage.lineCoverMarker", true,IResource.DEPTH_INFINITE);
				params[j].deleteMarkers("com.velrator.cdt.debug.coverage.lineUnCoverMarker", true,IResource.DEPTH_INFINITE );
				params[j].deleteMarkers("com.velrator.cdt.debug.coverage.lineBranchedMarker", true,IResource.DEPTH_INFINITE );
			}
		} catch (CoreException ce) {
			CoveragePlugin.logException(ce);
		}
	}

	/**
	 * Clears the three types from every resource in the workspace.
	 */
	static public void deleteMarkersFromWorkspace() {
		try {
			ResourcesPlugin.getWorkspace().getRoot().deleteMarkers("com.velrator.cdt.debug.coverage.lineCoverMarker", true,IResource.DEPTH_INFINITE);
			ResourcesPlugin.getWorkspace().getRoot().deleteMarkers("com.velrator.cdt.debug.coverage.lineUnCoverMarker", true,IResource.DEPTH_INFINITE );
			ResourcesPlugin.getWorkspace().getRoot().deleteMarkers("com.velrator.cdt.debug.coverage.lineBranchedMarker", true,IResource.DEPTH_INFINITE );
		} catch (CoreException ce) {
			CoveragePlugin.logException(ce);
		}
	}


	/**
	 * Set to the active workbench window on each markFile call.
	 */
	private IWorkbenchWindow win;

}
