/*
 * Contact that adds an accountId and an AccountInfo to the base fields and extends equality with
 * both. equals first requires the base fields to match, then accountId, then the code and secret
 * through AccountInfo.matches.
 */
package com.fenvato.smarthome.moudle.family.member.invite;

public class InviteContactDetail extends InviteContact {
    public InviteContactDetail(String name, String phone, String remark) {
        super(name, phone, remark);
    }

    /**
     * Starts non-null, with an empty code and an empty secret.
     */
    public AccountInfo accountInfo = new AccountInfo();
    public String accountId;

    @Override
    public int hashCode() {
        final int prime = 31;
        // Extends the base hash with accountId and whether accountInfo is set.
        int result = super.hashCode();
        result = prime * result + ((accountId == null) ? 0 : accountId.hashCode());
        // Only whether accountInfo is present goes into the hash, not its code or secret, so
        // details that equals accepts still hash the same.
        result = prime * result + ((accountInfo == null) ? 0 : 1);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        InviteContactDetail other = (InviteContactDetail) obj;
        if (accountId == null) {
            if (other.accountId != null)
                return false;
        } else if (!accountId.equals(other.accountId))
            return false;
        if (accountInfo == null) {
            //noinspection RedundantIfStatement
            if (other.accountInfo != null)
                return false;
        } else if (!accountInfo.matches(other.accountInfo))
            return false;
        return true;
    }
}
