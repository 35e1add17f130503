/*
 * Holds the parts of one summary reference in public fields that callers read and write directly.
 */
package jet.formula;

/**
 * Describes a summary a formula reads: the field summarized, the group it is summarized in and the
 * kind of summary.
 */
public class AggDesc
{
    public String fieldname;

    public String groupname;

    public int aggCode;

    // name of a special summary function, null for none; FormulatoJava writes it into the
    // generated source as it is, so there it is held as a Java string literal
    public String specFunc;

    /**
     * No constructor sets it; only setDynamicSummary changes it.
     */
    private boolean dynamicSummary = false;

    public AggDesc(String fieldname, String groupname, int aggCode)
    {
        // No special function.
        this(fieldname, groupname, aggCode, null);
    }

    public AggDesc(String fieldname, String groupname, int aggCode,
            String specFunc)
    {
        this.fieldname = fieldname;
        this.groupname = groupname;
        this.aggCode = aggCode;
        this.specFunc = specFunc;
    }

    /**
     * Whether the summary was inserted while the report ran rather than defined in it.
     */
    public boolean isDynamicSummary()
    {
        return dynamicSummary;
    }

    public void setDynamicSummary(boolean b)
    {
        dynamicSummary = b;
    }
}
