package oracle.javatools.parser.java.v2.model;

import java.util.List;
import java.util.ListIterator;

/**
 * A node of the source tree: navigation, text and offsets, and edits that clone, add, remove or
 * replace the node.
 */
public interface SourceElement
{
  ListIterator getSiblings(int mask);

  int getSymbolKind();

  SourceElement getParent();

  List<SourceElement> getChildren();

  List getChildren(int mask);

  SourceElement getSiblingBefore();

  SourceElement getSiblingAfter();

  String getText();

  int getStartOffset();

  int getEndOffset();

  /**
   * What the element means: a type, a method, a field or variable, an annotation.
   */
  JavaElement resolve();

  SourceElement cloneSelf(SourceFile targetFile);

  void addSelf(SourceElement parent);

  void removeSelf();

  void replaceSelf(SourceElement newElement);
}
