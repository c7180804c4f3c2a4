/*
 * Runs AndroidUrlLoader against a local HTTP server. It checks that PostAsync sends a POST with
 * the given body, header and user agent, and that GetResponse returns the reply. It also checks
 * that the native finish callback, recorded by ShadowAndroidUrlLoader, fires once with the handle
 * set beforehand, both on success and on a refused connection.
 */
package com.fp.NativeBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fp.engine.ShadowAndroidNativeBridge;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AndroidUrlLoaderTest
{
    /** Posts, lets the main looper start the task, waits for its end and delivers it. */
    static byte[] load(AndroidUrlLoader loader, String url)
    {
        // Clears the shared record so that only this load's callback is checked.
        ShadowAndroidNativeBridge.calls.clear();
        assertTrue(loader.PostAsync(url, "level=3", Arrays.asList("X-Game", "destroy"), "EngineAgent"));
        // A second post while the first is still under way is refused.
        assertFalse(loader.PostAsync(url, null, null, null));
        shadowOf(Looper.getMainLooper()).idle();
        byte[] response = loader.GetResponse();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loader.IsFinished());
        return response;
    }

    @Test
    public void postReachesServerAndNotifiesNative() throws Exception
    {
        // Port 0 lets the system pick a free port, which getAddress reads back later.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler()
        {
            public void handle(HttpExchange exchange) throws IOException
            {
                // The reply echoes the method, body, X-Game header and User-Agent, so one string
                // checks all four.
                String echo = exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes())
                        + " " + exchange.getRequestHeaders().getFirst("X-Game")
                        + " " + exchange.getRequestHeaders().getFirst("User-Agent");
                // echo.length() matches the byte count only because the text is ASCII.
                exchange.sendResponseHeaders(200, echo.length());
                exchange.getResponseBody().write(echo.getBytes());
                exchange.close();
            }
        });
        server.start();
        try
        {
            AndroidUrlLoader loader = new AndroidUrlLoader();
            loader.SetNativeHandle(41);
            byte[] response = load(loader, "http://127.0.0.1:" + server.getAddress().getPort() + "/score");
            // There must be exactly one callback, and it carries handle 41.
            assertEquals(Arrays.asList("OnNativeFinished 41"), ShadowAndroidNativeBridge.calls);
            // "level=3" is the body, the header pair sets X-Game to destroy, and the last
            // PostAsync argument becomes the User-Agent.
            assertEquals("POST level=3 destroy EngineAgent", new String(response));
        }
        finally
        {
            // Stopping with no delay frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void failedConnectionStillNotifiesNative() throws Exception
    {
        // Binding to port 0 and then closing yields a port with no listener, so the connection is
        // refused.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = socket.getLocalPort();
        socket.close();

        AndroidUrlLoader loader = new AndroidUrlLoader();
        loader.SetNativeHandle(42);
        // A failed connection gives a null response but still calls back native code.
        assertNull(load(loader, "http://127.0.0.1:" + port + "/"));
        assertEquals(Arrays.asList("OnNativeFinished 42"), ShadowAndroidNativeBridge.calls);
    }
}
