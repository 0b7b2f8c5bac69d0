/*
 * Defines the parts of a call separately, so the request can place each one itself: the body map,
 * the path ids, the query string and a flag with its Authorization value.
 */
package com.evrinex.enviromonitor.api.request;

import java.util.Map;

/**
 * Data of one REST call: the form body, the ids filled into the path, the query appended to a GET
 * and the Authorization header.
 */
public interface RequestParams {

    Map<String, String> toParamMap();

    String[] toAppendedId();

    String toAppendedParams();

    boolean isBasicAuth();

    String getBasicAuth();
}
