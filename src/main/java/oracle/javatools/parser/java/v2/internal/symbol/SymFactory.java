/*
 * Maps each byte kind code to the sym class that stands for it, and builds syms. createNode and
 * createDocElement construct through newSym, then stamp the kind and either a file or an owning
 * comment. createExpr first maps an operator code to an expression kind, then goes through
 * createNode. describe turns a kind back into its name from KIND_names. The instance methods build
 * names and parsed types that belong to the one file given at construction.
 */
package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.internal.symbol.doc.DocBlockTagSym;
import oracle.javatools.parser.java.v2.internal.symbol.doc.DocCommentSym;
import oracle.javatools.parser.java.v2.internal.symbol.doc.DocDescriptionSym;
import oracle.javatools.parser.java.v2.internal.symbol.doc.DocInlineTagSym;
import oracle.javatools.parser.java.v2.internal.symbol.doc.DocReferenceSym;
import oracle.javatools.parser.java.v2.internal.symbol.doc.DocSym;
import oracle.javatools.parser.java.v2.internal.symbol.doc.DocTagNameSym;
import oracle.javatools.parser.java.v2.internal.symbol.doc.DocTextFragmentSym;
import oracle.javatools.parser.java.v2.internal.symbol.expr.AnnotateExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.ArrayAccessExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.ArrayCreatorExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.AssignExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.ClassCreatorExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.DotExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.Expr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.InfixExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.LambdaExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.ListExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.LiteralExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.MethodCallExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.MethodReferenceExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.QuestionExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.SimpleNameExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.TypeExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.TypecastExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.UnaryExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.WrapperExpr;
import oracle.javatools.parser.java.v2.internal.symbol.stmt.AssertStmt;
import oracle.javatools.parser.java.v2.internal.symbol.stmt.BlockStmt;
import oracle.javatools.parser.java.v2.internal.symbol.stmt.DoStmt;
import oracle.javatools.parser.java.v2.internal.symbol.stmt.ExpressionStmt;
import oracle.javatools.parser.java.v2.internal.symbol.stmt.ForStmt;
import oracle.javatools.parser.java.v2.internal.symbol.stmt.IfStmt;
import oracle.javatools.parser.java.v2.internal.symbol.stmt.ReturnStmt;
import oracle.javatools.parser.java.v2.internal.symbol.stmt.SwitchStmt;
import oracle.javatools.parser.java.v2.internal.symbol.stmt.SynchStmt;
import oracle.javatools.parser.java.v2.internal.symbol.stmt.ThrowStmt;
import oracle.javatools.parser.java.v2.internal.symbol.stmt.TryStmt;
import oracle.javatools.parser.java.v2.internal.symbol.stmt.WhileStmt;

import oracle.javatools.parser.java.v2.internal.parser.ParserLayer6;

/**
 * Makes the sym of each kind: the one table of kinds and their classes. Kinds that need no class
 * of their own are PartSyms.
 */
public class SymFactory
{
  /**
   * Indexed by kind code, so the order must match the case labels of newSym: index 79 is ROOT
   * (RootSym) and 75 is COMMENT (CommentSym), while the null slots 0, 16, 29, 30 and 77 have no
   * name. Inserting or removing an entry shifts every later name, and describe indexes it with no
   * other check.
   */
  private static final String[] KIND_names =
  {
    null, "ANNOTATION", "BLOCK", "CLASS", "CLASS_BODY", "CLASS_INITIALIZER", "CONSTRUCTOR",
    "ENUM_CONSTANT", "ERROR", "FIELD_DECLARATION", "FIELD_VARIABLE", "FILE", "FORMAL_PARAMETERS",
    "FORMAL_PARAMETER", "IMPORT", "INTERFACES", null, "LOCAL_VARIABLE",
    "LOCAL_VARIABLE_DECLARATION", "METHOD", "NAME", "PACKAGE", "SUPERCLASS", "SWITCH_LABEL",
    "THROWS", "TYPE_ARGUMENT", "TYPE_PARAMETER", "TYPE", "CATCH_PARAMETER", null, null,
    "LAMBDA_PARAMETER", "ASSERT", "BLOCK_STMT", "BREAK", "CATCH", "CONTINUE", "DO", "ELSE", "EMPTY",
    "EXPRESSION", "FOR", "IF", "LABELED", "RETURN", "SWITCH", "SYNCHRONIZED", "THROW", "TRY",
    "WHILE", "ANNOTATE", "ARRAY_ACCESS", "ASSIGN", "DOT", "INFIX", "LIST", "LITERAL", "METHOD_CALL",
    "NEW_ARRAY", "NEW_CLASS", "QUESTION", "SIMPLE_NAME", "TYPE_EXPR", "TYPECAST", "UNARY",
    "WRAPPER", "METHOD_REFERENCE", "LAMBDA", "DOC_BLOCK_TAG", "DOC_COMMENT", "DOC_DESCRIPTION",
    "DOC_INLINE_TAG", "DOC_REFERENCE", "DOC_TAG_NAME", "DOC_TEXT_FRAGMENT", "COMMENT", "BLANKLINE",
    null, "INDIRECT", "ROOT"
  };

  /**
   * Used only by createName and createTypeFromText; the static methods take their file or owner as
   * a parameter instead.
   */
  private final FileSym factoryFile;

  public SymFactory(FileSym file)
  {
    factoryFile = file;
  }

  /**
   * Builds through newSym, then stamps the kind and the file. Both are assigned after the
   * constructor returns, so a constructor such as RootSym's runs before either is set. An unknown
   * kind throws from newSym before anything is stamped.
   */
  public static Sym createNode(FileSym file, byte kind)
  {
    Sym sym = newSym(kind);
    sym.symKind = kind;
    sym.symFile = file;
    return sym;
  }

  /**
   * Returns a bare sym and sets nothing on it. Callers must stamp symKind themselves, because one
   * class can serve several kinds, as MethodSym and PartSym do here.
   */
  private static Sym newSym(byte kind)
  {
    switch (kind)
    {
      case 1:
        return new AnnotateSym();
      case 2:
        return new BlockSym();
      case 3:
        return new ClassSym();
      case 4:
        return new ClassBodySym();
      case 5:
        return new InitializerSym();
      // Kinds 6 and 19 both build a MethodSym, so only the symKind stamped afterwards tells the
      // two apart.
      case 6:
        return new MethodSym();
      case 7:
        return new EnumConstantSym();
      case 8:
        return new ErrorSym();
      case 9:
        return new FieldDeclSym();
      case 10:
        return new FieldSym();
      case 12:
        return new FormalsSym();
      case 13:
        return new FormalParameterSym();
      case 14:
        return new ImportSym();
      case 17:
        return new LocalVariableSym();
      case 19:
        return new MethodSym();
      case 20:
        return new NameSym();
      case 23:
        return new SwitchLabelSym();
      case 25:
        return new TypeArgumentSym();
      case 26:
        return new TypeParameterSym();
      case 27:
        return new TypeSym();
      case 28:
        return new CatchParameterSym();
      case 31:
        return new LambdaParameterSym();
      case 32:
        return new AssertStmt();
      case 33:
        return new BlockStmt();
      case 37:
        return new DoStmt();
      case 40:
        return new ExpressionStmt();
      case 41:
        return new ForStmt();
      case 42:
        return new IfStmt();
      case 44:
        return new ReturnStmt();
      case 45:
        return new SwitchStmt();
      case 46:
        return new SynchStmt();
      case 47:
        return new ThrowStmt();
      case 48:
        return new TryStmt();
      case 49:
        return new WhileStmt();
      case 50:
        return new AnnotateExpr();
      case 51:
        return new ArrayAccessExpr();
      case 52:
        return new AssignExpr();
      case 53:
        return new DotExpr();
      case 54:
        return new InfixExpr();
      case 55:
        return new ListExpr();
      case 56:
        return new LiteralExpr();
      case 57:
        return new MethodCallExpr();
      case 58:
        return new ArrayCreatorExpr();
      case 59:
        return new ClassCreatorExpr();
      case 60:
        return new QuestionExpr();
      case 61:
        return new SimpleNameExpr();
      case 62:
        return new TypeExpr();
      case 63:
        return new TypecastExpr();
      case 64:
        return new UnaryExpr();
      case 65:
        return new WrapperExpr();
      case 66:
        return new MethodReferenceExpr();
      case 67:
        return new LambdaExpr();
      case 68:
        return new DocBlockTagSym();
      case 69:
        return new DocCommentSym();
      case 70:
        return new DocDescriptionSym();
      case 71:
        return new DocInlineTagSym();
      case 72:
        return new DocReferenceSym();
      case 73:
        return new DocTagNameSym();
      case 74:
        return new DocTextFragmentSym();
      case 75:
        return new CommentSym();
      case 76:
        return new BlanklineSym();
      case 79:
        return new RootSym();
      // Kinds 15, 18, 21, 22, 24, 34, 35, 36, 38, 39 and 43 share the plain PartSym. Code such as
      // PartSym.isValidAccess, which allows final only for kind 18, tells them apart by symKind.
      case 15:
      case 18:
      case 21:
      case 22:
      case 24:
      case 34:
      case 35:
      case 36:
      case 38:
      case 39:
      case 43:
        return new PartSym();
      // Kind 0, 11 (FILE), 16, 29, 30, 77, 78 (INDIRECT), any kind above 79 and any negative byte
      // land here, so none of them can be created through this factory.
      default:
        throw new IllegalArgumentException("No sym of kind " + kind);
    }
  }

  /**
   * An expression with the given operator code: a list (kind 55) for 5 and 26, an assignment
   * (52), a unary expression (64), a conditional (60) or else an infix expression (54).
   */
  public static Sym createExpr(FileSym file, byte exprOp)
  {
    byte kind;
    // For example, op 15 selects kind 60, which newSym builds as a QuestionExpr. An op listed
    // nowhere, such as 3, falls through to kind 54, an InfixExpr.
    switch (exprOp)
    {
      case 5:
      case 26:
        kind = 55;
        break;
      case 2:
      case 6:
      case 8:
      case 11:
      case 13:
      case 18:
      case 29:
      case 32:
      case 34:
      case 36:
      case 52:
      case 57:
        kind = 52;
        break;
      case 9:
      case 14:
      case 37:
      case 41:
      case 44:
      case 45:
      case 46:
      case 47:
      case 48:
      case 49:
      case 50:
        kind = 64;
        break;
      case 15:
        kind = 60;
        break;
      default:
        kind = 54;
        break;
    }
    // The cast requires that newSym's class for the chosen kind be an Expr. The operator code is
    // then stored as given, so createExpr(file, 26) yields a kind-55 ListExpr whose exprOptcode is
    // 26.
    Expr expr = (Expr)createNode(file, kind);
    expr.exprOptcode = exprOp;
    return expr;
  }

  public static String describe(byte kind)
  {
    // The guard makes 0, negative kinds and kinds of 80 or more answer UNKNOWN, as null slots do.
    // For example, describe(45) gives "SWITCH", while describe(16) finds null and gives "UNKNOWN".
    String name = (0 < kind && kind < KIND_names.length) ? KIND_names[kind] : null;
    return (name != null) ? name : "UNKNOWN";
  }

  /**
   * A doc sym (kinds 68 to 74) of the given comment; with no comment, the caller sets the file.
   */
  public static DocSym createDocElement(DocCommentSym owner, byte kind)
  {
    // Goes through newSym rather than createNode because the file comes from the owner, not from a
    // parameter. The cast expects the class for the kind to be a DocSym.
    DocSym sym = (DocSym)newSym(kind);
    sym.symKind = kind;
    // With a null owner, neither docOwning nor symFile is assigned here.
    if (owner != null)
    {
      sym.docOwning = owner;
      sym.symFile = owner.symFile;
    }
    return sym;
  }

  public Sym createName(String name)
  {
    // Kind 20 gives a NameSym. The string goes straight into nameString rather than through
    // setValue, so no text is set and getValue answers from nameString alone. The method then ORs
    // 2 into symFormat.
    NameSym sym = (NameSym)createNode(factoryFile, (byte)20);
    sym.nameString = name;
    sym.symFormat |= 2;
    return sym;
  }

  /**
   * A type reference parsed from text such as "java.util.List<String>[]", or null if the text is
   * not a type. The type keeps a small file of its own for its text, which shares this file's
   * root, so the names in it resolve against this file's package, imports and classes.
   */
  public Sym createTypeFromText(String text)
  {
    // The parse uses this file's provider, and a null result, meaning text that is not a type, is
    // returned unchanged.
    Sym type = ParserLayer6.parseType(text, factoryFile.getProvider());
    if (type != null)
    {
      type.symFile.fileRoot = factoryFile.fileRoot;
    }
    return type;
  }
}
