/*
 * Turns a parameter value change into a refreshed list of parameter descriptions: ParamsTookit
 * asks the server's parameter engine for the report parameters that follow from the new value, and
 * each result becomes a ParamDesc in the stored locale.
 */
package jet.cs.ui;

import java.util.Locale;
import java.util.Vector;

import jet.cs.Param;
import jet.util.ParameterChangedListener;

class GroupParameterChange implements ParameterChangedListener {
    
    private Locale locale = Locale.getDefault();
    
    public void setLocale(Locale locale) {
        // A null locale falls back to the JVM default.
        if (locale == null) {
            this.locale = Locale.getDefault();
        } else {
            this.locale = locale;
        }
    }
    
    public Vector paramValueChanged(String paramName, String paramValue) {
        Vector params = ParamsTookit.getReportParamsFromEngine(paramName, paramValue);
        int size = params.size();
        if (size > 0) {
            Vector paramDescsVector = new Vector();
            for (int i=0; i<size; i++) {
                paramDescsVector.addElement(Param.toParamDesc((Param)params.elementAt(i), locale));
            }
            return paramDescsVector;
        }
        return new Vector();
    }
}
