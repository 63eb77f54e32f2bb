package com.amazon.device.ads;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * HttpResponseReader encapsulates logic for reading an HTTP response from an InputStream.
 */
class HttpResponseReader {

    private static final String logTag = HttpResponseReader.class.getSimpleName();

    private final InputStream inputStream;

    private boolean logBody = false;
    private String logPrefix = logTag;

    /**
     * Constructs an HttpResponseReader for a given InputStream.
     * @param inputStream
     * 		  The InputStream to read from.
     */
    HttpResponseReader(final InputStream inputStream) {
        this.inputStream = inputStream;
    }

    /**
     * Reads the contents of the InputStream as a JSONObject.
     *
     * @return The contents of the stream as a JSONObject.
     */
    public final JSONObject readJson() {
    	// Reads the whole stream into memory before parsing, so the full body is available for
    	// logging.
    	final String body = StringUtils.readStream(inputStream);
    	
    	if (logBody) {
    		// The body is logged only after setLogBody(true).
    		AdLog.debugFormat(logPrefix, "Response Body: %s", body);
    	}
    	
        return JsonUtils.parseObject(body);
    }
    
    /**
     * Sets a prefix that will be added to log statements.
     * 
     * @param prefix
     * 		  The prefix to add.
     */
    public final void setLogPrefix(final String prefix) {
    	// Each call starts again from logTag rather than adding to the previous prefix. For
    	// example "req" gives "HttpResponseReader req", and null restores the bare tag.
    	if (prefix == null) {
    		logPrefix = logTag;
    	} else {
    		logPrefix = logTag + " " + prefix;
    	}
    }
    
    /**
     * Sets whether or not to log the response body.
     * 
     * @param logBody
     * 		  true to log the body, false otherwise.
     */
    public final void setLogBody(final boolean logBody) {
    	this.logBody = logBody;
    }
}
