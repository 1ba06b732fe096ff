package oracle.javatools.compare;

/**
 * One side of a comparison.
 */
public interface CompareContributor {
}
