/*
 * Checks two sign-up helpers without the network. CountryModel builds an upper-case pinyin index
 * from its Chinese name and trims the calling code. RegisterRequestFactory picks the key for the
 * account-exists request from the account type.
 */
package cn.lanlavo.international.modules.login.m;

import static org.junit.Assert.assertEquals;

import login.manager.RegisterRequestFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign-up: countries are indexed by the pinyin of their Chinese name, and the account check asks
 * by mobile or email key depending on the account type.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryModelTest {

    @Test
    public void countryIsIndexedByUpperCasePinyinOfItsChineseName() {
        // The calling code is given with spaces around it, and the getter is expected to return it
        // trimmed.
        CountryModel china = new CountryModel(1, "CN", "中国", "China", " 86 ", true, 0);
        china.setPinyin();
        assertEquals("ZHONGGUO", china.getPinyin());
        // An empty name keeps the pinyin already set.
        china.setPinyin("");
        assertEquals("ZHONGGUO", china.getPinyin());
        assertEquals("86", china.getCountryNumber());
        assertEquals(1, china.getSortId());
    }

    @Test
    public void registerCheckUsesMobileOrEmailKey() {
        // The key names asserted below show that type 0 is a phone account and type 1 an email
        // account.
        IsAccountRegisterRequest byPhone = RegisterRequestFactory.createRegisterRequest(0, "13800000000");
        IsAccountRegisterRequest byMail = RegisterRequestFactory.createRegisterRequest(1, "a@b.com");
        assertEquals("mobile", byPhone.keyName);
        assertEquals("email", byMail.keyName);
        assertEquals("a@b.com", byMail.keyValue);
    }
}
