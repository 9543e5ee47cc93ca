/*
 * Wraps an ActiveRouter so it can be handled as a KlvCommand. Its length is zero, and read and
 * write do nothing without calling the base class, so nothing at all is streamed for it.
 */
package com.welvevia.hydramanager.comms.klv;

import com.welvevia.hydramanager.domain.ActiveRouter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Carries an ActiveRouter; it has no payload of its own to read or write.
 */
public class RouterStatusCommand
    extends KlvCommand {

    /**
     * Set only in the constructor; if null is passed, toString prints "null".
     */
    final ActiveRouter activeRouter;

    public RouterStatusCommand(ActiveRouter activeRouter) {
        this.activeRouter = activeRouter;
    }

    @Override
    public int getLength() {
        return 0;
    }

    @Override
    public void read(InputStream is) throws IOException {
    }

    @Override
    public void write(OutputStream os) throws IOException {
    }

    @Override
    public String toString() {
        return "RouterStatusCommand=" + activeRouter;
    }

    public ActiveRouter getActiveRouter() {
        return activeRouter;
    }

}
