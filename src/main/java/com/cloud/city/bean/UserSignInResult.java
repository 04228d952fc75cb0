/*
 * Wraps one province number string as a sign-in result, with a getter and a setter and no checks.
 */
package com.cloud.city.bean;

public class UserSignInResult {

    private String Province_Number;

    public UserSignInResult(String province_Number) {
        Province_Number = province_Number;
    }

    public String getProvince_Number() {
        return Province_Number;
    }

    public void setProvince_Number(String province_Number) {
        Province_Number = province_Number;
    }
}
