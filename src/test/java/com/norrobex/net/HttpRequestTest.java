/*
 * Checks that an HttpRequest built with 1 reports to its callback as error followed by finish once
 * executed, and never as data or no-network.
 */
package com.norrobex.net;

import static org.junit.Assert.assertEquals;

import com.norrobex.StandInTest;
import com.norrobex.protocol.response.BaseResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest extends StandInTest {

    @Test
    public void refusedRequestIsAnError() {
        // Callbacks may fire off the test thread while waitFor reads the list, so a thread-safe
        // list is used.
        List<String> events = new CopyOnWriteArrayList<>();
        HttpRequest request = new HttpRequest(1);
        request.setCallback(new RequestCallback() {
            public void error(HttpRequest r) {
                events.add("error");
            }

            public void finish(HttpRequest r) {
                events.add("finish");
            }

            public void handleData(HttpRequest r, BaseResponse response) {
                events.add("data");
            }

            public boolean isRecycle() {
                return false;
            }

            public void notNetConnection(HttpRequest r) {
                events.add("noNet");
            }
        });
        request.execute();
        waitFor(() -> events.contains("finish"));
        // Comparing whole lists checks both order and absence: error must precede finish, and no
        // data or noNet event may appear.
        assertEquals(List.of("error", "finish"), events);
    }
}
