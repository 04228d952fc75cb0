/*
 * Checks that SignUtil.sign sorts the keys before lowercasing them. "Member_Id" leads because 'M'
 * sorts before 'a', and the app token comes last.
 */
package com.cloud.city.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class SignUtilTest {

    @Test
    public void signsKeysSortedBeforeLowercasingWithTheAppToken() {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("Member_Id", "x");
        params.put("a", "1");
        // sha1("member_id=x&a=1&b=2&apptoken=your_app_token")
        assertEquals("b724562b376ac1ee9a4721f6c35fa24f8a022f4d", SignUtil.sign(params));
    }
}
