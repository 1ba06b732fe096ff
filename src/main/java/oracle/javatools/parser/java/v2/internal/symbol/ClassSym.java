/*
 * A source class, interface, enum or annotation type node. Its kind comes from access bits, and
 * its members live in a kind-4 body child that add() routes them into. Its supertypes come from
 * the kind-22 and kind-15 clause children. Resolved data, meaning the superclass, interfaces,
 * hierarchy and this variable, sit in a ClassObj held as internal binding 6 and created on first
 * use. Readers of supertypes go through getResolvedClassObj, which resolves on demand. resolveImpl
 * guards against re-entry with flag_resolving, and compileImpl resolves before compiling.
 */
package oracle.javatools.parser.java.v2.internal.symbol;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import oracle.javatools.parser.java.v2.common.CommonUtilities;
import oracle.javatools.parser.java.v2.common.QuickLocalVariable;
import oracle.javatools.parser.java.v2.internal.compiler.ClassObj;
import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
import oracle.javatools.parser.java.v2.internal.compiler.SelfVariable;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.parser.java.v2.model.SourceTypeReference;

public class ClassSym extends MemberSym implements SourceClass
{
  /**
   * The superclass clause's type, or null when there is no kind-22 clause; it is set again on each
   * build and clone.
   */
  public TypeSym tySuper;

  public Sym getBodySym()
  {
    return getChild((byte)4);
  }

  private ClassBodySym getBody()
  {
    return (ClassBodySym)getBodySym();
  }

  private List bodyChildren(byte filter)
  {
    ClassBodySym body = getBody();
    // A class without a body yields the shared empty list, so callers can iterate without a null
    // check.
    return (body != null) ? body.getChildren(filter) : kEmptyList;
  }

  @Override
  public void buildSelf()
  {
    super.buildSelf();
    tySuper = (TypeSym)getSourceSuperclass();
  }

  @Override
  public Sym cloneSelf(FileSym targetFile)
  {
    ClassSym sym = (ClassSym)super.cloneSelf(targetFile);
    // The value is looked up on the clone's own children rather than taken from this sym's field.
    sym.tySuper = (TypeSym)sym.getSourceSuperclass();
    return sym;
  }

  /**
   * Members go into the class body.
   */
  @Override
  protected void add(Sym child, byte filter)
  {
    ClassBodySym body = getBody();
    // Only member kinds are redirected, and only once a body exists; any other child, or any child
    // added while there is no body, attaches to the class itself.
    if (body != null && srcIsMemberD(child.symKind))
    {
      body.add(child, filter);
    }
    else
    {
      super.add(child, filter);
    }
  }

  public JavaHasType getThisVariable()
  {
    ClassObj classObj = getClassObj();
    // The variable is created once and kept on the ClassObj, so every call returns the same
    // variable for this class.
    if (classObj.classThis == null)
    {
      classObj.classThis = new SelfVariable("this", this, this);
    }
    return classObj.classThis;
  }

  /**
   * The compiled supertypes, kept in compiler binding 6.
   */
  public ClassObj getClassObj()
  {
    // The binding is created and stored on the first call, so later calls share one ClassObj with
    // its resolve flags and cached supertypes.
    ObjectBinding<ClassObj> binding = (ObjectBinding<ClassObj>)getInternalBinding(6);
    if (binding == null)
    {
      binding = new ObjectBinding<ClassObj>(6, new ClassObj(this));
      setInternalBinding(binding);
    }
    return binding.getObject();
  }

  /**
   * The ClassObj with the supertypes filled in, resolving the class first if it is not yet.
   */
  private ClassObj getResolvedClassObj()
  {
    ClassObj classObj = getClassObj();
    // Only an unresolved ClassObj triggers resolve(); once flag_resolved is set, the supertypes
    // already filled in are returned directly.
    if (!classObj.flag_resolved)
    {
      resolve();
    }
    return classObj;
  }

  @Override
  protected JavaElement resolveImpl(CompilerDriver compiler)
  {
    ClassObj classObj = getClassObj();
    // flag_resolving stops re-entry: if resolving the supertypes comes back to this class, the
    // nested call returns at once instead of recursing. The finally clears the flag even when
    // resolve throws, so a later call can try again.
    if (!classObj.flag_resolved && !classObj.flag_resolving)
    {
      classObj.flag_resolving = true;
      try
      {
        compiler.resolve(this);
      }
      finally
      {
        classObj.flag_resolving = false;
      }
    }
    return this;
  }

  /**
   * The supertypes are resolved and the class declared before its members are compiled.
   */
  @Override
  protected JavaElement compileImpl(CompilerDriver compiler)
  {
    resolveImpl(compiler);
    compiler.compile(this);
    return super.compileImpl(compiler);
  }

  public boolean hasInterfaces()
  {
    return getChild((byte)15) != null;
  }

  public boolean isAnonymousClass()
  {
    // The parser's anonymousClass opens kind 3 around only a class body, so the missing name sym
    // is what marks a class as anonymous.
    return getNameSym() == null;
  }

  private boolean isLocalClass()
  {
    Sym parent = getParentSym();
    // The parser opens classes declared in a block statement under the block (kind 2), so that
    // parent marks a local class.
    return parent != null && parent.symKind == 2;
  }

  public Collection getSourceInterfaces()
  {
    TreeSym clause = (TreeSym)getChild((byte)15);
    // The parser uses kind 15 both for an interface's extends list and for a class's implements
    // list. The clause holds one kind-27 type reference per listed type.
    return (clause != null) ? clause.getChildren((byte)27) : kEmptyList;
  }

  public SourceTypeReference getSourceSuperclass()
  {
    TreeSym clause = (TreeSym)getChild((byte)22);
    // An interface's extends goes into kind 15 rather than 22, so for an interface this is null.
    return (clause != null) ? clause.getTypeSym() : null;
  }

  public Collection getSourceEnumConstants()
  {
    return bodyChildren((byte)7);
  }

  public Collection getSourceFieldVariables()
  {
    ClassBodySym body = getBody();
    return (body != null) ? body.getSourceFieldVariables() : kEmptyList;
  }

  public List getSourceMethods()
  {
    return bodyChildren((byte)19);
  }

  public List getSourceConstructors()
  {
    return bodyChildren((byte)6);
  }

  public List getSourceClasses()
  {
    return bodyChildren((byte)3);
  }

  public Collection getSourceInitializers()
  {
    return bodyChildren((byte)5);
  }

  /**
   * Returns the first method with that name in source order.
   */
  public SourceMethod getSourceMethod(String name, Object parameterTypes)
  {
    for (Iterator it = getSourceMethods().iterator(); it.hasNext(); )
    {
      MethodSym method = (MethodSym)it.next();
      if (name.equals(method.getName()))
      {
        return method;
      }
    }
    return null;
  }

  public Collection<JavaMethod> getDeclaredConstructors()
  {
    ClassBodySym body = getBody();
    return (body != null) ? body.getDeclaredConstructors() : kEmptyList;
  }

  public Collection<JavaMethod> getDeclaredMethods()
  {
    ClassBodySym body = getBody();
    return (body != null) ? body.getDeclaredMethods() : kEmptyList;
  }

  public int getTypeKind()
  {
    // Annotation is tested before interface because an annotation type carries 0x2200, which
    // includes the interface bit 0x200. For access 0x2200, isInterface is also true, yet this
    // method returns 3.
    if (isAnnotation())
    {
      return 3;
    }
    if (isEnum())
    {
      return 2;
    }
    return isInterface() ? 1 : 0;
  }

  public boolean isInterface()
  {
    return (symAccess & 0x200) != 0;
  }

  public boolean isAnnotation()
  {
    return (symAccess & 0x2000) != 0;
  }

  public boolean isEnum()
  {
    return (symAccess & 0x4000) != 0;
  }

  @Override
  public int getElementKind()
  {
    return 3;
  }

  @Override
  public JavaElement getCompiledObject()
  {
    return this;
  }

  @Override
  public JavaType getResolvedType()
  {
    return this;
  }

  public String getQualifiedName()
  {
    ClassSym outer = getOwningClassSym();
    if (outer != null)
    {
      // A local or anonymous class gets only its own name. A member class extends its owner's
      // name: Inner in Outer in package p gives p.Outer.Inner.
      return isLocalClass() || isAnonymousClass() ? getName() : outer.getQualifiedName() + '.' + getName();
    }
    String packageName = symFile.getPackageName();
    // With no package name, or an empty one, a top-level class keeps its simple name.
    return (packageName == null || packageName.isEmpty()) ? getName() : packageName + '.' + getName();
  }

  public String getRawName()
  {
    return getQualifiedName();
  }

  public boolean hasTypeParameters()
  {
    return getChild((byte)26) != null;
  }

  public Collection getTypeParameters()
  {
    return getChildren((byte)26);
  }

  public boolean hasActualTypeArguments()
  {
    return false;
  }

  public Collection<JavaType> getActualTypeArguments()
  {
    return Collections.emptyList();
  }

  public boolean isArray()
  {
    return false;
  }

  public boolean isPrimitive()
  {
    return false;
  }

  public JavaType getComponentType()
  {
    return null;
  }

  public JavaType getBaseComponentType()
  {
    return null;
  }

  public JavaType getTypeErasure()
  {
    return this;
  }

  public Collection<JavaAnnotation> getAnnotations()
  {
    return getSourceAnnotations();
  }

  public Collection<JavaAnnotation> getTypeAnnotations()
  {
    return Collections.emptyList();
  }

  public boolean isSubtypeOf(JavaType type)
  {
    return CommonUtilities.isSubtypeOf(this, type);
  }

  public boolean isAssignableFrom(JavaType type)
  {
    return CommonUtilities.isAssignableFrom(this, type);
  }

  public JavaHasType getThisValue()
  {
    return QuickLocalVariable.createLocalVariable(this, "this");
  }

  public JavaType getSuperclass()
  {
    return getResolvedClassObj().typeSuperclass;
  }

  /**
   * Cached in the ClassObj once the class is resolved; CompilerLayer5 clears it on a new resolve.
   */
  public Set<JavaType> getHierarchy()
  {
    ClassObj classObj = getResolvedClassObj();
    // While the class is still unresolved, for example when this is called during its own resolve,
    // the hierarchy is computed on each call and is not cached.
    if (!classObj.flag_resolved)
    {
      return CommonUtilities.getHierarchy(this);
    }
    if (classObj.typeHierarchy == null)
    {
      classObj.typeHierarchy = CommonUtilities.getHierarchy(this);
    }
    return (Set<JavaType>)classObj.typeHierarchy;
  }

  public Collection getInterfaces()
  {
    return getResolvedClassObj().typeInterfaces;
  }

  /**
   * The declared method of that name whose parameter types have the same erasures.
   */
  public JavaMethod getDeclaredMethod(String name, JavaType[] parameterTypes)
  {
    return CommonUtilities.getDeclaredMethod(this, name, parameterTypes);
  }

  public String getTypeSignature()
  {
    return CommonUtilities.getTypeSignature(this);
  }

  public String getDescriptor()
  {
    return CommonUtilities.getDescriptor(this);
  }

  /**
   * The same class by qualified name and type arguments, so the class of another parse of the
   * file is equal too; an anonymous or local class, which has no qualified name, only to itself.
   */
  @Override
  public boolean equals(Object other)
  {
    if (this == other)
    {
      return true;
    }
    return !isAnonymousClass() && !isLocalClass() && other instanceof JavaType
      && CommonUtilities.equals(this, (JavaType)other);
  }

  @Override
  public int hashCode()
  {
    return CommonUtilities.hashCode(this);
  }
}
