/*
 * Tests the protocol message classes against hand-written wire text: HTTPMessage parsing of a
 * request and a response, the two exception types it throws for cut-off and malformed input, the
 * exact text CULoginRequest renders, and how CUDeviceStatusNotify fills its fields from key=value
 * pairs.
 */
package com.platform.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.platform.exception.HttpIncompleteException;
import com.platform.exception.HttpParseException;
import com.platform.protocol.monitor.request.cms.CUDeviceStatusNotify;
import com.platform.protocol.monitor.request.cms.CULoginRequest;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class HTTPMessageTest {

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void parsesRequestAndResponse() throws Exception {
        String request = "POST http://:0/cuFunMessage HTTP/1.1\r\nContent-Length:0\r\n"
                + "Data_Param:operation=cuFunMessage&sequence=0&\r\n\r\n";
        HTTPMessage msg = new HTTPMessage();
        // parse returns how many bytes it consumed; with Content-Length:0 that is the whole
        // request, and the string is ASCII, so its length equals its byte count.
        assertEquals(request.length(), msg.parse(bytes(request)));
        assertTrue(msg.isRequest());
        assertEquals("POST", msg.getMethod());
        assertEquals("http://:0/cuFunMessage", msg.getUrl());
        assertEquals("operation=cuFunMessage&sequence=0&", msg.getHeader("Data_Param"));

        String response = "HTTP/1.1 404 Not Found\r\nContent-Length: 5\r\n\r\nhello";
        // The start of a second message follows the first, so the return value equal to
        // response.length() shows parse stops after the 5-byte body that Content-Length names.
        byte[] buf = bytes(response + "HTTP/1.1 200 OK\r\n");
        msg = new HTTPMessage();
        assertEquals(response.length(), msg.parse(buf));
        assertFalse(msg.isRequest());
        assertEquals(404, msg.getStatusCode());
        assertEquals("Not Found", msg.getStatusString());
        assertArrayEquals(bytes("hello"), msg.getContent());
    }

    @Test
    public void incompleteAndBadMessagesThrow() throws Exception {
        // Each input ends before a message is complete: a body with 3 of its 5 bytes, a header cut
        // inside its name, and a carriage return followed by a byte other than line feed.
        String[] incomplete = {"HTTP/1.1 200 OK\r\nContent-Length: 5\r\n\r\nhel",
            "HTTP/1.1 200 OK\r\nContent-Len", "HTTP/1.1 200 OK\rX"};
        for (String s : incomplete) {
            try {
                new HTTPMessage().parse(bytes(s));
                fail(s);
            } catch (HttpIncompleteException e) {
            }
        }
        // An unknown method, a first line that is neither a request nor a status line, and a
        // header line without a colon are each expected to raise HttpParseException.
        String[] bad = {"FETCH / HTTP/1.1\r\n\r\n", "garbage\r\n\r\n",
            "HTTP/1.1 200 OK\r\nno colon\r\n\r\n"};
        for (String s : bad) {
            try {
                new HTTPMessage().parse(bytes(s));
                fail(s);
            } catch (HttpParseException e) {
            }
        }
    }

    @Test
    public void requestWritesLineHeadersAndBody() {
        CULoginRequest request = new CULoginRequest();
        request.setUsername("admin");
        request.setPassword("密码");
        String body = "username=admin&password=密码";
        // Content-Length counts UTF-8 bytes rather than characters: the body is 26 characters but
        // 30 bytes, because each of the two Chinese characters takes 3 bytes.
        String expected = "POST http://:0/cuLogin?id=" + HTTPRequest.clientId + " HTTP/1.1\r\n"
                + "Content-Length:" + bytes(body).length + "\r\n"
                + "Content-Type:application/octet-stream\r\n"
                + "Data_Param:version=1.0.0.0&operation=cuLogin&session=" + HTTPRequest.session
                + "&sequence=" + request.getSequence() + "&unit=OP_CLIENT&id="
                + HTTPRequest.clientId + "&deviceId=0\r\n\r\n" + body;
        assertEquals(expected, request.toString());
        // A request built later must take a larger sequence number than an earlier one.
        assertTrue(new CULoginRequest().getSequence() > request.getSequence());
    }

    @Test
    public void notifyFillsStringAndIntFields() {
        CUDeviceStatusNotify notify = new CUDeviceStatusNotify();
        notify.toObject("code=D1&status=3");
        assertEquals("D1", notify.getCode());
        assertEquals(3, notify.getStatus());

        // an unknown key stops the pairs after it
        notify = new CUDeviceStatusNotify();
        notify.toObject("code=D2&bogus=1&status=4");
        // code is still set because its pair comes before the unknown key.
        assertEquals("D2", notify.getCode());
        assertEquals(0, notify.getStatus());
    }
}
