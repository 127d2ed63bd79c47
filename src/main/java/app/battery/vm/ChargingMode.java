package app.battery.vm;

/** Charging mode: all, AC or DC. */
@SuppressWarnings("ALL")
public enum ChargingMode {
    /**
     * Declaration order fixes ordinal(): ALL is 0, AC is 1 and DC is 2.
     */
    ALL, AC, DC;
}
