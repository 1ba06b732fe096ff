/*
 * Keeps a node's children in an ordered array and offers lookups by filter, live filtered list
 * views, deep collections and tree walks over them. Changes go from add or the list views to
 * getTargetIndex, then to linkChild, unlinkChild or replaceChild. Each of those checks the
 * request, records an operation in the file's transaction, reshapes treeChildren, renumbers each
 * child's symSiblingIndex and fires the child's trigger before the parent's. Reads resolve kind-78
 * slots through IndirectSym, so callers see the wrapped symbol rather than the wrapper. Children
 * are expected in symStart order for position lookups such as getChildAt, addToSubtree and
 * indexSelf.
 */
package oracle.javatools.parser.java.v2.internal.symbol;

import java.io.PrintWriter;
import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import oracle.javatools.parser.java.v2.common.QuickUnresolvedType;
import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
import oracle.javatools.parser.java.v2.internal.format.FormatDriver;
import oracle.javatools.parser.java.v2.internal.parser.SyntaxData;
import oracle.javatools.parser.java.v2.internal.symbol.doc.DocCommentSym;
import oracle.javatools.parser.java.v2.internal.symbol.expr.Expr;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.SourceBlock;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceName;
import oracle.javatools.parser.java.v2.model.SourceTypeReference;
import oracle.javatools.parser.java.v2.model.UnresolvedType;
import oracle.javatools.parser.java.v2.model.doc.SourceDocComment;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;
import oracle.javatools.parser.java.v2.scanner.TokenArray;

/**
 * Internal common super class for all Symbol nodes that can contain children.
 */
public class TreeSym extends Sym {
  /**
   * Orders children by ascending symStart for sortSelf; children starting at tokens 12, 4 and 8
   * come out as 4, 8, 12.
   */
  private static final Comparator<Sym> SYMSTART_COMPARATOR =
    new Comparator<Sym>() {
      @Override
      public int compare(Sym left, Sym right) {
        return left.symStart - right.symStart;
      }

      public boolean equals(Sym left, Sym right) {
        return left.symStart == right.symStart;
      }
    };

  /**
   * Ordered children of this node. Each link, unlink and renumber keeps every child's
   * symSiblingIndex equal to its slot here, which indexOf uses as a fast path. Link and unlink
   * build a new array rather than resizing the current one.
   */
  public Sym[]        treeChildren = EMPTY_ARRAY;

  public TreeSym() {
  }

  public SourceName getNameElement() {
    return getNameSym();
  }

  public void setNameElement(SourceName name) {
    setNameSym((NameSym)name);
  }

  /**
   * Yields an empty string rather than null when there is no filter-20 child.
   */
  public String getName() {
    NameSym nameSym = getNameSym();
    if (nameSym != null) {
      return nameSym.getValue();
    }

    return "";
  }

  /**
   * When a name child exists its value is written only if it differs from input, so no change is
   * made for an equal name. Otherwise a new name is made by the file's factory and linked through
   * setSym, at the slot getTargetIndex picks.
   */
  public void setName(String input) {
    NameSym nameSym = getNameSym();

    if (nameSym != null) {
      if (!input.equals(nameSym.getValue())) {
        nameSym.setValue(input);
      }
    } else {
      NameSym newName =
        (NameSym)symFile.factory.createName(input);

      setNameSym(newName);
    }
  }

  public final SourceBlock getBlock() {
    return getBlockSym();
  }

  public final void setBlock(SourceBlock block) {
    setBlockSym((BlockSym)block);
  }

  public final SourceTypeReference getSourceType() {
    return getTypeSym();
  }

  public final String getTypeName() {
    TypeSym typeSym = getTypeSym();

    if (typeSym != null) {
      return typeSym.getName();
    }

    return "";
  }

  /**
   * Appends one "[]" per array dimension to the type name, so "int" with dimension 2 becomes
   * "int[][]". A missing type child or an empty name gives EMPTY_UNRESOLVED_TYPE.
   */
  public UnresolvedType getUnresolvedType() {
    TypeSym typeSym = getTypeSym();

    if (typeSym != null) {
      String typeName = typeSym.getName();

      if (typeName.length() > 0) {
        int arrayDimension = typeSym.getArrayDimension();

        for (int i=0; i<arrayDimension; i++) {
          typeName += "[]";
        }

        return QuickUnresolvedType.createUnresolvedType(typeName);
      }
    }

    return QuickUnresolvedType.EMPTY_UNRESOLVED_TYPE;
  }

  public final void setSourceType(SourceTypeReference type) {
    setTypeSym((TypeSym)type);
  }

  public final SourceExpression getExpression() {
    return getExpressionSym();
  }

  public final Expr getExpressionSym() {
    return (Expr)getChild((byte)89);
  }

  public void setExpressionSym(Expr e) {
    setSym((byte)89, e);
  }

  @Override
  public List getSourceAnnotations() {
    return getChildren((byte)1);
  }

  public final SourceClass getEnclosingClass() {
    return getOwningClassSym();
  }

  /**
   * Single-slot setter behind the named accessors. It acts only on the first child matching
   * filter: replaces it with sym, or unlinks it when sym is null. With no match, a non-null sym is
   * added at getTargetIndex and a null sym does nothing. Later children matching the same filter
   * are left as they are.
   */
  protected final void setSym(byte filter, Sym sym) {
    int found = indexOf(filter);

    if (found != -1) {
      if (sym != null) {
        replaceChild(found, sym);
      } else {
        unlinkChild(found);
      }
    } else {
      if (sym != null) {
        add(sym);
      }
    }
  }

  public final NameSym getNameSym() {
    return (NameSym)getChild((byte)20);
  }

  public final void setNameSym(NameSym sym) {
    setSym((byte)20, sym);
  }

  public final BlockSym getBlockSym() {
    return (BlockSym)getChild((byte)2);
  }

  public final void setBlockSym(BlockSym sym) {
    setSym((byte)2, sym);
  }

  public TypeSym getTypeSym() {
    return (TypeSym)getChild((byte)27);
  }

  public void setTypeSym(TypeSym sym) {
    setSym((byte)27, sym);
  }

  public final SourceDocComment getDocComment() {
    return getJavadocSym();
  }

  public final void setDocComment(SourceDocComment newComment) {
    setJavadocSym((DocCommentSym)newComment);
  }

  public DocCommentSym getJavadocSym() {
    return (DocCommentSym)getChild((byte)69);
  }

  public void setJavadocSym(DocCommentSym sym) {
    setSym((byte)69, sym);
  }

  @Override
  public final boolean hasHiddenTag() {
    DocCommentSym doc = getJavadocSym();

    // Without a doc comment child the symbol reports no hidden tag.
    if (doc != null) {
      return doc.isHidden();
    }

    return false;
  }

  @Override
  public final boolean hasDeprecatedTag() {
    DocCommentSym doc = getJavadocSym();

    // Without a doc comment child the symbol reports no deprecated tag.
    if (doc != null) {
      return doc.isDeprecated();
    }

    return false;
  }

  /**
   * Adds the given child at the index chosen by getTargetIndex.
   * <p>
   * Does nothing if the child is already a child of this symbol.
   *
   * @param child
   *          Symbol to add.
   */
  protected void add(Sym child, byte filter) {
    // A second add of a symbol that is already a child here is silently ignored.
    if (indexOf(child) != -1) {
      return;
    }

    // Subclasses choose the slot through getTargetIndex; a negative result means the add is
    // refused and dropped without an error.
    int targetIndex = getTargetIndex(child, filter);

    if (targetIndex < 0) {
      // Should probably report an error..
      return;
    }

    int count = treeChildren.length;
    // An index past the end is clamped to the end, so a request for slot 7 with 5 children links
    // at slot 5.
    if (count < targetIndex) {
      // Refuse requests for arbitrary index
      targetIndex = count;
    }

    linkChild(targetIndex, child, filter);
  }

  @Override
  protected final void add(Sym child) {
    add(child, (byte)0);
  }

  /**
   * Replaces the given child with the given sym.
   *
   * @param oldSym
   *          Symbol to be replaced.
   * @param newSym
   *          New Symbol, may be null.
   */
  @Override
  protected final void replace(Sym oldSym, Sym newSym) {
    // errorInvalidParent is raised when oldSym is not a child here. replaceChild with a null
    // newSym becomes an unlink.
    int index = indexOf(oldSym);
    if (index == -1) {
      errorInvalidParent();
    }

    replaceChild(index, newSym);
  }

  /**
   * Removes (deletes, as opposed to make a skeleton) the specified child.
   */
  @Override
  protected final void remove(Sym child) {
    // Goes through unlinkChild, so the removal is recorded in the transaction and fires the unlink
    // triggers.
    int index = indexOf(child);
    if (index == -1) {
      errorInvalidParent();
    }

    unlinkChild(index);
  }

  /**
   * Removes (deletes, as opposed to make a skeleton) the specified child.
   */
  @Override
  protected final void remove(Sym child, byte filter) {
    // Same as remove(Sym), but the filter is passed on to the unlink hooks and recorded in the
    // transaction operation.
    int index = indexOf(child);
    if (index == -1) {
      errorInvalidParent();
    }

    unlinkChild(index, filter);
  }

  /**
   * Returns the index of the requested node.
   * <p>
   * Returns -1 if the node is not found.
   */
  @Override
  public final int indexOf(Sym sym) {
    // A null symbol is never a child.
    if (sym == null) {
      return -1;
    }

    // Fast path: trusts the cached symSiblingIndex when sym claims this parent and that slot still
    // resolves to sym. A stale index reports a panic, prints its stack trace and falls through to
    // the linear scan.
    int index = sym.symSiblingIndex;
    if (sym.getParentSym() == this) {
      if (index != -1) {
        if (index < treeChildren.length) {
          Sym atIndex = getNthChildImpl(index);

          if (atIndex == sym) {
            return index;
          }
        }

        try {
          panic();
        } catch (IllegalStateException e) {
          e.printStackTrace();
        }
      } // else, index is invalid, not known to parent
    }

    // Compares through getNthChildImpl, so for a kind-78 slot it is the resolved symbol that
    // matches, not the IndirectSym wrapper.
    int count = treeChildren.length;

    for (int i=0; i<count; i++) {
      if (sym == getNthChildImpl(i)) {
        return i;
      }
    }

    // Not in treeChildren, so the answer is left to the superclass.
    return super.indexOf(sym);
  }

  @Override
  public final int lastIndexOf(Sym sym) {
    // A symbol is linked at most once, because add and verifyLinkChild reject a child already
    // present, so the first index is also the last.
    return indexOf(sym);
  }

  @Override
  public List getChildren() {
    // Filter 0 with both flags false, so kind 75 and 76 children are hidden from this view.
    return new SimpleSymList((byte)0);
  }

  @Override
  public List getChildren(int mask) {
    // Mask decoding: 0 gives an empty list and 0x10000 gives all children. Any value that fits in
    // a byte, or is negative, is used as a plain filter, so 0x4A acts as filter 74. 0x20000 alone
    // maps to filter 75 and 0x40000 alone to filter 76. Bits outside 0x70000, as in 0x1FF, throw.
    // The other combinations mix 0x10000 with the comment and blankline bits.
    if (mask == 0) {
      return kEmptyList;
    } else if (mask == 0x10000) {
      return getChildren();
    } else if (mask < 0 || mask >> 8 == 0 || (mask & 0xffffff00) == 0xffffff00) {
      // Masks that fit in a byte are plain filters
      return getChildren((byte)mask);
    } else if (mask == 0x20000) {
      return getChildren((byte)75);
    } else if (mask == 0x40000) {
      return getChildren((byte)76);
    } else if ((mask & ~0x70000) != 0) {
      throw new IllegalArgumentException("Invalid mask " + Integer.toHexString(mask));
    } else {
      if ((mask & 0x10000) == 0) {
        // 0x60000 without 0x10000 selects filter 94 with both comments and blanklines shown.
        return new SimpleSymList((byte)94, true, true);
      }

      // For example 0x30000 lists all children with comments shown and blanklines hidden.
      boolean showComments = (mask & 0x20000) != 0;
      boolean showBlanklines = (mask & 0x40000) != 0;
      return new SimpleSymList((byte)0, showComments, showBlanklines);
    }
  }

  @Override
  public Collection getSyms(byte filter) {
    // Filters 97 to 99 need the deep SymCollection. SimpleSymList rejects those values, so this
    // routing must come first.
    if (97 <= filter && filter < 100) {
      return new SymCollection(filter);
    }

    return getChildren(filter);
  }

  @Override
  public final void clearOffsets() {
    // Clears this node first, then recurses into every child.
    super.clearOffsets();

    int count = treeChildren.length;

    for (int i=0; i<count; i++) {
      getNthChildImpl(i).clearOffsets();
    }
  }

  @Override
  protected final void clearFormatInfo() {
    // Clears this node first, then recurses into every child.
    super.clearFormatInfo();

    int count = treeChildren.length;

    for (int i=0; i<count; i++) {
      getNthChildImpl(i).clearFormatInfo();
    }
  }

  /**
   * The Factory only.
   */
  public void hookupChildren() {
    // Only callable while format bit 2 is set on this node. It attaches children already placed
    // directly in treeChildren, as cloneSelf does, without reshaping the array.
    if ((symFormat & 2) == 0) {
      panic("Should only be called by the factory");
    }

    // Attach the children already placed in our children array.
    Sym[] children = treeChildren;
    int count = children.length;

    for (int i=0; i<count; i++) {
      Sym child = children[i];

      // The child must belong to the same file
      if (symFile != child.symFile) {
        errorDifferentFile();
      }

      Sym parent = child.symParent;

      if (parent != this) {
        if (parent != null) {
          errorHasParent();
        }

        // We use the transaction system to perform
        // controlled linking.
        SymOperation op = null;

        // Children without format bit 2 get a transaction insert operation at their current slot.
        // The others are only checked by isValidChild.
        if ((child.symFormat & 2) == 0) {
          SymTransaction transaction = verifyTransaction();

          op = transaction.newOperation((byte)1);
          op.opNewSym = child;
          op.opParent = this;
          op.opTargetIndex = i;
        } else {
          if (!isValidChild(child, (byte)0)) {
            errorCannotLink(child, this);
          }
        }

        // The reference to our parent, by contrast, we set directly
        child.symParent = this;

        // Perform internal link formatting
        if (op != null) {
          // The operation is built only after the parent pointer is set, so it sees the child
          // already attached.
          op.buildSelf();
        }

        // Children fire first, then we fire
        child.linkSelfTrigger(this, (byte)0);
        // Child trigger first, then the parent's trigger, the same order linkChildImpl uses.
        linkChildTrigger(child, (byte)0);
      }
    }

    // Sibling indexes are set once, after every child is attached.
    renumberSelf();
  }

  /**
   * Locates the appropriate slot to add the given child.
   * <p>
   * Most of the management rules for additions are internal.
   *
   * @param sym
   *          the child to be added.
   * @return the index where the child should be added, or a negative number
   *         indicating the error condition.
   */
  protected final int getTargetIndex(Sym sym) {
    // Uses filter 0, the same default add(Sym) uses.
    return getTargetIndex(sym, (byte)0);
  }

  protected int getTargetIndex(Sym sym, byte filter) {
    // Default placement appends at the end. Subclasses override it to order children by kind or
    // return a negative value to refuse.
    return treeChildren.length;
  }

  /**
   * The final two-argument forms default the filter to 0. The three-argument forms below are the
   * overridable hooks, and each delegates to its private Impl.
   */
  protected final void linkChild(int index, Sym child) {
    linkChild(index, child, (byte)0);
  }

  protected final void unlinkChild(int index) {
    unlinkChild(index, (byte)0);
  }

  protected final void replaceChild(int index, Sym child) {
    replaceChild(index, child, (byte)0);
  }

  protected void linkChild(int index, Sym child, byte filter) {
    linkChildImpl(index, child, filter);
  }

  protected void unlinkChild(int index, byte filter) {
    unlinkChildImpl(index, filter);
  }

  protected void replaceChild(int index, Sym child, byte filter) {
    replaceChildImpl(index, child, filter);
  }

  /**
   * Returns false when isValidChild rejects the child or it is already present; callers turn that
   * into errorCannotLink. A synthetic child other than a filter-95 one, an existing parent,
   * another file or an attached context raise their own errors.
   */
  private boolean verifyLinkChild(Sym child, byte filter) {
    if (!isValidChild(child, filter)) {
      return false;
    }

    if (indexOf(child) != -1) {
      return false;
    }

    // Synthetics cannot exist in the tree
    if (child.isSynthetic()) {
      // EXCEPT the transaction
      if (!child.is((byte)95)) {
        errorSynthetic();
      }
    }

    // Cannot be in two trees
    if (child.getParentSym() != null) {
      errorHasParent();
    }

    if (symFile != child.symFile) {
      errorDifferentFile();
    }

    if (child.getContextImpl() != null) {
      panic("Cannot have both parent and context");
    }

    return true;
  }

  /**
   * The replace flag lets a filter-91 target be swapped out. Removing one outright is allowed only
   * when it also matches filter 95. The target must currently have a parent.
   */
  private boolean verifyUnlinkChild(Sym target, byte filter, boolean replace) {
    // Synthetics cannot exist in the tree
    if (target.isSynthetic()) {
      // EXCEPT the transaction
      if (!target.is((byte)95)) {
        errorSynthetic();
      }
    }

    // Skeletons may only be replaced, not removed
    if (!replace && target.is((byte)91)) {
      if (!target.is((byte)95)) {
        errorSkeleton();
      }
    }

    if (target.getParentSym() == null) {
      errorNoParent();
    }

    return true;
  }

  /**
   * Full link path: verify, range check, skeleton shortcut, transaction record, array insert,
   * operation build, then triggers with the child first.
   */
  private void linkChildImpl(int index, Sym child, byte filter) {
    if (child == null) {
      panic("Null made it this far into the internals. Why?");
    }

    if (!verifyLinkChild(child, filter)) {
      errorCannotLink(child, this);
    }

    int count = treeChildren.length;

    // Valid slots run from 0 to count inclusive; index == count appends.
    if ((index < 0) || (count < index)) {
      errorInvalidRange(index);
    }

    if (index < count) {
      // Linking over a filter-91 child of the same symKind becomes a replacement. Slot 2 holding
      // such a child is swapped and the child count does not change.
      Sym existing = treeChildren[index];

      // A skeleton of the same kind is replaced instead
      if ((existing.symKind == child.symKind) &&
          existing.is((byte)91)) {
        replaceChild(index, child, filter);

        return;
      }
    }

    // Let the Transaction manager know what we're about to do
    SymOperation op = null;

    // Skeletons are not recorded in the transaction.
    if (!child.is((byte)91)) {
      SymTransaction transaction = verifyTransaction();

      op = transaction.newOperation((byte)1);
      op.opNewSym = child;
      op.opParent = this;
      op.opTargetIndex = index;

      op.opFilter = filter;
      op.symSiblingIndex = index;
    }

    // Now perform the formatting
    linkChildImpl0(index, child);

    // And now adjust ourselves accordingly
    if (op != null) {
      op.buildSelf();
    }

    // Children fire first
    child.linkSelfTrigger(this, filter);
    // Then We fire
    linkChildTrigger(child, filter);
  }

  /**
   * Unlink requires an occupied slot, 0 to count-1, unlike link which also accepts count.
   */
  private void unlinkChildImpl(int index, byte filter) {
    int count = treeChildren.length;

    if ((index < 0) || (count <= index)) {
      errorInvalidRange(index);
    }

    Sym target = treeChildren[index];

    if (!verifyUnlinkChild(target, filter, false)) {
      throw new IllegalArgumentException("May not be removed");
    }

    // Record the unlink in the transaction.
    SymOperation op = null;
    // Every unlink is recorded as an operation of kind 3, holding the target and its slot.
    SymTransaction transaction = verifyTransaction();

    op = transaction.newOperation((byte)3);
    op.opTarget = target;
    op.opParent = this;
    op.opTargetIndex = index;

    // Remaining args used for filter-specific operation
    op.opFilter = filter;
    op.symSiblingIndex = index;

    // Now perform the formatting
    unlinkChildImpl0(index);

    // And now adjust ourselves accordingly
    if (op != null) {
      op.buildSelf();
    }

    // Fire before and after
    target.unlinkSelfTrigger(this, filter);
    unlinkChildTrigger(target, filter);
  }

  private void replaceChildImpl(int index, Sym child, byte filter) {
    int count = treeChildren.length;

    if ((index < 0) || (count < index)) {
      throw new IndexOutOfBoundsException("" + index);
    }

    Sym target = treeChildren[index];

    // Replacing a slot with the symbol it already holds changes nothing and fires no triggers.
    if (target == child) {
      // Replacing with self is a no-op that does not promote a fire.
      return;
    }

    // replaceChild(i, null) is therefore the same as unlinkChild(i, filter).
    if (child == null) {
      // Treat replacing with null as an unlink.
      unlinkChild(index, filter);

      return;
    }

    // The new child must pass the full link checks. The old one is checked as a replacement, which
    // is why a skeleton target may be swapped here.
    if (!verifyLinkChild(child, filter)) {
      errorCannotLink(child, this);
    }

    if (!verifyUnlinkChild(target, filter, true)) {
      throw new IllegalArgumentException();
    }

    // Record the replace in the transaction.
    SymOperation op = null;
    SymTransaction transaction = verifyTransaction();

    // Kind-2 operation; the old symbol is kept for undo and the new one for redo.
    op = transaction.newOperation((byte)2);
    op.opTarget = target; // goes on the undo list
    op.opNewSym = child; // goes on the redo list
    op.opParent = this;
    op.opTargetIndex = index;

    op.opFilter = filter;
    op.symSiblingIndex = index;

    op.buildSelf();

    // Now perform the formatting
    replaceChildImpl0(index, child);

    // And now adjust ourselves accordingly
    if (op != null) {
      op.buildSelf();
    }

    // Fire before and after
    target.unlinkSelfTrigger(this, filter);
    unlinkChildTrigger(target, filter);

    child.linkSelfTrigger(this, filter);
    linkChildTrigger(child, filter);
  }

  /**
   * Builds a one-longer array and copies the prefix and suffix around the gap. For [a, b, c] and
   * slot 1 the result is [a, child, b, c]. No checks, transaction or triggers happen here, which
   * is why addToSubtree can call it directly.
   */
  private void linkChildImpl0(int index, Sym child) {
    int count = treeChildren.length;
    Sym[] newArray = new Sym[count+1];
    if (index != 0) {
      System.arraycopy(treeChildren, 0, newArray, 0, index);
    }
    if (index != count) {
      System.arraycopy(treeChildren, index, newArray, index+1, count-index);
    }
    newArray[index] = child;
    treeChildren = newArray;
    // Must do this before assigning the parent in case parent fires
    // during this process.
    renumberSelf();

    child.symParent = this;
  }

  /**
   * For [a, b, c] and slot 1 the result is [a, c], and c's sibling index becomes 1. The removed
   * child keeps its old symSiblingIndex, since only remaining children are renumbered.
   */
  private void unlinkChildImpl0(int index) {
    int count = treeChildren.length;
    Sym target = treeChildren[index];

    Sym[] newArray = new Sym[count-1];
    if (index != 0) {
      System.arraycopy(treeChildren, 0, newArray, 0, index);
    }
    if (index != count-1) {
      System.arraycopy(treeChildren, index+1, newArray, index, count-1-index);
    }
    treeChildren = newArray;
    // Renumber must happen first, as their parents become null
    renumberSelf();

    target.symParent = null;
  }

  private void replaceChildImpl0(int index, Sym child) {
    Sym target = treeChildren[index];
    treeChildren[index] = child;
    // Setting the old child's index to -1 stops indexOf's fast path from matching it to this slot.
    target.symSiblingIndex = -1;
    child.symSiblingIndex = index;

    // Unset then set
    target.symParent = null;
    child.symParent = this;
  }

  /**
   * Hook for subclasses; does nothing here.
   */
  protected void setNameTrigger(String newValue) {
  }

  /**
   * This method is part of the onion-skin behavior of Symbols.
   * <p>
   * A direct link action reflects exactly what is directly happening
   * to the nodes. No other alterations will take place as a result of
   * the link.
   *
   * @param added the linked child
   */
  protected void linkChildTrigger(Sym added, byte filter) {
    // On a filter-91 parent, linking a child clears flag bit 4 and sets format bit 2. Any other
    // parent calls unsaveText instead.
    if (is((byte)91)) {
      symFlags &= ~4; // Immutability ends with skeleton
      symFormat |= 2;
    } else {
      unsaveText();
    }
  }

  /**
   * This method is part of the onion-skin behavior of Symbols.
   * <p>
   * A direct unlink action reflects exactly what is directly happening
   * to the nodes. No other alterations will take place as a result of
   * the link.
   *
   * @param removed the unlinked child
   */
  protected void unlinkChildTrigger(Sym removed, byte filter) {
    // Only parents that do not match filter 91 call unsaveText when a child leaves.
    if (!is((byte)91)) {
      unsaveText();
    }
  }

  // Symbol Construction and Management -----//

  /**
   * Creates a skeleton node of the requested kind and adds it to this parent.
   *
   * @param symKind
   *                requested type to create.
   * @return skeleton node reference. Never null.
   */
  protected Sym createSkeleton(byte symKind) {
    // The format and flag bits are set before add, so the link checks and triggers already see
    // them. The returned symbol is linked as a child of this node.
    Sym sym = createSkeletonImpl(symKind);

    sym.symFormat |= 2;
    sym.symFlags |= 4;

    // Linking operation
    add(sym);

    return sym;
  }

  protected Sym createSkeletonImpl(byte symKind) {
    // Split out so subclasses can choose how the node is built.
    return SymFactory.createNode(symFile, symKind);
  }

  protected final Sym getChildOrCreateSkeleton(byte symKind) {
    // symKind is used as a filter for the lookup. A skeleton is created only when nothing matches,
    // so repeated calls return the same child.
    Sym foundSym = getChild(symKind);

    if (foundSym != null) {
      return foundSym;
    }

    return createSkeleton(symKind);
  }

  /**
   * Hook run last in buildSelf, after children and superclass state are built.
   */
  protected void setupSkeleton() {
  }

  private void renumberSelf() {
    int count = treeChildren.length;
    // Walks back to front, writing each slot number into its child. Every BlanklineSym (kind 76)
    // also has blanklineFollowing reset to -1.
    for (int i=count-1; i>=0; i--) {
      Sym child = treeChildren[i];
      child.symSiblingIndex = i;
      if (child.symKind == 76) {
        BlanklineSym blanklineSym = (BlanklineSym)child;
        blanklineSym.blanklineFollowing = -1;
      }
    }
  }

  /**
   * Appends the first kidCount entries of data.kids after the existing children. Two existing
   * children and three new kids give five; zero kids leaves the array untouched.
   */
  private void buildSelf0(SyntaxData data) {
    Sym[] dataKids = data.kids;
    int childCount = data.kidCount;

    if (childCount == 0) {
      return;
    }

    int oldChildCount = treeChildren.length;
    int newLength = childCount + oldChildCount;

    Sym[] array = new Sym[newLength];

    if (oldChildCount == 0) {
      System.arraycopy(dataKids, 0, array, 0, childCount);
    } else {
      System.arraycopy(treeChildren, 0, array, 0, oldChildCount);
      System.arraycopy(dataKids, 0, array, oldChildCount, childCount);
    }

    treeChildren = array;

    renumberSelf();
  }

  @Override
  public void buildSelf() {
    // Merges only when syntax data is present and non-null.
    if (hasSyntaxData()) {
      SyntaxData data = symData;

      if (data != null) {
        buildSelf0(data);
      }
    }

    // Children are merged before the superclass builds and before setupSkeleton runs.
    super.buildSelf();

    setupSkeleton();
  }

  @Override
  public void addToSubtree(Sym target) {
    if ((symStart <= target.symStart) && (target.symEnd <= symEnd)) {
      int childCount = treeChildren.length;

      for (int j=0; j<childCount; j++) {
        Sym child = treeChildren[j];

        if (target.symEnd < child.symStart) {
          linkChildImpl0(j, target);

          return;
        }

        if (target.symStart == child.symStart) {
          if (target.symKind == 76) {
            linkChildImpl0(j, target);
          } else {
            linkChildImpl0(j+1, target);
          }

          return;
        }

        if (target.symEnd <= child.symEnd) {
          child.addToSubtree(target);

          return;
        }
      }

      // Raw insert: no checks, transaction or triggers.
      linkChildImpl0(childCount, target);
    }
  }

  @Override
  public Sym cloneSelf(FileSym targetFile) {
    // Each raw slot is cloned into targetFile, so a kind-78 wrapper is cloned as a wrapper.
    // hookupChildren then attaches the clones.
    TreeSym sym = (TreeSym)super.cloneSelf(targetFile);

    int count = treeChildren.length;
    sym.treeChildren = new Sym[count];

    for (int i=0; i<count; i++) {
      Sym clone = treeChildren[i].cloneSelf(targetFile);

      sym.treeChildren[i] = clone;
    }

    sym.hookupChildren();
    // Renumbers again after hookup, as in buildSelf0.
    sym.renumberSelf();

    return sym;
  }

  // Information Gathering and Traversal -----//

  @Override
  public final void sortSelf() {
    // Arrays.sort on objects is stable, so children with equal symStart keep their relative order.
    Arrays.sort(treeChildren, SYMSTART_COMPARATOR);

    renumberSelf();
  }

  @Override
  protected JavaElement compileImpl(CompilerDriver compiler) {
    // Children compile in slot order before this node's own compile.
    int count = treeChildren.length;
    for (int i=0; i<count; i++) {
      getNthChildImpl(i).compile(compiler);
    }

    return super.compileImpl(compiler);
  }

  @Override
  protected void verboseSelf(StringBuilder stringBuffer) {
    // Appends text such as  name "foo" only when a name child exists.
    NameSym nameSym = getNameSym();

    if (nameSym != null) {
      stringBuffer.append(" name \"");
      stringBuffer.append(getName());
      stringBuffer.append('"');
    }
  }

  @Override
  public void describeSelf(int depth) {
    // Each child is described one level deeper.
    super.describeSelf(depth);

    int count = treeChildren.length;
    for (int i=0; i<count; i++) {
      getNthChildImpl(i).describeSelf(depth+1);
    }
  }

  @Override
  protected int indexSelf(Sym[] index, int pos, TokenArray tokens) {
    Sym target = this;

    if ((symFlags & 2) != 0) {
      target = symParent;
    }

    int count = treeChildren.length;
    for (int i=0; i<count; i++) {
      Sym child = getNthChildImpl(i);

      while (pos < child.symStart) {
        index[pos++] = target;
      }

      pos = child.indexSelf(index, pos, tokens);
    }

    // The superclass handles positions after the last child.
    return super.indexSelf(index, pos, tokens);
  }

  @Override
  protected void printSelf(FormatDriver out) {
    // Output is left entirely to the format driver.
    out.print(this);
  }

  @Override
  public final boolean traverseSelf(SymTraversal traverse) {
    try {
      boolean traverseChildren = traverse.enter(this);

      if (traverseChildren) {
        int count = treeChildren.length;
        for (int i=0; i<count; i++) {
          boolean keepGoing = getNthChildImpl(i).traverseSelf(traverse);

          if (!keepGoing) {
            break;
          }
        }
      }

      return traverse.leave(this);
    } catch (TraversalCancelledException e) {
      return false;
    }
  }

  /**
   * Walks both child lists in step, skipping blanklines on either side only where kinds differ.
   * Any remaining mismatch fails. For this [A, 76, B] and other [A, B]: A matches A, then 76
   * against B skips to B, so they match. Extra trailing children in the longer list are not
   * compared.
   */
  private boolean childrenMatch(TreeSym otherSym) {
    int count = treeChildren.length;
    Sym[] otherChildren = otherSym.treeChildren;
    int otherCount = otherChildren.length;
    int otheri = 0;

    for (int thisi=0; thisi<count && otheri<otherCount; thisi++,otheri++) {
      Sym thisChild = getNthChildImpl(thisi);
      Sym otherChild = otherSym.getNthChildImpl(otheri);

      if (thisChild.symKind != otherChild.symKind) {
        // Skip past any blanklines
        while ((otheri+1<otherCount) && (otherChild.symKind == 76)) {
          otheri++;
          otherChild = otherSym.getNthChildImpl(otheri);
        }

        while ((thisi+1<count) && (thisChild.symKind == 76)) {
          thisi++;
          thisChild = getNthChildImpl(thisi);
        }
      }

      if (thisChild.symKind != otherChild.symKind) {
        // Kind mismatch, no luck
        return false;
      }
    }

    // They all lined up
    return true;
  }

  @Override
  public final boolean traverseDual(Sym other, Sym.SymDualTraversal traverse) {
    try {
      boolean traverseChildren = traverse.enter(this, other);

      if (traverseChildren && other instanceof TreeSym) {
        int count = treeChildren.length;
        TreeSym otherSym = (TreeSym)other;
        Sym[] otherChildren = otherSym.treeChildren;
        int otherCount = otherChildren.length;

        if (childrenMatch(otherSym)) {
          // Most of the time they will be lined up
          for (int thisi=0,otheri=0; thisi<count && otheri<otherCount; thisi++,otheri++) {
            Sym thisChild = getNthChildImpl(thisi);
            Sym otherChild = otherSym.getNthChildImpl(otheri);

            if (thisChild.symKind != otherChild.symKind) {
              // Skip past any blanklines
              while (otheri<otherCount && (otherChild.symKind == 76)) {
                otheri++;
                otherChild = otherSym.getNthChildImpl(otheri);
              }

              while (thisi<count && (thisChild.symKind == 76)) {
                thisi++;
                thisChild = getNthChildImpl(thisi);
              }
            }

            boolean keepGoing = thisChild.traverseDual(otherChild, traverse);

            if (!keepGoing) {
              break;
            }
          }
        } else {
          // Not lined up, this is costly
          for (int i=0; i<otherCount; i++) {
            // Slow path: each child of other is paired with this node's child of the same kind.
            // The one such child is used when it is unique; otherwise the one at the same rank
            // among children of that kind.
            Sym otherChild = otherChildren[i];
            byte targetSymKind = otherChild.symKind;

            // First, how many of these to we have?
            int similarCount = count(targetSymKind);

            if (similarCount == 1) {
              boolean keepGoing = getChild(targetSymKind).traverseDual(otherChild, traverse);

              if (!keepGoing) {
                break;
              }
            } else {
              int n = 0;

              // Position of this child among the other's children of its kind
              for (int j=i-1; j >= 0; j--) {
                if (otherChildren[j].symKind == targetSymKind) {
                  n++;
                }
              }

              // Other's extra children of a kind with no counterpart here are skipped.
              if (n < similarCount) {
                boolean keepGoing = getNthChild(targetSymKind, n).traverseDual(otherChild, traverse);

                if (!keepGoing) {
                  break;
                }
              }
            }
          }
        }
      }

      // leave runs even after a child stopped the walk early.
      return traverse.leave(this, other);
    } catch (TraversalCancelledException e) {
      return false;
    }
  }

  @Override
  protected void adjustSelfImpl(Sym other) {
    super.adjustSelfImpl(other);

    // Only happens during a transaction.
    SymTransaction transaction = symFile.getTransactionSym();

    if (transaction != null) {
      if (other instanceof TreeSym && childrenMatch((TreeSym)other)) {
        int count = treeChildren.length;
        TreeSym otherSym = (TreeSym)other;
        Sym[] otherChildren = otherSym.treeChildren;
        int otherCount = otherChildren.length;

        // We walk the lists backwards looking for blanklines..
        int thisi = count-1;
        int otheri = otherCount-1;

        while (thisi >= 0) {
          Sym thisChild = getNthChildImpl(thisi);
          Sym otherChild = null;

          if (otheri >= 0) {
            otherChild = otherSym.getNthChildImpl(otheri);
          }

          boolean thisChildIsBlankline = thisChild.symKind == 76;
          boolean otherChildIsBlankline =
            (otherChild != null && otherChild.symKind == 76);

          if (thisChildIsBlankline || otherChildIsBlankline) {
            if (thisChildIsBlankline && otherChildIsBlankline) {
              thisChild.adjustSelfImpl(otherChild);
            } else {
              // Need to make them match, but leave all other children alone
              // Let's start cool by adding blanklines where they need to be
              while ((otheri >= 0) && (otherChild.symKind == 76)) {
                // Each new blankline copies its counterpart's state before it is linked.
                Sym blanklineSym = SymFactory.createNode(symFile, (byte)76);

                blanklineSym.adjustSelfImpl(otherChild);

                // Every copy goes in directly after thisi while other is read backwards, so order
                // is kept. Copies of b2 then b1 end up as [b1, b2].
                linkChild(thisi+1, blanklineSym);

                // Continue and go to next blankline, if previous added
                if (otheri == 0) {
                  break;
                }

                otheri--;
                otherChild = otherSym.getNthChildImpl(otheri);
              }

              // Next, we remove extra blanklines
              while ((thisi >= 0) && (thisChild.symKind == 76)) {
                // Removing slot thisi shifts only later slots, which the backward walk has already
                // passed.
                unlinkChild(thisi);

                // Continue and scan to previous blankline, if just removed
                if (thisi == 0) {
                  break;
                }

                thisi--;
                thisChild = getNthChildImpl(thisi);
              }

              // We don't want to backup over anything we removed
              // Don't backup otheri since processing may not have passed anything there
            }
          }

          // Both cursors step back together after each position is handled.
          thisi--;
          otheri--;
        }
      }
    }
  }

  @Override
  public void print(PrintWriter out, int argument) {
    // Prints each child in slot order through print(child, out, argument), with no separators.
    int childCount = treeChildren.length;
    for (int i=0; i<childCount; i++) {
      Sym child = getNthChildImpl(i);
      print(child, out, argument);
    }
  }

  public final void print_annotations(PrintWriter out) {
    // Prints every filter-1 child, then a single line break. Nothing at all is printed when there
    // are none.
    List annotations = getSourceAnnotations();
    int count = annotations.size();

    if (count > 0) {
      for (Iterator iterator = annotations.iterator(); iterator.hasNext(); ) {
        Sym annotation = (Sym)iterator.next();
        print(annotation, out);
      }

      out.println();
    }
  }

  public final Sym getNthChild(int index) {
    // Returns null instead of throwing for an out-of-range index.
    if (index < 0 || treeChildren.length <= index) {
      return null;
    }

    return getNthChildImpl(index);
  }

  /**
   * Kind-78 slots hold IndirectSym wrappers, and readers get the wrapped symbol from getSym. The
   * wrapper itself stays in treeChildren.
   */
  private final Sym getNthChildImpl(int index) {
    Sym sym = treeChildren[index];

    if (sym.symKind != 78) {
      return sym;
    }

    IndirectSym indirectSym = (IndirectSym)sym;

    return indirectSym.getSym();
  }

  // Navigation Tools -----//

  @Override
  public final Sym getChildAt(int tokenPos) {
    // Assumes children in start order and stops at the first child starting after tokenPos.
    // Children [0,4] and [5,9] with tokenPos 7 yield the second child. A covering child with flag
    // bit 2 set yields null.
    int childCount = treeChildren.length;

    for (int i=0; i<childCount; i++) {
      Sym child = getNthChildImpl(i);

      if (tokenPos < child.symStart) {
        break;
      }

      if (tokenPos <= child.symEnd) {
        if ((child.symFlags & 2) == 0) {
          return child;
        } else {
          return null;
        }
      }
    }

    return null;
  }

  /**
   * Iterator placed just before sym in the default view, or an empty iterator when sym is not
   * visible there.
   */
  public ListIterator getSiblingsFor(Sym sym) {
    List list = getChildren();
    int index = list.indexOf(sym);

    if (index == -1) {
      return kEmptyList.listIterator();
    }

    return list.listIterator(index);
  }

  /**
   * Same as getSiblingsFor(Sym), but uses the mask view and throws instead of returning an empty
   * iterator.
   */
  public ListIterator getSiblingsFor(Sym sym, int mask) {
    List list = getChildren(mask);
    int index = list.indexOf(sym);

    if (index == -1) {
      throw new IllegalArgumentException();
    }

    return list.listIterator(index);
  }

  protected Sym getSiblingBeforeFor(Sym sym) {
    // Skips kind 75 and 76 children, so for [A, 76, sym] the result is A. Returns null when sym is
    // not a child.
    int index = indexOf(sym);
    if (index == -1) {
      return null;
    }

    for (int i=index-1; i>=0; i--) {
      Sym child = getNthChildImpl(i);

      switch (child.symKind) {
        case 75:
        case 76:
          // Skip these, which are not really children
          break;
        default:

          return child;
      }
    }

    return null;
  }

  protected Sym getSiblingAfterFor(Sym sym) {
    // Same skipping as getSiblingBeforeFor, searching forward from sym.
    int index = indexOf(sym);
    if (index == -1) {
      return null;
    }

    int childCount = treeChildren.length;

    for (int i=index+1; i<childCount; i++) {
      Sym child = getNthChildImpl(i);

      switch (child.symKind) {
        case 75:
        case 76:
          // skip
          break;
        default:

          return child;
      }
    }

    return null;
  }

  /**
   * Counts the children matching the given filter.
   */
  public final int count(byte filter) {
    // Counts every match, including children that list views hide.
    int childCount = treeChildren.length;
    int count = 0;

    for (int i=0; i<childCount; i++) {
      Sym sym = getNthChildImpl(i);
      if (sym.is(filter)) {
        count++;
      }
    }

    return count;
  }

  public final int indexOf(byte filter) {
    return indexOf(filter, 0);
  }

  public final int indexOf(byte filter, int fromIndex) {
    // Returns a real slot index, not a logical list index.
    int childCount = treeChildren.length;

    for (int i=fromIndex; i<childCount; i++) {
      Sym sym = getNthChildImpl(i);
      if (sym.is(filter)) {
        return i;
      }
    }

    return -1;
  }

  public final int indexOfNth(byte filter, int n) {
    // n is zero-based, so n = 1 finds the second match.
    int childCount = treeChildren.length;

    for (int i=0; i<childCount; i++) {
      Sym sym = getNthChildImpl(i);
      if (sym.is(filter) && (n-- == 0)) {
        return i;
      }
    }

    return -1;
  }

  public final int lastIndexOf(byte filter) {
    // With no children the search starts at -1 and returns -1 at once.
    int childCount = treeChildren.length;
    return lastIndexOf(filter, childCount-1);
  }

  public final int lastIndexOf(byte filter, int fromIndex) {
    for (int i=fromIndex; i>=0; i--) {
      Sym sym = getNthChildImpl(i);
      if (sym.is(filter)) {
        return i;
      }
    }

    return -1;
  }

  public final Sym getChild(byte filter) {
    // First match in slot order.
    return getNthChild(filter, 0);
  }

  public final Sym getNthChild(byte filter, int n) {
    // Zero-based among matches, like indexOfNth, but returns the symbol.
    int childCount = treeChildren.length;

    for (int i=0; i<childCount; i++) {
      Sym sym = getNthChildImpl(i);
      if (sym.is(filter) && (n-- == 0)) {
        return sym;
      }
    }

    return null;
  }

  public final Sym getLastChild(byte filter) {
    // Scans from the end, so this is the highest-slot match.
    int childCount = treeChildren.length;

    for (int i=childCount-1; i>=0; i--) {
      Sym sym = getNthChildImpl(i);
      if (sym.is(filter)) {
        return sym;
      }
    }

    return null;
  }

  /**
   * Returns a live list view of the children matching the filter.
   */
  public final List getChildren(byte filter) {
    // A new view each call. It reads treeChildren on every operation, so it reflects later
    // changes.
    return new SimpleSymList(filter);
  }

  @Override
  public final void getChildrenRecursive(byte filter, ArrayList list) {
    // Pre-order: this node is added before any of its descendants.
    if (is(filter)) {
      list.add(this);
    }

    int count = treeChildren.length;

    for (int i=0; i<count; i++) {
      Sym sym = getNthChildImpl(i);
      sym.getChildrenRecursive(filter, list);
    }
  }

  /**
   * Live view of children matching a filter, with filter-91 children hidden and kind 75 and 76
   * children shown only when asked. Logical indexes count visible children only. Changes go
   * through TreeSym's link methods with the view's filter.
   */
  private class SimpleSymList extends AbstractList {
    protected final byte     filter;

    /**
     * The following fields manage identifying comments and blanklines that
     * should not show up in List. Automatically set for comment and blanklines
     * filters and cleared otherwise.
     */
    protected final boolean  showComments;
    /**
     * The two flags decide whether kind 75 and 76 children are visible.
     */
    protected final boolean  showBlanklines;

    protected SimpleSymList(byte filter) {
      // Kind 75 and 76 children are visible only when the filter itself is 75 or 76.
      this(filter, filter == 75, filter == 76);
    }

    protected SimpleSymList(byte filter, boolean showComments, boolean showBlanklines) {
      this.filter = filter;

      // Filters 97 to 99 belong to SymCollection.
      if (97 <= filter && filter < 100) {
        throw new IllegalArgumentException("" + filter);
      }

      this.showComments = showComments;
      this.showBlanklines = showBlanklines;
    }

    /**
     * Determines if the provided Sym matches the requested match.
     *
     * @param sym
     *          must not be null.
     * @return true if sym would return via a getChildren(filter) like traversal
     */
    protected final boolean match(Sym sym) {
      // A child must pass the filter and not match filter 91; kinds 75 and 76 then depend on the
      // flags.
      if (sym.is(filter) && !sym.is((byte)91)) {
        switch (sym.symKind) {
          case 75:
            return showComments;
          case 76:
            return showBlanklines;
        }

        return true;
      }

      return false;
    }

    /**
     * Maps a logical index to a real slot. For [A, 76, B] under filter 0, logical 1 maps to real
     * 2. Out of range gives -1.
     */
    protected final int logical2real(int logical) {
      int childCount = treeChildren.length;

      if (childCount == 0) {
        return -1;
      }

      for (int i=0; i<childCount; i++) {
        Sym sym = getNthChildImpl(i);

        if (match(sym) && (logical-- == 0)) {
          return i;
        }
      }

      return -1;
    }

    @Override
    public Iterator iterator() {
      return new SimpleSymListIterator();
    }

    @Override
    public ListIterator listIterator() {
      return new SimpleSymListIterator();
    }

    @Override
    public ListIterator listIterator(int index) {
      return new SimpleSymListIterator(index);
    }

    @Override
    public int size() {
      // Rescans every child on each call.
      int childCount = treeChildren.length;

      if (childCount == 0) {
        return 0;
      }

      int count = 0;
      for (int i=0; i<childCount; i++) {
        Sym sym = getNthChildImpl(i);

        if (match(sym)) {
          count++;
        }
      }

      return count;
    }

    @Override
    public boolean isEmpty() {
      int childCount = treeChildren.length;

      if (childCount == 0) {
        return true;
      }

      for (int i=0; i<childCount; i++) {
        Sym sym = getNthChildImpl(i);

        if (match(sym)) {
          return false;
        }
      }

      return true;
    }

    @Override
    public Object get(int index) {
      // Out-of-range indexes give null rather than an exception.
      int realIndex = logical2real(index);

      if (realIndex != -1) {
        return treeChildren[realIndex];
      }

      return null;
    }

    @Override
    public Object[] toArray() {
      int childCount = treeChildren.length;

      // Results are collected into a Sym[] array.
      if (childCount == 0) {
        return EMPTY_ARRAY;
      }

      ArrayList list = new ArrayList();
      for (int i=0; i<childCount; i++) {
        Sym sym = getNthChildImpl(i);

        if (match(sym)) {
          list.add(sym);
        }
      }

      int count = list.size();

      return list.toArray(new Sym[count]);
    }

    public boolean add(Sym sym) {
      // A null element is refused by returning false. Otherwise the slot comes from getTargetIndex
      // with this view's filter.
      if (sym == null) {
        return false;
      }

      TreeSym.this.add(sym, filter);

      return true;
    }

    public void add(int index, Sym sym) {
      if (sym == null) {
        return;
      }

      if (index < 0) {
        throw new ArrayIndexOutOfBoundsException(index);
      }

      // Inserts before the element at that logical index. Past the end it goes after the last
      // filter match, hidden ones included. With matches at real slots 1 and 4, add(2, s) links at
      // slot 5. With no match at all, getTargetIndex decides.
      int realIndex = logical2real(index);

      if (realIndex != -1) {
        TreeSym.this.linkChild(realIndex, sym, filter);
      } else {
        // How do I relink if the difference between first and last can
        // cover both real linked kids and fake blanklines kids?
        int lastIndex = TreeSym.this.lastIndexOf(filter);

        if (lastIndex >= 0) {
          TreeSym.this.linkChild(lastIndex+1, sym, filter);
        } else {
          TreeSym.this.add(sym, filter);
        }
      }
    }

    public Object set(int index, Sym sym) {
      // Setting null removes the element at index.
      if (sym == null) {
        return remove(index);
      }

      if (index < 0) {
        throw new ArrayIndexOutOfBoundsException(index);
      }

      int realIndex = logical2real(index);

      if (realIndex == -1) {
        throw new ArrayIndexOutOfBoundsException(index);
      }

      return setImpl(realIndex, sym);
    }

    /**
     * A foreign symbol is swapped in with replaceChild. A symbol already under this parent is
     * moved by a three-step swap: a blankline takes sym's slot, sym replaces old, then old fills
     * sym's former slot. With A at 0 and B at 3, placing B at 0 gives B at 0 and A at 3.
     */
    private Object setImpl(int realIndex, Sym sym) {
      Sym old = treeChildren[realIndex];

      if (old == sym) {
        return old;
      }

      if (sym.symParent != TreeSym.this) {
        TreeSym.this.replaceChild(realIndex, sym, filter);
      } else {
        // Where is he?
        int symIndex = TreeSym.this.indexOf(sym);

        if (symIndex == -1) {
          SymUtilities.errorInvalidParent();
        }

        // Swap through a temporary placeholder
        Sym tmp = SymFactory.createNode(TreeSym.this.symFile, (byte)76);

        TreeSym.this.replaceChild(symIndex, tmp);
        TreeSym.this.replaceChild(realIndex, sym, filter);
        TreeSym.this.replaceChild(symIndex, old, filter);
      }

      return old;
    }

    public boolean contains(Sym sym) {
      return indexOf(sym) != -1;
    }

    /**
     * Counts visible children before target, and target itself need not be visible. For [A, 76, B]
     * under filter 0, the hidden 76 child gets index 1, the same as B.
     */
    public int indexOf(Sym target) {
      if (target == null) {
        return -1;
      }

      int count = treeChildren.length;
      int index = 0;

      for (int i=0; i<count; i++) {
        Sym sym = getNthChildImpl(i);

        if (sym == target) {
          return index;
        }

        if (match(sym)) {
          index ++;
        }
      }

      return -1;
    }

    public int lastIndexOf(Sym sym) {
      return indexOf(sym);
    }

    @Override
    public boolean add(Object o) {
      return add((Sym)o);
    }

    @Override
    public void add(int index, Object o) {
      add(index, (Sym)o);
    }

    @Override
    public Object set(int index, Object o) {
      return set(index, (Sym)o);
    }

    @Override
    public boolean remove(Object o) {
      // Delegates to indexOf(Sym) through the Object overload.
      int i = indexOf(o);

      if (i == -1) {
        return false;
      }

      remove(i);

      return true;
    }

    @Override
    public Object remove(int index) {
      // Unlinks with the view's filter and returns the raw slot content.
      int realIndex = logical2real(index);

      if (realIndex == -1) {
        throw new IndexOutOfBoundsException("" + index);
      }

      Sym old = treeChildren[realIndex];

      TreeSym.this.unlinkChild(realIndex, filter);

      return old;
    }

    @Override
    public boolean contains(Object o) {
      return contains((Sym)o);
    }

    @Override
    public int indexOf(Object o) {
      return indexOf((Sym)o);
    }

    @Override
    public int lastIndexOf(Object o) {
      return lastIndexOf((Sym)o);
    }

    /**
     * iteratorNext is the real slot of the next visible child, or the array length at the end.
     * iteratorPrev is the previous visible slot or -1. iteratorReturned is the slot last returned,
     * and iteratorCursorLogical the logical position.
     */
    protected class SimpleSymListIterator implements ListIterator {
      private int  iteratorCursorLogical = -1;
      private int  iteratorReturned      = -1;
      private int  iteratorNext          = -1;
      private int  iteratorPrev          = -1;

      /**
       * From all -1 fields, one advance puts the cursor at 0 and iteratorNext at the first visible
       * slot.
       */
      SimpleSymListIterator() {
        // Locate first real value
        advance();
      }

      SimpleSymListIterator(int index) {
        // Runs index + 1 advances, so the iterator stands before logical element index; it throws
        // when the list runs out first.
        for (; index >= 0; index--) {
          if (!hasNext()) {
            throw new IndexOutOfBoundsException("" + index);
          }

          advance();
        }
      }

      @Override
      public boolean hasNext() {
        // Compared against the live array length, so concurrent links or unlinks change the
        // answer.
        return iteratorNext < treeChildren.length;
      }

      @Override
      public boolean hasPrevious() {
        return iteratorPrev >= 0;
      }

      @Override
      public Object next() {
        try {
          for (; ;) {
            if (!hasNext()) {
              // should throw, not return null
              return null;
            }

            // Records the slot so remove and set know what was returned.
            iteratorReturned = iteratorNext;

            Sym sym = treeChildren[iteratorReturned];

            // Advances past the slot before the visibility check; the loop keeps going past hidden
            // slots.
            advance();

            if (match(sym)) {
              return sym;
            }
          }
        } catch (ArrayIndexOutOfBoundsException e) {
          // Moves to the end so later hasNext calls report false.
          iteratorNext = treeChildren.length;

          return null;
        }
      }

      @Override
      public int nextIndex() {
        // Logical index, counting only visible children.
        return iteratorCursorLogical;
      }

      @Override
      public Object previous() {
        if (!hasPrevious()) {
          // should throw, not return null
          return null;
        }

        try {
          for (; ;) {
            if (!hasPrevious()) {
              return null;
            }

            // Records the slot for remove and set, the same as next.
            iteratorReturned = iteratorPrev;

            Sym sym = treeChildren[iteratorReturned];

            // Backs up past the slot before the visibility check.
            backup();

            if (match(sym)) {
              return sym;
            }
          }
        } catch (ArrayIndexOutOfBoundsException e) {
          // Moves to the start so later hasPrevious calls report false.
          iteratorPrev = -1;

          return null;
        }
      }

      @Override
      public int previousIndex() {
        // One less than nextIndex.
        return iteratorCursorLogical-1;
      }

      @Override
      public void add(Object o) {
        Sym sym = (Sym)o;

        // Only elements the view would show are accepted.
        if (!match(sym)) {
          throw new IllegalArgumentException("Invalid input");
        }

        // Inserted at the cursor's logical position, then the cursor steps past it.
        SimpleSymList.this.add(iteratorCursorLogical, sym);

        advance();
      }

      @Override
      public void remove() {
        // Acts only after a successful next or previous. iteratorReturned is then cleared, so a
        // second remove does nothing.
        if (!(0 <= iteratorReturned && iteratorReturned < treeChildren.length)) {
          // Probably should throw
          return;
        }

        int removeIndex = iteratorReturned;

        iteratorReturned = -1;

        // A slot below iteratorNext means the last call was next. The cursor backs up first so its
        // logical count stays correct after the removal.
        boolean lastCallWasNext = (removeIndex < iteratorNext);

        if (lastCallWasNext) {
          backup();
        }

        TreeSym.this.unlinkChild(removeIndex, SimpleSymList.this.filter);

        // Recomputes the cursor from the previous visible slot, because unlinking shifted every
        // later slot down by one.
        iteratorNext = iteratorPrev;

        advance();
      }

      @Override
      public void set(Object o) {
        // Works on the real slot of the last returned element.
        SimpleSymList.this.setImpl(iteratorReturned, (Sym)o);
      }

      private void backup() {
        // At the start nothing moves.
        if (iteratorPrev < 0) {
          return;
        }

        iteratorCursorLogical--;

        iteratorNext = iteratorPrev;
        iteratorPrev--;

        // Scans down to the nearest visible slot, or -1.
        for (; iteratorPrev >= 0; iteratorPrev--) {
          Sym sym = treeChildren[iteratorPrev];

          if (match(sym)) {
            break;
          }
        }
      }

      private void advance() {
        int count = treeChildren.length;

        // At the end nothing moves.
        if (count <= iteratorNext) {
          return;
        }

        iteratorCursorLogical++;
        iteratorPrev = iteratorNext;
        iteratorNext++;

        // Scans up to the nearest visible slot, or the array length.
        for (; iteratorNext < count; iteratorNext++) {
          Sym sym = treeChildren[iteratorNext];

          if (match(sym)) {
            break;
          }
        }
      }
    }
  }

  /**
   * A simple Collection implementation that allows iteration over a "deep list"
   * of Symbols (as opposed to just List(Sym.getChildren()) iteration.
   */
  private class SymCollection extends AbstractCollection {
    protected final byte filter;

    protected SymCollection(byte filter) {
      this.filter = filter;
    }

    @Override
    public Iterator iterator() {
      return new SymIterator();
    }

    @Override
    public int size() {
      // Counted by a full iteration, so each call walks the whole subtree.
      Iterator iterator = iterator();

      int i = 0;
      while (iterator.hasNext()) {
        iterator.next();
        i++;
      }

      return i;
    }

    @Override
    public boolean isEmpty() {
      return !iterator().hasNext();
    }

    @Override
    public boolean add(Object o) {
      throw new UnsupportedOperationException("Can't add to Collection.");
    }

    @Override
    public boolean remove(Object o) {
      throw new UnsupportedOperationException("Can't add to Collection.");
    }

    /**
     * next holds the lookahead element, currentIndex the raw child slot and childIterator the
     * nested iteration for that child.
     */
    protected class SymIterator implements Iterator {
      private Sym      next          = null;
      private int      currentIndex  = -1;
      private Iterator childIterator = null;

      SymIterator() {
        // Locate first value
        advance();
      }

      private boolean match(Sym sym) {
        // Filter-91 children are never yielded.
        return sym.is(filter) && !sym.is((byte)91);
      }

      /**
       * Filters 97 and 98 descend into kind-9 children and 99 into kind-18 children. Passing the
       * same filter on lets getSyms recurse through nested levels. -1 means do not descend.
       */
      private byte getChildFilter(Sym sym) {
        switch (filter) {
          case 97:
          case 98:
            if (sym.symKind == 9) {
              return filter;
            }

            break;
          case 99:

            if (sym.symKind == 18) {
              return filter;
            }

            break;
        }

        return -1;
      }

      @Override
      public boolean hasNext() {
        return next != null;
      }

      @Override
      public Object next() {
        if (!hasNext()) {
          // Should throw
          return null;
        }

        Sym saved = next;

        advance();

        return saved;
      }

      @Override
      public void remove() {
        throw new UnsupportedOperationException("Immutable Collection.");
      }

      private void advance() {
        // Continue processing any current iterator
        if (childIterator != null) {
          // Drains the pending nested iterator before moving to the next direct child.
          while (childIterator.hasNext()) {
            next = (Sym)childIterator.next();

            // Recurse via subtree filtering
            if (match(next)) {
              return;
            }
          }

          // Exhausted that iterator
          childIterator = null;
        }

        // Cleared so the end of iteration reads as hasNext false.
        next = null;

        int count = treeChildren.length;

        // Raw slots are read, so kind-78 wrappers are not resolved here.
        if (count <= currentIndex) {
          return;
        }

        currentIndex++;

        for (; currentIndex < count; currentIndex++) {
          // Look at the next candidate..
          next = treeChildren[currentIndex];

          byte childFilter = getChildFilter(next);

          if (childFilter != -1) {
            // Set up before the self test, so a matching child is yielded first and its
            // descendants on later calls.
            childIterator = next.getSyms(childFilter).iterator();
          } else {
            childIterator = null;
          }

          // Accept/reject ourself
          if (match(next)) {
            return;
          }

          // Process all the kids..
          if (childIterator != null) {
            while (childIterator.hasNext()) {
              next = (Sym)childIterator.next();

              // Recurse via subtree filtering
              if (match(next)) {
                return;
              }
            }
          }
        }

        next = null;
      }
    }
  }

  // Service to other packages -------//

  public final JavaElement getObject(byte filter) {
    // Compiled object of the first matching child, in slot order.
    int childCount = treeChildren.length;
    for (int i=0; i<childCount; i++) {
      Sym sym = getNthChildImpl(i);
      if (sym.is(filter)) {
        return sym.getCompiledObject();
      }
    }

    return null;
  }

  public final JavaElement getObject(byte filter, int index) {
    int childCount = treeChildren.length;
    for (int i=0; i<childCount; i++) {
      Sym sym = getNthChildImpl(i);
      // index is zero-based among matches and counted down as they are found.
      if (sym.is(filter) && (index-- == 0)) {
        return sym.getCompiledObject();
      }
    }

    return null;
  }

  public final JavaElement getLastObject(byte filter) {
    // Searches from the last slot backward.
    int childCount = treeChildren.length;
    for (int i=childCount-1; i>=0; i--) {
      Sym sym = getNthChildImpl(i);
      if (sym.is(filter)) {
        return sym.getCompiledObject();
      }
    }

    return null;
  }

  public final List getObjects(byte filter) {
    // Unlike getChildren this returns a new list, not a live view. Children hidden by the
    // filter-91, comment and blankline rules are left out, as are children whose compiled object
    // is null.
    int childCount = treeChildren.length;
    if (childCount == 0) {
      return kEmptyList;
    }

    SimpleSymList symList = new SimpleSymList(filter);

    ArrayList list = new ArrayList();

    for (Iterator iter = symList.iterator(); iter.hasNext(); ) {
      Sym sym = (Sym)iter.next();
      JavaElement compiledObject = sym.getCompiledObject();
      if (compiledObject != null) {
        list.add(compiledObject);
      }
    }

    return list;
  }
}
