/*
 * Enumerates login platforms. Each constant stores a string in clsName, and NULL stores the empty
 * string.
 */
package com.games.gp.sdks.login.plats;

public enum LoginPlat {
    NULL(""),
    Facebook("FacebookLogin"),
    Google("GoogleLogin"),
    Custom("CustomLogin"),
    XIAOQI("XiaoqiLogin"),
    HUAWEI("HuaWeiLogin"),
    VK("RustoreLogin");

    String clsName;

    LoginPlat(String clsName) {
        this.clsName = clsName;
    }
}
