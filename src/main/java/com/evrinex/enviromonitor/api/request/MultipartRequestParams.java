/*
 * Contract for parameter objects that can turn themselves into a multipart entity.
 */
package com.evrinex.enviromonitor.api.request;

import org.apache.http.entity.mime.MultipartEntity;

interface MultipartRequestParams {

    MultipartEntity toMultipartEntity();

}
