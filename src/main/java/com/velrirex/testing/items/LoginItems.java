package com.velrirex.testing.items;

/**
 * Element type of APICalling.loginitem. Login results are kept in APICalling's Login_* fields, so
 * nothing is stored here.
 */
public class LoginItems {

}
