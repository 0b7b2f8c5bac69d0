/*
 * Holds an operation code and an optional typed payload behind the IOperation contract; both are
 * fixed at construction, so a subclass only chooses which code and which data it passes up.
 */
package com.evrinex.enviromonitor.repository.operations;

/**
 * An operation code with its payload. A null payload makes the operation data-less.
 */
public abstract class Operation<T> implements IOperation {

    private final int operationCode;
    private final T operationData;

    protected Operation(final int operationCode, final T operationData) {
        this.operationCode = operationCode;
        this.operationData = operationData;
    }

    @Override
    public boolean hasData() {
        return operationData != null;
    }

    @Override
    public int getOperationCode() {
        return operationCode;
    }

    @Override
    public T getOperationData() {
        return operationData;
    }
}
