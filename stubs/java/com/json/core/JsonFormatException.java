/*
 * Stand-in for com.json.core's JsonFormatException (origin unknown; not served): the text is not a JSON
 * object.
 */
package com.json.core;

public class JsonFormatException extends Exception {

    public JsonFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
