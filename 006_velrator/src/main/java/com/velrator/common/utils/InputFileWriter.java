/*
 * Writes the LinkerBytes records held by GnuHelper's singleton to a text file as tab-separated
 * fields with marker tokens. The constructor fetches the list once. writeBytesToFile opens the
 * shared writer, calls writeToFile for each record in list order, then closes the writer.
 * writeToFile needs that writer to be open already, so it works only from inside
 * writeBytesToFile's loop. I/O failures are printed and rethrown as UncheckedIOException.
 */
package com.velrator.common.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayList;

@Deprecated(forRemoval = true)
public class InputFileWriter {
    ArrayList<LinkerBytes> byteList = null;
    LinkerBytes bytes = null;
    SubSections fend = null;
    /**
     * Static, so every InputFileWriter instance shares one writer, and opening a file in one
     * instance replaces it for all.
     */
    protected static Writer output;
    private File fFile;
    public InputFileWriter(String aFileName) {
        fFile = new File(aFileName);
        byteList = GnuHelper.getInstance().getBytes();
    }

    public void writeBytesToFile(){
        try {
            // createNewFile just returns false if the file already exists, and the FileWriter
            // below, not in append mode, truncates it.
            fFile.createNewFile();
            output = new BufferedWriter(new FileWriter(fFile));

            try {
                for (LinkerBytes element : byteList) {
                    bytes = element;
                    writeToFile(bytes);
                }
            } finally {
                // Closing in finally flushes buffered text and releases the file even when a
                // record write throws.
                output.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Writes sections, color, reserved-memory state, address label, type, address, no-load state
     * and keep state, each followed by a tab, so a null label or address leaves an empty column.
     * Example: ".text", 2, 0, null label, type 1, null address, 0, 0 and no subsections gives
     * ".text\t2\t0\t\t1\t\t0\t0\t<<CEND>>\t<<GEND>>\t". No newline is written, so consecutive
     * records run together on one line.
     */
    public void writeToFile(LinkerBytes writeBytes){
        try{
            String temp = "<<CEND>>\t";
            output.write(writeBytes.getSections());
            temp = temp.concat(writeBytes.getSections());
            output.write("\t");
            temp = temp.concat("\t");
            output.write(Integer.toString(writeBytes.getColor()));
            temp = temp.concat(Integer.toString(writeBytes.getColor()));
            output.write("\t");
            temp = temp.concat("\t");
            output.write(Integer.toString(writeBytes.getReservedMemState()));
            temp = temp.concat(Integer.toString(writeBytes.getReservedMemState()));
            output.write("\t");
            temp = temp.concat("\t");
            if(writeBytes.getAddressLabelValue()!=null ){
                output.write(writeBytes.getAddressLabelValue());
                temp = temp.concat(writeBytes.getAddressLabelValue());
                output.write("\t");
                temp = temp.concat("\t");
            }
            else{
                output.write("\t");
                temp = temp.concat("\t");
            }
            output.write(Integer.toString(writeBytes.getType()));
            temp = temp.concat(Integer.toString(writeBytes.getType()));
            output.write("\t");
            temp = temp.concat("\t");
            if(writeBytes.getAddress()!=null ){
                output.write(writeBytes.getAddress());
                temp = temp.concat(writeBytes.getAddress());
                output.write("\t");
                temp = temp.concat("\t");
            }else{
                output.write("\t");
                temp = temp.concat("\t");
            }
            output.write(Integer.toString(writeBytes.getNoLoadState()));
            temp = temp.concat(Integer.toString(writeBytes.getNoLoadState()));
            output.write("\t");
            temp = temp.concat("\t");
            output.write(Integer.toString(writeBytes.getKeepState()));
            temp = temp.concat(Integer.toString(writeBytes.getKeepState()));
            output.write("\t");
            temp = temp.concat("\t");
            if (writeBytes.getFend().size() > 0) {
                for (SubSections element : writeBytes.getFend()) {
                    fend = element;
                    // Only entries whose content value is "0" also write their file data lines,
                    // each followed by a tab. Every entry, whichever branch it takes, ends with
                    // <<FEND>> and a tab.
                    if ("0".equalsIgnoreCase(fend.getContentValue())) {
                        output.write(fend.getContentValue());
                        output.write("\t");
                        output.write(fend.getContentType());
                        output.write("\t");
                        for (String line : fend.getFileData()) {
                            output.write(line);
                            output.write("\t");
                        }
                    } else{
                        output.write(fend.getContentValue());
                        output.write("\t");
                        output.write(fend.getContentType());
                        output.write("\t");
                    }
                    output.write("<<FEND>>");
                    output.write("\t");
                }
            }
            output.write("<<CEND>>\t<<GEND>>");
            output.write("\t");
        } catch (IOException e){
            e.printStackTrace();
            throw new UncheckedIOException(e);
        }

    }

}
