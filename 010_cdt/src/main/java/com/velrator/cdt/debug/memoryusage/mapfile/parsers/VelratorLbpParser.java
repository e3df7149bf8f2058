/*
 * Parses a library information file, found through VelratorLinkerMapFileUtilities, into one
 * LibraryInfo and a list of ModuleEntry rows, all held on one shared instance. refreshLbpData
 * clears the results and reads the file line by line. Each non-blank line goes to readMapFile,
 * which tracks the current "*** ... ***" header and dispatches to readLibraryInfo or
 * readModuleEntries. Those helpers read more lines from the same LineNumberReader field, and
 * readModuleEntries can hand one lookahead line back through currentLine, which the main loop must
 * take before reading again. The getters return what the most recent refresh stored.
 */
package com.velrator.cdt.debug.memoryusage.mapfile.parsers;

import com.velrator.cdt.debug.memoryusage.mapfile.VelratorLinkerMapFileUtilities;
import com.velrator.cdt.debug.memoryusage.mapfile.models.LibraryInfo;
import com.velrator.cdt.debug.memoryusage.mapfile.models.ModuleEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.FileUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Path;

/**
 * Reads the LBP file of a project.
 */
public final class VelratorLbpParser {
  private static VelratorLbpParser instance;
  private static final String LIBRARY_INFORMATION_KEYWORD = "*** Library Information ***";
  private static final String LIBRARY_LIST_KEYWORD = "*** Library List ***";
  private static final String SPACE = " ";

  /**
   * Cleared by any "*** " line and set again only by a known header, so lines under an unknown
   * header are ignored; a failed LibraryInfo or a module block without a module line also clears
   * it.
   */
  private boolean isReadingSessionSuccess;
  /**
   * Set when a module-list block has no module line; it stops the main loop and makes
   * refreshLbpData return false.
   */
  private boolean isErrorModule;
  private LineNumberReader lbpFileStream;
  private LibraryInfo libraryInfo;
  private List<ModuleEntry> moduleEntries;
  private String currentSession;
  /**
   * One-line lookahead from readModuleEntries: the first line after a block that does not start
   * with a space, which the main loop must process next instead of reading a new line.
   */
  private String currentLine = "";

  private VelratorLbpParser() {
    // restrict the class as a singleton
  }

  public static synchronized VelratorLbpParser getInstance() {
    if (instance == null) {
      instance = new VelratorLbpParser();
    }
    return instance;
  }

  /**
   * Gets LibraryInfo information from LBP file
   */
  public LibraryInfo getLibraryInformation() {
    return libraryInfo;
  }

  /**
   * Gets ModuleEntries information from LBP file
   */
  public List<ModuleEntry> getModuleEntries() {
    return moduleEntries;
  }

  /**
   * Reads the LBP file of the passed <code>project</code> and parses the data
   * into library information and a list of {@link ModuleEntry} objects.
   * 
   * @param project the selected project; if <code>null</code>,
   *                <code>false</code> is returned
   * @return <code> true</code> if reading Library list and Library information
   *         from the LBP file was successful. <code>false</code> Otherwise
   */
  public boolean refreshLbpData(IProject project) {
    // Results are reset before any early return, so a failed refresh leaves the getters returning
    // null and an empty list rather than the previous file's data.
    libraryInfo = null;
    moduleEntries = new ArrayList<>();
    lbpFileStream = null;
    if (project == null) {
      return false;
    }
    String lbpFileName = VelratorLinkerMapFileUtilities.getInstance().getMapFilePath(project);
    if (lbpFileName == null || lbpFileName.isEmpty()) {
      return false;
    }
    Path path = new Path(lbpFileName);
    File file = path.toFile();
    if (!MapFileValidation.isExist(lbpFileName)) {
      return false;
    }
    isReadingSessionSuccess = true;
    boolean isError = false;
    try (FileReader fileReader = new FileReader(file)) {
      lbpFileStream = new LineNumberReader(fileReader);
      String line = lbpFileStream.readLine();
      isErrorModule = false;
      currentSession = "";
      while (line != null) {
        // Lines that are empty after trimming never reach readMapFile, so they neither change the
        // session nor end a module block.
        if (!line.trim().isEmpty()) {
          currentSession = readMapFile(currentSession, line);
          if (isErrorModule) {
            break;
          }
        }
        // When currentLine is non-empty it is handed back as the next line and cleared as it is
        // taken. A blank lookahead line is treated as empty, so the next line is read instead.
        if (currentLine.isEmpty()) {
          line = lbpFileStream.readLine();
        }
        else {
          line = currentLine;
          currentLine = "";
        }
      }
    }
    catch (Exception ex) {
      isError = true;
      ILog.of(VelratorLbpParser.class).error("Error refreshing library list file data", ex);
    }
    finally {
      FileUtils.close(lbpFileStream);
    }
    // Reading can finish without an exception and still fail: both a library information block and
    // at least one module entry are required.
    if (libraryInfo == null || moduleEntries.isEmpty() || isErrorModule) {
      isError = true;
    }
    return !isError;

  }

  /**
   * Reads each line and parse data
   */
  private String readMapFile(String currentSession, String line) {
    try {
      // A header line ends the current session first; readKeyword then restarts it only for the
      // two exact headers it knows.
      if (line.startsWith("*** ")) {
        currentSession = "";
        isReadingSessionSuccess = false;
      }
      currentSession = readKeyword(currentSession, line);
      if (line.isEmpty() || line.startsWith("*** ")) {
        return currentSession;
      }
      if (isReadingSessionSuccess) {
        readLibraryInfo(currentSession, line);
        readModuleEntries(currentSession, line);
      }
    }
    catch (Exception e) {
      ILog.of(VelratorLbpParser.class).error("Error reading MAP file", e);
    }
    return currentSession;
  }

  /**
   * Reads keyword "*** Library Information ***" or "*** Library List ***"
   */
  private String readKeyword(String currentSession, String line) {
    // Headers match only as the whole line, with exact case and no surrounding spaces.
    switch (line) {
      case LIBRARY_INFORMATION_KEYWORD:
        currentSession = LIBRARY_INFORMATION_KEYWORD;
        isReadingSessionSuccess = true;
        break;
      case LIBRARY_LIST_KEYWORD:
        currentSession = LIBRARY_LIST_KEYWORD;
        isReadingSessionSuccess = true;
        isErrorModule = false;
        // Hands the stream to FileUtils.skipLine with a count of 4 before the list body is parsed,
        // so those lines never reach readModuleEntries.
        FileUtils.skipLine(lbpFileStream, 4);
        break;
    }
    return currentSession;
  }

  /**
   * Reads Library Information session and create LibraryInfo object
   * 
   * @throws IOException
   */
  private void readLibraryInfo(String currentSession, String line) throws IOException {
    if (!LIBRARY_INFORMATION_KEYWORD.equalsIgnoreCase(currentSession)) {
      return;
    }
    // The header-following line plus the next four form a five-line block for LibraryInfo; another
    // non-header line in the same session starts a new block and replaces libraryInfo.
    for (int i = 0; i < 4; i++) {
      line = line + "\n" + lbpFileStream.readLine();
    }
    libraryInfo = new LibraryInfo(line);
    if (libraryInfo.isError()) {
      libraryInfo = null;
      isReadingSessionSuccess = false;
    }
  }

  /**
   * Reads Library List session
   * 
   * @throws IOException
   */
  private void readModuleEntries(String currentSession, String line) throws IOException {
    if (!LIBRARY_LIST_KEYWORD.equalsIgnoreCase(currentSession)) {
      return;
    }
    currentLine = "";
    String newLine = "";
    List<String> lines = new ArrayList<>();
    lines.add(line);
    do {
      newLine = lbpFileStream.readLine();
      if (newLine == null) {
        break;
      }
      // A block is the starting line plus every following line that begins with a space; the first
      // line that does not is kept for the main loop rather than lost.
      if (!newLine.startsWith(SPACE)) {
        currentLine = newLine;
        break;
      }
      lines.add(newLine);
    }
    while (newLine != null);
    // All entries from one block get the reader's line count at this point, which already includes
    // the lookahead line if one was read.
    moduleEntries.addAll(createModuleEntries(lines, lbpFileStream.getLineNumber()));
  }

  /**
   * Save data to list ModuleEntries
   */
  private List<ModuleEntry> createModuleEntries(List<String> lines, int lineNumber) {
    String module = "";
    String section = "";
    String symbol = "";
    List<String> moduleList = new ArrayList<>();
    ModuleEntry entry = null;
    List<ModuleEntry> list = new ArrayList<>();
    for (var line : lines) {
      // The three patterns tell rows apart by indent: no leading whitespace is a module, exactly
      // two whitespace characters a section, exactly four a symbol; any other line is skipped.
      Matcher mMatcher = Pattern.compile("^\\s{0}(?<MODULE>\\S+)$").matcher(line);
      Matcher seMatcher = Pattern.compile("^\\s{2}(?<SECTION>\\S+)$").matcher(line);
      Matcher syMatcher = Pattern.compile("^\\s{4}(?<SYMBOL>\\S+)$").matcher(line);
      if (mMatcher.matches()) {
        module = mMatcher.group("MODULE");
        entry = new ModuleEntry(module, "", "", lineNumber);
        list.add(entry);
        moduleList.add(module);
        continue;
      }
      if (seMatcher.matches()) {
        section = seMatcher.group("SECTION").trim();
        // A section either fills the current entry or, if that entry already has one, starts a new
        // entry. For "a.obj", "  P", "    _f", "    _g" the result is (a.obj, P, _f) then (a.obj,
        // P, _g).
        if (entry == null || !entry.getSection().isEmpty()) {
          entry = new ModuleEntry(module, section, "", lineNumber);
          list.add(entry);
          continue;
        }
        entry.setSection(section);
        continue;
      }
      if (syMatcher.matches()) {
        symbol = syMatcher.group("SYMBOL").trim();
        if (entry == null || !entry.getSymbol().isEmpty()) {
          entry = new ModuleEntry(module, section, symbol, lineNumber);
          list.add(entry);
          continue;
        }
        entry.setSymbol(symbol);
      }
    }
    // A block with section or symbol rows but no module line is an error for the whole refresh.
    if (moduleList.isEmpty()) {
      isErrorModule = true;
      isReadingSessionSuccess = false;
    }
    return list;
  }

}
