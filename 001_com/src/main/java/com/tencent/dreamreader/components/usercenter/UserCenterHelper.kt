/*
 * Declares UserCenterHelper, a class with no members.
 */
package com.tencent.dreamreader.components.usercenter

class UserCenterHelper
