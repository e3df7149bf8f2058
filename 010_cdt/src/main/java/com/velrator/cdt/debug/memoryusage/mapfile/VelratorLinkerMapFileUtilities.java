package com.velrator.cdt.debug.memoryusage.mapfile;

import com.velrator.cdt.debug.memoryusage.mapfile.parsers.MapFileValidation;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.ProjectUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.macros.BuildMacroException;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Path;

@SuppressWarnings("unused")
public class VelratorLinkerMapFileUtilities
{
	/*
	 * The following constants define the structure of map file
	 * The parser will treat each items following each structure type definition until the next structure type definition is encountered.
	 */
	private static final int DEFAULT_LINE = 1;
	private static final String OPTION_INFORMATION_KEYWORD = "*** OPTIONS ***";
	private static final String MESSAGE_INFORMATION_KEYWORD = "*** ERROR INFORMATION ***";
	private static final String MAPPING_INFORMATION_KEYWORD = "*** MAPPING LIST ***";
	private static final String TOTAL_SIZE_INFORMATION_KEYWORD = "*** TOTAL SECTION SIZE ***";
	private static final String SYMBOL_INFORMATION_KEYWORD = "*** SYMBOL LIST ***";
	private static final String SYMBOL_DELETION_INFORMATION_KEYWORD = "*** DELETE SYMBOLS ***";
	private static final String VECTOR_INFORMATION_KEYWORD = "*** VARIABLE VECTOR TABLE LIST ***";
	private static final String CREF_INFORMATION_KEYWORD = "*** CROSS REFERENCE LIST ***";
	private static final String CRC_CODE_INFORMATION_KEYWORD = "*** CRC CODE ***";
	private static final String SPACE = " ";

	/*
	 * List of data from map file
	 * The data obtained from the map file will be stored in the below list for other extension parts.
	 */
	private ArrayList<String> optionList;
	private ArrayList<String> messageList;
	private ArrayList<MappingMember> mappingList;
	private Map <String, ArrayList<SymbolMember>> symbolList;
	private ArrayList<SymbolDeletionMember> symbolDeletionList;
	private ArrayList<VectorMember> vectorList;
	private ArrayList<CrossRefFileMember> crossRefList;
	private TotalSectionInfo totalSize;
	private CrcCode crcCode;

	/*
	 * The reading stream of the map file
	 */
	private LineNumberReader mapFileStream;

	/*
	 * This flag indicates whether the map file reading is successful or not
	 */
	private boolean isReadingSessionSuccess;

	/*
	 * Other items
	 */
	private ArrayList<SymbolMember> lastSymbolMemberList;
	private String lastSymbolMemberKey;
	private static final String OPEN_BRACKET = "{";
	private static final String CLOSE_BRACKET = "}";


	private static VelratorLinkerMapFileUtilities instance = null;

	/*
	 * Empty constructor
	 */
	private VelratorLinkerMapFileUtilities()
	{
	}

	/*
	 * Get a single instance of the VelratorLinkerMapFileUtilities.
	 */
	public static synchronized VelratorLinkerMapFileUtilities getInstance()
	{
		if (instance == null)
		{
			instance = new VelratorLinkerMapFileUtilities();
		}

		return instance;
	}

	/*
	 * Get the path of the map file ("[artifactName].map", or "[artifactName].lbp" for library projects)
	 */
	public String getMapFilePath(IProject project)
	{
		String mapFilePath = "";

		try
		{
			IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
			String artifactName = info.getBuildArtifactName();
			artifactName = ManagedBuildManager.getBuildMacroProvider().resolveValueToMakefileFormat(artifactName, "", SPACE,
					IBuildMacroProvider.CONTEXT_CONFIGURATION, info.getDefaultConfiguration());
			if (artifactName == null || artifactName.trim().isEmpty())
			{
				artifactName = project.getName();
			}
			// Cannot be true after the trimmed check above; a blank name is already replaced.
			if (artifactName.isEmpty())
			{
				artifactName = project.getName();
			}
			// Example: project at /ws/p, configuration "Debug", artifact "app" gives
			// /ws/p/Debug/app.map.
			mapFilePath = project.getLocation().toOSString() + File.separator + info.getDefaultConfiguration().getName() + File.separator + artifactName;
			mapFilePath += ProjectUtils.getInstance().isLibraryProject(project) ? ".lbp" : ".map";
		}
		catch (BuildMacroException e)
		{
			ILog.of(VelratorLinkerMapFileUtilities.class).error("Error getting path of MAP file", e); //$NON-NLS-1$
		}

		return mapFilePath;
	}
	
	/*
	 * Returns true if map file exist for project, otherwise false.
	 */
	public boolean isMapFileAvailable(IProject project)
	{
		String mapFilePath = getMapFilePath(project);
		return MapFileValidation.isExist(mapFilePath);
	}
	
	/*
	 * Refresh the data obtained from the map file
	 */
	public boolean refreshMapFileData(IProject project)
	{
		// Every list is recreated on each refresh, so lists returned earlier by the getters keep
		// the old data.
		optionList = new ArrayList<String>();
		messageList = new ArrayList<String>();
		mappingList = new ArrayList<MappingMember>();
		symbolDeletionList = new ArrayList<SymbolDeletionMember>();
		vectorList = new ArrayList<VectorMember>();
		symbolList = new HashMap<String, ArrayList<SymbolMember>>();
		crossRefList = new ArrayList<CrossRefFileMember>();
		totalSize = new TotalSectionInfo();
		crcCode = new CrcCode();

		lastSymbolMemberList = null;
		lastSymbolMemberKey = null;
		
		boolean bReturn = true;

		// Locate the map file for reading
		String mapFilePath = this.getMapFilePath(project);
		Path path = new Path(mapFilePath);
		File file = path.toFile();

		if (!MapFileValidation.isExist(mapFilePath))
		{
			// Returns false with the lists already emptied, so getters return empty data rather
			// than stale data.
			return false;
		}

		// Let the reading session be initialized
		String currentSession = "";

		// Initialize a state of the reading session
		isReadingSessionSuccess = true;

		try (FileReader fileReader = new FileReader(file))
		{
			// Start to read
			mapFileStream = new LineNumberReader(fileReader);
			String line = mapFileStream.readLine();

			while (line != null)
			{
				currentSession = this.readMapFile(currentSession, line);
				line = mapFileStream.readLine();
			}

			// Close the reading stream
			mapFileStream.close();
		}
		catch (Exception ex)
		{
			bReturn = false;
			ILog.of(VelratorLinkerMapFileUtilities.class).error("Error refreshing Map file data", ex); //$NON-NLS-1$
		}
		
		return bReturn;
	}

	/*
	 * Get various kinds of lists
	 */
	public ArrayList<String> getOptionSession()
	{
		return this.optionList;
	}

	public ArrayList<String> getMessageSession()
	{
		return this.messageList;
	}

	public ArrayList<MappingMember> getMappingSession()
	{
		return this.mappingList;
	}

	public TotalSectionInfo getTotalSizeSession()
	{
		return this.totalSize;
	}

	public CrcCode getCrcCodeSession()
	{
		return this.crcCode;
	}

	public ArrayList<SymbolDeletionMember> getSymbolDeletionSession()
	{
		return this.symbolDeletionList;
	}

	public Map <String, ArrayList<SymbolMember>> getSymbolSession()
	{
		return this.symbolList;
	}

	public ArrayList<VectorMember> getVectorSession()
	{
		return this.vectorList;
	}

	public ArrayList<CrossRefFileMember> getCrossRefSession()
	{
		return this.crossRefList;
	}

	/*
	 * Reads one line of the map file and dispatches it to the current session
	 */
	@SuppressWarnings("unlikely-arg-type")
	private String readMapFile(String currentSession, String line)
	{
		try
		{
			// Any header line first clears the session and suspends parsing, so an unknown header
			// stops the previous session's data from absorbing its lines until a known header is
			// found.
			if (line.startsWith("*** "))
			{
				currentSession = "";
				isReadingSessionSuccess = false;
			}

			// Decide the reading session
			currentSession = this.readKeyword(currentSession, line);

			// If the line is empty or start with "***", skip here
			if (line.isEmpty() || line.startsWith("*** "))
			{
				return currentSession;
			}

			// A parse error in one entry turns this flag off, so the rest of that session is
			// ignored until the next known header turns it back on.
			if (isReadingSessionSuccess)
			{
				// Otherwise, read the text
				this.readOptionSession(currentSession, line);
				this.readMessageSession(currentSession, line);
				this.readMappingSession(currentSession, line);
				this.readTotalSizeSession(currentSession, line);
				this.readCrcCodeSession(currentSession, line);
				this.readSymbolSession(currentSession, line);
				this.readSymbolDeletionSession(currentSession, line);
				this.readVectorSession(currentSession, line);
				this.readCrossRefSession(currentSession, line);
			}
		}
		catch (Exception e)
		{
			ILog.of(VelratorLinkerMapFileUtilities.class).error("Error reading Map file", e); //$NON-NLS-1$
		}

		return currentSession;
	}

	/*
	 * Decide the reading session
	 */
	private String readKeyword(String currentSession, String line)
	{
		// Headers are matched upper-cased and exactly, so a header with trailing spaces or extra
		// text is not recognised.
		switch (line.toUpperCase(Locale.ENGLISH))
		{
			case OPTION_INFORMATION_KEYWORD:
			{
				/*
				 * Update the keyword for reading the section.
				 * The parse will treat each items following each keyword until the next keyword is encountered.
				 */
				currentSession = OPTION_INFORMATION_KEYWORD;
				isReadingSessionSuccess = true;
				break;
			}

			case MESSAGE_INFORMATION_KEYWORD:
			{
				currentSession = MESSAGE_INFORMATION_KEYWORD;
				isReadingSessionSuccess = true;
				break;
			}

			case MAPPING_INFORMATION_KEYWORD:
			{
				currentSession = MAPPING_INFORMATION_KEYWORD;
				// The number of lines skipped after each header is fixed per session; if the map
				// file layout changes, these counts must change with it.
				this.skipLine(DEFAULT_LINE + 1);
				isReadingSessionSuccess = true;
				break;
			}

			case TOTAL_SIZE_INFORMATION_KEYWORD:
			{
				currentSession = TOTAL_SIZE_INFORMATION_KEYWORD;
				isReadingSessionSuccess = true;
				break;
			}

			case CRC_CODE_INFORMATION_KEYWORD:
			{
				currentSession = CRC_CODE_INFORMATION_KEYWORD;
				isReadingSessionSuccess = true;
				break;
			}

			case SYMBOL_INFORMATION_KEYWORD:
			{
				currentSession = SYMBOL_INFORMATION_KEYWORD;
				this.skipLine(DEFAULT_LINE + 3);
				isReadingSessionSuccess = true;
				break;
			}

			case SYMBOL_DELETION_INFORMATION_KEYWORD:
			{
				currentSession = SYMBOL_DELETION_INFORMATION_KEYWORD;
				this.skipLine(DEFAULT_LINE + 1);
				isReadingSessionSuccess = true;
				break;
			}

			case VECTOR_INFORMATION_KEYWORD:
			{
				currentSession = VECTOR_INFORMATION_KEYWORD;
				this.skipLine(DEFAULT_LINE + 1);
				isReadingSessionSuccess = true;
				break;
			}

			case CREF_INFORMATION_KEYWORD:
			{
				currentSession = CREF_INFORMATION_KEYWORD;
				this.skipLine(DEFAULT_LINE + 2);
				isReadingSessionSuccess = true;
				break;
			}

			default:
				break;
		}

		return currentSession;
	}

	/*
	 * Skip the un-necessary lines
	 */
	@SuppressWarnings("unused")
	private void skipLine(int count)
	{
		try
		{
			for (int i = 0; i < count; i++)
			{
				mapFileStream.readLine();
			}
		}
		catch (IOException e)
		{
			ILog.of(VelratorLinkerMapFileUtilities.class).error("Error skipping line while reading", e); //$NON-NLS-1$
		}
	}

	/*
	 * Methods to read each session
	 */
	private void readOptionSession(String currentSession, String line)
	{
		if (currentSession.equals(OPTION_INFORMATION_KEYWORD) && !line.startsWith("-subcommand"))
		{
			// Just use the existed string - no modification here
			optionList.add(line);
		}
	}

	private void readMessageSession(String currentSession, String line)
	{
		if (currentSession.equals(MESSAGE_INFORMATION_KEYWORD))
		{
			messageList.add(line);
		}
	}

	private void readMappingSession(String currentSession, String line) throws IOException
	{
		if (currentSession.equals(MAPPING_INFORMATION_KEYWORD))
		{
			// Each mapping entry spans two lines; the second is pulled from the stream here, so
			// the main loop never sees it.
			line = line + "\n" + mapFileStream.readLine();
			MappingMember member = new MappingMember(line);
			if (!member.isError())
			{
				mappingList.add(member);
			}
			else
			{
				isReadingSessionSuccess = false;
			}
		}
	}

	private void readTotalSizeSession(String currentSession, String line) throws IOException
	{
		if (currentSession.equals(TOTAL_SIZE_INFORMATION_KEYWORD))
		{
			// The total size block is exactly three lines: RAM data, ROM data, then program.
			line = line + "\n" + mapFileStream.readLine() + "\n" + mapFileStream.readLine();
			totalSize = new TotalSectionInfo(line);
			if (totalSize.isError())
			{
				// On error the field becomes null, so getTotalSizeSession can return null after a
				// refresh.
				totalSize = null;
				isReadingSessionSuccess = false;
			}
		}
	}

	private void readCrcCodeSession(String currentSession, String line) throws IOException
	{
		if (currentSession.equals(CRC_CODE_INFORMATION_KEYWORD))
		{
			line = line + "\n" + mapFileStream.readLine();
			crcCode = new CrcCode(line);
			if (crcCode.isError())
			{
				// As with the total size, getCrcCodeSession returns null after a failed parse.
				crcCode = null;
				isReadingSessionSuccess = false;
			}
		}
	}

	private void readSymbolDeletionSession(String currentSession, String line) throws IOException
	{
		if (currentSession.equals(SYMBOL_DELETION_INFORMATION_KEYWORD))
		{
			line = line + "\n" + mapFileStream.readLine();
			SymbolDeletionMember member = new SymbolDeletionMember(line);
			if (!member.isError())
			{
				symbolDeletionList.add(member);
			}
			else
			{
				isReadingSessionSuccess = false;
			}
		}
	}

	private void readVectorSession(String currentSession, String line)
	{
		if (currentSession.equals(VECTOR_INFORMATION_KEYWORD))
		{
			// Vector entries are single lines; the reader's current line number is passed with
			// each.
			VectorMember member = new VectorMember(line, mapFileStream.getLineNumber());
			if (!member.isError())
			{
				vectorList.add(member);
			}
			else
			{
				isReadingSessionSuccess = false;
			}
		}
	}

	private void readSymbolSession(String currentSession, String line) throws IOException
	{
		if (!currentSession.equals(SYMBOL_INFORMATION_KEYWORD))
		{
			return;
		}

		if (line.startsWith("SECTION="))
		{
			String section = line.substring(8);
			// A repeated section name replaces the earlier list for that section.
			symbolList.put(section, new ArrayList<SymbolMember>());
			lastSymbolMemberList = symbolList.get(section);
			lastSymbolMemberKey = section;

		}
		else if (line.startsWith("Absolute value symbols"))
		{
			// Absolute value symbols are kept under the empty-string key.
			symbolList.put("", new ArrayList<SymbolMember>());
			lastSymbolMemberList = symbolList.get("");
			lastSymbolMemberKey = "";

			// Add absolute value symbols to mappingList, so that we can enable or disable symbols in this session
			MappingMember emptyMapping = new MappingMember();
			emptyMapping.setSection("");
			// Relies on MappingMember equality so the empty section is added only once across
			// repeated blocks.
			if (!mappingList.contains(emptyMapping))
			{
				mappingList.add(emptyMapping);
			}
		}
		else if (line.startsWith("FILE="))
		{
			// Files under a named section carry a second line with start, end and size; files in
			// the absolute block do not.
			if (lastSymbolMemberKey != null && !lastSymbolMemberKey.isEmpty())
			{
				line = line + "\n" + mapFileStream.readLine();
			}

			SymbolMember member = new SymbolMember(line);
			if (!member.isError())
			{
				// Fails with a NullPointerException if a FILE= line comes before any section line.
				lastSymbolMemberList.add(member);
			}
			else
			{
				isReadingSessionSuccess = false;
			}
		}
		else if (!this.isSkippedLine(line))
		{
			line = line + "\n" + mapFileStream.readLine();
			if (lastSymbolMemberList != null)
			{
				// Throws if the current section has no FILE= entry yet; the exception is caught
				// and logged in readMapFile.
				SymbolMember lastSymbolMember = lastSymbolMemberList.get(lastSymbolMemberList.size() - 1);
				if (lastSymbolMember != null)
				{
					// The symbol entry is two lines; minus one points at its first line, since the
					// reader has already passed the second.
					lastSymbolMember.addSymbol(line, mapFileStream.getLineNumber() - 1);
				}
				else
				{
					isReadingSessionSuccess = false;
				}
			}
			else
			{
				SymbolMember symbolMember = new SymbolMember();
				if (!symbolMember.isError())
				{
					symbolMember.addSymbol(line, mapFileStream.getLineNumber() - 1);
					ArrayList<SymbolMember> memberList = new ArrayList<SymbolMember>();
					memberList.add(symbolMember);
					symbolList.put("", memberList);
					lastSymbolMemberList = memberList;
					lastSymbolMemberKey = "";
				}
				else
				{
					isReadingSessionSuccess = false;
				}
			}
		}
	}

	private boolean isSkippedLine(String line) throws IOException
	{
		// A line with an opening brace also swallows the next line; a closing brace line alone is
		// skipped.
		if (line.contains(OPEN_BRACKET))
		{
			String skipLine = mapFileStream.readLine();
			if (skipLine != null)
			{
				return true;
			}
		}
		else if (line.contains(CLOSE_BRACKET))
		{
			return true;
		}

		return false;
	}

	private void readCrossRefSession(String currentSession, String line) throws IOException
	{
		if (currentSession.equals(CREF_INFORMATION_KEYWORD))
		{
			/*
			 * Read CrossRefFile information (in format of file_path) => Create a new CrossRefFileMember for every new line in format of file_path
			 */
			if (!line.startsWith(SPACE))
			{
				CrossRefFileMember member = new CrossRefFileMember(line);
				if (!member.isError())
				{
					crossRefList.add(member);
				}
				else
				{
					isReadingSessionSuccess = false;
				}
			}

			/*
			 * Read CrossRefSection information (in format of SECTION= xxx)
			 */
			else if (line.trim().startsWith("SECTION="))
			{
				// Assumes a file path line came first; otherwise get(-1) throws, and the exception
				// is caught and logged in readMapFile.
				CrossRefFileMember lastCrossRefFileMember = crossRefList.get(crossRefList.size() - 1);
				lastCrossRefFileMember.addSection(line);
			}

			/*
			** Read CrossRefModule information (in format of xxxxxxxx xxx.obj(JMP) xxxxxxxx F).
			** There are 2 cases of CrossRefModule lines:
			** 1. It has '(CALL)', '(JSR)', '(JMP)', '(MOVA(S))', '(MOVA(L))' and the previous line has a module and a symbol
			** 2. It doesn't have '(CALL)', '(JSR)', '(JMP)', '(MOVA(S))', '(MOVA(L))' and then it belongs to the previous line
			*/
			else if (line.trim().length() == (line.length() - 17))
			{
				/*
				** In the first case, create a new CrossRefModuleMember to be added to the moduleList
				** of the latest CrossRefSectionMember we found in our latest CrossRefFileMember
				*/
				line = line + "\n" + mapFileStream.readLine();
				CrossRefFileMember lastCrossRefFileMember = crossRefList.get(crossRefList.size() - 1);
				ArrayList<CrossRefSectionMember> sectionList = lastCrossRefFileMember.getSectionList();
				if (!sectionList.isEmpty())
				{
					CrossRefSectionMember moduleList = sectionList.get(sectionList.size() - 1);
					moduleList.addModule(line, mapFileStream.getLineNumber());
				}
			}
			else
			{
				/*
				** In the second case, we just have to add the current line to the infoList
				** of the latest CrossRefModuleMember we found in our latest CrossRefFileMember
				*/
				CrossRefFileMember lastCrossRefFileMember = crossRefList.get(crossRefList.size() - 1);
				ArrayList<CrossRefSectionMember> sectionList = lastCrossRefFileMember.getSectionList();
				ArrayList<CrossRefModuleMember> moduleList = sectionList.get(sectionList.size() - 1).getModuleList();
				CrossRefModuleMember lastCrossRefModuleMember = moduleList.get(moduleList.size() - 1);
				// Throws if the latest section has no module yet; the exception is logged and only
				// this line is lost.
				lastCrossRefModuleMember.addInfo(line);
			}
		}
	}
}
