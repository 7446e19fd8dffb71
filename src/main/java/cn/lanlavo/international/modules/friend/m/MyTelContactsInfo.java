/*
 * Phone contact entry pairing a number with a name. It has value equality over both fields,
 * matched by hashCode, so equal entries collapse into one in a HashSet and act as the same HashMap
 * key.
 */
package cn.lanlavo.international.modules.friend.m;

import android.text.TextUtils;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class MyTelContactsInfo extends BaseEntity {

    public String tel;
    public String telName;

    /**
     * Uses TextUtils.equals, so two null numbers or names count as equal; hashCode matches this.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (this == obj) {
            return true;
        }

        if (obj instanceof MyTelContactsInfo) {
            MyTelContactsInfo lta = (MyTelContactsInfo) obj;
            return (TextUtils.equals(this.tel, lta.tel)
                    && TextUtils.equals(this.telName, lta.telName));
        } else {
            return false;
        }
    }

    /**
     * Takes the hash of tel, multiplies it by 31 and adds the hash of telName, using 0 for either
     * value when it is null. For example, both null gives 0, and a null tel with telName "A" gives
     * 65.
     */
    @Override
    public int hashCode() {
        int result = tel != null ? tel.hashCode() : 0;
        result = 31 * result + (telName != null ? telName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MyTelContactsInfo{" +
                "tel='" + tel + '\'' +
                ", telName='" + telName + '\'' +
                '}';
    }
}
