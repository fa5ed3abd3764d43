package com.as.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ERP application server, which is not part of this module and is not rebuilt
 * here. The client hands it every outgoing message (ClientContext.send, ClientContext.submit,
 * AccountLoader.load); it keeps each one, in the order received, so a run can read back exactly
 * what was sent. It answers nothing that it is not asked for.
 */
public final class AppServerStub {

    private static final AppServerStub INSTANCE = new AppServerStub();

    private final List<Received> received = new ArrayList<>();

    private AppServerStub() {
    }

    /**
     * The one stand-in every client call talks to.
     */
    public static AppServerStub getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps one outgoing message: how it was sent ("send", "submit", "load"), the request code it
     * was sent under (null when the call takes none) and the message itself.
     */
    public synchronized void receive(String kind, Integer code, Object message) {
        received.add(new Received(kind, code, message));
    }

    /**
     * Every message received so far, in the order received.
     */
    public synchronized List<Received> getReceived() {
        return Collections.unmodifiableList(new ArrayList<>(received));
    }

    /**
     * One message as the stand-in received it.
     */
    public static final class Received {

        private final String kind;
        private final Integer code;
        private final Object message;

        Received(String kind, Integer code, Object message) {
            this.kind = kind;
            this.code = code;
            this.message = message;
        }

        public String getKind() {
            return kind;
        }

        public Integer getCode() {
            return code;
        }

        public Object getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return kind + (code == null ? "" : " " + code) + ": " + message;
        }
    }
}
