/*
 * Static checks telling whether an API level is at least one or at least two.
 */
package app.core2;

public abstract class ApiLevelChecks {
    public static boolean isLevelTwoOrHigher(int apiLevel){
        return apiLevel >= 2;
    }
    public static boolean isLevelOneOrHigher(int apiLevel){
        return apiLevel >= 1;
    }
}
