// Stand-in for the audioplayers plugin's player engine under its renamed name.
package g6;

public interface i_2 {
    void start();
}
