package app.battery.vm;

/**
 * Time periods for statistics.
 */
@SuppressWarnings("ALL")
public enum StatsPeriod {
    /**
     * Declaration order fixes ordinal(), from TODAY at 0 to ALL at 4.
     */
    TODAY,
    WEEK,
    MONTH,
    YEAR,
    ALL;
}
