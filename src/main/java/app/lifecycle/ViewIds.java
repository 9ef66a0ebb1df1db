/*
 * Holds a single resource id as a compile-time int constant.
 */
package app.lifecycle;

import com.fendeno.emilocker.distributor.R;

//Packaging class for resource Ids

public abstract class ViewIds {

    public static final int fragmentContainer = R.id.fragment_container;
}
