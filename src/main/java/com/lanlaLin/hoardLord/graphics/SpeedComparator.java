/*
 * Orders BGJunk by ascending speed; signum stops small float differences from truncating to zero.
 */
package com.lanlaLin.hoardLord.graphics;

import java.util.Comparator;

public class SpeedComparator implements Comparator<BGJunk> {
    @Override
    public int compare(BGJunk o1, BGJunk o2) {
        return (int) Math.signum(o1.speed - o2.speed);
    }
}
