// Stand-in for the mobile_scanner plugin's start parameters under their renamed name.
package q5;

public class d_2 {
}
