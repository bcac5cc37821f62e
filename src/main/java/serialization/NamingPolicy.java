package serialization;

/**
 * Field naming policies.
 */
public enum NamingPolicy {
    /**
     * Constant order fixes ordinal(), so reordering changes ordinal values.
     */
    NO_POLICY,
    IDENTITY,
    CAMEL_CASE,
    PASCAL_CASE,
    LOWER_CASE_WITH_UNDERSCORES,
}
