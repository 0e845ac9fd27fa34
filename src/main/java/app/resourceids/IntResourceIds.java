/*
 * Holds three fixed int resource ids, which are compiled into callers as compile-time constants.
 */
package app.resourceids;

/**
 * Resource ids.
 */
public final class IntResourceIds {

    public static final int firstId = 2131427330;
    public static final int secondId = 2131427354;
    public static final int thirdId = 2131427368;


}
