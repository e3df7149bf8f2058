/*
 * Requests the list of modules from the target with no parameters. It decodes a reply made of a
 * module count followed by an id and a name for each module. Names arrive as groups of four hex
 * digits, one group per UTF-16 character, and are converted back to text. getResult exposes the
 * decoded modules as an array of IModuleDetails.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;

import java.util.ArrayList;
import java.util.List;

public class GetModuleDetailsMessage extends TargetMessage {

	/**
	 * Stays null until a reply with a nonzero module count is decoded. A reply with a count of
	 * zero leaves it unchanged.
	 */
	private List<ModuleDetails> modules = null;

	public GetModuleDetailsMessage(IMessageSender messageSender, String functionName) {
		super(messageSender, functionName, false);
		setOutMessage(new String());
	}

	public IAdmCurrentMonitorService.IModuleDetails[] getResult() {
		IAdmCurrentMonitorService.IModuleDetails[] m = null;
		// Returns null rather than an empty array when no module list has been decoded.
		if (modules != null) {
			m = modules.toArray(new ModuleDetails[modules.size()]);

		}
		return m;
	}

	class ModuleDetails implements IAdmCurrentMonitorService.IModuleDetails {
        public ModuleDetails(String name, int id) {
            this.id = id;
            this.name = name;

        }

        @Override
        public void print() {
        	System.out.println("module name="+name+" module id="+id);
        }

        @Override
        public int getModuleId() {
            return id;
        }


        @Override
        public String getModuleName() {
        	return name;
        }

        private String name = "";
        private int id = 0;

	}

	/**
	 * For a count of 2 the reply must hold 2*2+1 = 5 fields: count, id1, name1, id2, name2. A
	 * non-numeric count or id raises NumberFormatException from Integer.parseInt, not
	 * MessageFormatException.
	 */
	public MessageError decodeParameters(String response) throws MessageFormatException {
		String[] parameters = response.split(String.valueOf(getParameterSeparator()));
		int moduleCount = 0;
		String error = "";
		// there must be at least one parameter
		if (parameters.length > 0) {
		    moduleCount = Integer.parseInt(parameters[0]);
		    // A zero count is accepted only when it stands alone. Any extra fields are rejected.
		    if (moduleCount == 0 ) {
		    	if (parameters.length == 1) {
		    		return MessageError.ME_SUCCESS;
		    	}
                error = String.format("Parameter error, no module data, but extra parameters returned"); //$NON-NLS-1$
                throw new MessageFormatException(error);
		    }
		    if ((moduleCount * 2) + 1 == parameters.length){
		    	modules = new ArrayList<ModuleDetails>();
		    	for (int index =0; index<moduleCount; index++) {
		    		// Ids are read as decimal. Names sit in the field right after their id.
		    		int id = Integer.parseInt(parameters[2*index+1]);
		    		String name = convertASCIItoUTF16(parameters[2*index+2]);
		    		modules.add(new ModuleDetails(name,id));
		    	}
		        return MessageError.ME_SUCCESS;
		    }

            error = String.format("Parameter error, too much or too little data or format error"); //$NON-NLS-1$
            throw new MessageFormatException(error);

		}

        error = String.format("parameter string must contain at least one parameter"); //$NON-NLS-1$
        throw new MessageFormatException(error);

	}

    // Each group of 4 hex digits encodes one UTF-16 character
    private String convertASCIItoUTF16(String ascii) {
        StringBuilder result = new StringBuilder();
        char[] utf16Char = new char[5];
        for (int i = 0; i < ascii.length(); i += 4) {
            ascii.getChars(i, i + 4, utf16Char, 0);
            String utf16String = String.valueOf(utf16Char);
            char utf16Data = (char) Integer.parseInt(utf16String.trim(), 16);
            result.append(utf16Data);
        }
        return result.toString();
    }

}
