/*
 * Holds a shared two-decimal number format and a serializable record of a beacon's UUID and device
 * address.
 */
package app.beacon;

import java.io.Serializable;
import java.text.DecimalFormat;

public final class BeaconUtil {

    public static final DecimalFormat twoDecimalFormat = new DecimalFormat("#0.00");


    public static final class BeaconInfo implements Serializable {

        public String uuid;
        public String address;

    }

}
