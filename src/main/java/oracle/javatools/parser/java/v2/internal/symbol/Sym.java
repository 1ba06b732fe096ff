/*
 * Base peer for source-tree nodes. Each node records its owning file, parent, token index range,
 * modifier bits, kind, flags and a list of bindings, and exposes them through the SourceElement
 * and JavaElement interfaces. Token indices become character offsets and text through the file's
 * token array and text buffer, and those reads go through checkTransactionAndCall, so they either
 * join or wait for the file's current edit transaction. Edits such as setting text or access
 * record an operation on that transaction, so they must run inside one. Bindings are split by type
 * between tables held by the file and a per-node array; saved text, cross-tree mappings and caller
 * contexts are all stored as bindings.
 */
package oracle.javatools.parser.java.v2.internal.symbol;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.Callable;

import oracle.javatools.buffer.ReadTextBuffer;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.java.v2.CallerContext;
import oracle.javatools.parser.java.v2.JavaErrors;
import oracle.javatools.parser.java.v2.JavaParser;
import oracle.javatools.parser.java.v2.JavaProvider;
import oracle.javatools.parser.java.v2.JdkVersion;
import oracle.javatools.parser.java.v2.internal.compiler.CallerContextCookie;
import oracle.javatools.parser.java.v2.internal.compiler.CallerContextImpl;
import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
import oracle.javatools.parser.java.v2.internal.format.Emitter;
import oracle.javatools.parser.java.v2.internal.format.FormatDriver;
import oracle.javatools.parser.java.v2.internal.parser.SyntaxData;
import oracle.javatools.parser.java.v2.internal.util.UsageHook;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaFile;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.NodeBinding;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceError;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceLexicalComment;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.parser.java.v2.model.SourceToken;
import oracle.javatools.parser.java.v2.model.doc.SourceDocComment;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;
import oracle.javatools.parser.java.v2.scanner.TokenArray;
import oracle.javatools.parser.java.v2.util.SimplifyTypeHelper;
import oracle.javatools.parser.java.v2.util.SourceVisitor;
import oracle.javatools.parser.java.v2.write.SourceSavepoint;

/**
 * Internal peer object for SourceElement implementations in this compiler.
 * <p/>
 * If a Sym is attached to a CallerContext, its parent is the context's scope
 * cookie and the context is stored as a binding on the Sym.
 */
@SuppressWarnings("unchecked")
public abstract class Sym extends SymUtilities implements SourceElement, JavaElement, Comparable {
    /**
     * Shared zero-length array, so callers need not allocate one for an empty result.
     */
    public static final Sym[] EMPTY_ARRAY = new Sym[0];

    /**
     * File this node belongs to; token arrays, text buffers, errors, compilers, transactions and
     * file-held bindings are all reached through it.
     */
    public FileSym symFile;

    /**
     * Raw parent link, which may point at an invisible node; getParentSym skips those, while
     * getDepth, getOwner and isAttached walk this link directly.
     */
    public Sym symParent;
    /**
     * Position among the parent's children, or -1 when unlinked; unlinkSelfTrigger resets it to
     * -1, and the sibling lookups return null when it is negative.
     */
    public int symSiblingIndex = -1;

    /**
     * Modifier bit mask, using the same bit values that isPublic, isStatic and the other modifier
     * tests check.
     */
    public char symAccess = '\0';
    public byte symKind = 0;
    /**
     * Node flag bits read by testSymFlag: 1 marks a scope, 2 an invisible node and 4 a skeleton.
     */
    public byte symFlags;
    /**
     * symStart and symEnd are inclusive token indices into the file's token array, not character
     * offsets, and -1 means the node has no position.
     */
    public int symStart = -1;
    public int symEnd = -1;
    public transient SyntaxData symData;
    int bindingIdentifier;
    /**
     * Bindings whose type falls outside the ranges kept by the file; the array is replaced on
     * every change rather than edited in place, and holds at most one binding per type.
     */
    private NodeBinding[] symBindings = NodeBinding.EMPTY_ARRAY;

    /**
     * Format state bits: 2 is set on fresh clones, 4 marks text saved as binding 1, and 8 is set
     * when access changes.
     */
    public transient char symFormat;

    /**
     * Character offset where the first token starts, looked up inside checkTransactionAndCall so
     * the token array is not read mid-edit by another thread; -1 when the node has no tokens, and
     * any exception is turned into a panic.
     */
    public int getStartOffset() {
        final int startIndex = getStartIndex();
        if (startIndex == -1) {
            return -1;
        }
        Callable<Integer> callable = new Callable<Integer>() {

            @Override
            public Integer call() {
                checkIndex(startIndex);
                return symFile.getTokenArray().tokenStarts[startIndex];
            }
        };
        try {
            return checkTransactionAndCall(callable).intValue();
        }
        catch (Exception ex) {
            panic(ex.getMessage());
            return -1;
        }
    }

    /**
     * Character offset just past the last token, exclusive. When only the start index is set, the
     * start offset is returned, so the node reads as empty rather than as -1.
     */
    public int getEndOffset() {
        final int endIndex = getEndIndex();
        if (endIndex == -1) {
            if (getStartIndex() != -1) {
                return getStartOffset();
            }
            return -1;
        }
        Callable<Integer> callable = new Callable<Integer>() {

            @Override
            public Integer call() {
                checkIndex(endIndex);
                return symFile.getTokenArray().tokenEnds[endIndex];
            }
        };
        try {
            return checkTransactionAndCall(callable).intValue();
        }
        catch (Exception ex) {
            panic(ex.getMessage());
            return -1;
        }
    }

    /**
     * Precondition check for token lookups: an index below tokenCount passes. Otherwise it builds
     * a diagnostic naming this node's kind and token range, the last token's offsets, and the
     * nearest ancestor whose start and end indices both still fit the array, then panics.
     */
    private void checkIndex(int index) {
        TokenArray tokenArray = symFile.getTokenArray();
        int tokenCount = tokenArray.tokenCount;
        if (tokenCount > index) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("bad token index ");
        builder.append(SymFactory.describe(symKind));
        builder.append(" (");
        builder.append(symKind);
        builder.append(") [");
        builder.append(symStart);
        builder.append('-');
        builder.append(symEnd);
        builder.append(']');
        builder.append(", last token ");
        builder.append(tokenCount - 1);
        builder.append(" [");
        builder.append(tokenArray.tokenStarts[tokenCount - 1]);
        builder.append('-');
        builder.append(tokenArray.tokenEnds[tokenCount - 1]);
        builder.append(')');
        // The walk stops at the first ancestor that is still consistent with the token array,
        // which helps locate where the tree went stale.
        for (Sym parent = getParentSym(); parent != null; parent = parent.getParentSym()) {
            if (parent.getStartIndex() < tokenCount && parent.getEndIndex() < tokenCount) {
                builder.append("; sane parent ");
                builder.append(parent.toString());
                break;
            }
        }
        panic(builder.toString());
    }

    public final int getStartIndex() {
        return symStart;
    }

    public final int getEndIndex() {
        return symEnd;
    }

    /**
     * Saved text in binding 1 takes precedence, so detached or cloned nodes keep returning what
     * they held before; otherwise the text is sliced from the live buffer, and the result is empty
     * when there is no buffer.
     */
    public String getText() {
        NodeBinding binding = getInternalBinding(1);
        if (binding != null) {
            return binding.toString();
        }
        TextBuffer textBuffer = symFile.getTextBuffer();
        if (textBuffer == null) {
            return "";
        }
        Callable<String> callable = new Callable<String>() {

            @Override
            public String call() {
                return getText(textBuffer);
            }
        };
        try {
            return checkTransactionAndCall(callable);
        }
        catch (Exception ex) {
            panic(ex.getMessage());
            return "";
        }
    }

    /**
     * Length is end minus start, because the end offset is exclusive; an empty or negative range
     * yields the empty string.
     */
    private String getText(TextBuffer textBuffer) {
        int startOffset = getStartOffset();
        if (startOffset >= 0) {
            int endOffset = getEndOffset();
            if (endOffset > startOffset) {
                return textBuffer.getString(startOffset, endOffset - startOffset);
            }
        }
        return ""; //$NON-NLS-1$
    }

    protected void setText(String text) {
        unsupported("Base Sym implementation may not set text"); //$NON-NLS-1$
    }

    /**
     * Records a type-5 operation carrying the new text on the current transaction;
     * verifyTransaction fails when none is open, so this only works inside a transaction.
     */
    protected final void setTextImpl(String text) {
        SymTransaction transaction = verifyTransaction();
        SymOperation op = transaction.newOperation((byte) 5);
        op.opTarget = this;
        op.opText = text;
        op.buildSelf();
    }

    public final int getSymbolKind() {
        return symKind;
    }

    public int getElementKind() {
        return 0;
    }

    public void simplifyType() {
        SimplifyTypeHelper.simplifyType(this);
    }

    public JavaElement getCompiledObject() {
        return null;
    }

    public boolean isProcessed() {
        return false;
    }

    /*
     * Methods from SourceElement
     */
    public final void addSelf(SourceElement parent) {
        // Adding goes through the parent's add, which this base class rejects; only subclasses
        // that override add can accept children.
        Sym sym = (Sym) parent;
        sym.add(this);
    }

    /**
     * Fails through errorNoParent when unattached, and otherwise hands the swap to the parent's
     * replace.
     */
    public final void replaceSelf(SourceElement newElement) {
        Sym newSym = (Sym) newElement;
        if (symParent == null) {
            errorNoParent();
        }
        symParent.replace(this, newSym);
    }

    /**
     * Uses a ListIterator over the sibling's peers: calling next() once moves the cursor one
     * element further, so add inserts one position later for the after case.
     */
    public final void addSelf(SourceElement siblingElement, boolean before) {
        ListIterator siblings = siblingElement.getSiblings(458752);
        if (!before) {
            siblings.next();
        }
        siblings.add(this);
    }

    public final void addSelfBefore(SourceElement sibling) {
        addSelf(sibling, true);
    }

    public final void addSelfAfter(SourceElement sibling) {
        addSelf(sibling, false);
    }

    /**
     * Detached nodes are left as they are; removal is delegated to the parent.
     */
    public void removeSelf() {
        if (symParent != null) {
            symParent.remove(this);
        }
    }

    /**
     * The tree-editing hooks below refuse by default; a leaf node has no children to add, replace
     * or remove.
     */
    protected void add(Sym child) {
        unsupported("Sym may not be parent"); //$NON-NLS-1$
    }

    protected void replace(Sym oldSym, Sym newSym) {
        unsupported("Sym may not be parent"); //$NON-NLS-1$
    }

    protected void remove(Sym child) {
        unsupported("Sym may not be parent"); //$NON-NLS-1$
    }

    protected void remove(Sym child, byte filter) {
        unsupported("Sym may not be parent"); //$NON-NLS-1$
    }

    protected int indexOf(Sym sym) {
        return -1;
    }

    protected int lastIndexOf(Sym sym) {
        return -1;
    }

    /**
     * Goes through getInternalBinding, so unlike getBinding it accepts the reserved types below
     * 25.
     */
    public final boolean hasBinding(int bindingType) {
        return getInternalBinding(bindingType) != null;
    }

    /**
     * Public access is limited to binding types 25 and up; lower types are reserved for internal
     * use and throw IllegalArgumentException.
     */
    public final NodeBinding getBinding(int bindingType) {
        if (bindingType < 25) {
            throw new IllegalArgumentException("Invalid NodeBinding type"); //$NON-NLS-1$
        }
        return getInternalBinding(bindingType);
    }

    /**
     * Routes by type: 4 through 20 are looked up in the file's compiler table, 21 through 23 in
     * its cache table, and all other types by a linear scan of this node's own array, returning
     * the first match or null.
     */
    protected final NodeBinding getInternalBinding(int bindingType) {
        if (bindingType >= 4 && bindingType < 21) {
            return symFile.getCompilerBinding(this, bindingType);
        }
        else if (bindingType >= 21 && bindingType < 24) {
            return symFile.getCacheBinding(this, bindingType);
        }
        int bindingCount = symBindings.length;
        for (int i = 0; i < bindingCount; i++) {
            NodeBinding data = symBindings[i];
            if (data.getBindingType() == bindingType) {
                return data;
            }
        }
        return null;
    }

    /**
     * Null or reserved bindings are rejected, so client code can never overwrite internal ones
     * such as saved text or a mapping.
     */
    public final void setBinding(NodeBinding data) {
        if (data != null && data.getBindingType() >= 25)
            setInternalBinding(data);
        else
            throw new IllegalArgumentException("Invalid NodeBinding type"); //$NON-NLS-1$
    }

    /**
     * Uses the same type ranges as getInternalBinding. For the local array, an existing binding of
     * the same type is replaced in place; otherwise a copy one slot longer is made with the new
     * binding last, for example 2 entries grow to 3 with the new one at index 2.
     */
    protected void setInternalBinding(NodeBinding data) {
        int target = data.getBindingType();
        if (target >= 4 && target < 21) {
            symFile.setCompilerBinding(this, data);
        }
        else if (target >= 21 && target < 24) {
            symFile.setCacheBinding(this, data);
        }
        else {
            int bindingCount = symBindings.length;
            for (int i = 0; i < bindingCount; i++) {
                if (symBindings[i].getBindingType() == target) {
                    symBindings[i] = data;
                    return;
                }
            }
            // Copy-on-write growth, so an array handed out earlier is never changed by an add.
            NodeBinding[] newArray = new NodeBinding[bindingCount + 1];
            if (bindingCount > 0) {
                System.arraycopy(symBindings, 0, newArray, 0, bindingCount);
            }
            newArray[bindingCount] = data;
            symBindings = newArray;
        }
    }

    /**
     * Same public range check as getBinding and setBinding.
     */
    public final void clearBinding(int bindingType) {
        if (bindingType < 25) {
            throw new IllegalArgumentException("Invalid NodeBinding type"); //$NON-NLS-1$
        }
        clearInternalBinding(bindingType);
    }

    /**
     * Removes the first local binding of the given type by building a shorter copy. For example,
     * removing index 1 of 3 copies index 0, then index 2 into slot 1. Removing the only binding
     * falls back to the shared empty array, and a missing type changes nothing.
     */
    protected final void clearInternalBinding(int bindingType) {
        if (bindingType >= 4 && bindingType < 21) {
            symFile.clearCompilerBinding(this, bindingType);
            return;
        }
        else if (bindingType >= 21 && bindingType < 24) {
            symFile.clearCacheBinding(this, bindingType);
            return;
        }
        int bindingCount = symBindings.length;
        int i;
        for (i = 0; i < bindingCount; i++) {
            if (symBindings[i].getBindingType() == bindingType) {
                if (bindingCount == 1) {
                    symBindings = NodeBinding.EMPTY_ARRAY;
                    return;
                }
                NodeBinding[] newArray = new NodeBinding[bindingCount - 1];
                if (i != 0) {
                    System.arraycopy(symBindings, 0, newArray, 0, i);
                }
                if (i != bindingCount - 1) {
                    System.arraycopy(symBindings, i + 1, newArray, i, bindingCount - 1
                                             - i);
                }
                symBindings = newArray;
                return;
            }
        }
    }

    /**
     * The caller context is kept as a type-4 CallerContextCookie binding, so it lives in the
     * file's compiler table.
     */
    public CallerContext getContext() {
        return getContextImpl();
    }

    public void setContext(CallerContext context) {
        setContextImpl((CallerContextImpl)context);
    }

    public CallerContextImpl getContextImpl() {
        CallerContextCookie binding =
            (CallerContextCookie)getInternalBinding(4);
        if (binding != null) {
            return binding.context;
        }
        return null;
    }

    /**
     * A node may have a parent or a context, not both: an attached node with no context panics.
     * Setting a context makes the context's scope cookie the parent, and clearing it detaches the
     * node.
     */
    public void setContextImpl(CallerContextImpl context) {
        CallerContextImpl found = getContextImpl();
        if (found == null && symParent != null) {
            panic("Cannot have both parent and context"); //$NON-NLS-1$
        }
        if (context == null) {
            clearInternalBinding(4);
            symParent = null;
        }
        else {
            setInternalBinding(new CallerContextCookie(context));
            symParent = context.scopeCookie;
        }
    }

    /**
     * Links this node to a counterpart in another tree through a SymBinding; getMapping reads it
     * back as binding 2.
     */
    private final void setMapping(Sym other) {
        setInternalBinding(new SymBinding(other));
    }

    public final Sym getMapping() {
        SymBinding binding = (SymBinding)getInternalBinding(2);
        if (binding != null) {
            return binding.getSym();
        }
        return null;
    }

    public int getModifiers() {
        return symAccess;
    }

    /**
     * Adds bits, but adding one access bit (1, 2 or 4) clears the other two. For example,
     * symAccess 1 plus modifiers 2 gives 3, exclusive is 7 & ~2 = 5, and the result is 2. Passing
     * two access bits at once, such as 3, throws IllegalArgumentException.
     */
    public final void addModifiers(int modifiers) {
        int targetAccess = symAccess | modifiers;
        int publicProtectedPrivate = 7;
        int accessModifiers =
            modifiers & publicProtectedPrivate;
        if (accessModifiers != 0) {
            switch (accessModifiers) {
                case 1:
                case 2:
                case 4:
                    int exclusive = publicProtectedPrivate & (~accessModifiers);
                    targetAccess = targetAccess & (~exclusive);
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        }
        setModifiers(targetAccess);
    }

    public final void removeModifiers(int modifiers) {
        setModifiers(symAccess & (~ modifiers));
    }

    /**
     * Narrows to char, so only the low 16 bits are kept.
     */
    public final void setModifiers(int modifiers) {
        setModifiersImpl((char)modifiers);
    }

    protected void setModifiersImpl(char access) {
        setAccess(access);
    }

    public List getModifierTokens() {
        return kEmptyList;
    }

    public List getSourceAnnotations() {
        return kEmptyList;
    }

    public final boolean isPublic() {
        return (getModifiers() & 1) != 0;
    }

    public final boolean isProtected() {
        return (getModifiers() & 4) != 0;
    }

    public final boolean isPrivate() {
        return (getModifiers() & 2) != 0;
    }

    /**
     * Package-private means none of the three access bits 1, 2 and 4 is set.
     */
    public final boolean isPackagePrivate() {
        return (getModifiers() & 7) == 0;
    }

    public final boolean isStatic() {
        return (getModifiers() & 8) != 0;
    }

    public final boolean isFinal() {
        return (getModifiers() & 0x10) != 0;
    }

    public final boolean isAbstract() {
        return (getModifiers() & 0x400)
                   != 0;
    }

    /**
     * The remaining tests read symAccess directly rather than through getModifiers, so an override
     * of getModifiers does not affect them.
     */
    public final boolean isSynthetic() {
        return (symAccess & 0x1000) != 0;
    }

    /**
     * isVarargs and isTransient test the same bit 0x80; which meaning applies depends on the kind
     * of element.
     */
    public final boolean isVarargs() {
        return (symAccess & 0x80) != 0;
    }

    public final boolean isTransient() {
        return (symAccess & 0x80) != 0;
    }

    public boolean isNative() {
        return (symAccess & 0x100) != 0;
    }

    public final JavaFile getFile() {
        return getOwningSourceFile();
    }

    @Deprecated
    public final SourceFile getOwningFile() {
        return getOwningSourceFile();
    }

    /**
     * A normal file is its own source file. A light file is resolved through its provider by the
     * primary class's raw name to that class's real source file; a missing provider, primary class
     * or source class gives null.
     */
    public final SourceFile getOwningSourceFile() {
        if (!symFile.isLightSourceFile) {
            return symFile;
        }
        JavaProvider provider = symFile.getProvider();
        if (provider == null) {
            return null;
        }
        JavaClass primaryClass = symFile.getPrimaryClass();
        if (primaryClass == null) {
            return null;
        }
        SourceClass sourceClass =
            provider.getSourceClass(primaryClass.getRawName());
        if (sourceClass != null) {
            return sourceClass.getOwningSourceFile();
        }
        return null;
    }

    public final SourceElement getParent() {
        return getParentSym();
    }

    /**
     * Skips ancestors flagged invisible (flag bit 2), so clients see the nearest visible ancestor,
     * or null.
     */
    public final Sym getParentSym() {
        Sym parent = symParent;
        while (parent != null) {
            if ((parent.symFlags & 2) == 0) {
                return parent;
            }
            parent = parent.symParent;
        }
        return null;
    }

    public List<SourceElement> getChildren() {
        return kEmptyList;
    }

    public List getChildren(int mask) {
        return kEmptyList;
    }


    public Collection getSyms(byte filter) {
        return kEmptyCollection;
    }

    /**
     * Collects into a fresh list through the protected overload, which adds nothing in this class.
     */
    public final Collection getChildrenRecursive(byte filter) {
        ArrayList list = new ArrayList();
        getChildrenRecursive(filter, list);
        return list;
    }

    protected void getChildrenRecursive(byte filter, ArrayList list) {
    }

    /**
     * When the visible parent is the file itself, the iterator comes from the file's root tree
     * node, because the siblings are that root's children.
     */
    public ListIterator getSiblings() {
        Sym parent = getParentSym();
        if (parent == null) {
            return kEmptyList.listIterator();
        }
        if (parent == symFile) {
            parent = ((FileSym)parent).getRoot();
        }
        return ((TreeSym)parent).getSiblingsFor(this);
    }

    public ListIterator getSiblings(int mask) {
        Sym parent = getParentSym();
        if (parent == null) {
            return kEmptyList.listIterator();
        }
        return ((TreeSym)parent).getSiblingsFor(this, mask);
    }

    public final SourceElement getSiblingBefore() {
        return getSiblingSymBefore();
    }

    public final SourceElement getSiblingAfter() {
        return getSiblingSymAfter();
    }

    /**
     * An index of 0 or below means the node is first or unlinked, so there is no earlier sibling
     * and no parent lookup is made.
     */
    public final Sym getSiblingSymBefore() {
        if (symSiblingIndex <= 0) {
            return null;
        }
        Sym parent = getParentSym();
        if (parent == null) {
            return null;
        }
        if (parent == symFile) {
            parent = ((FileSym)parent).getRoot();
        }
        return ((TreeSym)parent).getSiblingBeforeFor(this);
    }

    /**
     * Only a negative index, meaning unlinked, short-circuits here; whether a later sibling exists
     * is left to the parent.
     */
    public final Sym getSiblingSymAfter() {
        if (symSiblingIndex < 0) {
            return null;
        }
        Sym parent = getParentSym();
        if (parent == null) {
            return null;
        }
        if (parent == symFile) {
            parent = ((FileSym)parent).getRoot();
        }
        return ((TreeSym)parent).getSiblingAfterFor(this);
    }

    /**
     * Nodes of light source files are not exposed as source elements, so getSourceElement returns
     * null for them.
     */
    public final boolean isSourceElement() {
        return !symFile.isLightSourceFile;
    }

    public SourceElement getSourceElement() {
        if (symFile.isLightSourceFile) {
            return null;
        }
        return this;
    }

    public JavaElement getOwner() {
        Sym sym = symParent;
        // sym may reach the FileSym; it fails the instanceof check and the
        // loop ends with null.
        while (sym != null) {
            if (sym instanceof ObjectSym) {
                return sym;
            }
            sym = sym.symParent;
        }
        return null;
    }

    public boolean isDeprecated() {
        return false;
    }

    public boolean isHidden() {
        return false;
    }

    public boolean hasDeprecatedTag() {
        return false;
    }

    public boolean hasHiddenTag() {
        return false;
    }

    /**
     * Returns null when the node is already processed, when neither the caller context nor the
     * file has a compiler, or when the file reports that compiler as canceled; otherwise it
     * delegates to resolve(CompilerDriver).
     */
    public final JavaElement resolve() {
        if (isProcessed()) {
            return null;
        }
        CallerContextImpl callerContext = getContextImpl();
        CompilerDriver compiler;
        if (callerContext != null) {
            compiler = callerContext.compiler;
        }
        else {
            compiler = symFile.getCompiler();
        }
        if (compiler == null) {
            return null;
        }
        if (symFile.hasBeenCanceled(compiler)) {
            return null;
        }
        return resolve(compiler);
    }

    /**
     * Kind 11 gets a newly created compiler from the file, and every other kind uses the file's
     * existing one; with no compiler nothing is compiled.
     */
    public final void compile() {
        CompilerDriver compiler;
        if (symKind == 11) {
            compiler = symFile.createCompiler();
        }
        else {
            compiler = symFile.getCompiler();
        }
        if (compiler == null) {
            return;
        }
        compile(compiler);
    }

    /**
     * Leaves the node with no position, so offset queries return -1 until new indices are
     * assigned.
     */
    public void clearOffsets() {
        symStart = -1;
        symEnd = -1;
    }

    /**
     * Clears the format bits and drops both the mapping (binding 2) and the saved text (binding
     * 1).
     */
    protected void clearFormatInfo() {
        symFormat = '\0';
        clearInternalBinding(2);
        clearInternalBinding(1);
    }

    public String printCompiledInfo() {
        return "";
    }

    /**
     * Falls back to the parser-wide version when the node has no file.
     */
    public JdkVersion getJdkVersion() {
        if (symFile != null) {
            return symFile.getJdkVersion();
        }
        return JavaParser.getJdkVersion();
    }

    /**
     * Token reads go through checkTransactionAndCall like the offset getters; a node with no file,
     * or a failure, yields an empty list, and a failure also causes a panic.
     */
    public final List<SourceToken> getTokens() {
        if (symFile != null) {
            Callable<List<SourceToken>> callable = new Callable<List<SourceToken>>() {

                @Override
                public List<SourceToken> call() {
                    return getTokensImpl();
                }
            };
            try {
                return checkTransactionAndCall(callable);
            }
            catch (Exception ex) {
                panic(ex.getMessage());
            }
        }
        return Collections.emptyList();
    }

    /**
     * Needs a valid start and an end strictly after it, so a single-token node (start equal to
     * end) returns an empty list.
     */
    private List<SourceToken> getTokensImpl() {
        int startIndex = getStartIndex();
        int endIndex = getEndIndex();
        if (startIndex >= 0 && endIndex > startIndex) {
            checkIndex(startIndex);
            checkIndex(endIndex);
            return symFile.getTokens(startIndex, endIndex);
        }
        return Collections.emptyList();
    }

    public final SourceToken getFirstToken(final short desiredTokenValue) {
        if (symFile != null) {
            Callable<SourceToken> callable = new Callable<SourceToken>() {

                @Override
                public SourceToken call() {
                    return getFirstTokenImpl(desiredTokenValue);
                }
            };
            try {
                return checkTransactionAndCall(callable);
            }
            catch (Exception ex) {
                panic(ex.getMessage());
            }
        }
        return null;
    }

    /**
     * Uses the same range rule as getTokensImpl, so a single-token node yields null.
     */
    private SourceToken getFirstTokenImpl(short desiredTokenValue) {
        int startIndex = getStartIndex();
        int endIndex = getEndIndex();
        if (startIndex >= 0 && endIndex > startIndex) {
            checkIndex(startIndex);
            checkIndex(endIndex);
            return symFile.getFirstToken(startIndex, endIndex, desiredTokenValue);
        }
        return null;
    }

    /*
     * Methods from Object
     */
    public final String toString() {
        return verbose();
    }

    /*
     * Methods from Comparable
     */
    public int compareTo(Sym other) {
        // Orders by start index ascending, then by end index descending, so an enclosing node
        // sorts before nodes it contains, then by depth. For example, [3,10] against [3,7] gives 7
        // - 10 = -3, so the wider node comes first.
        if (this == other) {
            return 0;
        }
        int start1 = symStart;
        int start2 = other.symStart;
        if (start1 != start2) {
            return start1 - start2;
        }
        int end1 = symEnd;
        int end2 = other.symEnd;
        if (end1 != end2) {
            return end2 - end1;
        }
        int depth1 = getDepth();
        int depth2 = other.getDepth();
        return depth1 - depth2;
    }

    public int compareTo(Object o) {
        return compareTo((Sym)o);
    }

    /**
     * Discards the cached syntax data.
     */
    public void buildSelf() {
        // In this class, rebuilding only drops the cached syntax data; subclasses extend it.
        symData = null;
    }

    public void sortSelf() {
    }

    public void addToSubtree(Sym sym) {
    }

    protected void distributeChildren(Sym[] kids, int start, int end) {
    }

    /**
     * Writes this node into every slot of a token-index table from pos up to symEnd and returns
     * the next free slot; for pos 5 and symEnd 7 it fills 5, 6 and 7 and returns 8. Synthetic and
     * invisible nodes claim no slots, leaving them to their enclosing node.
     */
    protected int indexSelf(Sym[] index, int pos, TokenArray tokenArray) {
        if (isSynthetic() || (symFlags & 2) != 0) {
            return pos;
        }
        while (pos <= symEnd) {
            index[pos++] = this;
        }
        return pos;
    }

    /**
     * Deletes this node's character span from the given buffer using the exclusive end offset.
     */
    protected void removeSelf(TextBuffer textBuffer) {
        int startOffset = getStartOffset();
        int endOffset = getEndOffset();
        textBuffer.remove(startOffset, endOffset - startOffset);
    }

    public final void visitSelf(SourceVisitor visitor) {
        traverseSelf(visitor);
    }

    /**
     * First pairs this subtree with the other one through mapSelf, then on leaving each node
     * copies the token range of its mapped counterpart; the mapping must exist before the copy, or
     * nothing is adjusted.
     */
    protected final void adjustSelf(Sym other) {
        mapSelf(other);
        traverseSelf(SymAdjustTraversal.singleton);
    }

    /**
     * Copies only the token indices; the other fields are left as they are.
     */
    protected void adjustSelfImpl(Sym other) {
        symStart = other.symStart;
        symEnd = other.symEnd;
    }

    private static class SymAdjustTraversal extends SymTraversal {
        protected static final SymAdjustTraversal singleton = new SymAdjustTraversal();

        /**
         * Nodes with no mapping keep their range, and returning true lets the traversal continue.
         */
        @Override
        protected boolean leave(Sym sym) {
            Sym other = sym.getMapping();
            if (other != null) {
                sym.adjustSelfImpl(other);
            }
            return true;
        }
    }

    protected final void mapSelf(Sym other) {
        traverseDual(other, SymMappingDualTraversal.singleton);
    }

    /**
     * Sets the mapping in both directions, so either tree can find its counterpart through
     * getMapping.
     */
    protected final void mapSelfImpl(Sym other) {
        setMapping(other);
        other.setMapping(this);
    }

    private static class SymMappingDualTraversal extends SymDualTraversal {
        protected static final SymMappingDualTraversal singleton =
            new SymMappingDualTraversal();

        @Override
        protected boolean enter(Sym sym, Sym other) {
            sym.mapSelfImpl(other);
            return true;
        }
    }

    /**
     * Returns true if traversal completed.
     */
    public boolean traverseSelf(SymTraversal traverse) {
        // In this class only this node is entered and left; a TraversalCancelledException thrown
        // by the traversal ends it and returns false.
        try {
            traverse.enter(this);
            return traverse.leave(this);
        }
        catch (TraversalCancelledException e) {
            return false;
        }
    }

    public abstract static class SymTraversal extends SymUtilities {
        protected boolean enter(Sym sym) {
            return true;
        }

        protected boolean leave(Sym sym) {
            return true;
        }
    }

    public static class TraversalCancelledException extends RuntimeException {
    }

    /**
     * Returns true if traversal completed.
     */
    protected boolean traverseDual(Sym other, SymDualTraversal traverse) {
        // Walks this node and its counterpart together, with the same cancellation rule as
        // traverseSelf.
        try {
            traverse.enter(this, other);
            return traverse.leave(this, other);
        }
        catch (TraversalCancelledException e) {
            return false;
        }
    }

    public abstract static class SymDualTraversal extends SymUtilities {

        protected boolean enter(Sym sym, Sym other) {
            return true;
        }

        protected boolean leave(Sym sym, Sym other) {
            return true;
        }
    }

    /*
     * Properties
     */
    public final boolean testSymFlag(byte mask) {
        // True when any bit of the mask is set, not necessarily all of them.
        return (symFlags & mask) != 0;
    }

    public final boolean isScope() {
        return testSymFlag((byte) 1);
    }

    public final boolean isInvisible() {
        return testSymFlag((byte) 2);
    }

    public final boolean isSkeleton() {
        return testSymFlag((byte) 4);
    }

    public final boolean is(byte filter) {
        // Filters 1 through 84 match exactly one kind; 85 and above select groups of kinds or
        // flags, for example 95 requires kind 61 and the skeleton flag through the recursive
        // is(91). Any filter value not listed matches every node.
        if (1 <= filter && filter < 85) {
            return symKind == filter;
        }
        switch (filter) {
            case 85:
                return srcIsMemberD(symKind);

            case 86:
                return srcIsMemberD(symKind) && symKind != 5;

            case 87:
                return srcIsBlockElement(symKind);

            case 88:
                return srcIsStmt(symKind);

            case 89:
                return srcIsExpr(symKind);

            case 90:
                return isScope();

            case 91:
                return isSkeleton();

            case 92:
                return symKind == 68
                           || symKind == 71;

            case 93:
                return 68 <= symKind && symKind < 75;

            case 94:
                return 75 <= symKind
                           && symKind < 78;

            case 95:
                return symKind == 61 && is((byte) 91);

            case 96:
                return is((byte) 13)
                           || is((byte) 28)
                           || is((byte) 31);

            case 97:
                return symKind == 10
                           || symKind == 7;

            case 98:
                return is((byte) 10);

            case 99:
                return is((byte) 17);

            default:
                return true;
        }
    }

    /**
     * Return true if this or any of its contained source elements has parsing
     * or compiler error.
     */
    public boolean hasErrors() {
        // Reports an error when any parse or compile error of error severity falls entirely within
        // this node's offsets; warnings are ignored.
        return hasErrors(symFile.getParseErrors())
                   || hasErrors(symFile.getCompileErrors());
    }

    private boolean hasErrors(List errors) {
        Iterator iter = errors.iterator();
        while (iter.hasNext()) {
            SourceError error = (SourceError)iter.next();
            if (error.getErrorSeverity() >= JavaErrors.SEVERITY_ERROR
                    && error.getStartOffset() >= getStartOffset()
                    && error.getEndOffset() <= getEndOffset()) {
                return true;
            }
        }
        return false;
    }

    /*
     * Verbose output
     */
    protected final String verbose() {
        // Prints the kind name and number, the character range with an inclusive end (end offset
        // minus one), the token range, and whatever verboseSelf adds.
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append(SymFactory.describe(symKind));
        stringBuffer.append(" (");
        stringBuffer.append(symKind);
        stringBuffer.append(") ["); //$NON-NLS-1$
        stringBuffer.append(getStartOffset());
        stringBuffer.append('-');
        stringBuffer.append(getEndOffset() - 1);
        stringBuffer.append(']');
        stringBuffer.append(" ["); //$NON-NLS-1$
        stringBuffer.append(symStart);
        stringBuffer.append('-');
        stringBuffer.append(symEnd);
        stringBuffer.append(']');
        verboseSelf(stringBuffer);
        return stringBuffer.toString();
    }

    protected void verboseSelf(StringBuilder stringBuffer) {
    }

    /**
     * Debug dump to standard error, indented two dots per depth level.
     */
    public void describeSelf(int depth) {
        for (int i = 0; i < depth; i++) {
            System.err.print(".."); //$NON-NLS-1$
        }
        System.err.print("+-"); //$NON-NLS-1$
        System.err.println(verbose());
    }

    /**
     * Counts every raw parent link up to the root, including invisible nodes and the file.
     */
    public final int getDepth() {
        int count = 0;
        Sym sym = symParent;
        while (sym != null) {
            count += 1;
            sym = sym.symParent;
        }
        return count;
    }

    /**
     * Recurses up the raw parent chain to the nearest ancestor carrying the scope flag, or null;
     * the node's own flag is not considered.
     */
    public Sym getScope() {
        Sym sym = symParent;
        if (sym == null) {
            return null;
        }
        if (sym.is((byte) 90)) {
            return sym;
        }
        return sym.getScope();
    }

    /**
     * Walks the raw parent chain to the nearest kind-3 ancestor.
     */
    public final ClassSym getOwningClassSym() {
        for (Sym sym = symParent; sym != null; sym = sym.symParent) {
            if (sym.symKind == 3) {
                return (ClassSym)sym;
            }
        }
        return null;
    }

    public final MemberSym getOwningMemberSym() {
        for (Sym sym = symParent; sym != null; sym = sym.symParent) {
            if (sym.is((byte) 85)) {
                return (MemberSym)sym;
            }
        }
        return null;
    }

    /**
     * Attached means the top of the raw parent chain is this node's own file; a detached subtree
     * ends at some other root and gives false.
     */
    protected final boolean isAttached() {
        Sym sym = this;
        while (sym.symParent != null) {
            sym = sym.symParent;
        }
        return sym == symFile;
    }

    public Sym getChildAt(int offset) {
        return null;
    }

    protected final boolean hasSyntaxData() {
        return symData != null;
    }

    public final JavaElement resolve(CompilerDriver compiler) {
        return resolveImpl(compiler);
    }

    public final JavaElement compile(CompilerDriver compiler) {
        // A usage hook can veto compiling this node, in which case null is returned without
        // calling compileImpl.
        UsageHook hook = compiler.getUsageHook();
        if (hook != null && !hook.shouldTraverse(this)) {
            return null;
        }
        return compileImpl(compiler);
    }

    protected JavaElement resolveImpl(CompilerDriver compiler) {
        return getCompiledObject();
    }

    protected JavaElement compileImpl(CompilerDriver compiler) {
        return resolveImpl(compiler);
    }

    protected void checkAccessModifiers(CompilerDriver compiler) {
        int modifiers = getModifiers();
        // validate access.
        char[] modifiersToCheck = {};
        int mutuallyExclusiveModifierCount = 0;
        for (int x = 0; x < modifiersToCheck.length; ++x) {
            if ((modifiers & modifiersToCheck[x]) != 0) {
                boolean error =
                    x < 3 && mutuallyExclusiveModifierCount++ > 0;
                if (!error) {
                    error = !isValidAccess(modifiersToCheck[x]);
                }
                if (error) {
                    compiler.error(this, JavaErrors.ERROR_MODIFIER_NOT_ALLOWED,
                        Character.valueOf(modifiersToCheck[x]));
                }
            }
        }
    }

    /**
     * Flags duplicate annotations by resolved qualified name: the later one is reported with the
     * earlier one as context, unless the type allows repeats. Annotations whose type does not
     * resolve are skipped entirely, including the container check.
     */
    protected final void checkAnnotations(CompilerDriver compiler) {
        List annotations = getSourceAnnotations();
        if (!annotations.isEmpty()) {
            Map<String, SourceAnnotation> names = new HashMap<String, SourceAnnotation>();
            for (Object annotation : annotations) {
                SourceAnnotation sourceAnnotation = (SourceAnnotation)annotation;
                JavaType annotationType = sourceAnnotation.getResolvedType();
                if (annotationType == null) {
                    continue;
                }
                String qualifiedName = annotationType.getQualifiedName();
                // put returns the previous entry, so one map operation both records this
                // annotation and detects an earlier one with the same name.
                SourceAnnotation alreadyDefined =
                    names.put(qualifiedName, sourceAnnotation);
                if (alreadyDefined != null) {
                    if (!isValidRepeatedAnnotation(annotationType)) {
                        compiler.error((Sym)annotation,
                            JavaErrors.ERROR_DUPLICATE, qualifiedName,
                            alreadyDefined);
                    }
                }
                checkContainerForAnnotation(compiler, sourceAnnotation,
                    qualifiedName);
            }
        }
    }

    /**
     * Runs only on JDK 8 or later, for a one-argument ContainerFor annotation placed on a kind-3
     * node that is an annotation type. It passes when the type's value() method returns an array
     * whose base component type is null or equals the argument's type; an unresolved argument
     * skips the check, and anything else reports the error.
     */
    private void checkContainerForAnnotation(CompilerDriver compiler,
                                             SourceAnnotation sourceAnnotation,
                                             String qualifiedName) {
        if (getJdkVersion().isJdk8OrAbove()
                && "java.lang.annotation.ContainerFor".equals(qualifiedName)
                && sourceAnnotation.getArgumentCount() == 1
                && this.symKind == 3 && ((SourceClass)this).isAnnotation()) {
            JavaType annotationArgType = null;
            SourceExpression annotationArg = sourceAnnotation.getArgumentAt(0);
            if (annotationArg != null) {
                annotationArgType = annotationArg.getResolvedType();
            }
            if (annotationArgType == null) {
                return;
            }
            SourceClass thisSourceClass = (SourceClass)this;
            SourceMethod valueMethod =
                thisSourceClass.getSourceMethod("value", null); //$NON-NLS-1$
            if (valueMethod != null) {
                JavaType javaType = valueMethod.getReturnType();
                if (javaType != null && javaType.isArray()) {
                    JavaType componentType = javaType.getBaseComponentType();
                    if (componentType == null
                            || componentType.equals(annotationArgType)) {
                        return;
                    }
                }
            }
            compiler.error((Sym)sourceAnnotation,
                JavaErrors.ERROR_WRONG_CONTAINERFOR_ARGUMENT_TYPE);
        }
    }

    /**
     * A repeat is allowed only on JDK 8 or later, when the annotation type carries a resolved
     * ContainedBy meta-annotation.
     */
    private boolean isValidRepeatedAnnotation(JavaType annotationType) {
        if (getJdkVersion().isJdk8OrAbove()) {
            Collection<JavaAnnotation> metaAnnotations =
                annotationType.getAnnotations();
            for (Iterator<JavaAnnotation> metaIter = metaAnnotations.iterator(); metaIter.hasNext();) {
                JavaAnnotation metaAnnotation = metaIter.next();
                JavaType metaType = metaAnnotation.getResolvedType();
                if (metaType != null
                        && "java.lang.annotation.ContainedBy".equals(metaType.getQualifiedName())) { //$NON-NLS-1$
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An unchanged value records nothing; otherwise the change is recorded and setAccessTrigger is
     * called with the previous mask.
     */
    protected void setAccess(char access) {
        char oldAccess = symAccess;
        if (access == oldAccess) {
            return;
        }
        setAccessImpl(access);
        setAccessTrigger(oldAccess);
    }

    /**
     * Rejects masks that isValidAccess refuses, which in this class are all but zero and 0x1000.
     * It then records a type-4 operation holding the old mask so the transaction can restore it,
     * stores the new mask, and sets format bit 8.
     */
    protected final void setAccessImpl(char access) {
        if (!isValidAccess(access)) {
            unsupported("Illegal access mask");
        }
        SymTransaction transaction = verifyTransaction();
        SymOperation op = transaction.newOperation((byte) 4);
        op.opTarget = this;
        op.symAccess = this.symAccess;
        this.symAccess = access;
        this.symFormat |= 8;
        op.buildSelf();
    }

    /**
     * Guards against cycles: if this node is already among the new parent's ancestors, linking it
     * would make it its own ancestor, so errorCycle is raised.
     */
    protected void linkSelfTrigger(TreeSym parent, byte filter) {
        Sym sym = parent;
        while (sym != null) {
            if (sym == this) {
                errorCycle(this);
            }
            sym = sym.symParent;
        }
    }

    /**
     * Saves the text while the old parent is still known, because after unlinking getParentSym can
     * no longer supply it; the sibling index is then marked unlinked.
     */
    protected void unlinkSelfTrigger(TreeSym parent, byte filter) {
        saveText(parent);
        symSiblingIndex = -1;
    }

    protected void setAccessTrigger(char oldAccess) {
    }

    public final void saveText() {
        saveText((TreeSym)null);
    }

    /**
     * Visits this subtree and, for each doc or lexical comment that has no saved text yet, stores
     * its current non-empty text with the parent to remember. Synthetic and unpositioned nodes are
     * skipped because they have no text of their own in the buffer.
     */
    private void saveText(TreeSym parent) {
        if (isSynthetic() || symStart < 0) {
            return;
        }
        SourceVisitor visitor = new SourceVisitor() {

            @Override
            public void whenEnterDocComment(SourceDocComment sourceDocComment) {
                saveText((Sym)sourceDocComment);
            }

            @Override
            public void whenEnterLexicalComment(SourceLexicalComment sourceLexicalComment) {
                saveText((Sym)sourceLexicalComment);
            }

            private void saveText(Sym sym) {
                if (sym.getInternalBinding(1) == null) {
                    String text = sym.getText();
                    if (!text.isEmpty()) {
                        // For this node itself the caller's parent is used, since during unlinking
                        // the real parent may already be detached; nested comments use their own
                        // visible parent.
                        TreeSym symParent =
                            (sym == Sym.this ? parent : (TreeSym)sym.getParentSym());
                        sym.saveText(text, symParent);
                    }
                }
            }
        };
        visitor.visit(this);
    }

    /**
     * Saves text from an explicit buffer. Bad offsets cause a panic whose IllegalStateException is
     * caught and printed, and nothing is saved.
     */
    public final void saveText(ReadTextBuffer textBuffer) {
        int startOffset = getStartOffset();
        int endOffset = getEndOffset();
        if (startOffset < 0 || startOffset > endOffset) {
            try {
                panic("Invalid offsets"); //$NON-NLS-1$
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
            }
            return;
        }
        String text = textBuffer.getString(startOffset, endOffset - startOffset);
        saveText(text, null);
    }

    /**
     * Clears the saved-text bit and binding and returns the removed SymText, or null when there
     * was none.
     */
    public final SymText unsaveText() {
        symFormat &= ~4;
        SymText binding = (SymText)getInternalBinding(1);
        if (binding != null) {
            clearInternalBinding(1);
        }
        return binding;
    }

    /**
     * Kind 75 text without any line break is not saved. Otherwise the text goes into binding 1
     * with the given parent, or with the nearest visible tree parent when none is given, and
     * format bit 4 marks it.
     */
    private final void saveText(String s, TreeSym parent) {
        if (symKind == 75 && s.indexOf('\n') < 0
                && s.indexOf('\r') < 0) {
            return;
        }
        if (parent == null) {
            Sym parentSym = getParentSym();
            if (parentSym instanceof TreeSym) {
                parent = (TreeSym)parentSym;
            }
        }
        setInternalBinding(new SymText(s, parent));
        symFormat |= 4;
    }

    /**
     * Saved text counts only while format bit 4 is set, so a binding 1 without the bit is ignored
     * here.
     */
    private SymText getSavedText() {
        if ((symFormat & 4) != 0 ) {
            return (SymText)getInternalBinding(1);
        }
        return null;
    }

    /**
     * In this class only kinds 75, 76 and 77 are accepted as children.
     */
    protected boolean isValidChild(Sym target, byte filter) {
        switch (target.symKind) {
            case 75:
            case 76:
                return true;
            case 77:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only an empty mask or the synthetic bit that isSynthetic tests is accepted.
     */
    protected boolean isValidAccess(char access) {
        return access == '\0'
                   || access == '\u1000';
    }

    /*
     * Evaluate semantic integrity for source syntax.
     */
    public boolean checkSourceSanity() {
        return true;
    }

    /*
     * Low level source editing
     */

    public final SymTransaction verifyTransaction() {
        // Throws through unsupported when the file has no open transaction, so edits outside a
        // transaction fail.
        SymTransaction transaction = symFile.getTransactionSym();
        if (transaction == null) {
            unsupported("Must be in a transaction");//$NON-NLS-1$
        }
        return transaction;
    }

    /**
     * Runs the callable under the file lock when there is no transaction, or when the file turns
     * off auto-savepoints, or when this node is detached. The transaction's own thread takes the
     * transaction lock and then the file lock, calls checkSavepoint, and runs the callable. Any
     * other thread waits on the transaction until it is no longer the file's transaction, re-reads
     * it under the file lock, and runs the callable only once no transaction remains.
     */
    protected final <T> T checkTransactionAndCall(Callable<T> callable) throws Exception {
        SymTransaction transaction = null;
        synchronized (symFile) {
            if (!symFile.flag_noAutoSavepoint() && isAttached()) {
                transaction = symFile.getTransactionSym();
            }
            if (transaction == null) {
                return callable.call();
            }
        }
        if (transaction.getTransactionThread() == Thread.currentThread()) {
            synchronized (transaction) {
                synchronized (symFile) {
                    transaction.checkSavepoint();
                    return callable.call();
                }
            }
        }
        // The loop repeats because a new transaction may have started by the time the waiting
        // thread takes the file lock again.
        do {
            synchronized (transaction) {
                if (symFile.getTransactionSym() == transaction) {
                    transaction.wait();
                }
            }
            synchronized (symFile) {
                transaction = symFile.getTransactionSym();
                if (transaction == null) {
                    return callable.call();
                }
            }
        }
        while (true);
    }

    protected void checkCloneable() {
    }

    /**
     * Makes an unpositioned clone in the target file. It then points the clone briefly at this
     * node's file and token range so that saveText stores the original text, and finally resets
     * the clone to the target file with no offsets.
     */
    public final SourceElement cloneSelf(SourceFile targetFile) {
        checkCloneable();
        FileSym fileSym = (FileSym)targetFile;
        Sym sym = cloneSelf(fileSym);
        clearFormatInfo();
        // Give the clone this sym's file and offsets so saveText() captures
        // the original text.
        sym.symFile = symFile;
        sym.symStart = symStart;
        sym.symEnd = symEnd;
        sym.saveText();

        sym.symFile = fileSym;
        sym.symStart = -1;
        sym.symEnd = -1;
        return sym;
    }

    protected Sym cloneSelfImpl(FileSym targetFile) {
        return SymFactory.createNode(targetFile, symKind);
    }

    /**
     * The clone copies the flags and access bits but has no position, is marked with format bit 2,
     * and maps back to this node; the mapping is one-way, set on the clone only.
     */
    public Sym cloneSelf(FileSym targetFile) {
        Sym sym = cloneSelfImpl(targetFile);
        sym.symStart = -1;
        sym.symEnd = -1;
        sym.symFlags = symFlags;
        sym.symAccess = symAccess;
        sym.symFormat |= 2;
        sym.setMapping(this);
        return sym;
    }

    public void qualifySelf() {
    }

    /**
     * Refuses to reformat when the file has any parse error of error severity or no text buffer.
     * It reformats inside a savepoint (the whole root when called on the file) and rolls back when
     * the result differs from the old text in anything but whitespace. It needs an open
     * transaction.
     */
    public final boolean reformatSelf(int formatMask) {
        boolean hasErrors = false;
        List errors = symFile.getParseErrors();
        for (int x = 0; x < errors.size(); ++x) {
            SourceError error = (SourceError)errors.get(x);
            if (error.getErrorSeverity() >= JavaErrors.SEVERITY_ERROR) {
                hasErrors = true;
                break;
            }
        }
        if (hasErrors) {
            return false;
        }
        TextBuffer buffer = symFile.getTextBuffer();
        if (buffer == null) {
            return false;
        }
        SymTransaction transaction = verifyTransaction();
        SourceSavepoint savePoint = transaction.savepoint();
        String copy = buffer.getString(0, buffer.getLength());
        if (this == symFile) {
            symFile.reformatSubtree(symFile.getRoot(), formatMask);
        }
        else {
            symFile.reformatSubtree(this, formatMask);
        }
        if (!equalIgnoreWhiteSpace(copy, symFile.getTextBuffer())) {
            transaction.rollback(savePoint);
            return false;
        }
        return true;
    }

    /**
     * Compares the two texts with whitespace skipped on both sides; for example "a b" and "ab\n"
     * are equal. It fails on the first differing character, when the buffer runs out first, or
     * when the buffer has non-whitespace left over.
     */
    private static boolean equalIgnoreWhiteSpace(String one, TextBuffer two) {
        if (one == null || two == null) {
            return false;
        }
        int onePtr = 0;
        int twoPtr = 0;
        int oneLength = one.length();
        int twoLength = two.getLength();
        int oneLineCount = 1;
        int twoLineCount = 1;
        while (onePtr < oneLength) {
            char c_one = one.charAt(onePtr++);
            if (c_one == '\n') {
                ++oneLineCount;
            }
            if (Character.isWhitespace(c_one)) {
                continue;
            }
            boolean checked_chars = false;
            while (twoPtr < twoLength) {
                char c_two = two.getChar(twoPtr++);
                if (c_two == '\n') {
                    ++twoLineCount;
                }
                if (Character.isWhitespace(c_two)) {
                    continue;
                }
                if (c_two != c_one) {
                    return false;
                }
                else {
                    checked_chars = true;
                    break;
                }
            }
            if (!checked_chars) {
                return false;
            }
        }
        while (twoPtr < twoLength) {
            char c_two = two.getChar(twoPtr++);
            if (!Character.isWhitespace(c_two)) {
                return false;
            }
        }
        return true;
    }

    public boolean checkSafeToInsert() {
        return false;
    }

    public boolean checkSafeToDelete(TreeSym parent) {
        return false;
    }

    /**
     * Shifts the indentation of every line after the first in each saved comment text under this
     * node by delta columns and reports whether any text was rewritten. Comments with no saved
     * text are left alone.
     */
    public boolean adjustTextIndentation(final int delta, final int tabSize,
                                      final boolean useTabs) {
        final boolean[] result = new boolean[] {false};
        SourceVisitor visitor = new SourceVisitor() {

            @Override
            public void whenEnterDocComment(SourceDocComment sourceDocComment) {
                adjustText((Sym)sourceDocComment);
            }

            @Override
            public void whenEnterLexicalComment(SourceLexicalComment sourceLexicalComment) {
                adjustText((Sym)sourceLexicalComment);
            }

            private void adjustText(Sym sym) {
                SymText symText = sym.getSavedText();
                if (symText == null) {
                    return;
                }
                String text = symText.getText();
                if (text == null) {
                    return;
                }
                int index = 0;
                int len = text.length();
                StringBuilder buf = new StringBuilder();

                // INIT copies characters through until a line break; NEWLINE then measures the
                // next line's leading whitespace before emitting it again.
                final int INIT = 0;
                final int NEWLINE = 1;
                int state = INIT;

                int whitespace = 0;
                while (index < len) {
                    char c = text.charAt(index++);
                    boolean isEol = c == '\n' || c == '\r';
                    switch (state) {
                        case INIT:
                            if (isEol) {
                                state = NEWLINE;
                            }
                            buf.append(c);
                            break;
                        case NEWLINE:
                            if (isEol) {
                                buf.append(c);
                                whitespace = 0;
                            }
                            else if (Character.isWhitespace(c)) {
                                if (c == '\t') {
                                    whitespace += tabSize;
                                }
                                else {
                                    whitespace += 1;
                                }
                            }
                            else {
                                // New width is the old width plus delta, written with tabs first
                                // when useTabs is set. For example, a tab plus two spaces with
                                // tabSize 4 and delta 2 gives 8 columns, which is two tabs or
                                // eight spaces; a width of zero or less writes no indentation.
                                whitespace += delta;
                                while (whitespace > 0) {
                                    if (useTabs && whitespace >= tabSize) {
                                        buf.append('\t');
                                        whitespace -= tabSize;
                                    }
                                    else {
                                        buf.append(' ');
                                        whitespace--;
                                    }
                                }
                                buf.append(c);
                                whitespace = 0;
                                state = INIT;
                            }
                            break;
                    }
                }
                symText.setText(buf.toString());
                result[0] |= true;
            }
        };
        visitor.visit(this);
        return result[0];
    }

    /**
     * Picks an offset near which to insert formatted text for this node: -1 when the parent has
     * fewer than two children. Otherwise the start of the following sibling, or the end of the
     * preceding one when this node is last. Parents of kind 79 get a special search.
     */
    public int getFormatInsertOffset() {
        TreeSym parent = (TreeSym)this.symParent;
        final Sym[] treeChildren = parent.treeChildren;
        final int count = treeChildren.length;
        if (count < 2) {
            return -1;
        }
        int index = parent.indexOf(this);
        if (index == -1) {
            errorInvalidParent();
        }
        int next, prev;
        Sym sibling;
        // For kind-79 parents, the nearest positioned sibling of the same kind is preferred,
        // searching forward and then backward; the loops stop at the first sibling of another
        // kind, and that sibling, or finally the parent's own bounds, is the fallback.
        if (parent.symKind == 79) {
            for (next = index + 1; next < count; ++next) {
                sibling = treeChildren[next];
                if (sibling.symKind != this.symKind) {
                    break;
                }
                if (sibling.symStart != -1) {
                    return sibling.getFormatStartOffsetImpl();
                }
            }
            for (prev = index - 1; 0 <= prev; --prev) {
                sibling = treeChildren[prev];
                if (sibling.symKind != this.symKind) {
                    break;
                }
                if (sibling.symStart != -1) {
                    return sibling.getFormatEndOffsetImpl();
                }
            }
            if (next < count) {
                return treeChildren[next].getFormatStartOffsetImpl();
            }
            else if (0 <= prev) {
                return treeChildren[prev].getFormatEndOffsetImpl();
            }
            if (index == count - 1) {
                return parent.getEndOffset();
            }
            return parent.getStartOffset();
        }
        // count is at least 2 here, so when this node is last, index - 1 is a valid sibling.
        if (index + 1 == treeChildren.length) {
            return treeChildren[index - 1].getFormatEndOffsetImpl();
        }
        return treeChildren[index + 1].getFormatStartOffsetImpl();
    }

    /**
     * Uses the line-extended start only when getFormatEndOffsetImpl extends past the end offset,
     * meaning trailing text up to the line end belongs to this node; otherwise it uses the plain
     * start offset.
     */
    public final int getFormatStartOffset() {
        boolean endsOnLineByItself = getEndOffset() != getFormatEndOffsetImpl();
        if (endsOnLineByItself) {
            return getFormatStartOffsetImpl();
        }
        return getStartOffset();
    }

    public final int getFormatEndOffset() {
        return getFormatEndOffsetImpl();
    }

    /**
     * Extends the start back over leading whitespace to the line start when nothing else precedes
     * it on that line. For example, with a line break at 7 and spaces at 8 and 9, a start of 10
     * gives 8. Any other preceding character keeps the start offset, and reaching the buffer start
     * gives 0.
     */
    protected final int getFormatStartOffsetImpl() {
        int startOffset = getStartOffset();
        if (startOffset == -1) {
            return -1;
        }
        // A detached node uses the parent stored with its saved text, so a node that begins at its
        // parent's first token is not extended past it.
        Sym parent = symParent;
        if (symParent == null) {
            SymText binding =
                (SymText)getInternalBinding(1);
            if (binding != null) {
                parent = binding.parent;
            }
        }
        if (parent != null
                && this.getStartIndex() == parent.getStartIndex()) {
            return startOffset;
        }

        TextBuffer textBuffer = symFile.getTextBuffer();
        if (textBuffer == null) {
            return startOffset;
        }
        int pos = startOffset;
        while (pos > 0) {
            char ch = textBuffer.getChar(pos - 1);
            switch (ch) {
                case '\n':
                    return pos;
                default:
                    if (!Character.isWhitespace(ch)) {
                        return startOffset;
                    }
                    --pos;
                    break;
            }
        }
        return 0;
    }

    /**
     * Extends the end forward to the next token's start or to the line end. The line break itself
     * is included only when the node starts its line; the last token in the file returns that
     * token's end, and a node sharing its parent's last token is not extended.
     */
    protected final int getFormatEndOffsetImpl() {
        int endIndex = getEndIndex();
        if (endIndex == -1) {
            return getEndOffset();
        }
        Sym parent = symParent;
        if (symParent == null) {
            SymText binding =
                (SymText)getInternalBinding(1);
            if (binding != null) {
                parent = binding.parent;
            }
        }
        if (parent != null
                && getEndIndex() == parent.getEndIndex()) {
            return getEndOffset();
        }
        TokenArray tokenArray = symFile.getTokenArray();
        if (tokenArray.tokenCount <= endIndex + 1) {
            return tokenArray.tokenEnds[tokenArray.tokenCount - 1];
        }
        int endOffset = getEndOffset();
        TextBuffer textBuffer = symFile.getTextBuffer();
        if (textBuffer == null) {
            return endOffset;
        }
        int nextStart = tokenArray.tokenStarts[endIndex + 1];
        int startOffset = getStartOffset();
        // Counts as alone on its line when it starts the buffer, when its start was extended back
        // over whitespace, or when a line break directly precedes it.
        boolean onLineByItself =
            startOffset == 0 || startOffset != getFormatStartOffsetImpl()
            || textBuffer.getChar(startOffset - 1) == '\n';
        int pos = endOffset;
        while (pos < nextStart) {
            char ch = textBuffer.getChar(pos);
            switch (ch) {
                case '\n':
                    if (onLineByItself) {
                        return pos + 1;
                    }
                    return pos;
                default:
                    ++pos;
                    break;
            }
        }
        return nextStart;
    }

    /**
     * Inside a transaction, a node is being formatted when it is the transaction's target node or
     * one of its descendants, or, when no target node is set, when its offsets lie within the
     * two-element region. With no transaction the answer is false.
     */
    public boolean isBeingFormatted() {
        SymTransaction txn = symFile.getTransactionSym();
        if (txn != null) {
            Sym formatSym = txn.symBeingFormatted;
            if (formatSym != null) {
                Sym sym = this;
                while (sym != null) {
                    if (sym == formatSym) {
                        return true;
                    }
                    sym = sym.symParent;
                }
                return false;
            }
            int[] formatOffsets = txn.regionBeingFormatted;
            if (formatOffsets != null && formatOffsets.length == 2) {
                if (getStartOffset() >= formatOffsets[0]
                        && getEndOffset() <= formatOffsets[1]) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Null-safe helpers that do nothing for a null node.
     */
    protected static void print(Sym sym, PrintWriter out, int argument) {
        if (sym == null) {
            return;
        }
        sym.print(out, argument);
    }

    protected static void print(Sym sym, PrintWriter out) {
        if (sym == null) {
            return;
        }
        sym.print(out);
    }

    /**
     * Clients should invoke {@link #print(FormatDriver)} to traverse a
     * structural token and not call through to printSelf().
     */
    protected void printSelf(FormatDriver out) {
        // Default printing emits the node through the driver as a single unit.
        out.print(this);
    }

    /**
     * Brackets printing with enter and leave even when printSelf throws. Null-pointer and
     * class-cast exceptions are printed and swallowed; any other runtime exception is printed and
     * rethrown. The narrower catches must come first, or the general one would take them.
     */
    public final void print(final FormatDriver out) {
        out.enter(this);
        try {
            printSelf(out);
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
        catch (ClassCastException e) {
            e.printStackTrace();
        }
        catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            out.leave(this);
        }
    }

    // Clients should use print(FormatDriver) to print a Sym.
    public void print(PrintWriter out) {
        // Prints through a fresh regular emitter, with init and fini called around the traversal,
        // and writes the collected text only after fini has run.
        Emitter emitter = Emitter.createRegularEmitter();
        FormatDriver formatter = new FormatDriver(symFile, emitter);
        formatter.init(this);
        try {
            print(formatter);
        }
        finally {
            formatter.fini(this);
        }
        out.print(emitter.toString());
    }

    // Clients should use print(FormatDriver) to print a Sym.
    public void print(PrintWriter out, int argument) {
        // The extra argument is ignored in this class.
        print(out);
    }

    /**
     * Writes one keyword plus a space for each set access bit, in a fixed order. Some bits depend
     * on the kind: 0x20 is skipped for kind 3, 0x40 and 0x80 apply only to kind 9, and 0x200
     * applies only to kind 19 and is written without a trailing space.
     */
    protected final void print_modifiers(PrintWriter out) {
        if ((symAccess & 1) != 0)
            out.print(kw2text((short) 128) + ' ');
        if ((symAccess & 2) != 0)
            out.print(kw2text((short) 126) + ' ');
        if ((symAccess & 4) != 0)
            out.print(kw2text((short) 127) + ' ');
        if ((symAccess & 8) != 0)
            out.print(kw2text((short) 131) + ' ');
        if ((symAccess & 0x10) != 0)
            out.print(kw2text((short) 111) + ' ');
        if (symKind != 3
                && (symAccess & 0x20) != 0)
            out.print(kw2text((short) 135) + ' ');
        if (symKind == 9) {
            if ((symAccess & 0x40) != 0)
                out.print(kw2text((short) 142) + ' ');
            if ((symAccess & 0x80) != 0)
                out.print(kw2text((short) 139) + ' ');
        }
        if ((symAccess & 0x100) != 0)
            out.print(kw2text((short) 123) + ' ');
        if ((symAccess & 0x400) != 0)
            out.print(kw2text((short) 96) + ' ');
        if ((symAccess & 0x800) != 0)
            out.print(kw2text((short) 132) + ' ');
        if (symKind == 19
                && (symAccess & 0x200) != 0)
            out.print(kw2text((short) 106));
    }

    /**
     * Copies getChildren into an array, so the result is empty in this class.
     */
    public SourceElement[] getContainedElements() {
        List children = getChildren();
        final int count = children.size();
        return (SourceElement[])children.toArray(new SourceElement[count]);
    }

}
