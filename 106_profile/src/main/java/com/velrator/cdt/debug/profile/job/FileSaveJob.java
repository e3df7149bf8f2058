/*
 * Writes the column names and the executed functions of one session from the ProfileModel
 * singleton to an XML file, streaming it with StAX. The file holds a ProfileData root with one
 * Column element per column name, followed by one empty Function element per function, whose
 * values are stored as attributes. The name constants are package-visible and FileOpenJob reads by
 * the same names. Any failure is logged and returned as an ERROR status.
 */
package com.velrator.cdt.debug.profile.job;

import com.velrator.cdt.debug.adm.IFunctionProfileData;
import com.velrator.cdt.debug.profile.Activator;
import com.velrator.cdt.debug.profile.model.ProfileModel;

import java.io.FileWriter;
import java.util.List;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Saves the executed functions of a session, with the column names of the profile table, to an
 * XML file that {@link FileOpenJob} reads back.
 */
public class FileSaveJob extends Job {

    /**
     * These names are the file format, and FileOpenJob looks elements and attributes up by them,
     * so changing a value makes files saved earlier unreadable.
     */
    static final String ROOT = "ProfileData"; //$NON-NLS-1$
    static final String COLUMN = "Column"; //$NON-NLS-1$
    static final String FUNCTION = "Function"; //$NON-NLS-1$
    static final String NAME = "name"; //$NON-NLS-1$
    static final String FILE_NAME = "fileName"; //$NON-NLS-1$
    static final String PATH = "path"; //$NON-NLS-1$
    static final String START_ADDRESS = "startAddress"; //$NON-NLS-1$
    static final String END_ADDRESS = "endAddress"; //$NON-NLS-1$
    static final String EXECUTION_COUNT = "executionCount"; //$NON-NLS-1$
    static final String EXECUTION_TIME = "executionTime"; //$NON-NLS-1$
    static final String AVERAGE_EXECUTION_TIME = "averageExecutionTime"; //$NON-NLS-1$

    /**
     * Column names are written as given, in list order; sessionId chooses whose executed functions
     * are saved.
     */
    private final List<String> columnNames;
    private final String fileName;
    private final String sessionId;

    public FileSaveJob(String name, List<String> columnNames, String fileName, String sessionId) {
        super(name);
        this.columnNames = columnNames;
        this.fileName = fileName;
        this.sessionId = sessionId;
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
        // FileWriter truncates an existing file, and try-with-resources closes it on both the
        // normal and the failing path.
        try (FileWriter fileWriter = new FileWriter(fileName)) {
            XMLStreamWriter writer = XMLOutputFactory.newFactory().createXMLStreamWriter(fileWriter);
            writer.writeStartDocument();
            writer.writeStartElement(ROOT);
            for (String column : columnNames) {
                writer.writeStartElement(COLUMN);
                writer.writeCharacters(column);
                writer.writeEndElement();
            }
            // Functions are written in the order getFunctionsExecuted returns them, which is the
            // order FileOpenJob adds them back.
            for (IFunctionProfileData function : ProfileModel.getInstance().getFunctionsExecuted(sessionId)) {
                // Attributes written right after writeEmptyElement belong to that element, and no
                // end tag is needed, so each function comes out as a self-closing Function
                // element.
                writer.writeEmptyElement(FUNCTION);
                // String.valueOf turns a null value into the text "null", which is what
                // FileOpenJob then reads back as the name.
                writer.writeAttribute(NAME, String.valueOf(function.getName()));
                writer.writeAttribute(FILE_NAME, String.valueOf(function.getFileName()));
                writer.writeAttribute(PATH, String.valueOf(function.getPath()));
                writer.writeAttribute(START_ADDRESS, String.valueOf(function.getStartAddress()));
                writer.writeAttribute(END_ADDRESS, String.valueOf(function.getEndAddress()));
                writer.writeAttribute(EXECUTION_COUNT, String.valueOf(function.getExecutionCount()));
                writer.writeAttribute(EXECUTION_TIME, String.valueOf(function.getExecutionTime()));
                writer.writeAttribute(AVERAGE_EXECUTION_TIME, String.valueOf(function.getAverageExecutionTime()));
            }
            // Closes the ProfileData root opened before the column loop.
            writer.writeEndElement();
            writer.writeEndDocument();
            // Pushes any buffered output into the FileWriter before try-with-resources closes it.
            writer.flush();
        } catch (Exception e) {
            Activator.logError(e.getMessage(), e);
            return new Status(IStatus.ERROR, Activator.PLUGIN_ID, e.getMessage(), e);
        }
        return Status.OK_STATUS;
    }
}
