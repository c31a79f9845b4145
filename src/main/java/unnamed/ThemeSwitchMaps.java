/*
 * Builds lookup tables that turn an enum ordinal into a small case number, so code switching on a
 * Theme can index the public array by that theme's ordinal.
 */
package unnamed;

import org.readium.r2.navigator.preferences.Theme;

public abstract class ThemeSwitchMaps {
    public static final int[] $SwitchMap$org$readium$r2$navigator$preferences$Theme;

    static {
        // LIGHT, DARK and SEPIA get cases 1 to 3, and any other theme keeps 0; if DARK has ordinal
        // 1, entry 1 holds 2.
        int[] themeMap = new int[Theme.values().length];
        // Each entry has its own try so a constant absent at run time is skipped rather than
        // failing class setup.
        try {
            themeMap[Theme.LIGHT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            themeMap[Theme.DARK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            themeMap[Theme.SEPIA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$readium$r2$navigator$preferences$Theme = themeMap;
        // Case map by ordinal; built but not stored
        int[] kindMap = new int[OptionKind.values().length];
        try {
            // Indices 1 to 6 get cases 1 to 6, then 8 to 13 get 7 to 12, while 0 and 7 stay 0.
            kindMap[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            kindMap[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            kindMap[3] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            kindMap[4] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            kindMap[5] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            kindMap[6] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            kindMap[8] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            kindMap[9] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            kindMap[10] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            kindMap[11] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            kindMap[12] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            kindMap[13] = 12;
        } catch (NoSuchFieldError e) {}
    }
}
