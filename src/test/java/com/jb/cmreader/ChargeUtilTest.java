/*
 * Checks the charge helpers without any network traffic. ChargeUtil.calcCrc is compared against
 * java.util.zip.CRC32, and buildChargeRequest is checked for its dependence on AppConfig.gg and
 * for the fields it puts in the query. RechargeRecordPage is checked for how it parses a JSON page
 * of recharge records. The request test sets static AppConfig fields and resets gg to null at the
 * end, so later tests start with no gg.
 */
package com.jb.cmreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norrobex.AppConfig;
import com.norrobex.StandInTest;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.zip.CRC32;

@RunWith(RobolectricTestRunner.class)
public class ChargeUtilTest extends StandInTest {

    @Test
    public void crcAndChargeRequest() throws Exception {
        CRC32 crc = new CRC32();
        crc.update("g^7&^@".getBytes());
        // calcCrc must equal a plain CRC32 over the fixed byte string fed to crc above, so any
        // change to how it joins its arguments breaks this.
        assertEquals(crc.getValue(), ChargeUtil.calcCrc("g", "", "7"));

        AppConfig.gg = null;
        // Without gg no request is built at all: the method returns null rather than a request
        // that lacks the field.
        assertNull(ChargeUtil.buildChargeRequest("9002", "3", "1", "Salt", "Three"));
        AppConfig.gg = "g1";
        AppConfig.versionName = "2.1.0";
        // The request is URL-decoded before the contains checks, so the expected parts are
        // compared in plain form; versionName 2.1.0 is expected as verid=210.
        String request = URLDecoder.decode(ChargeUtil.buildChargeRequest("9002", "3", "1", "Salt", "Three"), "UTF-8");
        for (String part : new String[] { "client_id=bookapp", "gg=g1", "chargeMode=1", "channel=bdbook", "verid=210",
                "bookname=Salt", "menuname=Three" }) {
            assertTrue(request, request.contains(part));
        }
        AppConfig.gg = null;
    }

    @Test
    public void rechargeRecordPageParsesRecords() throws Exception {
        RechargeRecordPage page = new RechargeRecordPage("{\"totalp\":2,\"list\":[{\"ggid\":1,\"price\":\"1250\","
                + "\"bookname\":\"Salt\",\"menuname\":\"Three\",\"addtime\":\"2024/03/07 14:05:00\",\"version\":\"1\",\"flag\":0}]}");
        assertEquals(2, page.getTotalPages());
        // The price string is read in hundredths: 1250 becomes 12.5 yuan.
        assertEquals(12.5f, page.getRecords().get(0).getPriceYuan(), 0f);
        // The add time is cut down to month-day hour:minute.
        assertEquals("03-07 14:05", page.getRecords().get(0).getFormattedAddTime());
        // An empty list gives null records, not an empty list, while a page with no list key
        // throws JSONException.
        assertNull(new RechargeRecordPage("{\"totalp\":0,\"list\":[]}").getRecords());
        try {
            new RechargeRecordPage("{\"totalp\":1}");
            throw new AssertionError("no list accepted");
        } catch (JSONException expected) {
        }
    }
}
