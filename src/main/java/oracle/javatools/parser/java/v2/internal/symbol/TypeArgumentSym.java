package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaType;

/**
 * A type argument (kind 25). argBound: 0 exact type, 1 "? extends", 2 "? super", 3 "?"; the
 * type, if any, is the kind 27 child.
 */
public class TypeArgumentSym extends PartSym
{
  public byte argBound;

  /**
   * The wildcard or type, kept in compiler binding 5 once resolved.
   */
  public JavaType getResolvedType()
  {
    ObjectBinding<JavaType> resolved = (ObjectBinding<JavaType>)getInternalBinding(5);
    // A binding that holds null still counts as resolved and returns null without resolving again.
    return (resolved != null) ? resolved.getObject() : (JavaType)resolve();
  }

  @Override
  protected JavaElement resolveImpl(CompilerDriver compiler)
  {
    ObjectBinding<JavaType> resolved = (ObjectBinding<JavaType>)getInternalBinding(5);
    if (resolved != null)
    {
      return resolved.getObject();
    }
    // A null binding goes in before resolving, so a resolve that comes back to this argument gets
    // null instead of recursing.
    setInternalBinding(new ObjectBinding<JavaType>(5, null));
    JavaType type = compiler.resolve(this);
    setInternalBinding(new ObjectBinding<JavaType>(5, type));
    return type;
  }

  @Override
  public Sym cloneSelf(FileSym targetFile)
  {
    TypeArgumentSym sym = (TypeArgumentSym)super.cloneSelf(targetFile);
    sym.argBound = argBound;
    return sym;
  }
}
