/*
 * Holds a code and secret pair; matches requires both strings to be equal.
 */
package com.fenvato.smarthome.moudle.family.member.invite;

public class AccountInfo
{
    public boolean matches(AccountInfo other)
    {
        return code.equals(other.code) && secret.equals(other.secret);
    }
    public String code = "";
    public String secret = "";
}
