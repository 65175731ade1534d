package com.ralvirex.premiumapp3.feed;

import com.ralvirex.premiumapp3.feeddata.BaseResult;
import com.ralvirex.premiumapp3.utils.Tasks;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;

import app.events.index.UrlConstants;

/**
 * A request to the operator's server and, once it has ended, its answer: the object posted on the
 * event bus. The request is the subclass's own (non-transient) fields; the answer is read into
 * payload, a P from JSON.
 */
public abstract class Feed<P> {
    public Tasks.State state;
    public P payload;

    /** Where the request goes: the server's address and the feed's name. */
    public String url() {
        // The class's simple name is the endpoint, so renaming a subclass changes the address it
        // calls.
        return UrlConstants.getBASE_URL() + getClass().getSimpleName();
    }

    /** The request body, sent as JSON; null sends a plain GET. */
    public Object request() {
        // The feed itself is sent, which is why fields kept out of the request are transient.
        return this;
    }

    /** Whether a successful answer to this request starts a session (Login, Register). */
    public boolean startsSession() {
        return false;
    }

    /**
     * Reads the answer (HTTP status code and body) on the worker thread; true when the server did
     * what was asked. Subclasses that keep more of the answer than the payload override this.
     */
    @SuppressWarnings("unchecked")
    public boolean read(int code, InputStream in) {
        // P is taken from the direct superclass, so a feed that extends another feed fails this
        // cast.
        java.lang.reflect.Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        payload = (P) Tasks.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type);
        return code < 300 && (!(payload instanceof BaseResult) || ((BaseResult) payload).isSuccess());
    }
}
