package com.evrinex.enviromonitor.database.domain;

/**
 * Base of the table models; each model names its table and columns and builds its CREATE
 * statement
 */
public abstract class AbstractModel {
}
