/*
 * Pairs an id with a WLNode so both reach operation 2025 as one data value; nothing checks that
 * either one is non-null.
 */
package com.evrinex.enviromonitor.repository.dto;

import com.evrinex.enviromonitor.domain.dto.WLNode;

/**
 * A node created on the server, stored under its did.
 */
public class SaveNode {

    private final String id;
    private final WLNode node;

    public SaveNode(String id, WLNode node) {
        this.id = id;
        this.node = node;
    }

    public String getId() {
        return id;
    }

    public WLNode getNode() {
        return node;
    }
}
