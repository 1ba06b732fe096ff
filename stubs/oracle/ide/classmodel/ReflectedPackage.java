// Stand-in for the host IDE's class model, not part of this library: a package of the JDK or a source file.
package oracle.ide.classmodel;

import java.util.ArrayList;
import java.util.Collection;
import oracle.javatools.parser.java.v2.model.JavaPackage;

class ReflectedPackage implements JavaPackage
{
  private final ReflectionJavaProvider provider;
  private final String name;

  ReflectedPackage(ReflectionJavaProvider provider, String name)
  {
    this.provider = provider;
    this.name = name;
  }

  public JavaPackage getOwningPackage()
  {
    return name.isEmpty() ? null : provider.getPackage(name.substring(0, Math.max(name.lastIndexOf('.'), 0)));
  }

  public Collection getPackages()
  {
    Collection<JavaPackage> subpackages = new ArrayList<>();
    String prefix = name.isEmpty() ? "" : name + '.';
    for (String packageName : provider.packageNames.tailSet(prefix))
    {
      if (!packageName.startsWith(prefix))
      {
        break;
      }
      if (packageName.indexOf('.', prefix.length()) < 0)
      {
        subpackages.add(provider.getPackage(packageName));
      }
    }
    return subpackages;
  }
}
