/*
 * Immutable holder of six strings in fixed positions, built by the constructor or the equivalent
 * of factory. It defines no equals or hashCode, so two instances holding equal strings still
 * compare as different objects.
 */
package ads.core;

public final class StringSextet {

    public final String first;
    public final String second;
    public final String third;
    public final String fourth;
    public final String fifth;
    public final String sixth;

    public StringSextet(String first, String second, String third,
                        String fourth, String fifth, String sixth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    public static StringSextet of(String first, String second, String third,
                                  String fourth, String fifth, String sixth) {
        return new StringSextet(first, second, third, fourth, fifth, sixth);
    }
}
