/*
 * Lists five field naming policies in a fixed order.
 */
package io.realm.annotations;

/**
 * Field naming policies.
 */
public enum RealmNamingPolicy {
    NO_POLICY,
    IDENTITY,
    CAMEL_CASE,
    PASCAL_CASE,
    LOWER_CASE_WITH_UNDERSCORES,
}
