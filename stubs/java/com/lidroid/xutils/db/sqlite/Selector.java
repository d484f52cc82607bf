// Stand-in for xUtils 2's Selector: names the entity class (and so the table) a DbUtils
// query reads from. Only the plain "whole table" form is supported.
package com.lidroid.xutils.db.sqlite;

public class Selector {

    private final Class<?> entityType;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        if (entityType == null) {
            throw new IllegalArgumentException("entityType == null");
        }
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }
}
