/*
 * Checks AndroidMessageBuilder and AndroidMessage against each other and against the bridge. Send
 * passes the built message to JavaToNative, which the shadow records, and then clears the builder.
 * The bytes from CreateData parse back into the same typed parameters. NativeToJava returns the
 * receiver's retValue only when a receiver handles the message.
 */
package com.fp.NativeBridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fp.engine.ShadowAndroidNativeBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AndroidMessageTest
{
    @Test
    public void sendReachesNativeAndEmptiesTheBuilder()
    {
        ShadowAndroidNativeBridge.calls.clear();
        AndroidMessageBuilder builder = new AndroidMessageBuilder();
        builder.Add(7);
        builder.Add(2.5f);
        builder.Add("hello");
        assertTrue(builder.Send());
        // Only "again" appears in the second record, which shows that Send emptied the builder.
        builder.Add("again");
        assertTrue(builder.Send());
        // The shadow parses each message and joins its parameters with spaces, so 2.5f appears as
        // 2.5.
        assertEquals(Arrays.asList("JavaToNative 7 2.5 hello", "JavaToNative again"), ShadowAndroidNativeBridge.calls);
    }

    @Test
    public void layoutRoundTrips()
    {
        AndroidMessageBuilder builder = new AndroidMessageBuilder();
        builder.Add(7);
        // Pins the exact bytes for a single int, so any change to the layout fails here first.
        assertArrayEquals(new byte[] {0, 0, 0, 0, 7, 0, 0, 0, 1, 0, 0, 0}, builder.CreateData());

        builder.Add(-3);
        builder.Add(0.5f);
        builder.Add("abc");
        // Negative ints, floats and strings are each read back with their matching type tag.
        AndroidMessage message = AndroidMessage.parse(builder.CreateData());
        assertEquals(3, message.getParamCount());
        assertEquals(AndroidMessage.TYPE_INT, message.getType(0));
        assertEquals(-3, message.getInt(0));
        assertEquals(AndroidMessage.TYPE_FLOAT, message.getType(1));
        assertEquals(0.5f, message.getFloat(1), 0f);
        assertEquals(AndroidMessage.TYPE_STRING, message.getType(2));
        assertEquals("abc", message.getString(2));
    }

    @Test
    public void nativeToJavaReturnsTheReceiversValue()
    {
        AndroidMessageBuilder builder = new AndroidMessageBuilder();
        builder.Add("score");
        builder.Add(12);
        byte[] data = builder.CreateData();

        // With no receiver set, NativeToJava returns 0 whatever the message holds.
        AndroidNativeBridge.SetReceiver(null);
        assertEquals(0, AndroidNativeBridge.NativeToJava(data));

        final AndroidMessage[] received = new AndroidMessage[1];
        AndroidNativeBridge.SetReceiver(new IAndroidMessageReceiver()
        {
            public boolean onReceive(AndroidMessage message)
            {
                received[0] = message;
                // 12 + 1 = 13 is the value NativeToJava must hand back.
                message.retValue = message.getInt(1) + 1;
                return true;
            }
        });
        assertEquals(13, AndroidNativeBridge.NativeToJava(data));
        assertEquals("score", received[0].getString(0));
        // The receiver is static, so clearing it keeps this one from reaching later tests.
        AndroidNativeBridge.SetReceiver(null);
    }
}
