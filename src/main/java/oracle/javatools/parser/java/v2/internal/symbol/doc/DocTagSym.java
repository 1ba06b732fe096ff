/*
 * Base for doc tags. A tag's kind is carried in the numeric tagCode, and its children may be a
 * name symbol, a description and references. The is predicates classify the tag by tagCode alone.
 * getReference, getReferenceText and the serial-field getters use those predicates to decide
 * whether the reference child is exposed.
 */
package oracle.javatools.parser.java.v2.internal.symbol.doc;

import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.model.doc.SourceDocReference;
import oracle.javatools.parser.java.v2.model.doc.SourceDocTag;

public abstract class DocTagSym extends DocSym implements SourceDocTag
{
  @Override
  public String getName()
  {
    DocTagNameSym nameSym = getTagNameSym();
    // A tag without a name child reports "" rather than null.
    return nameSym != null? nameSym.getText(): "";
  }
  
  public DocTagNameSym getTagNameSym()
  {
    return (DocTagNameSym)getChild((byte) 73);
  }

  @Override
  public String getArgumentText()
  {
    // The name child is skipped only when it comes first. Each remaining child appends its own doc
    // text with its own spacing rule. For example, a name, a reference with text "x" and a
    // description with text "y" give "x y".
    int len = treeChildren.length;
    if(len == 0) return "";
    int index = 0;
    if(treeChildren[index].symKind == 73) index++;
    
    StringBuilder sb = new StringBuilder();
    for(int i=index;i<len;i++)
    {
      DocSym child = (DocSym)treeChildren[i];
      child.appendDocText(sb);
    }
    return sb.toString();
  }

  @Override
  public boolean isStandard()
  {
    // Every code except 201 counts as standard.
    return tagCode != 201;
  }
  
  @Override
  public boolean isException()
  {
    return tagCode == 205 || tagCode == 213;
  }
  
  @Override
  public boolean isParameter()
  {
    return tagCode == 207;
  }
  
  @Override
  public boolean isReference()
  {
    // Codes 206 and 216 always count. Code 209 counts only with a reference child. Code 218 counts
    // only with more than one child, such as a name plus an argument.
    switch(tagCode)
    {
    case 206:
      return true;
    case 209:
      return getChild((byte) 72) != null;
    case 216:
      return true;
    case 218:
      return getChildren().size() > 1;  // more than just the tag name
    default:
      return false;
    }
  }

  public boolean isReference(String referenceName)
  {
    // Returns true only on an exact match with the normalized text, and false when no reference is
    // exposed; a null referenceName throws NullPointerException here.
    SourceDocReference ref = getReference();
    if(ref == null) return false;
    return referenceName.equals(ref.getNormalizedText());
  }

  @Override
  public SourceDocReference getReference()
  {
    // The reference child is exposed only for exception, parameter or reference tags; other tags
    // return null even if they hold one.
    if(isException() || isParameter() || isReference())
    {
      return getReferenceSym();
    }
    return null;
  }
  private DocReferenceSym getReferenceSym()
  {
    return (DocReferenceSym)getChild((byte) 72);
  }

  @Override
  public String getReferenceText()
  {
    // A qualifying tag without a reference child gives "", while a tag of any other kind gives
    // null.
    if(isException() || isParameter() || isReference())
    {
      DocReferenceSym sym = getReferenceSym();
      return sym == null?"":sym.getNormalizedText();
    }
    return null;
  }
  
  @Override
  public boolean isSerial()
  {
    return tagCode == 217 || tagCode == 210;
  }
  
  @Override
  public boolean isSerialField()
  {
    return tagCode == 211;
  }
  
  @Override
  public SourceDocReference getFieldNameReference()
  {
    // The field name comes from getChild and the field type from getLastChild on the reference
    // role, so a single reference child serves both.
    if(!isSerialField()) return null; 
    return getReferenceSym();
  }
  
  @Override
  public SourceDocReference getFieldTypeReference()
  {
    if(!isSerialField()) return null; 
    return (DocReferenceSym)getLastChild((byte) 72);
  }

  @Override
  protected boolean isValidChild(Sym sym,byte role)
  {
    switch(sym.symKind)
    {
    case 70:
    case 72:
    case 73:
      return true;
    default:
      return super.isValidChild(sym,role);
    }
  }

  /**
   * Read by every predicate above instead of the tag name.
   */
  public short tagCode;
  static final DocTagSym[] EMPTY_ARRAY = new DocTagSym[0];

  @Override
  public Sym cloneSelf(FileSym targetFile)
  {
    DocTagSym sym = (DocTagSym)super.cloneSelf(targetFile);
    // tagCode is copied onto the clone so it classifies the same way as the original.
    sym.tagCode = tagCode;
    return sym;
  }

 }
