/*
 * Checks the two parsing layers below NetSdk without a network. Client.parseProtocol turns a
 * parsed HTTPMessage, or raw head text, into a MessageInfo. MonitorParser.Instance().parse then
 * turns that MessageInfo's XML or binary content into beans chosen by its operation. Inputs are
 * built by hand, so each expected value follows directly from the bytes given.
 */
package com.platform.communication;

import static org.junit.Assert.assertEquals;

import com.platform.protocol.HTTPMessage;
import com.platform.protocol.monitor.response.cms.ChannelBean;
import com.platform.protocol.monitor.response.cms.DeviceBean;
import com.platform.protocol.monitor.response.cms.OrgBean;
import com.platform.protocol.monitor.response.cms.RecordBean;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MonitorParserTest {

    private static final Charset GBK = Charset.forName("GBK");

    @Test
    public void clientReadsParsedReply() throws Exception {
        byte[] body = "<r title=\"大门\"/>".getBytes(GBK);
        // The body is non-ASCII, so its GBK byte count differs from its character count.
        // Content-Length and xmlLen must both equal the byte count, and receiveXml must decode
        // back to the same text.
        byte[] head = ("HTTP/1.1 200 OK\r\nContent-Length:" + body.length
                + "\r\nContent-Type:text/xml\r\n"
                + "Data_Param:operation=cuLogin&session=7&sequence=42&\r\n\r\n").getBytes(GBK);
        ByteBuffer buf = ByteBuffer.allocate(head.length + body.length).put(head).put(body);
        HTTPMessage http = new HTTPMessage();
        http.parse(buf.array());
        MessageInfo msg = new MessageInfo();
        assertEquals(0, new Client().parseProtocol(msg, http));
        assertEquals("cuLogin", msg.operation);
        assertEquals(42, msg.seq);
        assertEquals(7, msg.session);
        assertEquals(body.length, msg.xmlLen);
        assertEquals("<r title=\"大门\"/>", msg.receiveXml);
        assertEquals("text/xml", msg.contentType);

        http = new HTTPMessage();
        // A head with no fields gives the defaults: sequence -1, operation unknown and an empty
        // body string, not null.
        http.parse("HTTP/1.1 200 OK\r\n\r\n".getBytes(GBK));
        msg = new MessageInfo();
        new Client().parseProtocol(msg, http);
        assertEquals(-1, msg.seq);
        assertEquals("unknown", msg.operation);
        assertEquals("", msg.receiveXml);

        http = new HTTPMessage();
        // Here Data_Param has no trailing ampersand, so the last pair, session=7, must still be
        // read.
        http.parse("HTTP/1.1 200 OK\r\nData_Param:operation=cuLogin&sequence=42&session=7\r\n\r\n"
                .getBytes(GBK));
        msg = new MessageInfo();
        new Client().parseProtocol(msg, http);
        assertEquals(42, msg.seq);
        assertEquals(7, msg.session);

        msg = new MessageInfo();
        // This String overload takes raw request-head text; with Content-Length 0 it still returns
        // 0 and an empty body.
        assertEquals(0, new Client().parseProtocol(msg, "POST http://:0/cuLogin HTTP/1.1\r\n"
                + "Content-Length:0\r\nContent-Type:text/xml\r\nHost:cms\r\n"
                + "Data_Param:operation=cuLogin&sequence=3&\r\n\r\n"));
        assertEquals(3, msg.seq);
        assertEquals("", msg.receiveXml);
    }

    @Test
    public void fileReplyGivesDevicesRightsAndChannels() {
        String dev = "<Device id=\"D1\" title=\"Gate\" channel=\"2\" rights=\"9001:1,2$9004:2\">"
                + "<Channel id=\"C1\" title=\"Left\" num=\"1\"/>"
                + "<Channel id=\"C2\" title=\"Right\" num=\"2\"/></Device>";
        MessageInfo msg = new MessageInfo();
        msg.operation = "cuGetFile";
        // D1 appears twice, yet the test expects four devices and two channels on D1. So a
        // repeated device id is not added again and its channels are not doubled.
        msg.receiveXml = "<Message>" + dev + dev
                + "<Device id=\"D2\" title=\"Hall\" channel=\"1\" rights=\"9004:1,5\"/>"
                + "<Device id=\"D3\" title=\"Yard\" channel=\"1\" rights=\"\"/>"
                + "<Device id=\"D4\" title=\"Roof\" channel=\"1\" rights=\"9001\"/></Message>";
        OrgBean org = new OrgBean();
        MonitorParser.Instance().parse(msg, org);

        assertEquals(4, org.getDevices().size());
        DeviceBean d1 = org.getDevices().get(0);
        assertEquals("Gate", d1.getTitle());
        assertEquals("11", d1.getVideoChannel());
        assertEquals("01", d1.getPtzChannel());
        assertEquals(2, d1.getChannels().size());
        ChannelBean right = d1.getChannels().get(1);
        assertEquals("D1$1", right.getCameraid());
        assertEquals("Right", right.getTitle());
        DeviceBean d2 = org.getDevices().get(1);
        assertEquals("0", d2.getVideoChannel());
        assertEquals("1", d2.getPtzChannel());
        // D4's rights entry has no colon; parsing it must not throw, and its video channel string
        // comes out as 0.
        assertEquals("0", org.getDevices().get(3).getVideoChannel());
    }

    /**
     * Writes one 160-byte record at the buffer's position. Source and type bytes are followed by
     * two zero bytes, then start and end ints at 4 and 8 and the name up to 76. Next come the
     * length, planId and ssId ints, the disk id up to 120, the file handle int, the device id up
     * to 156 and the channel int. position() skips the zero padding that allocate left.
     */
    private static void record(ByteBuffer b, int start, String name, String dev, int channel) {
        int base = b.position();
        b.put((byte) 1).put((byte) 2).put(new byte[2]).putInt(start).putInt(start + 60);
        b.put(name.getBytes(GBK)).position(base + 76);
        b.putInt(60).putInt(5).putInt(6);
        b.put("disk".getBytes(GBK)).position(base + 120);
        b.putInt(9).put(dev.getBytes(GBK)).position(base + 156);
        b.putInt(channel);
    }

    @Test
    public void recordReplyGivesFixedSizeRecords() {
        // 320 bytes hold exactly two records, written little-endian as the parser reads them.
        ByteBuffer b = ByteBuffer.allocate(320).order(ByteOrder.LITTLE_ENDIAN);
        record(b, 1000, "a.mp4", "D1", 0);
        // 0x01020304 has four different bytes, so a byte-order mismatch would change the value
        // read back.
        record(b, 0x01020304, "录像.mp4", "D2", 3);
        MessageInfo msg = new MessageInfo();
        msg.operation = "cuQueryRecord";
        msg.content = b.array();
        List<RecordBean> list = new ArrayList<RecordBean>();
        MonitorParser.Instance().parse(msg, list);

        assertEquals(2, list.size());
        RecordBean r = list.get(1);
        assertEquals(1, r.getSource());
        assertEquals(2, r.getType());
        assertEquals(0x01020304, r.getStartTime());
        assertEquals(0x01020304 + 60, r.getEndTime());
        assertEquals("录像.mp4", r.getName());
        assertEquals(60, r.getLength());
        assertEquals(5, r.getPlanId());
        assertEquals(6, r.getSsId());
        assertEquals("disk", r.getDiskId());
        assertEquals(9, r.getFileHandle());
        assertEquals("D2", r.getdevId());
        assertEquals(3, r.getchannelNo());
        assertEquals("a.mp4", list.get(0).getName());
    }
}
