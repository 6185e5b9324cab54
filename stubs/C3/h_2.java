// Stand-in for Play services' TaskCompletionSource under its renamed name; nothing here reads it.
package C3;

public class h_2 {
}
