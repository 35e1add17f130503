/*
 * Builds formula syntax trees by hand and checks both how they print and what they evaluate to.
 * FormulaSymbol wraps a StatementList. toString(false) prints variables by their source names,
 * while toString(true) prints a variable's replacedName once canBePushDown is set. Range and
 * ForStatement get their formula through setContext, and the loop test shows that an empty init
 * part receives that context too.
 */
package jet.formula.syntaxtree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.formula.fIntRange;

import org.junit.Test;

public class SyntaxTreeTest
{
    // x=-7; big=true; if(big) return abs(x) else return 0
    @Test
    public void formulaPrintsAndEvaluates()
    {
        StatementList body = new StatementList();
        Variable x = new Variable(1, "x");
        body.addStatement(new AssignmentExpression(x, new IntConstant(-7)));
        body.addStatement(new AssignmentExpression(new Variable(4, "big"),
                new Constant(4, new DbBit(true))));
        ParameterList params = new ParameterList();
        params.addParameter(new Variable(1, "x"));
        IfPart ifPart = new IfPart(new Variable(4, "big"),
                new ReturnStatement(new FunctionExpression(new Function(1, "abs", params))));
        ElsePart elsePart = new ElsePart(new ReturnStatement(new IntConstant(0)));
        body.addStatement(new IfElseStatement(ifPart, elsePart));
        FormulaSymbol f = new FormulaSymbol("F", body);

        assertEquals("x=-7;\nbig=true;\nif(big)\nreturn abs(x)\nelse\nreturn 0;", f.toString(false));
        // The statements run in order: x becomes -7 and big becomes true, so the if branch returns
        // abs(-7), which is 7.
        assertEquals(7, ((DbBigInt) f.evaluate()).value);

        // Both fields are set on x, the Variable object held by the first assignment; with them
        // set, toString(true) prints it as @X.
        x.canBePushDown = true;
        x.replacedName = "@X";
        assertTrue(f.toString(true).startsWith("@X=-7;"));
    }

    @Test
    public void rangeEvaluatesToItsBounds()
    {
        FormulaSymbol f = new FormulaSymbol("F", new StatementList());
        // The constructor takes the upper bound and the lower bound is set afterwards, giving [1
        // to 10]. That range evaluates to an fIntRange whose value array holds the two bounds, 1
        // at index 0 and 10 at index 1.
        Range r = new Range(new IntConstant(10));
        r.setFromExpression(new IntConstant(1));
        r.setContext(f, f);
        assertEquals("[1 to 10]", r.toString(false));
        DbValue v = r.evaluate();
        assertTrue(v instanceof fIntRange);
        assertEquals(1, ((DbBigInt) ((fIntRange) v).value[0]).value);
        assertEquals(10, ((DbBigInt) ((fIntRange) v).value[1]).value);
    }

    // for(;big;x=1) return 0: the init part of a for loop may be empty
    @Test
    public void forLoopWithoutInitTakesItsContext()
    {
        FormulaSymbol f = new FormulaSymbol("F", new StatementList());
        ForStatement loop = new ForStatement(new ForInit(null), new ForExpression(new Variable(4, "big")),
                new ForIncrement(new AssignmentExpression(new Variable(1, "x"), new IntConstant(1))),
                new ReturnStatement(new IntConstant(0)));
        loop.setContext(f, f);
        // ForInit(null) is an empty init part. setContext still hands it the loop's formula, and
        // it prints as nothing before the first semicolon.
        assertEquals(f, loop.getForInit().theContext);
        assertEquals("for(;big;x=1)return 0", loop.toString(false));
    }
}
