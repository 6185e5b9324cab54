// Stand-in for the audioplayers plugin's player under its renamed name: its prepared flag and engine.
package g6;

public class q_2 {
    public boolean n;
    public i_2 e;
}
