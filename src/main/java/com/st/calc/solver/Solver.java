/*
 * Drives the math engine behind the calculator from a single shared instance. Input passes through
 * ExprFormatter, is wrapped in N(...) when angle mode is 0, and is evaluated on a fresh engine
 * stored per thread. The printed result is checked for an unevaluated "solve" or an empty "{}" and
 * then split into parts. Each part is formatted and evaluated again, rendered to LaTeX by
 * LatexWriter and wrapped in a ResultBean inside a ResultGroup of the returned ResultList. The
 * async methods hand the same work to AsyncSolver with the shared SolveConfig.
 */
package com.st.calc.solver;

import com.st.calc.solver.exception.ExprException;
import com.st.calc.solver.exception.NoSolutionException;
import com.st.calc.solver.async.AsyncSolver;
import com.st.calc.solver.async.BaseSolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.matheclipse.core.interfaces.IExpr;

public class Solver {

    private static Solver instance;
    public static long startTime;
    public static long endTime;
    protected final ExpressionConverter formatter = new ExpressionConverter();
    /**
     * Set by solveEquation; once set, warmUp no longer starts a sample solve.
     */
    private boolean solving;
    /**
     * Holds the engine last created on each thread, so LatexWriter renders with the engine that
     * produced the value on that thread.
     */
    private final ThreadLocal<org.matheclipse.core.eval.ExprEvaluator> engines = new ThreadLocal<>();

    public static Solver getInstance() {
        trace("A");

        if (instance == null) {
            instance = new Solver();
            trace("b");
        }

        return instance;
    }

    private Solver() {
    }

    public void warmUp() {
        if (!solving) {
            solveAsync("Solve(2x==6,x)", null);
        }
    }

    /**
     * Replaces this thread's cached engine each time, so a value held by an earlier engine, such
     * as "ans", is gone after this. Requests running at once on other threads keep their own.
     */
    public org.matheclipse.core.eval.ExprEvaluator createEngine() {
        org.matheclipse.core.eval.ExprEvaluator engine = new org.matheclipse.core.eval.ExprEvaluator();
        engines.set(engine);
        trace("K");
        engine.getEvalEngine().setNumericPrecision(4);
        return engine;
    }

    public org.matheclipse.core.eval.ExprEvaluator getEngine() {
        if (engines.get() != null) {
            return engines.get();
        }
        return createEngine();
    }

    public org.matheclipse.core.eval.TeXUtilities getEvaluator() {
        // Builds a new TeX renderer each call on top of this thread's current engine.
        return new org.matheclipse.core.eval.TeXUtilities(getEngine().getEvalEngine(), true);
    }

    public IExpr evaluate(String expr, SolveConfig config) {
        // Angle mode 0 forces a numeric result, e.g. "Sqrt(2)" is evaluated as "N(Sqrt(2))".
        if (config.getAngleMode() == 0) {
            return evaluate("N(" + expr + ")");
        } else {
            return evaluate(expr);
        }
    }

    public IExpr evaluate(String expr) {
        // A new engine per call means no definitions carry over from earlier evaluations.
        org.matheclipse.core.eval.ExprEvaluator engine = createEngine();
        return engine.eval(expr);
    }

    private String replaceAns(String expr) {
        // Textual substitution: with ans holding 5, "ans+1" becomes "(5)+1"; when the variable
        // prints as "null" or the lookup throws, "(0)" is used.
        if (!expr.contains("ans")) return expr;

        String ans = "";
        try {
            if (this.getEngine().getVariable("ans").toString().equals("null")) {
                ans = expr.replace("ans", "(0)");
            } else {
                ans = expr.replace("ans", "(" + this.getEngine().getVariable("ans") + ")");
            }
        } catch (Exception ex) {
            ans = expr.replace("ans", "(0)");
        }

        return ans;
    }

    public String evaluateToLatex(String expr, SolveConfig config) {
        // Empty input returns at once without touching any engine.
        if (expr.isEmpty()) return expr;

        expr = replaceAns(ExprFormatter.format(expr, formatter));

        ExpressionParser.parse(expr);

        IExpr result = evaluate(expr, config);
        String latex = LatexWriter.toLatex(result);
        return latex;
    }


    /**
     * Phép tính dạng giải phương trình
     * @param input phương trình
     * @param config cấu hình đo lường
     * @return Kết quả giải phương trình
     */
    public ResultList solveEquation(String input,SolveConfig config) {
        trace("S2");
        String expr = ExprFormatter.format(input, formatter);
        trace("S1");
        // Angle mode 0 wraps the expression in N(...)
        if (config.getAngleMode() == 0) {
            expr = "N(" + expr + ")";
        }

        solving = true;
        org.matheclipse.core.eval.ExprEvaluator engine = createEngine();
        engine.getEvalEngine().setStepListener(new SolveStepListener(this));
        IExpr value = engine.eval(expr);
        String output = value.toString();
        trace("S3");
        // A printed result still naming solve, in any letter case, is reported as an unsolved
        // equation.
        if (output.toLowerCase().contains("solve")) {
            trace("S4");
            throw new ExprException("Can not find root of the equation.");
        }

        // An empty list anywhere in the output is reported as no solution.
        if (output.contains("{}")) {
            trace("S5");
            throw new NoSolutionException("This equation has no solution.");
        }
        trace("S6");

        // Rules such as "x->3" become equations "x==3" so each part can be re-evaluated and
        // rendered as "x=3".
        output = output.replaceAll("\\s+","").replaceAll("->", "==");
        trace("S7");

        ArrayList<String> outputList = new ArrayList<>();

        // Cuts one part per inner brace pair: "{{x==3},{x==-2}}" yields "x==3" at the first '}',
        // then i moves to the next '{' and the second '}' yields "x==-2"; the outer braces are
        // never included.
        for (int i = 1, k = 1; k < output.length() - 1; k++) {
            if (output.charAt(k) == '}') {
                outputList.add(output.substring(i + 1, k));
                i = k + 2;
                k = i;
            }
        }
        trace("S8");

        ResultList resultList = new ResultList();

        // Each part becomes its own group, so two roots show as subscripted x_{1} and x_{2}.
        for (int k = 0; k < outputList.size(); k++) {

            String latex = evaluateToLatex(outputList.get(k), config);

            ResultBean resultBean = new ResultBean(latex);

            trace("S9");

            ResultGroup group = new ResultGroup();
            group.addBean(resultBean);
            resultList.addGroup(group);

            trace("S10");
        }
        trace("S11");

        return resultList;
    }

    /**
     * Tính toán các biểu thức không phải là giải phương trình
     */
    public ResultList calculateExpression(String input, SolveConfig config) {
        String expr = ExprFormatter.format(input, formatter);

        // Angle mode 0 wraps the expression in N(...)
        if (config.getAngleMode() == 0) {
            expr = "N(" + expr + ")";
        }
        trace("Q1");
        org.matheclipse.core.eval.ExprEvaluator engine = createEngine();
        engine.getEvalEngine().setStepListener(new CalculateStepListener(this));
        IExpr value = engine.eval(expr);
        trace("Q2");
        if (value.toString().toLowerCase().contains("solve")) {
            trace("Q3");
            throw new ExprException("Can not find root of the equation.");
        }

        if (value.toString().contains("{}")) {
            trace("Q4");
            throw new NoSolutionException("This equation has no solution.");
        }
        trace("Q5");
        ResultList resultList = new ResultList();
        trace("Q6");
        // Splits lists of rule lists at "},{", e.g. "{{x->1,y->2},{x->3,y->4}}" gives two groups
        // whose leftover braces are then stripped, leaving "x==1,y==2" and "x==3,y==4".
        String[] groups = value.toString().replaceAll("\\n", "")
                .replaceAll("\\r\\n", "")
                .replaceAll(" ", "")
                .trim()
                .split(Pattern.quote("},{"));

        trace("Q7");
        for (int i = 0; i < groups.length; i++) {
            ResultGroup group = new ResultGroup();
            groups[i] = groups[i].replace("{", "").replace("}", "").replace("->", "==");
            // Each comma-separated entry becomes one bean, so a group holds every variable of one
            // solution.
            List<String> splits = Arrays.asList(groups[i].split(Pattern.quote(",")));
            for (int j = 0; j < splits.size(); j++) {

                String latex = evaluateToLatex(splits.get(j), config);

                ResultBean resultBean = new ResultBean(latex);
                group.addBean(resultBean);
            }
            resultList.addGroup(group);
        }

        trace("Q8");
        return resultList;
    }

    /**
     * Hands the input and a SolveCallback to a new AsyncSolver built with the shared SolveConfig
     * and the given listener, which warmUp passes as null.
     */
    public void solveAsync(String input, BaseSolver.ResultCallback listener) {
        SolveCallback callback = new SolveCallback(this);
        trace("12");
        final AsyncSolver solver = new AsyncSolver(SolveConfig.getInstance(), listener);
        trace("13");
        solver.execute(callback, input);
        trace("14");
    }

    public void calculateAsync(String input, BaseSolver.ResultCallback listener) {
        CalculateCallback callback = new CalculateCallback(this);
        new AsyncSolver(SolveConfig.getInstance(), listener).execute(callback, input);
    }


    static void trace(String m) {

    }

}
