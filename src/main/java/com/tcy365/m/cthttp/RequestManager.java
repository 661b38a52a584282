/*
 * Queues JsonRequests onto one worker thread and returns each result to its listener on the main
 * looper. sendAsyncRequest stamps every request with a rising sequence number. Task.compareTo uses
 * that number to keep arrival order within one priority level. The worker runs JsonRequest.execute
 * and turns status codes of 400 or more, and IOExceptions, into onFailure; everything else goes to
 * onResponse.
 */
package com.tcy365.m.cthttp;

import android.os.Handler;
import android.os.Looper;

import com.tcy365.m.cthttp.listener.BaseListener;
import com.tcy365.m.cthttp.request.JsonRequest;
import com.tcy365.m.cthttp.response.BaseResponse;

import java.io.IOException;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class RequestManager {
    private static final RequestManager instance = new RequestManager();

    // one sending thread; waiting requests are taken by priority, then in order of arrival
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<Runnable>(), r -> {
                Thread thread = new Thread(r, "cthttp");
                // A daemon thread does not keep the process alive on its own.
                thread.setDaemon(true);
                return thread;
            });
    /**
     * Ties are broken by this counter, so equal-priority requests run first in, first out.
     */
    private final AtomicLong sequence = new AtomicLong();

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return instance;
    }

    public void sendAsyncRequest(JsonRequest<?> request) {
        // execute queues the Task itself, which keeps it Comparable for the priority queue. A busy
        // worker is needed for ordering to apply, since the first task goes straight to a new
        // thread.
        executor.execute(new Task(request, sequence.getAndIncrement()));
    }

    private static void deliver(Runnable runnable) {
        // Every listener call happens on the main thread, in post order.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static class Task implements Runnable, Comparable<Task> {
        private final JsonRequest<?> request;
        private final long order;

        Task(JsonRequest<?> request, long order) {
            this.request = request;
            this.order = order;
        }

        @Override
        public void run() {
            final BaseListener listener = request.getListener();
            try {
                final BaseResponse response = request.execute();
                // A failed status still carries the response, whose body comes from the error
                // stream.
                if (response.statusCode >= 400) {
                    final IOException e = new IOException("HTTP " + response.statusCode);
                    deliver(() -> listener.onFailure(response.statusCode, e, response));
                } else {
                    deliver(() -> listener.onResponse(response));
                }
            } catch (final IOException e) {
                // Here no response exists, so the code is -1 and the response is null.
                deliver(() -> listener.onFailure(-1, e, null));
            }
        }

        @Override
        public int compareTo(Task other) {
            // Higher priority sorts first. For example, priority 5 against 1 returns -1, so 5 is
            // sent before 1.
            if (request.getPriority() != other.request.getPriority()) {
                return request.getPriority() > other.request.getPriority() ? -1 : 1;
            }
            return Long.compare(order, other.order);
        }
    }
}
