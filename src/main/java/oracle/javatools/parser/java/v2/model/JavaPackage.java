/*
 * A package, linked to its owning package and a raw collection of packages.
 */
package oracle.javatools.parser.java.v2.model;

import java.util.Collection;

public interface JavaPackage
{
  JavaPackage getOwningPackage();

  Collection getPackages();
}
