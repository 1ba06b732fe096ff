package oracle.javatools.compare.algorithm.sequence;

import oracle.javatools.compare.CompareContributor;

/**
 * A contributor made of a sequence of elements that can be compared one by one.
 */
public interface SequenceCompareContributor extends CompareContributor {
    /**
     * The number of elements; equal takes indices from zero to one less than this.
     */
    int getLength();

    /**
     * Whether element i of this sequence equals element j of the other.
     */
    boolean equal(int i, SequenceCompareContributor other, int j);
}
