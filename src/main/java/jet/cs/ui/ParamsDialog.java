/*
 * Dialog for entering report parameters: the given Param objects become ParamDescs keyed by name
 * for ParamInputDialog, and after the dialog closes the edited descriptions can be read back as
 * prefixed request values or as Param objects. Value changes go to one GroupParameterChange that
 * every instance shares.
 */
package jet.cs.ui;

import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.swingviewer.ParamInputDialog;
import jet.cs.Param;
import jet.formula.ParamDesc;
import jet.util.JHelp;

public class ParamsDialog extends ParamInputDialog {
    
    /**
     * Static, so the locale set by the most recently built dialog applies to value changes in
     * every dialog.
     */
    private static GroupParameterChange paramChangeListener = new GroupParameterChange();
    
    public ParamsDialog(Frame parent, String title, Vector params, Vector addedGroupNames, boolean modal, Locale locale) {
        super(parent, toParamDescHashtable(params, locale), true, addedGroupNames, locale, paramChangeListener);
        paramChangeListener.setLocale(locale);
    }
    
    public boolean isCanceled() {
        // Canceled means neither OK nor Default was chosen.
        return !super.isOk() && !super.isDefault();
    }
    
    public Hashtable getParamValuesInHashtable() {
        Hashtable values = new Hashtable();
        Enumeration enumeration = super.getParamDescs().elements();
        while (enumeration.hasMoreElements()) {
            ParamDesc param = (ParamDesc)enumeration.nextElement();
            // A parameter named Year is stored as jrs.param$Year; Hashtable rejects null values,
            // so each value must be non-null.
            values.put("jrs.param$"+param.getName(), param.value);
        }
        return values;
    }
    
    public Vector getParamsVector() {
        Vector params = new Vector();
        Enumeration enumeration = super.getParamDescs().elements();
        while (enumeration.hasMoreElements()) {
            params.addElement(Param.parseFromParamDescToParam((ParamDesc)enumeration.nextElement()));
        }
        return params;
    }


    private static Hashtable toParamDescHashtable(Vector params, Locale locale) {
        Hashtable hashtable = new Hashtable();
        int size = params.size();
        for (int i=0; i<size; i++) {
            ParamDesc p = Param.toParamDesc(((Param)params.elementAt(i)), locale);
            // A later Param with the same name replaces the earlier one.
            hashtable.put(p.getName(), p);
        }
        return hashtable;
    }
    
    protected void onClickHelp() {
        JHelp.helpLink(30016);
    }
}
