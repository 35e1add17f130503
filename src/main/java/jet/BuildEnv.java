/*
 * Package-private constants, a build label and a release date, made when the class loads.
 */
package jet;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Facts of this build, for the version text.
 */
class BuildEnv {
    static final String internalBuildLable = "840";

    static final Date releaseDate = new GregorianCalendar(2007, 0, 1).getTime();
}
