package oracle.javatools.parser.java.v2.internal.parser;

import java.util.Collections;
import java.util.Comparator;

import oracle.javatools.buffer.BasicTextBuffer;
import oracle.javatools.buffer.LineMap;
import oracle.javatools.parser.java.v2.JavaProvider;
import oracle.javatools.parser.java.v2.internal.symbol.CommentSym;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.MemberSym;
import oracle.javatools.parser.java.v2.internal.symbol.ObjectSym;
import oracle.javatools.parser.java.v2.internal.symbol.RootSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.SymFactory;
import oracle.javatools.parser.java.v2.internal.symbol.SymUtilities;
import oracle.javatools.parser.java.v2.model.SourceError;
import oracle.javatools.parser.java.v2.scanner.JavaLexer;
import oracle.javatools.parser.java.v2.scanner.TokenArray;

/**
 * Parser layer for Java declarations and statements, and the parse of a whole file: the tree
 * is built once all syms are closed; then comments that document no declaration (kind 75) and
 * blank lines (76) are put into it. A doc comment is parsed into the declaration after it.
 */
public final class ParserLayer6 extends ParserLayer5 {

  // ownerKind values: what a class body or member belongs to
  private static final int TOP = 0;
  private static final int CLASS = 1;
  private static final int INTERFACE = 2;
  private static final int ANNOTATION = 3;
  private static final int ENUM = 4;
  private static final int LOCAL = 5;

  /**
   * One flag per token, set once a doc comment has been parsed into a declaration; such comments
   * are not added again as kind 75.
   */
  private boolean[] docUsed;
  /**
   * Name of the innermost class being parsed, for constructor name checks; null inside an
   * anonymous class or when the name is missing.
   */
  private String className;

  public ParserLayer6(FileSym file) {
    parseFile = file;
    textBuffer = file.getTextBuffer();
  }

  /**
   * Lexes and parses the file's text into its tree, its token array and its errors.
   */
  public void parse() {
    lex();
    RootSym root = (RootSym)SymFactory.createNode(parseFile, (byte)79);
    parseFile.fileRoot = root;
    push(parseFile);
    push(root);
    compilationUnit();
    // For an empty file tokenCount is 0, so both ends become -1; otherwise the root spans token 0
    // through the last token.
    root.symEnd = tokenArray.tokenCount - 1;
    root.symStart = Math.min(0, root.symEnd);
    pop();
    processNode(root);
    pop();
    parseFile.symStart = root.symStart;
    parseFile.symEnd = root.symEnd;
    build(parseFile);
    addLexicals(root);
    // Lexer errors come first and parse errors after, so they are sorted by start offset; the sort
    // is stable, so errors at one offset keep their order.
    Collections.sort(parseFile.getParseErrors(), new Comparator<SourceError>() {
      public int compare(SourceError left, SourceError right) {
        return left.getStartOffset() - right.getStartOffset();
      }
    });
  }

  /**
   * Parses text that is a type, as "java.util.Map<String, int[]>", into a type reference of its
   * own file; null if the text is not exactly a type.
   */
  public static Sym parseType(String text, JavaProvider provider) {
    FileSym file = new FileSym(new BasicTextBuffer(text), provider);
    ParserLayer6 parser = new ParserLayer6(file);
    parser.lex();
    parser.push(file);
    boolean found = parser.type(true);
    Sym type = parser.lastPop;
    // The text must be a type and nothing more: any token left over (tk not 0) or any error gives
    // null.
    if (!found || parser.tk != 0 || !file.getParseErrors().isEmpty()) {
      return null;
    }
    build(type);
    // Detached from the file sym pushed above, so the caller gets a type standing on its own.
    type.symParent = null;
    return type;
  }

  private void lex() {
    JavaLexer lexer = new JavaLexer();
    lexer.setTextBuffer(textBuffer);
    lexer.setPosition(0);
    tokenArray = new TokenArray(lexer);
    parseFile.fileTokens = tokenArray;
    // Lexer errors are reported before any parse error.
    for (int i = 0; i < lexer.errorCount; i++) {
      error(lexer.errorCodes[i], lexer.errorStarts[i], lexer.errorEnds[i]);
    }
    docUsed = new boolean[tokenArray.tokenCount];
    // Sets the cursor to the first token; tk always holds at(tok).
    tok = next(-1);
    tk = at(tok);
  }

  /**
   * Makes the kids of each sym its children, the kids first.
   */
  private static void build(Sym sym) {
    SyntaxData data = sym.symData;
    if (data != null) {
      // Children are built first, so buildSelf can read its kids already built; ClassSym caches
      // its superclass there.
      for (int i = 0; i < data.kidCount; i++) {
        build(data.kids[i]);
      }
    }
    sym.buildSelf();
  }

  /**
   * A blank line sym takes the index of the token after it; a comment sym the index of its token.
   */
  private void addLexicals(RootSym root) {
    LineMap lines = parseFile.getLineMap();
    int[] starts = tokenArray.tokenStarts;
    int[] ends = tokenArray.tokenEnds;
    int lastLine = -1;
    for (int i = 0; i < tokenArray.tokenCount; i++) {
      int line = lines.getLineFromOffset(starts[i]);
      for (int blank = line - lastLine - 1; blank > 0; blank--) {
        addLexical(root, 76, i);
      }
      // This is the token's last line, so a comment over several lines yields no blank lines
      // inside it; max keeps a zero-length token on its start line.
      lastLine = lines.getLineFromOffset(Math.max(starts[i], ends[i] - 1));
      // Doc comments already parsed into a declaration are left out here.
      if (isComment(at(i)) && !docUsed[i]) {
        CommentSym comment = (CommentSym)addLexical(root, 75, i);
        comment.tokenValue = at(i);
        comment.tokenText = text(i);
      }
    }
  }

  private Sym addLexical(RootSym root, int kind, int index) {
    Sym sym = SymFactory.createNode(parseFile, (byte)kind);
    sym.symStart = index;
    sym.symEnd = index;
    root.addToSubtree(sym);
    return sym;
  }

  // ---- errors and recovery

  /**
   * Skips tokens up to a ";" (taken), a brace or a keyword that starts a statement or member, as
   * an error sym; the first is reported as unexpected.
   */
  private void skipError() {
    // At end of input nothing is skipped; otherwise at least one token is always taken.
    if (tk == 0) {
      return;
    }
    errorAt(ERROR_UNEXPECTED, tok, text(tok));
    open(8);
    // The do-while takes at least one token, so callers that call this when they made no progress
    // always move on.
    do {
      if (accept(32)) {
        break;
      }
      advance();
    } while (tk != 0 && tk != 49 && tk != 70 && !startsDeclaration(tk));
    close();
  }

  private static boolean startsDeclaration(int token) {
    switch (token) {
      case 33:
      case 103:
      case 121:
      case 145:
      case 116:
      case 114:
      case 143:
      case 140:
      case 129:
        return true;
      default:
        return SymUtilities.modifierBit(token) != 0;
    }
  }

  // ---- file

  private void compilationUnit() {
    // Annotations are looked past so that an annotated kind 21 declaration is found too; the
    // annotations go into that sym.
    if (at(skipAnnotations(tok)) == 125) {
      open(21);
      annotations();
      advance();
      qualifiedName(false);
      expect(32);
      close();
    }
    while (tk != 0) {
      // Stray semicolons at the top level are taken silently.
      if (accept(32)) {
        continue;
      }
      if (tk == 118) {
        importDeclaration();
        continue;
      }
      int start = tok;
      member(TOP);
      // member takes no token when nothing starts here; skipping is what keeps the loop moving.
      if (tok == start) {
        skipError();
      }
    }
  }

  /**
   * An import: its name, with ".*" for an import on demand; a static import has the static bit.
   */
  private void importDeclaration() {
    open(14);
    advance();
    if (accept(131)) {
      setAccess(8);
    }
    qualifiedName(true);
    expect(32);
    close();
  }

  // ---- declarations

  /**
   * The kind of the declaration at the current token (3, 5, 6, 9 or 19), or 0.
   */
  private int memberKind() {
    int index = tok;
    while (true) {
      // Modifiers, and annotations (an "@" followed by a name), are passed first; they do not
      // decide the kind.
      if (SymUtilities.modifierBit(at(index)) != 0) {
        index = next(index);
      } else if (at(index) == 33 && at(next(index)) == 1) {
        index = skipAnnotations(index);
      } else {
        break;
      }
    }
    switch (at(index)) {
      case 103:
      case 121:
      case 145:
        return 3;
      // The loop above passes every "@" followed by a name, so a 33 left here is followed by
      // something else and starts an annotation type.
      case 33:
        return 3;
      case 49:
        return 5;
      case 51:
        index = skipTypeParameters(index);
        break;
    }
    // A name right before "(" with no type in front is a constructor; this must be tested before
    // skipType, which would take the name as a type.
    if (at(index) == 1 && at(next(index)) == 55) {
      return 6;
    }
    index = skipType(index, true);
    // skipType gives a negative index when no type is here.
    if (index >= 0 && (at(index) == 1 || at(index) == 144)) {
      return (at(next(index)) == 55) ? 19 : 9;
    }
    return 0;
  }

  private int skipTypeParameters(int index) {
    int depth = 0;
    do {
      // Counts nesting so that "<A<B>>" is passed as a whole; at end of input the scan stops and
      // that index is returned.
      if (at(index) == 51) {
        depth++;
      } else if (at(index) == 52) {
        depth--;
      } else if (at(index) == 0) {
        return index;
      }
      index = next(index);
    } while (depth > 0);
    return index;
  }

  /**
   * The doc comment right before the current token, or -1.
   */
  private int docIndex() {
    // Only tokens between the last taken token and the current one are searched, so a comment
    // before an earlier declaration is never taken; the nearest comment wins.
    for (int i = tok - 1; i > prevTok; i--) {
      if (at(i) == 4 && !docUsed[i]) {
        return i;
      }
    }
    return -1;
  }

  /**
   * A declaration in a class body (or at the top, or a local class): a class, initializer,
   * constructor, method or field declaration, with its doc comment and modifiers. Returns false
   * if none starts here.
   */
  private boolean member(int ownerKind) {
    int kind = memberKind();
    // Inside a block only classes are members; anything else is left to blockStatement.
    if (kind == 0 || (ownerKind == LOCAL && kind != 3)) {
      return false;
    }
    // Declarations other than classes at the top level are still parsed, so the parse stays in
    // step, but they are reported.
    if (ownerKind == TOP && kind != 3) {
      errorAt(ERROR_UNEXPECTED, tok, text(tok));
    }
    int doc = docIndex();
    // The sym starts at the doc comment, so the comment lies within its range.
    open(kind, (doc >= 0) ? doc : tok);
    if (doc >= 0 && stackTop instanceof ObjectSym) {
      docComment(doc);
      processNode(lastPop);
      // Marked so that addLexicals does not add it again as a kind 75 comment and docIndex does
      // not offer it twice.
      docUsed[doc] = true;
    }
    modifiers(true);
    switch (kind) {
      case 3:
        classDeclaration(ownerKind);
        break;
      case 5:
        if (accept(131)) {
          setAccess(8);
        }
        block();
        break;
      case 9:
        // Fields of an interface or annotation type get implicit bits 0x19; this assigns and drops
        // any bits set before.
        if (ownerKind == INTERFACE || ownerKind == ANNOTATION) {
          ((MemberSym)stackTop).objectImplicit = 0x19;
        }
        type(true);
        variables(10);
        expect(32);
        break;
      default:
        method(kind, ownerKind);
        break;
    }
    close();
    return true;
  }

  /**
   * A class (access 0), interface (0x200), enum (0x4000) or annotation type (0x2200) after its
   * modifiers: name, type parameters, the superclass (kind 22) and interfaces (kind 15) clauses,
   * and the body. Implicit modifiers: abstract for interfaces, static for member types other than
   * classes, public static in an interface.
   */
  private void classDeclaration(int ownerKind) {
    MemberSym sym = (MemberSym)stackTop;
    // Or-ed, so the bits added below for the kind of type are kept together with these.
    if (ownerKind == INTERFACE || ownerKind == ANNOTATION) {
      sym.objectImplicit |= 9;
    }
    int kind = CLASS;
    String keyword = text(tok);
    switch (tk) {
      case 121:
        kind = INTERFACE;
        setAccess(0x200);
        sym.objectImplicit |= 0x400;
        break;
      case 145:
        kind = ENUM;
        setAccess(0x4000);
        break;
      case 33:
        kind = ANNOTATION;
        setAccess(0x2200);
        sym.objectImplicit |= 0x400;
        // The "@" is taken here, so the advance below passes the keyword after it; keyword is "@"
        // plus that text, for messages.
        advance();
        keyword = "@" + text(tok);
        break;
    }
    advance();
    // Top-level and local types get no implicit static.
    if (kind != CLASS && ownerKind != TOP && ownerKind != LOCAL) {
      sym.objectImplicit |= 8;
    }
    // Saved and restored at the end, so a nested class does not change the name checked against
    // the outer class's constructors.
    String outerName = className;
    // Null when the name is missing; method then skips its name checks.
    className = (tk == 1) ? text(tok) : null;
    expectName();
    if (tk == 51) {
      if (kind == ENUM || kind == ANNOTATION) {
        errorAt(ERROR_ILLEGAL_TYPE_PARAMETERS, tok);
      }
      typeParameters();
    }
    if (tk == 110) {
      if (kind == INTERFACE) {
        typeList(15);
      } else {
        if (kind != CLASS) {
          errorAt(ERROR_EXTENDS_NOT_ALLOWED, tok, keyword);
        }
        open(22);
        advance();
        type(true);
        // More than one superclass is reported once, but every type is still parsed so the parse
        // stays in step.
        if (tk == 39) {
          errorAt(ERROR_EXTENDS_TOO_MANY, tok);
          while (accept(39)) {
            type(true);
          }
        }
        close();
      }
    }
    if (tk == 117) {
      if (kind == INTERFACE || kind == ANNOTATION) {
        errorAt(ERROR_IMPLEMENTS_NOT_ALLOWED, tok, keyword);
      }
      typeList(15);
    }
    classBody(kind);
    className = outerName;
  }

  /**
   * A clause of the given kind: its keyword and a list of types.
   */
  private void typeList(int kind) {
    open(kind);
    advance();
    type(true);
    while (accept(39)) {
      type(true);
    }
    close();
  }

  /**
   * An anonymous class (kind 3): a class sym with no name around a class body.
   */
  void anonymousClass() {
    // No name here, so the name checks are off in the body; the outer name comes back afterwards.
    String outerName = className;
    className = null;
    open(3);
    classBody(CLASS);
    close();
    className = outerName;
  }

  /**
   * A class body (kind 4) from "{" to "}": enum constants first in an enum, then members.
   */
  private void classBody(int ownerKind) {
    open(4);
    expect(49);
    // Enum constants come before any member.
    if (ownerKind == ENUM) {
      enumConstants();
    }
    while (tk != 70 && tk != 0) {
      if (accept(32)) {
        continue;
      }
      int start = tok;
      member(ownerKind);
      if (tok == start) {
        skipError();
      }
    }
    expect(70);
    close();
  }

  /**
   * Enum constants (kind 7): doc comment, annotations, name, arguments and an anonymous class.
   */
  private void enumConstants() {
    while (tk == 1 || tk == 33) {
      int doc = docIndex();
      open(7, (doc >= 0) ? doc : tok);
      if (doc >= 0) {
        docComment(doc);
        processNode(lastPop);
        docUsed[doc] = true;
      }
      annotations();
      expectName();
      if (tk == 55) {
        arguments();
      }
      if (tk == 49) {
        anonymousClass();
      }
      close();
      if (!accept(39)) {
        break;
      }
    }
    // The ";" after the constants may be left out only when "}" follows.
    if (!accept(32) && tk != 70) {
      errorExpecting(32);
    }
  }

  /**
   * A method (kind 19) or constructor (6) after its modifiers: type parameters, result type,
   * name, formal parameters, throws clause (kind 24), default value and body.
   */
  private void method(int kind, int ownerKind) {
    MemberSym sym = (MemberSym)stackTop;
    if (tk == 51) {
      typeParameters();
    }
    if (kind == 19) {
      type(true);
    }
    // Kept before expectName moves the cursor, for the range of the error.
    int nameTok = tok;
    if (expectName() && className != null) {
      // A constructor must bear the class name; a method that bears it is only a warning.
      if (kind == 6 && !className.equals(text(nameTok))) {
        errorAt(ERROR_CONSTRUCTOR_NAME, nameTok);
      } else if (kind == 19 && className.equals(text(nameTok))) {
        error(WARNING_METHOD_NAME, tokenArray.tokenStarts[nameTok], tokenArray.tokenEnds[nameTok]);
      }
    }
    formals();
    nameDims();
    if (tk == 138) {
      typeList(24);
    }
    if (tk == 106) {
      // A default value outside an annotation type is reported but still parsed.
      if (ownerKind != ANNOTATION) {
        errorAt(ERROR_ILLEGAL_DEFAULT, tok);
      }
      advance();
      elementValue();
    }
    boolean body = (tk == 49);
    if (body) {
      block();
    } else if (!accept(32)) {
      errorExpecting(49, 32);
    }
    if (ownerKind == INTERFACE || ownerKind == ANNOTATION) {
      // Example: in an interface, a method with no body and none of the bits 0x20a gets 0x401, and
      // every other method gets 1; this assigns and replaces earlier bits.
      boolean implicitAbstract = !body && (sym.symAccess & 0x20a) == 0;
      sym.objectImplicit = (char)(implicitAbstract ? 0x401 : 1);
    }
  }

  /**
   * The formal parameters (kind 12) from "(" to ")"; each (kind 13) has its modifiers,
   * annotations, type and name, and the varargs bit 0x80, which the method takes too.
   */
  private void formals() {
    Sym method = stackTop;
    open(12);
    expect(55);
    boolean varargs = false;
    while (tk != 72 && tk != 0) {
      // Checked before opening, so a token that cannot start a parameter leaves no empty kind 13
      // sym and ends the list.
      if (skipType(skipFinal(tok), false) < 0) {
        errorAt(ERROR_EXPECTING_TYPE, tok);
        break;
      }
      // A parameter after a varargs parameter is reported at the token before it.
      if (varargs) {
        errorAt(ERROR_ILLEGAL_VARARGS, prevTok);
      }
      open(13);
      modifiers(false);
      type(true);
      if (accept(34)) {
        varargs = true;
        setAccess(0x80);
        method.symAccess |= 0x80;
      }
      // Token 136 is taken by name() rather than expectName().
      if (tk == 136) {
        name();
      } else {
        expectName();
      }
      nameDims();
      close();
      if (!accept(39)) {
        break;
      }
    }
    expect(72);
    close();
  }

  /**
   * Variables of the given kind (10 or 17): name, then an initializer if "=" follows.
   */
  private void variables(int kind) {
    while (true) {
      open(kind);
      expectName();
      nameDims();
      if (accept(40)) {
        variableInitializer();
      }
      close();
      if (!accept(39)) {
        break;
      }
    }
  }

  // ---- statements

  /**
   * A block (kind 2) from "{" to "}"; false, with error 28, if no "{" is here.
   */
  boolean block() {
    // Nothing is taken when no "{" is here; the caller must still make progress.
    if (tk != 49) {
      errorAt(ERROR_REQUIRE_BLOCK, tok);
      return false;
    }
    open(2);
    advance();
    while (tk != 70 && tk != 0) {
      blockStatement();
    }
    expect(70);
    close();
    return true;
  }

  /**
   * A local class, a local variable declaration (kind 18, its ";" included) or a statement.
   */
  private void blockStatement() {
    int start = tok;
    int index = tok;
    boolean modified = false;
    while (true) {
      int bit = SymUtilities.modifierBit(at(index));
      // Modifiers and annotations are passed to see what follows them; a modifier followed by "{"
      // is not passed.
      if ((bit == 0x10 || bit == 0x400 || bit == 0x800 || bit == 8) && at(next(index)) != 49) {
        index = next(index);
      } else if (at(index) == 33 && at(next(index)) == 1) {
        index = skipAnnotations(index);
      } else {
        break;
      }
      modified = true;
    }
    int token = at(index);
    if (token == 103 || token == 121 || token == 145) {
      member(LOCAL);
    } else if (isDeclaration(index)) {
      localVariables();
      expect(32);
      close();
    } else {
      // The passed modifiers and annotations are stepped over so that the statement starts after
      // them; a leading "@" is reported.
      if (modified) {
        if (tk == 33) {
          errorAt(ERROR_ILLEGAL_ANNOTATION, tok);
        }
        while (tok != index) {
          advance();
        }
      }
      statement();
    }
    // No token was taken, so skipError moves on and the block loop cannot stall.
    if (tok == start) {
      skipError();
    }
  }

  /**
   * Skips "final" and annotations, as before a parameter or local variable.
   */
  private int skipFinal(int index) {
    while (at(index) == 111 || at(index) == 33) {
      index = (at(index) == 111) ? next(index) : skipAnnotations(index);
    }
    return index;
  }

  private boolean isDeclaration(int index) {
    // A declaration is a type followed by a name or by token 144; skipType gives a negative index
    // when no type is here.
    index = skipType(index, true);
    return index >= 0 && (at(index) == 1 || at(index) == 144);
  }

  /**
   * Opens a local variable declaration and parses its modifiers, type and variables; the caller
   * closes it.
   */
  private void localVariables() {
    open(18);
    modifiers(false);
    type(true);
    variables(17);
  }

  private void statement() {
    switch (tk) {
      case 49:
        open(33);
        block();
        break;
      case 32:
        open(39);
        advance();
        break;
      case 116:
        open(42);
        advance();
        condition();
        statement();
        // The else part is nested inside the if sym as kind 38 and closed before the if.
        if (tk == 109) {
          open(38);
          advance();
          statement();
          close();
        }
        break;
      case 143:
        open(49);
        advance();
        condition();
        statement();
        break;
      case 107:
        open(37);
        advance();
        statement();
        expect(143);
        condition();
        expect(32);
        break;
      case 114:
        // These open and close their own syms, so they return instead of reaching the close() at
        // the end.
        forStatement();
        return;
      case 98:
      case 105:
        open((tk == 98) ? 34 : 36);
        advance();
        if (tk == 1) {
          name();
        }
        expect(32);
        break;
      case 129:
        open(44);
        advance();
        if (tk != 32) {
          expression();
        }
        expect(32);
        break;
      case 137:
        open(47);
        advance();
        expression();
        expect(32);
        break;
      case 134:
        switchStatement();
        return;
      case 135:
        open(46);
        advance();
        condition();
        block();
        break;
      case 140:
        tryStatement();
        return;
      case 144:
        open(32);
        advance();
        expression();
        if (accept(38)) {
          expression();
        }
        expect(32);
        break;
      case 109:
      case 101:
      case 112:
        loneClause();
        return;
      case 1:
        // A name followed by token 38 is a label; any other name starts an expression.
        if (at(next(tok)) == 38) {
          labeledStatement();
          return;
        }
        // fall through: an expression statement
      default:
        // End of input or "}" opens nothing, so there is nothing to close.
        if (tk == 0 || tk == 70) {
          return;
        }
        int start = tok;
        open(40);
        expression();
        // The expression took no token, so the open sym is popped without closing and no empty
        // statement sym is left; the caller's progress check then skips.
        if (tok == start) {
          pop();
          return;
        }
        expect(32);
        break;
    }
    close();
  }

  /**
   * A parenthesized condition; error 25 if it is empty.
   */
  private void condition() {
    expect(55);
    // An empty "()" is reported, and the closing parenthesis is still expected.
    if (tk == 72) {
      errorAt(ERROR_MISSING_CONDITION, tok);
    } else {
      expression();
    }
    expect(72);
  }

  /**
   * A labeled statement (kind 43): the label's name and the statement, which must be a block, a
   * loop or a statement with blocks (error 18).
   */
  private void labeledStatement() {
    open(43);
    int label = tok;
    name();
    // Passes the token after the label, which statement() already found to be 38.
    advance();
    statement();
    // lastPop is the statement just closed; only the listed kinds may carry a label, and any other
    // is reported on the label's name.
    switch (lastPop.symKind) {
      case 33:
      case 37:
      case 41:
      case 42:
      case 43:
      case 45:
      case 46:
      case 48:
      case 49:
        break;
      default:
        error(ERROR_ILLEGAL_LABEL, tokenArray.tokenStarts[label], tokenArray.tokenEnds[label]);
        break;
    }
    close();
  }

  /**
   * "else", "catch" or "finally" with no statement to belong to: reported (22, 21, 23), then
   * parsed as an error sym.
   */
  private void loneClause() {
    errorAt((tk == 109) ? ERROR_LONE_ELSE : (tk == 101) ? ERROR_LONE_CATCH : ERROR_LONE_FINALLY, tok);
    open(8);
    advance();
    // A parenthesized part after the keyword is skipped as a whole.
    int end = (tk == 55) ? skipBrackets(tok) : tok;
    while (tok != end) {
      advance();
    }
    if (tk == 49) {
      block();
    }
    close();
  }

  /**
   * A for statement (kind 41). Basic form: the initialization, a local variable declaration
   * (kind 18, ";" included) or a list (code 26) up to its ";"; the condition; the update list up
   * to ")" ; the body. Enhanced form: the declaration of the variable, the expression, the body.
   */
  private void forStatement() {
    open(41);
    advance();
    expect(55);
    int index = skipFinal(tok);
    int after = skipType(index, true);
    // Enhanced form: a type, a name, then token 38; end is -1 when no name follows the type.
    int end = (after >= 0 && at(after) == 1) ? skipType(after, true) : -1;
    if (end >= 0 && at(end) == 38) {
      open(18);
      modifiers(false);
      type(true);
      open(17);
      name();
      nameDims();
      close();
      close();
      advance();
      expression();
      expect(72);
    } else {
      // With final or annotations in front (index past tok), this is a declaration even when
      // isDeclaration fails.
      if (index != tok || isDeclaration(index)) {
        localVariables();
        expect(32);
        close();
      } else {
        expressionList(32);
      }
      // The condition may be empty, as in "for (;;)".
      if (tk != 32) {
        expression();
      }
      expect(32);
      expressionList(72);
    }
    statement();
    close();
  }

  /**
   * A list (code 26) of expressions up to and with the given end token.
   */
  private void expressionList(int end) {
    openExpr(26);
    // An empty list is allowed; the end token is still required.
    if (tk != end) {
      while (true) {
        expression();
        if (!accept(39)) {
          break;
        }
      }
    }
    expect(end);
    close();
  }

  /**
   * A switch (kind 45): the expression, then a block statement (kind 33) whose block holds the
   * labels (kind 23, with the case expression) and the statements.
   */
  private void switchStatement() {
    open(45);
    advance();
    condition();
    open(33);
    // With no "{" the kind 33 sym stays empty, but both syms are still closed, keeping the stack
    // balanced.
    if (tk != 49) {
      errorExpecting(49);
    } else {
      open(2);
      advance();
      while (tk != 70 && tk != 0) {
        // Token 100 opens a label with an expression; token 106 opens one without.
        if (tk == 100) {
          open(23);
          advance();
          expression();
          expect(38);
          close();
        } else if (tk == 106) {
          open(23);
          advance();
          expect(38);
          close();
        } else {
          blockStatement();
        }
      }
      expect(70);
      close();
    }
    close();
    close();
  }

  /**
   * A try (kind 48): resources (kind 18, one variable each), the block, catch clauses (kind 35:
   * a catch parameter of kind 28 with one type per alternative, then the block) and the finally
   * block. Error 24 if there is neither a resource, a catch nor a finally.
   */
  private void tryStatement() {
    open(48);
    int tryTok = tok;
    advance();
    boolean complete = false;
    if (accept(55)) {
      // A resource list makes the try complete even when it is empty.
      complete = true;
      while (tk != 72 && tk != 0) {
        open(18);
        modifiers(false);
        type(true);
        open(17);
        expectName();
        expect(40);
        expression();
        close();
        close();
        // Resources are split by ";"; the loop also ends at ")", so a ";" right before ")" is
        // accepted.
        if (!accept(32)) {
          break;
        }
      }
      expect(72);
    }
    block();
    while (tk == 101) {
      complete = true;
      open(35);
      advance();
      expect(55);
      open(28);
      modifiers(false);
      type(true);
      // Each alternative after token 62 is parsed as a type of its own.
      while (accept(62)) {
        type(true);
      }
      expectName();
      close();
      expect(72);
      block();
      close();
    }
    if (accept(112)) {
      complete = true;
      block();
    }
    if (!complete) {
      // Reported on the try keyword only.
      error(ERROR_LONE_TRY, tokenArray.tokenStarts[tryTok], tokenArray.tokenEnds[tryTok]);
    }
    close();
  }
}
