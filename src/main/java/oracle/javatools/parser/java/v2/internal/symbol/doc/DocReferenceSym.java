/*
 * Represents the target named by a doc tag, held in four fields: a class, a member with optional
 * parameter types, or a parameter name. getNormalizedText rebuilds a canonical string from those
 * fields, and the tag finders match on that string. Resolution is lazy. getCompiledObject reuses a
 * cached DocReferenceBinding and calls resolve only when none is present. resolveImpl asks the
 * CompilerDriver and stores the result, and it also stores a class-only binding when a member
 * lookup fails. The getResolved methods then classify the cached element.
 */
package oracle.javatools.parser.java.v2.internal.symbol.doc;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
import oracle.javatools.parser.java.v2.internal.format.FormatDriver;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMember;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceFormalParameter;
import oracle.javatools.parser.java.v2.model.doc.SourceDocReference;
import oracle.javatools.parser.java.v2.model.doc.SourceDocTag;

public class DocReferenceSym extends DocSym implements SourceDocReference
{
  @Override
  public SourceDocTag getOwningTag()
  {
    // Assumes the parent is a tag; any other parent fails the cast with ClassCastException.
    return (SourceDocTag)getParentSym();
  }
 
  @Override
  public String getNormalizedText()
  {
    // if we are a param name, then just use it.
    if(refParameterName != null) 
      return refParameterName;
    // if no member, then fall back to class
    if(refMemberName == null || refMemberName.length() == 0)
      return refClassName;
    // we have a member, we could still have a class though
    StringBuilder sb = new StringBuilder();
    if(refClassName != null) 
      sb.append(refClassName);
    sb.append("#");
    sb.append(refMemberName);
    // construct the string of the method parameters if we have any
    if(refMethodParameters != null)
    {
      // A non-null but empty parameter list still yields "()", which keeps a no-argument method
      // distinct from a bare member name.
      sb.append('(');
      for(int i=0;i<refMethodParameters.size();i++)
      {
        if(i > 0) sb.append(',');
        sb.append((String)refMethodParameters.get(i));
      }
      sb.append(')');
    }
    return sb.toString();
  }
  
  @Override
  public String getClassName()
  {
    return refClassName;
  }

  @Override
  public String getMemberName()
  {
    return refMemberName;
  }
  
  @Override
  public Collection getMethodParameterTypeNames()
  {
    // A read-only view: callers cannot change refMethodParameters through it, and a null list
    // becomes an empty list.
    return refMethodParameters == null?
      Collections.emptyList():
      Collections.unmodifiableList(refMethodParameters);
  }
  
  @Override
  public String getParameterName()
  {
    return refParameterName;
  }

  @Override
  public JavaHasType getResolvedObject()
  {
    // Casts whatever getCompiledObject yields, which is null when the cached result is the
    // kEmptyResult sentinel.
    return (JavaHasType)getCompiledObject();
  }
  
  @Override
  public SourceFormalParameter getResolvedParameter()
  {
    // Answers only for parameter references; a resolved element of any other type gives null.
    if(refParameterName == null) return null;
    JavaElement result = getCompiledObject();
    if(result instanceof SourceFormalParameter)
      return (SourceFormalParameter)result;
    else
      return null;
  }
  
  @Override
  public JavaMember getResolvedMember()
  {
    // A parameter reference never yields a member, whatever resolution returned.
    if(refParameterName != null) return null;
    JavaElement result = getCompiledObject();
    if(result instanceof JavaMember)
      return (JavaMember)result;
    else
      return null;
  }
  
  @Override
  public JavaType getResolvedClass()
  {
    // getCompiledObject must run before the class binding is read, because resolving is what may
    // store that binding.
    JavaElement result = getCompiledObject();

    JavaType rcobject = getRefClassObject();
    // A class resolved on its own after a failed member lookup takes precedence over everything
    // below.
    if(rcobject != null) return rcobject;
    
    if(result == null)
    {
      // With nothing resolved, a reference that names only a member or a parameter is taken to
      // mean the owning class.
      if(refClassName == null && (refMemberName != null || refParameterName != null))
        return getOwningClassSym();
      return null;
    }
    // A resolved element of kind 3 is returned as the type itself, a member yields its declaring
    // class, and kind 7 falls back to the owning class.
    if(result.getElementKind() == 3)
      return (JavaType)result;
    if(result instanceof JavaMember)
      return ((JavaMember)result).getOwningClass();
    if(result.getElementKind() == 7)
      return getOwningClassSym();
    return null;
  }
  @Override
  public JavaElement getCompiledObject()
  {
    JavaHasType sym = getRefObject();
    // Resolution runs only while no object is cached; the result is stored so later calls skip it,
    // and the kEmptyResult sentinel is reported as null.
    if (sym == null)
    {
      sym = (JavaHasType)resolve();
      setRefObject(sym);
    }

    return (sym == kEmptyResult?null:sym);
  }    
  @Override
  public Sym cloneSelf(FileSym file)
  {
    DocReferenceSym ref = (DocReferenceSym) super.cloneSelf(file);

    // The reference fields are set by hand after the superclass clone; the parameter list goes
    // through mutableCopy instead of being assigned directly.
    ref.refClassName = refClassName;
    ref.refMemberName = refMemberName;

    if(refMethodParameters != null)
    {
      ref.refMethodParameters = mutableCopy(refMethodParameters);
    }
    ref.refParameterName = refParameterName;
    return ref;
  }  
  
  @Override
  protected boolean isValidChild(Sym sym,byte role)
  {
    // Kind 74 is the only addition to the superclass rule.
    switch(sym.symKind)
    {
    case 74:
      return true;
    default:
      return super.isValidChild(sym,role);
    }
  }
  
  @Override
  protected void printSelf(FormatDriver driver)
  {
    driver.print(this);
  }  

  @Override
  protected synchronized JavaElement resolveImpl(CompilerDriver compiler)
  {
    // Synchronized on this reference, so one thread at a time checks and stores the binding.
    JavaHasType sym = getRefObject();
    if(sym == null)
    {
      // If the compiler throws IllegalStateException, the trace is printed and null is returned
      // without caching, so a later call tries again.
      try {
        sym = compiler.resolve(this);
        setRefObject(sym);
        // If the member could not be resolved, resolve the
        // referenced class on its own.
        if (sym == null && refClassName != null && refMemberName != null)
        {
          JavaType typeRes = compiler.resolveType(this, refClassName);
          setRefClassObject(typeRes);
        }
      } catch (IllegalStateException ise)
      {
        ise.printStackTrace();
      }
    }
    return sym;
  }


  private JavaHasType getRefObject()
  {
    // Reads the binding stored under key 15; with no binding the result is null, which makes
    // getCompiledObject resolve again.
    DocReferenceBinding dr = (DocReferenceBinding)getInternalBinding(15);
    if (dr != null)
    {
      return dr.getRefObject();
    }
    else
    {
      return null;
    }
  }

  private void setRefObject(JavaHasType refObject)
  {
    this.setInternalBinding(new DocReferenceBinding(refObject));
  }

  private JavaType getRefClassObject()
  {
    // Same pattern as getRefObject, for the class-only result under key 16.
    DocReferenceClassBinding bind = 
      (DocReferenceClassBinding)getInternalBinding(16);
    if (bind != null)
    {
      return bind.getRefClassObject();
    }
    else
    {
      return null;
    }
  }

  private void setRefClassObject(JavaType refClassObject)
  {
    this.setInternalBinding(new DocReferenceClassBinding(refClassObject));
  }

  
  @Override
  void appendDocText(StringBuilder sb)
  {
    int len;
    // Uses the same single-space separation as DocDescriptionSym, so "abc" followed by a reference
    // "List" gives "abc List".
    if((len = sb.length()) > 0 && sb.charAt(len-1) != ' ')
      sb.append(' ');
    super.appendDocText(sb);
  }  
  /**
   * Parsed parts of the reference; a non-null refParameterName marks a parameter reference and
   * overrides the other fields in getNormalizedText.
   */
  public String refClassName;
  public String refMemberName;
  /**
   * Each element is read as a String, one per parameter type, in declaration order.
   */
  public List refMethodParameters;
  public String refParameterName;
  /**
   * Sentinel shared with CompilerDriver; getCompiledObject maps it to null.
   */
  protected static final JavaHasType kEmptyResult = CompilerDriver.kEmptyResult;
  public static final DocReferenceSym[] EMPTY_ARRAY = new DocReferenceSym[0];

}
