package oracle.javatools.parser.java.v2.internal.compiler;

import java.util.Collection;

abstract class CompilerLayer5j extends CompilerLayer4
{
  public static final Collection kEmptyCollection = null;
}
