// Stand-in for kotlin.Triple under its renamed name.
package v5;

public final class h_2 {
    public final Object W;
    public final Object X;
    public final Object Y;

    public h_2(Object first, Object second, Object third) {
        this.W = first;
        this.X = second;
        this.Y = third;
    }
}
