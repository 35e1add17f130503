/*
 * Compiles and runs classes generated by FormulatoJava and checks the type errors it raises while
 * building them. generatedFormulasCompileAndRun reuses the Sales class of FormulaExample, and the
 * other tests build their own classes the same way. Each calls FormulaClass first, emits each
 * formula body, sizes the pools in maxtmpcnt and declares fields and temporaries. It then
 * schedules the formulas in the order that gives their schedule index and closes with CodeEnd.
 * Each compiled instance is given a record and parameters and run through schedule.
 */
package jet.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.Stack;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDouble;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;

import org.junit.Test;

public class FormulatoJavaTest
{
    @Test
    public void generatedFormulasCompileAndRun() throws Exception
    {
        JavaFormula f = FormulaExample.compile("Sales", FormulaExample.translate());
        f.rec = FormulaExample.record(new DbDouble(19.5), new DbBigInt(12));
        f.params.put("Rate", new DbDouble(2));
        // Amount is 19.5 times 2, that is 39.0, compared with no tolerance.
        assertEquals(39.0, ((DbDouble) f.schedule(0)).value, 0);
        // the global is set to 0 once, then counts the calls
        assertEquals(1, ((DbBigInt) f.schedule(1)).value);
        assertEquals(2, ((DbBigInt) f.schedule(1)).value);

        // A DbDouble built without a value is null, so Amount gives null. Qty 5 is not above 10,
        // so Bonus returns 0 even though its count is still incremented before the test.
        f.rec = FormulaExample.record(new DbDouble(), new DbBigInt(5));
        assertTrue(f.schedule(0).bNull);
        assertEquals(0, ((DbBigInt) f.schedule(1)).value);
        f.rec = FormulaExample.record(new DbDouble(19.5), new DbBigInt(5));
        // Without the Rate parameter, Amount also gives null.
        f.params.remove("Rate");
        assertTrue(f.schedule(0).bNull);
    }

    @Test
    public void typeErrorsAreRefusedWithTheirMessages()
    {
        // No output stream is given; only the checks made by ADD and assign are exercised.
        FormulatoJava fj = new FormulatoJava("Check", null);
        // Type 6 is a date, so adding a string to it is refused.
        SymbolInfo date = FormulaExample.ghost("Day", 6, 0, 2);
        try
        {
            fj.ADD(date, fj.fromString("a"));
            fail();
        }
        catch (Exception e)
        {
            assertEquals("Cannot add String to Date.", e.getMessage());
        }
        try
        {
            // A number value cannot go into an integer temporary.
            fj.assign(FormulaExample.temp(1, 0), fj.fromDouble(1.5));
            fail();
        }
        catch (Exception e)
        {
            assertEquals("Type mismatch: Number is given where Integer is expected.",
                    e.getMessage());
        }
        try
        {
            // A constant is not a variable, so it cannot be the target of an assignment.
            fj.assign(fj.fromLong(1), fj.fromLong(2));
            fail();
        }
        catch (Exception e)
        {
            assertEquals("Only a variable can be assigned a value.", e.getMessage());
        }
    }

    // Tail: select case @Qty == 12: return @Name[1 to end] default: return @Name
    // Half: return @Qty \ ?Div; Power: return @Qty ^ ?Div; Div a currency
    @Test
    public void stringSliceSelectAndArithmeticWithCurrencyRun() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Tail, Half and Power are emitted into one class named Mended and scheduled as 0, 1 and
        // 2.
        FormulatoJava fj = new FormulatoJava("Mended", new PrintStream(out, true, "UTF-8"));
        fj.FormulaClass();

        fj.setFormulaName("Tail");
        VarRegisterTable st = new VarRegisterTable();
        st.ghostFields.put("Name", FormulaExample.ghost("Name", 5, 0, 2));
        st.ghostFields.put("Qty", FormulaExample.ghost("Qty", 1, 0, 2));
        Vector body = new Vector();
        Stack operands = new Stack();
        operands.push(FormulaExample.ghost("Name", 5, 0, 2));
        // The slice of Name is computed before the select and kept in string temporary t1; for
        // "abcd" it gives "bcd".
        SymbolInfo tail = fj.slice(FormulaExample.ghost("Name", 5, 0, 2), fj.fromLong(1),
                fj.fromLong(0), 4);
        fj.addAssignment(operands, fj.assign(FormulaExample.temp(5, 1), tail), body);
        // The select on Qty has one case, Qty equal to 12, and a default. Each case ends with
        // endCaseStatement, and endSelectStatement closes the select.
        fj.beginSelectStatement(FormulaExample.ghost("Qty", 1, 0, 2), body);
        fj.buildCaseStatement("case", fj.compare(FormulaExample.ghost("Qty", 1, 0, 2),
                FormulatoJava.CMPE, fj.fromLong(12)), body, false);
        fj.addAssignment(new Stack(), fj.RETURN(FormulaExample.temp(5, 1)), body);
        fj.endCaseStatement(body, true);
        fj.buildCaseStatement("default", null, body, true);
        fj.addAssignment(new Stack(), fj.RETURN(FormulaExample.ghost("Name", 5, 0, 2)), body);
        fj.endCaseStatement(body, true);
        fj.endSelectStatement(body);
        fj.emitFormula(new Vector(), body, st, "Tail");

        fj.setFormulaName("Half");
        st = new VarRegisterTable();
        st.ghostFields.put("Qty", FormulaExample.ghost("Qty", 1, 0, 2));
        st.ghostFields.put("Div", FormulaExample.ghost("Div", 3, 0, 7));
        body = new Vector();
        // Dividing an integer by a currency yields a currency, stored in t1 of pool 3, because
        // host 0 there is taken by Div.
        SymbolInfo quotient = fj.IntegerDivide(FormulaExample.ghost("Qty", 1, 0, 2),
                FormulaExample.ghost("Div", 3, 0, 7));
        fj.addAssignment(new Stack(), fj.assign(FormulaExample.temp(3, 1), quotient), body);
        fj.addAssignment(new Stack(), fj.RETURN(FormulaExample.temp(3, 1)), body);
        fj.emitFormula(new Vector(), body, st, "Half");

        fj.setFormulaName("Power");
        st = new VarRegisterTable();
        st.ghostFields.put("Qty", FormulaExample.ghost("Qty", 1, 0, 2));
        st.ghostFields.put("Div", FormulaExample.ghost("Div", 3, 0, 7));
        body = new Vector();
        SymbolInfo power = fj.Exponentiation(FormulaExample.ghost("Qty", 1, 0, 2),
                FormulaExample.ghost("Div", 3, 0, 7));
        fj.addAssignment(new Stack(), fj.assign(FormulaExample.temp(3, 1), power), body);
        fj.addAssignment(new Stack(), fj.RETURN(FormulaExample.temp(3, 1)), body);
        fj.emitFormula(new Vector(), body, st, "Power");

        // The pool sizes are integer 1 for Qty, currency 2 for Div and t1, and string 2 for Name
        // and t1; no boolean is used.
        fj.maxtmpcnt[1] = 1;
        fj.maxtmpcnt[3] = 2;
        fj.maxtmpcnt[5] = 2;
        fj.declareField();
        // The table is empty since no formula declares a global.
        fj.declareTempVar(new java.util.Hashtable());
        Vector formulas = new Vector();
        formulas.addElement(new JetRptFormula("Tail", true, null));
        formulas.addElement(new JetRptFormula("Half", true, null));
        formulas.addElement(new JetRptFormula("Power", true, null));
        fj.schedule(formulas);
        fj.CodeEnd();

        JavaFormula f = FormulaExample.compile("Mended", out.toString("UTF-8"));
        DbRecordModel model = new DbRecordModel(new DbColDesc[] {
                new DbColDesc("Name", Types.VARCHAR, 10, 0),
                new DbColDesc("Qty", Types.BIGINT, 10, 0) });
        f.rec = new Record(model, new DbValue[] { new DbChar("abcd"), new DbBigInt(12) });
        // Div is the currency value 5.
        f.params.put("Div", new fCurrency(new BigDecimal("5")));
        assertEquals("bcd", ((DbChar) f.schedule(0)).value);
        // 12 \ 5 truncates to 2, and 12 ^ 5 is 248832.
        assertEquals(new BigDecimal("2"), ((fCurrency) f.schedule(1)).value);
        assertEquals(248832, ((fCurrency) f.schedule(2)).value.intValue());
        f.rec = new Record(model, new DbValue[] { new DbChar("abcd"), new DbBigInt(5) });
        // Qty 5 misses the case, so the default returns the whole name.
        assertEquals("abcd", ((DbChar) f.schedule(0)).value);
        // 14 \ 5 = 2.8 is truncated like every integer division
        f.rec = new Record(model, new DbValue[] { new DbChar("abcd"), new DbBigInt(14) });
        assertEquals(new BigDecimal("2"), ((fCurrency) f.schedule(1)).value);
    }

    // Count: t = 0; while (t < 2) t = t + 1; while (t < 5) t = t + 1; return t
    @Test
    public void siblingLoopsCompileAndRun() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FormulatoJava fj = new FormulatoJava("Loops", new PrintStream(out, true, "UTF-8"));
        fj.FormulaClass();
        fj.setFormulaName("Count");
        Vector body = new Vector();
        fj.addAssignment(new Stack(), fj.assign(FormulaExample.temp(1, 0), fj.fromLong(0)), body);
        // Two loops run one after the other: the first while t is below 2, the second while t is
        // below 5.
        for (int limit = 2; limit <= 5; limit += 3)
        {
            // Each loop gets its own decl Vector, holding the statement that computes its
            // condition into boolean t0, which beginLoopBlock tests through valueExpr.
            Vector decl = new Vector();
            fj.addAssignment(new Stack(), fj.assign(FormulaExample.temp(4, 0), fj.compare(
                    FormulaExample.temp(1, 0), FormulatoJava.CMPL, fj.fromLong(limit))), decl);
            fj.beginLoopBlock(decl, fj.valueExpr(FormulaExample.temp(4, 0)), new Vector(), body);
            fj.addAssignment(new Stack(), fj.assign(FormulaExample.temp(1, 0),
                    fj.ADD(FormulaExample.temp(1, 0), fj.fromLong(1))), body);
            fj.endLoopBlock(body);
        }
        fj.addAssignment(new Stack(), fj.RETURN(FormulaExample.temp(1, 0)), body);
        fj.emitFormula(new Vector(), body, new VarRegisterTable(), "Count");
        // The integer pool holds t and the boolean pool holds t0.
        fj.maxtmpcnt[1] = 1;
        fj.maxtmpcnt[4] = 1;
        fj.declareField();
        fj.declareTempVar(new java.util.Hashtable());
        Vector formulas = new Vector();
        formulas.addElement(new JetRptFormula("Count", true, null));
        fj.schedule(formulas);
        fj.CodeEnd();

        JavaFormula f = FormulaExample.compile("Loops", out.toString("UTF-8"));
        // t goes 0, 1, 2 in the first loop and 3, 4, 5 in the second, so Count returns 5.
        assertEquals(5, ((DbBigInt) f.schedule(0)).value);
    }
}
