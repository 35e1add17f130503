/*
 * Turns string keys such as "sides_duplex" into standard javax.print attribute values, using a
 * ListResourceBundle whose contents are a fixed key-to-value table. translate looks a key up and
 * keeps the result, and getAttribute returns it, so a caller alternates the two calls for each
 * key.
 */
package jet.export.print;

import java.util.ListResourceBundle;

import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.SheetCollate;
import javax.print.attribute.standard.Sides;

/**
 * Maps attribute keys to the standard javax.print attribute values.
 */
class PrintAttributeTranslate extends ListResourceBundle {
    /**
     * Keys are lowercase and matched case-sensitively; each value is a ready-made javax.print
     * attribute instance.
     */
    private static final Object[][] ATTRIBUTE_CONTENTS = {

            /** Print tray for media */
            {"tray_manual", MediaTray.MANUAL},
            {"tray_bottom", MediaTray.BOTTOM},
            {"tray_envelope", MediaTray.ENVELOPE},
            {"tray_large_capacity", MediaTray.LARGE_CAPACITY},
            {"tray_main", MediaTray.MAIN},
            {"tray_middle", MediaTray.MIDDLE},
            {"tray_side", MediaTray.SIDE},
            {"tray_top", MediaTray.TOP},

            /** Orientation requested */
            {"orientation_landscape", OrientationRequested.LANDSCAPE},
            {"orientation_portrait", OrientationRequested.PORTRAIT},
            {"orientation_reverse_landscape", OrientationRequested.REVERSE_LANDSCAPE},
            {"orientation_reverse_portrait", OrientationRequested.REVERSE_PORTRAIT},

            /** Chromaticity */
            {"chromaticity_color", Chromaticity.COLOR},
            {"chromaticity_monochrome", Chromaticity.MONOCHROME},

            /** Print quality */
            {"quality_draft", PrintQuality.DRAFT},
            {"quality_high", PrintQuality.HIGH},
            {"quality_normal", PrintQuality.NORMAL},

            /** Sides */
            {"sides_duplex", Sides.DUPLEX},
            {"sides_one_sided", Sides.ONE_SIDED},
            {"sides_tumble", Sides.TUMBLE},

            /** Sheet collate */
            {"sheetcollate_collated", SheetCollate.COLLATED},
            {"sheetcollate_uncollated", SheetCollate.UNCOLLATED}

    };


    private Object translated;

    public Object[][] getContents() {
        return ATTRIBUTE_CONTENTS;
    }

    /**
     * handleGetObject reads only this bundle's own table, so an unknown key stores null instead of
     * throwing as getObject would. A null or empty argument leaves the previous result in place.
     */
    public void translate(String attribute) {
        if(attribute != null && attribute.length() > 0) {
            translated = handleGetObject(attribute);
        }
    }

    /**
     * Returns the value from the most recent translate, or null before any lookup.
     */
    public Object getAttribute() {
        return translated;
    }

}
