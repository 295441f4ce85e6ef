/*
 * Holds a contact's name, raw phone, remark and a copy of the phone with dashes and whitespace
 * removed. Equality covers all four fields, and so does the hash, so equal contacts share a hash.
 * Each private differsBy helper returns true when the field is null on only one side or when the
 * two non-null values are not equal.
 */
package com.fenvato.smarthome.moudle.family.member.invite;

public class InviteContact{
    public String name;
    public String phone;
    /**
     * Set only by the three-argument constructor, and only when phone is non-null; the no-argument
     * constructor leaves it null.
     */
    public String normalizedPhone;
    public String remark;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }



    public InviteContact() {
    }

    public InviteContact(String name, String phone, String remark) {
        this.name = name;
        this.phone = phone;
        this.remark = remark;

        if (phone != null) {
            // This reassigns the parameter, not the field, so this.phone keeps the raw input; for
            // example "12-34 56" stores phone "12-34 56" and normalizedPhone "123456".
            phone = phone.replaceAll("\\-|\\s", "");
            normalizedPhone = phone;
        }
    }


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null field hashes as 0, which matches equals treating two nulls as equal.
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((phone == null) ? 0 : phone.hashCode());
        result = prime * result + ((normalizedPhone == null) ? 0 : normalizedPhone.hashCode());
        result = prime * result + ((remark == null) ? 0 : remark.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        InviteContact other = (InviteContact) obj;
        // Any field that differs makes the contacts unequal; the order of the checks only decides
        // which comparison runs first.
        if (differsByName(other)) return false;
        if (differsByPhone(other)) return false;
        if (differsByNormalizedPhone(other)) return false;
        if (differsByRemark(other)) return false;
        return true;
    }

    private boolean differsByRemark(InviteContact other) {
        if (remark == null) {
            //noinspection RedundantIfStatement
            if (other.remark != null)
                return true;
        } else if (!remark.equals(other.remark))
            return true;
        return false;
    }

    private boolean differsByNormalizedPhone(InviteContact other) {
        if (normalizedPhone == null) {
            //noinspection RedundantIfStatement
            if (other.normalizedPhone != null)
                return true;
        } else if (!normalizedPhone.equals(other.normalizedPhone))
            return true;
        return false;
    }

    private boolean differsByPhone(InviteContact other) {
        if (phone == null) {
            //noinspection RedundantIfStatement
            if (other.phone != null)
                return true;
        } else if (!phone.equals(other.phone))
            return true;
        return false;
    }

    private boolean differsByName(InviteContact other) {
        if (name == null) {
            //noinspection RedundantIfStatement
            if (other.name != null)
                return true;
        } else if (!name.equals(other.name))
            return true;
        return false;
    }
}
