/*
 * Declares a single in-place copy method for types that refresh an existing instance instead of
 * replacing it.
 */
package com.evrinex.enviromonitor.domain;

/**
 * Copies every field of another instance into this one, so holders of this instance see the new
 * values
 */
public interface Copy<T> {

    void copy(T from);
}
