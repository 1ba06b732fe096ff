/*
 * Defers a class lookup: only the file and a VM name are stored. Each getResolvedType call asks
 * the file's current provider again and yields null while the file has no provider.
 */
package oracle.javatools.parser.java.v2.common;

import oracle.javatools.parser.java.v2.JavaProvider;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaType;

/**
 * A value of a class named by its VM name, looked up through the file's provider when asked for.
 */
public class QuickHasType implements JavaHasType
{
  private final FileSym file;
  /**
   * Slash-separated form, as getClassByVMName takes it, for example "java/lang/Object".
   */
  private final String vmName;

  private QuickHasType(FileSym file, String vmName)
  {
    this.file = file;
    this.vmName = vmName;
  }

  public static QuickHasType createHasTypeByVMName(FileSym file, String vmName)
  {
    return new QuickHasType(file, vmName);
  }

  public JavaType getResolvedType()
  {
    JavaProvider provider = file.getProvider();
    return (provider != null) ? provider.getClassByVMName(vmName) : null;
  }

  public JavaElement getOwner()
  {
    return null;
  }

  public int getElementKind()
  {
    return 0;
  }

  public boolean isSourceElement()
  {
    return false;
  }
}
