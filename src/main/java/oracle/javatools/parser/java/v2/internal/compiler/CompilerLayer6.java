/*
 * Analyses the flow of method bodies, initializers and constructors once the compiler signals that
 * they are complete, and does nothing in usage mode. Each end hook builds a FlowAnalysis that
 * walks statements and expressions while carrying a FlowState, a pair of bit sets indexed by each
 * variable's position in the analysis's vars list. Blank final fields are declared first, so
 * indices below fieldCount are fields and later ones are locals. A stack of FlowTargets collects
 * the states at break and continue. The thrown list gathers exception types for the innermost try.
 */
package oracle.javatools.parser.java.v2.internal.compiler;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import oracle.javatools.parser.java.v2.internal.symbol.BlockSym;
import oracle.javatools.parser.java.v2.internal.symbol.ClassSym;
import oracle.javatools.parser.java.v2.internal.symbol.MethodSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.TreeSym;
import oracle.javatools.parser.java.v2.internal.symbol.TypeSym;
import oracle.javatools.parser.java.v2.internal.symbol.expr.Expr;
import oracle.javatools.parser.java.v2.internal.symbol.stmt.ForStmt;
import oracle.javatools.parser.java.v2.internal.symbol.expr.MethodCallExpr;
import oracle.javatools.parser.java.v2.model.JavaField;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaVariable;

/**
 * Flow analysis (JLS 14.21 and 16): reachability, definite assignment, jumps, explicit
 * constructor calls and caught exceptions. A method body is analysed when its block has been
 * compiled; initializers and constructors when the class body has compiled them all.
 */
abstract class CompilerLayer6 extends CompilerLayer5
{
  /**
   * Does nothing; the body is analysed only when endBlockFlowAnalysis sees the complete block.
   */
  public void startBlockFlowAnalysis(BlockSym block)
  {
  }

  public void endBlockFlowAnalysis(BlockSym block)
  {
    // Only a block whose parent has kind 19 is analysed here, and the parent is then cast to
    // MethodSym; initializer and constructor blocks are walked by the class-level hooks below.
    Sym parent = block.getParentSym();
    if (parent != null && parent.symKind == 19 && !inUsageMode())
    {
      FlowAnalysis flow = new FlowAnalysis(parent);
      flow.statement(block);
      JavaType returnType = ((MethodSym)parent).getReturnType();
      // If the end of the body is still reachable and the return type is neither null nor void,
      // execution can fall off the end, which is ERROR_MISSING_RETURN.
      if (flow.state.alive && returnType != null && !isVoidType(returnType))
      {
        flow.report(block, ERROR_MISSING_RETURN, null);
      }
    }
  }

  public void startStaticInitializersFlowAnalysis(ClassSym classSym)
  {
  }

  public void endStaticInitializersFlowAnalysis(ClassSym classSym)
  {
    // Static initializers run in source order, then each static blank final not surely assigned is
    // reported at the field itself, because no constructor is passed.
    if (!inUsageMode())
    {
      FlowAnalysis flow = new FlowAnalysis(classSym);
      flow.initializers(classSym, true);
      flow.checkFields(null);
    }
  }

  public void startConstructorsFlowAnalysis(ClassSym classSym)
  {
  }

  public void endConstructorsFlowAnalysis(ClassSym classSym)
  {
    if (inUsageMode())
    {
      return;
    }
    FlowAnalysis flow = new FlowAnalysis(classSym);
    // Copied before initializers() declares any field, so this state has no field bits set; the
    // vars indices stay stable because the same FlowAnalysis is reused for every constructor.
    FlowState initial = flow.state.copy();
    flow.initializers(classSym, false);
    FlowState afterInitializers = flow.state;
    boolean constructors = false;
    // Each constructor starts from its own copy, so one constructor's assignments never reach the
    // next.
    for (Sym child : ((TreeSym)classSym.getChild((byte)4)).treeChildren)
    {
      BlockSym block = (child.symKind == 6) ? ((TreeSym)child).getBlockSym() : null;
      if (block != null)
      {
        constructors = true;
        flow.member = child;
        // A constructor that begins with this(...) counts every blank final as assigned and none
        // as unassigned, because the called constructor assigns them; for example, with fieldCount
        // 2, set(0, 2) sets bits 0 and 1.
        if (isConstructorCall(firstElement(block), "this"))
        {
          flow.state = initial.copy();
          flow.state.assigned.set(0, flow.fieldCount);
          flow.state.unassigned.clear(0, flow.fieldCount);
        }
        else
        {
          flow.state = afterInitializers.copy();
        }
        flow.statement(block);
        flow.checkFields(child);
      }
    }
    // With no constructor that has a block, the fields are checked after the initializers alone
    // and reported at each field.
    if (!constructors)
    {
      flow.checkFields(null);
    }
  }

  /**
   * Gives the first child that passes is(87), or null for a block with none; an explicit
   * constructor call must be this element.
   */
  private static Sym firstElement(TreeSym block)
  {
    for (Sym child : block.treeChildren)
    {
      if (child.is((byte)87))
      {
        return child;
      }
    }
    return null;
  }

  /**
   * True for an expression statement that calls this(...) or super(...).
   */
  private static boolean isConstructorCall(Sym statement, String name)
  {
    if (statement == null || statement.symKind != 40)
    {
      return false;
    }
    // The statement's expression child must be of kind 57, which is then cast to MethodCallExpr,
    // and its name must match.
    Sym expression = ((TreeSym)statement).getChild((byte)89);
    return expression != null && expression.symKind == 57
      && name.equals(((MethodCallExpr)expression).getName());
  }

  private static Expr operand(Sym sym, int index)
  {
    // Gives the index-th child in role 89; callers treat a null result as an absent operand.
    return (Expr)((TreeSym)sym).getNthChild((byte)89, index);
  }

  /**
   * What is known at one point of the code: the variables surely assigned and surely unassigned,
   * and whether the point can be reached. A vacuous state (after a jump, or the false side of a
   * constant true condition) counts every variable as both.
   */
  private static final class FlowState
  {
    /**
     * Bit i is set when vars[i] is surely assigned at this point.
     */
    BitSet assigned = new BitSet();
    BitSet unassigned = new BitSet();
    /**
     * When vacuous, isAssigned and isUnassigned are true for every index, whatever the bit sets
     * hold.
     */
    boolean vacuous;
    boolean alive = true;

    FlowState copy()
    {
      FlowState state = new FlowState();
      // Cloned because the bit sets are changed in place, and a copy must never change its source.
      state.assigned = (BitSet)assigned.clone();
      state.unassigned = (BitSet)unassigned.clone();
      state.vacuous = vacuous;
      state.alive = alive;
      return state;
    }

    boolean isAssigned(int var)
    {
      return vacuous || assigned.get(var);
    }

    boolean isUnassigned(int var)
    {
      return vacuous || unassigned.get(var);
    }

    /**
     * Used after return, throw, break and continue, so that a later join takes only the other
     * side.
     */
    void kill()
    {
      vacuous = true;
      alive = false;
    }

    FlowState asVacuous()
    {
      FlowState state = copy();
      state.vacuous = true;
      return state;
    }

    /**
     * A null side means no path reaches the point. A vacuous side adds nothing, so the result is a
     * copy of the other side. Two real states intersect: for example, assigned {0,1} joined with
     * {1} gives {1}.
     */
    static FlowState join(FlowState one, FlowState two)
    {
      if (one == null || two == null)
      {
        return (one != null) ? one.copy() : (two != null) ? two.copy() : null;
      }
      FlowState state = one.vacuous ? two.copy() : one.copy();
      if (!one.vacuous && !two.vacuous)
      {
        state.assigned.and(two.assigned);
        state.unassigned.and(two.unassigned);
      }
      // The point can be reached when either side reaches it.
      state.alive = one.alive || two.alive;
      return state;
    }
  }

  /**
   * A statement that break or continue may leave: a loop, a switch or a labeled statement.
   */
  private static final class FlowTarget
  {
    Sym statement;
    String label;
    boolean loop;
    /**
     * Join of the states at every break aimed at this target; it stays null until the first break.
     */
    FlowState breaks;
    FlowState continues;
  }

  private final class FlowAnalysis
  {
    /**
     * A variable's index in this list is its bit in every FlowState; lookups use indexOf, so the
     * same symbol always maps to the same bit.
     */
    final List<Object> vars = new ArrayList<Object>();
    final List<FlowTarget> targets = new ArrayList<FlowTarget>();
    FlowState state = new FlowState();
    int fieldCount;
    /**
     * The code being analysed; it decides where explicit constructor calls are allowed and whether
     * a return must check blank finals.
     */
    Sym member;
    /**
     * Null outside any try, and addThrown then drops the type.
     */
    List<JavaType> thrown;
    /**
     * Set by a labeled loop and taken by loop(), so the loop's own target carries the label.
     */
    String pendingLabel;
    /**
     * Depth of quiet passes; reports are suppressed while it is above zero.
     */
    int quiet;

    FlowAnalysis(Sym member)
    {
      this.member = member;
    }

    void report(Sym cookie, short code, Object data)
    {
      if (quiet == 0)
      {
        error(cookie, code, data);
      }
    }

    /**
     * Tracks the blank final fields of the class, static or not, then runs its field
     * initializers and initializer blocks of that kind in their order.
     */
    void initializers(ClassSym classSym, boolean statics)
    {
      TreeSym body = (TreeSym)classSym.getChild((byte)4);
      for (Sym child : body.treeChildren)
      {
        if (child.symKind == 9 && child.isStatic() == statics && child.isFinal())
        {
          for (Object field : ((TreeSym)child).getChildren((byte)10))
          {
            // Only fields with no initializer are tracked, and each is declared unassigned.
            if (operand((Sym)field, 0) == null)
            {
              declare(field, false);
            }
          }
        }
      }
      // Fixed here, so that later declarations of locals fall above the field range.
      fieldCount = vars.size();
      for (Sym child : body.treeChildren)
      {
        if (child.symKind == 9 && child.isStatic() == statics)
        {
          // member follows each initializer so that code inside it is checked against the right
          // owner.
          member = child;
          for (Object field : ((TreeSym)child).getChildren((byte)10))
          {
            Expr initializer = operand((Sym)field, 0);
            if (initializer != null)
            {
              expression(initializer);
            }
          }
        }
        else if (child.symKind == 5 && child.isStatic() == statics)
        {
          member = child;
          statement(((TreeSym)child).getBlockSym());
        }
      }
    }

    /**
     * Error 89 for each blank final field not surely assigned at a normal end of the code
     * analysed, reported at the constructor, or at the field.
     */
    void checkFields(Sym constructor)
    {
      for (int i = 0; i < fieldCount; i++)
      {
        // A vacuous end, such as after a return, passes every check, so a constructor that returns
        // is checked at that return instead.
        if (!state.isAssigned(i))
        {
          TreeSym field = (TreeSym)vars.get(i);
          report((constructor != null) ? ((TreeSym)constructor).getNameSym() : field, ERROR_VARIABLE_NOT_ASSIGNED, field.getName());
        }
      }
    }

    int declare(Object var, boolean assigned)
    {
      // A symbol seen again, as in the second loop pass or a later constructor, keeps its index
      // and only has its bits reset.
      int index = vars.indexOf(var);
      if (index < 0)
      {
        index = vars.size();
        vars.add(var);
      }
      state.assigned.set(index, assigned);
      state.unassigned.set(index, !assigned);
      return index;
    }

    void statement(Sym sym)
    {
      if (sym == null)
      {
        return;
      }
      TreeSym stmt = (TreeSym)sym;
      switch (sym.symKind)
      {
      case 2:
        // Goes through element() so that each unreachable statement is reported.
        for (Sym child : stmt.treeChildren)
        {
          if (child.is((byte)87))
          {
            element(child);
          }
        }
        break;
      case 18:
        for (Object var : stmt.getChildren((byte)17))
        {
          Expr initializer = operand((Sym)var, 0);
          if (initializer != null)
          {
            // The initializer is analysed before declare, and a variable counts as assigned only
            // when it has an initializer.
            expression(initializer);
          }
          declare(var, initializer != null);
        }
        break;
      case 32:
        FlowState before = state.copy();
        condition(operand(stmt, 0));
        if (operand(stmt, 1) != null)
        {
          expression(operand(stmt, 1));
        }
        // Whatever the condition and the second operand assign is dropped, and the state from
        // before them is restored.
        state = before;
        break;
      case 33:
      case 46:
        for (Sym child : stmt.treeChildren)
        {
          // Nested blocks and expression children are analysed in their order.
          if (child.symKind == 2)
          {
            statement(child);
          }
          else if (child.is((byte)89))
          {
            expression((Expr)child);
          }
        }
        break;
      case 34:
      case 36:
        jump(stmt);
        break;
      case 37:
      case 41:
      case 49:
        loop(stmt);
        break;
      case 40:
        if (isConstructorCall(stmt, "super") || isConstructorCall(stmt, "this"))
        {
          Sym block = stmt.getParentSym();
          // Allowed only in a member of kind 6 whose body is this block, and only as its first
          // element.
          if (member.symKind != 6 || block.getParentSym() != member || firstElement((TreeSym)block) != stmt)
          {
            report(stmt, isConstructorCall(stmt, "super") ? ERROR_SUPER_NOT_FIRST : ERROR_THIS_NOT_FIRST, null);
          }
        }
        expression(operand(stmt, 0));
        break;
      case 42:
        FlowState[] branches = condition(operand(stmt, 0));
        // The then branch runs in the true state and any else in the false one; with no else, the
        // false state reaches the join directly, so in "if (c) x = 1;" x is not surely assigned
        // afterwards.
        state = branches[0];
        element(stmt.getChild((byte)88));
        FlowState afterThen = state;
        state = branches[1];
        TreeSym elseClause = (TreeSym)stmt.getChild((byte)38);
        if (elseClause != null)
        {
          element(elseClause.getChild((byte)88));
        }
        state = FlowState.join(afterThen, state);
        break;
      case 43:
        Sym labeled = stmt.getChild((byte)88);
        // A labeled loop hands its label to loop(); any other labeled statement gets a non-loop
        // target, so that "break label" can leave it, and pop() joins those breaks into the state
        // after it.
        if (labeled != null && (labeled.symKind == 37 || labeled.symKind == 41 || labeled.symKind == 49))
        {
          pendingLabel = stmt.getName();
          statement(labeled);
        }
        else
        {
          FlowTarget target = push(stmt, stmt.getName(), false);
          element(labeled);
          pop(target);
        }
        break;
      case 44:
        if (operand(stmt, 0) != null)
        {
          expression(operand(stmt, 0));
        }
        // In a constructor every blank final must be assigned at each return, reported at the
        // constructor's name.
        if (member.symKind == 6)
        {
          checkFields(member);
        }
        state.kill();
        break;
      case 45:
        switchStatement(stmt);
        break;
      case 47:
        Expr exception = operand(stmt, 0);
        expression(exception);
        // The thrown type is recorded for the enclosing try before the path ends.
        addThrown(exception.getResolvedType());
        state.kill();
        break;
      case 48:
        tryStatement(stmt);
        break;
      default:
        break;
      }
    }

    /**
     * A statement of a block or the body of a statement: error 91 when it cannot be reached,
     * after which it is analysed as if it could.
     */
    void element(Sym sym)
    {
      if (sym != null && !state.alive)
      {
        report(sym, ERROR_UNREACHABLE_STATEMENT, null);
        // Continues from a fresh state that is alive but vacuous, so only the first unreachable
        // statement is reported, and no variable errors follow from it.
        state = new FlowState().asVacuous();
      }
      statement(sym);
    }

    FlowTarget push(Sym stmt, String label, boolean loop)
    {
      FlowTarget target = new FlowTarget();
      target.statement = stmt;
      target.label = label;
      target.loop = loop;
      targets.add(target);
      return target;
    }

    void pop(FlowTarget target)
    {
      targets.remove(target);
      // Code after the target is reached by normal completion or by any break; a loop that cannot
      // exit normally becomes alive again when it contains a break.
      state = FlowState.join(state, target.breaks);
    }

    /**
     * break (kind 34, error 81 with no switch, loop or label to leave) and continue (kind 36,
     * error 82 with no loop to go on with).
     */
    void jump(TreeSym stmt)
    {
      boolean isBreak = stmt.symKind == 34;
      String label = (stmt.getNameSym() != null) ? stmt.getName() : null;
      FlowTarget found = null;
      // Searches from the innermost target outwards. A labeled jump matches only that label; an
      // unlabeled continue matches the nearest loop, and an unlabeled break the nearest loop or
      // unlabeled target.
      for (int i = targets.size() - 1; i >= 0 && found == null; i--)
      {
        FlowTarget target = targets.get(i);
        if ((label != null) ? label.equals(target.label) : (target.loop || (isBreak && target.label == null)))
        {
          found = target;
        }
      }
      // A continue whose label names a statement that is not a loop is reported as well.
      if (found == null || (!isBreak && !found.loop))
      {
        report(stmt, isBreak ? ERROR_BREAK_OUTSIDE_SWITCH_OR_LOOP : ERROR_CONTINUE_OUTSIDE_OF_LOOP, null);
      }
      else if (isBreak)
      {
        found.breaks = FlowState.join(found.breaks, state);
      }
      else
      {
        found.continues = FlowState.join(found.continues, state);
      }
      // The path ends even when the jump was reported.
      state.kill();
    }

    /**
     * A loop, analysed twice: first quietly, to learn what its body may assign before it goes
     * round again, then with that known.
     */
    void loop(TreeSym stmt)
    {
      String label = pendingLabel;
      // Cleared so that loops nested inside do not inherit the label.
      pendingLabel = null;
      FlowState entry = state.copy();
      quiet++;
      FlowState back = loopPass(stmt, label, entry);
      quiet--;
      // A variable that the body may assign is no longer surely unassigned at entry. For "final
      // int x; while (c) x = 1;" the quiet pass clears x's unassigned bit, so the second pass
      // reports the assignment.
      if (back != null && !back.vacuous)
      {
        entry.unassigned.and(back.unassigned);
      }
      loopPass(stmt, label, entry);
    }

    FlowState loopPass(TreeSym stmt, String label, FlowState entry)
    {
      // Each pass restarts from a copy of entry, so the first pass leaves no changes behind.
      state = entry.copy();
      ForStmt forStmt = (stmt.symKind == 41) ? (ForStmt)stmt : null;
      // A ForStmt with getForType() 2 reads its collection and declares its variables as assigned;
      // any other ForStmt takes the init, condition and update path.
      boolean enhanced = forStmt != null && forStmt.getForType() == 2;
      // Kind 49 tests operand 0 before the body; kind 37 tests it after the body, below.
      Expr condition = (stmt.symKind == 49) ? operand(stmt, 0) : null;
      Expr update = null;
      if (enhanced)
      {
        expression(forStmt.getCollectionSym());
        for (Object var : forStmt.getForVariables())
        {
          declare(var, true);
        }
      }
      else if (forStmt != null)
      {
        statement(forStmt.getChild((byte)18));
        expression(forStmt.getInitializationsSym());
        // The update is kept and analysed after the body and the continue states.
        update = forStmt.getUpdatesSym();
        condition = forStmt.getConditionalSym();
      }
      FlowTarget target = push(stmt, label, true);
      FlowState exit = null;
      Object constant = null;
      if (condition != null)
      {
        FlowState[] branches = condition(condition);
        constant = condition.getConstantValue();
        state = branches[0];
        exit = branches[1];
        // The body starts from the true state and the exit from the false state; a constant false
        // condition makes the body unreachable.
        state.alive &= !Boolean.FALSE.equals(constant);
      }
      else if (stmt.symKind == 41)
      {
        // Without a condition, a loop of the getForType() 2 form may exit with the state before
        // its body, while any other form leaves only through break, so its exit is vacuous and
        // counted as constant true.
        exit = enhanced ? state.copy() : state.asVacuous();
        constant = enhanced ? null : Boolean.TRUE;
      }
      element(stmt.getChild((byte)88));
      // A continue returns to the point after the body, so its states join there before the update
      // or the trailing condition.
      state = FlowState.join(state, target.continues);
      if (stmt.symKind == 37)
      {
        condition = operand(stmt, 0);
        FlowState[] branches = condition(condition);
        constant = condition.getConstantValue();
        state = branches[0];
        exit = branches[1];
      }
      expression(update);
      FlowState back = state;
      // With a constant true condition the loop never exits normally, so only a break joined in
      // pop() makes the code after it reachable.
      exit.alive &= !Boolean.TRUE.equals(constant);
      state = exit;
      pop(target);
      // The state at the end of one round, which loop() uses to narrow what is surely unassigned
      // at entry.
      return back;
    }

    /**
     * A switch: each label is reached from the selector, a statement after another that can go
     * on into a label gives warning 117.
     */
    void switchStatement(TreeSym stmt)
    {
      expression(operand(stmt, 0));
      // Every label is entered with this state after the selector.
      FlowState selected = state.copy();
      FlowTarget target = push(stmt, null, false);
      boolean hasDefault = false;
      boolean afterStatement = false;
      TreeSym blockStmt = (TreeSym)stmt.getChild((byte)33);
      BlockSym block = (blockStmt != null) ? blockStmt.getBlockSym() : null;
      if (block != null)
      {
        for (Sym child : block.treeChildren)
        {
          if (child.symKind == 23)
          {
            // Warning 117 when the statements before this label can still complete normally into
            // it.
            if (afterStatement && state.alive)
            {
              report(child, WARNING_SWITCH_CASE_FALL_THROUGH, null);
            }
            // A label with no expression child counts as the default.
            hasDefault |= ((TreeSym)child).getChild((byte)89) == null;
            // The state at a label joins the selector state with whatever falls through;
            // consecutive labels just restart from the selector.
            state = FlowState.join(selected, afterStatement ? state : null);
            afterStatement = false;
          }
          else if (child.is((byte)87))
          {
            element(child);
            afterStatement = true;
          }
        }
      }
      // Without a default, the selector may match no label, so its state also reaches the point
      // after the switch.
      if (!hasDefault)
      {
        state = FlowState.join(state, selected);
      }
      pop(target);
    }

    /**
     * A try: resources, the block, the catch clauses (error 116 for a checked exception the
     * block never throws), and the finally block (warning 87 when it cannot complete normally).
     */
    void tryStatement(TreeSym stmt)
    {
      FlowState before = state.copy();
      // The outer list is swapped out so that only what the try block and its resources throw is
      // collected for the catch checks.
      List<JavaType> outer = thrown;
      thrown = new ArrayList<JavaType>();
      for (Object resource : stmt.getChildren((byte)18))
      {
        statement((Sym)resource);
        for (Object var : ((TreeSym)resource).getChildren((byte)17))
        {
          JavaType type = ((JavaVariable)var).getResolvedType();
          // The no-argument close() of each resource type adds its declared exceptions as thrown.
          JavaMethod close = (type != null) ? findClose(type) : null;
          if (close != null)
          {
            thrown.addAll(close.getExceptionTypes());
          }
        }
      }
      List blocks = stmt.getChildren((byte)2);
      statement((Sym)blocks.get(0));
      List<JavaType> tryThrown = thrown;
      thrown = outer;
      FlowState afterTry = state;
      FlowState end = afterTry;
      List<JavaType> caught = new ArrayList<JavaType>();
      for (Object clause : stmt.getChildren((byte)35))
      {
        TreeSym parameter = (TreeSym)((TreeSym)clause).getChild((byte)28);
        for (Object typeSym : (parameter != null) ? parameter.getChildren((byte)27) : new ArrayList())
        {
          JavaType type = ((TypeSym)typeSym).getResolvedType();
          if (type != null)
          {
            checkCaught(type, tryThrown, (Sym)typeSym);
            caught.add(type);
          }
        }
        // A catch may start at any point of the try, so it keeps the assignments from before the
        // try, and it loses unassigned status for anything the try may assign.
        state = before.copy();
        if (!afterTry.vacuous)
        {
          state.unassigned.and(afterTry.unassigned);
        }
        statement(((TreeSym)clause).getBlockSym());
        // The end state joins normal completion of the try and of each catch.
        end = FlowState.join(end, state);
      }
      for (JavaType type : tryThrown)
      {
        // Types that isDeclared does not match against the caught types pass on to the enclosing
        // try.
        if (!isDeclared(type, caught))
        {
          addThrown(type);
        }
      }
      if (blocks.size() > 1)
      {
        Sym finallyBlock = (Sym)blocks.get(1);
        // The finally block starts from before the try, with unassigned narrowed by every path
        // that can reach it.
        state = before.copy();
        if (!end.vacuous)
        {
          state.unassigned.and(end.unassigned);
        }
        statement(finallyBlock);
        if (!state.alive)
        {
          // The state stays as the finally block left it, so the try and catch end states are
          // dropped.
          report(finallyBlock, WARNING_FINALLY_CANNOT_COMPLETE, null);
          return;
        }
        if (!end.vacuous)
        {
          // What the finally block assigns is assigned after the whole statement.
          end.assigned.or(state.assigned);
        }
        end.unassigned.and(state.unassigned);
      }
      state = end;
    }

    JavaMethod findClose(JavaType type)
    {
      // The first type in getHierarchy() order that declares a no-argument close() gives the
      // method.
      for (JavaType superType : type.getHierarchy())
      {
        JavaMethod close = superType.getDeclaredMethod("close", JavaType.EMPTY_ARRAY);
        if (close != null)
        {
          return close;
        }
      }
      return null;
    }

    void addThrown(JavaType type)
    {
      if (thrown != null && type != null)
      {
        thrown.add(type);
      }
    }

    /**
     * Error 116 for a catch of a checked exception class, other than Exception and its
     * supertypes, that nothing in the try block can throw.
     */
    void checkCaught(JavaType type, List<JavaType> tryThrown, Sym cookie)
    {
      JavaType exception = getPreloadedClass((byte)3);
      JavaType runtime = getPreloadedClass((byte)5);
      JavaType error = getPreloadedClass((byte)2);
      // Nothing is reported when any of the three preloaded classes is missing, when the first one
      // is a subtype of the caught type, or when the caught type is a subtype of the second or the
      // third.
      if (exception == null || runtime == null || error == null || exception.isSubtypeOf(type)
          || type.isSubtypeOf(runtime) || type.isSubtypeOf(error))
      {
        return;
      }
      for (JavaType thrownType : tryThrown)
      {
        // A relation in either direction counts as possibly thrown, so a catch of a subclass of a
        // thrown type is accepted.
        if (thrownType.isSubtypeOf(type) || type.isSubtypeOf(thrownType))
        {
          return;
        }
      }
      report(cookie, ERROR_EXCEPTION_NEVER_THROWN, type);
    }

    /**
     * Analyses a condition and gives the states after it when true and when false.
     */
    FlowState[] condition(Expr e)
    {
      int operator = e.exprOptcode;
      // For operator 3 the right operand is analysed in the left's true state, so the result is
      // true only through both, and false through either. Operator 43 mirrors this, analysing the
      // right operand in the left's false state.
      if (e.symKind == 54 && (operator == 3 || operator == 43))
      {
        FlowState[] left = condition(operand(e, 0));
        state = (operator == 3) ? left[0] : left[1];
        FlowState[] right = condition(operand(e, 1));
        return (operator == 3) ? new FlowState[] { right[0], FlowState.join(left[1], right[1]) }
          : new FlowState[] { FlowState.join(left[0], right[0]), right[1] };
      }
      if (e.symKind == 64 && operator == 41)
      {
        FlowState[] inner = condition(operand(e, 0));
        // Operator 41 on kind 64 swaps the true and false states.
        return new FlowState[] { inner[1], inner[0] };
      }
      if (e.symKind == 65)
      {
        return condition(operand(e, 0));
      }
      expression(e);
      Object constant = e.getConstantValue();
      // A constant false condition makes the true state vacuous, and a constant true one makes the
      // false state vacuous.
      return new FlowState[] { Boolean.FALSE.equals(constant) ? state.asVacuous() : state.copy(),
                               Boolean.TRUE.equals(constant) ? state.asVacuous() : state.copy() };
    }

    void expression(Expr e)
    {
      if (e == null)
      {
        return;
      }
      switch (e.symKind)
      {
      case 52:
        Expr lhs = operand(e, 0);
        // A left side that is not a simple name is analysed as an expression; a simple name is
        // read first unless the optcode is 6, and it is assigned after the right side.
        if (lhs.symKind != 61)
        {
          expression(lhs);
        }
        else if (e.exprOptcode != 6)
        {
          read(lhs);
        }
        expression(operand(e, 1));
        assign(lhs);
        return;
      case 54:
        if (e.exprOptcode == 3 || e.exprOptcode == 43)
        {
          // Outside a condition, both outcomes are possible, so the two states are joined.
          FlowState[] branches = condition(e);
          state = FlowState.join(branches[0], branches[1]);
          return;
        }
        break;
      case 60:
        // Operand 1 is analysed in the true state and operand 2 in the false state, then the two
        // are joined.
        FlowState[] branches = condition(operand(e, 0));
        state = branches[0];
        expression(operand(e, 1));
        FlowState first = state;
        state = branches[1];
        expression(operand(e, 2));
        state = FlowState.join(first, state);
        return;
      case 61:
        read(e);
        return;
      case 64:
        // Optcodes 45 to 48 read their operand and then assign it.
        if (45 <= e.exprOptcode && e.exprOptcode <= 48)
        {
          expression(operand(e, 0));
          assign(operand(e, 0));
          return;
        }
        break;
      case 67:
        lambda(e);
        return;
      default:
        break;
      }
      for (Sym child : e.treeChildren)
      {
        if (child.is((byte)89))
        {
          expression((Expr)child);
        }
      }
      // A kind 57 or 59 call throws what its resolved method declares; an unresolved call records
      // preloaded class 7 instead.
      if (e.symKind == 57 || e.symKind == 59)
      {
        JavaHasType invoked = e.getResolvedObject();
        if (invoked instanceof JavaMethod)
        {
          for (JavaType type : ((JavaMethod)invoked).getExceptionTypes())
          {
            addThrown(type);
          }
        }
        else
        {
          addThrown(getPreloadedClass((byte)7));
        }
      }
    }

    /**
     * A lambda body is analysed on its own, with what is assigned before it; nothing it does
     * changes the state around it.
     */
    void lambda(Expr e)
    {
      FlowState saved = state;
      List<JavaType> savedThrown = thrown;
      Sym savedMember = member;
      // Targets are cleared so that break and continue inside the lambda cannot reach enclosing
      // statements, and thrown is nulled so its exceptions do not count for an enclosing try.
      List<FlowTarget> savedTargets = new ArrayList<FlowTarget>(targets);
      targets.clear();
      state = saved.copy();
      state.alive = true;
      thrown = null;
      member = e;
      BlockSym body = e.getBlockSym();
      if (body != null)
      {
        statement(body);
      }
      else
      {
        expression(operand(e, 0));
      }
      // The saved state object is restored as it was, because the lambda worked on a copy.
      state = saved;
      thrown = savedThrown;
      member = savedMember;
      targets.addAll(savedTargets);
    }

    void read(Expr name)
    {
      // Names of variables that are not tracked give index -1 and are never reported.
      int var = vars.indexOf(name.getResolvedObject());
      if (var >= 0 && !state.isAssigned(var))
      {
        report(name, ERROR_VARIABLE_NOT_ASSIGNED, name.getName());
      }
    }

    /**
     * An assignment to a variable by its simple name, or to a field as this.name: error 88 for
     * a blank final that may be assigned already, 90 for any other final.
     */
    void assign(Expr target)
    {
      while (target.symKind == 65)
      {
        target = operand(target, 0);
      }
      JavaHasType variable = target.getResolvedObject();
      // Only a simple name, or "this.name", updates the bits; any other target only goes through
      // the final-variable check below.
      boolean direct = target.symKind == 61
        || (target.symKind == 53 && operand(target, 0) != null && operand(target, 0).symKind == 61
            && "this".equals(operand(target, 0).getName()));
      int var = direct ? vars.indexOf(variable) : -1;
      boolean isFinal = (variable instanceof Sym) ? ((Sym)variable).isFinal()
        : (variable instanceof JavaField) && (((JavaField)variable).getModifiers() & 0x10) != 0;
      if (var >= 0)
      {
        // A vacuous state counts as unassigned, so code after a jump does not report.
        if (isFinal && !state.isUnassigned(var))
        {
          report(target, ERROR_FINAL_ALREADY_ASSIGNED, target.getName());
        }
        state.assigned.set(var);
        state.unassigned.clear(var);
      }
      else if (isFinal && variable instanceof JavaVariable
               && (variable.getElementKind() == 5 || variable.getElementKind() == 7))
      {
        // An untracked final of element kind 5 or 7 can never be assigned here.
        report(target, ERROR_CANNOT_ASSIGN_FINAL, ((JavaVariable)variable).getName());
      }
    }
  }
}
