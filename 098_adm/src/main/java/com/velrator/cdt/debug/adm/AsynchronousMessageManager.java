package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.messages.IMessage;
import com.velrator.cdt.debug.adm.messages.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a singleton for IAsynchronousMessageManager which is meant to
 * manage asynchronous messages coming from ADM and distribute them to the
 * correct message handlers
 *
 */
public class AsynchronousMessageManager
    implements IAsynchronousMessageManager {

    /**
     * Lazy creation without synchronisation; concurrent first calls could create two instances.
     */
    private static AsynchronousMessageManager instance = null;
    /**
     * Registered messages are never removed, so each stays a candidate for every later reply.
     */
    private List<IMessage> messages = new ArrayList<IMessage>();

    /**
    *
    * @return instance of singleton
    */
    public static IAsynchronousMessageManager getInstance() {
        if (instance == null) {
            instance = new AsynchronousMessageManager();
        }

        return instance;
    }

    private AsynchronousMessageManager() {

    }

    @Override
    public void registerMessage(IMessage message) {
        messages.add(message);
    }

    @Override
    public int handleMessage(String message) {
        boolean handled = false;
        // Messages are tried in registration order and the first that decodes with ME_SUCCESS
        // wins, so earlier registrations take precedence.
        for (int i = 0; i<messages.size() && handled == false; i++) {
            try {
                messages.get(i).decodeReply(message);
                if (messages.get(i).getMessageError() == Message.MessageError.ME_SUCCESS) {
                    handled = true;
                }
            } catch (MessageFormatException e) {
                // not a reply for this message, try the next one
            }
        }
        // 0 means some message accepted the reply, 1 means none did, including when nothing is
        // registered.
        if (handled) {
            return 0;
        } else {
            return 1;
        }
    }

}
