package com.ralvirex.premiumapp3.utils;

import android.os.AsyncTask;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralvirex.premiumapp3.feed.Feed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.events.EventBus;
import app.events.index.UrlConstants;

/**
 * The request layer the feeds run on. A feed is one JSON request to the operator's booking server
 * (UrlConstants.getBASE_URL() followed by the feed's class name), sent off the main thread as an
 * AsyncTask with the session token. When it ends, the feed itself, now holding its state and
 * payload, is posted on the event bus from the main thread. A task its caller cancels posts
 * nothing.
 */
public final class Tasks {
    /** How a request ended: SUCCESS, or one of the two failures. */
    public enum State {
        /** The server did what was asked. */
        SUCCESS,
        /** The server answered but refused (an error status, or Info.Status "ERROR"). */
        ERROR,
        /** No usable answer: no connection, a time-out or an unreadable reply. */
        CANCEL
    }

    /** The version this client reports to the server, which may ask for an upgrade at login. */
    public static final String APP_VERSION = "33.3.16.508";

    /** The session token handed out by Login or Register, sent with every request. */
    public static String token;

    /**
     * The last request the server refused for want of a session. It is sent again once the next
     * Login or Register succeeds, unless it is cleared first.
     */
    public static Feed<?> pendingTask;

    /** JSON of a request: the feed's own fields, without the state and payload of its base. */
    private static final Gson REQUEST_GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Only fields declared directly on Feed are dropped; a field of any other superclass
            // between Feed and the request class is still serialised.
            return f.getDeclaringClass() == Feed.class;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    /**
     * Unlike REQUEST_GSON, this one skips no fields.
     */
    public static final Gson GSON = new Gson();

    private Tasks() {
    }

    public static boolean hasToken() {
        // An empty token counts as none, so no Token header is sent for it.
        return token != null && !token.isEmpty();
    }

    /** Whether requests that need a session can be sent now. */
    public static boolean isReady() {
        return hasToken();
    }

    /** What a request task hands back: the feed and how its request ended. */
    public static final class Result<T> {
        public final T feed;
        public final State state;

        Result(T feed, State state) {
            this.feed = feed;
            this.state = state;
        }
    }

    /** Sends the feed's request off the main thread and posts the feed when it ends. */
    public static <F extends Feed<?>> AsyncTask<Void, Void, Result<F>> execute(final F feed) {
        AsyncTask<Void, Void, Result<F>> task = new AsyncTask<Void, Void, Result<F>>() {
            @Override
            protected Result<F> doInBackground(Void... voids) {
                // Runs on a pool thread. send turns IOExceptions and RuntimeExceptions into
                // CANCEL, so a failed exchange still reaches onPostExecute.
                return new Result<>(feed, send(feed));
            }

            @Override
            protected void onPostExecute(Result<F> result) {
                // The state is set on the main thread before posting, so subscribers see how the
                // request ended.
                feed.state = result.state;
                EventBus.post(feed);
                // Only a successful Login or Register that left a token sends the refused request
                // again, and only once. It is cleared first, so a new refusal can store it afresh.
                if (feed.startsSession() && result.state == State.SUCCESS && hasToken() && pendingTask != null) {
                    Feed<?> pending = pendingTask;
                    pendingTask = null;
                    Tasks.execute(pending);
                }
            }
        };
        // THREAD_POOL_EXECUTOR lets requests run side by side; plain execute() would queue them
        // one at a time on the serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /** One HTTP exchange, on the worker thread: the feed reads its own answer. */
    static State send(Feed<?> feed) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(feed.url()).openConnection();
            // 15 s to connect and 30 s for each read; running out of either raises an IOException,
            // which ends as CANCEL.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("AppVersion", APP_VERSION);
            if (hasToken()) {
                connection.setRequestProperty("Token", token);
            }
            Object request = feed.request();
            // A null request is sent as a GET with no body; otherwise the request goes as a POST
            // of UTF-8 JSON.
            if (request != null) {
                byte[] body = REQUEST_GSON.toJson(request).getBytes(StandardCharsets.UTF_8);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // Closing the stream before getResponseCode finishes the body.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            // The feed is kept for a later retry, but its answer is still read and reported now; a
            // later 401 replaces the kept feed.
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                pendingTask = feed;
            }
            // From 400 up, the answer body comes from the error stream.
            try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                return feed.read(code, in) ? State.SUCCESS : State.ERROR;
            }
        } catch (IOException | RuntimeException e) {
            // RuntimeExceptions are caught too, so a reader that throws ends as CANCEL instead of
            // a crashed worker.
            return State.CANCEL;
        } finally {
            // Runs on every path, including after the return inside the try.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
