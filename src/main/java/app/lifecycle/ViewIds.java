/*
 * Holds a single resource id as a compile-time int constant.
 */
package app.lifecycle;

//Packaging class for resource Ids

public abstract class ViewIds {

    public static final int resId = 2131362592;
}
