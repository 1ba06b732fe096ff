package oracle.javatools.parser.java.v2.internal.format;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.java.v2.internal.symbol.CommentSym;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.MemberSym;
import oracle.javatools.parser.java.v2.internal.symbol.NameSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.SymUtilities;
import oracle.javatools.parser.java.v2.internal.symbol.TreeSym;
import oracle.javatools.parser.java.v2.internal.symbol.TypeArgumentSym;
import oracle.javatools.parser.java.v2.internal.symbol.TypeSym;
import oracle.javatools.parser.java.v2.internal.symbol.VariableSym;
import oracle.javatools.parser.java.v2.internal.symbol.expr.Expr;
import oracle.javatools.parser.java.v2.scanner.JavaLexer;
import oracle.javatools.parser.java.v2.scanner.TokenArray;
import oracle.javatools.parser.java.v2.write.SourcePreferences;

/**
 * Prints syms into an Emitter. A sym with text, in the file or saved, prints that text unless it
 * is being reformatted; a sym with no text (a clone) or one being reformatted prints from its tree
 * in the plain layout of the file's SourcePreferences. Comments always print their own text.
 */
public class FormatDriver
{
  // The token of each expression operator code; ">>" (51) and ">>>" (56) are two or three '>'.
  private static final int[] OP_tokens =
  {
    0, 56, 67, 46, 0, 0, 40, 61, 75, 45, 62, 76, 63, 77, 0, 37, 0, 59, 73, 0, 41, 54, 52, 119, 0,
    53, 0, 0, 64, 78, 51, 57, 68, 60, 74, 58, 69, 57, 0, 0, 0, 44, 42, 48, 56, 66, 65, 66, 65, 0,
    0, 0, 79, 0, 0, 0, 0, 80
  };

  // Modifier bits in printing order and their keyword tokens.
  private static final int[] MODIFIER_bits =
    {1, 2, 4, 8, 0x10, 0x20, 0x40, 0x80, 0x100, 0x400, 0x800, 0x200};
  /**
   * Entry i here goes with entry i of MODIFIER_bits, so the two arrays must change together; their
   * order is the fallback printing order.
   */
  private static final short[] MODIFIER_tokens =
    {128, 126, 127, 131, 111, 135, 142, 139, 123, 96, 132, 106};

  private final FileSym driverFile;
  private final Emitter emitter;
  private final SourcePreferences preferences;

  public FormatDriver(FileSym file, Emitter emitter)
  {
    driverFile = file;
    this.emitter = emitter;
    // A null file or one without preferences gets default SourcePreferences; indentUnit must be
    // set before anything prints.
    SourcePreferences filePreferences = (file != null) ? file.getPreferences() : null;
    preferences = (filePreferences != null) ? filePreferences : new SourcePreferences();
    emitter.indentUnit = preferences.useTabs ? "\t" : " ".repeat(preferences.indentSize);
  }

  /**
   * Lines after the first are indented as the sym's own line when it starts a line in the file,
   * else as if the sym began in column 0.
   */
  public void init(Sym sym)
  {
    int start = sym.getStartOffset();
    TextBuffer textBuffer = (driverFile != null) ? driverFile.getTextBuffer() : null;
    if (start >= 0 && textBuffer != null)
    {
      // For "    int x" the sym is at column 4 and lineIndent is those four spaces; if code
      // precedes the sym on its line, lineIndent stays empty and later lines indent from column 0.
      int column = column(textBuffer, start);
      String indent = textBuffer.getString(start - column, column);
      emitter.startColumn = indent.length();
      emitter.lineIndent = indent.isBlank() ? indent : "";
    }
  }

  public void fini(Sym sym)
  {
    // Leaves depth at 0 for whatever this emitter prints next.
    emitter.depth = 0;
  }

  public void enter(Sym sym)
  {
  }

  public void leave(Sym sym)
  {
  }

  public void print(Sym sym)
  {
    int kind = sym.symKind;
    // Kinds 68 to 77 always go through printLexical, even while being reformatted.
    if (kind >= 68 && kind <= 77)
    {
      printLexical(sym);
      return;
    }
    // Text wins over the tree, so a sym that is not being reformatted keeps its spelling and
    // layout.
    if (hasText(sym) && !sym.isBeingFormatted())
    {
      emitter.text(sym.getText());
      return;
    }
    if (kind == 11)
    {
      ((FileSym)sym).getRoot().print(this);
      return;
    }
    if (!(sym instanceof TreeSym))
    {
      return;
    }
    TreeSym tree = (TreeSym)sym;
    printTree(tree, kids(tree));
    // Comments after the last real child print after this sym; kinds 2, 4 and 79 print every child
    // in their own loops, and doing it here too would print those comments twice.
    if (kind != 2 && kind != 4 && kind != 79)
    {
      int last = tree.treeChildren.length;
      while (last > 0 && tree.treeChildren[last - 1].is((byte)94))
      {
        last--;
      }
      for (int i = last; i < tree.treeChildren.length; i++)
      {
        inlineComment(tree.treeChildren[i]);
      }
    }
  }

  private void printTree(TreeSym tree, List<Sym> kids)
  {
    switch (tree.symKind)
    {
      case 79:
        printRoot(tree);
        break;
      case 1:
        text("@");
        out(child(tree, 27));
        out(child(tree, 55));
        break;
      case 2:
        printBlock(tree);
        break;
      case 21:
        annotations(tree, true);
        text("package ");
        out(child(tree, 20));
        text(";");
        break;
      case 14:
        text((tree.symAccess & 8) != 0 ? "import static " : "import ");
        out(child(tree, 20));
        text(";");
        break;
      case 3:
        printClass(tree);
        break;
      case 4:
        printClassBody(tree);
        break;
      case 5:
        doc(tree);
        if ((tree.symAccess & 8) != 0)
        {
          text("static ");
        }
        out(child(tree, 2));
        break;
      case 6:
      case 19:
        printMethod(tree, kids);
        break;
      case 7:
        doc(tree);
        annotations(tree, false);
        out(child(tree, 20));
        out(child(tree, 55));
        out(child(tree, 3));
        break;
      case 9:
      case 18:
        printVariables(tree);
        break;
      case 10:
      case 17:
        out(child(tree, 20));
        dims(nameDims(tree));
        Sym initializer = expression(kids, 0);
        if (initializer != null)
        {
          text(" = ");
          out(initializer);
        }
        break;
      case 12:
        printFormals(tree, kids);
        break;
      case 13:
      case 28:
      case 31:
        printParameter(tree);
        break;
      case 15:
      case 22:
      case 24:
        // A kind 15 clause says "implements" only under a parent without bit 0x200; under one with
        // it, the same clause says "extends".
        boolean interfaceClause = tree.symKind == 15 && (tree.symParent.symAccess & 0x200) == 0;
        text(interfaceClause ? "implements " : tree.symKind == 24 ? "throws " : "extends ");
        join(children(tree, 27), ", ");
        break;
      case 20:
        text(((NameSym)tree).getValue());
        break;
      case 23:
        Sym label = expression(kids, 0);
        if (label != null)
        {
          text("case ");
          out(label);
          text(":");
        }
        else
        {
          text("default:");
        }
        break;
      case 25:
        printTypeArgument((TypeArgumentSym)tree);
        break;
      case 26:
        annotations(tree, false);
        out(child(tree, 20));
        List<Sym> bounds = children(tree, 27);
        if (!bounds.isEmpty())
        {
          text(" extends ");
          join(bounds, " & ");
        }
        break;
      case 27:
        printType((TypeSym)tree);
        break;
      default:
        if (tree.is((byte)88))
        {
          printStatement(tree, kids);
        }
        else if (tree.is((byte)89))
        {
          printExpression((Expr)tree, kids);
        }
        else
        {
          join(kids, " ");
        }
        break;
    }
  }

  /**
   * The package, imports and classes, a blank line between groups and between classes; a
   * comment on a line of its own goes with what follows it.
   */
  private void printRoot(TreeSym root)
  {
    int previousKind = 0;
    Sym previous = null;
    boolean attached = false;
    for (Sym child : root.treeChildren)
    {
      // Blank-line syms are skipped here; the kinds of neighbouring syms decide where blank lines
      // go.
      if (child.symKind == 76 || child.isSkeleton())
      {
        continue;
      }
      boolean trailing = isTrailingComment(previous, child);
      // For a package, two imports and two classes: a blank line after the package, none between
      // the imports, one before each class.
      if (previousKind != 0 && (previousKind != child.symKind || child.symKind == 3) && !attached
          && !trailing)
      {
        emitter.blankLine();
      }
      startLine(previous, child);
      child.print(this);
      // A comment leaves previousKind alone, so the group is judged by the syms around it.
      previousKind = (child.symKind == 75) ? previousKind : child.symKind;
      // A comment on its own line attaches to what follows, so no blank line comes between them; a
      // trailing comment keeps the flag as it was.
      attached = (child.symKind == 75 && !trailing) || (attached && trailing);
      previous = child;
    }
  }

  private void printClass(TreeSym tree)
  {
    Sym name = child(tree, 20);
    // Without a name child only the body prints: no doc, modifiers or clauses.
    if (name != null)
    {
      doc(tree);
      modifiers(tree, true);
      int access = tree.symAccess;
      text((access & 0x2000) != 0 ? "@interface " : (access & 0x200) != 0 ? "interface "
        : (access & 0x4000) != 0 ? "enum " : "class ");
      out(name);
      typeParameters(tree);
      for (Sym clause : tree.treeChildren)
      {
        if (clause.symKind == 22 || clause.symKind == 15)
        {
          text(" ");
          out(clause);
        }
      }
    }
    out(child(tree, 4));
  }

  /**
   * Enum constants one to a line, a ";" if other members follow, then the members with the
   * preferred number of blank lines between them; comments stay before the member they precede.
   */
  private void printClassBody(TreeSym body)
  {
    openBrace();
    emitter.depth++;
    boolean isEnum = (body.symParent != null && (body.symParent.symAccess & 0x4000) != 0);
    int constants = body.count((byte)7);
    int members = body.count((byte)85) - constants;
    // An enum body with members but no constants still needs the ";" before its members.
    if (isEnum && constants == 0 && members > 0)
    {
      emitter.newline();
      text(";");
    }
    boolean gap = false;
    Sym previous = null;
    for (Sym child : body.treeChildren)
    {
      if (child.symKind == 76 || child.isSkeleton())
      {
        continue;
      }
      // Constants never get blank lines between them, and a trailing comment stays on the line it
      // followed.
      if (gap && child.symKind != 7 && !isTrailingComment(previous, child))
      {
        for (int i = 0; i < preferences.blankLinesBetweenMembers; i++)
        {
          emitter.blankLine();
        }
        gap = false;
      }
      startLine(previous, child);
      child.print(this);
      if (child.symKind == 7)
      {
        // With three constants and one member the constants get ",", "," and ";"; with no members
        // the last gets nothing.
        text(--constants > 0 ? "," : members > 0 ? ";" : "");
      }
      // A comment does not set gap, so after a member the blank lines go before the comment and
      // the comment sits right above the next member.
      gap |= child.symKind != 75;
      previous = child;
    }
    emitter.depth--;
    emitter.newline();
    text("}");
  }

  private void printMethod(TreeSym method, List<Sym> kids)
  {
    doc(method);
    modifiers(method, true);
    typeParameters(method);
    // Only kind 19 prints a type before its name.
    if (method.symKind == 19)
    {
      out(child(method, 27));
      text(" ");
    }
    out(child(method, 20));
    out(child(method, 12));
    dims(nameDims(method));
    Sym exceptions = child(method, 24);
    if (exceptions != null)
    {
      text(" ");
      out(exceptions);
    }
    // An expression child prints after the formals as the default value.
    Sym defaultValue = expression(kids, 0);
    if (defaultValue != null)
    {
      text(" default ");
      out(defaultValue);
    }
    Sym body = child(method, 2);
    if (body != null)
    {
      out(body);
    }
    else
    {
      text(";");
    }
  }

  /**
   * A field or local variable declaration; the ";" of a local one is left out in a resource and
   * in an enhanced for.
   */
  private void printVariables(TreeSym declaration)
  {
    doc(declaration);
    modifiers(declaration, declaration.symKind == 9);
    out(child(declaration, 27));
    text(" ");
    join(children(declaration, declaration.symKind == 9 ? 10 : 17), ", ");
    Sym parent = declaration.symParent;
    // Under a try (48) the resources are joined with "; " by printTry, and in an enhanced for " :
    // " follows, so neither takes a ";".
    if (parent == null || (parent.symKind != 48 && !isForEach(parent)))
    {
      text(";");
    }
  }

  private void printFormals(TreeSym formals, List<Sym> kids)
  {
    // A lambda (67) with one parameter that has no type prints it bare when its text has no "(" or
    // there is no text to check; otherwise it gets parentheses.
    if (formals.symParent != null && formals.symParent.symKind == 67 && kids.size() == 1
        && child((TreeSym)kids.get(0), 27) == null)
    {
      String source = sourceText(formals);
      if (source == null || !source.startsWith("("))
      {
        out(kids.get(0));
        return;
      }
    }
    text("(");
    join(kids, ", ");
    text(")");
  }

  private void printParameter(TreeSym parameter)
  {
    modifiers(parameter, false);
    List<Sym> types = children(parameter, 27);
    if (!types.isEmpty())
    {
      join(types, " | ");
      // Bit 0x80 puts "..." after the last type.
      if ((parameter.symAccess & 0x80) != 0)
      {
        text("...");
      }
      text(" ");
    }
    out(child(parameter, 20));
    dims(nameDims(parameter));
  }

  private void printTypeArgument(TypeArgumentSym argument)
  {
    annotations(argument, false);
    switch (argument.argBound)
    {
      case 1:
        text("? extends ");
        break;
      case 2:
        text("? super ");
        break;
      case 3:
        text("?");
        break;
    }
    out(child(argument, 27));
  }

  /**
   * Annotations, then a primitive keyword or an optional qualifier type and the name, type
   * arguments ("<>" for a diamond) and the brackets inside the type's text.
   */
  private void printType(TypeSym type)
  {
    annotations(type, false);
    // A token of 96 or more prints as its word, with no qualifier, name or type arguments.
    if (type.typeToken >= 96)
    {
      text(JavaLexer.TOKEN_words[type.typeToken]);
    }
    else
    {
      Sym qualifier = child(type, 27);
      if (qualifier != null)
      {
        out(qualifier);
        text(".");
      }
      out(child(type, 20));
      List<Sym> arguments = children(type, 25);
      if (!arguments.isEmpty())
      {
        text("<");
        join(arguments, ", ");
        text(">");
      }
      else if (type.typeDiamond)
      {
        text("<>");
      }
    }
    dims(textDims(type));
  }

  private void printStatement(TreeSym statement, List<Sym> kids)
  {
    Sym first = kids.isEmpty() ? null : kids.get(0);
    Sym last = kids.isEmpty() ? null : kids.get(kids.size() - 1);
    switch (statement.symKind)
    {
      case 32:
        text("assert ");
        join(kids, " : ");
        text(";");
        break;
      case 33:
        out(first);
        break;
      case 34:
      case 36:
        text(statement.symKind == 34 ? "break" : "continue");
        if (first != null)
        {
          text(" ");
          out(first);
        }
        text(";");
        break;
      case 35:
        text("catch (");
        out(child(statement, 28));
        text(")");
        out(child(statement, 2));
        break;
      case 37:
        text("do");
        body(first);
        clauseSeparator();
        text("while (");
        out(last);
        text(");");
        break;
      case 38:
        text("else");
        // An else followed by an if stays on one line ("else if") instead of becoming an indented
        // body.
        if (first != null && first.symKind == 42)
        {
          text(" ");
          out(first);
        }
        else
        {
          body(first);
        }
        break;
      case 39:
        text(";");
        break;
      case 40:
        out(first);
        text(";");
        break;
      case 41:
        printFor(statement, kids);
        break;
      case 42:
        text("if (");
        out(first);
        text(")");
        body(kids.get(1));
        // A third kid is the else clause.
        if (kids.size() > 2)
        {
          clauseSeparator();
          out(last);
        }
        break;
      case 43:
        out(first);
        text(": ");
        out(last);
        break;
      case 44:
        text("return");
        if (first != null)
        {
          text(" ");
          out(first);
        }
        text(";");
        break;
      case 45:
      case 46:
      case 49:
        text(statement.symKind == 45 ? "switch (" : statement.symKind == 46 ? "synchronized ("
          : "while (");
        out(first);
        text(")");
        body(last);
        break;
      case 47:
        text("throw ");
        out(first);
        text(";");
        break;
      case 48:
        printTry(statement, kids);
        break;
    }
  }

  private void printFor(TreeSym statement, List<Sym> kids)
  {
    text("for (");
    if (isForEach(statement))
    {
      out(kids.get(0));
      text(" : ");
      out(kids.get(1));
    }
    else
    {
      Sym initialization = kids.get(0);
      out(initialization);
      // A declaration (18) prints its own ";" through printVariables; any other initialization
      // needs one here.
      if (initialization.symKind != 18)
      {
        text(";");
      }
      // Four kids mean init, condition, updates and body; with three there is no condition.
      if (kids.size() == 4)
      {
        text(" ");
        out(kids.get(1));
      }
      text(";");
      Sym updates = kids.get(kids.size() - 2);
      // An empty update list prints nothing after the second ";", as in "for (;;)".
      if (!kids((TreeSym)updates).isEmpty())
      {
        text(" ");
        out(updates);
      }
    }
    text(")");
    body(kids.get(kids.size() - 1));
  }

  private void printTry(TreeSym statement, List<Sym> kids)
  {
    text("try");
    List<Sym> resources = children(statement, 18);
    if (!resources.isEmpty())
    {
      text(" (");
      join(resources, "; ");
      text(")");
    }
    Sym previous = null;
    for (Sym child : kids)
    {
      // Resources were already printed in the header.
      if (child.symKind == 18)
      {
        continue;
      }
      if (previous != null)
      {
        clauseSeparator();
        // Any block after the first child prints as finally; catch clauses print their own
        // keyword.
        if (child.symKind == 2)
        {
          text("finally");
        }
      }
      out(child);
      previous = child;
    }
  }

  private void printExpression(Expr expr, List<Sym> kids)
  {
    Sym first = kids.isEmpty() ? null : kids.get(0);
    Sym last = kids.isEmpty() ? null : kids.get(kids.size() - 1);
    int op = expr.exprOptcode;
    switch (expr.symKind)
    {
      case 50:
      case 61:
        out(first);
        break;
      case 51:
        out(first);
        out(last);
        break;
      case 52:
      case 54:
        out(first);
        text(" " + operator(op) + " ");
        out(last);
        break;
      case 53:
        out(first);
        text(".");
        out(last);
        break;
      case 55:
        printList(expr, kids);
        break;
      case 56:
        String source = sourceText(expr);
        text(source != null ? source : "");
        break;
      case 57:
      case 59:
      case 66:
        printInvocation(expr, kids);
        break;
      case 58:
        text("new ");
        TypeSym type = (TypeSym)child(expr, 27);
        out(type);
        Sym initializer = null;
        for (Sym list : children(expr, 55))
        {
          // A list with optcode 5 prints after the brackets, as "new int[] {1, 2}"; size lists
          // print before them, as "new int[3][]".
          if (((Expr)list).exprOptcode == 5)
          {
            initializer = list;
          }
          else
          {
            out(list);
          }
        }
        if (type != null)
        {
          dims(outerDims(type));
        }
        if (initializer != null)
        {
          text(" ");
          out(initializer);
        }
        break;
      case 60:
        out(first);
        text(" ? ");
        out(kids.get(1));
        text(" : ");
        out(last);
        break;
      case 62:
        join(kids, " & ");
        break;
      case 63:
        text("(");
        out(first);
        text(") ");
        out(last);
        break;
      case 64:
        // Operators 45 and 46 go after the operand; every other unary operator goes before it.
        if (op == 45 || op == 46)
        {
          out(first);
          text(operator(op));
        }
        else if (op == 14 || op == 49 || op == 50)
        {
          out(first);
          text(op == 14 ? ".class" : op == 49 ? ".super" : ".this");
        }
        else
        {
          text(operator(op));
          out(first);
        }
        break;
      case 65:
        text("(");
        out(first);
        text(")");
        break;
      case 67:
        out(first);
        text(" -> ");
        out(last);
        break;
    }
  }

  /**
   * A list by its use: an array initializer in braces, indexes or sizes in brackets, the parts
   * of a for statement bare, anything else (arguments) in parentheses.
   */
  private void printList(Expr list, List<Sym> kids)
  {
    Sym parent = list.symParent;
    int parentKind = (parent != null) ? parent.symKind : 0;
    if (list.exprOptcode == 5)
    {
      text("{");
      join(kids, ", ");
      text("}");
    }
    else if (parentKind == 51 || parentKind == 58)
    {
      for (Sym child : kids)
      {
        text("[");
        out(child);
        text("]");
      }
    }
    else if (parentKind == 41)
    {
      join(kids, ", ");
    }
    else
    {
      text("(");
      join(kids, ", ");
      text(")");
    }
  }

  /**
   * A method call, class creator or method reference: the operand and its dot, type arguments,
   * the name or type, then the arguments and an anonymous class.
   */
  private void printInvocation(Expr expr, List<Sym> kids)
  {
    int index = 0;
    // A leading expression is the qualifier, joined by "::" for kind 66 and "." otherwise.
    if (kids.get(0).is((byte)89))
    {
      out(kids.get(0));
      text(expr.symKind == 66 ? "::" : ".");
      index = 1;
    }
    if (expr.symKind == 59)
    {
      text("new ");
    }
    // The loop below stops at the first kid that is not a type argument, so one must follow them.
    if (kids.get(index).symKind == 25)
    {
      text("<");
      for (int first = index; kids.get(index).symKind == 25; index++)
      {
        text(index > first ? ", " : "");
        out(kids.get(index));
      }
      // After "new" the closing ">" is followed by a space: "new <T>Foo()" becomes "new <T>
      // Foo()".
      text(expr.symKind == 59 ? "> " : ">");
    }
    for (; index < kids.size(); index++)
    {
      out(kids.get(index));
    }
  }

  // ---- helpers

  private static boolean hasText(Sym sym)
  {
    // Binding 1 or a start offset means getText has text to return.
    return sym.hasBinding(1) || sym.getStartOffset() >= 0;
  }

  /**
   * The sym's own text, else that of the sym it was cloned from; null if neither has any.
   */
  private static String sourceText(Sym sym)
  {
    if (hasText(sym))
    {
      return sym.getText();
    }
    Sym original = sym.getMapping();
    return (original != null && hasText(original)) ? original.getText() : null;
  }

  /**
   * Doc comments and comments print their text, a clone's from its original, a comment's from
   * its token; text taken from a file moves its lines after the first with its first line, so its
   * inner alignment stays. A blank line ends the line and leaves an empty one.
   */
  private void printLexical(Sym sym)
  {
    if (sym.symKind == 76)
    {
      emitter.blankLine();
      return;
    }
    String text = sourceText(sym);
    if (text == null && sym instanceof CommentSym)
    {
      text = ((CommentSym)sym).tokenText;
    }
    // Lines are realigned only for text in a file: the sym's own, or the original of a clone
    // without binding 1.
    Sym source = isInFile(sym) ? sym : sym.hasBinding(1) ? null : sym.getMapping();
    if (text != null && source != null && isInFile(source))
    {
      int start = source.getStartOffset();
      // A comment at column 8 in the file printed at column 4 moves its later lines by -4.
      text = shiftLines(text, emitter.column() - column(source.symFile.getTextBuffer(), start));
    }
    emitter.text(text != null ? text : "");
  }

  private static boolean isInFile(Sym sym)
  {
    return !sym.hasBinding(1) && sym.getStartOffset() >= 0 && sym.symFile.getTextBuffer() != null;
  }

  private static int column(TextBuffer textBuffer, int offset)
  {
    int lineStart = offset;
    while (lineStart > 0 && textBuffer.getChar(lineStart - 1) != '\n')
    {
      lineStart--;
    }
    return offset - lineStart;
  }

  /**
   * Moves the lines after the first by delta columns, so that a comment printed at another
   * column keeps its inner alignment.
   */
  private static String shiftLines(String text, int delta)
  {
    // The limit of -1 keeps trailing empty strings, so a final newline survives.
    String[] lines = text.split("\n", -1);
    StringBuilder shifted = new StringBuilder(lines[0]);
    for (int i = 1; i < lines.length; i++)
    {
      String line = lines[i];
      String content = line.stripLeading();
      // With 9 leading spaces and delta -4 a line keeps 5; indents never go below 0 and blank
      // lines stay empty.
      int indent = Math.max(0, line.length() - content.length() + delta);
      shifted.append('\n').append(" ".repeat(content.isEmpty() ? 0 : indent)).append(content);
    }
    return shifted.toString();
  }

  private static List<Sym> kids(TreeSym tree)
  {
    List<Sym> kids = new ArrayList<Sym>();
    for (Sym child : tree.treeChildren)
    {
      // These print through out, doc or the parent's loop, never as operands.
      if (!child.is((byte)94) && !child.isSkeleton() && child.symKind != 69)
      {
        kids.add(child);
      }
    }
    return kids;
  }

  private static Sym child(TreeSym tree, int kind)
  {
    List<Sym> found = children(tree, kind);
    return found.isEmpty() ? null : found.get(0);
  }

  private static List<Sym> children(TreeSym tree, int kind)
  {
    List<Sym> found = new ArrayList<Sym>();
    for (Sym child : tree.treeChildren)
    {
      if (child.symKind == kind && !child.isSkeleton())
      {
        found.add(child);
      }
    }
    return found;
  }

  private static Sym expression(List<Sym> kids, int index)
  {
    for (Sym child : kids)
    {
      // Only expressions count down, so index 1 means the second expression, skipping other kids.
      if (child.is((byte)89) && index-- == 0)
      {
        return child;
      }
    }
    return null;
  }

  private static boolean isForEach(Sym sym)
  {
    if (sym.symKind != 41)
    {
      return false;
    }
    List<Sym> kids = kids((TreeSym)sym);
    // "for (int x : xs)" has three kids with an expression second; "for (int i = 0;; i++)" also
    // has three, but a list (55) second, and with a condition it has four.
    return kids.size() == 3 && kids.get(0).symKind == 18 && kids.get(1).symKind != 55;
  }

  private static String operator(int op)
  {
    return op == 51 ? ">>" : op == 56 ? ">>>" : JavaLexer.TOKEN_words[OP_tokens[op]];
  }

  /**
   * The brackets a type has in its own text: from its text or its original's, else for a clone
   * all but those an array creator prints after its sizes.
   */
  private static int textDims(TypeSym type)
  {
    TypeSym source = sourceType(type);
    if (source != null)
    {
      // A type whose dimension is 3 with typeDims 1 prints two pairs here; the other pair is
      // printed by the array creator after its sizes.
      return source.getArrayDimension() - source.typeDims;
    }
    Sym parent = type.symParent;
    // Inside an array creator (58) a clone prints no brackets here; outerDims gives all of them to
    // the creator.
    return (parent != null && parent.symKind == 58) ? 0 : type.getArrayDimension();
  }

  private static int outerDims(TypeSym type)
  {
    TypeSym source = sourceType(type);
    return (source != null) ? source.typeDims : type.getArrayDimension();
  }

  private static TypeSym sourceType(TypeSym type)
  {
    if (type.getStartOffset() >= 0)
    {
      return type;
    }
    Sym original = type.getMapping();
    return (original instanceof TypeSym && original.getStartOffset() >= 0) ? (TypeSym)original
      : null;
  }

  private void text(String text)
  {
    emitter.text(text);
  }

  /**
   * The brackets after a variable's name or a method's formals.
   */
  private static int nameDims(Sym sym)
  {
    return (sym instanceof MemberSym) ? ((MemberSym)sym).memberDims
      : (sym instanceof VariableSym) ? ((VariableSym)sym).varDims : 0;
  }

  private void dims(int dimension)
  {
    for (int i = 0; i < dimension; i++)
    {
      text("[]");
    }
  }

  /**
   * Prints a child after the comments right before it in its parent; a line comment ends the
   * line.
   */
  private void out(Sym child)
  {
    if (child == null)
    {
      return;
    }
    // Comments between the previous real sibling and this child print first, so a comment before
    // an argument stays before it.
    if (child.symParent instanceof TreeSym)
    {
      Sym[] siblings = ((TreeSym)child.symParent).treeChildren;
      int index = ((TreeSym)child.symParent).indexOf(child);
      int first = index;
      while (first > 0 && siblings[first - 1].is((byte)94))
      {
        first--;
      }
      for (int i = first; i < index; i++)
      {
        inlineComment(siblings[i]);
      }
    }
    child.print(this);
  }

  private void inlineComment(Sym sym)
  {
    if (sym.symKind != 75)
    {
      return;
    }
    sym.print(this);
    // A comment with token value 2 runs to the end of the line, so the line must end before more
    // text prints.
    if (((CommentSym)sym).tokenValue == 2)
    {
      emitter.newline();
    }
    else
    {
      emitter.space();
    }
  }

  private void join(List<Sym> syms, String separator)
  {
    for (int i = 0; i < syms.size(); i++)
    {
      if (i > 0)
      {
        text(separator);
      }
      out(syms.get(i));
    }
  }

  private void doc(TreeSym tree)
  {
    Sym doc = child(tree, 69);
    if (doc != null)
    {
      doc.print(this);
      emitter.newline();
    }
  }

  /**
   * Annotations and modifier keywords in the order of the text the sym has or was cloned from,
   * if its modifiers are still those; else the annotations, each on its own line for a
   * declaration, then the keywords. Volatile and transient are printed only for a field,
   * synchronized not for a class, default only for a method.
   */
  private void modifiers(TreeSym tree, boolean ownLines)
  {
    List<Sym> annotations = children(tree, 1);
    int access = 0;
    for (int i = 0; i < MODIFIER_bits.length; i++)
    {
      int bit = MODIFIER_bits[i];
      if ((tree.symAccess & bit) != 0 && (bit != 0x20 || tree.symKind != 3)
          && ((bit != 0x40 && bit != 0x80) || tree.symKind == 9)
          && (bit != 0x200 || tree.symKind == 19))
      {
        access |= bit;
      }
    }
    List<Object> sourceOrder = sourceOrder(tree, annotations, access);
    // Without a matching text order, annotations come first and keywords follow in MODIFIER_bits
    // order.
    if (sourceOrder == null)
    {
      sourceOrder = new ArrayList<Object>(annotations);
      for (int i = 0; i < MODIFIER_bits.length; i++)
      {
        if ((access & MODIFIER_bits[i]) != 0)
        {
          sourceOrder.add(MODIFIER_tokens[i]);
        }
      }
    }
    for (Object modifier : sourceOrder)
    {
      if (modifier instanceof Sym)
      {
        out((Sym)modifier);
        // On its own line an annotation gets a newline and no trailing space.
        if (ownLines)
        {
          emitter.newline();
          continue;
        }
      }
      else
      {
        text(JavaLexer.TOKEN_words[(Short)modifier]);
      }
      text(" ");
    }
  }

  /**
   * The annotations and modifier tokens in the order of the sym's text or its original's, or
   * null if neither has text or the modifiers there differ from the access bits.
   */
  private static List<Object> sourceOrder(TreeSym tree, List<Sym> annotations, int access)
  {
    Sym source = isInFile(tree) ? tree : tree.getMapping();
    if (source == null || !isInFile(source) || !(source instanceof TreeSym))
    {
      return null;
    }
    TokenArray tokens = source.symFile.getTokenArray();
    List<Sym> sourceAnnotations = children((TreeSym)source, 1);
    List<Object> order = new ArrayList<Object>();
    int found = 0;
    // Walks tokens from the sym's start; the first token that is neither an annotation, a token
    // from 2 to 4, nor a modifier still in access ends the walk.
    for (int index = source.symStart; index < tokens.tokenCount; index++)
    {
      int token = tokens.tokenValues[index];
      // order.size() - found is the number of annotations placed so far, and the index of the next
      // one to match.
      if (order.size() - found < sourceAnnotations.size()
          && sourceAnnotations.get(order.size() - found).symStart == index)
      {
        Sym annotation = sourceAnnotations.get(order.size() - found);
        index = annotation.symEnd;
        // The annotation at the same position in this tree goes in the list; the one in the text
        // is used only when this tree has fewer.
        order.add(annotations.size() > order.size() - found ? annotations.get(order.size() - found)
          : annotation);
        continue;
      }
      if (token >= 2 && token <= 4)
      {
        continue;
      }
      int bit = SymUtilities.modifierBit(token);
      if (bit == 0 || (access & bit) == 0)
      {
        break;
      }
      // Each bit is cleared when seen, so a repeated keyword ends the walk.
      access &= ~bit;
      order.add((short)token);
      found++;
    }
    // Usable only if every access bit was seen and the annotation counts match; otherwise the
    // caller uses the fallback order.
    return (access == 0 && order.size() - found == annotations.size()) ? order : null;
  }

  private void annotations(TreeSym tree, boolean ownLines)
  {
    for (Sym annotation : children(tree, 1))
    {
      out(annotation);
      if (ownLines)
      {
        emitter.newline();
      }
      else
      {
        text(" ");
      }
    }
  }

  private void typeParameters(TreeSym tree)
  {
    List<Sym> parameters = children(tree, 26);
    if (!parameters.isEmpty())
    {
      text("<");
      join(parameters, ", ");
      // A method's type parameters need a space before the type or name that follows; for a class,
      // printClass puts a space before each clause.
      text(tree.symKind == 3 ? ">" : "> ");
    }
  }

  private void openBrace()
  {
    // At a line start the brace just prints; otherwise it goes on a new line or after one space,
    // by preference.
    if (!emitter.isAtLineStart())
    {
      if (preferences.braceOnNewLine)
      {
        emitter.newline();
      }
      else
      {
        emitter.space();
      }
    }
    text("{");
  }

  /**
   * The body of a statement: a block after its brace, any other statement indented on a line of
   * its own.
   */
  private void body(Sym statement)
  {
    // A block or kind 33 prints in place after the ")"; a null body prints nothing.
    if (statement == null || statement.symKind == 33 || statement.symKind == 2)
    {
      out(statement);
      return;
    }
    emitter.depth++;
    emitter.newline();
    out(statement);
    emitter.depth--;
  }

  /**
   * What goes before else, catch, finally or the while of a do: a space after a closing brace
   * unless braces go on their own lines, else a new line.
   */
  private void clauseSeparator()
  {
    // "} else" on one line when braces stay on the line; otherwise else goes on a new line.
    if (emitter.endsWith('}') && !preferences.braceOnNewLine)
    {
      text(" ");
    }
    else
    {
      emitter.newline();
    }
  }

  /**
   * A block: its statements one to a line, switch labels one level out from the statements they
   * label, a blank line where the text had one or more.
   */
  private void printBlock(TreeSym block)
  {
    openBrace();
    emitter.depth++;
    Sym parent = block.symParent;
    // In a switch body, children other than labels (23) go one level deeper than the labels.
    boolean inSwitch = parent != null && parent.symKind == 33 && parent.symParent != null
      && parent.symParent.symKind == 45;
    boolean blank = false;
    Sym previous = null;
    for (Sym child : block.treeChildren)
    {
      if (child.isSkeleton())
      {
        continue;
      }
      if (child.symKind == 76)
      {
        // A blank line before the first statement is dropped, and several in a row give one.
        blank = previous != null;
        continue;
      }
      if (blank)
      {
        emitter.blankLine();
        blank = false;
      }
      // A trailing comment keeps the depth of the line it follows.
      boolean indented = inSwitch && child.symKind != 23
        && !isTrailingComment(previous, child);
      emitter.depth += indented ? 1 : 0;
      startLine(previous, child);
      child.print(this);
      emitter.depth -= indented ? 1 : 0;
      previous = child;
    }
    emitter.depth--;
    emitter.newline();
    text("}");
  }

  /**
   * Whether the child is a comment that followed the previous sym on its line.
   */
  private boolean isTrailingComment(Sym previous, Sym child)
  {
    // A sym without an offset, a clone for example, never counts as a trailing comment.
    if (previous == null || child.symKind != 75 || previous.getEndOffset() < 0
        || child.getStartOffset() < 0)
    {
      return false;
    }
    String between = driverFile.getTextBuffer().getString(previous.getEndOffset(),
      child.getStartOffset() - previous.getEndOffset());
    // "x = 1; // y" has no newline between the two syms, so the comment trails.
    return between.indexOf('\n') < 0;
  }

  /**
   * Puts a trailing comment after a space, anything else on a new line.
   */
  private void startLine(Sym previous, Sym child)
  {
    if (isTrailingComment(previous, child))
    {
      emitter.space();
    }
    else
    {
      emitter.newline();
    }
  }
}
