/*
 * A cached thread pool runs each submitted request's send, reusing idle threads and creating new
 * ones as needed, so requests run in parallel with no order between them.
 */
package com.norrobex.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs HttpRequests on background threads.
 */
public class RequestManager {

    private static final RequestManager INSTANCE = new RequestManager();

    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "http-request");
        // Daemon threads, so a running request does not keep the JVM from exiting.
        thread.setDaemon(true);
        return thread;
    });

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public void submit(HttpRequest request) {
        executor.execute(request::send);
    }
}
