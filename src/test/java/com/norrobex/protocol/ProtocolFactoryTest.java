/*
 * Checks how ProtocolFactory maps a message code to an object. Each listed reply code builds a
 * class named after the code from a JSON byte payload, and five codes build shared response
 * classes instead. A code with no class throws. Control codes in the 30001 range read their fields
 * from a DataInputStream, and the reply codes are refused there. An empty payload or a null stream
 * yields null rather than an object.
 */
package com.norrobex.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.norrobex.protocol.message.control.ControlMessage30001;
import com.norrobex.protocol.message.control.ControlMessage30002;
import com.norrobex.protocol.message.control.ControlMessage30003;
import com.norrobex.protocol.response.common.AvatarListResponse;
import com.norrobex.protocol.response.common.CommonResponse;
import com.norrobex.protocol.response.common.GradeDetailResponse;
import com.norrobex.protocol.response.common.GradeInfoResponse;
import com.norrobex.protocol.response.model.CommentListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ProtocolFactoryTest {

    /** One payload that every reply class accepts. */
    private static final byte[] PAYLOAD = ("{\"avatars\":[],\"command\":1,\"state\":1,\"score\":0,"
            + "\"levelscore\":0,\"scoretonext\":0,\"levels\":[],\"comments\":[],\"hotcomments\":[]}")
            .getBytes(StandardCharsets.UTF_8);

    @Test
    public void everyListedCodeYieldsItsClass() throws Exception {
        // Reply codes expected to have a class named ReplyMessage followed by the code; 20014 is
        // left out because it must throw, and 20024, 20025, 20034, 20035 and 20038 are checked
        // against shared classes below.
        int[] replies = {20001, 20002, 20003, 20004, 20005, 20006, 20007, 20008, 20009, 20010, 20011,
                20012, 20013, 20015, 20017, 20018, 20019, 20020, 20021, 20022, 20023, 20028, 20029,
                20033, 20036, 20037};
        for (int code : replies) {
            // Comparing simple names avoids importing every reply class, e.g. code 20007 must
            // produce a class named ReplyMessage20007.
            assertEquals("ReplyMessage" + code, ProtocolFactory.create(code, PAYLOAD).getClass().getSimpleName());
        }
        assertEquals(AvatarListResponse.class, ProtocolFactory.create(20024, PAYLOAD).getClass());
        assertEquals(CommonResponse.class, ProtocolFactory.create(20025, PAYLOAD).getClass());
        assertEquals(GradeDetailResponse.class, ProtocolFactory.create(20034, PAYLOAD).getClass());
        assertEquals(GradeInfoResponse.class, ProtocolFactory.create(20035, PAYLOAD).getClass());
        assertEquals(CommentListResponse.class, ProtocolFactory.create(20038, PAYLOAD).getClass());
    }

    @Test
    public void unlistedCodeThrows() {
        try {
            // 20014 lies between listed codes but has no class, so any exception counts as a pass.
            ProtocolFactory.create(20014, PAYLOAD);
            fail("an unlisted code");
        } catch (Exception expected) {
            // unknown code
        }
        try {
            // The stream overload accepts only control codes, so a valid reply code still throws
            // even though the stream holds a readable text.
            ProtocolFactory.create(20002, stream("x"));
            fail("a reply code from a stream");
        } catch (Exception expected) {
            // the stream form takes control codes only
        }
    }

    @Test
    public void emptyPayloadGivesNullAndControlMessagesReadTheStream() throws Exception {
        // A zero-length payload gives null even for a code that has a class.
        assertNull(ProtocolFactory.create(20002, new byte[0]));
        assertNull(ProtocolFactory.create(30001, (DataInputStream) null));
        // One stream is shared by the three calls, so each control message must consume only its
        // own text for the next one to start at the right place.
        DataInputStream in = stream("one", "two", "three");
        assertEquals(ControlMessage30001.class, ProtocolFactory.create(30001, in).getClass());
        assertEquals(ControlMessage30002.class, ProtocolFactory.create(30002, in).getClass());
        assertEquals(ControlMessage30003.class, ProtocolFactory.create(30003, in).getClass());
        // Zero bytes left proves the three messages together read everything, with nothing skipped
        // and nothing left over.
        assertEquals(0, in.available());
    }

    /** Length-prefixed UTF-8 texts, as control messages come on the wire. */
    private static DataInputStream stream(String... texts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (String text : texts) {
            byte[] b = text.getBytes(StandardCharsets.UTF_8);
            // writeInt puts a 4-byte big-endian length before the bytes, e.g. "one" becomes 00 00
            // 00 03 followed by its three UTF-8 bytes.
            out.writeInt(b.length);
            out.write(b);
        }
        return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }
}
