/*
 * Holds one signal reading in dBm; the shared static instance starts at -999.
 */
package com.ralnotix.optimise.objects;

public class MobileDbm {

    public static MobileDbm mobileDbm = new MobileDbm(-999);
    private int dbm;

    public MobileDbm(int dbm) {
        this.dbm = dbm;
    }

    public int getDbm() {
        return dbm;
    }
}
