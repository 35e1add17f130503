/*
 * Drives FormulatoJava by hand to generate the Java class of two formulas, then compiles and runs
 * it. translate opens the class with FormulaClass. For each formula it sets the name, builds a
 * body Vector of statements from SymbolInfo operands and passes it to emitFormula. Only after all
 * formulas are the temporary pools sized through maxtmpcnt and the aggregates, fields, temporaries
 * and schedule declared, before CodeEnd closes the class. compile turns that source into a
 * JavaFormula instance, and main sets a record and the Rate parameter on it and calls schedule
 * with each formula's index.
 */
package jet.formula;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import jet.connect.DbBigInt;
import jet.connect.DbColDesc;
import jet.connect.DbDouble;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Example of the formula translator. It plays the part of a parser for the two formulas of a
 * report "Sales", compiles the generated class with javax.tools and runs it on a record:
 *
 * <pre>
 * Amount:  return @Price * ?Rate
 * Bonus:   global integer cnt = 0; cnt = cnt + 1; if (@Qty > 10) return cnt else return 0
 * </pre>
 *
 * Field values are loaded into temporaries of the pool of their type (__tmp__[type][host]), so the
 * parser gives each field, parameter and temporary its own host and sets maxtmpcnt.
 */
public class FormulaExample
{
    // a database field (attr 2) or parameter (attr 7) loaded into __tmp__[type][host]
    static SymbolInfo ghost(String name, int type, int host, int attr)
    {
        // The type numbers used here are 1 integer, 2 number, 3 currency, 4 boolean, 5 string and
        // 6 date. The host is the index in that type's pool, so two symbols of one type need
        // different hosts.
        return new SymbolInfo(name, null, type, host, attr, 1, false);
    }

    // a temporary (attr 8)
    static SymbolInfo temp(int type, int host)
    {
        // The name follows the host, so temp(2, 2) is t2 in the number pool.
        return new SymbolInfo("t" + host, null, type, host, 8, -1, false);
    }

    // the global variable cnt of formula Bonus; initiated is false in its declaration
    static SymbolInfo cnt(boolean initiated)
    {
        // The global has type 1, integer, and belongs to formula Bonus.
        return new GSymbolInfo("cnt", 1, 0, "Bonus", initiated);
    }

    /**
     * @return the Java source of class jet.formula.javaformula.Sales
     */
    public static String translate() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The PrintStream flushes automatically into out, which is read back as UTF-8 to match.
        FormulatoJava fj = new FormulatoJava("Sales", new PrintStream(out, true, "UTF-8"));
        Hashtable symbols = new Hashtable();
        Vector formulas = new Vector();
        fj.FormulaClass();

        // Amount: return @Price * ?Rate
        fj.setFormulaName("Amount");
        VarRegisterTable st = new VarRegisterTable();
        // Price and Rate both have type 2, so they take hosts 0 and 1 of the number pool, and the
        // product goes to host 2.
        st.ghostFields.put("Price", ghost("Price", 2, 0, 2));
        st.ghostFields.put("Rate", ghost("Rate", 2, 1, 7));
        Vector body = new Vector();
        // The stack holds the fields and the global a statement reads; statements that read only
        // temporaries and constants get an empty one.
        Stack operands = new Stack();
        operands.push(ghost("Price", 2, 0, 2));
        operands.push(ghost("Rate", 2, 1, 7));
        SymbolInfo product = fj.multiply(ghost("Price", 2, 0, 2), ghost("Rate", 2, 1, 7));
        fj.addAssignment(operands, fj.assign(temp(2, 2), product), body);
        fj.addAssignment(new Stack(), fj.RETURN(temp(2, 2)), body);
        fj.emitFormula(new Vector(), body, st, "return @Price * ?Rate");
        // The order of formulas gives the index passed to schedule: Amount is 0 and Bonus is 1.
        formulas.addElement(new JetRptFormula("Amount", true, null));

        // Bonus: global integer cnt = 0; cnt = cnt + 1; if (@Qty > 10) return cnt else return 0
        fj.setFormulaName("Bonus");
        st = new VarRegisterTable();
        st.ghostFields.put("Qty", ghost("Qty", 1, 0, 2));
        // The key is the formula name, a dot and the variable name; declareTempVar receives this
        // table after all formulas are emitted.
        symbols.put("Bonus.cnt", cnt(false));
        body = new Vector();
        fj.addAssignment(new Stack(), fj.assign(cnt(false), fj.fromLong(0)), body);
        operands = new Stack();
        operands.push(cnt(true));
        fj.addAssignment(operands, fj.assign(cnt(true), fj.ADD(cnt(true), fj.fromLong(1))), body);
        operands = new Stack();
        operands.push(ghost("Qty", 1, 0, 2));
        // CMPG compares Qty with 10, and the boolean result goes into t0, the only temporary of
        // pool 4.
        SymbolInfo test = fj.compare(ghost("Qty", 1, 0, 2), FormulatoJava.CMPG, fj.fromLong(10));
        fj.addAssignment(operands, fj.assign(temp(4, 0), test), body);
        // The then branch is built between beginIfStmt and closeThenStmts, the else branch between
        // closeThenStmts and closeElseStmts.
        fj.beginIfStmt(temp(4, 0), body);
        fj.addAssignment(new Stack(), fj.RETURN(cnt(true)), body);
        fj.closeThenStmts(body);
        fj.addAssignment(new Stack(), fj.assign(temp(1, 1), fj.fromLong(0)), body);
        fj.addAssignment(new Stack(), fj.RETURN(temp(1, 1)), body);
        fj.closeElseStmts(body);
        fj.emitFormula(new Vector(), body, st,
                "global integer cnt = 0; cnt = cnt + 1; if (@Qty > 10) return cnt else return 0");
        formulas.addElement(new JetRptFormula("Bonus", true, null));

        // pool sizes: integers Qty and t1, numbers Price, Rate and t2, one boolean t0
        fj.maxtmpcnt[1] = 2;
        fj.maxtmpcnt[2] = 3;
        fj.maxtmpcnt[4] = 1;
        // The pool sizes must be set before these declarations and cover the highest host of each
        // type plus one; host 2 in the number pool needs size 3.
        fj.declareAggDesc();
        fj.declareField();
        fj.declareTempVar(symbols);
        fj.schedule(formulas);
        fj.CodeEnd();
        return out.toString("UTF-8");
    }

    /**
     * Compiles a generated class into a temporary folder and makes an instance of it.
     *
     * @param className simple name of the class in package jet.formula.javaformula
     * @param source its source
     */
    public static JavaFormula compile(String className, String source) throws Exception
    {
        // The temporary file only reserves a unique name, which is then used as a folder.
        File dir = File.createTempFile("formula", "");
        dir.delete();
        File pkg = new File(dir, "jet/formula/javaformula");
        pkg.mkdirs();
        File file = new File(pkg, className + ".java");
        Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        w.write(source);
        w.close();
        // The class path is built from where JavaFormula and DbValue were loaded, so the generated
        // class compiles against the same classes the caller runs with.
        String cp = new File(JavaFormula.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                + File.pathSeparator
                + new File(DbValue.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // getSystemJavaCompiler returns null on a runtime without a compiler, which makes run fail
        // with a NullPointerException.
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        if (javac.run(null, null, null, "-nowarn", "-encoding", "UTF-8", "-classpath", cp,
                "-d", dir.getPath(), file.getPath()) != 0)
            throw new Exception("The generated source does not compile");
        // The new loader delegates to this class's loader, so the loaded class extends the same
        // JavaFormula and the cast succeeds.
        ClassLoader loader = new URLClassLoader(new URL[] { dir.toURI().toURL() },
                FormulaExample.class.getClassLoader());
        return (JavaFormula) loader.loadClass("jet.formula.javaformula." + className)
                .getDeclaredConstructor().newInstance();
    }

    /**
     * @return a record of columns Price and Qty
     */
    public static Record record(DbValue price, DbValue qty)
    {
        DbRecordModel model = new DbRecordModel(new DbColDesc[] {
                new DbColDesc("Price", Types.DOUBLE, 15, 2),
                new DbColDesc("Qty", Types.BIGINT, 10, 0) });
        // The values follow the column order of the model: price first, then quantity.
        return new Record(model, new DbValue[] { price, qty });
    }

    public static void main(String[] args) throws Exception
    {
        String source = translate();
        System.out.println(source);
        JavaFormula f = compile("Sales", source);
        f.rec = record(new DbDouble(19.5), new DbBigInt(12));
        f.params.put("Rate", new DbDouble(2));
        // Amount is 19.5 times the Rate of 2, which gives 39.0.
        System.out.println("Amount = " + f.schedule(0));
        // Qty 12 is above 10, so Bonus returns the count: 1 on the first call and 2 on the second.
        System.out.println("Bonus = " + f.schedule(1));
        System.out.println("Bonus = " + f.schedule(1));
    }
}
