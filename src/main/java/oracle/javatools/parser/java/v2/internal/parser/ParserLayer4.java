package oracle.javatools.parser.java.v2.internal.parser;

import java.util.Arrays;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.java.v2.JavaErrors;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.SymFactory;
import oracle.javatools.parser.java.v2.scanner.TokenArray;

/**
 * Parser layer that keeps the stack of open syms. A pushed sym takes the previous top as its
 * parent; processNode adds a finished sym to its parent's kids, once, and buildSelf later makes
 * the kids children.
 */
abstract class ParserLayer4 implements JavaErrors {

  FileSym parseFile;
  public TokenArray tokenArray;
  public TextBuffer textBuffer;
  public Sym stackTop;
  public int stackHeight;
  public Sym lastPop;
  public boolean flag_frozenlexer;
  private Sym[] stack = new Sym[32];

  public static final String[] TAG_words = oracle.javatools.parser.java.v2.internal.symbol.SymUtilities.kTagWords;

  public void node(byte kind) {
    push(SymFactory.createNode(parseFile, kind));
  }

  public void push(Sym sym) {
    // The stack starts at 32 slots and doubles when full, so a push never overflows.
    if (stackHeight == stack.length) {
      stack = Arrays.copyOf(stack, stackHeight * 2);
    }
    // A sym pushed onto an empty stack gets a null parent, so processNode attaches it nowhere.
    sym.symParent = stackTop;
    // Syntax data already present is kept, so a repushed sym keeps the kids it gathered.
    if (sym.symData == null) {
      sym.symData = new SyntaxData();
    }
    stack[stackHeight++] = sym;
    stackTop = sym;
  }

  // The sym keeps its syntax data, so a sym that was processed before is not processed again.
  public void repush(Sym sym) {
    push(sym);
  }

  public void pop() {
    lastPop = stackTop;
    // The freed slot is cleared. Popping an empty stack throws because the index becomes -1.
    stack[--stackHeight] = null;
    stackTop = (stackHeight > 0) ? stack[stackHeight - 1] : null;
  }

  public void processNode(Sym sym) {
    Sym parent = sym.symParent;
    if (parent == null) {
      return;
    }
    SyntaxData data = parent.symData;
    // A kids array starts with 4 slots and doubles when full. kidCount is the number of slots in
    // use.
    if (data.kids == null) {
      data.kids = new Sym[4];
    } else if (data.kidCount == data.kids.length) {
      data.kids = Arrays.copyOf(data.kids, data.kidCount * 2);
    }
    data.kids[data.kidCount++] = sym;
  }

  final void error(int code, int startOffset, int endOffset, String... args) {
    parseFile.getParseErrors().add(new ParseError(code, startOffset, endOffset, args));
  }

  public String error2message(int code) {
    return ERROR_words[code - ERROR_base];
  }

  public void internalError() {
    panic(error2message(ERROR_INTERNAL));
  }

  public void panic(String message) {
    throw new IllegalStateException(message);
  }
}
