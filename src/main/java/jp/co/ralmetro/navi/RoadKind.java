package jp.co.ralmetro.navi;

/**
 * Route type
 */
public enum RoadKind {
    /** Type not specified */
    NONE,
    /** Regular road */
    REGULARROAD,
    /** Ferry route */
    FERRY,
    /** Highway */
    HIGHWAY,
    /** City highway */
    CITYHIGHWAY,
    /** Toll road */
    TOLLROAD,
    /** Intercity highway */
    INTERCITYHIGHWAY,
    /** Tunnel */
    TUNNEL,
    /** Unknown roads */
    UNKNOWN,
    /** Route types other than defined roads */
    OTHER;
}
