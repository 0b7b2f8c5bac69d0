/*
 * Runtime retention is what lets the annotation be read by reflection while the app runs. Only
 * fields may carry it.
 */
package com.evrinex.enviromonitor.api.request.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks how a field of a request params class is sent; read by reflection when the request is
 * built.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EntityAnnotation {

    EntityType getType();

    /**
     * One of these values is chosen per annotated field, and IGNORE keeps a field out of the
     * request.
     */
    enum EntityType {
        IGNORE, STRING_BODY, FILE_BODY, URL_BODY, JSON_BODY
    }
}
