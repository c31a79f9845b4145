/*
 * Orders any two Comparable values by their own compareTo, as one shared Ordering that stays a
 * single instance after deserialization.
 */
package unnamed;

import com.google.common.collect.Ordering;
import java.io.Serializable;

public final class NaturalOrdering extends Ordering implements Serializable {
    private static final long serialVersionUID = 0L;
    public static final NaturalOrdering INSTANCE;

    static {
        INSTANCE = new NaturalOrdering();
    }

    private Object readResolve() {
        return INSTANCE;
    }

    @Override
    public final Ordering reverse() {
        return Ordering.natural().reverse();
    }

    @Override
    public final int compare(Object left, Object right) {
        Comparable first = (Comparable) left;
        Comparable second = (Comparable) right;
        // Calling getClass throws NullPointerException for a null argument before compareTo runs,
        // so null is rejected on either side.
        first.getClass();
        second.getClass();
        return first.compareTo(second);
    }

    @Override
    public final String toString() {
        return "Ordering.natural()";
    }
}
