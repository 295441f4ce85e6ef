/*
 * Orders InviteContactDetail entries by accountId, with "@" placed first, "#" placed last and
 * other ids in natural String order.
 */
package com.fenvato.smarthome.moudle.family.member.invite;

import java.io.Serializable;
import java.util.Comparator;

public class PinyinComparator implements Serializable, Comparator<InviteContactDetail> {
    @Override
    public int compare(InviteContactDetail o1, InviteContactDetail o2) {
        if (o1.accountId.equals(o2.accountId)) {
            return 0;
        } else if (o1.accountId.equals("@") || o2.accountId.equals("#")) {
            return -1;
        } else if (o1.accountId.equals("#") || o2.accountId.equals("@")) {
            return 1;
        } else {
            return o1.accountId.compareTo(o2.accountId);
        }
    }

}
