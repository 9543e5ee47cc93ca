/*
 * Checks that PatchUpdateResolver escapes XML markup in port names before it pushes a patch error
 * to open patching sockets. A proxy connection records the text of each sendMessage call and
 * returns null for every call. A socket is registered with the singleton PatchingWebSocketManager
 * and opened on that connection, and the error is pushed. The socket is removed in a finally block
 * so it receives no pushes from later tests.
 */
package com.welvevia.hydramanager.app.patching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvevia.hydramanager.domain.ErrorPatchEntry;
import com.welvevia.websocket.patches.PatchingWebSocketManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jetty.websocket.WebSocket;
import org.junit.Test;

public class PatchUpdateResolverTest
{
    /**
     * Port names go into the update with XML markup characters escaped.
     */
    @Test
    public void patchErrorEscapesPortNames()
    {
        final List<String> sent = new ArrayList<String>();
        WebSocket.Connection connection = (WebSocket.Connection) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {WebSocket.Connection.class}, new InvocationHandler()
                {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                    {
                        if (method.getName().equals("sendMessage"))
                        {
                            sent.add((String) args[0]);
                        }
                        return null;
                    }
                });
        WebSocket.OnTextMessage socket = (WebSocket.OnTextMessage) PatchingWebSocketManager.getInstance().addSocket();
        socket.onOpen(connection);
        try
        {
            new PatchUpdateResolver().patchErrors(new ErrorPatchEntry(false, "Mic <1> & \"2\"", "Rob's out"));
        }
        finally
        {
            PatchingWebSocketManager.getInstance().removeSocket(socket);
        }

        // Exactly one message, with &lt;, &gt;, &amp;, &quot; and &apos; in place of the markup
        // characters.
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains(
                "<SourceName>Mic &lt;1&gt; &amp; &quot;2&quot;</SourceName><DestName>Rob&apos;s out</DestName>"));
    }
}
