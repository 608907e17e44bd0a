/*
 * Receives a request's body text on success or an error message on failure.
 */
package com.elvilia.labutil;

public interface ResponseCallback {

    void onSuccess(String response);

    void onFailure(String error);

}
